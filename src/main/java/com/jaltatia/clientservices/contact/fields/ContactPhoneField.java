package com.jaltatia.clientservices.contact.fields;

import com.jaltatia.clientservices.common.Capability;
import com.jaltatia.clientservices.contact.ContactProviderSourceType;

/**
 * Single PhoneNumber field.
 */
public class ContactPhoneField extends ContactField {

    // region Private members
    private static final String TAG = ContactPhoneField.class.getSimpleName();

    /**
     * Phone number string
     */
    protected String mPhoneNumber;

    /**
     * Optional 1st-line label displayed to describe phone number value like 'Polycom', 'Caller 1' etc.
     */
    protected String mLabel1;

    /**
     * Optional 2nd-line label displayed to describe phone number value like 'John Doe', 'My awesome boss' etc.
     */
    protected String mLabel2;

    /**
     * A category that is available for some system types.
     * Allowed strings: "patient", "friend", "emergency", "advisor", "coworker" etc.
     * It is up to provider implementers to come-up with the right value that goes in here.
     */
    protected String mCategory;

    /**
     * Phone number type
     */
    protected ContactPhoneNumberType mType;

    /**
     * True if phone number can be associated with SpeedDial entry
     */
    protected boolean mIsSpeedDialEnabled;

    /**
     * True if phone number is the default one for its category
     */
    protected boolean mIsDefault;
    // endregion

    //--------------------------------------------------------------------------
    //## Constructors
    //--------------------------------------------------------------------------

    // region Constructors
    ContactPhoneField() {
        // No-arg state: all strings null, type OTHER, both flags false.
        super();
        mType = ContactPhoneNumberType.OTHER;
        mIsSpeedDialEnabled = false;
        mIsDefault = false;
    }

    /**
     * Values are stored as given, including a null type; no check ties mIsDefault to its category.
     */
    ContactPhoneField(ContactProviderSourceType contactProviderSourceType, Capability capability, String phoneNumber, String label1, String label2, String category, ContactPhoneNumberType type, boolean isSpeedDialEnabled, boolean isDefault) {
        super(contactProviderSourceType, capability);
        mPhoneNumber = phoneNumber;
        mLabel1 = label1;
        mLabel2 = label2;
        mCategory = category;
        mType = type;
        mIsSpeedDialEnabled = isSpeedDialEnabled;
        mIsDefault = isDefault;
    }
    // endregion

    //--------------------------------------------------------------------------
    //## Public methods
    //--------------------------------------------------------------------------

    // region Public methods

    /**
     * Returns phone number string
     */
    public String getPhoneNumber() {
        // May be null for a field built with the no-arg constructor.
        return mPhoneNumber;
    }

    /**
     * Returns optional 1st-line label associated with phone number
     */
    public String getLabel1() {
        // Null when no label was supplied.
        return mLabel1;
    }

    /**
     * Returns optional 2nd-line label associated with phone number
     */
    public String getLabel2() {
        return mLabel2;
    }

    /**
     * A category that is available for some system types. Allowed strings: "patient", "friend", "emergency", "advisor", "coworker" etc.
     * It is up to provider implementers to come-up with the right value that goes in here.
     * */
    public String getCategory() {return mCategory;}

    /**
     * Returns phone number type
     */
    public ContactPhoneNumberType getType() {
        // Non-null after the no-arg constructor; the other constructor may store null.
        return mType;
    }

    /**
     * Returns true if phone number can be associated with SpeedDial entry
     */
    public boolean isSpeedDialEnabled() {
        return mIsSpeedDialEnabled;
    }

    /**
     * Returns true if phone number is the default one for its category
     * */
    public boolean isDefault() {
        // Reports the stored flag only; nothing here checks other numbers in the same category.
        return mIsDefault;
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
        if (!(object instanceof ContactPhoneField)) {
            return false;
        }
        // Base equality covers the capability only; the source type is not compared.
        if (!super.equals(object)) {
            return false;
        }

        ContactPhoneField that = (ContactPhoneField) object;

        // The cheap boolean checks run before the string comparisons. The order affects only
        // speed, not the result.
        if (mIsSpeedDialEnabled != that.mIsSpeedDialEnabled) {
            return false;
        }
        if (mIsDefault != that.mIsDefault) {
            return false;
        }
        // String comparisons are null-safe and case-sensitive; two nulls match.
        if (mPhoneNumber != null ? !mPhoneNumber.equals(that.mPhoneNumber) : that.mPhoneNumber != null) {
            return false;
        }
        if (mLabel1 != null ? !mLabel1.equals(that.mLabel1) : that.mLabel1 != null) {
            return false;
        }
        if (mLabel2 != null ? !mLabel2.equals(that.mLabel2) : that.mLabel2 != null) {
            return false;
        }
        if (mCategory != null ? !mCategory.equals(that.mCategory) : that.mCategory != null) {
            return false;
        }
        // Enum constants are singletons, so identity comparison is enough and also handles null.
        return mType == that.mType;

    }

    @Override
    public int hashCode() {
        // With every string and the type null and both flags false, the result is the base hash
        // multiplied by 31 seven times, wrapping on int overflow.
        int result = super.hashCode();
        result = 31 * result + (mPhoneNumber != null ? mPhoneNumber.hashCode() : 0);
        result = 31 * result + (mLabel1 != null ? mLabel1.hashCode() : 0);
        result = 31 * result + (mLabel2 != null ? mLabel2.hashCode() : 0);
        result = 31 * result + (mCategory != null ? mCategory.hashCode() : 0);
        // Enum hashCode is identity-based, so these hashes can differ between runs and should not
        // be stored.
        result = 31 * result + (mType != null ? mType.hashCode() : 0);
        result = 31 * result + (mIsSpeedDialEnabled ? 1 : 0);
        result = 31 * result + (mIsDefault ? 1 : 0);

        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("{");
        // All seven fields are printed after the base capability string.
        sb.append(super.toString());
        sb.append(", mPhoneNumber='").append(mPhoneNumber).append('\'');
        sb.append(", mLabel1='").append(mLabel1).append('\'');
        sb.append(", mLabel2='").append(mLabel2).append('\'');
        sb.append(", mCategory='").append(mCategory).append('\'');
        sb.append(", mType=").append(mType);
        sb.append(", mIsSpeedDialEnabled=").append(mIsSpeedDialEnabled);
        sb.append(", mIsDefault=").append(mIsDefault);
        sb.append("}");

        return sb.toString();
    }
    // endregion
}
