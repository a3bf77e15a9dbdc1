// Stand-in for the native side of ContactServiceImpl: the engine's contact store, available (with groups) while
// its user is started (see ShadowUserImpl). It creates contacts, editable contacts and groups, answers add,
// update, delete (ContactError.NOT_FOUND for a contact or group it does not hold, a group matched as that very
// object; an add, or a group's creation or deletion, fails with it while its capability denies it), search,
// resolve and the listing of contacts and groups with the caller's values, and fills the retrieval behind a
// DataRetrievalWatcher.
// The self contact is made from the user's SIP configuration; the network directory is the user's LDAP one.
// Limits and supported phone number types are the store's fixed configuration.
package engine;

import android.util.Pair;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.CapabilityDenialReason;
import com.jaltatia.clientservices.common.DataRetrieval;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.contact.AddContactCompletionHandler;
import com.jaltatia.clientservices.contact.BaseContact;
import com.jaltatia.clientservices.contact.Contact;
import com.jaltatia.clientservices.contact.ContactCompletionHandler;
import com.jaltatia.clientservices.contact.ContactError;
import com.jaltatia.clientservices.contact.ContactGroup;
import com.jaltatia.clientservices.contact.ContactLimits;
import com.jaltatia.clientservices.contact.ContactSearchLocationType;
import com.jaltatia.clientservices.contact.ContactSearchRequest;
import com.jaltatia.clientservices.contact.ContactSearchScopeType;
import com.jaltatia.clientservices.contact.ContactSourceType;
import com.jaltatia.clientservices.contact.CreateContactGroupCompletionHandler;
import com.jaltatia.clientservices.contact.EditableContact;
import com.jaltatia.clientservices.contact.GetSelfContactCompletionHandler;
import com.jaltatia.clientservices.contact.MatchedContactsWithMatchLevel;
import com.jaltatia.clientservices.contact.ResolveContactsScopeType;
import com.jaltatia.clientservices.contact.Terminal;
import com.jaltatia.clientservices.contact.UpdateContactCompletionHandler;
import com.jaltatia.clientservices.contact.fields.ContactPhoneField;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;
import com.jaltatia.clientservices.contact.fields.EditableContactPhoneField;
import com.jaltatia.clientservices.provider.sip.SIPUserConfiguration;
import com.jaltatia.clientservices.user.UserConfiguration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Implements(className = "com.jaltatia.clientservices.contact.ContactServiceImpl")
public class ShadowContactServiceImpl {
    /** The store's fixed configuration. */
    static final Set<ContactPhoneNumberType> SUPPORTED_PHONE_NUMBER_TYPES = EnumSet.allOf(ContactPhoneNumberType.class);
    static final long MAX_CONTACT_GROUP_NAME_LENGTH = 64;
    static final long MAX_NUMBER_OF_CONTACT_GROUPS = 100;
    static final long MAX_NUMBER_OF_CONTACTS_PER_GROUP = 500;

    private final List<Object> mContacts = new ArrayList<>();
    private final List<ContactGroup> mGroups = new ArrayList<>();
    /** The maximum number of results of each running search, by its retrieval. */
    private final Map<DataRetrieval<?>, Integer> mSearches = new HashMap<>();
    boolean mAvailable;
    private UserConfiguration mConfiguration;
    private Contact mSelfContact;

    /** The user's configuration, which the engine creates the service with. */
    static void configure(Object service, UserConfiguration configuration) {
        ((ShadowContactServiceImpl) Shadow.extract(service)).mConfiguration = configuration;
    }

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

    /** The store is the only provider: no online provider source is available. */
    @Implementation
    protected List<ContactSourceType> getOnlineContactProviderSourceTypes() {
        return new ArrayList<>();
    }

    @Implementation
    protected void getContacts(DataRetrieval<Contact> retrieval, ContactSourceType contactSourceType) {
        deliver(retrieval, new ArrayList<>(mContacts));
    }

    @Implementation
    protected void nativeGetContactGroups(DataRetrieval<ContactGroup> retrieval) {
        deliver(retrieval, new ArrayList<>(mGroups));
    }

    private List<Object> search(String searchString, int maxResults) {
        List<Object> found = new ArrayList<>();
        for (Object contact : mContacts) {
            if ((maxResults <= 0 || found.size() < maxResults) && ShadowContactImpl.cardOf(contact).matches(searchString)) {
                found.add(contact);
            }
        }
        return found;
    }

    @Implementation
    protected void searchContacts(DataRetrieval<Contact> retrieval, String searchString, ContactSearchScopeType searchScope,
            ContactSearchLocationType searchLocation, int maxResults, int maxChunkSize) {
        mSearches.put(retrieval, maxResults);
        deliver(retrieval, search(searchString, maxResults));
    }

    /** The running search on the retrieval starts over with the new text; its results replace the old. */
    @Implementation
    protected void changeSearchContactsRequest(DataRetrieval<Contact> retrieval, String newSearchString) {
        if (!mSearches.containsKey(retrieval)) {
            ShadowDataRetrievalImpl.fail(retrieval, new IllegalStateException("No search is running on this retrieval"));
            return;
        }
        ShadowDataRetrievalImpl.deliver(retrieval, search(newSearchString, mSearches.get(retrieval)), true);
    }

