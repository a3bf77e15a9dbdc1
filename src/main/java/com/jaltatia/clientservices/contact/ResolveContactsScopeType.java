package com.jaltatia.clientservices.contact;

/**
 * The fields that resolving contacts matches.
 */
public enum ResolveContactsScopeType {
}
