package com.jaltatia.clientservices.user;

/**
 * Provides configuration specific to outbound subscriptions.
 */
public class OutboundSubscriptionConfiguration {
    /**
     * None of the seven flags has a Java initializer. The native call in the constructor supplies
     * their starting values, and any flag it leaves unset stays false.
     */
    private boolean mAllSubscriptionsDisabled;
    private boolean mCCSProfileEnabled;
    private boolean mRegistrationInfoEnabled;
    private boolean mDialogInfoEnabled;
    private boolean mFeatureStatusEnabled;
    private boolean mMessageSummaryEnabled;
    private boolean mCCEliteEnabled;

    /**
     * Constructs and initializes the {@link OutboundSubscriptionConfiguration}
     * with the configuration values of last registered {@link User}. The values
     * can be changed and set to the {@link User} instance.
     */
    public OutboundSubscriptionConfiguration() {
        // A new instance reads the native values current at construction, so later native changes
        // are not reflected in an existing object.
        initializeWithNativeConfiguration();
    }

    /**
     * 
     * @return <code>true</code> if all the outbound subscriptions are disabled
     *         <code>false</code> otherwise.
     */
    public boolean areAllSubscriptionsDisabled() {
        // This returns the stored flag only; it is not computed from the other six. Setting it
        // does not clear the per-type flags, so their getters can still return true while this one
        // is set.
        return mAllSubscriptionsDisabled;
    }

    /**
     * For internal use only;
     * 
     * @param allSubscriptionsDisabled
     */
    public void setAllSubscriptionsDisabled(boolean allSubscriptionsDisabled) {
        this.mAllSubscriptionsDisabled = allSubscriptionsDisabled;
    }

    /**
     * 
     * @return <code>true</code> if CCS profile is enabled
     *         <code>false</code> otherwise
     * 
     */
    public boolean isCCSProfileEnabled() {
        return mCCSProfileEnabled;
    }

    /**
     * For internal use only;
     * 
     * @param cCSProfileEnabled
     */
    public void setCCSProfileEnabled(boolean cCSProfileEnabled) {
        this.mCCSProfileEnabled = cCSProfileEnabled;
    }

    /**
     * 
     * @return <code>true</code> if Registration-Info SUBSCRIBE is enabled
     *         <code>false</code> otherwise
     */
    public boolean isRegistrationInfoEnabled() {
        return mRegistrationInfoEnabled;
    }

    /**
     * For internal use only;
     * 
     * @param registrationInfoEnabled
     */
    public void setRegistrationInfoEnabled(boolean registrationInfoEnabled) {
        this.mRegistrationInfoEnabled = registrationInfoEnabled;
    }

    /**
     * 
     * @return <code>true</code> if Dialog-Info SUBSCRIBE is enabled
     *         <code>false</code> otherwise
     */
    public boolean isDialogInfoEnabled() {
        return mDialogInfoEnabled;
    }

    /**
     * For internal use only;
     * 
     * @param dialogInfoEnabled
     */
    public void setDialogInfoEnabled(boolean dialogInfoEnabled) {
        this.mDialogInfoEnabled = dialogInfoEnabled;
    }

    /**
     * This feature-status pair has no doc, but it behaves like its neighbours: a plain field read
     * and write, independent of mAllSubscriptionsDisabled.
     */
    public boolean isFeatureStatusEnabled() {
        return mFeatureStatusEnabled;
    }

    public void setFeatureStatusEnabled(boolean featureStatusEnabled) {
        this.mFeatureStatusEnabled = featureStatusEnabled;
    }

    /**
     * 
     * @return <code>true</code> if Message-Summary SUBSCRIBE is enabled
     *         <code>false</code> otherwise
     */
    public boolean isMessageSummaryEnabled() {
        return mMessageSummaryEnabled;
    }

    /**
     * For internal use only;
     * 
     * @param messageSummaryEnabled
     */
    public void setMessageSummaryEnabled(boolean messageSummaryEnabled) {
        this.mMessageSummaryEnabled = messageSummaryEnabled;
    }

    /**
     * @return <code>true</code> if CC Elite is enabled
     *         <code>false</code> otherwise
     */
    public boolean isCCEliteEnabled() {
        return mCCEliteEnabled;
    }

    /**
     * @param cCElite
     *            whether CC Elite is enabled
     */
    public void setCCEliteEnabled(boolean cCElite) {
        // The parameter name differs from the field, but this writes mCCEliteEnabled the same way
        // the other setters write their own fields.
        this.mCCEliteEnabled = cCElite;
    }

    // Native implementation.
    private native void initializeWithNativeConfiguration();
}
