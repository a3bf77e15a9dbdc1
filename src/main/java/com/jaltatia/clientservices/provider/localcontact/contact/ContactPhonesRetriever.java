package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;

/**
 * Implementation of {@code ContactDataRetriever} for retrieving Phones of {@code LocalContact}s
 */
class ContactPhonesRetriever extends ContactDataRetriever {

    ContactPhonesRetriever(Context context) {
        super(context, new String[]{Phone.CONTENT_ITEM_TYPE});
    }

    @Override
    protected void setContactFields(ContactItem currentContact, final Cursor currentCursor) {
        // compute the phone type
        ContactPhoneNumberType phoneType;
        switch(currentCursor.getInt(currentCursor.getColumnIndex(Phone.TYPE))) {
            case Phone.TYPE_HOME:
                phoneType = ContactPhoneNumberType.HOME;
                break;
            case Phone.TYPE_MOBILE:
                phoneType = ContactPhoneNumberType.MOBILE;
                break;
            case Phone.TYPE_OTHER:
                phoneType = ContactPhoneNumberType.OTHER;
                break;
            case Phone.TYPE_WORK:
                phoneType = ContactPhoneNumberType.WORK;
                break;
            // As for emails, the other type codes count as custom ones, with their label.
            case Phone.TYPE_CUSTOM:
            default:
                phoneType = ContactPhoneNumberType.CUSTOM;
        }

        String phoneNumber = currentCursor.getString(currentCursor.getColumnIndex(Phone.NUMBER));
        String label = currentCursor.getString(currentCursor.getColumnIndex(Phone.LABEL));
        currentContact.addPhoneNumber(new ContactPhone(phoneNumber, phoneType, label));
    }
}
