package com.jaltatia.clientservices.call.feature;

/**
 * Reports the result of setting a personalized feature label.
 */
public interface FeatureLabelCompletionHandler {

    void onSuccess();

    void onError(UpdateFeatureLabelException e);
}
