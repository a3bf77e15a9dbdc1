package com.jaltatia.clientservices.messaging.enums;

/**
 * Read state of a sent {@link com.jaltatia.clientservices.messaging.Message}.
 */
public enum MessageReadState {
}
