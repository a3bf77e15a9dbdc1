/*
 * Holds one e-mail address of a contact together with its type and an optional custom label, on
 * top of the capability and provider source type kept by ContactField. Both constructors are
 * package-private, values are read through getters, and the editable subclass writes the protected
 * fields directly. Equality and hashing take into account only the capability and the address.
 */
package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Single EmailAddress field.
 */
public class ContactEmailAddressField extends ContactField {

    // region Private members
    private static final String TAG = ContactEmailAddressField.class.getSimpleName();

    /**
     * E-Mail address string
     */
    protected String mAddress;

    /**
     * E-Mail address type
     */
    protected ContactEmailAddressType mType;

    /**
     * Optional custom label
     */
    protected String mLabel;
    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    ContactEmailAddressField() {
        // super() supplies a new Capability and source type OTHER; the address and label are left
        // null while the type defaults to OTHER.
        super();
        mType = ContactEmailAddressType.OTHER;
    }

    /**
     * Arguments are stored exactly as given with no null checks, so a null type stays null here,
     * whereas the editable subclass's setType maps null to OTHER.
     */
    ContactEmailAddressField(ContactProviderSourceType contactProviderSourceType, Capability capability, String address, ContactEmailAddressType type, String label) {
        super(contactProviderSourceType, capability);
        mAddress = address;
        mType = type;
        mLabel = label;
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Public methods
    //--------------------------------------------------------------------------

    // region Public methods

    /**
     * Returns e-mail address string
     */
    public String getAddress() {
        return mAddress;
    }

    /**
     * Returns e-mail address type
     */
    public ContactEmailAddressType getType() {
        return mType;
    }

    /**
     * Returns custom label.
     */
    public String getLabel() {
        return mLabel;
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
        if (!(object instanceof ContactEmailAddressField)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }

        ContactEmailAddressField that = (ContactEmailAddressField) object;

        // Null-safe match: two null addresses are equal, one null is not, otherwise String.equals
        // decides; type and label are ignored, so "a@x" typed HOME and "a@x" typed WORK with equal
        // capabilities compare equal.
        return !(mAddress != null ? !mAddress.equals(that.mAddress) : that.mAddress != null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the same inputs as equals (capability via super, then address) so equal fields hash
        // alike; a null address adds 0.
        result = 31 * result + (mAddress != null ? mAddress.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("{");
        sb.append(super.toString());
        // The address is printed in quotes and the label unquoted; the type is not printed.
        sb.append(", mAddress='").append(mAddress).append('\'');
        sb.append(", mLabel=").append(mLabel);
        sb.append("}");
        return sb.toString();
    }
    // endregion
}
