// Stand-in for the engine's timer side of PlatformServicesImpl: the engine is told of each alarm expiry
// (alarmExpiryCallback, with the wake lock taken for it), which is recorded here.
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(className = "com.jaltatia.clientservices.client.PlatformServicesImpl")
public class ShadowPlatformServicesImpl {
    /** Alarm expiries reported to the engine, each as {alarmHandle, wakeLockHandle}. */
    public final List<long[]> mExpiredAlarms = new CopyOnWriteArrayList<>();

    @Implementation
    protected void alarmExpiryCallback(long alarmHandle, long wakeLockHandle) {
        mExpiredAlarms.add(new long[] {alarmHandle, wakeLockHandle});
    }
}
