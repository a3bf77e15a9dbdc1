package com.jaltatia.clientservices.contact.fields;

/**
 * The type of a contact's email address.
 */
public enum ContactEmailAddressType {
    HOME,
    MOBILE,
    OTHER,
    WORK,
    CUSTOM
}
