package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Single EmailAddress field that can be directly modifed.
 * Editable contact field has been created and returned from {@link com.jaltatia.clientservices.contact.EditableContact}
 */
public class EditableContactEmailAddressField extends ContactEmailAddressField {

    // region Private members
    private static final String TAG = EditableContactEmailAddressField.class.getSimpleName();
    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    public EditableContactEmailAddressField() {
        // Public, unlike the other constructor; starts with a null address and label and type
        // OTHER.
        super();
    }

    EditableContactEmailAddressField(ContactProviderSourceType contactProviderSourceType, Capability capability, String address, ContactEmailAddressType type, String label) {
        super(contactProviderSourceType, capability, address, type, label);
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Public methods
    //--------------------------------------------------------------------------

    // region Public methods

    /**
     * Set email address string
     *
     * @param address email address string
     */
    public void setAddress(String address) {
        // Unlike the phone field setters, this writes regardless of capability. The address feeds
        // equals and hashCode, so remove a field from any hash-based set before changing it.
        mAddress = address;
    }

    /**
     * Set custom label associated with email address
     *
     * @param label custom label
     */
    public void setLabel(String label) {
        // The label is not part of equals or hashCode, so changing it keeps the field's hash.
        this.mLabel = label;
    }

    /**
     * Set type of email address
     *
     * @param type email address type
     */
    public void setType(ContactEmailAddressType type) {
        // Null maps to OTHER, the type the no-arg constructor starts with, so this setter never
        // stores null.
        if (type == null) {
            mType = ContactEmailAddressType.OTHER;
        } else {
            mType = type;
        }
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
        // Only another editable e-mail field can match; equality still rests on capability and
        // address.
        if (!(object instanceof EditableContactEmailAddressField)) {
            return false;
        }
        if (!super.equals(object)) {
            return false;
        }

        EditableContactEmailAddressField that = (EditableContactEmailAddressField) object;

        return !(mAddress != null ? !mAddress.equals(that.mAddress) : that.mAddress != null);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("{");
        sb.append(super.toString());
        sb.append("}");

        return sb.toString();
    }
    // endregion
}
