package com.jaltatia.clientservices.contact;

/**
 * Where a contact search looks.
 */
public enum ContactSearchLocationType {
    LOCAL
}
