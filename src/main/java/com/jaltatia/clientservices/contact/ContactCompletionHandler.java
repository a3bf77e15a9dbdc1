package com.jaltatia.clientservices.contact;

/**
 * Reports the result of an asynchronous contact operation.
 */
public interface ContactCompletionHandler {

    void onSuccess();

    void onError(ContactError error);
}
