/*
 * Tracks a version number for every named local contact and, when the contacts provider reports a
 * change, compares a fresh snapshot against the stored one to find added, removed and updated
 * contacts. Removed contacts are reported at once as id-only items; added and updated ids are
 * loaded through ContactRetrieverAsyncTask and reported through LocalContactsRetriever. The
 * baseline snapshot is taken either in one call through setCurrentContactsVersions, or step by
 * step through prepareCursor and then repeated nextContactVersion calls until one returns true.
 * That stepwise path shares preparedCursor and tempContactsMap between calls.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

import com.jaltatia.clientservices.base.App;
import com.jaltatia.clientservices.client.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ContentObserver implementation for checking updates for added, modified or
 * removed local contacts
 */

class ContactsContentObserver extends ContentObserver {

    private static final String TAG = ContactsContentObserver.class.getSimpleName();
    private static final String ON_CHANGE_TAG = ".onChange";

    private LocalContactsRetriever contactsRetriever;
    /**
     * Baseline map of contact id to its highest raw contact version; onChange replaces it with
     * each new snapshot.
     */
    private Map<String, Integer> currentContactsVersions = new HashMap<String, Integer>();
    /**
     * Partial snapshot built up across nextContactVersion calls; it is null when no stepwise build
     * is in progress.
     */
    private HashMap<String, Integer> tempContactsMap;
    /**
     * Contact id cursor opened by prepareCursor and advanced one row per nextContactVersion call.
     */
    private Cursor preparedCursor;

    public ContactsContentObserver(LocalContactsRetriever contactsRetriever) {
        // No Handler is passed, so onChange is not posted to a particular looper thread.
        super(null);
        this.contactsRetriever = contactsRetriever;
    }

    /**
     * Returning true means change notifications are delivered to this observer even when it caused
     * them.
     */
    @Override
    public boolean deliverSelfNotifications() {
        return true;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        /*
         * Compare new contact list versions against old one
         */
        Set<String> currentContactsIds = currentContactsVersions.keySet();
        // Re-queries every contact and its raw contact versions on each change notification. This
        // is costly for large contact lists.
        Map<String, Integer> changedContactsVersions = getContactsVersions();
        Set<String> changedContactsIds = changedContactsVersions.keySet();

        // Worked example: old {1:3, 2:5} and new {2:6, 3:1} give added {3}, removed {1}, and, from
        // the loop below, updated {2}.
        Set<String> addedContacts = new HashSet<String>(changedContactsIds);
        Set<String> removedContacts = new HashSet<String>(currentContactsIds);
        addedContacts.removeAll(currentContactsIds);
        removedContacts.removeAll(changedContactsIds);

        Set<String> updatedContacts = new HashSet<String>();
        // Only ids in both snapshots are compared; an id missing from the new snapshot was already
        // counted as removed.
        for (String contactId : currentContactsIds) {
            Integer version = changedContactsVersions.get(contactId);
            if(null == version)
                continue;
            if (!currentContactsVersions.get(contactId).equals(version))
                updatedContacts.add(contactId);
        }

        // Removed contacts can no longer be queried, so they are reported as items that carry only
        // their id.
        List<ContactItem> removed = new ArrayList<ContactItem>();
        for (String removedContact : removedContacts)
            removed.add(new ContactItem(removedContact));

        /*
         * Set the new contact versions
         */
        currentContactsVersions = changedContactsVersions;

        /*
         * Notify if the there are changes
         */
        if (!removed.isEmpty()) {
			Log.i(TAG + ON_CHANGE_TAG + ", Removed local contacts : " + removed.size());
            // Removals are reported right away on this thread, while additions and updates arrive
            // later from background tasks.
            contactsRetriever.contactsRemoved(removed);
        }

        if (!addedContacts.isEmpty()) {
			Log.i(TAG + ON_CHANGE_TAG + ", Added local contacts : " + addedContacts.size());
            ContactsRetrievedCallback callback = new ContactsRetrievedCallback() {
                @Override
                public void onContactsRetrieved(List<ContactItem> contacts) {
                    contactsRetriever.contactsAdded(contacts);
                }
            };

            // The added ids become the task's filter, so only those contacts are loaded, and
            // contactsAdded may be called once per chunk.
            new ContactRetrieverAsyncTask(App.getContext(), callback,
                    addedContacts).executeTask();
        }

        if (!updatedContacts.isEmpty()) {
			Log.i(TAG + ON_CHANGE_TAG + ", Updated local contacts : " + updatedContacts.size());
            ContactsRetrievedCallback callback = new ContactsRetrievedCallback() {
                @Override
                public void onContactsRetrieved(List<ContactItem> contacts) {
                    contactsRetriever.contactsUpdated(contacts);
                }
            };

            // Runs as a separate task from the added load, so the two callbacks may arrive in
            // either order.
            new ContactRetrieverAsyncTask(App.getContext(), callback,
                    updatedContacts).executeTask();
        }
    }

    /**
     * Takes the whole baseline snapshot in one call, as an alternative to the stepwise
     * prepareCursor and nextContactVersion path.
     */
    public void setCurrentContactsVersions() {
        this.currentContactsVersions = getContactsVersions();
    }

