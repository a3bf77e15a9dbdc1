/*
 * Checks that message-waiting and voicemail-number notifications raised through
 * ShadowVoiceMessagingServiceImpl reach the service listener after TestStart.deliver. The
 * service's getters must then report the same values. The listener gets the service as its first
 * argument and the new value as its second.
 */
package com.jaltatia.clientservices.voicemessaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.CallRecorder;
import com.jaltatia.clientservices.TestStart;

import engine.ShadowVoiceMessagingServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VoiceMessagingServiceTest {

    @Test
    public void messageWaitingStatusReachesTheListener() {
        VoiceMessagingService service = TestStart.user(TestStart.client()).getVoiceMessagingService();
        Map<String, Object[]> events = new HashMap<>();
        service.addListener(CallRecorder.of(VoiceMessagingServiceListener.class, events));

        ShadowVoiceMessagingServiceImpl.messageWaitingNotified(service, true);
        TestStart.deliver();

        // Index 1 is the status argument; index 0 must be the service itself.
        VoiceMessagingStatusParameters status = (VoiceMessagingStatusParameters) events.get("onMessageWaitingStatusChanged")[1];
        assertSame(service, events.get("onMessageWaitingStatusChanged")[0]);
        assertTrue(status.getMessageWaiting());
        // The getter returns the very object that was passed to the listener.
        assertSame(status, service.getVoiceMessagingStatus());
    }

    @Test
    public void announcedVoicemailNumberReadsBack() {
        VoiceMessagingService service = TestStart.user(TestStart.client()).getVoiceMessagingService();
        Map<String, Object[]> events = new HashMap<>();
        service.addListener(CallRecorder.of(VoiceMessagingServiceListener.class, events));

        ShadowVoiceMessagingServiceImpl.voicemailNumberNotified(service, "8000");
        TestStart.deliver();

        assertEquals("8000", events.get("onVoicemailNumberChanged")[1]);
        // After the notification the getter returns the announced number.
        assertEquals("8000", service.getVoicemailNumber());
    }
}
