// Stand-in for the native side of ConversationImpl: start, deletion (the handle is cleared), participants
// added by address, messages created and (once sent) kept in the conversation, and message retrieval
// through a DataRetrievalWatcher. A start is answered through the conversation's own handleSuccess.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.common.DataRetrieval;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.messaging.AddParticipantAddressesCompletionHandler;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.MessagingQuery;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.jaltatia.clientservices.messaging.impl.ConversationImpl")
public class ShadowConversationImpl {
    @RealObject
    private Object mConversation;
    private boolean mActive;
    private final List<MessagingParticipant> mParticipants = new ArrayList<>();
    private final List<Message> mMessages = new ArrayList<>();

    boolean matches(MessagingQuery query) {
        String text = query.getQuery() == null ? "" : query.getQuery().toLowerCase();
        if (query.isSearchBody()) {
            for (Message message : mMessages) {
                if (message.getBody() != null && message.getBody().toLowerCase().contains(text)) {
                    return true;
                }
            }
        }
        if (query.isSearchParticipants()) {
            for (MessagingParticipant participant : mParticipants) {
                if (participant.getAddress().toLowerCase().contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A message of this conversation was sent. */
    void messageSent(Message message) {
        mMessages.add(message);
        Engine.callback(mConversation, "onMessagingConversationMessagesAdded", from(Message[].class, new Message[] {message}));
    }

    @Implementation
    protected void nativeDelete() {
        Engine.set(mConversation, "mNativeStorage", 0L);
    }

    @Implementation
    protected void nativeStart(MessagingCompletionHandler completionHandler) {
        mActive = true;
        Engine.callback(mConversation, "onMessagingConversationActiveStatusChanged", from(boolean.class, true));
        Engine.callback(mConversation, "handleSuccess", from(MessagingCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected boolean nativeIsActive() {
        return mActive;
    }

    @Implementation
    protected void nativeAddParticipantAddresses(String[] addresses, AddParticipantAddressesCompletionHandler completionHandler) {
        MessagingParticipant[] added = new MessagingParticipant[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
            Object participant = Engine.create("com.jaltatia.clientservices.call.conference.ParticipantImpl");
            Engine.set(participant, "mAddress", addresses[i]);
            added[i] = (MessagingParticipant) ShadowUserImpl.backed(Engine.create(
                    ShadowMessagingServiceImpl.IMPL + "MessagingParticipantImpl", from(Participant.class, (Participant) participant)));
            mParticipants.add(added[i]);
        }
        Engine.callback(mConversation, "onMessagingConversationAddParticipantAddressesSuccess",
                from(AddParticipantAddressesCompletionHandler.class, completionHandler),
                from(MessagingParticipant[].class, added));
        Engine.callback(mConversation, "onMessagingConversationParticipantsAdded", from(MessagingParticipant[].class, added));
    }

    @Implementation
    protected MessagingParticipant[] nativeGetParticipants() {
        return mParticipants.toArray(new MessagingParticipant[0]);
    }

    @Implementation
    protected int nativeGetTotalMessageCount() {
        return mMessages.size();
    }

    @Implementation
    protected Message nativeCreateMessage() {
        Message message = (Message) ShadowUserImpl.backed(Engine.create(ShadowMessagingServiceImpl.IMPL + "MessageImpl"));
        ShadowMessageImpl shadow = Shadow.extract(message);
        shadow.mConversation = this;
        return message;
    }

    @Implementation
    protected void nativeRetrieveMessages(DataRetrievalWatcher<Message> watcher) {
        DataRetrieval<?> retrieval = ShadowContactServiceImpl.retrievalOf(watcher);
        retrieval.reInitialize();
        ShadowContactServiceImpl.deliver(retrieval, new ArrayList<>(mMessages));
    }
}
