/*
 * Mutable holder for one contact's data, filled in piece by piece by the retrievers. Single-valued
 * fields are overwritten by each setter call. Emails, IM addresses and phone numbers accumulate in
 * lists, one entry per add call.
 */
package com.jaltatia.clientservices.provider.localcontact.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Private class for representing the fields of a {@link LocalContact}
 * Model for a LocalContact objects.
 */
class ContactItem {
    private String mLookUpUri;
    private String mContactId;
    private String mSurname;
    private String mFirstName;
    private String mDisplayName;
    private String mAlias;
    private String mStreetAddress;
    private String mCity;
    private String mState;
    private String mCountry;
    private String mPostalCode;
    private String mCompany;
    private String mDepartment;
    /**
     * The lists start empty, so the add methods can append without creating a list first.
     */
    private List<ContactIMAddress> mIMAddresses = new ArrayList<ContactIMAddress>();
    private List<ContactEmail> mEmailAddresses = new ArrayList<ContactEmail>();
    private List<ContactPhone> mPhoneNumbers = new ArrayList<ContactPhone>();
    private boolean mIsFavorite;
    private String mTitle;
    private String mManager;
    private String mNotes;
    private boolean mHasPhoto;

    /**
     * The contact id is the only value fixed at construction; the other strings stay null and the
     * flags false until a setter runs.
     */
    public ContactItem(String contactId) {
        mContactId = contactId;
    }

    public void setLookUpUri(String lookUpUri) {
        mLookUpUri = lookUpUri;
    }

    public void setSurname(String surname) {
        mSurname = surname;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public void setStreetAddress(String streetAddress) {
        mStreetAddress = streetAddress;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setState(String state) {
        mState = state;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setPostalCode(String postalCode) {
        mPostalCode = postalCode;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public void setDepartment(String department) {
        mDepartment = department;
    }

    /**
     * Appends without checking for duplicates, so adding the same data twice stores it twice.
     */
    public void addEmailAddress(ContactEmail emailAddress) {
        mEmailAddresses.add(emailAddress);
    }

    public void addIMAddress(ContactIMAddress contactIMAddress) {
        mIMAddresses.add(contactIMAddress);
    }

    public void addPhoneNumber(ContactPhone phoneNumber) {
        mPhoneNumbers.add(phoneNumber);
    }

    public void setFavorite(boolean isFavorite) {
        mIsFavorite = isFavorite;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setManager(String manager) {
        mManager = manager;
    }

    public void setNotes(String notes) {
        mNotes = notes;
    }

    /**
     * Records only whether a photo exists; no picture data is kept here.
     */
    public void setHasPhoto(boolean hasPhoto) {
        mHasPhoto = hasPhoto;
    }
}
