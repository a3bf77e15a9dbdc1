/*
 * Loads device contacts on a background thread and hands them to a ContactsRetrievedCallback,
 * either all named contacts or only a given set of contact ids. doInBackground splits any id
 * filter into chunks and runs prepareContacts once per chunk, or once with no filter.
 * prepareContacts first builds the base ContactItem map from the Contacts table, then passes that
 * map to each field retriever in turn, and finally calls the callback with that chunk's contacts.
 * The callback therefore runs on the worker thread, once per chunk.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;

import com.jaltatia.clientservices.client.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * AsyncTask to retrieve the contacts from the local contact list
 */
class ContactRetrieverAsyncTask extends AsyncTask<Void, Void, Void> {

    // Filter for querying mobile contacts from local contact list
    public static final String DISPLAY_NAME_NOT_NULL = "(" + Contacts.DISPLAY_NAME + " NOTNULL)";
    /**
     * Together with the NOTNULL filter above, this keeps only contacts whose display name is
     * present and not empty. ContactsContentObserver reuses both strings, so its version snapshot
     * covers the same contacts this task loads.
     */
    public static final String DISPLAY_NAME_NOT_EMPTY = "(" + Contacts.DISPLAY_NAME + " != '' " + ")";

    /**
     * Sorts case-insensitively by display name, ascending. The results are later collected into a
     * HashMap, so the list handed to the callback does not keep this order.
     */
    public static final String SORT_ORDER = Contacts.DISPLAY_NAME + " COLLATE NOCASE ASC";

    // Query projection for basic info from local contact list
    private static final String[] CONTACTS_DATA_PROJECTION_QUERY = {
            Contacts._ID,
            Contacts.LOOKUP_KEY,
            Contacts.DISPLAY_NAME,
            Contacts.STARRED,
            Contacts.PHOTO_THUMBNAIL_URI
    };

    /**
     * Log tags are built by joining TAG with one of the method suffixes below.
     */
    private static final String TAG = ContactRetrieverAsyncTask.class.getSimpleName();
    private static final String BUILD_CONTACTS_TAG = ".buildContacts";
    private static final String DO_IN_BACKGROUND_TAG = ".doInBackground";

    private ContactNamesRetriever mContactNamesRetriever;
    private ContactAddressRetriever mContactAddressRetriever;
    private ContactDepartmentRetriever mContactDepartmentRetriever;
    private ContactAliasRetriever mContactAliasRetriever;
    private ContactEmailsRetriever mContactEmailsRetriever;
    private ContactPhonesRetriever mContactPhonesRetriever;
    private ContactNotesRetriever mContactNotesRetriever;
    private ContactIMAddressRetriever mContactIMAddressRetriever;

    private Context mContext;

    private ContactsRetrievedCallback mCallback;

    /**
     * Contact ids to restrict the load to; null means load every named contact.
     */
    private Set<String> contactIdFilter;

    ContactRetrieverAsyncTask(Context context, ContactsRetrievedCallback callback) {
        this(context, callback, null);
    }

    /**
     * Each field retriever is created once here and reused for every chunk, with its id filter
     * reset before each use.
     */
    ContactRetrieverAsyncTask(Context context, ContactsRetrievedCallback callback,
                              Set<String> contactIdFilter) {
        mContext = context;
        mCallback = callback;
        this.contactIdFilter = contactIdFilter;
        mContactNamesRetriever = new ContactNamesRetriever(context);
        mContactAliasRetriever = new ContactAliasRetriever(context);
        mContactAddressRetriever = new ContactAddressRetriever(context);
        mContactDepartmentRetriever = new ContactDepartmentRetriever(context);
        mContactEmailsRetriever = new ContactEmailsRetriever(context);
        mContactPhonesRetriever = new ContactPhonesRetriever(context);
        mContactNotesRetriever = new ContactNotesRetriever(context);
        mContactIMAddressRetriever = new ContactIMAddressRetriever(context);
    }

