package com.jaltatia.clientservices.calllog;

/**
 * Reports the result of an asynchronous call log operation.
 */
public interface CallLogCompletionHandler {

    void onSuccess();

    void onError();
}
