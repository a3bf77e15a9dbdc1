package com.jaltatia.clientservices.messaging.enums;

/**
 * Reason given with a {@link com.jaltatia.clientservices.messaging.Message}.
 */
public enum MessagingReasonType {
}
