package com.jaltatia.clientservices.call.feature;

/**
 * Reports the result of an autodial update.
 */
public interface UpdateAutodialCompletionHandler {

    void onSuccess();

    void onError(UpdateAutodialException e);
}
