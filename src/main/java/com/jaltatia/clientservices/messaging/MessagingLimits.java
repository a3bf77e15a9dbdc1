package com.jaltatia.clientservices.messaging;

/**
 * The limits of a messaging service or provider: attachment sizes, text and subject lengths.
 */
public interface MessagingLimits {

    int getMaxAudioSize();

    int getMaxImageSize();

    int getMaxGenericAttachmentSize();

    int getMaxTextLength();

    int getMaxVideoSize();

    int getMaxNumberOfAttachmentsPerMessage();

    int getMaxConversationSubjectLength();

    boolean isRichContentAllowed();
}