    /**
     * On API levels with executeOnExecutor, the thread pool executor lets several retrieval tasks,
     * such as the observer's added and updated loads, run at the same time rather than one after
     * another.
     */
    public void executeTask() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            execute();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Renames the pool thread so it can be told apart in thread dumps while the query runs.
        Thread.currentThread().setName("ContactRetrieverAsyncTask");
        if (contactIdFilter != null) {
            Log.d(TAG + DO_IN_BACKGROUND_TAG + ", contactIdFilter.size(): " + String.valueOf(contactIdFilter.size()));
            // Turns the set into an array so it can be cut into ranges. An empty set yields no
            // chunks, so the callback is never called.
            String[] contactIdFilterArray = contactIdFilter.toArray(new String[] {});
            List<String[]> contactsIdsChunks = chunkContactsIds(contactIdFilterArray);
            for(int i = 0; i<contactsIdsChunks.size(); i++) {
                String[] chunk = contactsIdsChunks.get(i);
                Log.d(TAG + DO_IN_BACKGROUND_TAG + ", contactIdFilter chunk number/length: " + String.valueOf(i) + "/" + String.valueOf(chunk.length));
                // Each chunk is queried and delivered on its own, so a filtered load may call the
                // callback several times.
                prepareContacts(chunk);
            }
        } else {
            Log.d(TAG + DO_IN_BACKGROUND_TAG + ", contactIdFilter is null ");
             // A null chunk makes buildContacts and every retriever query without an id
             // restriction.
             prepareContacts(null);
        }

