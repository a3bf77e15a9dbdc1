package com.jaltatia.clientservices.provider.sip;

import com.jaltatia.clientservices.common.Layer2PriorityMarking;

/**
 * SIP client configuration properties.
 * <p>
 * Permits tuning the SIP client behavior, such as DSCP marking, forwarding limits and the
 * various timeouts, to suit a given deployment.
 * <p>
 * Initial values are copied from the native configuration when the object is constructed.
 */
public class SIPClientConfiguration {

    /** DSCP for SIP messages */
    private int mSignalingDSCP;

    /** Layer 2 Priority Marking */
    private Layer2PriorityMarking mLayer2PriorityMarking;

    /** Maximum forward limit */
    private int mMaxForwardLimit;

    /** Registration timer expiration tolerance */
    private int mRegistrationTimeout;

    /** Subscription timer expiration tolerance */
    private int mSubscriptionTimeout;

    /** Publish timer expiration tolerance */
    private int mPublishTimeout;

    /** Session refresh timeout */
    private int mSessionRefreshTimeout;

    /** Periodic ringback timeout */
    private int mPeriodicRingbackTimeout;

    /** Total ringback timeout */
    private int mTotalRingbackTimeout;

    /** Wait time for call cancel */
    private int mWaitTimeForCallCancel;

    /** Wait time for transfer completion */
    private int mTransferCompletionTimeout;

    /** Local video response timeout */
    private int mLocalVideoResponseTimeout;

    /** Time out of reserved dialog */
    private int mLineReservationTimeout;

    /** Session timeout for responding to an incoming call */
    private int mFastResponseTimeout;

    /**
     * If this flag is set to true, media capabilities of the caller and callee will select the
     * codec for the media session between the two when the session is established.
     * <p>
     * Otherwise, SIP client will use the locally defined priority order for media capabilities
     * when selecting the codec for the media session.
     */
    private boolean mSelectCodecBasedOnCallerPreferences;

    /**
     * If this flag is set to true, SIP client signals the sips URI scheme over TLS for secure
     * signaling if the media session is secure mandated by the endpoint/contact.
     * <p>
     * Otherwise, sip URI scheme is used for signaling
     *
     */
    private boolean mSIPSAndSRTPCouplingEnabled;

    /**
     * If this flag is set to true, SIP client will be able to exchange PRACK
     * messages for provisional responses. Even when enabled, for a specific
     * session, if one of the involved parties (UAC or the UAS) does not
     * support reliable provisional responses, there will not be any PRACK exchanged.
     */
    private boolean mReliableProvisionalResponsesEnabled;

    /**
     *  The timeout that should be used while collecting digits for an outgoing dialed call.
     */
    private int mInterDigitTimeout;

    /**
     *  The timeout after which outgoing dialing should instantly terminate when no digits have yet been dialed.
     */
    private int mNoDigitTimeout;

    /**
     * Default constructor
     * <p>
     * Constructs from the configuration
     * contained within native code.
     */
    public SIPClientConfiguration() {
        super();
        // This runs after super() and after any field initializers, so native values win over Java
        // defaults. Any field the native copy leaves unset stays 0, false or null until a setter
        // runs.
        initializeWithNativeConfiguration();
    }

    /**
     * Initialize the SIPClientConfiguration
     * <p>
     * Copies the native configuration into this class.
     */
    private native void initializeWithNativeConfiguration();

    /**
     * Get the DSCP for SIP messages.
     *
     *  SIP signaling messages get tagged with a DSCP value so that they get prioritized at
     *  switches and routers. This configuration item defines what DSCP value is
     *  used for SIP messages.
     *
     *  DSCP: DiffServ Code Point.
     *  SIP: Session Initiation Protocol.
     *
     * @return the signaling DSCP value
     */
    public int getSignalingDSCP() {
        // The DSCP field in the IP header is six bits, so only 0 to 63 is meaningful. This returns
        // whatever was last stored, in or out of that range.
        return mSignalingDSCP;
    }