    /** ContactSearchRequest carries no criteria, so every contact of the store matches it. */
    @Implementation
    protected void nativeSearchContactsExtended(DataRetrieval<Contact> dataRetrieval, ContactSearchRequest request) {
        deliver(dataRetrieval, new ArrayList<>(mContacts));
    }

    /** The store knows no terminals, so a search finds none; one without a search string fails. */
    @Implementation
    protected void nativeSearchTerminals(DataRetrieval<Terminal> dataRetrieval, String searchString, int maxResults,
            int maxChunkSize) {
        if (searchString == null) {
            ShadowDataRetrievalImpl.fail(dataRetrieval, new IllegalArgumentException("No search string"));
        } else {
            deliver(dataRetrieval, new ArrayList<Terminal>());
        }
    }

    /** Exact matches of an address, then of a display name, then partial matches; all of them together. */
    @Implementation
    protected MatchedContactsWithMatchLevel searchCachedContacts(String searchString, ContactSearchScopeType searchScope) {
        List<Contact> byAddress = new ArrayList<>();
        List<Contact> byName = new ArrayList<>();
        List<Contact> partial = new ArrayList<>();
        List<Contact> all = new ArrayList<>();
        for (Object contact : mContacts) {
            ShadowContactImpl.Card card = ShadowContactImpl.cardOf(contact);
            if (card.hasAddress(searchString)) {
                byAddress.add((Contact) contact);
            } else if (searchString.equalsIgnoreCase(card.mStrings.get("DisplayName"))) {
                byName.add((Contact) contact);
            } else if (card.matches(searchString)) {
                partial.add((Contact) contact);
            } else {
                continue;
            }
            all.add((Contact) contact);
        }
        MatchedContactsWithMatchLevel matched = new MatchedContactsWithMatchLevel();
        matched.setExactType1Contacts(byAddress);
        matched.setExactType2Contacts(byName);
        matched.setPartialType1Contacts(partial);
        matched.setAllContacts(all);
        return matched;
    }

    @Implementation
    protected void nativeResolveContacts(List<Pair<DataRetrieval<Contact>, String>> searches,
            ResolveContactsScopeType scopeType, ContactSearchLocationType locationType) {
        for (Pair<DataRetrieval<Contact>, String> search : searches) {
            List<Object> found = new ArrayList<>();
            for (Object contact : mContacts) {
                if (ShadowContactImpl.cardOf(contact).hasAddress(search.second)) {
                    found.add(contact);
                }
            }
            deliver(search.first, found);
        }
    }

    /** The contact of the store that has the directory contact's unique address, if any. */
    @Implementation
    protected Contact nativeGetMatchingContactForDirectoryContact(Contact contact) {
        int index = mContacts.indexOf(contact);
        return index < 0 ? null : (Contact) mContacts.get(index);
    }

    /** The user's own contact, made from the SIP configuration: display name, language and the user id as number. */
    @Implementation
    protected void getSelfContact(GetSelfContactCompletionHandler completionHandler) {
        SIPUserConfiguration sip = mConfiguration == null ? null : mConfiguration.getSIPUserConfiguration();
        if (mSelfContact == null && sip != null && sip.getUserId() != null) {
            ShadowContactImpl.Card card = new ShadowContactImpl.Card();
            card.mStrings.put("DisplayName", sip.getDisplayName());
            card.mStrings.put("Language", sip.getLanguage());
            EditableContactPhoneField number = new EditableContactPhoneField();
            number.setPhoneNumber(sip.getUserId());
            number.setType(ContactPhoneNumberType.WORK);
            card.mPhones.add(ShadowContactImpl.phoneField(ContactPhoneField.class, number));
            mSelfContact = (Contact) ShadowContactImpl.create(card);
        }
        Contact self = mSelfContact;
        Engine.post(() -> {
            if (self == null) {
                completionHandler.onError(ContactError.NOT_FOUND);
            } else {
                completionHandler.onSuccess(self);
            }
        });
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
        if (!getAddContactCapability().isAllowed()) {
            Engine.post(() -> completionHandler.onError(ContactError.NOT_FOUND));
            return;
        }
        Contact contact = (Contact) ShadowContactImpl.create(ShadowEditableContactImpl.editedCard(editableContact));
        ((ShadowContactImpl) Shadow.extract(contact)).mStored = true;
        mContacts.add(contact);
        Engine.post(() -> completionHandler.onSuccess(contact));
    }

    @Implementation
    protected void updateContact(EditableContact editableContact, UpdateContactCompletionHandler completionHandler) {
        ShadowEditableContactImpl editable = Shadow.extract(editableContact);
        Contact contact = (Contact) editable.mSource;
        ShadowContactImpl stored = contact == null ? null : Shadow.extract(contact);
        if (stored == null || !stored.mStored) {
            Engine.post(() -> completionHandler.onError(ContactError.NOT_FOUND));
            return;
        }
        stored.mCard = ShadowEditableContactImpl.editedCard(editableContact);
        Engine.callback(contact, "onContactUpdated");
        Engine.post(() -> completionHandler.onSuccess(contact));
    }

