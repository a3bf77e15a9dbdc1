package com.jaltatia.clientservices.messaging.enums;

/**
 * Status of a {@link com.jaltatia.clientservices.messaging.Conversation}.
 */
public enum ConversationStatus {
}
