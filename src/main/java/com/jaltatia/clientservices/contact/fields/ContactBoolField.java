package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Single Contact bool field.
 */
public class ContactBoolField extends ContactField {

    // region Private members
    private static final String TAG = ContactBoolField.class.getSimpleName();

    /**
     * Contact field value
     */
    protected boolean mValue;

    /**
     * True if field value is empty
     */
    protected boolean mIsEmpty;

    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    ContactBoolField() {
        // An empty field: value false with mIsEmpty true. It is not equal to a field constructed
        // with false, whose mIsEmpty is false, because equals compares both flags.
        super();
        mValue = false;
        mIsEmpty = true;
    }

    /**
     * Any value passed here, false included, yields a non-empty field.
     */
    ContactBoolField(ContactProviderSourceType contactProviderSourceType, Capability capability, boolean value) {
        super(contactProviderSourceType, capability);
        mValue = value;
        mIsEmpty = false;
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Public methods
    //--------------------------------------------------------------------------

    // region Public methods

    /**
     * Returns field bool value
     *
     * @return bool value
     */
    public boolean getValue() {
        return mValue;
    }

    /**
     * Returns true if field value is empty
     *
     * @return true if field value is empty, otherwise false
     */
    public boolean isEmpty() {
        return mIsEmpty;
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Overridden methods
    //--------------------------------------------------------------------------

    // region Overridden methods
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o instanceof ContactBoolField) == false) {
            return false;
        }
        // Base equality compares only the capability; the provider source type is not part of it.
        if (super.equals(o) == false) {
            return false;
        }

        ContactBoolField that = (ContactBoolField) o;

        if (mValue != that.mValue) {
            return false;
        }
        if (mIsEmpty != that.mIsEmpty) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Example: base hash 7, value true, not empty gives (7*31+1)*31+0 = 6758.
        int result = (super.hashCode() * 31) + (mValue ? 1 : 0);
        result = (result * 31) + (mIsEmpty ? 1 : 0);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Output wraps the base class string, as ContactBoolField{ContactField{mCapability=...},
        // mValue=..., mIsEmpty=...}.
        sb.append(TAG).append("{");
        sb.append(super.toString());
        sb.append(", mValue=").append(mValue);
        sb.append(", mIsEmpty=").append(mIsEmpty);
        sb.append("}");

        return sb.toString();
    }
    // endregion
}
