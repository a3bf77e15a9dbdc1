package com.jaltatia.clientservices.provider.sip;

import com.jaltatia.clientservices.call.MediaEncryptionType;
import com.jaltatia.clientservices.common.ConnectionPolicy;
import com.jaltatia.clientservices.common.SecurityPolicy;
import com.jaltatia.clientservices.credentials.CredentialProvider;
import com.jaltatia.clientservices.user.MediaAddressMode;
import com.jaltatia.clientservices.user.MediaTransportPreference;
import com.jaltatia.clientservices.user.OutboundSubscriptionConfiguration;
import com.jaltatia.clientservices.user.SignalingAddressMode;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SIP User configuration.
 * <p/>
 * Contains the properties for SIP user configuration, along with the
 * {@link SIPClientConfiguration} used for the user.
 * <p/>
 * Initial values are copied from the native configuration when the object is constructed.
 */
public class SIPUserConfiguration {

    /** User enabled */
    private boolean mEnabled;

    /** Connection policy */
    private ConnectionPolicy mConnectionPolicy;

    /** SIP client specific configuration */
    private SIPClientConfiguration mSIPClientConfiguration;

    /** The phone number or SIP address of the user */
    private String mUserId;

    /** The user's domain */
    private String mDomain;

    /** Credential Provider for the user */
    private CredentialProvider mCredentialProvider;

    /** Display name for the user */
    private String mDisplayName;

    /** The desired locale of the user. */
    private String mLanguage;

    /** Defines mobile client mode */
    private MobilityMode mMobilityMode;

    /** Optional attribute: alternate network */
    private String mAlternateNetwork;

    /** Optional attribute: alternate address of record */
    private String mAlternateAddressOfRecord;

    /**
     *  List of media encryption types (optional) , in rank order (i.e. highest ranked first)
     */
    private List<MediaEncryptionType> mMediaEncryptionTypeList;

    /**
     * Flag to enable/disable the SRTCP support
     */
    private boolean mSRTCPEnabled;

    /**
     * This flags indicates if TLS should be used for SIP URIs.
     */
    private boolean mUseSIPSURIOverTLSEnabled;

    /** To enable or disable video support. */
    private boolean mVideoEnabled;

    /** To enable or disable shared control support. */
    private boolean mSharedControl;

    /**
     * Set of Unique Emergency Numbers provided by the User
     */
    private Set<String> mEmergencyNumbers;

    /**
     * Diverted calls can be transferred to voicemail by the system when some specific factors like
     * maximum number of redirections and maximum forwarding hop count are reached.
     *
     * A value of true indicates transfer to voicemail is enabled.
     * A value of false indicates transfer to voicemail is disabled.
     */
    private boolean mTransferToVoicemailEnabled;

    /**
     * Outbound Subscriptions feature configuration for this user.
     */
    private OutboundSubscriptionConfiguration mOutboundSubscriptionConfig;

    /** Security policy to use for signaling */
    private SecurityPolicy mSignalingSecurity;

    /**
     * Security policy to use for media negotiations
     *
     * @see SIPUserConfiguration#setMediaEncryptionTypeList
     */
    private SecurityPolicy mMediaSecurity;

    /** VoiP Calling preference */
    private MediaTransportPreference mVoIPCallingPreference;

    /** Dial plans to be used for this SIP user */
    private String mDialPlan;

    /** IP address preference defines the preference for local and remote IP addresses */
    private SignalingAddressMode mSignalingAddressMode;

    /** Media address mode preference defines the preference for local and remote IP addresses for media */
    private MediaAddressMode mMediaAddressMode;

    /**
     * Default Constructor
     */
    public SIPUserConfiguration() {
        // Field initializers run after this and before the native copy, so any initializer value
        // would be overwritten by native data.
        super();
        // The nested client configuration is built first, already filled from its own native copy,
        // so it exists before this object's native copy runs.
        mSIPClientConfiguration = new SIPClientConfiguration();
        // This must come after the client configuration is created. Values set by callers after
        // construction replace the native ones.
        initializeWithNativeConfiguration();
    }

    /**
     * Initializes the SIPUserConfiguration
     * <p>
     * This copies the native configuration into this class.
     */
    private native void initializeWithNativeConfiguration();

