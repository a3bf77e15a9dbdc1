/*
 * Holds one presentity's presence: an overall state, per-channel states with their contacts, a
 * calendar state with start and end dates, a location mode, a note, and a bitmask of supported
 * options. Every state and the location mode start as UNSPECIFIED and every reference field starts
 * null, so a new instance carries no values until some are set. Only the option mask, manual,
 * phone, video, enterprise IM, location mode and note have setters; the other fields are only read
 * here.
 */
package com.jaltatia.clientservices.presence;

import java.util.Date;

/**
 * Presence state information.
 * <p>
 * This class is used to represent the local user's own presence or to publish changes to presence
 * by constructing an instance that contains only the attributes to change.
 */
public class Presence {

    // Presence attributes.

    public static final int OPTION_NONE = 0;

    /**
     * Each option is a distinct bit so options can be combined with bitwise OR; for example
     * OPTION_MANUAL_STATE | OPTION_NOTE gives 1 + 4 = 5.
     */
    public static final int OPTION_MANUAL_STATE = 1 << 0;

    public static final int OPTION_LOCATION_MODE = 1 << 1;

    public static final int OPTION_NOTE = 1 << 2;

    /**
     * Bitmask of OPTION_ flags, left at 0 (OPTION_NONE) by the no-argument constructor; test one
     * flag with (mask & OPTION_NOTE) != 0.
     */
    private int mSupportedOptions;

    private String mPresentity;

    /**
     * UNSPECIFIED rather than null marks a state as not set, so the getter returns non-null unless
     * a setter stores null.
     */
    private PresenceState mOverallState = PresenceState.UNSPECIFIED;

    private PresenceState mManualState = PresenceState.UNSPECIFIED;

    private PresenceState mPhoneState = PresenceState.UNSPECIFIED;

    private String mPhoneContact;

    private PresenceState mVideoState = PresenceState.UNSPECIFIED;

    private String mVideoContact;

    private PresenceState mEnterpriseIMState = PresenceState.UNSPECIFIED;

    private String mEnterpriseIMContact;

    private PresenceState mCalendarState = PresenceState.UNSPECIFIED;

    private Date mCalendarStartDate;

    private Date mCalendarEndDate;

    private boolean mSacEnabled;

    private PresenceLocationMode mLocationMode = PresenceLocationMode.UNSPECIFIED;

    private String mNote;

    /**
     * Construct an empty Presence object.
     */
    public Presence() {
    }

    /**
     * @hide
     */
    public Presence(int supportedOptions) {
        // Stored as given, with no check that only the defined flag bits are present.
        mSupportedOptions = supportedOptions;
    }

    public int getSupportedOptions() {
        return mSupportedOptions;
    }

    public void setSupportedOptions(int supportedOptions) {
        mSupportedOptions = supportedOptions;
    }

    public String getPresentity() {
        return mPresentity;
    }

    /**
     * Returns the overall presence state.
     * 
     * @return The overall presence state of the presentity.
     */
    public PresenceState getOverallState() {
        return mOverallState;
    }

    public PresenceState getManualState() {
        return mManualState;
    }

    /**
     * No null check: passing null replaces the UNSPECIFIED default, and getManualState then
     * returns null.
     */
    public void setManualState(PresenceState state) {
        mManualState = state;
    }

    public PresenceState getPhoneState() {
        return mPhoneState;
    }

    public void setPhoneState(PresenceState state) {
        mPhoneState = state;
    }

    public String getPhoneContact() {
        return mPhoneContact;
    }

    public PresenceState getVideoState() {
        return mVideoState;
    }

    public void setVideoState(PresenceState state) {
        mVideoState = state;
    }

    public String getVideoContact() {
        return mVideoContact;
    }

    public PresenceState getEnterpriseIMState() {
        return mEnterpriseIMState;
    }

    public void setEnterpriseIMState(PresenceState state) {
        mEnterpriseIMState = state;
    }

    public String getEnterpriseIMContact() {
        return mEnterpriseIMContact;
    }

    public PresenceState getCalendarState() {
        return mCalendarState;
    }

    public Date getCalendarStartDate() {
        return mCalendarStartDate;
    }

    public Date getCalendarEndDate() {
        return mCalendarEndDate;
    }

    public PresenceLocationMode getLocationMode() {
        return mLocationMode;
    }

    public void setLocationMode(PresenceLocationMode mode) {
        mLocationMode = mode;
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }
}
