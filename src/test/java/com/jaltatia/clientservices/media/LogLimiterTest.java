/*
 * Checks that LogLimiter passes a key added with an interval once, blocks it until more than that
 * interval has passed on the system clock, and never passes a key that was not added.
 */
package com.jaltatia.clientservices.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class LogLimiterTest {

    @Test
    public void registeredKeyPassesOncePerIntervalAndUnknownKeyNever() {
        // Robolectric's clock starts near 0; a device's wall clock does not.
        ShadowSystemClock.advanceBy(Duration.ofDays(1));
        LogLimiter limiter = new LogLimiter();
        limiter.addLog("frames", 60_000);

        assertTrue(limiter.shouldLog("frames"));
        assertFalse(limiter.shouldLog("frames"));
        assertFalse(limiter.shouldLog("unknown"));

        // 60,001 ms is one millisecond past the 60,000 ms interval, so the key passes again.
        ShadowSystemClock.advanceBy(Duration.ofMillis(60_001));
        assertTrue(limiter.shouldLog("frames"));
    }
}
