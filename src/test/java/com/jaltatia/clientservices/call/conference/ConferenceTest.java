package com.jaltatia.clientservices.call.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallCreationInfo;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.common.DataCollectionChangeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 21: a call's conference keeps its roster from the engine's events. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {
    private final List<String> mEvents = new ArrayList<>();

    private final CallCompletionHandler mHandler = new CallCompletionHandler() {
        @Override
        public void onSuccess() {
            mEvents.add("onSuccess");
        }

        @Override
        public void onError(CallException e) {
            throw new AssertionError(e);
        }
    };

    private final ConferenceListener mListener = (ConferenceListener) java.lang.reflect.Proxy.newProxyInstance(
            ConferenceListener.class.getClassLoader(), new Class<?>[] {ConferenceListener.class},
            (proxy, method, args) -> {
                String event = method.getName();
                for (Object arg : args) {
                    if (arg instanceof DataCollectionChangeType) {
                        event += " " + arg + " " + ((List<?>) args[2]).size();
                    }
                }
                mEvents.add(event);
                return null;
            });

    @Test
    public void participantsAddedAndDropped() {
        Call call = TestStart.user(TestStart.client()).getCallService().createCall(new CallCreationInfo());
        call.start();
        TestStart.deliver();
        Conference conference = call.getConference();
        conference.addListener(mListener);

        conference.addParticipant("3003@example.test", mHandler);
        TestStart.deliver();
        assertEquals(List.of("onConferenceParticipantsChanged ITEMS_ADDED 1", "onSuccess"), mEvents);
        assertTrue(call.isConference());
        ActiveParticipant participant = conference.getParticipants().get(0);
        assertEquals("3003@example.test", participant.getAddress());

        mEvents.clear();
        conference.removeParticipant(participant, mHandler);
        TestStart.deliver();
        assertEquals(List.of("onConferenceParticipantsChanged ITEMS_DELETED 1",
                "onConferenceDroppedParticipantsChanged ITEMS_ADDED 1", "onSuccess"), mEvents);
        assertTrue(conference.getParticipants().isEmpty());
        assertEquals("3003@example.test", conference.getDroppedParticipants().get(0).getAddress());
    }
}
