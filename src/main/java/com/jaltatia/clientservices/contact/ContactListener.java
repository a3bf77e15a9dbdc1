package com.jaltatia.clientservices.contact;

/**
 * Receives the updates of a {@link Contact}.
 */
public interface ContactListener {

    void onContactUpdated(Contact contact);
}
