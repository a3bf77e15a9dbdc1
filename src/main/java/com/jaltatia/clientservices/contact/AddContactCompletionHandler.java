package com.jaltatia.clientservices.contact;

/**
 * Reports the result of {@link ContactService#addContact}, with the contact that was added.
 */
public interface AddContactCompletionHandler {

    void onSuccess(Contact contact);

    void onError(ContactError error);
}
