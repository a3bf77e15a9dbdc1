// Stand-in for the native side of AttachmentImpl: the name, MIME type and location given to an attachment,
// kept and reported back to the attachment's listeners and, through the attachment's own handleSuccess, the
// caller's handler.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.jaltatia.clientservices.messaging.impl.AttachmentImpl")
public class ShadowAttachmentImpl {
    @RealObject
    private Object mAttachment;
    Message mMessage;
    private String mName;
    private String mMimeType;
    private String mLocation;

    @Implementation
    protected String nativeGetId() {
        return String.valueOf((long) Engine.get(mAttachment, "mNativeStorage"));
    }

    @Implementation
    protected String nativeGetMessageId() {
        return mMessage.getId();
    }

    @Implementation
    protected String nativeGetName() {
        return mName;
    }

    @Implementation
    protected String nativeGetMimeType() {
        return mMimeType;
    }

    @Implementation
    protected String nativeGetLocation() {
        return mLocation;
    }

    @Implementation
    protected void nativeSetName(String value, MessagingCompletionHandler completionHandler) {
        mName = value;
        changed("onMessagingAttachmentNameChanged", value, completionHandler);
    }

    @Implementation
    protected void nativeSetMimeType(String value, MessagingCompletionHandler completionHandler) {
        mMimeType = value;
        changed("onMessagingAttachmentMimeTypeChanged", value, completionHandler);
    }

    @Implementation
    protected void nativeSetLocation(String value, MessagingCompletionHandler completionHandler) {
        mLocation = value;
        changed("onMessagingAttachmentLocationChanged", value, completionHandler);
    }

    private void changed(String callback, String value, MessagingCompletionHandler completionHandler) {
        Engine.callback(mAttachment, callback, from(String.class, value));
        Engine.callback(mAttachment, "handleSuccess", from(MessagingCompletionHandler.class, completionHandler));
    }
}
