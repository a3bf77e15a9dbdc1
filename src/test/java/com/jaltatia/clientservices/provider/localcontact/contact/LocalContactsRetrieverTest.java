/*
 * Tests the local contacts retriever against FakeContactsProvider, registered under the contacts
 * authority, with Ann Lee (id 1) added before each test. The retriever works off the test thread,
 * so every check first polls with await until the engine shadow has recorded the expected results.
 * One test checks a full load: each contact's fields read through Engine.get, whether it has a
 * photo, and a picture fetch. The other edits the provider, signals a change, and checks the
 * added, updated and removed batches, then that unregistering removes the content observer.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.jaltatia.clientservices.TestStart;

import engine.Engine;
import engine.ShadowLocalContactsRetriever;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LocalContactsRetrieverTest {
    private FakeContactsProvider mProvider;
    private ContentResolver mResolver;

    /**
     * Takes alternating column names and values; for example (GIVEN_NAME, "Ann", FAMILY_NAME,
     * "Lee") puts two columns. An odd count would index past the end of the array.
     */
    private static ContentValues data(String mimeType, String... columnsAndValues) {
        ContentValues row = new ContentValues();
        row.put(Data.MIMETYPE, mimeType);
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            row.put(columnsAndValues[i], columnsAndValues[i + 1]);
        }
        return row;
    }

    /**
     * Polls every 10 ms at most 500 times, about five seconds in all; the final assert fails the
     * test if the condition never holds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Object field(List<Object> contacts, int index, String name) {
        return Engine.get(contacts.get(index), name);
    }

    @Before
    public void setUp() {
        TestStart.client();
        // Registering under ContactsContract.AUTHORITY routes the resolver's queries on contacts
        // URIs to the fake.
        mProvider = Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        mProvider.addContact(1, "Ann Lee", 1,
                data(StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, "Ann", StructuredName.FAMILY_NAME, "Lee"),
                data(Email.CONTENT_ITEM_TYPE, Email.DATA, "ann@example.test", Email.TYPE, String.valueOf(Email.TYPE_WORK)),
                data(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, "+1 613 555 0100", Phone.TYPE, String.valueOf(Phone.TYPE_MOBILE)),
                data(Organization.CONTENT_ITEM_TYPE, Organization.COMPANY, "Acme", Organization.DEPARTMENT, "Sales",
                        Organization.TITLE, "Lead"));
    }

    @Test
    public void loadsTheDeviceContactsAndTheirPictures() throws InterruptedException {
        // The photo row gets _ID "90", so the thumbnail URI data/90 reaches exactly this row
        // through the provider's single-row path.
        ContentValues picture = data(Photo.CONTENT_ITEM_TYPE, Data._ID, "90");
        picture.put(Photo.PHOTO, new byte[] {1, 2, 3});
        // addContact returns the very row stored in the contacts table, so putting the thumbnail
        // URI on it afterwards is seen by later queries.
        mProvider.addContact(2, "Bo", 1, picture)
                .put(Contacts.PHOTO_THUMBNAIL_URI, Data.CONTENT_URI + "/90");

        Object retriever = ShadowLocalContactsRetriever.load();
        ShadowLocalContactsRetriever engine = Shadow.extract(retriever);
        await(() -> engine.mAllRetrieved.size() == 1);
        List<Object> contacts = engine.mAllRetrieved.get(0);
        // The load order is not fixed, so the contacts are sorted by id string: index 0 is "1"
        // (Ann) and index 1 is "2" (Bo).
        contacts.sort((a, b) -> Engine.<String>get(a, "mContactId").compareTo(Engine.get(b, "mContactId")));
        assertEquals(2, contacts.size());
        assertEquals("Ann Lee", field(contacts, 0, "mDisplayName"));
        assertEquals("Ann", field(contacts, 0, "mFirstName"));
        assertEquals("Lee", field(contacts, 0, "mSurname"));
        assertEquals("Acme", field(contacts, 0, "mCompany"));
        assertEquals("Sales", field(contacts, 0, "mDepartment"));
        assertEquals(1, ((List<?>) field(contacts, 0, "mEmailAddresses")).size());
        assertEquals(1, ((List<?>) field(contacts, 0, "mPhoneNumbers")).size());
        // Ann has no thumbnail URI, so only Bo is reported with a photo.
        assertEquals(false, field(contacts, 0, "mHasPhoto"));
        assertEquals(true, field(contacts, 1, "mHasPhoto"));

        // Asks for contact "2" (Bo) with the values 77 and 5; the shadow records them back as
        // longs beside the photo bytes.
        ShadowLocalContactsRetriever.retrievePicture(retriever, 77, "2", 5);
        await(() -> engine.mPictures.size() == 1);
        assertEquals(77L, engine.mPictures.get(0)[0]);
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) engine.mPictures.get(0)[1]);
        assertEquals(5L, engine.mPictures.get(0)[2]);
    }

    @Test
    public void reportsAddedUpdatedAndRemovedContacts() throws InterruptedException {
        mProvider.addContact(2, "Bo", 1);
        Object retriever = ShadowLocalContactsRetriever.load();
        ShadowLocalContactsRetriever engine = Shadow.extract(retriever);
        // Waits until the retriever has registered its observer; otherwise the notifyChange below
        // could go unheard.
        await(() -> !shadowOf(mResolver).getContentObservers(Contacts.CONTENT_URI).isEmpty());

        // Three edits before a single change notice: contact 3 is added, contact 1's version goes
        // from 1 to 2, and contact 2 is removed.
        mProvider.addContact(3, "Cy", 1);
        mProvider.setVersion(1, 2);
        mProvider.removeContact(2);
        mResolver.notifyChange(Contacts.CONTENT_URI, null);

        await(() -> engine.mAdded.size() == 1 && engine.mUpdated.size() == 1);
        assertEquals("Cy", field(engine.mAdded.get(0), 0, "mDisplayName"));
        assertEquals("Ann Lee", field(engine.mUpdated.get(0), 0, "mDisplayName"));
        assertEquals("2", field(engine.mRemoved.get(0), 0, "mContactId"));
        // Each of the three batches holds exactly one contact.
        assertEquals(List.of(1, 1, 1), List.of(engine.mAdded.get(0).size(), engine.mUpdated.get(0).size(),
                engine.mRemoved.get(0).size()));

        ShadowLocalContactsRetriever.unregister(retriever);
        assertTrue(shadowOf(mResolver).getContentObservers(Contacts.CONTENT_URI).isEmpty());
    }
}
