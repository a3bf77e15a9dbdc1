package com.jaltatia.clientservices.messaging.enums;

/**
 * Type of a {@link com.jaltatia.clientservices.messaging.Conversation}.
 */
public enum ConversationType {
}
