package com.jaltatia.clientservices.presence;

import com.jaltatia.clientservices.contact.Contact;

/**
 * Receives the presence updates of a {@link Contact} whose presence is watched.
 */
public interface PresenceSubscriptionListener {

    void onPresenceUpdated(Contact contact, Presence presence);
}
