package com.jaltatia.clientservices.messaging.enums;

/**
 * Type of a {@link com.jaltatia.clientservices.messaging.Message}.
 */
public enum MessageType {
}
