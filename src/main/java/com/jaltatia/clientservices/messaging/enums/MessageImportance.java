package com.jaltatia.clientservices.messaging.enums;

/**
 * Importance of a {@link com.jaltatia.clientservices.messaging.Message}.
 */
public enum MessageImportance {
}
