package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.common.Disposable;
import com.jaltatia.clientservices.contact.fields.ContactBoolField;
import com.jaltatia.clientservices.contact.fields.ContactDoubleField;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressFieldList;
import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactField;
import com.jaltatia.clientservices.contact.fields.ContactIMAddressFieldList;
import com.jaltatia.clientservices.contact.fields.ContactPhoneFieldList;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;
import com.jaltatia.clientservices.contact.fields.ContactStringField;
import com.jaltatia.clientservices.contact.fields.ContactStringFieldList;
import com.jaltatia.clientservices.presence.Presence;
import com.jaltatia.clientservices.presence.PresenceCompletionHandler;
import com.jaltatia.clientservices.presence.PresenceSubscriptionListener;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Java side of a contact whose data lives in native code. Field getters load lazily and cache
 * their results; onContactUpdated drops the cache so the next read goes back to native code.
 */
class ContactImpl implements Contact, Disposable {
    private final static String TAG = ContactImpl.class.getSimpleName();

    /**
     * Zero means no native contact is attached. In that case the capability checks below return
     * false or null without a native call.
     */
    protected long mNativeStorage = 0;

    private int refCount = 0;

    static {
        // Runs once at class initialization, before any instance or native instance method of this
        // class is used.
        nativeInit();
    }

    /**
     * Copy-on-write sets: duplicate registrations collapse to one entry, and dispatch iterates a
     * snapshot, so a listener may unregister itself from inside a callback.
     */
    private final CopyOnWriteArraySet<ContactListener> mContactListeners = new CopyOnWriteArraySet<ContactListener>();

    // Presence Listeners
    private final CopyOnWriteArraySet<PresenceSubscriptionListener> mListeners = new CopyOnWriteArraySet<PresenceSubscriptionListener>();

    // Cached values
    private String mUniqueAddressForMatching = null;
    private long mNContactCorrelationId = Long.MIN_VALUE;
    /**
     * A null field means it has not been loaded yet. A null result from native code is not cached,
     * so that field is fetched again on every call. Every field here must also be reset in
     * clearCache, or it outlives a contact update.
     */
    private ContactStringField mNativeLastName = null;
    private ContactStringField mNativeFirstName = null;
    private ContactStringField mNativeDisplayName = null;
    private ContactStringField mASCIILastName = null;
    private ContactStringField mASCIIFirstName = null;
    private ContactStringField mASCIIDisplayName = null;
    private ContactStringField mASCIIAlias = null;
    private ContactStringField mNativeAlias = null;
    private ContactStringField mLocation = null;
    private ContactStringField mStreetAddress = null;
    private ContactStringField mCity = null;
    private ContactStringField mState = null;
    private ContactStringField mCountry = null;
    private ContactStringField mPostalCode = null;
    private ContactStringField mCompany = null;
    private ContactStringField mDepartment = null;
    private ContactStringField mTitle = null;
    private ContactStringField mManager = null;
    private ContactStringField mLanguage = null;
    private ContactEmailAddressFieldList mEmailAddresses = null;
    private ContactPhoneFieldList mPhoneNumbers = null;
    private ContactIMAddressFieldList mIMAddress = null;
    private ContactBoolField mIsBuddy = null;
    private ContactBoolField mIsVIP = null;
    private ContactBoolField mIsFavorite = null;
    private ContactStringField mIMAttribute = null;
    private ContactStringField mNotes = null;
    private ContactDoubleField mRank = null;
    private ContactStringFieldList mCustom1 = null;
    private ContactStringFieldList mCustom2 = null;
    private ContactStringFieldList mCustom3 = null;
    private Map<String, ContactField> mExtraFields = null;

    private native ContactStringField getFromNativeLastName();
    private native ContactStringField getFromNativeFirstName();
    private native ContactStringField getFromNativeDisplayName();
    private native ContactStringField getNativeASCIILastName();
    private native ContactStringField getNativeASCIIFirstName();
    private native ContactStringField getNativeASCIIDisplayName();
    private native ContactStringField getFromNativeAlias();
    private native ContactStringField getNativeASCIIAlias();
    private native ContactStringField getNativeLocation();
    private native ContactStringField getNativeStreetAddress();
    private native ContactStringField getNativeCity();
    private native ContactStringField getNativeState();
    private native ContactStringField getNativeCountry();
    private native ContactStringField getNativePostalCode();
    private native ContactStringField getNativeCompany();
    private native ContactStringField getNativeDepartment();
    private native ContactStringField getNativeTitle();
    private native ContactStringField getNativeManager();
    private native ContactStringField getNativeLanguage();
    private native String getNativeUniqueAddressForMatching();
    private native ContactEmailAddressFieldList getNativeEmailAddresses();
    private native ContactPhoneFieldList getNativePhoneNumbers();
    private native ContactIMAddressFieldList getNativeIMAddresses();
    private native byte[] getNativePictureData();
    private native ContactStringField getNativeIMAttributeValue();
    private native ContactDoubleField getNativeRank();
	private native ContactStringFieldList getNativeCustom1();
	private native ContactStringFieldList getNativeCustom2();
	private native ContactStringFieldList getNativeCustom3();

