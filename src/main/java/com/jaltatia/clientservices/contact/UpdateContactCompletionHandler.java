package com.jaltatia.clientservices.contact;

/**
 * Reports the result of {@link ContactService#updateContact}, with the contact that was updated.
 */
public interface UpdateContactCompletionHandler {

    void onSuccess(Contact contact);

    void onError(ContactError error);
}
