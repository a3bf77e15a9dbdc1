/*
 * Holds one contact field whose value is a string, adding that value to the source type and
 * capability kept by ContactField. Equality, hashing and the text form each start from the
 * superclass's result and then add the value, so two fields match only when their inherited state
 * and their values both match.
 */
package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Single Contact string field.
 */
public class ContactStringField extends ContactField {

    // region Private members
    private static final String TAG = ContactStringField.class.getSimpleName();

    /**
     * Contact field value
     */
    protected String mValue;

    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    ContactStringField() {
        super();
    }

    ContactStringField(ContactProviderSourceType contactProviderSourceType, Capability capability, String value) {
        super(contactProviderSourceType, capability);
        mValue = value;
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Public methods
    //--------------------------------------------------------------------------

    // region Public methods

    /**
     * Returns field string value
     *
     * @return string value
     */
    public String getValue() {
        return mValue;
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
        // The instanceof test lets subclasses through, so whether a subclass can equal a plain
        // ContactStringField also depends on super.equals.
        if (!(object instanceof ContactStringField)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }

        ContactStringField that = (ContactStringField) object;

        // A null-safe comparison: two null values count as equal, while a null and a non-null
        // value do not.
        return !(mValue != null ? !mValue.equals(that.mValue) : that.mValue != null);
    }

    @Override
    public int hashCode() {
        // The inherited hash is multiplied by 31 before the value's hash is added, with 0 for a
        // null value, which keeps the hash in step with equals, since equals compares both parts.
        return (super.hashCode() * 31) + (mValue != null ? mValue.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("{");
        sb.append(super.toString());
        sb.append(", mValue=").append(mValue);
        sb.append("}");

        return sb.toString();
    }
    // endregion
}
