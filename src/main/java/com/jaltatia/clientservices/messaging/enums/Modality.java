package com.jaltatia.clientservices.messaging.enums;

/**
 * A modality that a {@link com.jaltatia.clientservices.messaging.MessagingParticipant}
 * supports.
 */
public enum Modality {
}
