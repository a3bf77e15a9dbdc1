// Stand-in for the native side of MessageImpl: deletion (the handle is cleared), a draft's body, importance,
// do-not-forward and reply, attachments created for and removed from it, typing reported to its conversation,
// sending into its conversation (from the local user, to the conversation's participants then, at the time of
// sending), the read status (a message the user sent is read) and the delivery details of a sent message.
// Changes and sends are answered through the message's own handleSuccess/handleError; a sent message takes no
// more changes.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.messaging.Attachment;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessageCompletionHandler;
import com.jaltatia.clientservices.messaging.MessageDeliveryDetails;
import com.jaltatia.clientservices.messaging.MessageDeliveryDetailsCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError;
import com.jaltatia.clientservices.messaging.MessagingError.ErrorCode;
import com.jaltatia.clientservices.messaging.MessagingException;
import com.jaltatia.clientservices.messaging.MessagingParticipant;
import com.jaltatia.clientservices.messaging.enums.MessageDeliveryState;
import com.jaltatia.clientservices.messaging.enums.MessageImportance;
import com.jaltatia.clientservices.messaging.enums.MessageReadState;
import com.jaltatia.clientservices.messaging.enums.MessageStatus;
import com.jaltatia.clientservices.messaging.enums.MessageType;
import com.jaltatia.clientservices.messaging.enums.MessagingProviderType;
import com.jaltatia.clientservices.messaging.enums.MessagingReasonType;
import com.jaltatia.clientservices.messaging.enums.SensitivityLevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Implements(className = "com.jaltatia.clientservices.messaging.impl.MessageImpl")
public class ShadowMessageImpl {
    @RealObject
    private Object mMessage;
    ShadowConversationImpl mConversation;
    Date mLastModified;
    private String mBody;
    private boolean mRead;
    private boolean mSent;
    private String mProviderMessageId;
    private Date mReceived;
    private List<MessagingParticipant> mRecipients;
    private MessageImportance mImportance;
    private boolean mDoNotForward;
    private Message mInReplyTo;
    private final List<Attachment> mAttachments = new ArrayList<>();

    boolean isSent() {
        return mSent;
    }

    /** Marks a message of the conversation (a sent one) read; a draft has no read state. */
    void markAsRead() {
        if (!mSent || mRead) {
            return;
        }
        mRead = true;
        Engine.callback(mMessage, "onMessagingMessageIsReadStatusChanged", from(boolean.class, true));
        mConversation.readChanged();
    }

    private void answer(MessagingCompletionHandler completionHandler, ErrorCode error) {
        ShadowMessagingServiceImpl.answer(mMessage, completionHandler, error);
    }

    /** Whether a change may be made: only to a draft, and only with valid input (else it fails). */
    private boolean mayChange(MessagingCompletionHandler completionHandler, ErrorCode inputError) {
        ErrorCode error = mSent ? ErrorCode.INVALID_STATE : inputError;
        if (error != null) {
            answer(completionHandler, error);
        }
        return error == null;
    }

    /** A change of the draft: its time is kept and told, and the change answered. */
    private void changed(String callback, Object value, Class<?> type, MessagingCompletionHandler completionHandler) {
        mLastModified = new Date();
        Engine.callback(mMessage, callback, from(type, value));
        Engine.callback(mMessage, "onMessagingMessageLastModifiedDateChanged", from(Date.class, mLastModified));
        answer(completionHandler, null);
    }

    @Implementation
    protected void nativeDelete() {
        Engine.set(mMessage, "mNativeStorage", 0L);
    }

    @Implementation
    protected String nativeGetId() {
        return ShadowMessagingServiceImpl.id(mMessage);
    }

    /** Given by the provider when the message is sent. */
    @Implementation
    protected String nativeGetProviderMessageId() {
        return mProviderMessageId;
    }

    @Implementation
    protected String nativeGetConversationId() {
        return mConversation.id();
    }

    @Implementation
    protected MessagingProviderType nativeGetProviderType() {
        return mConversation.mProviderType;
    }

    /** A message carries its conversation's subject and sensitivity. */
    @Implementation
    protected String nativeGetSubject() {
        return mConversation.nativeGetSubject();
    }

    @Implementation
    protected SensitivityLevel nativeGetSensitivity() {
        return mConversation.sensitivity();
    }

    @Implementation
    protected boolean nativeIsPrivate() {
        return mConversation.nativeIsPrivate();
    }

