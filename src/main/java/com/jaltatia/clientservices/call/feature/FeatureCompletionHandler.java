package com.jaltatia.clientservices.call.feature;

/**
 * Reports the result of an asynchronous feature operation.
 */
public interface FeatureCompletionHandler {

    void onSuccess();

    void onError(FeatureException e);
}
