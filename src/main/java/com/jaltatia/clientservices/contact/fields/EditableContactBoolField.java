package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Single Contact bool field that can be directly modifed.
 * Editable contact field has been created and returned from {@link com.jaltatia.clientservices.contact.EditableContact}
 */
public class EditableContactBoolField extends ContactBoolField {

    // region Private members
    private static final String TAG = EditableContactBoolField.class.getSimpleName();
    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    EditableContactBoolField() {
        // Starts empty, as in the base no-arg constructor.
        super();
    }

    EditableContactBoolField(ContactProviderSourceType contactProviderSourceType, Capability capability, boolean value) {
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
     * @param value field bool value
     */
    public void setValue(boolean value) {
        // Setting any value, false included, marks the field non-empty; this class has no setter
        // to make it empty again.
        mValue = value;
        mIsEmpty = false;
    }

    // endregion

    //--------------------------------------------------------------------------
    //## Overriden methods
    //--------------------------------------------------------------------------

    // region Overriden methods
    @Override
    public boolean equals(Object o) {
        // hashCode is inherited. This equals only adds a stricter type check, so equal objects
        // still hash alike.
        if (this == o) {
            return true;
        }
        // Only another editable bool field can match; a plain ContactBoolField is rejected here.
        if ((o instanceof EditableContactBoolField) == false) {
            return false;
        }
        if (super.equals(o) == false) {
            return false;
        }

        EditableContactBoolField that = (EditableContactBoolField) o;

        if (mValue != that.mValue) {
            return false;
        }
        if (mIsEmpty != that.mIsEmpty) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Output nests the base string, as EditableContactBoolField{ContactBoolField{...}}.
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("{");
        sb.append(super.toString());
        sb.append("}");

        return sb.toString();
    }
    // endregion
}
