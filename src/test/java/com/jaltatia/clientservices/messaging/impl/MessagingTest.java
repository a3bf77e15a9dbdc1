/*
 * Runs the messaging API against the client TestStart provides, recording handlers and listeners
 * through CallRecorder into maps from method name to that call's arguments. Answers for live
 * conversations, messages and attachments reach their handlers when TestStart.deliver() runs, so
 * tests issue calls, deliver, then assert. The tests cover a full send, retrieve and search, and
 * which implementation class answers each call. They also cover refusal after leaving, the
 * message's attachment cache, argument checks, and what disposed objects do with and without a
 * handler.
 */
package com.jaltatia.clientservices.messaging.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.CallRecorder;
import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.messaging.AddParticipantAddressesCompletionHandler;
import com.jaltatia.clientservices.messaging.Attachment;
import com.jaltatia.clientservices.messaging.Conversation;
import com.jaltatia.clientservices.messaging.ConversationListener;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.MessagingQuery;
import com.jaltatia.clientservices.messaging.MessagingService;
import com.jaltatia.clientservices.messaging.SearchConversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

    @Test
    public void sendsAMessageWithAnAttachmentInANewConversationAndFindsIt() {
        MessagingService service = TestStart.user(TestStart.client()).getMessagingService();
        Map<String, Object[]> events = new HashMap<>();
        Conversation conversation = service.createConversation();
        conversation.addListener(CallRecorder.of(ConversationListener.class, events));
        Map<String, Object[]> started = new HashMap<>();
        // Start, add and send are issued back to back before a single deliver.
        conversation.start(CallRecorder.of(MessagingCompletionHandler.class, started));
        Map<String, Object[]> added = new HashMap<>();
        conversation.addParticipantAddresses(List.of("sip:1002@example.test"),
                CallRecorder.of(AddParticipantAddressesCompletionHandler.class, added));
        Message message = conversation.createMessage();
        // A null handler is accepted where no answer is needed.
        message.setBodyAndReportTyping("The lab report", null);
        Attachment attachment = message.createAttachment();
        attachment.setName("report.pdf", null);
        attachment.setLocation("/sdcard/report.pdf", null);
        Map<String, Object[]> sent = new HashMap<>();
        message.send(CallRecorder.of(MessagingCompletionHandler.class, sent));
        TestStart.deliver();

        assertTrue(started.containsKey("onSuccess"));
        assertTrue(conversation.isActive());
        @SuppressWarnings("unchecked")
        List<MessagingParticipant> participants = (List<MessagingParticipant>) added.get("onSuccess")[0];
        assertEquals("sip:1002@example.test", participants.get(0).getAddress());
        assertEquals(participants, conversation.getParticipants());
        assertTrue(sent.containsKey("onSuccess"));
        // Argument 1 of the listener call is the list of added messages.
        assertEquals(List.of(message), events.get("onConversationMessagesAdded")[1]);

        // Marked before the retrieval, and checked only after deliver.
        message.markAsRead();
        DataRetrievalWatcher<Message> messages = new DataRetrievalWatcher<>();
        conversation.retrieveMessages(messages);
        TestStart.deliver();
        assertTrue(message.isRead());
        assertTrue(messages.isCompleted());
        Message retrieved = messages.getSnapshot().get(0);
        assertEquals("The lab report", retrieved.getBody());
        assertEquals("/sdcard/report.pdf", retrieved.getAttachments().get(0).getLocation());

        // A body search for "lab" matches "The lab report"; the result count is left at its
        // default.
        MessagingQuery query = new MessagingQuery();
        query.setQuery("lab");
        query.setSearchBody(true);
        DataRetrievalWatcher<SearchConversation> found = new DataRetrievalWatcher<>();
        service.searchConversations(found, query);
        TestStart.deliver();
        assertEquals(1, found.getSnapshot().size());
        // The result wraps the very conversation object created above.
        assertSame(conversation, found.getSnapshot().get(0).getBaseConversation());
    }

    /** A handler that records, for each answer, the method that handed it over (Robolectric's own frames skipped). */
    private static MessagingCompletionHandler answeredThrough(List<String> answers) {
        // Walks the stack when onSuccess runs. It skips frames of this test class, including this
        // anonymous handler whose class name starts with MessagingTest's, and Robolectric's
        // $$robo$$ frames. It records only the first other frame, as simple class name and method,
        // e.g. ConversationImpl.handleSuccess.
        return new MessagingCompletionHandler() {
            @Override
            public void onSuccess() {
                for (StackTraceElement frame : new Throwable().getStackTrace()) {
                    if (!frame.getClassName().startsWith(MessagingTest.class.getName())
                            && !frame.getMethodName().startsWith("$$robo$$")) {
                        String type = frame.getClassName();
                        answers.add(type.substring(type.lastIndexOf('.') + 1) + "." + frame.getMethodName());
                        return;
                    }
                }
            }

            @Override
            public void onError(MessagingException e) {
                // An error answer becomes an AssertionError thrown from the handler.
                throw new AssertionError(e);
            }
        };
    }

    @Test
    public void answersComeThroughTheClassesOwnCallbacks() {
        Conversation conversation = TestStart.user(TestStart.client()).getMessagingService().createConversation();
        List<String> answers = new ArrayList<>();
        conversation.start(answeredThrough(answers));
        Message message = conversation.createMessage();
        message.setBodyAndReportTyping("Hi", answeredThrough(answers));
        message.createAttachment().setName("a.txt", answeredThrough(answers));
        message.send(answeredThrough(answers));
        // Nothing has answered before deliver.
        assertTrue(answers.isEmpty());
        TestStart.deliver();
        // Answers arrive in call order. Start comes through the conversation, the body and the
        // send through the message, and the name through the attachment.
        assertEquals(List.of("ConversationImpl.handleSuccess", "MessageImpl.handleSuccess",
                "AttachmentImpl.handleSuccess", "MessageImpl.handleSuccess"), answers);
    }

    @Test
    public void aLeftConversationTakesNoNewMessageNorParticipantAndTheHandlerIsToldWhy() {
        Conversation conversation = TestStart.user(TestStart.client()).getMessagingService().createConversation();
        conversation.start(null);
        Message draft = conversation.createMessage();
        draft.setBodyAndReportTyping("Too late", null);
        // Leave follows start with no deliver between them.
        conversation.leave(null);
        Map<String, Object[]> send = new HashMap<>();
        // The draft was made while the conversation was active, yet its send after leave is
        // refused.
        draft.send(CallRecorder.of(MessagingCompletionHandler.class, send));
        Map<String, Object[]> add = new HashMap<>();
        conversation.addParticipantAddresses(List.of("sip:1002@example.test"),
                CallRecorder.of(AddParticipantAddressesCompletionHandler.class, add));
        TestStart.deliver();

        assertTrue(conversation.isClosed());
        // Both refusals reach onError with INVALID_STATE. Neither the message nor the participant
        // was added.
        assertEquals(MessagingError.ErrorCode.INVALID_STATE, ((MessagingException) send.get("onError")[0]).getError().getError());
        assertEquals(MessagingError.ErrorCode.INVALID_STATE, ((MessagingException) add.get("onError")[0]).getError().getError());
        assertEquals(0, conversation.getTotalMessageCount());
        assertTrue(conversation.getParticipants().isEmpty());
    }

    @Test
    public void aRemovedAttachmentLeavesTheMessagesCachedAttachments() {
        Message message = TestStart.user(TestStart.client()).getMessagingService().createConversation().createMessage();
        Attachment kept = message.createAttachment();
        Attachment removed = message.createAttachment();
        // createAttachment adds to the message's attachments at once, with no deliver.
        assertEquals(2, message.getAttachments().size());
        message.removeAttachment(removed, null);
        TestStart.deliver();

        // After removal and delivery only the kept attachment remains in what getAttachments
        // returns.
        assertEquals(List.of(kept), message.getAttachments());
    }

    @Test
    public void argumentsAreCheckedBeforeTheEngineObject() {
        MessagingService service = TestStart.user(TestStart.client()).getMessagingService();
        Conversation conversation = service.createConversation();
        Message message = conversation.createMessage();

        // A null watcher, an empty list, a null query and a negative count each throw at the call
        // itself.
        assertThrows(IllegalArgumentException.class, () -> service.retrieveActiveConversations(null));
        assertThrows(IllegalArgumentException.class, () -> service.markMessagesAsRead(new ArrayList<>()));
        assertThrows(IllegalArgumentException.class, () -> service.searchConversations(new DataRetrievalWatcher<>(), null));
        IllegalArgumentException negative = assertThrows(IllegalArgumentException.class,
                () -> conversation.retrieveMessagesBefore(null, -1, message));
        // The message names the offending parameter.
        assertTrue(negative.getMessage().contains("numberOfMessagesToRetrieve"));
    }

    @Test
    public void withoutItsEngineObjectAnOperationFailsToTheHandlerOrThrows() {
        MessagingService service = TestStart.user(TestStart.client()).getMessagingService();
        ConversationImpl conversation = (ConversationImpl) service.createConversation();
        MessageImpl message = (MessageImpl) conversation.createMessage();
        conversation.dispose();
        message.dispose();

        Map<String, Object[]> start = new HashMap<>();
        conversation.start(CallRecorder.of(MessagingCompletionHandler.class, start));
        // With a handler, the failure arrives at once, before any deliver, with code UNKNOWN.
        assertEquals(MessagingError.ErrorCode.UNKNOWN, ((MessagingException) start.get("onError")[0]).getError().getError());
        Map<String, Object[]> addContact = new HashMap<>();
        conversation.addParticipant(CallRecorder.of(Contact.class, new HashMap<>()),
                CallRecorder.of(AddParticipantAddressesCompletionHandler.class, addContact));
        assertTrue(addContact.containsKey("onError"));
        Map<String, Object[]> send = new HashMap<>();
        message.send(CallRecorder.of(MessagingCompletionHandler.class, send));
        assertTrue(send.containsKey("onError"));

        // With a null handler the same calls throw IllegalStateException. createMessage and
        // markAsRead take no handler and throw too.
        assertThrows(IllegalStateException.class, () -> conversation.start(null));
        assertThrows(IllegalStateException.class, () -> message.send(null));
        assertThrows(IllegalStateException.class, conversation::createMessage);
        assertThrows(IllegalStateException.class, message::markAsRead);
    }
}
