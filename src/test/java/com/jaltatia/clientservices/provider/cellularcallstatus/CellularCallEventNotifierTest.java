/*
 * Checks that the cellular call notifier turns phone-state broadcasts into "incoming", "active"
 * and "disconnected" reports, reports a repeated state once, and goes quiet after stopMonitoring.
 * The phoneState helper sets the shadow TelephonyManager's call state, sends the change broadcast
 * and then delivers queued work. Reports are read from the shadow attached to the notifier. The
 * second test shows that the state found at start counts as already known.
 */
package com.jaltatia.clientservices.provider.cellularcallstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jaltatia.clientservices.TestStart;

import engine.ShadowCellularCallEventNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CellularCallEventNotifierTest {
    private final Application mApplication = RuntimeEnvironment.getApplication();

    /**
     * The state is set before the broadcast because the receiver reads the current call state when
     * the intent arrives, not from the intent.
     */
    private void phoneState(int callState) {
        shadowOf(mApplication.getSystemService(TelephonyManager.class)).setCallState(callState);
        mApplication.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        TestStart.deliver();
    }

    @Test
    public void reportsCellularCallStateChangesUntilStopped() {
        TestStart.client();
        CellularCallEventNotifier notifier = ShadowCellularCallEventNotifier.start();
        List<String> reports = ((ShadowCellularCallEventNotifier) Shadow.extract(notifier)).mReports;

        phoneState(TelephonyManager.CALL_STATE_RINGING);
        // A second RINGING repeats the known state and adds no second "incoming".
        phoneState(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(notifier.hasCall());
        phoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        phoneState(TelephonyManager.CALL_STATE_IDLE);
        notifier.stopMonitoring();
        // Arrives after stopMonitoring, so it adds no report and hasCall stays false.
        phoneState(TelephonyManager.CALL_STATE_RINGING);

        assertEquals(List.of("incoming", "active", "disconnected"), reports);
        assertFalse(notifier.hasCall());
    }

    @Test
    public void aCallInProgressAtStartIsNotReported() {
        TestStart.client();
        // The phone is already off-hook when the notifier starts. The OFFHOOK broadcast below
        // therefore repeats the known state, and only the move to IDLE is reported.
        shadowOf(mApplication.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        CellularCallEventNotifier notifier = ShadowCellularCallEventNotifier.start();
        List<String> reports = ((ShadowCellularCallEventNotifier) Shadow.extract(notifier)).mReports;

        phoneState(TelephonyManager.CALL_STATE_OFFHOOK);
        phoneState(TelephonyManager.CALL_STATE_IDLE);

        assertEquals(List.of("disconnected"), reports);
    }
}
