package com.jaltatia.clientservices.messaging.enums;

/**
 * Status of a {@link com.jaltatia.clientservices.messaging.Message}.
 */
public enum MessageStatus {
}
