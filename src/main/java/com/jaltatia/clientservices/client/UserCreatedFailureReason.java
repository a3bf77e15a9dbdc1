package com.jaltatia.clientservices.client;

/**
 * The reason why a user could not be created.
 */
public enum UserCreatedFailureReason {
    /**
     * The client is not in a state that allows creating a user.
     */
    INVALID_STATE,
    /**
     * An internal error occurred.
     */
    INTERNAL_ERROR
}
