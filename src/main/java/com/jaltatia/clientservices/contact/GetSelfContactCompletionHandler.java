package com.jaltatia.clientservices.contact;

/**
 * Reports the result of {@link ContactService#getSelfContact}, with the user's own contact.
 */
public interface GetSelfContactCompletionHandler {

    void onSuccess(Contact contact);

    void onError(ContactError error);
}