    /**
     * Set the DSCP for SIP messages.
     *
     * @param signalingDscp the DSCP for SIP messages.
     */
    public void setSignalingDSCP(int signalingDscp) {
        // There is no range check, so a value such as 64 or -1 is kept exactly as given.
        mSignalingDSCP = signalingDscp;
    }

    /**
     *  Get the Layer 2 Priority Marking.
     *
     *  @return the configured Layer 2 Priority Marking.
     */
    public Layer2PriorityMarking getLayer2PriorityMarking() {
        // This may be null if neither the native copy nor a caller supplied a marking.
        return mLayer2PriorityMarking;
    }

    /**
     * Set the Layer 2 Priority Marking.
     *
     * @param layer2PriorityMarking the Layer 2 Priority Marking to use
     */
    public void setLayer2PriorityMarking(Layer2PriorityMarking layer2PriorityMarking) {
        // Null is accepted and stored as given.
        mLayer2PriorityMarking = layer2PriorityMarking;
    }

    /**
     * Maximum forward limit.
     *
     * A SIP request can forward from one node to another. This configuration defines how many
     * max hops (Max-Forwards) are allowed before a SIP/SIPS request is dropped.
     *
     * @return the Max-Forwards value
     */
    public int getMaxForwardLimit() {
        // Max-Forwards is decremented at each hop and the request is dropped when it reaches zero.
        // A small value, such as 1, therefore allows only one forwarding hop.
        return mMaxForwardLimit;
    }

    /**
     * Set the maximum forward limit
     *
     *  @param maxForwardLimit maximum number of hops allowed
     */
    public void setMaxForwardLimit(int maxForwardLimit) {
        // This is stored without validation, so zero or negative values are kept as given.
        mMaxForwardLimit = maxForwardLimit;
    }

    /**
     * The registration expiry value to be proposed by the clients initiating registration requests.
     *
     * This configuration item defines the registration expiry value proposed by the clients
     * initiating registration requests.
     *
     * @return the proposed registration expiry value
     */
    public int getRegistrationTimeout() {
        // This is only the value the client proposes, and the server answering the registration
        // may grant a different expiry.
        return mRegistrationTimeout;
    }

    /**
     * Set the registration expiry value to be proposed by the client.
     *
     * @param registrationTimeout registration expiry value
     */
    public void setRegistrationTimeout(int registrationTimeout) {
        // There is no range check, and no unit conversion is done here.
        mRegistrationTimeout = registrationTimeout;
    }

    /**
     * {@hide}
     *
     * Subscription duration
     *
     * Specifies the duration for which a Subscription Request is valid
     *
     * @return subscription duration
     */
    public int getSubscriptionTimeout() {
        // {@hide} keeps this out of the generated public documentation, but it remains public and
        // callable.
        return mSubscriptionTimeout;
    }

    /**
     * {@hide}
     *
     * Set the subscription duration.
     *
     * @param subscriptionTimeout the subscription duration
     */
    public void setSubscriptionTimeout(int subscriptionTimeout) {
        // This is stored without validation, like the other timeouts.
        mSubscriptionTimeout = subscriptionTimeout;
    }

    /**
     * {@hide}
     *
     * Get the publish timeout.
     *
     * @return the publish timeout.
     */
    public int getPublishTimeout() {
        // {@hide} applies here as well, so this is not part of the documented API.
        return mPublishTimeout;
    }

    /**
     * {@hide}
     *
     * Set the publish timeout.
     *
     * @param publishTimeout the publish timeout.
     */
    public void setPublishTimeout(int publishTimeout) {
        // This is stored as given, with no check against the subscription or registration values.
        mPublishTimeout = publishTimeout;
    }

    /**
     * {@hide}
     *
     * Session refresh timeout
     *
     * Specifies the duration before the session needs to be refreshed.
     *
     * @see #setSessionRefreshTimeout
     *
     * @return session refresh timeout
     */
    public int getSessionRefreshTimeout() {
        // {@hide} applies, and the value is the one last stored by the native copy or the setter.
        return mSessionRefreshTimeout;
    }

