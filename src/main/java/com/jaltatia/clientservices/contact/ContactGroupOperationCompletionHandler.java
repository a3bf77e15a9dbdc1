package com.jaltatia.clientservices.contact;

/**
 * Reports the result of an asynchronous operation on a {@link ContactGroup}.
 */
public interface ContactGroupOperationCompletionHandler {

    void onSuccess();

    void onError(ContactError error);
}
