// Stand-in for the engine's network monitor: the engine creates NetworkStatusListenerImpl with the
// client's network preference (WAN when the client binds the process to cellular) and starts it, then
// receives its connectivity reports, which are recorded here; a binding to cellular it hands on to the
// client's onProcessBoundToCellular.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.base.NetworkType;
import com.jaltatia.clientservices.client.ClientConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(className = ShadowNetworkStatusListenerImpl.LISTENER_IMPL)
public class ShadowNetworkStatusListenerImpl {
    static final String LISTENER_IMPL = "com.jaltatia.clientservices.provider.networkconnectivity.NetworkStatusListenerImpl";

    /** What the engine was told, in order: "gained", "lost", "address changed", "bound true/false". */
    public final List<String> mReports = new CopyOnWriteArrayList<>();

    /** Creates and starts the monitor as the engine does for a started client. */
    public static Object start(ClientConfiguration configuration) {
        NetworkType preference = configuration.isBindProcessToCellularEnabled() ? NetworkType.WAN : NetworkType.NONE;
        Object listener = ShadowUserImpl.backed(Engine.create(LISTENER_IMPL, from(NetworkType.class, preference)));
        ReflectionHelpers.callInstanceMethod(listener, "start");
        return listener;
    }

    /** Stops the monitor, as the engine does on shutdown. */
    public static void stop(Object listener) {
        ReflectionHelpers.callInstanceMethod(listener, "stop");
    }

    @Implementation
    protected void nativeHandleNetworkConnectivityLost() {
        mReports.add("lost");
    }

    @Implementation
    protected void nativeHandleNetworkConnectivityGained() {
        mReports.add("gained");
    }

    @Implementation
    protected void nativeHandleNetworkConnectivityAddressChanged() {
        mReports.add("address changed");
    }

    @Implementation
    protected void nativeHandleProcessBoundToCellular(boolean bound) {
        mReports.add("bound " + bound);
        Engine.callback(Engine.client(), "onProcessBoundToCellular", from(boolean.class, bound));
    }
}
