// Stand-in for the native side of MessageImpl: deletion (the handle is cleared), the body, attachments
// created for the message, sending into its conversation, and the read status. A body change and a send are
// answered through the message's own handleSuccess.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.messaging.Attachment;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.jaltatia.clientservices.messaging.impl.MessageImpl")
public class ShadowMessageImpl {
    @RealObject
    private Object mMessage;
    ShadowConversationImpl mConversation;
    private String mBody;
    private boolean mRead;
    private final List<Attachment> mAttachments = new ArrayList<>();

    void markAsRead() {
        mRead = true;
        Engine.callback(mMessage, "onMessagingMessageIsReadStatusChanged", from(boolean.class, true));
    }

    @Implementation
    protected void nativeDelete() {
        Engine.set(mMessage, "mNativeStorage", 0L);
    }

    @Implementation
    protected String nativeGetId() {
        return String.valueOf((long) Engine.get(mMessage, "mNativeStorage"));
    }

    @Implementation
    protected int nativeSetBodyAndReportTyping(String newBody, MessagingCompletionHandler completionHandler) {
        mBody = newBody;
        Engine.callback(mMessage, "onMessagingMessageBodyChanged", from(String.class, newBody));
        Engine.callback(mMessage, "handleSuccess", from(MessagingCompletionHandler.class, completionHandler));
        return 0;
    }

    @Implementation
    protected String nativeGetBody() {
        return mBody;
    }

    @Implementation
    protected Attachment nativeCreateAttachment() {
        Attachment attachment = (Attachment) ShadowUserImpl.backed(
                Engine.create(ShadowMessagingServiceImpl.IMPL + "AttachmentImpl"));
        ShadowAttachmentImpl shadow = Shadow.extract(attachment);
        shadow.mMessage = (Message) mMessage;
        mAttachments.add(attachment);
        Engine.callback(mMessage, "onMessagingMessageHasAttachmentStatusChanged", from(boolean.class, true));
        return attachment;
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
    protected void nativeSend(MessagingCompletionHandler completionHandler) {
        mConversation.messageSent((Message) mMessage);
        Engine.callback(mMessage, "handleSuccess", from(MessagingCompletionHandler.class, completionHandler));
    }

    @Implementation
    protected void nativeMarkAsRead() {
        markAsRead();
    }

    @Implementation
    protected boolean nativeIsRead() {
        return mRead;
    }
}
