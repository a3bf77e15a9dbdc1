/*
 * Serves as the entry point for one user's contacts and groups. List-producing calls take a
 * DataRetrievalWatcher that the caller creates and then follows through its listeners or
 * getSnapshot. Single results come back through completion handlers, while limits, capabilities
 * and support checks are returned synchronously. Contacts are created and changed through
 * EditableContact objects passed to addContact or updateContact.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.DataRetrievalWatcher;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The contacts of one user: retrieves, searches, resolves, adds, updates and deletes contacts and
 * contact groups.
 */
public interface ContactService {

    void addListener(ContactServiceListener listener);
    void removeListener(ContactServiceListener listener);
    void getContacts(DataRetrievalWatcher<Contact> watcher, ContactSourceType contactSourceType);
    /**
     * maxResults caps the results and maxChunkSize the size of each batch; the overload further
     * down takes the same kind of search as a ContactSearchRequest.
     */
    void searchContacts(DataRetrievalWatcher<Contact> watcher, String searchString, ContactSearchScopeType searchScope, ContactSearchLocationType searchLocation, int maxResults, int maxChunkSize);
    /**
     * Takes the watcher of an earlier searchContacts call with only a new search string, so the
     * scope, location and limits are not passed again.
     */
    void changeSearchContactsRequest(DataRetrievalWatcher<Contact> watcher, String newSearchString);
    Capability getResolveEnterpriseContactsCapability();
    Capability getNetworkSearchTerminalCapability();
    Capability getNetworkContactSearchByNameCapability();
    Capability getNetworkContactSearchByLocationCapability();
    Capability getNetworkContactSearchByDepartmentCapability();
    Capability getFavoriteContactsCapability();
    Capability getCreateContactGroupCapability();
    Capability getDeleteContactGroupCapability();
    long getMaxContactGroupNameLength();
    long getMaxNumberOfContactGroups();
    long getMaxNumberOfContactsPerGroup();
    boolean isContactGroupsSupported();
    boolean isExtendedContactDetailsAvailable();
    boolean isExtendedContactDetailsAvailableForContact(BaseContact baseContact);
    Set<ContactPhoneNumberType> getSupportedPhoneNumberTypes();
    Contact getMatchingContactForDirectoryContact(Contact contact);
    ContactLimits getContactLimits();
    /**
     * Takes no watcher of its own: ResolveContactsRequest pairs each search string with the
     * watcher that receives its results.
     */
    void resolveContacts(ResolveContactsRequest request);
    void searchTerminals(DataRetrievalWatcher<Terminal> watcher, SearchTerminalsRequest request);
    void searchContacts(DataRetrievalWatcher<Contact> watcher, ContactSearchRequest request);
    void getContactGroups(DataRetrievalWatcher<ContactGroup> watcher);
    /**
     * Returns its result directly instead of through a watcher.
     */
    MatchedContactsWithMatchLevel searchCachedContacts(String searchString, ContactSearchScopeType searchScope);
    Capability getNetworkSearchContactCapability();
    Capability getAddContactCapability();
    void addContact(EditableContact editableContact, AddContactCompletionHandler completionHandler);
    boolean isServiceAvailable();
    List<ContactSourceType> getOnlineContactProviderSourceTypes();
    void getSelfContact(GetSelfContactCompletionHandler completionHandler);
    /**
     * Either factory yields an EditableContact to fill in and pass to addContact or updateContact;
     * both of those report through handlers whose onSuccess receives a Contact.
     */
    EditableContact createEditableContact();
    EditableContact createEditableContactFromContact(Contact contact);
    void updateContact(EditableContact editableContact, UpdateContactCompletionHandler completionHandler);
    void deleteContact(Contact contact, ContactCompletionHandler completionHandler);
    void createContactGroup(String groupName, Collection<Contact> contacts, CreateContactGroupCompletionHandler handler);
    void deleteContactGroup(ContactGroup group, ContactCompletionHandler handler);
}
