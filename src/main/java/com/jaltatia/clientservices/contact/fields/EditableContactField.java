package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Base class for all editable/mutable single contact fields
 */
public class EditableContactField extends ContactField implements BaseContactField {

    //--------------------------------------------------------------------------
    //## Private members
    //--------------------------------------------------------------------------

    // region Private members
    private static final String TAG = EditableContactField.class.getSimpleName();
    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    EditableContactField() {
        // Starts with a new Capability and source type OTHER.
        super();
    }

    EditableContactField(ContactProviderSourceType contactProviderSourceType, Capability capability) {
        super(contactProviderSourceType, capability);
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Public methods
    //--------------------------------------------------------------------------

    // region Public methods

    /**
     * Set field's capability. Once capability is set to false, field is no longer allowed to be mutated-to,
     * no further updates to other contact fields are allowed as well
     *
     * @param capability field capability
     */
    public void setCapability(Capability capability) {
        // There is no null check. A null capability is stored, and equals and hashCode then treat
        // it as matching only another null.
        this.mCapability = capability;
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
        // Only another editable field can match; the comparison then rests on capability alone.
        if (!(object instanceof EditableContactField)) {
            return false;
        }

        return super.equals(object);
    }

    @Override
    public int hashCode() {
        // Same formula as the base class, consistent with the equals above.
        return mCapability != null ? mCapability.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("{");
        // Only the capability is printed, without the base class string.
        sb.append("mCapability=").append(mCapability);
        sb.append("}");

        return sb.toString();
    }
    // endregion
}
