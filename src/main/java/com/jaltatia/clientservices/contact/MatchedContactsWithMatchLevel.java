package com.jaltatia.clientservices.contact;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Stores the results of a contact search based on match level. 
 */
public class MatchedContactsWithMatchLevel {

    private List<Contact> mExactType1Contacts;

    private List<Contact> mExactType2Contacts;

    private List<Contact> mPartialType1Contacts;

    private List<Contact> mAllContacts;

    /**
     * Starts true and only ever changes to false. A setter called with a null or empty list never
     * sets it back to true.
     */
    private boolean mIsEmpty = true;

    /**
     * Returns a list of contacts that exactly matched the search predicate and of EXACT_TYPE1 priority.
     * 
     * @return the list of contacts.
     */
    public List<Contact> getExactType1Contacts() {
        return mExactType1Contacts;
    }

    /**
     * Returns a list of contacts that exactly matched the search predicate and of EXACT_TYPE2 priority.
     * 
     * @return the list of contacts.
     */
    public List<Contact> getExactType2Contacts() {
        return mExactType2Contacts;
    }

    /**
     * Returns a list of contacts that partially matched the search predicate and of PARTIAL_TYPE1 priority.
     *
     * @return the list of contacts.
     */
    public List<Contact> getPartialType1Contacts() {
        return mPartialType1Contacts;
    }

    /**
     * Returns a list of all contacts that matched the search predicate.
     *
     * @return the list of contacts.
     */
    public List<Contact> getAllContacts() {
        return mAllContacts;
    }

    /**
     * Returns a flag to indicate whether contact search result is empty or not
     *
     * @return true, if contact search result is empty, false otherwise.
     */
    public boolean isEmpty() {
        return mIsEmpty;
    }

    /**
     * Sets a list of contacts that exactly matched the search predicate and of EXACT_TYPE1 priority.
     * 
     * @param mExactType1Contacts
     *            a list of contacts that exactly matched the search predicate and of EXACT_TYPE1 priority.
     */
    public void setExactType1Contacts(List<Contact> mExactType1Contacts) {
        this.mExactType1Contacts = mExactType1Contacts;
        // One non-empty list is enough to mark the result non-empty. For example, set a 2-element
        // list and then an empty list, and isEmpty() still returns false.
        if (this.mExactType1Contacts != null && !this.mExactType1Contacts.isEmpty()) {
            this.mIsEmpty = false;
        }
    }

    /**
     * Sets a list of contacts that exactly matched the search predicate and of EXACT_TYPE2 priority.
     * 
     * @param mExactType2Contacts
     *            a list of contacts that exactly matched the search predicate and of EXACT_TYPE2 priority.
     */
    public void setExactType2Contacts(List<Contact> mExactType2Contacts) {
        this.mExactType2Contacts = mExactType2Contacts;
        if (this.mExactType2Contacts != null && !this.mExactType2Contacts.isEmpty()) {
            this.mIsEmpty = false;
        }        
    }

    /**
     * Sets a list of contacts that partially matched the search predicate and of PARTIAL_TYPE1 priority.
     *
     * @param mPartialType1Contacts
     *            a list of contacts that partially matched the search predicate and of PARTIAL_TYPE1 priority.
     */
    public void setPartialType1Contacts(List<Contact> mPartialType1Contacts) {
        this.mPartialType1Contacts = mPartialType1Contacts;
        if (this.mPartialType1Contacts != null && !this.mPartialType1Contacts.isEmpty()) {
            this.mIsEmpty = false;
        }        
    }

    /**
     * Sets a list of all contacts that matched the search predicate.
     *
     * @param mAllContacts
     *            a list of contacts that matched the search predicate.
     */
    public void setAllContacts(List<Contact> mAllContacts) {
        this.mAllContacts = mAllContacts;
        if (this.mAllContacts != null && !this.mAllContacts.isEmpty()) {
            this.mIsEmpty = false;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;    
        }
        
        if (obj == null) {
            return false;
        }
        
        // Compares exact runtime classes, so a subclass instance never equals a base instance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        
        MatchedContactsWithMatchLevel other = (MatchedContactsWithMatchLevel) obj;
        // Compares all four lists and the flag. Lists that were never set are treated as null.
        return Objects.equals(mExactType1Contacts, other.getExactType1Contacts())
                && Objects.equals(mExactType2Contacts, other.getExactType2Contacts())
                && Objects.equals(mPartialType1Contacts, other.getPartialType1Contacts())
                && Objects.equals(mAllContacts, other.getAllContacts())
                && mIsEmpty == other.isEmpty();
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { mExactType1Contacts, mExactType2Contacts,
                mPartialType1Contacts, mAllContacts, mIsEmpty });
    }
}
