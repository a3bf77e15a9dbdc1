package com.jaltatia.clientservices.call.feature;

/**
 * Failure of an autodial update, with the error that caused it.
 */
public class UpdateAutodialException extends Exception {

    private final AutodialError mError;

    public UpdateAutodialException(String message, AutodialError error) {
        super(message);
        mError = error;
    }
}
