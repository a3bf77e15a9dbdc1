package com.jaltatia.clientservices.call;

/**
 * Error reported when a chat message could not be sent.
 */
public enum ChatError {
    FAILED
}
