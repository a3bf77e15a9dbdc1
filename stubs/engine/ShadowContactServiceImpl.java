// Stand-in for the native side of ContactServiceImpl: the engine's contact store, available (with groups) while
// its user is started (see ShadowUserImpl). It creates contacts, editable contacts and groups, answers add,
// update, delete (ContactError.NOT_FOUND for a contact or group it does not hold), search, resolve and the
// listing of contacts and groups with the caller's values, and fills the retrieval behind a DataRetrievalWatcher.
package engine;

import android.util.Pair;

import com.jaltatia.clientservices.common.DataRetrieval;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.contact.AddContactCompletionHandler;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.contact.ContactCompletionHandler;
import com.jaltatia.clientservices.contact.ContactError;
import com.jaltatia.clientservices.contact.ContactGroup;
import com.jaltatia.clientservices.contact.ContactSearchLocationType;
import com.jaltatia.clientservices.contact.ContactSearchScopeType;
import com.jaltatia.clientservices.contact.ContactSourceType;
import com.jaltatia.clientservices.contact.CreateContactGroupCompletionHandler;
import com.jaltatia.clientservices.contact.EditableContact;
import com.jaltatia.clientservices.contact.ResolveContactsScopeType;
import com.jaltatia.clientservices.contact.UpdateContactCompletionHandler;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressField;
import com.jaltatia.clientservices.contact.fields.ContactPhoneField;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@Implements(className = "com.jaltatia.clientservices.contact.ContactServiceImpl")
public class ShadowContactServiceImpl {
    private final List<Object> mContacts = new ArrayList<>();
    private final List<ContactGroup> mGroups = new ArrayList<>();
    boolean mAvailable;

    /** The retrieval behind a watcher: the engine attaches one to the watcher the first time. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static DataRetrieval<?> retrievalOf(DataRetrievalWatcher<?> watcher) {
        Object internal = Engine.get(watcher, "mInternal");
        Object retrieval = ReflectionHelpers.callInstanceMethod(internal, "getDataRetrieval");
        if (retrieval == null) {
            retrieval = ShadowDataRetrievalImpl.create();
            ReflectionHelpers.callInstanceMethod(internal, "setDataRetrieval",
                    new ClassParameter(retrieval.getClass(), retrieval));
        }
        return (DataRetrieval<?>) retrieval;
    }

    /** Puts the results into the retrieval's data set and reports it done, queued as the engine does. */
    public static void deliver(DataRetrieval<?> retrieval, List<?> results) {
        ShadowDataRetrievalImpl.deliver(retrieval, results, false);
    }

    @Implementation
    protected DataRetrieval<?> getDataRetrievalFromWatcher(DataRetrievalWatcher<?> watcher) {
        return retrievalOf(watcher);
    }

    @Implementation
    protected DataRetrieval<Contact> createDataRetrieval() {
        @SuppressWarnings("unchecked")
        DataRetrieval<Contact> retrieval = (DataRetrieval<Contact>) ShadowDataRetrievalImpl.create();
        return retrieval;
    }

    @Implementation
    protected boolean isServiceAvailable() {
        return mAvailable;
    }

    /** The engine's store keeps groups, so they are supported whenever the service is. */
    @Implementation
    protected boolean nativeIsContactGroupsSupported() {
        return mAvailable;
    }

    @Implementation
    protected void getContacts(DataRetrieval<Contact> retrieval, ContactSourceType contactSourceType) {
        deliver(retrieval, new ArrayList<>(mContacts));
    }

    @Implementation
    protected void nativeGetContactGroups(DataRetrieval<ContactGroup> retrieval) {
        deliver(retrieval, new ArrayList<>(mGroups));
    }

    @Implementation
    protected void searchContacts(DataRetrieval<Contact> retrieval, String searchString, ContactSearchScopeType searchScope,
            ContactSearchLocationType searchLocation, int maxResults, int maxChunkSize) {
        List<Object> found = new ArrayList<>();
        for (Object contact : mContacts) {
            if ((maxResults <= 0 || found.size() < maxResults) && ShadowContactImpl.cardOf(contact).matches(searchString)) {
                found.add(contact);
            }
        }
        deliver(retrieval, found);
    }

    @Implementation
    protected void nativeResolveContacts(List<Pair<DataRetrieval<Contact>, String>> searches,
            ResolveContactsScopeType scopeType, ContactSearchLocationType locationType) {
        for (Pair<DataRetrieval<Contact>, String> search : searches) {
            List<Object> found = new ArrayList<>();
            for (Object contact : mContacts) {
                if (hasAddress(ShadowContactImpl.cardOf(contact), search.second)) {
                    found.add(contact);
                }
            }
            deliver(search.first, found);
        }
    }

    private static boolean hasAddress(ShadowContactImpl.Card card, String address) {
        for (ContactPhoneField phone : card.mPhones) {
            if (address.equals(phone.getPhoneNumber())) {
                return true;
            }
        }
        for (ContactEmailAddressField email : card.mEmails) {
            if (address.equalsIgnoreCase(email.getAddress())) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected EditableContact createEditableContact() {
        return (EditableContact) ShadowEditableContactImpl.create(null);
    }

    @Implementation
    protected EditableContact createEditableContactFromContact(Contact contact) {
        return (EditableContact) ShadowEditableContactImpl.create(contact);
    }

    @Implementation
    protected void addContact(EditableContact editableContact, AddContactCompletionHandler completionHandler) {
        Contact contact = (Contact) ShadowContactImpl.create(ShadowEditableContactImpl.editedCard(editableContact));
        mContacts.add(contact);
        Engine.post(() -> completionHandler.onSuccess(contact));
    }

    @Implementation
    protected void updateContact(EditableContact editableContact, UpdateContactCompletionHandler completionHandler) {
        ShadowEditableContactImpl editable = Shadow.extract(editableContact);
        Contact contact = (Contact) editable.mSource;
        ShadowContactImpl stored = Shadow.extract(contact);
        stored.mCard = ShadowEditableContactImpl.editedCard(editableContact);
        Engine.callback(contact, "onContactUpdated");
        Engine.post(() -> completionHandler.onSuccess(contact));
    }

    @Implementation
    protected void deleteContact(Contact contact, ContactCompletionHandler completionHandler) {
        removed(mContacts.remove(contact), completionHandler);
    }

    @Implementation
    protected void createContactGroup(String groupName, Collection<Contact> contacts, CreateContactGroupCompletionHandler handler) {
        ContactGroup group = (ContactGroup) ShadowContactGroupImpl.create(groupName, contacts);
        mGroups.add(group);
        Engine.post(() -> handler.onSuccess(group));
    }

    @Implementation
    protected void deleteContactGroup(ContactGroup group, ContactCompletionHandler handler) {
        removed(mGroups.remove(group), handler);
    }

    private static void removed(boolean held, ContactCompletionHandler handler) {
        if (held) {
            Engine.post(handler::onSuccess);
        } else {
            Engine.post(() -> handler.onError(ContactError.NOT_FOUND));
        }
    }
}
