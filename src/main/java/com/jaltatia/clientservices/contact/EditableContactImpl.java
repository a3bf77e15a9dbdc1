/*
 * Wraps a contact held in native code behind the EditableContact interface and routes every field
 * read through JNI methods. Most field getters call a native reader on first use and keep the
 * result in a matching field, so later calls return that same object without entering native code
 * again. Capability queries such as isContactSavable first test mNativeStorage and return false
 * (or null for isVideoCapable) when it is 0, while picture and contact-source reads go straight to
 * native code. equals, hashCode and toString all rest on the unique matching address, which is
 * also fetched lazily. Native setup runs once when the class loads, and native cleanup runs from
 * finalize.
 */
package com.jaltatia.clientservices.contact;

import com.jaltatia.clientservices.contact.fields.ContactEmailAddressType;
import com.jaltatia.clientservices.contact.fields.ContactField;
import com.jaltatia.clientservices.contact.fields.ContactPhoneNumberType;
import com.jaltatia.clientservices.contact.fields.EditableContactBoolField;
import com.jaltatia.clientservices.contact.fields.EditableContactDoubleField;
import com.jaltatia.clientservices.contact.fields.EditableContactEmailAddressFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactIMAddressFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactPhoneFieldList;
import com.jaltatia.clientservices.contact.fields.EditableContactStringField;
import com.jaltatia.clientservices.contact.fields.EditableContactStringFieldList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of the {@link EditableContact} interface.
 */
class EditableContactImpl implements EditableContact {
    /**
     * Simple class name, used as the prefix of the toString output.
     */
    private static final String TAG = EditableContactImpl.class.getSimpleName();

    static {
        // Runs once when the class is initialized, so it completes before any instance exists and
        // before any other native method here can be called.
        nativeInit();
    }

    /**
     * Handle to the native contact state, where 0 means none is attached. The Java code here only
     * reads it, through hasNativeEditableContact.
     */
    protected long mNativeStorage = 0;

    /**
     * Guard for the capability queries below: with no native handle they return a fixed false or
     * null and skip the native call.
     */
    private boolean hasNativeEditableContact() {
        return mNativeStorage != 0;
    }

    /**
     * Holds a strong reference to each non-null handler passed to retrievePicture. Nothing in this
     * class removes entries, so every handler stays reachable for as long as this contact does.
     */
    private final List<Object> mCompletionHandlerList = new ArrayList<Object>();

    /**
     * Cache for getUniqueAddressForMatching. Null means either not yet fetched or that the native
     * side returned null, and in both cases the next call asks native code again.
     */
    private String mUniqueAddressForMatching = null;
    private long mNContactCorrelationId = 0;

    /**
     * Lazy caches for the field getters below. Each starts null and is filled by the first getter
     * call. No method here resets them, so once one is set, later changes made only on the native
     * side are not seen through its getter.
     */
    private EditableContactStringField mNativeLastName = null;
    private EditableContactStringField mNativeFirstName = null;
    private EditableContactStringField mNativeDisplayName = null;
    private EditableContactStringField mASCIILastName = null;
    private EditableContactStringField mASCIIFirstName = null;
    private EditableContactStringField mASCIIDisplayName = null;
    private EditableContactStringField mASCIIAlias = null;
    private EditableContactStringField mNativeAlias = null;
    private EditableContactStringField mLocation = null;
    private EditableContactStringField mStreetAddress = null;
    private EditableContactStringField mCity = null;
    private EditableContactStringField mState = null;
    private EditableContactStringField mCountry = null;
    private EditableContactStringField mPostalCode = null;
    private EditableContactStringField mCompany = null;
    private EditableContactStringField mDepartment = null;
    private EditableContactStringField mTitle = null;
    private EditableContactStringField mManager = null;
    private EditableContactStringField mLanguage = null;
    private EditableContactEmailAddressFieldList mEmailAddresses = null;
    private EditableContactPhoneFieldList mPhoneNumbers = null;
    private EditableContactIMAddressFieldList mIMAddresses = null;
    private EditableContactBoolField mIsBuddy = null;
    private EditableContactBoolField mIsVIP = null;
    private EditableContactBoolField mIsFavorite = null;
    private EditableContactStringField mNotes = null;
    private EditableContactDoubleField mRank = null;
    private EditableContactStringFieldList mCustom1 = null;
    private EditableContactStringFieldList mCustom2 = null;
    private EditableContactStringFieldList mCustom3 = null;

