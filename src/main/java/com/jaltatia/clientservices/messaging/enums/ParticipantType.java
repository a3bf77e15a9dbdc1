package com.jaltatia.clientservices.messaging.enums;

/**
 * Type of a {@link com.jaltatia.clientservices.messaging.MessagingParticipant}.
 */
public enum ParticipantType {
}
