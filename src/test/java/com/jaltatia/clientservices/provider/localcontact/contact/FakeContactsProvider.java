/*
 * Keeps each table as a list of ContentValues rows in a concurrent map; each list is created the
 * first time it is used. addContact, setVersion and removeContact edit those lists, and query
 * filters them by path, id and MIME type into a MatrixCursor. The lists are copy-on-write, so a
 * reader iterating a table is not disturbed when the test adds or removes rows at the same time.
 * Writes through the ContentResolver throw; the test changes data only through the public methods.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's contacts provider in tests: rows of the contacts, raw_contacts and data tables, queried by
 * the id and MIME type filters that the contact retrievers use (named contacts only).
 */
public class FakeContactsProvider extends ContentProvider {
    /**
     * Picks a contact id written into the selection text itself; for example "CONTACT_ID = 42"
     * yields "42".
     */
    private static final Pattern CONTACT_ID = Pattern.compile("CONTACT_ID = (\\d+)");
    /**
     * Maps a table name to its rows.
     */
    private final Map<String, List<ContentValues>> mTables = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Adds a named contact with one raw contact of the given version, and its data rows; returns its row. */
    public ContentValues addContact(long id, String name, int version, ContentValues... data) {
        ContentValues contact = new ContentValues();
        contact.put(Contacts._ID, id);
        // The lookup key is derived from the id; for example id 3 gets "lookup3".
        contact.put(Contacts.LOOKUP_KEY, "lookup" + id);
        contact.put(Contacts.DISPLAY_NAME, name);
        contact.put(Contacts.STARRED, 0);
        table("contacts").add(contact);
        // Every contact gets exactly one raw contact row, which carries its version.
        setVersion(id, version);
        for (ContentValues row : data) {
            // Tags each of the caller's data rows with the contact id, changing the caller's
            // ContentValues, so that id filters on the data table find them.
            row.put(Data.CONTACT_ID, id);
            table("data").add(row);
        }
        return contact;
    }

    public void setVersion(long contactId, int version) {
        // The old raw row is replaced rather than a new one added, so the contact keeps one raw
        // row and a version change appears as a new value on that row.
        removeRows("raw_contacts", RawContacts.CONTACT_ID, contactId);
        ContentValues raw = new ContentValues();
        raw.put(RawContacts.CONTACT_ID, contactId);
        raw.put(RawContacts.VERSION, version);
        table("raw_contacts").add(raw);
    }

    public void removeContact(long id) {
        removeRows("contacts", Contacts._ID, id);
        removeRows("raw_contacts", RawContacts.CONTACT_ID, id);
        removeRows("data", Data.CONTACT_ID, id);
    }

    private void removeRows(String table, String column, long id) {
        // Removes every row whose column equals the id.
        table(table).removeIf(row -> row.getAsLong(column) == id);
    }

    private List<ContentValues> table(String name) {
        // computeIfAbsent creates a missing table atomically, so a query on a table never filled
        // returns an empty cursor.
        return mTables.computeIfAbsent(name, key -> new CopyOnWriteArrayList<>());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> path = uri.getPathSegments();
        List<String> ids = new ArrayList<>();
        List<String> mimeTypes = new ArrayList<>();
        // Arguments containing "/" are treated as MIME types and all others as ids; null arguments
        // mean no filter at all.
        for (String arg : selectionArgs == null ? new String[0] : selectionArgs) {
            (arg.contains("/") ? mimeTypes : ids).add(arg);
        }
        // An id found in the selection text joins the ids taken from the arguments.
        Matcher contactId = CONTACT_ID.matcher(selection == null ? "" : selection);
        if (contactId.find()) {
            ids.add(contactId.group(1));
        }
        // The contacts table is filtered on its own _ID column; every other table is filtered on
        // CONTACT_ID.
        String idColumn = path.get(0).equals("contacts") ? Contacts._ID : Data.CONTACT_ID;
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : table(path.get(0))) {
            // A URI with a second segment, such as data/90, selects only the row whose _ID is "90"
            // and ignores the filters. Otherwise the row must pass both the id and the MIME type
            // filter, and an empty filter passes every row.
            boolean matches = path.size() > 1 ? path.get(1).equals(row.getAsString(Data._ID))
                    : (ids.isEmpty() || ids.contains(row.getAsString(idColumn)))
                    && (mimeTypes.isEmpty() || mimeTypes.contains(row.getAsString(Data.MIMETYPE)));
            if (matches) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projected column that the row lacks comes out as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
