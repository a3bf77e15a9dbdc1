package com.jaltatia.clientservices.call.feature;

import android.text.TextUtils;

/**
 * Parameter for the Status of the Feature required for the visualization in
 * the user interface.
 * Especially, \b mDestination, \b mDestinationShortForm, \b mDestinationLabel,
 * \b mFeatureLabel and \b mIsDestinationExtensionEditable, shall be of interest
 * for the user and are also delivered inside of the parameter.
 */
public class FeatureStatusParameters {
    /**
     * All fields are final and set once, in the full constructor.
     */
    private final int mButtonLocation;
    private final FeatureType mFeature;
    private final FeatureStatus mStatus;
    private final String mOwnerExtension;
    private final String mDestination;
    private final String mDestinationShortForm;
    private final String mDestinationLabel;
    private final String mFeatureLabel;
    private final boolean mIsDestinationExtensionEditable;
    private final EnhancedCallForwardingStatus mEnhancedCallForwardingStatus;
    private final int mHuntGroupNumber;

    /**
     * This package-private default has button location 0, an UNDEFINED feature and an UNDEFINED
     * status.
     */
    FeatureStatusParameters() {
        this(0, FeatureType.UNDEFINED, FeatureStatus.UNDEFINED);
    }

    /**
     * Constructor.
     *
     * @param buttonLocation Featurebutton's physical position in Personal Profile
     * @param feature Feature
     * @param status Feature Status
     */
    public FeatureStatusParameters(int buttonLocation, FeatureType feature, FeatureStatus status) {

        // The remaining fields get empty strings, false for the editable flag, no forwarding
        // status and hunt group 0.
        this(buttonLocation, feature, status, "", "",  "", "", false, null, 0);
    }

    /**
     * Constructor.
     *
     * @param buttonLocation Featurebutton's physical position in Personal Profile
     * @param feature Feature
     * @param status Feature Status
     * @param ownerExtension Owner Extension
     * @param destination Destination for the Feature in normal Form
     * @param destinationShortForm Destination for the Feature in short Form
     * @param destinationLabel Label used as both Destination Label and Feature Label
     * @param isDestinationExtensionEditable Boolean, inquiring whether Destination is editable or not
     * @param enhancedCallForwardingStatus Enhanced Call Forwarding Status
     * @param huntGroupNumber Hunt group number
     */
    public FeatureStatusParameters(int buttonLocation,
                                   FeatureType feature,
                                   FeatureStatus status,
                                   String ownerExtension,
                                   String destination,
                                   String destinationShortForm,
                                   String destinationLabel,
                                   boolean isDestinationExtensionEditable,
                                   EnhancedCallForwardingStatus enhancedCallForwardingStatus,
                                   int huntGroupNumber)
    {

        mButtonLocation = buttonLocation;
        mFeature = feature;
        mStatus = status;
        mOwnerExtension = ownerExtension;
        mDestination = destination;
        mDestinationShortForm = destinationShortForm;
        mDestinationLabel = destinationLabel;
        // The feature label and the destination label come from the same argument, so both getters
        // always return the same value.
        mFeatureLabel = destinationLabel;
        mIsDestinationExtensionEditable = isDestinationExtensionEditable;
        mEnhancedCallForwardingStatus = enhancedCallForwardingStatus;
        mHuntGroupNumber = huntGroupNumber;
    }

    /**
     * Get the Feature ButtonLocation
     * @return Button position in Personal Profile
     */
    public int getButtonLocation() {
        return mButtonLocation;
    }

    /**
     * Get the Feature.
     * @return Feature
     */
    public FeatureType getFeature() {
        return mFeature;
    }

    /**
     * Get the Feature Status
     * @return Feature Status
     */
    public FeatureStatus getStatus() {
        return mStatus;
    }

    /**
     * Get the Owner Extension (of the Feature, e.g. the applicant of Call Forward for other phone)
     * @return Owner Extension
     */
    public String getOwnerExtension() {
        return mOwnerExtension;
    }

    /**
     * For Call Forwarding this will be the target for the forwarding.
     * @return Destination, in long form
     */
    public String getDestination() {
        return mDestination;
    }

    /**
     * Returns a String for Destination in short form.
     * @return Destination short form
     */
    public String getDestinationShortForm() {
        return mDestinationShortForm;
    }

