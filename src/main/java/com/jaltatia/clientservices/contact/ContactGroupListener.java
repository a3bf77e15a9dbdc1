package com.jaltatia.clientservices.contact;

import java.util.List;

/**
 * Receives the membership changes of a {@link ContactGroup}.
 */
public interface ContactGroupListener {

    void onContactsAdded(ContactGroup contactGroup, List<Contact> contacts);

    void onContactsRemoved(ContactGroup contactGroup, List<Contact> contacts);
}