    /** A deleted contact leaves the store and every group it was a member of. */
    @Implementation
    protected void deleteContact(Contact contact, ContactCompletionHandler completionHandler) {
        boolean held = mContacts.remove(contact);
        if (held) {
            ((ShadowContactImpl) Shadow.extract(contact)).mStored = false;
            for (ContactGroup group : mGroups) {
                ShadowContactGroupImpl.contactDeleted(group, contact);
            }
        }
        removed(held, completionHandler);
    }

    @Implementation
    protected void createContactGroup(String groupName, Collection<Contact> contacts, CreateContactGroupCompletionHandler handler) {
        if (!nativeGetCreateContactGroupCapability().isAllowed()) {
            Engine.post(() -> handler.onError(ContactError.NOT_FOUND));
            return;
        }
        ContactGroup group = (ContactGroup) ShadowContactGroupImpl.create(groupName, contacts);
        mGroups.add(group);
        Engine.post(() -> handler.onSuccess(group));
    }

    @Implementation
    protected void deleteContactGroup(ContactGroup group, ContactCompletionHandler handler) {
        boolean held = nativeGetDeleteContactGroupCapability().isAllowed() && mGroups.removeIf(own -> own == group);
        if (held) {
            ShadowContactGroupImpl.deleted(group);
        }
        removed(held, handler);
    }

    private static void removed(boolean held, ContactCompletionHandler handler) {
        if (held) {
            Engine.post(handler::onSuccess);
        } else {
            Engine.post(() -> handler.onError(ContactError.NOT_FOUND));
        }
    }

    /** The network directory is the user's LDAP directory, where it is configured. */
    private boolean directoryConfigured() {
        return mConfiguration != null && mConfiguration.getLDAPConfiguration() != null
                && mConfiguration.getLDAPConfiguration().isEnabled();
    }

    /** The store keeps the extended details (location, address, company and the like) while it is available. */
    @Implementation
    protected boolean nativeIsExtendedContactDetailsAvailable() {
        return mAvailable;
    }

    @Implementation
    protected boolean nativeIsExtendedContactDetailsAvailableForContact(BaseContact baseContact) {
        ShadowContactImpl.Card card = baseContact instanceof EditableContact
                ? ShadowEditableContactImpl.editedCard(baseContact) : ShadowContactImpl.cardOf(baseContact);
        return mAvailable && card.hasExtendedDetails();
    }

    @Implementation
    protected Set<ContactPhoneNumberType> nativeGetSupportedPhoneNumberTypes() {
        return EnumSet.copyOf(SUPPORTED_PHONE_NUMBER_TYPES);
    }

    /** ContactLimits holds no values of its own. */
    @Implementation
    protected ContactLimits nativeGetContactLimits() {
        return new ContactLimits();
    }

    @Implementation
    protected long nativeGetMaxContactGroupNameLength() {
        return MAX_CONTACT_GROUP_NAME_LENGTH;
    }

    @Implementation
    protected long nativeGetMaxNumberOfContactGroups() {
        return MAX_NUMBER_OF_CONTACT_GROUPS;
    }

    @Implementation
    protected long nativeGetMaxNumberOfContactsPerGroup() {
        return MAX_NUMBER_OF_CONTACTS_PER_GROUP;
    }

    /** NOT_SUPPORTED where the store lacks what it needs, INVALID_STATE while unavailable or not possible now. */
    private Capability capability(boolean supported, boolean possibleNow) {
        if (!supported) {
            return new Capability(CapabilityDenialReason.NOT_SUPPORTED);
        }
        return mAvailable && possibleNow ? new Capability() : new Capability(CapabilityDenialReason.INVALID_STATE);
    }

    @Implementation
    protected Capability getAddContactCapability() {
        return capability(true, true);
    }

    @Implementation
    protected Capability nativeGetFavoriteContactsCapability() {
        return capability(true, true);
    }

    @Implementation
    protected Capability nativeGetCreateContactGroupCapability() {
        return capability(true, true);
    }

    @Implementation
    protected Capability nativeGetDeleteContactGroupCapability() {
        return capability(true, !mGroups.isEmpty());
    }

    @Implementation
    protected Capability nativeGetResolveEnterpriseContactCapability() {
        return capability(true, true);
    }

    @Implementation
    protected Capability getNetworkSearchContactCapability() {
        return capability(directoryConfigured(), true);
    }

    @Implementation
    protected Capability nativeGetNetworkContactSearchByNameCapability() {
        return capability(directoryConfigured(), true);
    }

    @Implementation
    protected Capability nativeGetNetworkContactSearchByLocationCapability() {
        return capability(directoryConfigured(), true);
    }

    @Implementation
    protected Capability nativeGetNetworkContactSearchByDepartmentCapability() {
        return capability(directoryConfigured(), true);
    }

    @Implementation
    protected Capability nativeGetNetworkSearchTerminalCapability() {
        return capability(directoryConfigured(), true);
    }
}
