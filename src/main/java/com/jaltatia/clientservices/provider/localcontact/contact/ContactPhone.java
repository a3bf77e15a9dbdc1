package com.jaltatia.clientservices.provider.localcontact.contact;

import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;

/**
 * A phone number of a {@link ContactItem}.
 */
class ContactPhone {
    private final String mPhoneNumber;
    private final ContactPhoneNumberType mType;
    /**
     * The label that the user gave a number of custom type.
     */
    private final String mLabel;

    ContactPhone(String phoneNumber, ContactPhoneNumberType type, String label) {
        mPhoneNumber = phoneNumber;
        mType = type;
        mLabel = label;
    }
}
