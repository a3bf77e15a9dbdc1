package com.jaltatia.clientservices.messaging.enums;

/**
 * Delivery state of a sent {@link com.jaltatia.clientservices.messaging.Message}.
 */
public enum MessageDeliveryState {
}