    /**
     * {@inheritDoc}
     */
    @Override
    public void retrievePicture(ContactCompletionHandler completionHandler) {
        // Null handlers are not stored, but the native request below still runs and receives the
        // null argument.
        if (completionHandler != null) {
            mCompletionHandlerList.add(completionHandler);
        }

        // Runs after the handler has been added, so the handler is already referenced from this
        // object when the native request starts.
        nativeRetrievePicture(completionHandler);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getASCIILastName() {
        // Same pattern as every cached getter here: a null cache triggers one native read, and a
        // non-null result is returned unchanged on every later call. A null result leaves the
        // cache empty, so the native read is repeated on the next call.
        if (mASCIILastName == null) {
            mASCIILastName = getNativeASCIILastName();
        }
        return mASCIILastName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getASCIIFirstName() {
        if (mASCIIFirstName == null) {
            mASCIIFirstName = getNativeASCIIFirstName();
        }
        return mASCIIFirstName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getASCIIDisplayName() {
        if (mASCIIDisplayName == null) {
            mASCIIDisplayName = getNativeASCIIDisplayName();
        }
        return mASCIIDisplayName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getASCIIAlias() {
        if (mASCIIAlias == null) {
            mASCIIAlias = getNativeASCIIAlias();
        }
        return mASCIIAlias;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getNativeLastName() {
        // A private parameterless native method named getNativeLastName could not coexist with
        // this public method of the same name, so the native read uses the getFromNative prefix
        // instead.
        if (mNativeLastName == null) {
            mNativeLastName = getFromNativeLastName();
        }
        return mNativeLastName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getNativeFirstName() {
        if (mNativeFirstName == null) {
            mNativeFirstName = getFromNativeFirstName();
        }
        return mNativeFirstName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getNativeDisplayName() {
        if (mNativeDisplayName == null) {
            mNativeDisplayName = getFromNativeDisplayName();
        }
        return mNativeDisplayName;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getNativeAlias() {
        if (mNativeAlias == null) {
            mNativeAlias = getFromNativeAlias();
        }
        return mNativeAlias;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getLocation() {
        if (mLocation == null) {
            mLocation = getNativeLocation();
        }
        return mLocation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getStreetAddress() {
        if (mStreetAddress == null) {
            mStreetAddress = getNativeStreetAddress();
        }
        return mStreetAddress;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getCity() {
        if (mCity == null) {
            mCity = getNativeCity();
        }
        return mCity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getState() {
        if (mState == null) {
            mState = getNativeState();
        }
        return mState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getCountry() {
        if (mCountry == null) {
            mCountry = getNativeCountry();
        }
        return mCountry;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getPostalCode() {
        if (mPostalCode == null) {
            mPostalCode = getNativePostalCode();
        }
        return mPostalCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getCompany() {
        if (mCompany == null) {
            mCompany = getNativeCompany();
        }
        return mCompany;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getManager() {
        if (mManager == null) {
            mManager = getNativeManager();
        }
        return mManager;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getTitle() {
        if (mTitle == null) {
            mTitle = getNativeTitle();
        }
        return mTitle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getDepartment() {
        if (mDepartment == null) {
            mDepartment = getNativeDepartment();
        }
        return mDepartment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getLanguage() {
        if (mLanguage == null) {
            mLanguage = getNativeLanguage();
        }
        return mLanguage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUniqueAddressForMatching() {
        // equals, hashCode and toString all call this, so any of them can trigger a native read
        // while the cache is still null.
        if (mUniqueAddressForMatching == null) {
            mUniqueAddressForMatching = getNativeUniqueAddressForMatching();
        }
        return mUniqueAddressForMatching;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactEmailAddressFieldList getEmailAddresses() {
        if (mEmailAddresses == null) {
            mEmailAddresses = getNativeEmailAddresses();
        }
        return mEmailAddresses;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactPhoneFieldList getPhoneNumbers() {
        if (mPhoneNumbers == null) {
            // The reader used here is public, so code with access to this class can call
            // getNativePhoneNumbers directly and bypass this cache.
            mPhoneNumbers = getNativePhoneNumbers();
        }
        return mPhoneNumbers;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactIMAddressFieldList getIMAddresses() {
        if (mIMAddresses == null) {
            mIMAddresses = getNativeIMAddresses();
        }
        return mIMAddresses;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactBoolField isBuddy() {
        // The flag caches hold EditableContactBoolField objects rather than primitives, so null
        // here means not yet fetched, not false.
        if (mIsBuddy == null) {
            mIsBuddy = isNativeBuddy();
        }
        return mIsBuddy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactBoolField isVIP() {
        if (mIsVIP == null) {
            mIsVIP = isNativeVIP();
        }
        return mIsVIP;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactBoolField isFavorite() {
        if (mIsFavorite == null) {
            mIsFavorite = isNativeFavorite();
        }
        return mIsFavorite;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte[] getPictureData() {
        // Not cached: each call reads the picture bytes from native code again, and no
        // mNativeStorage check is made first.
        return getNativePictureData();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasPicture() {
        // Also uncached and unguarded, so each call gets its answer from native code.
        return hasNativePicture();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public native void removePictureFromCache();

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringField getNotes() {
        if (mNotes == null) {
            mNotes = getNativeNotes();
        }
        return mNotes;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactDoubleField getRank() {
        // Rank is an EditableContactDoubleField object, so its cache uses null the same way the
        // string field caches do.
        if (mRank == null) {
            mRank = getNativeRank();
        }
        return mRank;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringFieldList getCustom1() {
        if (mCustom1 == null) {
            mCustom1 = getNativeCustom1();
        }
        return mCustom1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringFieldList getCustom2() {
        if (mCustom2 == null) {
            mCustom2 = getNativeCustom2();
        }
        return mCustom2;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactStringFieldList getCustom3() {
        if (mCustom3 == null) {
            mCustom3 = getNativeCustom3();
        }
        return mCustom3;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<String, ContactField> getExtraFields() {
        // Editable contacts expose no extra fields, so simply return an empty hashmap
        return new HashMap<String, ContactField>();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isContactSavable() {
        // With no native handle attached, the contact is reported as not savable and no native
        // call is made.
        if (hasNativeEditableContact()) {
            return nativeIsContactSavable();
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditableContactBoolField isVideoCapable() {
        // Unlike the boolean queries, this returns null rather than false when no native handle
        // exists, so callers must check for null before using the field.
        if (hasNativeEditableContact()) {
            return nativeIsVideoCapable();
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isExtendedContactDetailsAvailable() {
        if (hasNativeEditableContact()) {
            return nativeIsExtendedContactDetailsAvailable();
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canAddPhoneNumber(ContactPhoneNumberType contactPhoneNumberType) {
        // The phone type goes to native code unchanged, and the Java side does no null check on
        // it.
        if (hasNativeEditableContact()) {
            return nativeCanAddPhoneNumber(contactPhoneNumberType);
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canAddEmailAddress(ContactEmailAddressType contactEmailAddressType) {
        if (hasNativeEditableContact()) {
            // The typed overload uses a separate native method from the untyped canAddEmailAddress
            // below.
            return nativeCanAddEmailAddressFromType(contactEmailAddressType);
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canAddEmailAddress() {
        if (hasNativeEditableContact()) {
            return nativeCanAddEmailAddress();
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canAddIMAddress() {
        if (hasNativeEditableContact()) {
            return nativeCanAddIMAddress();
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<ContactSourceType> getContactSources() {
        // Reads from native code on every call, with no cache and no handle check.
        return getNativeContactSources();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses of this class, so a subclass instance can compare
        // equal to a plain instance.
        if (!(o instanceof EditableContactImpl)) {
            return false;
        }

        EditableContactImpl editableContact = (EditableContactImpl) o;

        // Equality rests only on the matching address: two contacts are equal when both addresses
        // are null or both strings are equal. For example, "a" against "a" gives true, "a" against
        // null gives false, and null against null gives true. Fetching either address may call
        // native code.
        return !(getUniqueAddressForMatching() != null
                ? !getUniqueAddressForMatching().equals(editableContact.getUniqueAddressForMatching())
                : editableContact.getUniqueAddressForMatching() != null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Hashes the same single value that equals compares, so equal contacts share a hash code,
        // and a null address hashes to 0.
        return (getUniqueAddressForMatching() != null ? getUniqueAddressForMatching().hashCode() : 0);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        // For a contact whose address is null, this builds
        // EditableContactImpl{mUniqueAddressForMatching=null}.
        StringBuilder constructedString = new StringBuilder();
        constructedString.append(TAG);
        constructedString.append("{mUniqueAddressForMatching=" + getUniqueAddressForMatching());
        constructedString.append("}");
        return constructedString.toString();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
        // The native release runs before the superclass finalize. When it runs depends on the
        // garbage collector, so native state can outlive the last use of this object by an unknown
        // amount of time.
        nativeFinalize();

        super.finalize();
    }

    /**
     * Private native readers behind the public getters. The getters decide when each reader is
     * called and whether its result is cached.
     */
    private native EditableContactDoubleField getNativeRank();

    private native EditableContactStringField getNativeNotes();

    private native EditableContactStringField getFromNativeAlias();

    private native void nativeFinalize();

    private native boolean hasNativePicture();

    private native byte[] getNativePictureData();

    private native EditableContactIMAddressFieldList getNativeIMAddresses();

    private native EditableContactBoolField isNativeBuddy();

    private native EditableContactBoolField isNativeFavorite();

    private native EditableContactBoolField isNativeVIP();

    private native EditableContactStringFieldList getNativeCustom3();

    private native EditableContactStringFieldList getNativeCustom2();

    private native EditableContactStringFieldList getNativeCustom1();

    private native EditableContactEmailAddressFieldList getNativeEmailAddresses();

    private native EditableContactStringField getNativeManager();

    public native EditableContactPhoneFieldList getNativePhoneNumbers();

    private native EditableContactStringField getNativeDepartment();

    private native EditableContactStringField getNativeCompany();

    private native EditableContactStringField getNativePostalCode();

    private native EditableContactStringField getNativeCountry();

    private native EditableContactStringField getNativeState();

    private native EditableContactStringField getNativeCity();

    private native EditableContactStringField getNativeStreetAddress();

    private native EditableContactStringField getNativeLocation();

    private native EditableContactStringField getNativeASCIIAlias();

    private native EditableContactStringField getNativeASCIIDisplayName();

    private native EditableContactStringField getNativeASCIIFirstName();

    private native EditableContactStringField getNativeASCIILastName();

    private native EditableContactStringField getFromNativeFirstName();

    private native EditableContactStringField getFromNativeLastName();

    private native EditableContactStringField getFromNativeDisplayName();

    private native String getNativeUniqueAddressForMatching();

    private native EditableContactStringField getNativeTitle();

    private native EditableContactStringField getNativeLanguage();

    /**
     * Static and parameterless, and called only from the static initializer above.
     */
    private static native void nativeInit();

    /**
     * Receives the handler exactly as it was passed to retrievePicture, which may be null.
     */
    private native void nativeRetrievePicture(ContactCompletionHandler completionHandler);

    private native boolean nativeIsContactSavable();

    private native EditableContactBoolField nativeIsVideoCapable();

    private native boolean nativeIsExtendedContactDetailsAvailable();

    private native boolean nativeCanAddPhoneNumber(ContactPhoneNumberType contactPhoneNumberType);

    private native boolean nativeCanAddEmailAddressFromType(ContactEmailAddressType contactEmailAddressType);

    private native boolean nativeCanAddEmailAddress();

    private native boolean nativeCanAddIMAddress();
    
    private native Set<ContactSourceType> getNativeContactSources();
}
