package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Im;

/**
 * Implementation of {@code ContactDataRetriever} for retrieving the instant messaging addresses of
 * {@code LocalContact}s
 */
class ContactIMAddressRetriever extends ContactDataRetriever {

    private final Resources mResources;

    ContactIMAddressRetriever(Context context) {
        super(context, new String[]{Im.CONTENT_ITEM_TYPE});
        mResources = context.getResources();
    }

    @Override
    protected void setContactFields(ContactItem currentContact, final Cursor currentCursor) {
        int protocol = currentCursor.getInt(currentCursor.getColumnIndex(Im.PROTOCOL));
        String customProtocol = currentCursor.getString(currentCursor.getColumnIndex(Im.CUSTOM_PROTOCOL));
        // The platform's name of the protocol, or the custom protocol the user typed in.
        String protocolName = Im.getProtocolLabel(mResources, protocol, customProtocol).toString();

        String imAddress = currentCursor.getString(currentCursor.getColumnIndex(Im.DATA));
        currentContact.addIMAddress(new ContactIMAddress(imAddress, protocolName));
    }
}