    /**
     * Is SIP Enabled?
     *
     * @return true if SIP is enabled.
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Enable/Disable SIP.
     *
     * This should be configured appropriately, otherwise, SIP capabilities
     * for the user may not be enabled.
     *
     * @param enabled  true if SIP should be enabled.
     */
    public void setEnabled(boolean enabled) {
        // This only records the flag. Without it, SIP capabilities for the user may not be
        // enabled.
        mEnabled = enabled;
    }

    /**
     * Get the connection policy.
     *
     * @return the connection policy as a service
     */
    public ConnectionPolicy getConnectionPolicy() {
        return mConnectionPolicy;
    }

    /**
     * Set the connection policy.
     *
     * @param policy  connection policy for this service
     */
    public void setConnectionPolicy(ConnectionPolicy policy) {
        mConnectionPolicy = policy;
    }

    /**
     * Return the SIPClientConfiguration to be configured for the SIP user.
     *
     * @return the SIP client configuration
     */
    public SIPClientConfiguration getSIPClientConfiguration() {
        // This returns the live object, not a copy, so changes made through it alter this user's
        // configuration without calling the setter.
        return mSIPClientConfiguration;
    }

    /**
     * Sets a SIPClientConfiguration for the SIP user.
     *
     * @param sipClientConfiguration the {@link SIPClientConfiguration} to be configured for the SIP user
     */
    public void setSIPClientConfiguration(SIPClientConfiguration sipClientConfiguration) {
        // This replaces the whole nested object, not individual values. Null is accepted and is
        // then returned by the getter.
        mSIPClientConfiguration = sipClientConfiguration;
    }

    /**
     * Gets the User ID
     *
     * @return the user ID
     */
    public String getUserId() {
        return mUserId;
    }

    /**
     * Sets the user Id
     *
     * @param userId user ID
     */
    public void setUserId(String userId) {
        // The user ID is stored as given, with no format or null check. The domain and display
        // name setters behave the same way.
        mUserId = userId;
    }

    /**
     * Get the domain
     *
     * @return the domain
     */
    public String getDomain() {
        return mDomain;
    }

    /**
     * Set the domain
     *
     * @param domain domain
     */
    public void setDomain(String domain) {
        mDomain = domain;
    }

    /**
     * Gets the credential provider that is used for this user.
     *
     * @return the credential provider assigned to this user.
     */
    public CredentialProvider getCredentialProvider() {
        return mCredentialProvider;
    }

