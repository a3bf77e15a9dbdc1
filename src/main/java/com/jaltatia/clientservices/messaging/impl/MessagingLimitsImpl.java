package com.jaltatia.clientservices.messaging.impl;

import com.jaltatia.clientservices.messaging.MessagingLimits;

/**
 * Value object holding the messaging limits. Equality, hash and text form all cover the same eight
 * fields, so a new field must be added to equals, hashCode and toString together.
 */
class MessagingLimitsImpl implements MessagingLimits {
    private int mMaxAudioSize;
    private int mMaxImageSize;
    private int mMaxGenericAttachmentSize;
    private int mMaxTextLength;
    private int mMaxVideoSize;
    private int mMaxNumberOfAttachmentsPerMessage;
    private int mMaxConversationSubjectLength;
    private boolean mIsRichContentAllowed;

    /**
     * Gets maximum allowed audio attachment file size in bytes.
     *
     * @return Maximum allowed audio attachment file size in bytes.
     */
    @Override
    public int getMaxAudioSize() {
        return mMaxAudioSize;
    }

    /**
     * Gets maximum allowed image attachment file size in bytes.
     *
     * @return Maximum allowed image attachment file size in bytes.
     */
    @Override
    public int getMaxImageSize() {
        return mMaxImageSize;
    }

    /**
     * Gets maximum allowed generic attachment file size in bytes.
     *
     * @return Maximum allowed generic attachment file size in bytes.
     */
    @Override
    public int getMaxGenericAttachmentSize() {
        return mMaxGenericAttachmentSize;
    }

    /**
     * Gets maximum allowed message text length
     *
     * @return Maximum allowed message text length
     */
    @Override
    public int getMaxTextLength() {
        return mMaxTextLength;
    }

    /**
     * Gets maximum allowed video attachment file size in bytes.
     *
     * @return Maximum allowed video attachment file size in bytes.
     */
    @Override
    public int getMaxVideoSize() {
        return mMaxVideoSize;
    }

    /**
     * Gets maximum allowed attachments per message.
     *
     * @return maximum allowed attachments per message.
     */
    @Override
    public int getMaxNumberOfAttachmentsPerMessage() {
        return mMaxNumberOfAttachmentsPerMessage;
    }

    /**
     * Gets maximum allowed conversation subject length.
     *
     * @return maximum allowed conversation subject length.
     */
    @Override
    public int getMaxConversationSubjectLength() {
        return mMaxConversationSubjectLength;
    }

    /**
     * Is rich content supported, like images and atachments
     *
     * @return Whether  rich content is supported
     */
    @Override
    public boolean isRichContentAllowed() {
        return mIsRichContentAllowed;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        // Comparing classes rather than using instanceof means a subclass instance never equals a
        // MessagingLimitsImpl with the same values, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass())
            return false;

        MessagingLimitsImpl that = (MessagingLimitsImpl) obj;

        if (mMaxAudioSize != that.mMaxAudioSize)
            return false;

        if (mMaxImageSize != that.mMaxImageSize)
            return false;

        if (mMaxGenericAttachmentSize != that.mMaxGenericAttachmentSize)
            return false;

        if (mMaxTextLength != that.mMaxTextLength)
            return false;

        if (mMaxVideoSize != that.mMaxVideoSize)
            return false;

        if (mMaxNumberOfAttachmentsPerMessage != that.mMaxNumberOfAttachmentsPerMessage)
            return false;

        if (mMaxConversationSubjectLength != that.mMaxConversationSubjectLength)
            return false;

        if (mIsRichContentAllowed != that.mIsRichContentAllowed)
            return false;

        return true;
    }

    /**
     * Uses the same fields as equals, so equal objects always hash alike. Overflow wraps silently,
     * which is fine for a hash. Example: all sizes 0 and rich content allowed gives 31 * 0 + 1 =
     * 1.
     */
    @Override
    public int hashCode() {
        int result = mMaxAudioSize;
        result = 31 * result + mMaxImageSize;
        result = 31 * result + mMaxGenericAttachmentSize;
        result = 31 * result + mMaxTextLength;
        result = 31 * result + mMaxVideoSize;
        result = 31 * result + mMaxNumberOfAttachmentsPerMessage;
        result = 31 * result + mMaxConversationSubjectLength;
        // The boolean counts as 1 or 0 in the hash.
        result = 31 * result + (mIsRichContentAllowed ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Shows every limit, with names matching the getters, for logging.
        return "MessagingLimitsImpl{" +
            "maxAudioSize=" + mMaxAudioSize +
            ", maxImageSize=" + mMaxImageSize +
            ", maxGenericAttachmentSize=" + mMaxGenericAttachmentSize +
            ", maxTextLength=" + mMaxTextLength +
            ", maxVideoSize=" + mMaxVideoSize +
            ", maxNumberOfAttachmentsPerMessage=" + mMaxNumberOfAttachmentsPerMessage +
            ", maxConversationSubjectLength=" + mMaxConversationSubjectLength +
            ", isRichContentAllowed=" + mIsRichContentAllowed +
            '}';
    }
}
