package com.jaltatia.clientservices.contact;

/**
 * The fields a contact search matches.
 */
public enum ContactSearchScopeType {
    ALL
}
