package com.jaltatia.clientservices.call;

/**
 * Reports the result of an asynchronous call operation.
 */
public interface CallCompletionHandler {

    void onSuccess();

    void onError(CallException e);
}
