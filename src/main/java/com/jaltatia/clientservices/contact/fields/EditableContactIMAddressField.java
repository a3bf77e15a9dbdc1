package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Single instant messaging address field that can be directly modifed.
 * Editable contact field has been created and returned from {@link com.jaltatia.clientservices.contact.EditableContact}
 */
public class EditableContactIMAddressField extends ContactIMAddressField {
    // region Private members
    private static final String TAG = EditableContactIMAddressField.class.getSimpleName();
    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    public EditableContactIMAddressField() {
        // Public, unlike the other constructor; all three strings start null.
        super();
    }

    EditableContactIMAddressField(ContactProviderSourceType contactProviderSourceType, Capability capability, String iMAddress, String type, String subType) {
        super(contactProviderSourceType, capability, iMAddress, type, subType);
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Public methods
    //--------------------------------------------------------------------------

    // region Public methods

    /**
     * Set instant messaging address string
     *
     * @param IMAddress  instant messaging address string
     */
    public void setIMAddress(String IMAddress) {
        // No capability check; each setter writes unconditionally. All three strings feed equals
        // and hashCode, so remove the field from hash-based sets before changing them.
        mIMAddress = IMAddress;
    }

    /**
     * Set type (as dictated by actual information source. See android.provider.ContactsContract.CommonDataKinds.Im)
     * of instant messaging address
     *
     * @param type address type
     */
    public void setType(String type) {
        // Stored as given; no check against the Android IM type constants is made.
        this.mType = type;
    }

    /**
     * Set sub type (as dictated by actual information source. See android.provider.ContactsContract.CommonDataKinds.Im)
     * of instant messaging address
     *
     * @param subType address sub type
     */
    public void setSubType(String subType) {
        mSubType = subType;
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
        // Only another editable IM field can match. Base equality then compares the capability and
        // all three strings.
        if (!(object instanceof EditableContactIMAddressField)) {
            return false;
        }

        return super.equals(object);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("{");
        // Output nests the base string, which itself includes the capability.
        sb.append(super.toString());
        sb.append("}");

        return sb.toString();
    }
    // endregion
}
