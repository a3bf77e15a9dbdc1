package com.jaltatia.clientservices.messaging.enums;

/**
 * Status of an {@link com.jaltatia.clientservices.messaging.Attachment}.
 */
public enum AttachmentStatus {
    DRAFT_ERROR
}
