/*
 * Drives a user's call service through a real client and user from TestStart, recording as
 * strings, in one shared list, the callbacks that listeners and handlers receive. Each test
 * creates or injects a call, triggers an operation, runs deliver() to flush the main looper, then
 * compares the recorded event order and the call's state. An incoming call or a video offer is
 * injected through the engine shadows. The later tests check that operations on an ended call
 * answer with errors at once, before any delivery, and queue nothing.
 */
package com.jaltatia.clientservices.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.TestStart;

import engine.ShadowCallImpl;
import engine.ShadowCallServiceImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Calls made, held, resumed and ended, from the user's call service. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private CallService mService;
    private final List<String> mEvents = new ArrayList<>();

    /** Records the names of the events a listener or handler interface receives, and the errors' causes. */
    @SuppressWarnings("unchecked")
    static <L> L recorder(Class<L> type, List<String> events) {
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    if (method.getName().equals("equals")) {
                        return proxy == args[0];
                    }
                    String event = method.getName();
                    // args is null for a method without parameters, so an empty array is looped
                    // over instead.
                    for (Object arg : args == null ? new Object[0] : args) {
                        if (arg instanceof CallException) {
                            event += " " + ((CallException) arg).getError();
                        }
                    }
                    events.add(event);
                    return null;
                });
    }

    @Before
    public void setUp() {
        // Each test gets a fresh client and user, so no calls or listeners carry over between
        // tests.
        mService = TestStart.user(TestStart.client()).getCallService();
    }

    private Call establishedCall(String remoteAddress) {
        CallCreationInfo info = new CallCreationInfo();
        info.setRemoteAddress(remoteAddress);
        Call call = mService.createCall(info);
        // The listener is added before start(), so onCallStarted and every later event are
        // recorded; deliver() then takes the call to ESTABLISHED in these tests.
        call.addListener(recorder(CallListener.class, mEvents));
        call.start();
        TestStart.deliver();
        return call;
    }

    @Test
    public void callMadeAndEnded() {
        // The service listener is added before createCall, so onCallCreated is recorded ahead of
        // the call's own events in the same list.
        mService.addListener(recorder(CallServiceListener.class, mEvents));
        Call call = establishedCall("2002");
        assertEquals(List.of("onCallCreated", "onCallStarted", "onCallRemoteAlerting", "onCallEstablished",
                "onActiveCallChanged"), mEvents);
        assertEquals(CallState.ESTABLISHED, call.getState());
        assertTrue(mService.getCalls().contains(call));

        mEvents.clear();
        call.end();
        TestStart.deliver();
        // Service and call events share one list, so the expected order checks both listeners
        // together.
        assertEquals(List.of("onCallEnded", "onActiveCallChanged", "onCallRemoved"), mEvents);
        // Once the engine's call is gone, the call answers with what it read last.
        assertEquals(CallState.ENDED, call.getState());
        assertEquals("2002", call.getRemoteAddress());
        assertTrue(mService.getCalls().isEmpty());
    }

    @Test
    public void holdAndResume() {
        Call call = establishedCall("2002");
        mEvents.clear();
        // Each operation gets a fresh recorder that writes to the shared list, so the listener's
        // event and the handler's onSuccess can be ordered against each other.
        call.hold(recorder(CallCompletionHandler.class, mEvents));
        TestStart.deliver();
        assertEquals(List.of("onCallHeld", "onSuccess"), mEvents);
        assertEquals(CallState.HELD, call.getState());

        mEvents.clear();
        call.unhold(recorder(CallCompletionHandler.class, mEvents));
        TestStart.deliver();
        assertEquals(List.of("onCallUnheld", "onSuccess"), mEvents);
        assertEquals(CallState.ESTABLISHED, call.getState());
    }

    @Test
    public void videoAcceptedOnlyWhenOfferedThenDenied() {
        Call call = establishedCall("2002");
        mEvents.clear();
        // With no offer pending, accepting fails, and the failure frees the call for the next accept.
        call.acceptVideo(VideoMode.SEND_RECEIVE, recorder(CallCompletionHandler.class, mEvents));
        TestStart.deliver();
        assertEquals(List.of("onError CALL_STATE_MISMATCH"), mEvents);

        mEvents.clear();
        // videoOffered only queues the offer, yet an accept issued before deliver() still
        // succeeds. The received event comes first, then the channel update, the acceptance and
        // onSuccess.
        ShadowCallImpl.videoOffered(call);
        call.acceptVideo(VideoMode.SEND_RECEIVE, recorder(CallCompletionHandler.class, mEvents));
        TestStart.deliver();
        assertEquals(List.of("onCallIncomingVideoAddRequestReceived", "onCallVideoChannelsUpdated",
                "onCallIncomingVideoAddRequestAccepted", "onSuccess"), mEvents);
        assertEquals(VideoMode.SEND_RECEIVE, call.getVideoMode());
        assertEquals(1, call.getVideoChannels().size());
        assertEquals(MediaDirection.SEND_RECEIVE, call.getVideoChannels().get(0).getNegotiatedDirection());
        assertTrue(call.getVideoChannels().get(0).isEnabled());

        mEvents.clear();
        ShadowCallImpl.videoOffered(call);
        call.denyVideo(recorder(CallCompletionHandler.class, mEvents));
        TestStart.deliver();
        assertEquals(List.of("onCallIncomingVideoAddRequestReceived", "onCallIncomingVideoAddRequestDenied",
                "onSuccess"), mEvents);
        // Denying the second offer leaves the mode from the earlier acceptance unchanged.
        assertEquals(VideoMode.SEND_RECEIVE, call.getVideoMode());
    }

    @Test
    public void anIncomingCallEndedUnansweredStaysMissedOnceGone() {
        // The injected incoming call is ended without being answered.
        Call call = ShadowCallServiceImpl.incomingCall(mService, "sip:2001@example.test", "Ann");
        TestStart.deliver();
        call.end();
        TestStart.deliver();
        // The call kept what it read as it ended, after the engine's call is gone.
        assertTrue(call.isMissed());
        assertFalse(call.isAnswered());
        // The remote number is the user part of the address the call was injected with.
        assertEquals("2001", call.getRemoteNumber());
    }

    @Test
    public void secondHoldWhileOnePendsIsAStateMismatch() {
        Call call = establishedCall("2002");
        mEvents.clear();
        call.hold(recorder(CallCompletionHandler.class, mEvents));
        // The second hold is refused synchronously while the first is still pending. Only the
        // first completes, after deliver().
        call.hold(recorder(CallCompletionHandler.class, mEvents));
        assertEquals(List.of("onError CALL_STATE_MISMATCH"), mEvents);
        TestStart.deliver();
        assertEquals(List.of("onError CALL_STATE_MISMATCH", "onCallHeld", "onSuccess"), mEvents);
    }

    @Test
    public void operationsOnACallWithoutEngineObjectAnswerTheirErrors() {
        Call call = establishedCall("2002");
        call.end();
        TestStart.deliver();
        mEvents.clear();

        // With the engine's call gone, each operation answers synchronously. Hold and transfer
        // fail with INTERNAL_ERROR and deny with CALL_STATE_MISMATCH. start reports onCallFailed
        // to the listener, and end reports onCallEnded.
        call.hold(recorder(CallCompletionHandler.class, mEvents));
        call.deny(recorder(CallCompletionHandler.class, mEvents));
        call.transfer("3003", recorder(TransferCompletionHandler.class, mEvents));
        call.start();
        call.end();
        assertEquals(List.of("onError INTERNAL_ERROR", "onError CALL_STATE_MISMATCH", "onError INTERNAL_ERROR",
                "onCallFailed INTERNAL_ERROR", "onCallEnded"), mEvents);
        TestStart.deliver();
        // Nothing was queued, so the five events stay five after delivery.
        assertEquals(5, mEvents.size());
    }

    @Test
    public void videoDenialAndAddedCollaborationOnAnEndedCallAnswerTheirErrors() {
        Call call = establishedCall("2002");
        call.end();
        TestStart.deliver();
        mEvents.clear();

        call.denyVideo(recorder(CallCompletionHandler.class, mEvents));
        call.addCollaboration(recorder(CallCompletionHandler.class, mEvents));
        // Both errors are recorded before any deliver().
        assertEquals(List.of("onError INTERNAL_ERROR", "onError INTERNAL_ERROR"), mEvents);
    }

    @Test
    public void callCreationInfoPicksTheCallTypeFromItsConstructor() {
        // The no-argument, two-argument and three-argument forms give the registered default. The
        // four-argument form gives the guest type with no conference id, and the nine-argument
        // form gives the meet-me type.
        assertEquals(CallType.DEFAULT_REGISTERED_CALLTYPE, new CallCreationInfo().getCallType());
        assertEquals(CallType.DEFAULT_REGISTERED_CALLTYPE, new CallCreationInfo(1, "owner").getCallType());
        assertEquals(CallType.DEFAULT_REGISTERED_CALLTYPE, new CallCreationInfo("c", "p", "t").getCallType());
        CallCreationInfo guest = new CallCreationInfo("https://sgw.example.test", "token", "ctx", "2002");
        assertEquals(CallType.HTTP_GUEST_WITH_AUTHORIZATION_TOKEN, guest.getCallType());
        assertNull(guest.getConferenceID());
        assertEquals(CallType.HTTP_MEETME_CALLTYPE, new CallCreationInfo("c", "p", "t", "uccp",
                "https://sgw.example.test", "https://portal.example.test", "Bob", "c@example.test", true)
                .getCallType());
        // The engine makes the call of the type the info carries.
        assertEquals(CallType.HTTP_GUEST_WITH_AUTHORIZATION_TOKEN, mService.createCall(guest).getCallType());
    }
}