    /**
     * Sets the credential provider that is used for this user.
     *
     * @param credentialProvider user's credential provider
     */
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        mCredentialProvider = credentialProvider;
    }

    /**
     * Gets the Display name of the user
     *
     * @return the Display name of the user
     */
    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Sets the Display name of the user
     *
     * @param displayName Display name
     */
    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    /**
     * Gets the language for SIP users
     *
     * @return the language
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Sets the language for the SIP user
     *
     * @param language language
     */
    public void setLanguage(String language) {
        mLanguage = language;
    }

    /**
     * Retrieves the {@link MobilityMode} for SIP users.
     *
     * @return the {@link MobilityMode} for the user.
     */
    public MobilityMode getMobilityMode() {
        return mMobilityMode;
    }

    /**
     * Sets the {@link MobilityMode} for SIP users.
     *
     * @param mobilityMode the {@link MobilityMode} to assign to this user.
     */
    public void setMobilityMode(MobilityMode mobilityMode) {
        mMobilityMode = mobilityMode;
    }

    /**
     * Gets the Alternate network for SIP users
     *
     * @return Alternate network for SIP users
     */
    public String getAlternateNetwork() {
        return mAlternateNetwork;
    }

    /**
     * Sets the Alternate network for SIP users
     *
     * @param alternateNetwork Alternate network for SIP users
     */
    public void setAlternateNetwork(String alternateNetwork) {
        // This is an optional attribute, so null is accepted and means no alternate network.
        mAlternateNetwork = alternateNetwork;
    }

    /**
     * Gets the Alternate AOR for SIP users
     *
     * @return Alternate AOR for SIP users
     */
    public String getAlternateAddressOfRecord() {
        return mAlternateAddressOfRecord;
    }

    /**
     * Sets the Alternate AOR for SIP users
     *
     * @param alternateAor Alternate AOR
     */
    public void setAlternateAddressOfRecord(String alternateAor) {
        // This is an optional attribute, so null is accepted and means no alternate address of
        // record.
        mAlternateAddressOfRecord = alternateAor;
    }

    /**
     * Gets the {@link MediaEncryptionType} list of preferred encryption types for SIP users.
     *
     * @return {@link MediaEncryptionType} list of preferred encryption types for SIP users.
     */
    public List<MediaEncryptionType> getMediaEncryptionTypeList() {
        // This returns the stored list itself, not a copy. Changes made by a caller show up here
        // and in the array handed to the native layer.
        return mMediaEncryptionTypeList;
    }

    /**
     * Sets the {@link MediaEncryptionType} list of preferred encryption types for SIP users.
     *
     * @param mediaEncryptionTypeList {@link MediaEncryptionType} list of preferred encryption types for SIP users
     */
    public void setMediaEncryptionTypeList(List<MediaEncryptionType> mediaEncryptionTypeList) {
        // This keeps the caller's reference. Order matters: the highest-ranked encryption type
        // comes first, and null means no list.
        mMediaEncryptionTypeList = mediaEncryptionTypeList;
    }

    /**
     * SRTCP support.
     *
     * @return true if the SRTCP supports enabled, and false otherwise.
     */
    public boolean isSrtcpEnabled() {
        return mSRTCPEnabled;
    }

    /**
     * Sets the SRTCP support.
     *
     * @param srtcpEnabled true to enable, and false to disable the SRTCP support for SIP users
     */
    public void setSrtcpEnabled(boolean srtcpEnabled) {
        // Only the flag is stored here, separately from the encryption type list.
        mSRTCPEnabled = srtcpEnabled;
    }

    /**
     * Gets the sips URI scheme support over TLS.
     *
     * @return a true if sips URI is enabled and false otherwise.
     */
    public boolean isUseSIPSURIOverTLSEnabled() {
        return mUseSIPSURIOverTLSEnabled;
    }

    /**
     * Sets the sips URI scheme support over TLS.
     *
     * @param useSipsUriOverTLSEnabled a Boolean indicating if sips URI will be used over TLS.
     */
    public void setUseSIPSURIOverTLSEnabled(boolean useSipsUriOverTLSEnabled) {
        mUseSIPSURIOverTLSEnabled = useSipsUriOverTLSEnabled;
    }

    /**
     * Gets the video support.
     *
     * @return true if video is enabled.
     */
    public boolean isVideoEnabled() {
        return mVideoEnabled;
    }

    /**
     * Sets the video support.
     *
     * @param videoEnabled true if video is to be enabled.
     */
    public void setVideoEnabled(boolean videoEnabled) {
        mVideoEnabled = videoEnabled;
    }

    /**
     * Gets the shared control support.
     *
     * @return true if shared control is enabled.
     */
    public boolean isSharedControl() {
        return mSharedControl;
    }

    /**
     * Sets the shared control support.
     *
     * @param sharedControl true to enable, and false to disable the shared control
     */
    public void setSharedControl(boolean sharedControl) {
        mSharedControl = sharedControl;
    }

    /**
     * Retrieves the {@link OutboundSubscriptionConfiguration} for this user.
     *
     * @return the {@link OutboundSubscriptionConfiguration} for this user.
     */
    public OutboundSubscriptionConfiguration getOutboundSubscriptionConfig() {
        // This may be null if neither the native copy nor a caller supplied a configuration.
        return mOutboundSubscriptionConfig;
    }

    /**
     * Sets the {@link OutboundSubscriptionConfiguration} for this user.
     *
     * @param outboundSubscriptionConfig the {@link OutboundSubscriptionConfiguration} for this user.
     */
    public void setOutboundSubscriptionConfig(OutboundSubscriptionConfiguration outboundSubscriptionConfig) {
        mOutboundSubscriptionConfig = outboundSubscriptionConfig;
    }

    /**
     * Gets the signaling security.
     *
     * @return SecurityPolicy
     */
    public SecurityPolicy getSignalingSecurity() {
        return mSignalingSecurity;
    }

    /**
     * Sets the signaling security.
     *
     * @param signalingSecurity SecurityPolicy
     */
    public void setSignalingSecurity(SecurityPolicy signalingSecurity) {
        mSignalingSecurity = signalingSecurity;
    }

    /**
     * @deprecated
     * @return the media security setting.
     */
    @Deprecated
    public SecurityPolicy getMediaSecurity() {
        // This remains readable despite the deprecation. The encryption type list carries the
        // ranked media encryption choice.
        return mMediaSecurity;
    }

    /**
     * @deprecated
     * @param mediaSecurity the media security setting
     */
    @Deprecated
    public void setMediaSecurity(SecurityPolicy mediaSecurity) {
        // Deprecated, but it is still stored and kept in this configuration.
        mMediaSecurity = mediaSecurity;
    }

    /**
     * Get the VoIP Calling Preference.
     *
     * Retrieves the preferred VoIP Calling transport type. see {@link MediaTransportPreference} for possible values.
     *
     * @return {@link MediaTransportPreference} for this user.
     */
    public MediaTransportPreference getVoIPCallingPreference() {
        return mVoIPCallingPreference;
    }

    /**
     * Set the VoIP Calling Preference.
     *
     * Sets the preference for the VoIP Calling transport type.  see {@link MediaTransportPreference} for possible values.
     *
     * @param voipCallingPreference VoIP Calling preference for the user.
     */
    public void setVoIPCallingPreference(MediaTransportPreference voipCallingPreference) {
        // Null is accepted and stored as given.
        mVoIPCallingPreference = voipCallingPreference;
    }

    /**
     * Get if diverted calls are transferred to voicemail upon reaching maximum redirections and hop count.
     *
     * @return true if diverted calls should be sent to voicemail when max redirects and max hops are exceeded.
     */
    public boolean isTransferToVoicemailEnabled() {
        return mTransferToVoicemailEnabled;
    }

    /**
     * Set if diverted calls are transferred to voicemail upon reaching maximum redirections and hop count.
     *
     * @param transferToVoicemailEnabled    true if voicemail forwarding is enabled
     */
    public void setTransferToVoicemailEnabled(boolean transferToVoicemailEnabled) {
        mTransferToVoicemailEnabled = transferToVoicemailEnabled;
    }

    /**
     * Get the dial plan for this user.
     *
     * @return the dial plan for this user
     */
    public String getDialPlan() {
        return mDialPlan;
    }

    /**
     * Set the dial plan for this user.
     *
     * @param dialPlan the dial plan to apply
     */
    public void setDialPlan(String dialPlan) {
        mDialPlan = dialPlan;
    }

    /**
     * Sets the set of Unique Emergency Numbers provided by the User.
     *
     * @param numberList A set of Unique Emergency Numbers provided by the User
     */
    public void setEmergencyNumbers( Set<String> numberList ) {
        // This copies into a new set, so later changes to the caller's set have no effect and
        // duplicate numbers collapse to one entry. A null argument throws NullPointerException.
        mEmergencyNumbers = new HashSet<>( numberList );
    }

    /**
     * Retrieves the emergency number list
     *
     * @return the set of emergency numbers for this user
     */
    public Set<String> getEmergencyNumbers() {
        // This returns a read-only view, and it throws NullPointerException while no set is
        // stored. A view taken earlier keeps showing the old set, because the setter replaces the
        // field rather than its contents.
        return Collections.unmodifiableSet(mEmergencyNumbers);
    }

    /**
     * Helper method to return the list of media encryption type as an
     * array of objects for the native layer.
     *
     * @return the array of media encryption types.
     */
    @SuppressWarnings("unused")
    private Object[] getMediaEncryptionTypeListAsArray() {
        // No Java code calls this; the javadoc names the native layer as its user, so keep the
        // name and signature. A null list yields null rather than an empty array, so unset and
        // empty stay distinguishable.
        if (mMediaEncryptionTypeList != null) {
            // toArray keeps list order, so rank order reaches the native layer. The elements are
            // typed Object, not MediaEncryptionType.
            return mMediaEncryptionTypeList.toArray();
        }

        return null;
    }

    /**
     * Get the signaling address mode for this user.
     *
     * @return the signaling address mode
     */
    public SignalingAddressMode getSignalingAddressMode() {
        return mSignalingAddressMode;
    }

    /**
     * Sets the signaling address mode for this user.
     *
     * @param signallingAddressMode the user's signaling address mode.
     */
    public void setSignalingAddressMode(SignalingAddressMode signallingAddressMode) {
        // Null is accepted and stored as given, for this and for the media address mode.
        mSignalingAddressMode = signallingAddressMode;
    }

    /**
     * Get the media address mode for this user.
     *
     * @return the media address mode
     */
    public MediaAddressMode getMediaAddressMode() {
        return mMediaAddressMode;
    }

    /**
     * Sets the media address mode for this user.
     *
     * @param mediaAddressMode the user's media address mode.
     */
    public void setMediaAddressMode(MediaAddressMode mediaAddressMode) {
        mMediaAddressMode = mediaAddressMode;
    }
}
