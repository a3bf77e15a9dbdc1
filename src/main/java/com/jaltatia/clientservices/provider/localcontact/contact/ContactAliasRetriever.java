package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Nickname;

/**
 * Implementation of {@code ContactDataRetriever} for retrieving the nicknames of
 * {@code LocalContact}s as their alias
 */
class ContactAliasRetriever extends ContactDataRetriever {

    ContactAliasRetriever(Context context) {
        super(context, new String[]{Nickname.CONTENT_ITEM_TYPE});
    }

    @Override
    protected void setContactFields(ContactItem currentContact, final Cursor currentCursor) {
        currentContact.setAlias(currentCursor.getString(currentCursor.getColumnIndex(Nickname.NAME)));
    }
}
