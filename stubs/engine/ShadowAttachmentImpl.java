// Stand-in for the native side of AttachmentImpl: the name, MIME type, location, thumbnail and generated-content
// marks given to a draft's attachment, kept and reported back to the attachment's listeners and, through the
// attachment's own handleSuccess/handleError, the caller's handler; the size of its file; its download (a copy
// of the file to the destination given) and its consumption, which marks it viewed.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.messaging.AsynchDataProgress;
import com.jaltatia.clientservices.messaging.Message;
import com.jaltatia.clientservices.messaging.MessagingCompletionHandler;
import com.jaltatia.clientservices.messaging.MessagingError.ErrorCode;
import com.jaltatia.clientservices.messaging.enums.AttachmentStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@Implements(className = "com.jaltatia.clientservices.messaging.impl.AttachmentImpl")
public class ShadowAttachmentImpl {
    @RealObject
    private Object mAttachment;
    Message mMessage;
    boolean mConsumed;
    String mDownloaded;
    private String mName;
    private String mMimeType;
    private String mLocation;
    private boolean mThumbnail;
    private boolean mGeneratedContent;

    private boolean isDraft() {
        return !((ShadowMessageImpl) Shadow.extract(mMessage)).isSent();
    }

    /** The file on the device: the one downloaded, else the one attached. */
    private File file() {
        String path = mDownloaded != null ? mDownloaded : mLocation;
        return path == null ? null : new File(path);
    }

    /** Images and videos have thumbnails. */
    private boolean hasVisualType() {
        return mMimeType != null && (mMimeType.startsWith("image/") || mMimeType.startsWith("video/"));
    }

    @Implementation
    protected String nativeGetId() {
        return ShadowMessagingServiceImpl.id(mAttachment);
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
    protected boolean nativeIsThumbnail() {
        return mThumbnail;
    }

    @Implementation
    protected boolean nativeIsGeneratedContent() {
        return mGeneratedContent;
    }

    @Implementation
    protected long nativeGetSize() {
        File file = file();
        return file != null && file.isFile() ? file.length() : -1;
    }

    /** The stand-in reads no media, so the duration is unknown. */
    @Implementation
    protected int nativeGetDuration() {
        return -1;
    }

    /** A draft whose location names no file is in error; AttachmentStatus names no other status yet. */
    @Implementation
    protected AttachmentStatus nativeGetStatus() {
        File file = file();
        return isDraft() && (file == null || !file.isFile()) ? AttachmentStatus.DRAFT_ERROR : null;
    }

    @Implementation
    protected void nativeSetName(String value, MessagingCompletionHandler completionHandler) {
        if (mayChange(completionHandler, null)) {
            mName = value;
            tell("onMessagingAttachmentNameChanged", String.class, value, completionHandler);
        }
    }

    @Implementation
    protected void nativeSetMimeType(String value, MessagingCompletionHandler completionHandler) {
        if (mayChange(completionHandler, null)) {
            mMimeType = value;
            tell("onMessagingAttachmentMimeTypeChanged", String.class, value, completionHandler);
        }
    }

    @Implementation
    protected void nativeSetLocation(String value, MessagingCompletionHandler completionHandler) {
        if (mayChange(completionHandler, null)) {
            mLocation = value;
            tell("onMessagingAttachmentLocationChanged", String.class, value, completionHandler);
        }
    }

    @Implementation
    protected void nativeSetThumbnail(boolean value, MessagingCompletionHandler completionHandler) {
        ErrorCode typeError = value && !hasVisualType() ? ErrorCode.UNSUPPORTED_MEDIA_TYPE_FOR_ATTACHMENT_THUMBNAIL : null;
        if (mayChange(completionHandler, typeError)) {
            mThumbnail = value;
            tell("onMessagingAttachmentThumbnailChanged", boolean.class, value, completionHandler);
        }
    }

    @Implementation
    protected void nativeSetGeneratedContent(boolean value, MessagingCompletionHandler completionHandler) {
        if (mayChange(completionHandler, null)) {
            mGeneratedContent = value;
            tell("onMessagingAttachmentGeneratedContentChanged", boolean.class, value, completionHandler);
        }
    }

    /** Whether a change may be made: only to a draft's attachment, and only with valid input (else it fails). */
    private boolean mayChange(MessagingCompletionHandler completionHandler, ErrorCode inputError) {
        ErrorCode error = isDraft() ? inputError : ErrorCode.INVALID_STATE;
        if (error != null) {
            ShadowMessagingServiceImpl.answer(mAttachment, completionHandler, error);
        }
        return error == null;
    }

    private <T> void tell(String callback, Class<T> type, T value, MessagingCompletionHandler completionHandler) {
        Engine.callback(mAttachment, callback, from(type, value));
        ShadowMessagingServiceImpl.answer(mAttachment, completionHandler, null);
    }

    /** Copies the attachment's file to the destination; fails where there is none or the destination cannot be written. */
    @Implementation
    protected AsynchDataProgress nativeDownload(String destinationFilepath, MessagingCompletionHandler completionHandler) {
        File file = file();
        ErrorCode error = null;
        if (file == null || !file.isFile()) {
            error = ErrorCode.ATTACHMENT_NOT_FOUND;
        } else if (destinationFilepath == null || destinationFilepath.isEmpty()) {
            error = ErrorCode.FAILED_TO_OPEN_DESTINATION_FILE;
        } else {
            try {
                Files.copy(file.toPath(), new File(destinationFilepath).toPath(), StandardCopyOption.REPLACE_EXISTING);
                mDownloaded = destinationFilepath;
            } catch (IOException e) {
                error = ErrorCode.FAILED_TO_OPEN_DESTINATION_FILE;
            }
        }
        ShadowMessagingServiceImpl.answer(mAttachment, completionHandler, error);
        return error == null ? Engine.create(AsynchDataProgress.class) : null;
    }

    /** The file to open, which marks the attachment viewed. */
    @Implementation
    protected String nativeConsume() {
        File file = file();
        if (file == null) {
            return null;
        }
        mConsumed = true;
        return file.getPath();
    }

    private Capability capability(boolean allowed) {
        return allowed ? new Capability() : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability nativeGetUpdateNameCapability() {
        return capability(isDraft());
    }

    @Implementation
    protected Capability nativeGetUpdateMimeTypeCapability() {
        return capability(isDraft());
    }

    @Implementation
    protected Capability nativeGetUpdateLocationCapability() {
        return capability(isDraft());
    }

    @Implementation
    protected Capability nativeGetUpdateGeneratedContentCapability() {
        return capability(isDraft());
    }

    @Implementation
    protected Capability nativeGetUpdateThumbnailCapability() {
        return capability(isDraft() && hasVisualType());
    }

    @Implementation
    protected Capability nativeGetRemoveCapability() {
        return capability(isDraft());
    }

    @Implementation
    protected Capability nativeGetDownloadCapability() {
        File file = file();
        return capability(file != null && file.isFile());
    }

    @Implementation
    protected Capability nativeGetConsumeCapability() {
        return capability(file() != null);
    }
}
