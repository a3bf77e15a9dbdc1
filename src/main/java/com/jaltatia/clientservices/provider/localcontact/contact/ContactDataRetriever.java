/*
 * Queries the Android contacts Data table for rows whose MIME type is one of the subclass's
 * content item types, optionally narrowed to a set of contact ids, and hands each row to the
 * subclass's setContactFields for the ContactItem with that row's contact id. The constructor
 * builds the MIME-type IN clause once. A filter given to setContactIdFilter applies to every later
 * fillFields call until it is replaced. fillFields adds CONTACT_ID to the caller's projection so
 * rows can be matched to map entries, and it closes its cursor when done.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Directory;

import com.jaltatia.clientservices.client.Log;

import java.util.Arrays;
import java.util.Map;

/**
 * Abstract class for retrieving Data of {@code LocalContact}s
 */
abstract class ContactDataRetriever {
    private final static String TAG = ContactDataRetriever.class.getSimpleName();

    public final static String SET_CONTACT_FIELDS_TAG = ".setContactFields";
    private final static String FILL_FIELDS_TAG = ".fillFields";

    private Context mContext;
    private String[] mContentItemTypes;
    private String mContentItemTypesSectionWhereINPlaceHolders;
    /**
     * Contact ids that narrow the query; null or empty means all contacts with matching rows are
     * queried.
     */
    private String[] contactIdFilter;

    ContactDataRetriever(Context context, String[] contentItemType) {
        mContext = context;
        mContentItemTypes = contentItemType;

        // One placeholder per MIME type, so two types give " IN(?,?)"; fillFields fills them from
        // mContentItemTypes in the same order.
        mContentItemTypesSectionWhereINPlaceHolders =
            SqliteUtil.IN_BEG +
             makePlaceholders(contentItemType.length) +
            SqliteUtil.IN_END;
    }

    /**
     * Set a whitelist for contact-id, to narrow down the query to specific contacts
     * @param contactIdFilter contact_id list
     */
    void setContactIdFilter(String[] contactIdFilter){
        this.contactIdFilter = contactIdFilter;
    }

    /**
     * Method which retrieve the data related to contacts and sets them to the contact model
     * @param contacts
     */
    void fillFields(Map<String, ContactItem> contacts, String[] proj) {
        // The caller's columns are copied first and CONTACT_ID goes last, so a two-column proj
        // becomes a three-column projection; the cursor loop finds it by name, not position.
        String[] projection = new String[proj.length + 1];
        String[] contactIdProjection = new String[]{Data.CONTACT_ID};
        System.arraycopy(proj, 0, projection, 0, proj.length);
        System.arraycopy(contactIdProjection, 0, projection, proj.length, contactIdProjection.length);

        StringBuilder whereStringBuider = new StringBuilder();
        whereStringBuider.append(Data.MIMETYPE);
        whereStringBuider.append(mContentItemTypesSectionWhereINPlaceHolders);
        // With no filter, the MIME types alone fill every placeholder.
        String[] whereArgs = mContentItemTypes;

        // Check for a contactIdFilter
        if(contactIdFilter != null && contactIdFilter.length > 0){
            Log.d(TAG + FILL_FIELDS_TAG + ", buildContacts contactIdFilter.length = " + String.valueOf(contactIdFilter.length));
            whereStringBuider.append(SqliteUtil.AND);
            whereStringBuider.append(Data.CONTACT_ID);
            // A single id uses " = ?" in place of an IN list.
            if(contactIdFilter.length == 1){
                whereStringBuider.append(SqliteUtil.EQUAL_TO_VALUE);
            } else {
                // With exactly SQLITE_MAX_VARIABLE_NUMBER ids, the prebuilt placeholder string is
                // reused; any other count builds a new one.
                String chunkPlaceHolder = makeWithCachedPlaceholders(contactIdFilter.length);
                whereStringBuider.append(SqliteUtil.IN_BEG);
                whereStringBuider.append(chunkPlaceHolder);
                whereStringBuider.append(SqliteUtil.IN_END);
            }
            // Arguments must follow placeholder order, MIME types first and then ids; one type and
            // three ids give four arguments.
            whereArgs = new String[mContentItemTypes.length + contactIdFilter.length];
            System.arraycopy(mContentItemTypes, 0, whereArgs, 0, mContentItemTypes.length);
            System.arraycopy(contactIdFilter, 0, whereArgs, mContentItemTypes.length, contactIdFilter.length);
        }

        String whereString = whereStringBuider.toString();

        Log.d(TAG + FILL_FIELDS_TAG + ", whereStr: " + whereString);
        Log.d(TAG + FILL_FIELDS_TAG + ", whereArgs: " + Arrays.toString(whereArgs));

        // Query the default directory only
        Uri dataWithAccount = Data.CONTENT_URI.buildUpon()
                .appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(Directory.DEFAULT))
                .build();

        // do the actual SQL query
        final Cursor cursor =
            mContext.getContentResolver().query(dataWithAccount, projection, whereString, whereArgs, null);
        // A null cursor leaves every contact in the map unchanged.
        if (cursor == null ) { return; }

        final int contactIdColumnID = cursor.getColumnIndex(Data.CONTACT_ID);
        try {
            String id;
            ContactItem contactItem;
            while(cursor.moveToNext()) {
                // get the next instance of the data entry
                id = cursor.getString(contactIdColumnID);
                contactItem = contacts.get(id);
                // Rows for contacts that are not in the map are skipped, so the map decides which
                // contacts get data.
                if(contactItem == null) {
                    continue;
                }

                setContactFields(contactItem, cursor);
            }
        } finally {
            cursor.close();
        }
    }

    public static String makeWithCachedPlaceholders(int count) {
        if (count == SqliteUtil.SQLITE_MAX_VARIABLE_NUMBER) {
            return SqliteUtil.SQLITE_MAX_SIZE_PLACE_HOLDER;
        } else {
            return makePlaceholders(count);
        }
    }

    /**
     * Builds "?" joined by commas; a length of 3 gives "?,?,?" in a builder of capacity 5. The
     * length must be at least 1, since zero or less makes the capacity negative and the
     * StringBuilder constructor throws.
     */
    public static String makePlaceholders(int length) {
        StringBuilder stringBuilder = new StringBuilder(length * 2 - 1);
        stringBuilder.append("?");
        for(int i = 1; i<length; i++){
            stringBuilder.append(",?");
        }
        return stringBuilder.toString();
    }

    /**
     * Called once per matching row, with the cursor already positioned on that row;
     * implementations read their own columns and add the values to the contact.
     */
    protected abstract void setContactFields(ContactItem currentContact, Cursor currentCursor);

    public static class SqliteUtil {
        public static final String AND = " AND ";
        public static final String IN_BEG = " IN(";
        public static final String EQUAL_TO_VALUE = " = ?";
        public static final String IN_END = ")";
        public static final int SQLITE_MAX_VARIABLE_NUMBER = 997;
        /**
         * Built once when the class is initialized and shared by every call that asks for this
         * count.
         */
        public static final String SQLITE_MAX_SIZE_PLACE_HOLDER = makePlaceholders(SQLITE_MAX_VARIABLE_NUMBER);
    }
}
