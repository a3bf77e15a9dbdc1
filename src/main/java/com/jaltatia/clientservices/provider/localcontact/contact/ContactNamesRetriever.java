package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * Implementation of {@code ContactDataRetriever} for retrieving the given and family names of
 * {@code LocalContact}s
 */
class ContactNamesRetriever extends ContactDataRetriever {

    ContactNamesRetriever(Context context) {
        super(context, new String[]{StructuredName.CONTENT_ITEM_TYPE});
    }

    @Override
    protected void setContactFields(ContactItem currentContact, final Cursor currentCursor) {
        currentContact.setFirstName(currentCursor.getString(currentCursor.getColumnIndex(StructuredName.GIVEN_NAME)));
        currentContact.setSurname(currentCursor.getString(currentCursor.getColumnIndex(StructuredName.FAMILY_NAME)));
    }
}
