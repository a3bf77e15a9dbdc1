// Stand-in for the native side of Client: the client handle (and its download service's), the platform services
// it is given, user creation and removal, shutdown, delivery of the queued callbacks (see Engine), and the
// engine's version.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.client.Client;
import com.jaltatia.clientservices.client.ClientConfiguration;
import com.jaltatia.clientservices.client.CreateUserCompletionHandler;
import com.jaltatia.clientservices.client.PlatformServices;
import com.jaltatia.clientservices.user.User;
import com.jaltatia.clientservices.user.UserConfiguration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(Client.class)
public class ShadowClient {
    /** The stand-in engine's version, which the client library and its media engine both report. */
    public static final String VERSION = "1.0.0";

    private static long sNextHandle = 1;
    private static PlatformServices sPlatformServices;

    @RealObject
    private Client mClient;

    /** Gives out a non-zero handle, as the engine does for each object it backs. */
    public static synchronized long newHandle() {
        return sNextHandle++;
    }

    @Implementation
    protected void nativeInit(ClientConfiguration config, long nativeMediaEngine) {
        Engine.set(mClient, "mNativeStorage", newHandle());
        ShadowUserImpl.backed(Engine.get(mClient, "mDownloadService"));
        Engine.setClient(mClient);
    }

    /** The platform services (alarms, wake locks) that the client handed to the engine. */
    public static PlatformServices platformServices() {
        return sPlatformServices;
    }

    @Implementation
    protected static void setPlatformServices(PlatformServices services) {
        sPlatformServices = services;
    }

    @Implementation
    protected static String getVersion() {
        return VERSION;
    }

    @Implementation
    protected void processCallbacks() {
        Engine.processCallbacks();
    }

    @Implementation
    protected void createUser(UserConfiguration userConfiguration, CreateUserCompletionHandler completionHandler) {
        User user = (User) ShadowUserImpl.create(RuntimeEnvironment.getApplication(), userConfiguration);
        Engine.callback(mClient, "onCreateUserSuccess", from(User.class, user),
                from(CreateUserCompletionHandler.class, completionHandler));
        Engine.callback(mClient, "onUserCreated", from(User.class, user));
    }

    @Implementation
    protected void removeUser(User user, boolean deleteExistingData) {
        Engine.callback(mClient, "onUserRemoved", from(User.class, user));
    }

    @Implementation
    protected void shutdown(boolean fullShutdown) {
        Engine.callback(mClient, "onShutdown");
    }

    @Resetter
    public static void reset() {
        sPlatformServices = null;
        Engine.reset();
    }
}
