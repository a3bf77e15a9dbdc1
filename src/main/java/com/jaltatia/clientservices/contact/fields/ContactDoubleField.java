package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Single Contact double field.
 */
public class ContactDoubleField extends ContactField {

    // region Private members
    private static final String TAG = ContactDoubleField.class.getSimpleName();

    /**
     * Contact field value
     */
    protected double mValue;

    /**
     * True if field value is empty
     */
    protected boolean mIsEmpty;

    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    ContactDoubleField() {
        // Empty state: value 0 with mIsEmpty true. Under equals it differs from a field
        // constructed with 0, which is not empty.
        super();
        mValue = 0;
        mIsEmpty = true;
    }
    /**
     * Any value given here, 0 included, yields a non-empty field.
     */
    ContactDoubleField(ContactProviderSourceType contactProviderSourceType, Capability capability, double value) {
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
     * Returns field double value
     *
     * @return double value
     */
    public double getValue() {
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
        if ((o instanceof ContactDoubleField) == false) {
            return false;
        }
        // Base equality checks the capability only.
        if (super.equals(o) == false) {
            return false;
        }

        ContactDoubleField that = (ContactDoubleField) o;

        // Values compare with Double.compare; both the value and the empty flag must match.
        if (Double.compare(mValue, that.mValue) != 0) {
            return false;
        }
        if (mIsEmpty != that.mIsEmpty) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Double.valueOf(...).hashCode() folds the 64-bit value into an int by XOR of its high and
        // low halves, per the Double contract.
        int result = (super.hashCode() * 31) + Double.valueOf(mValue).hashCode();
        result = (result * 31) + (mIsEmpty ? 1 : 0);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Output nests the base class string inside this class's tag.
        sb.append(TAG).append("{");
        sb.append(super.toString());
        sb.append(", mValue=").append(mValue);
        sb.append(", mIsEmpty=").append(mIsEmpty);
        sb.append("}");

        return sb.toString();
    }
    // endregion
}