    @Implementation
    protected int nativeSetBodyAndReportTyping(String newBody, MessagingCompletionHandler completionHandler) {
        boolean tooLong = newBody != null && newBody.length() > ShadowMessagingServiceImpl.MAX_TEXT_LENGTH;
        if (mayChange(completionHandler, tooLong ? ErrorCode.BODY_LENGTH_EXCEEDED : null)) {
            mBody = newBody;
            mConversation.typing((Message) mMessage, newBody != null && !newBody.isEmpty());
            changed("onMessagingMessageBodyChanged", newBody, String.class, completionHandler);
        }
        return 0;
    }

    @Implementation
    protected String nativeGetBody() {
        return mBody;
    }

    @Implementation
    protected void nativeReportTyping(boolean isTyping) {
        if (!mSent) {
            mConversation.typing((Message) mMessage, isTyping);
        }
    }

    @Implementation
    protected MessageImportance nativeGetImportance() {
        return mImportance;
    }

    @Implementation
    protected void nativeSetImportance(MessageImportance messageImportance, MessagingCompletionHandler completionHandler) {
        if (mayChange(completionHandler, null)) {
            mImportance = messageImportance;
            changed("onMessagingMessageImportanceChanged", messageImportance, MessageImportance.class, completionHandler);
        }
    }

    @Implementation
    protected boolean nativeIsDoNotForward() {
        return mDoNotForward;
    }

    @Implementation
    protected void nativeSetDoNotForward(boolean state, MessagingCompletionHandler completionHandler) {
        if (mayChange(completionHandler, null)) {
            mDoNotForward = state;
            changed("onMessagingMessageDoNotForwardStatusChanged", state, boolean.class, completionHandler);
        }
    }

    /** The message this one replies to: one of the conversation's. */
    @Implementation
    protected void nativeSetInReplyTo(Message message, MessagingCompletionHandler completionHandler) {
        if (mayChange(completionHandler, message == null || !mConversation.holds(message) ? ErrorCode.MESSAGE_NOT_FOUND : null)) {
            mInReplyTo = message;
            changed("onMessagingMessageInReplyToChanged", message, Message.class, completionHandler);
        }
    }

    @Implementation
    protected boolean nativeHasInReplyTo() {
        return mInReplyTo != null;
    }

    /** MessageImpl has no callback of its own for it: answered through the caller's handler. */
    @Implementation
    protected void nativeGetInReplyTo(MessageCompletionHandler completionHandler) {
        Message inReplyTo = mInReplyTo;
        if (completionHandler == null) {
            return;
        }
        Engine.post(() -> {
            if (inReplyTo != null) {
                completionHandler.onSuccess(inReplyTo);
            } else {
                completionHandler.onError(new MessagingException(new MessagingError(ErrorCode.MESSAGE_NOT_FOUND)));
            }
        });
    }

    @Implementation
    protected Date nativeGetLastModifiedDate() {
        return mLastModified;
    }

    /** When the message came into its conversation: for one sent here, the time it was sent. */
    @Implementation
    protected Date nativeGetReceivedDate() {
        return mReceived;
    }

    /** The local user composes and sends the messages created here. */
    @Implementation
    protected MessagingParticipant nativeGetFromParticipant() {
        return mConversation.self();
    }

    @Implementation
    protected boolean nativeIsFromMe() {
        return nativeGetFromParticipant().isLocalUser();
    }

    /** Those it was sent to, or for a draft the conversation's participants now. */
    @Implementation
    protected MessagingParticipant[] nativeGetRecipients() {
        List<MessagingParticipant> recipients = mSent ? mRecipients : mConversation.participants();
        return recipients.toArray(new MessagingParticipant[0]);
    }

    // A message the user composes carries text and attachments, not a change of the conversation's participants,
    // and the stand-in keeps every message apart (none is coalesced with another).

    @Implementation
    protected MessagingParticipant[] nativeGetAddedParticipants() {
        return new MessagingParticipant[0];
    }

    @Implementation
    protected MessagingParticipant[] nativeGetRemovedParticipants() {
        return new MessagingParticipant[0];
    }

    @Implementation
    protected boolean nativeIsCoalesced() {
        return false;
    }

    // These enums name no value yet (each type holds only what the code uses), so there is none to report.

    @Implementation
    protected MessageType nativeGetType() {
        return null;
    }

    @Implementation
    protected MessageStatus nativeGetStatus() {
        return null;
    }

    @Implementation
    protected MessagingReasonType nativeGetReason() {
        return null;
    }

    @Implementation
    protected MessageReadState nativeGetReadState() {
        return null;
    }

    @Implementation
    protected MessageDeliveryState nativeGetDeliveryState() {
        return null;
    }

