/*
 * Holds one instant messaging address of a contact with free-form type and sub type strings whose
 * meaning comes from the information source, on top of ContactField's capability and source type.
 * The constructors are package-private and the editable subclass changes the protected strings.
 * Equality and hashing cover the capability and all three strings, each handled null-safely, so
 * any difference in address, type or sub type makes two fields unequal.
 */
package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Instant messaging address field.
 */
public class ContactIMAddressField extends ContactField {
    // region Private members
    private static final String TAG = ContactIMAddressField.class.getSimpleName();

    /**
     * Instant messaging address string
     */
    protected String mIMAddress;

    /**
     * Type (as dictated by actual information source)
     */
    protected String mType;

    /**
     * Sub type (as dictated by actual information source)
     */
    protected String mSubType;
    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    ContactIMAddressField() {}

    /**
     * Values are stored as given without checks; the no-argument constructor runs ContactField's
     * defaults implicitly and leaves all three strings null.
     */
    ContactIMAddressField(ContactProviderSourceType contactProviderSourceType, Capability capability, String iMAddress, String type, String subType) {
        super(contactProviderSourceType, capability);
        mIMAddress = iMAddress;
        mType = type;
        mSubType = subType;
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Public methods
    //--------------------------------------------------------------------------

    // region Public methods

    /**
     * Instant messaging address string.
     */
    public String getIMAddress() {
        return mIMAddress;
    }

    /**
     * Type (as dictated by actual information source).
     */
    public String getType() {
        return mType;
    }

    /**
     * Sub type (as dictated by actual information source).
     */
    public String getSubType() {
        return mSubType;
    }

    // endregion

    //--------------------------------------------------------------------------
    //## Overridden methods
    //--------------------------------------------------------------------------

    // region Overridden methods
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ContactIMAddressField)) {
            return false;
        }
        // ContactField.equals compares only the capability, so the provider source type never
        // affects equality here.
        if (!super.equals(object)) {
            return false;
        }

        ContactIMAddressField that = (ContactIMAddressField) object;

        // Each string is compared the same way: both null counts as a match, exactly one null as a
        // mismatch, otherwise String.equals decides.
        if (mIMAddress != null ? !mIMAddress.equals(that.mIMAddress) : that.mIMAddress != null) {
            return false;
        }
        if (mType != null ? !mType.equals(that.mType) : that.mType != null) {
            return false;
        }
        if (mSubType != null ? !mSubType.equals(that.mSubType) : that.mSubType != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds capability, address, type and sub type with multiplier 31, null adding 0; for
        // capability hash h, address "a" (hash 97) and null type and sub type the result is
        // h*29791 + 93217, wrapping on int overflow.
        result = 31 * result + (mIMAddress != null ? mIMAddress.hashCode() : 0);
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mSubType != null ? mSubType.hashCode() : 0);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("{");
        // The parent part shows only the capability.
        sb.append(super.toString());
        // Each string is wrapped in single quotes, and a null value prints as 'null' because
        // StringBuilder appends null as that text.
        sb.append(", mIMAddress='").append(mIMAddress).append('\'');
        sb.append(", mType='").append(mType).append('\'');
        sb.append(", mSubType='").append(mSubType).append('\'');
        sb.append("}");

        return sb.toString();
    }
    // endregion
}
