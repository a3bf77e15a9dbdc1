/*
 * Describes a contact group: its name and members, and asynchronous add, remove and rename calls
 * whose ContactGroupOperationCompletionHandler reports only success or a ContactError. Membership
 * changes arrive through ContactGroupListener, and each of those three operations has its own
 * Capability object.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.common.Capability;

import java.util.Collection;

/**
 * A named group of contacts whose data lives in the engine.
 */
public interface ContactGroup {

    String getName();
    Collection<Contact> getGroupMembers();
    void addContacts(Collection<Contact> cntCollection, ContactGroupOperationCompletionHandler handler);
    void removeContacts(Collection<Contact> cntCollection, ContactGroupOperationCompletionHandler handler);
    void addContactGroupListener(ContactGroupListener contactGroupListener);
    void removeContactGroupListener(ContactGroupListener contactGroupListener);
    void renameGroup(String groupName, ContactGroupOperationCompletionHandler handler);
    Capability getAddContactCapability();
    Capability getRemoveContactCapability();
    Capability getRenameGroupCapability();
}
