package com.jaltatia.clientservices.call.feature;

import android.text.TextUtils;

/**
 * CallPickupAlertParameters
 *
 * Parameter class used to communicate call pickup alert data in the call pickup-alert
 * event related to extension-based alerting.
 *
 */
public class CallPickupAlertParameters {

    private final FeatureType   mFeatureType;
    private final String        mPickupGroupName;
    private final FeatureStatus mFeatureStatus;
    private final RingPattern   mPickupRingPattern;
    private final RingType      mPickupRingType;
    private final String        mCallingName;
    private final String        mCallingNum;
    private final String        mCalledName;
    private final String        mCalledNum;
    private final boolean       mEnhancedPickupAlertOn;
    private final boolean       mPickupRingerOn;

    /**
     * This defaults to UNDEFINED ring pattern and type. The other values come from the
     * two-argument constructor.
     */
    CallPickupAlertParameters() {
        this(RingPattern.UNDEFINED, RingType.UNDEFINED);
    }

    public CallPickupAlertParameters(RingPattern pattern, RingType ringType) {
        // The defaults are empty strings for group, names and numbers, an UNDEFINED type and
        // status, and both flags true, so both flags read true unless set otherwise.
        this(FeatureType.UNDEFINED, "", FeatureStatus.UNDEFINED, "", "", "", "", pattern, ringType, true, true);
    }

    public CallPickupAlertParameters(FeatureType featureType, String pickupGroupName, FeatureStatus featureStatus, RingPattern pattern, RingType ringType) {
        // The caller and called fields default to empty strings, and both flags default to true.
        this(featureType, pickupGroupName, featureStatus, "", "", "", "", pattern, ringType, true, true);
    }

    public CallPickupAlertParameters(FeatureType featureType, String pickupGroupName, FeatureStatus featureStatus, String callingName, String callingNum,
                                     String calledName, String calledNum, RingPattern pattern, RingType ringType, boolean enhancedPickupAlertOn, boolean pickupRingerOn) {

        // Values are stored as passed, with no null check. equals requires mFeatureType and
        // mPickupGroupName to be non-null.
        mFeatureType            = featureType;
        mPickupGroupName        = pickupGroupName;
        mFeatureStatus          = featureStatus;
        mPickupRingPattern      = pattern;
        mPickupRingType         = ringType;

        mCallingName            = callingName;
        mCallingNum             = callingNum;
        mCalledName             = calledName;
        mCalledNum              = calledNum;
        mEnhancedPickupAlertOn  = enhancedPickupAlertOn;
        mPickupRingerOn         = pickupRingerOn;
    }

    /**
     * Returns the <code>FeatureType</code> of the feature to which to this notification applies.
     *
     * @return The <code>FeatureType</code> FeatureType of the feature to which to this notification applies.
     *
     */
    public FeatureType getFeatureType() {
        return mFeatureType;
    }

    /**
     * Returns the pickup group name of the pickup notification.
     *
     * @return pickup group name
     */
    public String getPickupGroupName() {
        return mPickupGroupName;
    }

    /**
     * Returns the <code>FeatureStatus</code> of the feature.
     *
     * @return The <code>FeatureStatus</code> of the feature.
     *
     */
    public FeatureStatus getFeatureStatus() {
        return mFeatureStatus;
    }


    /**
     * Returns the extended mode status of the enhanced pickup alert.
     *
     * @return extended status boolean
     */
    public boolean isEnhancedPickupAlertOn() {

        return mEnhancedPickupAlertOn;
    }

    /**
     * Returns the name of the pickup call.
     *
     * @return name of the calling party
     */
    public String getCallingName() {

        return mCallingName;
    }

    /**
     * Returns the number of the pickup call.
     *
     * @return number of the calling party
     */
    public String getCallingNum() {

        return mCallingNum;
    }

    /**
     * Returns the name of the called party.
     *
     * @return name of the called party
     */
    public String getCalledName() {

        return mCalledName;
    }


    /**
     * Returns the number of the called party.
     *
     * @return number of the called party
     */
    public String getCalledNum() {

        return mCalledNum;
    }

    /**
     * Returns the pickup ring pattern.
     *
     * @return ring pattern
     */
    public RingPattern getPickupRingPattern() {

        return mPickupRingPattern;
    }

    /**
     * Returns the pickup ring type.
     *
     * @return ring type
     */
    public RingType getPickupRingType() {

        return mPickupRingType;
    }

    /**
     * Returns whether the pickup ringer is on.
     *
     * @return pickup ringer status boolean
     */
    public boolean isPickupRingerOn() {

        return mPickupRingerOn;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;

        CallPickupAlertParameters other = (CallPickupAlertParameters) obj;

        // Equality uses only the feature type and pickup group name. Alerts that differ in status,
        // caller, ring settings or flags still compare equal.
        if (!mFeatureType.equals(other.getFeatureType())) return false;
        //noinspection RedundantIfStatement
        if (!mPickupGroupName.equals(other.getPickupGroupName())) return false;

        return true;
    }

    @Override
    public String toString() {
        // 128 is only an initial capacity, and the builder grows past it as needed.
        StringBuilder buf = new StringBuilder(128);

        buf.append("CallPickupAlertParameters {");
        buf.append(mFeatureType);

        buf.append(' ');
        buf.append(mFeatureStatus);

        // TextUtils.isEmpty treats null and "" alike, so the group is left out in both cases.
        if (!TextUtils.isEmpty(mPickupGroupName)) {

            buf.append(" pickupgroup=\"");
            buf.append(mPickupGroupName);
            buf.append('\"');
        }

        buf.append(' ');
        // The flags are printed unlabelled as true or false, here and before the closing brace.
        buf.append(mEnhancedPickupAlertOn);

        buf.append(' ');
        buf.append(mPickupRingPattern);

        buf.append(' ');
        buf.append(mPickupRingType);

        buf.append(' ');
        // Names and numbers are appended even when empty, so runs of spaces may appear.
        buf.append(mCallingName);

        buf.append(' ');
        buf.append(mCallingNum);

        buf.append(' ');
        buf.append(mCalledName);

        buf.append(' ');
        buf.append(mCalledNum);

        buf.append(' ');
        buf.append(mPickupRingerOn);

        buf.append('}');

        return buf.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Only the group name is hashed, which is enough to match equals. A null name yields 31 *
        // 1 + 0 = 31.
        result = prime * result + ((mPickupGroupName == null) ? 0 : mPickupGroupName.hashCode());
        return result;
    }
}
