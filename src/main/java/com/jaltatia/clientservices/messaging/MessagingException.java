package com.jaltatia.clientservices.messaging;

/**
 * Failure of a messaging operation, carrying the {@link MessagingError}.
 */
public class MessagingException extends Exception {

    private final MessagingError mError;

    public MessagingException(MessagingError error) {
        mError = error;
    }

    public MessagingError getError() {
        return mError;
    }
}
