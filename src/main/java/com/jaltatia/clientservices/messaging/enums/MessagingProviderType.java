package com.jaltatia.clientservices.messaging.enums;

/**
 * A messaging provider behind the messaging service.
 */
public enum MessagingProviderType {
}
