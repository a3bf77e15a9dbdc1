package com.jaltatia.clientservices.contact;

/**
 * The provider that a single contact field came from.
 */
public enum ContactProviderSourceType {
    OTHER
}
