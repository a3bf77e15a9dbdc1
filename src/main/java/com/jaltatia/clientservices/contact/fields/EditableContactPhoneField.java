package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Single PhoneNumber field that can be directly modifed.
 * Editable contact field has been created and returned from {@link com.jaltatia.clientservices.contact.EditableContact}
 */
public class EditableContactPhoneField extends ContactPhoneField {

    // region Private members
    private static final String TAG = EditableContactPhoneField.class.getSimpleName();
    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    public EditableContactPhoneField() {
        // Public; starts with null strings, type OTHER and both flags false.
        super();
    }

    EditableContactPhoneField(ContactProviderSourceType contactProviderSourceType, Capability capability, String phoneNumber, String label1, String label2, String category, ContactPhoneNumberType type, boolean isSpeedDialEnabled, boolean isDefault) {
        // Values pass straight to the base constructor without the capability check the setters
        // apply.
        super(contactProviderSourceType, capability, phoneNumber, label1, label2, category, type, isSpeedDialEnabled, isDefault);
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Public methods
    //--------------------------------------------------------------------------

    // region Public methods

    /**
     * Set phone number string. This property is not set if field is not allowed to be mutated-to
     *
     * @param phoneNumber phone number string
     */
    public void setPhoneNumber(String phoneNumber) {
        // Writes are dropped silently when the capability disallows them; no exception or return
        // value reports it. getCapability() is dereferenced, so it must not be null here.
        if (getCapability().isAllowed()) {
            mPhoneNumber = phoneNumber;
        }
    }

    /**
     * Set optional 1st-line label associated with phone number. This property is not set if field is not allowed to be mutated-to
     *
     * @param label optional 1st-line label associated with phone number
     */
    public void setLabel1(String label) {
        if (getCapability().isAllowed()) {
            mLabel1 = label;
        }
    }

    /**
     * Set optional 2nd-line label associated with phone number. This property is not set if field is not allowed to be mutated-to
     *
     * @param label optional 2nd-line label associated with phone number
     */
    public void setLabel2(String label) {
        if (getCapability().isAllowed()) {
            mLabel2 = label;
        }
    }

    /**
     * A category that is available for some system types.
     * Allowed strings: "patient", "friend", "emergency", "advisor", "coworker" etc.
     * It is up to provider implementers to come-up with the right value that goes in here.
     * This property is not set if field is not allowed to be mutated-to
     * */
    public void setCategory(String category) {
        // Any string is accepted; the category values named above are not checked.
        if (getCapability().isAllowed()) {
            mCategory = category;
        }
    }
    /**
     * Set type of phone number. This property is not set if field is not allowed to be mutated-to
     *
     * @param type type of phone number
     */
    public void setType(ContactPhoneNumberType type) {
        // A null type is stored when allowed, unlike the e-mail setter, which maps null to OTHER.
        if (getCapability().isAllowed()) {
            mType = type;
        }
    }

    /**
     * Set whether phone number can be associated with SpeedDial entry. This property is not set if field is not allowed to be mutated-to
     *
     * @param isSpeedDialEnabled whether phone number can be associated with SpeedDial entry
     */
    public void setSpeedDialEnabled(boolean isSpeedDialEnabled) {
        if (getCapability().isAllowed()) {
            // Flags take part in equals and hashCode like the strings, so any allowed change
            // alters the hash.
            mIsSpeedDialEnabled = isSpeedDialEnabled;
        }
    }

    /**
     * Set whether phone number is the default one for its category. This property is not set if field is not allowed to be mutated-to
     *
     * @param isDefault phone number is the default one
     */
    public void setDefault(boolean isDefault) {
        if (getCapability().isAllowed()) {
            // Nothing here clears the default flag on other numbers of the same category.
            mIsDefault = isDefault;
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
        // Only another editable phone field can match here.
        if (!(object instanceof EditableContactPhoneField)) {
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
