/*
 * Tests that the system events monitor reports app visibility, user activity and power-off. A
 * Robolectric activity is paused and resumed while the main looper's clock is advanced. Touches
 * are sent to the touch-detector view the monitor keeps for the activity class, and a shutdown
 * broadcast is delivered at the end. The expected order of reports follows from the five-second
 * delay on pauses and from only the first touch after a return counting.
 */
package com.jaltatia.clientservices.provider.systemeventsmonitor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.clientservices.TestStart;

import engine.Engine;
import engine.ShadowSystemEventsMonitorImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SystemEventsMonitorImplTest {

    private static void touch(View view) {
        // Down time and event time are both now; the outside touch at 0,0 with no meta state only
        // needs to reach the detector view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
    }

    private static void idleSeconds(int seconds) {
        // Advances the main looper's clock so that delayed posts due in that time run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void reportsVisibilityUserActivityAndPowerOff() {
        TestStart.client();
        Object monitor = ShadowSystemEventsMonitorImpl.startMonitor();
        List<String> reports = ((ShadowSystemEventsMonitorImpl) Shadow.extract(monitor)).mReports;
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // The monitor keeps one touch-detector view per activity class; the test takes the one for
        // Activity.
        Map<Class<?>, View> touchViews = Engine.get(monitor, "mTouchDetectorViews");
        View touchView = touchViews.get(Activity.class);

        // A pause is reported after five seconds unless a resume comes first; the first touch after
        // the app is back counts as user activity.
        activity.pause();
        idleSeconds(4);
        activity.resume();
        // The second pause starts a fresh five-second wait, so after four more seconds nothing has
        // been reported.
        activity.pause();
        idleSeconds(4);
        assertEquals(List.of(), reports);
        // One more second completes the five seconds since the second pause, giving "not visible".
        idleSeconds(1);
        // A touch while the app is in the background is not reported as user activity.
        touch(touchView);
        activity.resume();
        // The first touch after the resume gives "user active"; the second adds nothing.
        touch(touchView);
        touch(touchView);
        // The shutdown broadcast is reported as "power off" once the deliver call has run it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        TestStart.deliver();

        assertEquals(List.of("not visible", "visible", "user active", "power off"), reports);
    }
}
