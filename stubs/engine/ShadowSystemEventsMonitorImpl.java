// Stand-in for the engine's system events watcher: the engine creates SystemEventsMonitorImpl and starts
// it, then receives the app visibility, user activity and power-off reports, which are recorded here.
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(className = ShadowSystemEventsMonitorImpl.MONITOR_IMPL)
public class ShadowSystemEventsMonitorImpl {
    static final String MONITOR_IMPL = "com.jaltatia.clientservices.provider.systemeventsmonitor.SystemEventsMonitorImpl";

    /** What the engine was told, in order: "user active", "visible", "not visible", "power off". */
    public final List<String> mReports = new CopyOnWriteArrayList<>();

    /** Creates the monitor and starts it, as the engine does. */
    public static Object startMonitor() {
        Object monitor = ShadowUserImpl.backed(Engine.create(MONITOR_IMPL));
        ReflectionHelpers.callInstanceMethod(monitor, "start");
        return monitor;
    }

    @Implementation
    protected void nativeNotifyUserActive() {
        mReports.add("user active");
    }

    @Implementation
    protected void nativeNotifyApplicationVisible() {
        mReports.add("visible");
    }

    @Implementation
    protected void nativeNotifyApplicationNotVisible() {
        mReports.add("not visible");
    }

    @Implementation
    protected void nativeNotifyDevicePowerOff() {
        mReports.add("power off");
    }
}
