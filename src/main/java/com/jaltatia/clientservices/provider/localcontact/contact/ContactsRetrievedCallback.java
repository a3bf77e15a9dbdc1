package com.jaltatia.clientservices.provider.localcontact.contact;

import java.util.List;

/**
 * Callback of a {@link ContactRetrieverAsyncTask}: receives the contacts it has loaded.
 */
interface ContactsRetrievedCallback {
    /**
     * Called on the task's background thread, once per chunk of contacts.
     *
     * @param contacts the contacts loaded.
     */
    void onContactsRetrieved(List<ContactItem> contacts);
}
