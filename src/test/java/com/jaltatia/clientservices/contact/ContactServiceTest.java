/*
 * Drives a started user's contact service through adding, searching, editing and deleting
 * contacts, group operations and search cancellation. Every completion handler is a CallRecorder
 * that fills a map from callback name to that call's arguments, so a result is read as
 * map.get("onSuccess")[0] or map.get("onError")[0]. Each asynchronous request is followed by
 * TestStart.deliver before its outcome is read. The search helper wraps one local search in a new
 * watcher and insists that it completed within that one delivery.
 */
package com.jaltatia.clientservices.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.CallRecorder;
import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;
import com.jaltatia.clientservices.contact.fields.EditableContactPhoneField;
import com.jaltatia.clientservices.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactServiceTest {

    /**
     * Returns the snapshot of a local search over all scopes, and fails the test if one delivery
     * did not complete the search.
     */
    private static List<Contact> search(ContactService service, String text) {
        DataRetrievalWatcher<Contact> watcher = new DataRetrievalWatcher<>();
        service.searchContacts(watcher, text, ContactSearchScopeType.ALL, ContactSearchLocationType.LOCAL, 10, 10);
        TestStart.deliver();
        assertTrue(watcher.isCompleted());
        return watcher.getSnapshot();
    }

    @Test
    public void addsFindsEditsAndDeletesAContact() {
        User user = TestStart.user(TestStart.client());
        // The user is started and its start delivered before the service is used. The second test
        // shows that a request made before start is answered with NOT_FOUND.
        user.start();
        TestStart.deliver();
        ContactService service = user.getContactService();
        EditableContact created = service.createEditableContact();
        created.getNativeFirstName().setValue("Ada");
        created.getNativeLastName().setValue("Lovelace");
        created.getCompany().setValue("Analytical Engines");
        EditableContactPhoneField phone = new EditableContactPhoneField();
        phone.setPhoneNumber("+15550100");
        phone.setType(ContactPhoneNumberType.WORK);
        created.getPhoneNumbers().add(phone);
        Map<String, Object[]> added = new HashMap<>();
        service.addContact(created, CallRecorder.of(AddContactCompletionHandler.class, added));
        TestStart.deliver();
        Contact contact = (Contact) added.get("onSuccess")[0];

        // The last name was stored as "Lovelace" and is found by "lovelace", so this search
        // ignores case.
        assertEquals(List.of(contact), search(service, "lovelace"));
        assertEquals("+15550100", contact.getPhoneNumbers().get(0).getPhoneNumber());
        assertEquals(ContactPhoneNumberType.WORK, contact.getPhoneNumbers().get(0).getType());

        // The editable copy starts with the stored contact's values, including its phone fields.
        // Changing it does not touch the contact until updateContact is delivered.
        EditableContact edited = service.createEditableContactFromContact(contact);
        assertEquals("Ada", edited.getNativeFirstName().getValue());
        assertEquals("+15550100", edited.getPhoneNumbers().get(0).getPhoneNumber());
        assertEquals("Analytical Engines", contact.getCompany().getValue());
        edited.getNativeFirstName().setValue("Augusta");
        edited.getCompany().setValue(edited.getCompany().getValue() + " Ltd");
        Map<String, Object[]> updated = new HashMap<>();
        service.updateContact(edited, CallRecorder.of(UpdateContactCompletionHandler.class, updated));
        TestStart.deliver();
        // The update succeeds with the same contact object, and that object's fields now hold the
        // edited values.
        assertEquals(contact, updated.get("onSuccess")[0]);
        assertEquals("Augusta", contact.getNativeFirstName().getValue());
        assertEquals("Analytical Engines Ltd", contact.getCompany().getValue());
        assertEquals(List.of(contact), search(service, "augusta"));

        Map<String, Object[]> deleted = new HashMap<>();
        service.deleteContact(contact, CallRecorder.of(ContactCompletionHandler.class, deleted));
        TestStart.deliver();
        assertTrue(deleted.containsKey("onSuccess"));
        // Once the deletion has been delivered, a search for the old name returns an empty list.
        assertEquals(new ArrayList<Contact>(), search(service, "augusta"));
    }

    @Test
    public void listsGroupsAndContactsOfAStartedServiceAndRefusesToDeleteWhatItDoesNotHold() {
        User user = TestStart.user(TestStart.client());
        ContactService service = user.getContactService();
        Map<String, Object[]> early = new HashMap<>();
        // The group is requested before the user starts, and its handler receives NOT_FOUND.
        service.createContactGroup("Early", List.of(), CallRecorder.of(CreateContactGroupCompletionHandler.class, early));
        user.start();
        TestStart.deliver();
        Map<String, Object[]> added = new HashMap<>();
        service.addContact(service.createEditableContact(), CallRecorder.of(AddContactCompletionHandler.class, added));
        TestStart.deliver();
        assertTrue(service.isServiceAvailable() && service.isContactGroupsSupported());
        Contact contact = (Contact) added.get("onSuccess")[0];
        Map<String, Object[]> created = new HashMap<>();
        service.createContactGroup("Team", List.of(contact),
                CallRecorder.of(CreateContactGroupCompletionHandler.class, created));
        TestStart.deliver();
        ContactGroup group = (ContactGroup) created.get("onSuccess")[0];
        // The group operation records into the same map as the group creation. The group has
        // already been read from it, so any overwrite there is not asserted.
        group.removeContacts(List.of(contact), CallRecorder.of(ContactGroupOperationCompletionHandler.class, created));
        DataRetrievalWatcher<ContactGroup> groups = new DataRetrievalWatcher<>();
        // Both lists are requested before the deletes below. After the shared delivery their
        // snapshots still hold the group and the contact.
        service.getContactGroups(groups);
        DataRetrievalWatcher<Contact> contacts = new DataRetrievalWatcher<>();
        service.getContacts(contacts, null);
        Map<String, Object[]> deleted = new HashMap<>();
        service.deleteContactGroup(group, CallRecorder.of(ContactCompletionHandler.class, deleted));
        // The first delete of the contact records into a throwaway map. The second delete, of a
        // contact no longer held, records NOT_FOUND into the same map where the group deletion
        // records onSuccess.
        service.deleteContact(contact, CallRecorder.of(ContactCompletionHandler.class, new HashMap<>()));
        service.deleteContact(contact, CallRecorder.of(ContactCompletionHandler.class, deleted));
        TestStart.deliver();

        assertEquals(ContactError.NOT_FOUND, early.get("onError")[0]);
        // After removeContacts the group has no members.
        assertEquals(List.of(), new ArrayList<>(group.getGroupMembers()));
        assertEquals(List.of(group), groups.getSnapshot());
        assertEquals(List.of(contact), contacts.getSnapshot());
        assertTrue(deleted.containsKey("onSuccess"));
        assertEquals(ContactError.NOT_FOUND, deleted.get("onError")[0]);
    }

    @Test
    public void aCancelledSearchDeliversNothingAndItsWatcherServesTheNextSearch() {
        User user = TestStart.user(TestStart.client());
        user.start();
        TestStart.deliver();
        ContactService service = user.getContactService();
        EditableContact created = service.createEditableContact();
        created.getNativeDisplayName().setValue("Grace Hopper");
        Map<String, Object[]> added = new HashMap<>();
        // The add is not delivered before the search starts; one delivery later runs both.
        service.addContact(created, CallRecorder.of(AddContactCompletionHandler.class, added));
        DataRetrievalWatcher<Contact> watcher = new DataRetrievalWatcher<>();
        service.searchContacts(watcher, "grace", ContactSearchScopeType.ALL, ContactSearchLocationType.LOCAL, 10, 10);
        // Cancelling before delivery leaves the watcher cancelled, not completed and empty.
        watcher.cancel();
        TestStart.deliver();
        assertTrue(watcher.isCancelled());
        assertFalse(watcher.isCompleted());
        assertEquals(List.of(), watcher.getSnapshot());

        // Starting a new search on the cancelled watcher clears its cancelled state, and the
        // search then finds the contact whose addition was delivered earlier.
        service.searchContacts(watcher, "grace", ContactSearchScopeType.ALL, ContactSearchLocationType.LOCAL, 10, 10);
        TestStart.deliver();
        assertFalse(watcher.isCancelled());
        assertTrue(watcher.isCompleted());
        assertEquals(List.of(added.get("onSuccess")[0]), watcher.getSnapshot());
    }

    @Test
    public void equalCachedSearchResultsAreOneEntryOfAHashSet() {
        User user = TestStart.user(TestStart.client());
        user.start();
        TestStart.deliver();
        ContactService service = user.getContactService();
        MatchedContactsWithMatchLevel first = service.searchCachedContacts("grace", ContactSearchScopeType.ALL);
        MatchedContactsWithMatchLevel second = service.searchCachedContacts("grace", ContactSearchScopeType.ALL);

        // Two searches for the same text and scope give equal results with the same hash, so a
        // HashSet keeps one entry.
        assertEquals(first, second);
        assertEquals(1, new HashSet<>(List.of(first, second)).size());
    }

    @Test
    public void matchedContactsAreEmptyUntilAListWithAContactIsSet() {
        // A new result is empty. An empty list and a null list keep it empty, and only a list
        // holding one Contact, built here by CallRecorder, makes it non-empty.
        MatchedContactsWithMatchLevel matched = new MatchedContactsWithMatchLevel();
        assertTrue(matched.isEmpty());
        matched.setExactType1Contacts(new ArrayList<>());
        matched.setAllContacts(null);
        assertTrue(matched.isEmpty());
        matched.setPartialType1Contacts(List.of(CallRecorder.of(Contact.class, new HashMap<>())));
        assertFalse(matched.isEmpty());
    }
}
