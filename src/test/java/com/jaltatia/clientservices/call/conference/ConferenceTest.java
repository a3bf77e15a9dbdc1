/*
 * Exercises the conference of a started call: adding, removing, muting and admitting participants,
 * tracking talkers, keeping chat messages and connecting the mobile link. A ConferenceListener
 * proxy records each callback in mEvents, adding the change type and the size of the changed list
 * for collection events, so each test compares exact event orders after deliver(). The shared
 * completion handler records onSuccess and turns any error into a test failure. A waiting
 * participant, talker lists and an incoming chat message are injected through engine shadows.
 */
package com.jaltatia.clientservices.call.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static java.util.stream.Collectors.toList;

import com.jaltatia.clientservices.CallRecorder;
import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.CallCompletionHandler;
import com.jaltatia.clientservices.call.CallCreationInfo;
import com.jaltatia.clientservices.call.CallException;
import com.jaltatia.clientservices.call.Chat;
import com.jaltatia.clientservices.call.ChatException;
import com.jaltatia.clientservices.call.ChatListener;
import com.jaltatia.clientservices.call.ChatMessage;
import com.jaltatia.clientservices.call.SendMessageCompletionHandler;
import com.jaltatia.clientservices.common.DataCollectionChangeType;

import engine.ShadowChatImpl;
import engine.ShadowConferenceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A call's conference keeps its roster from the engine's events; its chat and mobile link. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {
    private final List<String> mEvents = new ArrayList<>();

    /**
     * Shared by every operation. An error throws inside deliver(), which fails the test at that
     * point.
     */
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

    /**
     * A collection event is recorded with its change type and the size of its third argument, as
     * "onConferenceParticipantsChanged ITEMS_ADDED 1"; other events are recorded by name. The loop
     * reads args directly, so every method it records must take arguments.
     */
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

    private Call startedCall() {
        // The call is started from an empty creation info, and its start events are delivered
        // before the conference is read.
        Call call = TestStart.user(TestStart.client()).getCallService().createCall(new CallCreationInfo());
        call.start();
        TestStart.deliver();
        return call;
    }

    /** The local user adds Bob to its call's conference. */
    private ActiveParticipant bobJoins(Conference conference) {
        conference.addParticipant("3003@example.test", mHandler);
        TestStart.deliver();
        // mEvents is cleared so that callers see only their own events, starting after Bob's
        // onSuccess.
        mEvents.clear();
        // Bob is at index 0 because the conference had no participants before him.
        return conference.getParticipants().get(0);
    }

    @Test
    public void participantsAddedAndDropped() {
        Call call = startedCall();
        Conference conference = call.getConference();
        conference.addListener(mListener);

        conference.addParticipant("3003@example.test", mHandler);
        TestStart.deliver();
        // Adding one participant reports one added item before the handler's onSuccess, and makes
        // the call a conference.
        assertEquals(List.of("onConferenceParticipantsChanged ITEMS_ADDED 1", "onSuccess"), mEvents);
        assertTrue(call.isConference());
        ActiveParticipant participant = conference.getParticipants().get(0);
        assertEquals("3003@example.test", participant.getAddress());

        mEvents.clear();
        conference.removeParticipant(participant, mHandler);
        TestStart.deliver();
        // Removal moves the participant: one item deleted from the active list, then one added to
        // the dropped list, both before onSuccess.
        assertEquals(List.of("onConferenceParticipantsChanged ITEMS_DELETED 1",
                "onConferenceDroppedParticipantsChanged ITEMS_ADDED 1", "onSuccess"), mEvents);
        assertTrue(conference.getParticipants().isEmpty());
        assertEquals("3003@example.test", conference.getDroppedParticipants().get(0).getAddress());
    }

    @Test
    public void moderatorMutesAndAdmitsParticipants() {
        Conference conference = startedCall().getConference();
        ActiveParticipant bob = bobJoins(conference);
        conference.addListener(mListener);

        // A server mute is reported as one updated participant, who stays an active audio
        // participant.
        bob.mute(mHandler);
        TestStart.deliver();
        assertEquals(List.of("onConferenceParticipantsChanged ITEMS_UPDATED 1", "onSuccess"), mEvents);
        assertTrue(bob.isAudioMutedByServer());
        assertTrue(bob.isActiveAudioParticipant());

        mEvents.clear();
        // participantWaiting puts an address in the pending list. Accepting it moves the
        // participant, unmuted, to index 1 after Bob.
        ShadowConferenceImpl.participantWaiting(conference, "4004@example.test");
        TestStart.deliver();
        conference.getPendingParticipants().get(0).accept(mHandler);
        TestStart.deliver();
        assertEquals(List.of("onConferencePendingParticipantsChanged ITEMS_ADDED 1",
                "onConferencePendingParticipantsChanged ITEMS_DELETED 1",
                "onConferenceParticipantsChanged ITEMS_ADDED 1", "onSuccess"), mEvents);
        assertTrue(conference.getPendingParticipants().isEmpty());
        assertEquals("4004@example.test", conference.getParticipants().get(1).getAddress());
        assertFalse(conference.getParticipants().get(1).isAudioMutedByServer());
    }

    @Test
    public void talkersKeptFromTheEngineFullLists() {
        Conference conference = startedCall().getConference();
        ActiveParticipant bob = bobJoins(conference);
        conference.addParticipant("4004@example.test", mHandler);
        TestStart.deliver();
        ActiveParticipant carol = conference.getParticipants().get(1);
        conference.addListener(mListener);
        mEvents.clear();

        // Three full active-talker lists arrive before one delivery: [bob], [bob, carol], [carol].
        // Each is compared with the last, giving bob added, carol added, then bob removed. A
        // recent-talker addition follows only when someone new talks, so recent talkers keep
        // everyone who has talked, in first-talked order.
        ShadowConferenceImpl.talking(conference, bob);
        ShadowConferenceImpl.talking(conference, bob, carol);
        ShadowConferenceImpl.talking(conference, carol);
        TestStart.deliver();

        assertEquals(List.of("onConferenceActiveTalkersChanged ITEMS_ADDED 1",
                "onConferenceRecentTalkersChanged ITEMS_ADDED 1", "onConferenceActiveTalkersChanged ITEMS_ADDED 1",
                "onConferenceRecentTalkersChanged ITEMS_ADDED 1", "onConferenceActiveTalkersChanged ITEMS_DELETED 1"),
                mEvents);
        assertEquals(List.of(carol), conference.getActiveTalkers());
        assertEquals(List.of(bob, carol), conference.getRecentTalkers());
    }

    @Test
    public void chatKeepsSentAndReceivedMessages() {
        Conference conference = startedCall().getConference();
        ActiveParticipant bob = bobJoins(conference);
        Chat chat = conference.getInConferenceChat();
        // CallRecorder keeps only the last arguments of each method, so the public and private
        // sends share one onSuccess entry in sent.
        Map<String, Object[]> sent = new HashMap<>();
        Map<String, Object[]> chatEvents = new HashMap<>();
        chat.addListener(CallRecorder.of(ChatListener.class, chatEvents));

        chat.sendPublicMessage("Hello all", CallRecorder.of(SendMessageCompletionHandler.class, sent));
        chat.sendPrivateMessage(bob, "Hello Bob", CallRecorder.of(SendMessageCompletionHandler.class, sent));
        Map<String, Object[]> unsent = new HashMap<>();
        // A private message with a null recipient fails with a ChatException and is not kept: only
        // three messages are listed.
        chat.sendPrivateMessage(null, "Hello nobody", CallRecorder.of(SendMessageCompletionHandler.class, unsent));
        // Bob's message is injected with true as its last argument, and it appears in the private
        // list.
        ShadowChatImpl.messageReceived(chat, bob, "Hi", true);
        TestStart.deliver();

        assertTrue(sent.containsKey("onSuccess"));
        assertTrue(unsent.get("onError")[0] instanceof ChatException);
        List<ChatMessage> all = chat.getAllMessages();
        // Messages are kept in the order they were sent or received, public and private together.
        assertEquals(List.of("Hello all", "Hello Bob", "Hi"), all.stream().map(ChatMessage::getText).collect(toList()));
        assertEquals(List.of(all.get(0)), chat.getPublicMessages());
        assertEquals(List.of(all.get(1), all.get(2)), chat.getPrivateMessages());
        assertTrue(all.get(0).getSender().isLocalUser());
        assertNull(all.get(0).getRecipient());
        assertSame(bob, all.get(1).getRecipient());
        assertSame(bob, all.get(2).getSender());
        // The local user is the same object as the sender of the public message and as the
        // recipient of Bob's reply.
        assertSame(all.get(0).getSender(), all.get(2).getRecipient());
        // The last private-message change carries only the new message, Bob's reply, as its third
        // argument.
        assertEquals(List.of(all.get(2)), chatEvents.get("onChatPrivateMessagesChanged")[2]);
    }

    @Test
    public void mobileLinkReportsConnected() {
        ConferenceMobileLink link = startedCall().getConference().getMobileLink();
        Map<String, Object[]> linkEvents = new HashMap<>();
        link.addListener(CallRecorder.of(ConferenceMobileLinkListener.class, linkEvents));

        // connect completes through the shared handler. The listener's connected event passes the
        // link itself, and the link then reports the room address it was given.
        link.connect("room@example.test", "p1", mHandler);
        TestStart.deliver();

        assertEquals(List.of("onSuccess"), mEvents);
        assertSame(link, linkEvents.get("onConferenceMobileLinkConnected")[0]);
        assertEquals("room@example.test", link.getCurrentRoomSystemAddress());
    }
}
