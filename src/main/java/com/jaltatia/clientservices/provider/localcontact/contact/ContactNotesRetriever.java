package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Note;

/**
 * Implementation of {@code ContactDataRetriever} for retrieving the notes of {@code LocalContact}s
 */
class ContactNotesRetriever extends ContactDataRetriever {

    ContactNotesRetriever(Context context) {
        super(context, new String[]{Note.CONTENT_ITEM_TYPE});
    }

    @Override
    protected void setContactFields(ContactItem currentContact, final Cursor currentCursor) {
        currentContact.setNotes(currentCursor.getString(currentCursor.getColumnIndex(Note.NOTE)));
    }
}
