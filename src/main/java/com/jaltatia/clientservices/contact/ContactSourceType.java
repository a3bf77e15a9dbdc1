package com.jaltatia.clientservices.contact;

/**
 * A source of contacts: where contacts are retrieved from.
 */
public enum ContactSourceType {
}
