// Stand-in for the native side of ParticipantImpl (a party of a conference, a collaboration or their chat): the
// engine creates the participant with its handle and keeps the address, display name, id and local flag it was
// created with for the getters that read them. It matches a participant against no contacts of its own. A
// private chat message to the participant goes through the chat of the conference or collaboration it is in; a
// participant of neither fails it.
package engine;

import com.jaltatia.clientservices.call.ChatError;
import com.jaltatia.clientservices.call.ChatException;
import com.jaltatia.clientservices.call.SendMessageCompletionHandler;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.contact.MatchedContactsWithMatchLevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(className = ShadowConferenceImpl.CONFERENCE_PACKAGE + "ParticipantImpl")
public class ShadowParticipantImpl {
    @RealObject
    private Object mParticipant;
    String mAddress;
    String mDisplayName;
    String mParticipantId;
    boolean mLocalUser;
    ShadowConferenceImpl mConference;
    /** The chat of the conference or collaboration the participant is in. */
    Object mChat;

    /** Creates a participant of the given class (ParticipantImpl or a subclass) with its handle. */
    static <T extends ShadowParticipantImpl> T create(String className, String address, String displayName,
            boolean local, ShadowConferenceImpl conference) {
        Object participant = ShadowUserImpl.backed(Engine.create(ShadowConferenceImpl.CONFERENCE_PACKAGE + className));
        T shadow = Shadow.extract(participant);
        shadow.mAddress = address;
        shadow.mDisplayName = displayName;
        shadow.identify(String.valueOf(ShadowClient.newHandle()));
        shadow.mLocalUser = local;
        shadow.mConference = conference;
        shadow.mChat = conference == null ? null : conference.mChat;
        return shadow;
    }

    /** The user's own address: its SIP user at its domain, as its messaging service names it. */
    static String selfAddress(ShadowUserImpl user) {
        return ShadowUserImpl.address(user.mConfiguration);
    }

    /** The user's own name: the display name of its SIP configuration. */
    static String selfName(ShadowUserImpl user) {
        return user.sip() == null ? null : user.sip().getDisplayName();
    }

    /** The engine gives the participant its id as it creates it: equality and hash codes rest on the id. */
    void identify(String participantId) {
        mParticipantId = participantId;
        Engine.set(mParticipant, "mParticipantId", participantId);
    }

    Participant participant() {
        return (Participant) mParticipant;
    }

    /** The participant as the argument of a callback that takes its own class. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    ClassParameter<?> parameter() {
        return new ClassParameter(mParticipant.getClass(), mParticipant);
    }

    @Implementation
    protected String nativeGetAddress() {
        return mAddress;
    }

    @Implementation
    protected String nativeGetDisplayName() {
        return mDisplayName;
    }

    @Implementation
    protected String nativeGetParticipantId() {
        return mParticipantId;
    }

    @Implementation
    protected boolean nativeIsLocalUser() {
        return mLocalUser;
    }

    @Implementation
    protected Contact nativeGetBestContactMatch() {
        return null;
    }

    @Implementation
    protected MatchedContactsWithMatchLevel nativeGetAllPossibleContactMatches() {
        return new MatchedContactsWithMatchLevel();
    }

    @Implementation
    protected void sendPrivateChatMessage(String text, SendMessageCompletionHandler messageCompletionHandler) {
        if (mChat != null) {
            ShadowChatImpl chat = Shadow.extract(mChat);
            chat.sendPrivate(participant(), text, messageCompletionHandler);
        } else if (messageCompletionHandler != null) {
            Engine.post(() -> messageCompletionHandler.onError(
                    new ChatException("The participant is in no chat", ChatError.FAILED)));
        }
    }
}