        return null;
    }

    /**
     * The order matters: buildContacts must run first, because the retrievers fill fields into the
     * map it returns. Every retriever gets the same chunk, so all queries cover the same ids.
     */
    private void prepareContacts(String[] chunk) {
            Map<String, ContactItem> contacts = buildContacts(chunk);

            // The filter must be set again before each fillFields call, because the same retriever
            // object is reused across chunks.
            mContactNamesRetriever.setContactIdFilter(chunk);
            mContactNamesRetriever.fillFields(contacts, new String[]{
                    StructuredName.GIVEN_NAME,
                    StructuredName.FAMILY_NAME
            });

            mContactAliasRetriever.setContactIdFilter(chunk);
            mContactAliasRetriever.fillFields(contacts, new String[]{
                    Nickname.NAME
            });

            mContactAddressRetriever.setContactIdFilter(chunk);
            mContactAddressRetriever.fillFields(contacts, new String[]{
                    StructuredPostal.STREET,
                    StructuredPostal.CITY,
                    StructuredPostal.POSTCODE,
                    StructuredPostal.COUNTRY,
                    StructuredPostal.REGION
            });

            mContactDepartmentRetriever.setContactIdFilter(chunk);
            mContactDepartmentRetriever.fillFields(contacts, new String[]{
                    Organization.TITLE,
                    Organization.COMPANY,
                    Organization.DEPARTMENT,
                    ContactsContract.Data.MIMETYPE,
                    Organization.TYPE
            });

            mContactEmailsRetriever.setContactIdFilter(chunk);
            mContactEmailsRetriever.fillFields(contacts, new String[]{
                    Email.DATA,
                    Email.TYPE,
                    Email.IS_PRIMARY
            });

            mContactPhonesRetriever.setContactIdFilter(chunk);
            mContactPhonesRetriever.fillFields(contacts, new String[]{
                    Phone.NUMBER,
                    Phone.LABEL,
                    Phone.TYPE,
                    Phone.IS_PRIMARY
            });

            mContactNotesRetriever.setContactIdFilter(chunk);
            mContactNotesRetriever.fillFields(contacts, new String[]{
                    Note.NOTE
            });

            mContactIMAddressRetriever.setContactIdFilter(chunk);
            mContactIMAddressRetriever.fillFields(contacts, new String[]{
                    Im.DATA,
                    Im.PROTOCOL,
                    Im.CUSTOM_PROTOCOL
            });

            // Copies the map values into a new list, so the callback receives a list that is
            // separate from the map.
            mCallback.onContactsRetrieved(new ArrayList<ContactItem>(contacts.values()));
    }

    /**
     * Builds initial list of contacts
     */
    private Map<String, ContactItem> buildContacts(String[] contactIds) {
        // Builds the WHERE clause from the two display-name filters. When ids are given, it adds
        // "_id = ?" for one id or "_id IN(placeholders)" for more, and binds the ids as arguments.
        // The result maps each contact id to a ContactItem holding its lookup URI, name, starred
        // flag and photo flag.
        Map<String, ContactItem> contacts = new HashMap<String, ContactItem>();
        String whereStr;
        String[] whereArgs = null;
        StringBuilder whereStringBuilder = new StringBuilder();

        whereStringBuilder.append(DISPLAY_NAME_NOT_NULL);
        whereStringBuilder.append(" AND ");
        whereStringBuilder.append(DISPLAY_NAME_NOT_EMPTY);

        // An empty array is treated like null, so no id condition is added.
        if (contactIds != null && contactIds.length > 0) {
            Log.d(TAG + BUILD_CONTACTS_TAG + ", buildContacts contactIds.length = " + String.valueOf(contactIds.length));
            whereStringBuilder.append(" AND ");
            whereStringBuilder.append(Contacts._ID);
            // For example, three ids give "... AND _id IN(" plus a placeholder list sized for
            // three ")", while one id gives "... AND _id = ?".
            if (contactIds.length == 1) {
                whereStringBuilder.append(" = ?");
            } else {
                // create chunk placeholder
                String chunkPlaceHolder = ContactDataRetriever.makeWithCachedPlaceholders(contactIds.length);
                whereStringBuilder.append(" IN(");
                whereStringBuilder.append(chunkPlaceHolder);
                whereStringBuilder.append(")");
            }
            // The ids are bound as selection arguments rather than joined into the SQL, so the
            // placeholder count must match contactIds.length.
            whereArgs = contactIds;
        }

        whereStr = whereStringBuilder.toString();
        Log.d(TAG + BUILD_CONTACTS_TAG + ", whereStr: " + whereStr);
        // The query is limited to the default directory, which holds the device's local contacts.
        Uri uri = Contacts.CONTENT_URI.buildUpon().appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY,
                String.valueOf(ContactsContract.Directory.DEFAULT)).build();
        Cursor cursor = mContext.getContentResolver()
            .query(uri, CONTACTS_DATA_PROJECTION_QUERY,
                    whereStr, whereArgs, SORT_ORDER);
        // A null cursor from the resolver yields an empty map. The callback is still called with
        // an empty list.
        if (cursor == null) return contacts;

        try {

            final int idIndex = cursor.getColumnIndex(Contacts._ID);
            final int lookupKeyIndex = cursor.getColumnIndex(Contacts.LOOKUP_KEY);
            final int starredIndex = cursor.getColumnIndex(Contacts.STARRED);
            final int displayNameIndex = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
            final int thumbIndex = cursor.getColumnIndex(Contacts.PHOTO_THUMBNAIL_URI);

            while (cursor.moveToNext()) {

                String contactID = cursor.getString(idIndex);
                ContactItem contact = new ContactItem(contactID);

                // STARRED is stored as an integer, and only the value 1 marks a favorite.
                boolean favorite = cursor.getInt(starredIndex) == 1;
                String lookupKey = cursor.getString(lookupKeyIndex);
                // The lookup URI combines the numeric id and the lookup key, so the contact can
                // still be found if its id later changes.
                Uri lookupUri = Contacts.getLookupUri(cursor.getLong(idIndex), lookupKey);

                contact.setLookUpUri(lookupUri.toString());
                contact.setDisplayName(cursor.getString(displayNameIndex));
                contact.setFavorite(favorite);
                // Only whether a thumbnail URI exists is recorded here; picture bytes are loaded
                // separately.
                boolean hasPicture = !cursor.isNull(thumbIndex);
                contact.setHasPhoto(hasPicture);

                // Keyed by the string id, which is the same key the field retrievers use to find
                // each contact.
                contacts.put(contactID, contact);
            }

        } finally {
            cursor.close();
        }

        return contacts;
    }

    /**
     * Upper bound on ids bound into one IN(...) query.
     */
    private static final int CHUNK_MAX_SIZE = 997;
    /**
     * Chunks Contact Ids into maximum of CHUNK_MAX_SIZE
     */
    private static List<String[]> chunkContactsIds(String[] contactIds) {
        List<String[]> chunks = new ArrayList<String[]>();

        // For example, 2000 ids give 2000 / 997 = 2 full chunks, covering ranges 0–997 and
        // 997–1994.
        int nFullSizeChunks = contactIds.length / CHUNK_MAX_SIZE;
        for (int i = 0; i < nFullSizeChunks; ++i) {
            chunks.add(Arrays.copyOfRange(contactIds, i * CHUNK_MAX_SIZE, (i + 1) * CHUNK_MAX_SIZE));
        }

        // Continuing the example, 2000 % 997 = 6, so a last chunk holds ids 1994–2000. When the
        // count is an exact multiple, no empty chunk is added.
        int lastChunkSize = contactIds.length % CHUNK_MAX_SIZE;
        if (lastChunkSize != 0) {
            chunks.add(Arrays.copyOfRange(contactIds, nFullSizeChunks * CHUNK_MAX_SIZE, contactIds.length));
        }

        return chunks;
    }
}
