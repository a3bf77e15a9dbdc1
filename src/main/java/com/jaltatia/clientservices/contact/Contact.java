/*
 * Extends the shared contact fields with presence, update listeners and multi-valued fields.
 * Presence is started and stopped asynchronously, with results reported through a
 * PresenceCompletionHandler. Presence listeners are added and removed here, and the current value
 * is read through getPresence.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressFieldList;
import com.jaltatia.clientservices.contact.fields.ContactIMAddressFieldList;
import com.jaltatia.clientservices.contact.fields.ContactPhoneFieldList;
import com.jaltatia.clientservices.contact.fields.ContactStringField;
import com.jaltatia.clientservices.contact.fields.ContactStringFieldList;
import com.jaltatia.clientservices.presence.Presence;
import com.jaltatia.clientservices.presence.PresenceCompletionHandler;
import com.jaltatia.clientservices.presence.PresenceSubscriptionListener;

/**
 * A contact whose data lives in the engine, with its presence and its update events.
 */
public interface Contact extends BaseContact {

    void startPresence(AccessControlBehavior acb, PresenceCompletionHandler handler);
    void stopPresence(PresenceCompletionHandler handler);
    void addPresenceListener(PresenceSubscriptionListener presenceSubscriptionListener);
    void removePresenceListener(PresenceSubscriptionListener presenceSubscriptionListener);
    Presence getPresence();
    void addContactListener(ContactListener contactListener);
    void removeContactListener(ContactListener contactListener);
    /**
     * Unlike the single fields of BaseContact, these getters return list types;
     * ContactEmailAddressFieldList is an ArrayList of ContactEmailAddressField, so ordinary list
     * calls apply to it.
     */
    ContactEmailAddressFieldList getEmailAddresses();
    ContactPhoneFieldList getPhoneNumbers();
    ContactIMAddressFieldList getIMAddresses();
    ContactStringFieldList getCustom1();
    ContactStringFieldList getCustom2();
    ContactStringFieldList getCustom3();
    ContactStringField getIMAttributeValue();
    /**
     * Each of these three returns a Capability object rather than a boolean, one each for
     * updating, deleting and adding this contact to a group.
     */
    Capability getUpdateContactCapability();
    Capability getDeleteContactCapability();
    Capability getAddToGroupCapability();
}