    public ContactImpl() {
    }

    private boolean hasNativeContact() {
        return this.mNativeStorage != 0;
    }

    /**
     * Deletes the native contact only when one is attached, and does not reset mNativeStorage
     * itself.
     */
    public void dispose() {
        if (hasNativeContact()) {
            nativeDelete();
        }
    }

    private native void nativeDelete();

    private native void nativeFinalize();

    private static native void nativeInit();

    @Override
    public native void startPresence(
    		AccessControlBehavior acb, PresenceCompletionHandler handler);

    @Override
    public native void stopPresence(PresenceCompletionHandler handler);

    @Override
    public void addPresenceListener(
            PresenceSubscriptionListener presenceSubscriptionListener) {
        mListeners.add(presenceSubscriptionListener);
    }

    @Override
    public void removePresenceListener(
            PresenceSubscriptionListener presenceSubscriptionListener) {
        mListeners.remove(presenceSubscriptionListener);
    }

    @Override
    public native Presence getPresence();

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.Contact#retrievePicture(com.jaltatia.clientservices
     * .contact.ContactCompletionHandler)
     */
    @Override
    public native void retrievePicture(ContactCompletionHandler handler);

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.Contact#addContactListener(com.jaltatia.clientservices
     * .contact.ContactListener)
     */
    @Override
    public void addContactListener(ContactListener contactListener) {
        mContactListeners.add(contactListener);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.Contact#removeContactListener(com.jaltatia.clientservices
     * .contact.ContactListener)
     */
    @Override
    public void removeContactListener(ContactListener contactListener) {
        mContactListeners.remove(contactListener);
    }

    /**
     * Presence is not cached here; each update is passed straight to the presence listeners.
     */
    private void onPresenceUpdated(final Presence presenceData) {
        for (PresenceSubscriptionListener listener : mListeners) {
            listener.onPresenceUpdated(this, presenceData);
        }
    }

    private void onContactUpdated() {
        // The cache must be cleared before listeners run, so a listener that reads fields inside
        // onContactUpdated gets fresh values rather than the ones from before the update.
        clearCache();
        for (ContactListener listener : mContactListeners) {
            listener.onContactUpdated(this);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.Contact#getASCIILastName()
     */
    @Override
    public ContactStringField getASCIILastName() {
    	// Lazy load without locking: two threads may both reach the native getter, and the later
    	// assignment wins. The other field getters follow the same pattern.
    	if(mASCIILastName == null)
    		mASCIILastName = getNativeASCIILastName();
        return mASCIILastName;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.Contact#getASCIIFirstName()
     */
    @Override
    public ContactStringField getASCIIFirstName() {
		if(mASCIIFirstName == null)
			mASCIIFirstName = getNativeASCIIFirstName();
        return mASCIIFirstName;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.Contact#getASCIIDisplayName()
     */
    @Override
    public ContactStringField getASCIIDisplayName() {
       if(mASCIIDisplayName == null)
		   mASCIIDisplayName = getNativeASCIIDisplayName();
        return mASCIIDisplayName;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.Contact#getASCIIAlias()
     */
    @Override
    public ContactStringField getASCIIAlias() {
       if(mASCIIAlias == null)
		   mASCIIAlias = getNativeASCIIAlias();
        return mASCIIAlias;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.Contact#getNativeLastName()
     */
    @Override
    public ContactStringField getNativeLastName() {
       if(mNativeLastName == null)
		   mNativeLastName = getFromNativeLastName();

        return mNativeLastName;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.Contact#getNativeFirstName()
     */
    @Override
    public ContactStringField getNativeFirstName() {
        if(mNativeFirstName == null)
			mNativeFirstName= getFromNativeFirstName();
        return mNativeFirstName;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.Contact#getNativeDisplayName()
     */
    @Override
    public ContactStringField getNativeDisplayName() {
        if(mNativeDisplayName == null)
			mNativeDisplayName = getFromNativeDisplayName();
        return mNativeDisplayName;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.Contact#getNativeAlias()
     */
    @Override
    public ContactStringField getNativeAlias() {
        if(mNativeAlias == null)
			mNativeAlias = getFromNativeAlias();
        return mNativeAlias;
    }

    @Override
    public ContactStringField getLocation() {
    	if(mLocation == null)
        mLocation = getNativeLocation();
    	return mLocation;
    }

    @Override
    public ContactStringField getStreetAddress() {
    	if(mStreetAddress == null)
        mStreetAddress = getNativeStreetAddress();
    	return mStreetAddress;
    }

    @Override
    public ContactStringField getCity() {
    	if(mCity == null)
        mCity = getNativeCity();
    	return mCity;
    }

    @Override
    public ContactStringField getState() {
    	if(mState == null)
        mState = getNativeState();
    	return mState;
    }

    @Override
    public ContactStringField getCountry() {
    	if(mCountry == null)
        mCountry = getNativeCountry();
    	return mCountry;
    }

    @Override
    public ContactStringField getPostalCode() {
    	if(mPostalCode == null)
        mPostalCode = getNativePostalCode();
    	return mPostalCode;
    }

    @Override
    public ContactStringField getCompany() {
    	if(mCompany == null)
        mCompany = getNativeCompany();
    	return mCompany;
    }

    @Override
    public ContactStringField getManager() {
    	if(mManager == null)
        mManager = getNativeManager();
    	return mManager;
    }

    @Override
    public ContactStringField getTitle() {
    	if(mTitle == null)
        mTitle = getNativeTitle();
    	return mTitle;
    }

    @Override
    public ContactStringField getDepartment() {
    	if(mDepartment == null)
        mDepartment = getNativeDepartment();
    	return mDepartment;
    }

    @Override
    public ContactStringField getLanguage() {
    	if(mLanguage == null)
        mLanguage = getNativeLanguage();
    	return mLanguage;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.jaltatia.clientservices.contact.Contact#getUniqueAddressForMatching()
     */
    @Override
    public String getUniqueAddressForMatching() {
        if(mUniqueAddressForMatching == null)
        	mUniqueAddressForMatching = getNativeUniqueAddressForMatching();
        return mUniqueAddressForMatching;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jaltatia.clientservices.contact.Contact#getEmailAddresses()
     */
    @Override
    public ContactEmailAddressFieldList getEmailAddresses() {
        if(mEmailAddresses == null)
        	mEmailAddresses = getNativeEmailAddresses();
        return mEmailAddresses;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jaltatia.clientservices.contact.Contact#getPhoneNumbers()
     */
    @Override
    public ContactPhoneFieldList getPhoneNumbers() {
    	if(mPhoneNumbers == null)
    		mPhoneNumbers = getNativePhoneNumbers();
        return mPhoneNumbers;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.jaltatia.clientservices.contact.Contact#getIMAddresses()
     */
    @Override
    public ContactIMAddressFieldList getIMAddresses() {
    	if(mIMAddress == null)
    		mIMAddress = getNativeIMAddresses();
        return mIMAddress;
    }

    @Override
    public ContactBoolField isBuddy() {
    	if(mIsBuddy == null)
        	mIsBuddy = isNativeBuddy();
    	return mIsBuddy;
    }

    @Override
    public ContactBoolField isVIP() {
    	if(mIsVIP == null)
        	mIsVIP = isNativeVIP();
    	return mIsVIP;
    }

    @Override
    public ContactBoolField isFavorite() {
    	if(mIsFavorite == null)
        	mIsFavorite = isNativeFavorite();
    	return mIsFavorite;
    }

    @Override
    public byte[] getPictureData() {
        // Not cached: every call goes to native code, and clearCache has nothing to reset for it.
        return getNativePictureData();
    }

    @Override
    public boolean hasPicture() {
        return hasNativePicture();
    }


    @Override
    public ContactStringField getIMAttributeValue() {
    	if(mIMAttribute == null)
    		mIMAttribute = getNativeIMAttributeValue();
        return mIMAttribute;
    }

    @Override
    public ContactStringField getNotes() {
    	if(mNotes == null)
    		mNotes = getNativeNotes();
        return mNotes;
    }

    @Override
    public ContactDoubleField getRank() {
    	if(mRank == null)
    		mRank = getNativeRank();
    	return mRank;
    }

	@Override
	public ContactStringFieldList getCustom1() {
		if (mCustom1 == null) {
			mCustom1 = getNativeCustom1();
		}
		return mCustom1;
	}

	@Override
	public ContactStringFieldList getCustom2() {
		if (mCustom2 == null) {
			mCustom2 = getNativeCustom2();
		}
		return mCustom2;
	}

	@Override
	public ContactStringFieldList getCustom3() {
		if (mCustom3 == null) {
			mCustom3 = getNativeCustom3();
		}
		return mCustom3;
	}

    @Override
    public Map<String, ContactField> getExtraFields() {
        // The native getter must return a non-null map, because Collections.unmodifiableMap throws
        // NullPointerException on null.
        if (mExtraFields == null) {
        	mExtraFields = getNativeExtraFields();
        }
        // Callers get a read-only view, not a copy. The view stays bound to the map cached at call
        // time; after clearCache, a new call returns a view of a freshly loaded map.
        return Collections.unmodifiableMap(mExtraFields);
    }

    private native ContactBoolField isNativeBuddy();

    private native ContactBoolField isNativeFavorite();

    private native ContactBoolField isNativeVIP();

	private native Map<String, ContactField> getNativeExtraFields();

    private native Set<ContactSourceType> getNativeContactSources();

    private native ContactStringField getNativeNotes();

    private native boolean hasNativePicture();

    @Override
    public native void removePictureFromCache();

    @Override
    public native Capability getUpdateContactCapability();

    @Override
    public native Capability getDeleteContactCapability();

    @Override
    public native Capability getAddToGroupCapability();

    @Override
    public boolean isExtendedContactDetailsAvailable() {
        // Answers false without touching native code when no native contact is attached. The other
        // can-add checks below follow the same rule.
        if (hasNativeContact()) {
            return nativeIsExtendedContactDetailsAvailable();
        } else {
            return false;
        }
    }

    @Override
    public boolean canAddPhoneNumber(ContactPhoneNumberType phoneNumberType) {
        if (hasNativeContact()) {
            return nativeCanAddPhoneNumber(phoneNumberType);
        } else {
            return false;
        }
    }

    @Override
    public boolean canAddEmailAddress(ContactEmailAddressType emailAddressType) {
        if (hasNativeContact()) {
            return nativeCanAddEmailAddressFromType(emailAddressType);
        } else {
            return false;
        }
    }

    @Override
    public boolean canAddEmailAddress() {
        if (hasNativeContact()) {
            return nativeCanAddEmailAddress();
        } else {
            return false;
        }
    }

    @Override
    public boolean canAddIMAddress() {
        if (hasNativeContact()) {
            return nativeCanAddIMAddress();
        } else {
            return false;
        }
    }

    @Override
    public ContactBoolField isVideoCapable() {
        // Unlike the boolean checks, this returns null when no native contact is attached, so
        // callers must handle a null field.
        if (hasNativeContact()) {
            return nativeIsVideoCapable();
        } else {
            return null;
        }
    }

    private native boolean nativeIsExtendedContactDetailsAvailable();

    private native boolean nativeCanAddPhoneNumber(ContactPhoneNumberType phoneNumberType);

    private native boolean nativeCanAddEmailAddressFromType(ContactEmailAddressType emailAddressType);

    private native boolean nativeCanAddEmailAddress();

    private native boolean nativeCanAddIMAddress();

    private native ContactBoolField nativeIsVideoCapable();

    @Override
    public Set<ContactSourceType> getContactSources(){
    	// Not cached; read from native code on every call.
    	return getNativeContactSources();
    }

    /**
     * Plain int update, not atomic; callers must serialize access.
     */
    private void incRef() {
        refCount++;
    }

    private int decRef() {
        // Returns the count after decrementing, e.g. 2 becomes 1; no lower bound is enforced.
        refCount--;
        return refCount;
    }

    /**
     * Package-private so other classes in this package can force a reload. It must reset every
     * cached field declared above; a field left out keeps serving its old value after
     * onContactUpdated.
     */
    void clearCache() {
        Log.d(TAG + ".clearCache");
        // . clear all cached entries
        mUniqueAddressForMatching = null;
        mNativeLastName = null;
        mNativeFirstName = null;
        mNativeDisplayName = null;

        mASCIILastName = null;
        mASCIIFirstName = null;
        mASCIIDisplayName = null;

        mASCIIAlias = null;
        mNativeAlias = null;

        mLocation = null;
        mStreetAddress = null;
        mCity = null;
        mState = null;
        mCountry = null;
        mPostalCode = null;
        mCompany = null;
        mDepartment = null;
        mTitle = null;
        mManager = null;
        mLanguage = null;

        mEmailAddresses = null;
        mPhoneNumbers = null;
        mIMAddress = null;

        mIsBuddy = null;
        mIsVIP = null;
        mIsFavorite = null;

        mIMAttribute = null;
        mNotes = null;

        mRank = null;
        
        mCustom1 = null;
        mCustom2 = null;
        mCustom3 = null;
        
        // Views already handed out by getExtraFields keep pointing at the old map after this
        // reset.
        mExtraFields = null;
    }

    /**
     * Indicates whether some other object is equal to this one.
     * <p>
     * The <code>equals</code> method implements an equivalence relation on
     * non-null object references:
     * <ul>
     * <li>It is <i>reflexive</i>: for any non-null reference value
     * <code>x</code>, <code>x.equals(x)</code> should return
     * <code>true</code>.
     * <li>It is <i>symmetric</i>: for any non-null reference values
     * <code>x</code> and <code>y</code>, <code>x.equals(y)</code>
     * should return <code>true</code> if and only if
     * <code>y.equals(x)</code> returns <code>true</code>.
     * <li>It is <i>transitive</i>: for any non-null reference values
     * <code>x</code>, <code>y</code>, and <code>z</code>, if
     * <code>x.equals(y)</code> returns <code>true</code> and
     * <code>y.equals(z)</code> returns <code>true</code>, then
     * <code>x.equals(z)</code> should return <code>true</code>.
     * <li>It is <i>consistent</i>: for any non-null reference values
     * <code>x</code> and <code>y</code>, multiple invocations of
     * <tt>x.equals(y)</tt> consistently return <code>true</code> or
     * consistently return <code>false</code>, provided no information used in
     * <code>equals</code> comparisons on the objects is modified.
     * <li>For any non-null reference value <code>x</code>,
     * <code>x.equals(null)</code> should return <code>false</code>.
     * </ul>
     * <p>
     * An equivalence relation partitions the elements it operates on into
     * <i>equivalence classes</i>; all the members of an equivalence class are
     * equal to each other. Members of an equivalence class are substitutable
     * for each other, at least for some purposes.
     *
     * @param obj
     *            the object to compare the current instance with
     * @return <code>true</code> iff the two objects are equal, <code>false</code> otherwise
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ContactImpl)) {
            return false;
        }
        final ContactImpl other = (ContactImpl) obj;
        // Contacts are equal when their unique matching addresses are equal, including when both
        // are null; no other field is compared. This may load the address from native code on
        // either side.
        if (getUniqueAddressForMatching() == null ? other.getUniqueAddressForMatching() != null
                : !getUniqueAddressForMatching().equals(other.getUniqueAddressForMatching())) {
            return false;
        }
        return true;
    }

    /**
     * Returns a hash code value for the object. This method is supported for
     * the benefit of hash tables such as those provided by
     * {@link java.util.HashMap}.
     * <p>
     * The general contract of <code>hashCode</code> is:
     * <ul>
     * <li>Whenever it is invoked on the same object more than once during an
     * execution of a Java application, the hashCode method must consistently
     * return the same integer, provided no information used in
     * <code>equals</code> comparisons on the object is modified. This integer
     * need not remain consistent from one execution of an application to
     * another execution of the same application.
     * <li>If two objects are equal according to the <code>equals</code> method,
     * then calling the <code>hashCode</code> method on each of the two objects
     * must produce the same integer result.
     * <li>It is <em>not</em> required that if two objects are unequal according
     * to the {@link java.lang.Object#equals(java.lang.Object)} method, then
     * calling the <code>hashCode</code> method on each of the two objects must
     * produce distinct integer results. However, the programmer should be aware
     * that producing distinct integer results for unequal objects may improve
     * the performance of hash tables.
     * </ul>
     * <p>
     * As much as is reasonably practical, the hashCode method defined by class
     * <code>Object</code> does return distinct integers for distinct objects.
     * (The hashCode may or may not be implemented as some function of an
     * object's memory address.)
     *
     * @return a hash code value for this object
     * @see java.lang.Object#equals(java.lang.Object)
     * @see java.lang.System#identityHashCode
     */
    @Override
    public int hashCode() {
        // Uses the same address as equals, and a null address hashes to 0. clearCache drops the
        // cached address, so a contact whose address changes after an update also changes its
        // hash. Such a contact should not be held in a hash-based collection across updates.
        return getUniqueAddressForMatching() != null ? getUniqueAddressForMatching().hashCode() : 0;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // May trigger a native fetch of the address when it is not yet cached.
        return TAG + "{ mUniqueAddressForMatching=" + getUniqueAddressForMatching() + "}";
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable {
        // The native contact is released before the superclass finalizer runs.
        dispose();
        super.finalize();
    }
}
