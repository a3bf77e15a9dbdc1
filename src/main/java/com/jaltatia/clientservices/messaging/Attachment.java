/*
 * Describes the operations on a message attachment. Read accessors return its fields. Setters
 * report their outcome through a MessagingCompletionHandler rather than a return value. A download
 * also returns an AsynchDataProgress. Capability getters are named after the update, download,
 * consume and remove operations, and changes reach listeners added with addListener.
 */
package com.jaltatia.clientservices.messaging;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.messaging.enums.AttachmentStatus;

/**
 * An attachment of a message.
 */
public interface Attachment {

    void addListener(AttachmentListener listener);

    void removeListener(AttachmentListener listener);

    String getId();

    String getMessageId();

    String getName();

    String getMimeType();

    boolean isThumbnail();

    int getDuration();

    long getSize();

    String getLocation();

    AttachmentStatus getStatus();

    boolean isGeneratedContent();

    String getLocationForConsumption();

    String consume();

    void setName(String name, MessagingCompletionHandler completionHandler);

    void setThumbnail(boolean isThumbnail, MessagingCompletionHandler completionHandler);

    void setGeneratedContent(boolean isGeneratedContent,
            MessagingCompletionHandler completionHandler);

    void setLocation(String location, MessagingCompletionHandler completionHandler);

    void setMimeType(String mimeType, MessagingCompletionHandler messagingCompletionHandler);

    /**
     * Returns an AsynchDataProgress and also takes a completion handler, so progress and the final
     * result reach the caller by separate paths.
     */
    AsynchDataProgress download(String destinationFilepath,
            MessagingCompletionHandler completionHandler);

    Capability getUpdateNameCapability();

    Capability getUpdateThumbnailCapability();

    Capability getUpdateGeneratedContentCapability();

    Capability getUpdateLocationCapability();

    Capability getUpdateMimeTypeCapability();

    Capability getDownloadCapability();

    Capability getConsumeCapability();

    Capability getRemoveCapability();
}
