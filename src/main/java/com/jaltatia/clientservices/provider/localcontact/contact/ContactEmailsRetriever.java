/*
 * Reads each contact's email rows through the shared Data query and adds them to the matching
 * ContactItem. For each row, the Android email type number becomes a ContactEmailAddressType, and
 * the address from Email.DATA is wrapped in a ContactEmail.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;

import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;

/**
 * Implementation of {@code ContactDataRetriever} for retrieving Emails of {@code LocalContact}s
 */
class ContactEmailsRetriever extends ContactDataRetriever {
    private final static String TAG = ContactEmailsRetriever.class.getSimpleName();

    ContactEmailsRetriever(Context context) {
        // Registering only the Email MIME type makes the inherited query return email rows alone.
        super(context, new String[]{Email.CONTENT_ITEM_TYPE});
    }

    @Override
    protected void setContactFields(ContactItem currentContact, final Cursor currentCursor) {
        // compute the email type
        ContactEmailAddressType emailType = null;
        int emailLocalTypeInt = currentCursor.getInt(currentCursor.getColumnIndex(Email.TYPE));
        switch(emailLocalTypeInt) {
            case Email.TYPE_HOME:
                emailType = ContactEmailAddressType.HOME;
                break;
            case Email.TYPE_MOBILE:
                emailType = ContactEmailAddressType.MOBILE;
                break;
            case Email.TYPE_OTHER:
                emailType = ContactEmailAddressType.OTHER;
                break;
            case Email.TYPE_WORK:
                emailType = ContactEmailAddressType.WORK;
                break;
            // Custom types and any type number not listed here become CUSTOM.
            case Email.TYPE_CUSTOM:
            default:
                emailType = ContactEmailAddressType.CUSTOM;
        }

        // get the email address
        String emailAddress =
                currentCursor.getString(currentCursor.getColumnIndex(Email.DATA));
        ContactEmail contactEmail = new ContactEmail(emailAddress, emailType);
        // Each row appends a new entry, so a contact with several email rows gets several
        // addresses in cursor order, and duplicates are kept.
        currentContact.addEmailAddress(contactEmail);
    }
}
