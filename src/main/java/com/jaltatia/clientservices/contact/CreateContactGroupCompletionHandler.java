package com.jaltatia.clientservices.contact;

/**
 * Reports the result of {@link ContactService#createContactGroup}, with the group that was created.
 */
public interface CreateContactGroupCompletionHandler {

    void onSuccess(ContactGroup contactGroup);

    void onError(ContactError error);
}
