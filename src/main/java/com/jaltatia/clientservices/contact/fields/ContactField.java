package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Base class for all single contact fields. This class exposes Capability property that can be
 * checked to query whether specific feature is supported by client and access to other contact fields is allowed
 */
public class ContactField implements BaseContactField {

    //--------------------------------------------------------------------------
    //## Protected fields
    //--------------------------------------------------------------------------

    // region Protected fields
    protected Capability mCapability;
    protected ContactProviderSourceType mContactProviderSourceType;
    // endregion

    //--------------------------------------------------------------------------
    //## Private fields
    //--------------------------------------------------------------------------

    // region Private fields
    private static final String TAG = ContactField.class.getSimpleName();
    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    ContactField() {
        // The no-arg constructor gives a non-null capability and source type OTHER.
        mCapability = new Capability();
        mContactProviderSourceType = ContactProviderSourceType.OTHER;
    }

    /**
     * Arguments are stored as given; null is accepted, and equals and hashCode handle a null
     * capability.
     */
    ContactField(ContactProviderSourceType contactProviderSourceType, Capability capability) {
        mContactProviderSourceType = contactProviderSourceType;
        mCapability = capability;
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Public methods
    //--------------------------------------------------------------------------

    // region Public methods
    /**
     * Gets field capability
     * */
    @Override
    public Capability getCapability() {
        return mCapability;
    }

    /**
     * Gets contact source provider type
     * */
    @Override
    public ContactProviderSourceType getContactProviderSourceType() {
        return mContactProviderSourceType;
    }

    // endregion

    //--------------------------------------------------------------------------
    //## Setters
    //--------------------------------------------------------------------------

    // region Setters
    public void setContactProviderSourceType(ContactProviderSourceType contactSourceType) {
        // Source type takes no part in equals or hashCode here, so it may change while the field
        // sits in a hash-based collection.
        mContactProviderSourceType = contactSourceType;
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Overriden methods
    //--------------------------------------------------------------------------

    // region Overriden methods
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        // Subclass instances pass this check, so at this level any two fields with equal
        // capabilities compare equal.
        if (!(object instanceof ContactField)) {
            return false;
        }

        ContactField that = (ContactField) object;

        // Two null capabilities count as equal; a null and a non-null one do not.
        return !(mCapability != null ? !mCapability.equals(that.mCapability) : that.mCapability != null);
    }

    @Override
    public int hashCode() {
        // A null capability hashes to 0, consistent with equals.
        return mCapability != null ? mCapability.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("{");
        // Only the capability is printed; the source type is left out.
        sb.append("mCapability=").append(mCapability);
        sb.append("}");

        return sb.toString();
    }
    // endregion
}
