package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.Data;

/**
 * Implementation of {@code ContactDataRetriever} for retrieving the organization (title, company,
 * department) and the manager of {@code LocalContact}s
 */
class ContactDepartmentRetriever extends ContactDataRetriever {

    ContactDepartmentRetriever(Context context) {
        super(context, new String[]{Organization.CONTENT_ITEM_TYPE, Relation.CONTENT_ITEM_TYPE});
    }

    @Override
    protected void setContactFields(ContactItem currentContact, final Cursor currentCursor) {
        // The projection passed to fillFields must include Data.MIMETYPE to tell the two kinds of
        // rows apart. Relation.NAME and Relation.TYPE are the same columns as Organization.COMPANY
        // and Organization.TYPE.
        String mimeType = currentCursor.getString(currentCursor.getColumnIndex(Data.MIMETYPE));
        if (Relation.CONTENT_ITEM_TYPE.equals(mimeType)) {
            if (currentCursor.getInt(currentCursor.getColumnIndex(Relation.TYPE)) == Relation.TYPE_MANAGER) {
                currentContact.setManager(currentCursor.getString(currentCursor.getColumnIndex(Relation.NAME)));
            }
        } else {
            currentContact.setTitle(currentCursor.getString(currentCursor.getColumnIndex(Organization.TITLE)));
            currentContact.setCompany(currentCursor.getString(currentCursor.getColumnIndex(Organization.COMPANY)));
            currentContact.setDepartment(currentCursor.getString(currentCursor.getColumnIndex(Organization.DEPARTMENT)));
        }
    }
}