    /**
     * {@hide}
     *
     * Set the duration before the session needs to be refreshed.
     *
     * @param sessionRefreshTimeout session refresh timeout
     */
    public void setSessionRefreshTimeout(int sessionRefreshTimeout) {
        // This is stored without checks.
        mSessionRefreshTimeout = sessionRefreshTimeout;
    }

    /**
     * Periodic ring back timeout
     *
     *  This configuration item defines the periodic ring back interval for ring back tone or ringing tone
     *
     * @return the timeout
     */
    public int getPeriodicRingbackTimeout() {
        // This is a separate setting from the total ringback timeout. The class does not compare
        // or enforce any relation between the two.
        return mPeriodicRingbackTimeout;
    }

    /**
     * Set periodic ring back timeout
     *
     * @param periodicRingbackTimeout timeout
     */
    public void setPeriodicRingbackTimeout(int periodicRingbackTimeout) {
        // This is stored as given.
        mPeriodicRingbackTimeout = periodicRingbackTimeout;
    }

    /**
     * Total ring back timeout
     *
     * This configuration item defines the interval for which the ring back tone or ringing tone is
     * played at the caller's device.
     *
     * @return the timeout
     */
    public int getTotalRingbackTimeout() {
        return mTotalRingbackTimeout;
    }

    /**
     * Set total ring back timeout
     *
     * @param totalRingbackTimeout timeout
     */
    public void setTotalRingbackTimeout(int totalRingbackTimeout) {
        // This is stored as given, and it is not checked against the periodic ringback interval.
        mTotalRingbackTimeout = totalRingbackTimeout;
    }

    /**
     * Wait time for call cancel
     *
     * Define the time gap between the time an outgoing call is initiated and when end could be pressed.
     *
     * @return the wait time
     */
    public int getWaitTimeForCallCancel() {
        return mWaitTimeForCallCancel;
    }

    /**
     * Set wait time for call cancel
     *
     * @param waitTimeForCallCancel wait time
     */
    public void setWaitTimeForCallCancel(int waitTimeForCallCancel) {
        // This is stored without validation, so zero or negative values are kept.
        mWaitTimeForCallCancel = waitTimeForCallCancel;
    }

    /**
     * Transfer completion timeout
     *
     * When a SIP user triggers a transfer operation, there should be a time interval, within which
     * the transfer needs to be executed (a NOTIFY of a final response is received from the transfer
     * target) for the transfer operation to be successful. If the transfer operation crosses
     * beyond this interval, the transfer operation needs to be aborted.
     *
     * @return the timeout
     */
    public int getTransferCompletionTimeout() {
        return mTransferCompletionTimeout;
    }

    /**
     * Set transfer completion timeout
     *
     * @param transferCompletionTimeout timeout
     */
    public void setTransferCompletionTimeout(int transferCompletionTimeout) {
        // This is stored as given. The transfer abort described above uses whatever value is in
        // place.
        mTransferCompletionTimeout = transferCompletionTimeout;
    }

    /**
     * Local video response timeout
     *
     * @return the local video response timeout value
     */
    public int getLocalVideoResponseTimeout() {
        return mLocalVideoResponseTimeout;
    }

    /**
     * Set the local video response timeout
     *
     * @param localVideoResponseTimeout the local video response timeout value
     */
    public void setLocalVideoResponseTimeout(int localVideoResponseTimeout) {
        // This is stored without validation.
        mLocalVideoResponseTimeout = localVideoResponseTimeout;
    }

    /**
     * Line Reservation Timeout.
     *
     * The time period that the system reserves a dialog
     * on the line in anticipation of an immediate outgoing call. If the call
     * is not made within this time period the reserved dialog is returned
     * to the line and is available for receiving an incoming call.
     *
     * @return the line reservation timeout
     */
    public int getLineReservationTimeout() {
        return mLineReservationTimeout;
    }

    /**
     *  Set the Line Reservation Timeout.
     *
     *  @param timeout the timeout to set
     */
    public void setLineReservationTimeout( int timeout) {
        // This is stored as given. Zero or negative values are not rejected here.
        mLineReservationTimeout = timeout;
    }

