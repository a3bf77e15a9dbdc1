package com.jaltatia.clientservices.messaging.enums;

/**
 * How the messaging service refreshes its data.
 */
public enum RefreshType {
}