    /**
     * Returns a String for the Destination Label.
     * @return Destination Label
     * @deprecated Use {@link #getFeatureLabel()}
     */
    @Deprecated
    public String getDestinationLabel() {
        return mDestinationLabel;
    }

    /**
     * Returns a String for FeatureLabel which shall be used as a label for the feature
     * in the UI (e.g. like name of a BLF)
     *
     * @return Feature Label
     */
    public String getFeatureLabel()
    {
        return mFeatureLabel;
    }

    /**
     * Inquires whether the Destination Extension for the Feature may be changed by the user
     * @return false (i.e. NOT editable) or true (i.e. editable)
     */
    public boolean isDestinationExtensionEditable() {
        return mIsDestinationExtensionEditable;
    }

    /**
     * Gets Enhanced Call Forwarding Status for all Call Forwarding scenarios
     *
     * @return Enhanced Call Forwarding Status
     */
    public EnhancedCallForwardingStatus getEnhancedCallForwardingStatus() {
        return mEnhancedCallForwardingStatus;
    }


    /**
     * Gets the hunt group number to invoke the hunt group feature.
     * @return Hunt group number
     */
    public int getHuntGroupNumber(){
        return mHuntGroupNumber;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(128);
        buf.append("FeatureStatusParameters {");

        buf.append("\n Feature: ").append(mFeature);

        // Feature, button location, status and the editable flag are always printed. The optional
        // strings appear only when they are non-empty.
        buf.append("\n ButtonLocation: ").append(mButtonLocation).append(' ');

        buf.append("\n Status: ").append(mStatus);

        if (!TextUtils.isEmpty(mOwnerExtension)) {
            buf.append("\n ownerExtension: ").append(mOwnerExtension);
        }

        if (!TextUtils.isEmpty(mDestination)) {
            buf.append("\n destination: ").append(mDestination);
        }

        if (!TextUtils.isEmpty(mDestinationShortForm)) {
            buf.append("\n destinationShortForm: ").append(mDestinationShortForm);
        }

        if (!TextUtils.isEmpty(mDestinationLabel)) {
            buf.append("\n destinationLabel: ").append(mDestinationLabel);
        }
        if (!TextUtils.isEmpty(mFeatureLabel)) {
            buf.append("\n featureLabel: ").append(mFeatureLabel);
        }

        buf.append("\n destinationEditable: ").append(mIsDestinationExtensionEditable);
        
        // 0 means no hunt group, so only positive numbers are shown.
        if (mHuntGroupNumber > 0) {
            buf.append("\n Hunt Group Number: ").append(mHuntGroupNumber);
        }

        // Only the presence of the forwarding status is logged, not its content.
        if (mEnhancedCallForwardingStatus != null) {
            buf.append("\n Enhanced Call Forwarding Status available ");
        }

        buf.append('}');
        return buf.toString();
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;

        FeatureStatusParameters that = (FeatureStatusParameters) obj;

        // Equality covers only feature, status, destination, owner extension, hunt group number
        // and forwarding status. Button location, short form, both labels and the editable flag
        // are ignored. So two buttons at different locations with the same feature state are
        // equal.
        if (mFeature != that.mFeature) return false;
        if (mStatus != that.mStatus) return false;
        if (mDestination != null ? !mDestination.equals(that.mDestination) : that.mDestination != null) return false;
        if (mOwnerExtension != null ? !mOwnerExtension.equals(that.mOwnerExtension) : that.mOwnerExtension != null)
            return false;
        if(mHuntGroupNumber != that.mHuntGroupNumber)
            return false;
        if(mEnhancedCallForwardingStatus != null ? !mEnhancedCallForwardingStatus.equals(that.mEnhancedCallForwardingStatus) : that.mEnhancedCallForwardingStatus != null)
            return false;

        return true;
    }

    public int hashCode()
    {
        // hashCode uses the same subset of fields as equals, so equal objects hash equally.
        // mFeature has no null check here, so the feature must not be null.
        int result = mFeature.hashCode();

        result = 31 * result + (mStatus != null ? mStatus.hashCode() : 0);
        result = 31 * result + (mDestination != null ? mDestination.hashCode() : 0);
        result = 31 * result + (mOwnerExtension != null ? mOwnerExtension.hashCode() : 0);
        result = 31 * result + (mEnhancedCallForwardingStatus != null ? mEnhancedCallForwardingStatus.hashCode() : 0);
        result = 31 * result + mHuntGroupNumber;

        return result;
    }
}
