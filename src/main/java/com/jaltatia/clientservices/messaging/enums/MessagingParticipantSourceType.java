package com.jaltatia.clientservices.messaging.enums;

/**
 * Source of a {@link com.jaltatia.clientservices.messaging.MessagingParticipant}'s data.
 */
public enum MessagingParticipantSourceType {
}
