package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.messaging.enums.AttachmentStatus;

/**
 * Receives the events of an {@link Attachment}. The application implements it and registers it
 * with {@link Attachment#addListener(AttachmentListener)}.
 */
public interface AttachmentListener {

    void onAttachmentNameChanged(Attachment attachment, String name);

    void onAttachmentThumbnailChanged(Attachment attachment, boolean isThumbnail);

    void onAttachmentGeneratedContentChanged(Attachment attachment, boolean isGeneratedContent);

    void onAttachmentLocationChanged(Attachment attachment, String location);

    void onAttachmentMimeTypeChanged(Attachment attachment, String mimeType);

    void onAttachmentStatusChanged(Attachment attachment, AttachmentStatus status);

    void onAttachmentCapabilitiesChanged(Attachment attachment);
}
