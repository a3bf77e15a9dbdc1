// Stand-in for the native side of ChatImpl (a conference's or a collaboration's chat): the engine makes a
// ChatMessage of each message sent or received (text, sender, recipient of a private one), adds it to the chat's
// data sets (all messages, and public or private ones), whose changes the chat passes to its listeners, and
// answers a send with the chat's own send callbacks; a private message with no recipient, or any sent while the
// conference's call is not established or the collaboration not started, fails. The local user takes part as a
// participant the engine marks as local, with the user's own address and name (a collaboration's own local
// participant); the chat's participants are the local user and the conference's roster, or the collaboration's.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.call.Chat;
import com.jaltatia.clientservices.call.ChatError;
import com.jaltatia.clientservices.call.ChatMessage;
import com.jaltatia.clientservices.call.SendMessageCompletionHandler;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.ParticipantsCompletionHandler;
import com.jaltatia.clientservices.common.DataSetImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@Implements(className = ShadowCallServiceImpl.CALL_PACKAGE + "ChatImpl")
public class ShadowChatImpl {
    @RealObject
    private Object mChat;
    Participant mLocalUser;
    ShadowConferenceImpl mConference;
    ShadowCollaborationImpl mCollaboration;
    ShadowUserImpl mUser;

    /** A participant's message reaches the chat: a public one, or one sent privately to the local user. */
    public static void messageReceived(Chat chat, Participant sender, String text, boolean sentPrivately) {
        ShadowChatImpl shadow = Shadow.extract(chat);
        shadow.added(shadow.message(sender, sentPrivately ? shadow.localUser() : null, text));
    }

    @Implementation
    protected void nativeSendPrivateMessage(Participant recipient, String message,
            SendMessageCompletionHandler completionHandler) {
        sendPrivate(recipient, message, completionHandler);
    }

    void sendPrivate(Participant recipient, String text, SendMessageCompletionHandler completionHandler) {
        sent(message(localUser(), recipient, text), recipient != null, completionHandler);
    }

    @Implementation
    protected void nativeSendPublicMessage(String message, SendMessageCompletionHandler completionHandler) {
        sent(message(localUser(), null, message), true, completionHandler);
    }

    private Participant localUser() {
        if (mLocalUser == null) {
            mLocalUser = ShadowParticipantImpl.create("ParticipantImpl", ShadowParticipantImpl.selfAddress(mUser),
                    ShadowParticipantImpl.selfName(mUser), true, mConference).participant();
        }
        return mLocalUser;
    }

    private ChatMessage message(Participant sender, Participant recipient, String text) {
        ChatMessage message = Engine.create(ChatMessage.class);
        Engine.set(message, "mText", text);
        Engine.set(message, "mSender", sender);
        Engine.set(message, "mRecipient", recipient);
        return message;
    }

    /** Queues adding the message to all messages, and to the private or the public ones. */
    private void added(ChatMessage message) {
        Engine.post(() -> {
            dataSet("mMessages").addToDataSet(message);
            dataSet(message.getRecipient() != null ? "mPrivateMessages" : "mPublicMessages").addToDataSet(message);
        });
    }

    private DataSetImpl<ChatMessage> dataSet(String field) {
        return Engine.get(mChat, field);
    }

    /** Sends the message where it has what it needs and the conference's call is up; else fails it. */
    private void sent(ChatMessage message, boolean given, SendMessageCompletionHandler completionHandler) {
        ClassParameter<SendMessageCompletionHandler> handler = from(SendMessageCompletionHandler.class,
                completionHandler);
        if (given && (mConference != null ? mConference.established() : mCollaboration.isStarted())) {
            added(message);
            Engine.callback(mChat, "OnChatSendMessageSuccessful", from(ChatMessage.class, message), handler);
        } else {
            Engine.callback(mChat, "OnChatSendMessageFailed", from(ChatMessage.class, message),
                    from(ChatError.class, ChatError.FAILED), handler);
        }
    }

    @Implementation
    protected void getChatParticipants(ParticipantsCompletionHandler completionHandler) {
        List<Participant> participants = new ArrayList<>();
        if (mCollaboration != null) {
            participants.addAll(mCollaboration.participants());
        } else {
            participants.add(localUser());
            participants.addAll(mConference.roster());
        }
        Engine.callback(mChat, "onChatGetParticipantsResults", from(List.class, participants),
                from(ParticipantsCompletionHandler.class, completionHandler));
    }
}
