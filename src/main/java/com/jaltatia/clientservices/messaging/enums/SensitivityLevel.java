package com.jaltatia.clientservices.messaging.enums;

/**
 * Sensitivity of a conversation or message.
 */
public enum SensitivityLevel {
}
