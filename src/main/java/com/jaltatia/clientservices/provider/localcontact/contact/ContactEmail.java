package com.jaltatia.clientservices.provider.localcontact.contact;

import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;

/**
 * An email address of a {@link ContactItem}.
 */
class ContactEmail {
    private final String mEmailAddress;
    private final ContactEmailAddressType mType;

    ContactEmail(String emailAddress, ContactEmailAddressType type) {
        mEmailAddress = emailAddress;
        mType = type;
    }
}
