package com.jaltatia.clientservices.contact;

/**
 * A contact search, as given to {@link ContactService#searchContacts(com.jaltatia.clientservices.common.DataRetrievalWatcher, ContactSearchRequest)}.
 */
public class ContactSearchRequest {
}