    /** No more than the engine's limit of attachments, and only on a draft. */
    @Implementation
    protected Attachment nativeCreateAttachment() {
        if (mSent || mAttachments.size() >= ShadowMessagingServiceImpl.MAX_ATTACHMENTS_PER_MESSAGE) {
            return null;
        }
        Attachment attachment = (Attachment) ShadowUserImpl.backed(
                Engine.create(ShadowMessagingServiceImpl.IMPL + "AttachmentImpl"));
        ShadowAttachmentImpl shadow = Shadow.extract(attachment);
        shadow.mMessage = (Message) mMessage;
        mAttachments.add(attachment);
        Engine.callback(mMessage, "onMessagingMessageHasAttachmentStatusChanged", from(boolean.class, true));
        return attachment;
    }

    @Implementation
    protected void nativeRemoveAttachment(Attachment attachment, MessagingCompletionHandler completionHandler) {
        if (mayChange(completionHandler, mAttachments.contains(attachment) ? null : ErrorCode.ATTACHMENT_NOT_FOUND)) {
            mAttachments.remove(attachment);
            Engine.callback(mMessage, "onMessagingMessageHasAttachmentStatusChanged", from(boolean.class, !mAttachments.isEmpty()));
            answer(completionHandler, null);
        }
    }

    @Implementation
    protected Attachment[] nativeGetAttachments() {
        return mAttachments.toArray(new Attachment[0]);
    }

    @Implementation
    protected boolean nativeHasAttachment() {
        return !mAttachments.isEmpty();
    }

    @Implementation
    protected boolean nativeHasUnreadAttachment() {
        for (Attachment attachment : mAttachments) {
            if (!((ShadowAttachmentImpl) Shadow.extract(attachment)).mConsumed) {
                return true;
            }
        }
        return false;
    }

    /** A draft with a body or an attachment, in a conversation not left. */
    private ErrorCode sendError() {
        if (mSent || mConversation.isLeft()) {
            return ErrorCode.INVALID_STATE;
        }
        return (mBody == null || mBody.isEmpty()) && mAttachments.isEmpty() ? ErrorCode.EMPTY_MESSAGE : null;
    }

    @Implementation
    protected void nativeSend(MessagingCompletionHandler completionHandler) {
        ErrorCode error = sendError();
        if (error == null) {
            mSent = true;
            // The user's own messages are read.
            mRead = true;
            mReceived = new Date();
            mProviderMessageId = String.valueOf(ShadowClient.newHandle());
            mRecipients = mConversation.participants();
            mConversation.typing((Message) mMessage, false);
            mConversation.messageSent((Message) mMessage);
            Engine.callback(mMessage, "onMessagingMessageCapabilitiesChanged");
        }
        answer(completionHandler, error);
    }

    @Implementation
    protected void nativeMarkAsRead() {
        markAsRead();
    }

    @Implementation
    protected boolean nativeIsRead() {
        return mRead;
    }

    /** The delivery of a sent message; a draft has none. */
    @Implementation
    protected void nativeGetDeliveryDetails(MessageDeliveryDetailsCompletionHandler completionHandler) {
        ClassParameter<?> handler = from(MessageDeliveryDetailsCompletionHandler.class, completionHandler);
        if (mSent) {
            Engine.callback(mMessage, "handleGetDeliveryDetailsSuccess",
                    from(MessageDeliveryDetails.class, Engine.create(MessageDeliveryDetails.class)), handler);
        } else {
            Engine.callback(mMessage, "handleGetDeliveryDetailsError", handler,
                    from(MessagingError.class, new MessagingError(ErrorCode.INVALID_STATE)));
        }
    }

    private Capability capability(boolean allowed) {
        return allowed ? new Capability() : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetUpdateBodyCapability() {
        return capability(!mSent);
    }

    @Implementation
    protected Capability nativeGetUpdateImportanceCapability() {
        return capability(!mSent);
    }

    @Implementation
    protected Capability nativeGetUpdateDoNotForwardCapability() {
        return capability(!mSent);
    }

    @Implementation
    protected Capability nativeGetUpdateInReplyToCapability() {
        return capability(!mSent);
    }

    @Implementation
    protected Capability nativeGetCreateAttachmentCapability() {
        return capability(!mSent && mAttachments.size() < ShadowMessagingServiceImpl.MAX_ATTACHMENTS_PER_MESSAGE);
    }

    @Implementation
    protected Capability nativeGetSendCapability() {
        return capability(sendError() == null);
    }

    @Implementation
    protected Capability nativeGetMarkAsReadCapability() {
        return capability(mSent && !mRead);
    }

    @Implementation
    protected Capability nativeGetRemoveCapability() {
        return capability(mConversation.holds((Message) mMessage));
    }

    @Implementation
    protected Capability nativeGetDeliveryDetailsCapability() {
        return capability(mSent);
    }
}