    /**
     * Gets the session timeout for responding to an incoming call.
     *
     * @return Session timeout for responding to an incoming call
     */
    public int getFastResponseTimeout() {
        return mFastResponseTimeout;
    }

    /**
     * Sets the session timeout for responding to an incoming call.
     *
     * @param timeout Session timeout to set for responding to an incoming call.
     */
    public void setFastResponseTimeout(int timeout) {
        // This is stored without validation.
        mFastResponseTimeout = timeout;
    }

    /**
     * @return true if selection of Codec based on Caller preference is enabled,
     * false otherwise.
     */
    public boolean isSelectCodecBasedOnCallerPreferences() {
        // When this is false, the locally defined priority order of media capabilities picks the
        // codec instead.
        return mSelectCodecBasedOnCallerPreferences;
    }

    /**
     * Set select Codec based on caller preference.
     *
     * @param selectCodecBasedOnCallerPreferences true if selection of Codec
     *              based on Caller preference is enabled, false otherwise.
     */
    public void setSelectCodecBasedOnCallerPreferences(
                                boolean selectCodecBasedOnCallerPreferences) {
        mSelectCodecBasedOnCallerPreferences = selectCodecBasedOnCallerPreferences;
    }

    /**
     * @deprecated
     * @return true if coupling SIPS and SRTP is enabled.
     */
    @Deprecated
    public boolean isSIPSAndSRTPCouplingEnabled() {
        // The deprecated accessors still read and write the field, so a value set here stays part
        // of this configuration.
        return mSIPSAndSRTPCouplingEnabled;
    }

    /**
     * @deprecated
     * @param sipsAndSrtpCouplingEnabled true to enable coupling SIPS and SRTP
     */
    @Deprecated
    public void setSIPSAndSRTPCouplingEnabled(boolean sipsAndSrtpCouplingEnabled) {
        mSIPSAndSRTPCouplingEnabled = sipsAndSrtpCouplingEnabled;
    }

    /**
     * @return true if Reliable provisional response is enabled,
     * false otherwise.
     */
    public boolean isReliableProvisionalResponsesEnabled() {
        return mReliableProvisionalResponsesEnabled;
    }

    /**
     * Enable or disable reliable provisional responses
     *
     * @param  reliableProvisionalResponsesEnabled true or false
     */
    public void setReliableProvisionalResponsesEnabled(boolean reliableProvisionalResponsesEnabled) {
        // Even when this is true, PRACK is used only if both parties support reliable provisional
        // responses.
        mReliableProvisionalResponsesEnabled = reliableProvisionalResponsesEnabled;
    }

    /**
     * Gets the time to use while collecting digits for an outgoing dialed call.
     *
     * @return the time to use while collecting digits for an outgoing dialed call.
     */
    public int getInterDigitTimeout() {
        return mInterDigitTimeout;
    }

    /**
     * Sets the time to use while collecting digits for an outgoing dialed call.
     *
     * @param interDigitTimeout Time to use while collecting digits for an outgoing dialed call.
     */
    public void setInterDigitTimeout(int interDigitTimeout) {
        // This is separate from the no-digit timeout, which covers the time while no digit has
        // been dialed.
        mInterDigitTimeout = interDigitTimeout;
    }

    /**
     * Gets the time after which outgoing dialing should instantly terminate when no digits have yet been dialed.
     *
     * @return Time after which outgoing dialing should instantly terminate when no digits have yet been dialed.
     */
    public int getNoDigitTimeout() {
        return mNoDigitTimeout;
    }

    /**
     * Sets the time after which outgoing dialing should instantly terminate when no digits have yet been dialed.
     *
     * @param noDigitTimeout Time after which outgoing dialing should instantly terminate when no digits have yet been dialed.
     */
    public void setNoDigitTimeout(int noDigitTimeout) {
        // This is stored as given, with no check against the inter-digit timeout.
        mNoDigitTimeout = noDigitTimeout;
    }
}
