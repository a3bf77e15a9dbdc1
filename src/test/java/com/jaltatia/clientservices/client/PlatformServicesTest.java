/*
 * Exercises the platform services the engine uses for alarms and CPU wake locks, with time driven
 * by advancing Robolectric's main looper clock. Expired alarms are read from the shadow's list,
 * where each entry pairs the alarm handle with the wake-lock handle held for it. A wake lock stays
 * held until it is released, and then for a further release delay.
 */
package com.jaltatia.clientservices.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.base.AlarmUsageData;
import com.jaltatia.clientservices.base.CpuWakeLock;
import com.jaltatia.clientservices.base.WakeLockUsageData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.List;

import engine.ShadowClient;
import engine.ShadowPlatformServicesImpl;

@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
    private PlatformServices mServices;
    /**
     * Entries are {alarm handle, wake-lock handle}, as the tests read indexes 0 and 1.
     */
    private List<long[]> mExpired;

    @Before
    public void startClient() {
        // Scheduled alarms fire as soon as the clock passes their time, so idling the looper is
        // enough to expire them.
        ShadowAlarmManager.setAutoSchedule(true);
        TestStart.client();
        mServices = ShadowClient.platformServices();
        mExpired = Shadow.<ShadowPlatformServicesImpl>extract(mServices).mExpiredAlarms;
    }

    private boolean held() {
        // isHeld is on the implementation class, not on the PlatformServices interface.
        return ((PlatformServicesImpl) mServices).isHeld();
    }

    private static void waitFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void alarmFiresAfterItsDelayHoldingAWakeLockUntilTheEngineReleasesIt() {
        long alarm = mServices.setAlarm(1000);
        waitFor(999);
        assertTrue(mExpired.isEmpty());

        // The alarm fires at exactly 1000 ms, one millisecond after the empty check.
        waitFor(1);
        assertEquals(1, mExpired.size());
        assertEquals(alarm, mExpired.get(0)[0]);
        assertTrue(held());

        CpuWakeLock.releaseWakeLock(mExpired.get(0)[1]);
        // Releasing does not drop the lock at once; it is kept for the default release delay
        // first.
        waitFor(PlatformServicesImpl.DEFAULT_WAKE_LOCK_RELEASE_DELAY);
        assertFalse(held());
    }

    @Test
    public void cancelledAlarmNeverReachesTheEngineAndItsHandleIsReused() {
        long cancelled = mServices.setAlarm(500);
        long other = mServices.setAlarm(500);
        mServices.cancelAlarm(cancelled);
        waitFor(500);
        assertEquals(1, mExpired.size());
        assertEquals(other, mExpired.get(0)[0]);

        // The handle freed by the cancelled alarm is handed out again.
        assertEquals(cancelled, mServices.setAlarm(100));
        AlarmUsageData usage = mServices.getAndResetAlarmUsageData();
        // Three sets (two plus the reuse), one cancel and one expiry.
        assertArrayEquals(new int[] {3, 1, 1},
                new int[] {usage.getSetAlarmCount(), usage.getCancelAlarmCount(), usage.getAlarmExpiredCount()});
    }

    @Test
    public void wakeLockTakenByAJavaTaskIsReleasedAfterTheDelay() {
        long handle = CpuWakeLock.acquireWakeLock("HttpTask");
        assertTrue(held());

        // Releasing handle 0 neither drops the lock nor counts as a release, as the counts of 1
        // below show.
        CpuWakeLock.releaseWakeLock(0);
        CpuWakeLock.releaseWakeLock(handle);
        // One millisecond before the delay ends, the lock is still held.
        waitFor(PlatformServicesImpl.DEFAULT_WAKE_LOCK_RELEASE_DELAY - 1);
        assertTrue(held());
        waitFor(1);
        assertFalse(held());

        WakeLockUsageData usage = mServices.getAndResetWakeLockUsageData();
        assertEquals(1, usage.getAcquireCount());
        assertEquals(1, usage.getReleaseCount());
    }
}
