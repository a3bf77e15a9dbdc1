// Stand-in for the engine's cellular call watcher: the engine creates a CellularCallEventNotifier and
// starts its monitoring, then receives the cellular call states it reports, which are recorded here.
package engine;

import com.jaltatia.clientservices.provider.cellularcallstatus.CellularCallEventNotifier;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(CellularCallEventNotifier.class)
public class ShadowCellularCallEventNotifier {
    /** What the engine was told, in order: "incoming", "active", "disconnected". */
    public final List<String> mReports = new CopyOnWriteArrayList<>();

    /** Creates the notifier and starts monitoring, as the engine does. */
    public static CellularCallEventNotifier start() {
        CellularCallEventNotifier notifier = ShadowUserImpl.backed(Engine.create(CellularCallEventNotifier.class));
        notifier.startMonitoring();
        return notifier;
    }

    @Implementation
    protected void nativeOnActiveCall() {
        mReports.add("active");
    }

    @Implementation
    protected void nativeOnIncomingCall() {
        mReports.add("incoming");
    }

    @Implementation
    protected void nativeOnDisconnectedCall() {
        mReports.add("disconnected");
    }
}
