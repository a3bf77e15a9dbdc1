package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Single Contact string field that can be directly modifed.
 * Editable contact field has been created and returned from {@link com.jaltatia.clientservices.contact.EditableContact}
 */
public class EditableContactStringField extends ContactStringField {

    // region Private members
    private static final String TAG = EditableContactStringField.class.getSimpleName();
    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    EditableContactStringField() {
        // State is whatever the base no-arg constructor sets.
        super();
    }

    EditableContactStringField(ContactProviderSourceType contactProviderSourceType, Capability capability, String value) {
        // The value is passed through to the base constructor unchanged.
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
     * @param value field string value
     */
    public void setValue(String value) {
        // Unlike the phone field setters, no capability check is made; null is stored as given.
        mValue = value;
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
        // Only another editable string field can match; the rest of the comparison is the base
        // class's.
        if (!(object instanceof EditableContactStringField)) {
            return false;
        }

        return super.equals(object);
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
