package com.jaltatia.clientservices.call.feature;

/**
 * Failure of a feature label update, with the error that caused it.
 */
public class UpdateFeatureLabelException extends Exception {

    private final FeatureLabelError mError;

    public UpdateFeatureLabelException(String message, FeatureLabelError error) {
        super(message);
        mError = error;
    }
}
