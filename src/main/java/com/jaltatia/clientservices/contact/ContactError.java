package com.jaltatia.clientservices.contact;

/**
 * Error reported by a failed contact operation or contact provider.
 */
public enum ContactError {
    NOT_FOUND
}