    /**
     * Returns Map of <contact.id, contact.version> pairs
     */
    private Map<String, Integer> getContactsVersions() {
        // Uses the same filter and directory as ContactRetrieverAsyncTask, so the ids here match
        // the contacts that task would load.
        Map<String, Integer> currentContacts = new HashMap<String, Integer>();

        // Retrieve the ids of all named contacts from the contact list.
        Uri uri = Contacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY,
                String.valueOf(ContactsContract.Directory.DEFAULT)).build();
        Cursor cursor = App.getContext().getContentResolver().query(uri,
                new String[] {
                        Contacts._ID
                },ContactRetrieverAsyncTask.DISPLAY_NAME_NOT_NULL + " AND " +
                        ContactRetrieverAsyncTask.DISPLAY_NAME_NOT_EMPTY, null,
                ContactRetrieverAsyncTask.SORT_ORDER);
        if (cursor == null) return currentContacts;

        try {
            while (cursor.moveToNext()) {

                /*
                 * Iterate through list of contacts, find the maximum version of
                 * all its raw contacts
                 */
                String contactId = cursor.getString(cursor
                                .getColumnIndex(Contacts._ID));

                // A contact's version is the highest VERSION among its raw contacts. For example,
                // raw versions 4 and 7 give 7, and no rows give -1.
                Cursor rawContactCursor = App.getContext().getContentResolver()
                        .query(RawContacts.CONTENT_URI, new String[] {
                                RawContacts.VERSION
                        }, "CONTACT_ID = " + contactId, null,
                                ContactRetrieverAsyncTask.SORT_ORDER);
                // When the raw contact query returns null, that contact is left out of the
                // snapshot, so the next comparison sees it as removed or not yet added.
                if (rawContactCursor == null) {
                    continue;
                }

                try {
                    // -1 stays in place when the contact has no raw contact rows, so that case
                    // still produces an entry.
                    int maxVersion = -1;
                    while (rawContactCursor.moveToNext()) {
                        String versionString = rawContactCursor.getString(rawContactCursor
                                .getColumnIndex(RawContacts.VERSION));
                        int version = Integer.parseInt(versionString);
                        if (version > maxVersion)
                            maxVersion = version;
                    }
                    currentContacts.put(contactId, maxVersion);

                } finally {
                    rawContactCursor.close();
                }
            }
        } finally {
            cursor.close();
        }

        return currentContacts;
    }

    /**
     * Starts a stepwise snapshot: it resets the partial map and opens the id cursor that
     * nextContactVersion walks. Call it before the first nextContactVersion.
     */
    public void prepareCursor() {
        tempContactsMap = new HashMap<String, Integer>();

        Uri uri = Contacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY,
                String.valueOf(ContactsContract.Directory.DEFAULT)).build();
        preparedCursor = App.getContext().getContentResolver().query(uri,
                new String[] {
                        Contacts._ID
                }, ContactRetrieverAsyncTask.DISPLAY_NAME_NOT_NULL + " AND " +
                        ContactRetrieverAsyncTask.DISPLAY_NAME_NOT_EMPTY, null,
                ContactRetrieverAsyncTask.SORT_ORDER);
    }

    /**
     * Processes one contact per call and returns false while rows remain. Once the cursor is
     * exhausted, it installs the partial map as the baseline, closes the cursor and returns true.
     * This lets callers release a lock between steps.
     */
    public boolean nextContactVersion() {

        if(tempContactsMap == null)
            tempContactsMap = new HashMap<String, Integer>();

        // If the id query returned null, or prepareCursor was never called, the baseline becomes
        // an empty map and the walk ends at once.
        if(preparedCursor == null) {
            currentContactsVersions = tempContactsMap;
            tempContactsMap = null;
            return true;
        }

        if (preparedCursor.moveToNext()) {

            /*
             * Iterate through list of contacts, find the maximum version of
             * all its raw contacts
             */
            String contactId = preparedCursor.getString(preparedCursor
                    .getColumnIndex(Contacts._ID));

            Cursor rawContactCursor = App.getContext().getContentResolver()
                    .query(RawContacts.CONTENT_URI, new String[] {
                            RawContacts.VERSION
                    }, "CONTACT_ID = " + contactId, null,
                            ContactRetrieverAsyncTask.SORT_ORDER);
            // Returns false without recording this contact, so the walk goes on to the next row
            // and the contact is missing from the baseline.
            if (rawContactCursor == null) {
                return false;
            }

            try {
                int maxVersion = -1;
                while (rawContactCursor.moveToNext()) {
                    String versionString = rawContactCursor.getString(rawContactCursor
                            .getColumnIndex(RawContacts.VERSION));
                    int version = Integer.parseInt(versionString);
                    if (version > maxVersion)
                        maxVersion = version;
                }
                tempContactsMap.put(contactId, maxVersion);
            } finally {
                rawContactCursor.close();
            }
            // Returning false tells the caller to call again for the next row.
            return false;
        } else {
            // The baseline is replaced only once the whole walk has finished, so onChange never
            // compares against a half-built map.
            currentContactsVersions = tempContactsMap;
            preparedCursor.close();
            tempContactsMap = null;
            return true;
        }
    }


    /**
     * Closes a cursor left open by a stepwise walk that was started but never finished.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            if(preparedCursor != null)
                if(!preparedCursor.isClosed())
                    preparedCursor.close();
        }finally {
            super.finalize();
        }
    }
}
