/*
 * Drives collaboration sessions through a started client and user. It creates sessions by meeting
 * URL or for a call, starts them, reads chat, participants and details, pauses received sharing,
 * and ends them. Callbacks are queued, so each step calls TestStart.deliver before asserting. A
 * dynamic proxy records the name of every listener and handler method called, which gives an
 * ordered event list per phase; the list is cleared between phases. Other test classes reuse
 * recorder and startedCollaboration.
 */
package com.jaltatia.clientservices.collaboration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.call.Call;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Collaboration sessions, from the user's collaboration service. */
@RunWith(RobolectricTestRunner.class)
public class CollaborationServiceTest {

    /** Records the names of the events a listener interface receives. */
    @SuppressWarnings("unchecked")
    public static <L> L recorder(Class<L> type, List<String> events) {
        // The proxy implements only the given interface and adds each invoked method's name to the
        // shared list.
        return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    // Returning null fits void callbacks; a proxied method returning a primitive
                    // would throw NullPointerException on unboxing.
                    return null;
                });
    }

    /** A started standalone collaboration of a new user, created by the engine. */
    public static Collaboration startedCollaboration() {
        Collaboration collaboration = TestStart.user(TestStart.client()).getCollaborationService().createCollaboration(
                "https://collab.example.test", "1234", "0000", "Alice", null);
        // Started with no completion handler. The deliver call below lets the queued start
        // callbacks run, so callers receive a collaboration that is already started.
        collaboration.start(null);
        TestStart.deliver();
        return collaboration;
    }

    @Test
    public void createStartParticipantsAndEnd() {
        User user = TestStart.user(TestStart.client());
        CollaborationService service = user.getCollaborationService();
        List<String> events = new ArrayList<>();
        service.addListener(recorder(CollaborationServiceListener.class, events));
        CreateCollaborationCompletionHandler created = recorder(CreateCollaborationCompletionHandler.class, events);

        Collaboration collaboration = service.createCollaboration("https://collab.example.test", "1234", "0000",
                "Alice", created);
        TestStart.deliver();
        // The creation handler hears of success before the service listener does.
        assertEquals(List.of("onSuccess", "onCollaborationServiceCollaborationCreationSucceeded"), events);
        // The whiteboard is not allowed until the collaboration has started.
        assertFalse(collaboration.getCapabilities().getWhiteboardCapability().isAllowed());

        events.clear();
        collaboration.addListener(recorder(CollaborationListener.class, events));
        collaboration.start(recorder(CollaborationCompletionHandler.class, events));
        TestStart.deliver();
        // Listener events and the handler's onSuccess interleave in this order, and the capability
        // change comes last.
        assertEquals(List.of("onCollaborationStarted", "onCollaborationPresenterPrivilegeChanged", "onSuccess",
                "onCollaborationStartSucceeded", "onCollaborationCapabilitiesChanged"), events);
        assertTrue(service.hasActiveCollaboration());
        CollaborationCapabilities capabilities = collaboration.getCapabilities();
        assertTrue(capabilities.getWhiteboardCapability().isAllowed());
        assertTrue(capabilities.getContentSharingCapability().isAllowed());
        collaboration.getChat().sendPublicMessage("Agenda", null);
        TestStart.deliver();
        // A public message sent from here is recorded with the display name given at creation as
        // its sender.
        assertEquals("Alice", collaboration.getChat().getPublicMessages().get(0).getSender().getDisplayName());

        final List<Participant> participants = new ArrayList<>();
        // The result arrives through this handler after deliver; an error fails the test from
        // inside the callback.
        collaboration.getParticipants(new ParticipantsCompletionHandler() {
            @Override
            public void onParticipantsResult(List<Participant> result) {
                participants.addAll(result);
            }

            @Override
            public void onError(CollaborationException error) {
                throw new AssertionError(error);
            }
        });
        TestStart.deliver();
        assertEquals("Alice", participants.get(0).getDisplayName());
        // The only participant so far is the local user.
        assertTrue(participants.get(0).isLocalUser());

        events.clear();
        collaboration.end(recorder(CollaborationCompletionHandler.class, events));
        TestStart.deliver();
        // containsAll checks that the end events arrived without fixing their order.
        assertTrue(events.containsAll(List.of("onCollaborationEnded", "onCollaborationPresenterPrivilegeChanged",
                "onSuccess", "onCollaborationEndSucceeded")));
        assertFalse(service.hasActiveCollaboration());
    }

    @Test
    public void emptyMeetingCodeFailsAndReceivingSharingPausesAndResumes() {
        CollaborationService service = TestStart.user(TestStart.client()).getCollaborationService();
        List<String> events = new ArrayList<>();
        service.addListener(recorder(CollaborationServiceListener.class, events));
        // An empty meeting code makes createCollaboration return null. The failure goes to the
        // handler first and then to the service listener.
        assertNull(service.createCollaboration("https://collab.example.test", "", "0000", "Alice",
                recorder(CreateCollaborationCompletionHandler.class, events)));
        TestStart.deliver();
        assertEquals(List.of("onError", "onCollaborationServiceCollaborationCreationFailed"), events);

        Collaboration collaboration = service.createCollaboration("https://collab.example.test", "1234", "0000",
                "Alice", null);
        collaboration.start(null);
        TestStart.deliver();
        events.clear();
        collaboration.pauseReceivingSharing(recorder(ReceivingSharingControlCompletionHandler.class, events));
        TestStart.deliver();
        assertTrue(collaboration.isReceivingSharingPaused());
        collaboration.resumeReceivingSharing(recorder(ReceivingSharingControlCompletionHandler.class, events));
        TestStart.deliver();
        assertFalse(collaboration.isReceivingSharingPaused());
        // Pause and resume each succeed through their own handler, and the service listener
        // records nothing in this phase.
        assertEquals(List.of("onSuccess", "onSuccess"), events);
    }

    @Test
    public void collaborationForACallCarriesTheCall() {
        User user = TestStart.user(TestStart.client());
        Call call = user.getCallService().createCall();
        call.setRemoteAddress("2002");
        final Collaboration[] created = new Collaboration[1];
        Collaboration collaboration = user.getCollaborationService().createCollaborationForCall(call,
                new CreateCollaborationCompletionHandler() {
                    @Override
                    public void onSuccess(Collaboration result) {
                        created[0] = result;
                    }

                    @Override
                    public void onError(CollaborationException error) {
                        throw new AssertionError(error);
                    }
                });
        TestStart.deliver();
        // The handler receives the same instance that createCollaborationForCall returned.
        assertSame(collaboration, created[0]);
        // The collaboration carries the id of the call it was created for.
        assertEquals(call.getCallId(), collaboration.getCallId());
    }

    @Test
    public void detailsAreReadOnlyFromAStartedCollaboration() {
        Collaboration collaboration = TestStart.user(TestStart.client()).getCollaborationService().createCollaboration(
                "https://collab.example.test", "1234", "0000", "Alice", null);
        final List<Object> results = new ArrayList<>();
        CollaborationReadDetailsCompletionHandler handler = new CollaborationReadDetailsCompletionHandler() {
            @Override
            public void onSuccess(CollaborationDetails details) {
                results.add(details);
            }

            @Override
            public void onError(CollaborationException error) {
                results.add(error.getError());
            }
        };
        // Read before start, the details request fails with FAILED.
        collaboration.readCollaborationDetails(handler);
        collaboration.start(null);
        TestStart.deliver();
        // After start the same handler gets the details, so results holds the error first and the
        // details second.
        collaboration.readCollaborationDetails(handler);
        TestStart.deliver();
        assertEquals(CollaborationError.FAILED, results.get(0));
        assertTrue(results.get(1) instanceof CollaborationDetails);
    }
}
