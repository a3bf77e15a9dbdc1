/*
 * Tests the engine the client starts. One test checks its native handle and the configurations it
 * received. The other checks alarms scheduled through AlarmManager: when fired, each alarm reports
 * its id and data to the engine while a wake lock is held, and the lock is freed after a delay
 * once the engine releases it. Engine state is read from ShadowMediaServicesInstance and by
 * reflection on private fields.
 */
package com.jaltatia.clientservices.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import com.jaltatia.clientservices.TestStart;

import engine.ShadowMediaServicesInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The media engine the client starts, with its alarms and wake locks. */
@RunWith(RobolectricTestRunner.class)
public class MediaEngineTest {

    @Test
    public void clientStartsTheEngineFromItsVoipConfiguration() {
        MediaServicesInstance engine = TestStart.client().getMediaEngine();
        ShadowMediaServicesInstance shadow = Shadow.extract(engine);

        // A nonzero native handle shows the engine was created.
        assertNotEquals(0, engine.getNativeMediaEngine());
        // The interface holds the very audio configuration object the engine was given.
        assertSame(shadow.mAudioConfig,
                ((AndroidAudioInterface) engine.getAudioInterface()).getVoIPConfigurationAudio());
        assertTrue(shadow.mVideoConfig != null);
        assertSame(RuntimeEnvironment.getApplication(), MediaServicesInstance.getContext());
    }

    @Test
    public void alarmFiresIntoTheEngineWithItsHandleAndDataUnderAWakeLock() {
        MediaServicesInstance engine = TestStart.client().getMediaEngine();
        ShadowMediaServicesInstance shadow = Shadow.extract(engine);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));

        // setAlarm takes a delay in milliseconds and a data value and returns a distinct id for
        // each alarm. The earliest alarm is due at elapsedRealtime() + 500.
        long first = engine.setAlarm(500, 42);
        long second = engine.setAlarm(900, 43);
        assertNotEquals(first, second);
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        assertEquals(SystemClock.elapsedRealtime() + 500, next.getTriggerAtMs());

        // Cancelling the second alarm leaves one scheduled. Firing it reports the pair {first id,
        // 42} to the engine.
        engine.cancelAlarm(second);
        assertEquals(1, alarms.getScheduledAlarms().size());
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestStart.deliver();

        assertEquals(1, shadow.mExpiredAlarms.size());
        assertArrayEquals(new long[] {first, 42}, shadow.mExpiredAlarms.get(0));
        PowerManager.WakeLock wakeLock = ReflectionHelpers.getField(engine, "mWakeLock");
        // The wake lock is still held after the alarm has been handled.
        assertTrue(wakeLock.isHeld());

        // The engine releases the lock it was handed; the release waits for the configured delay.
        engine.releaseWakeLock(1);
        // The release is delayed: the lock is still held right after the call and freed only after
        // 50 ms of main looper time.
        assertTrue(wakeLock.isHeld());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(wakeLock.isHeld());
    }
}
