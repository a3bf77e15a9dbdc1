package com.jaltatia.clientservices.call;

/**
 * Failure of a chat operation, with the error that caused it.
 */
public class ChatException extends Exception {

    private final ChatError mError;

    public ChatException(String message, ChatError error) {
        super(message);
        mError = error;
    }
}
