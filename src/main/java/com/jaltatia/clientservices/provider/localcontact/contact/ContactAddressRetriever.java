package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

/**
 * Implementation of {@code ContactDataRetriever} for retrieving the postal addresses of
 * {@code LocalContact}s
 */
class ContactAddressRetriever extends ContactDataRetriever {

    ContactAddressRetriever(Context context) {
        super(context, new String[]{StructuredPostal.CONTENT_ITEM_TYPE});
    }

    @Override
    protected void setContactFields(ContactItem currentContact, final Cursor currentCursor) {
        currentContact.setStreetAddress(currentCursor.getString(currentCursor.getColumnIndex(StructuredPostal.STREET)));
        currentContact.setCity(currentCursor.getString(currentCursor.getColumnIndex(StructuredPostal.CITY)));
        currentContact.setPostalCode(currentCursor.getString(currentCursor.getColumnIndex(StructuredPostal.POSTCODE)));
        currentContact.setCountry(currentCursor.getString(currentCursor.getColumnIndex(StructuredPostal.COUNTRY)));
        currentContact.setState(currentCursor.getString(currentCursor.getColumnIndex(StructuredPostal.REGION)));
    }
}
