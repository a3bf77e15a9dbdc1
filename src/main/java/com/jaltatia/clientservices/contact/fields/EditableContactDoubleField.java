package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Single Contact double field that can be directly modifed.
 * Editable contact field has been created and returned from {@link com.jaltatia.clientservices.contact.EditableContact}
 */
public class EditableContactDoubleField extends ContactDoubleField {

    // region Private members
    private static final String TAG = EditableContactDoubleField.class.getSimpleName();
    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    EditableContactDoubleField() {
        // Starts empty with value 0.
        super();
    }

    EditableContactDoubleField(ContactProviderSourceType contactProviderSourceType, Capability capability, double value) {
        super(contactProviderSourceType, capability, value);
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Public methods
    //--------------------------------------------------------------------------

    // region Public methods

    /**
     * Set new field value
     *
     * @param value field double value
     */
    public void setValue(double value) {
        // Any value, 0 included, marks the field non-empty.
        mValue = value;
        mIsEmpty = false;
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Setters
    //--------------------------------------------------------------------------

    // region Setters
    public void setIsEmpty(boolean isEmpty) {
        // Changes only the flag and keeps the stored value. Example: setValue(2.5) then
        // setIsEmpty(true) is still unequal to a fresh empty field, since 2.5 differs from 0.
        mIsEmpty = isEmpty;
    }

    // endregion

    //--------------------------------------------------------------------------
    //## Overridden methods
    //--------------------------------------------------------------------------

    // region Overridden methods
    @Override
    public boolean equals(Object o) {
        // hashCode is inherited and covers the value and the empty flag, consistent with this
        // equals.
        if (this == o) {
            return true;
        }
        // Only another editable double field can match here.
        if ((o instanceof EditableContactDoubleField) == false) {
            return false;
        }
        if (super.equals(o) == false) {
            return false;
        }

        EditableContactDoubleField that = (EditableContactDoubleField) o;

        if (Double.compare(mValue, that.mValue) != 0) {
            return false;
        }
        if (mIsEmpty != that.mIsEmpty) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("{");
        // Output nests the base class string inside this class's tag.
        sb.append(super.toString());
        sb.append("}");

        return sb.toString();
    }
    // endregion
}
