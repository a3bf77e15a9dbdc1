package com.jaltatia.clientservices.user;

import com.jaltatia.clientservices.collaboration.WCSConfiguration;
import com.jaltatia.clientservices.dialingrules.DialingRulesConfiguration;
import com.jaltatia.clientservices.messaging.MessagingConfiguration;
import com.jaltatia.clientservices.presence.PresenceConfiguration;
import com.jaltatia.clientservices.provider.acs.ACSConfiguration;
import com.jaltatia.clientservices.provider.amm.AMMConfiguration;
import com.jaltatia.clientservices.provider.ces.CESConfiguration;
import com.jaltatia.clientservices.provider.conference.ConferenceConfiguration;
import com.jaltatia.clientservices.provider.ec500.EC500Configuration;
import com.jaltatia.clientservices.provider.http.HTTPUserConfiguration;
import com.jaltatia.clientservices.provider.ipo.IPOfficeConfiguration;
import com.jaltatia.clientservices.provider.ldap.LDAPConfiguration;
import com.jaltatia.clientservices.provider.ppm.PPMConfiguration;
import com.jaltatia.clientservices.provider.sip.SIPUserConfiguration;
import com.jaltatia.clientservices.provider.zang.ZangConfiguration;

/**
 * Provides all configuration for a given user.
 */
public class UserConfiguration
{
    /**
     * Every sub-configuration is created in a field initializer. These run before the constructor
     * body, so the native call there finds each object already allocated rather than null.
     */
    private SIPUserConfiguration mSIPUserConfiguration = new SIPUserConfiguration();
    private HTTPUserConfiguration mHTTPUserConfiguration = new HTTPUserConfiguration();
    private AMMConfiguration mAMMConfiguration = new AMMConfiguration();
    private ACSConfiguration mACSConfiguration = new ACSConfiguration();
    private CESConfiguration mCESConfiguration = new CESConfiguration();
    private LDAPConfiguration mLDAPConfiguration = new LDAPConfiguration();
    private ConferenceConfiguration mConferenceConfiguration = new ConferenceConfiguration();
    private DialingRulesConfiguration mDialingRulesConfiguration = new DialingRulesConfiguration();
    private EC500Configuration mEC500Configuration = new EC500Configuration();
    private IPOfficeConfiguration mIPOfficeConfiguration = new IPOfficeConfiguration();
    private PPMConfiguration mPPMConfiguration = new PPMConfiguration();
    /**
     * VideoUserConfiguration's constructor makes its own native call, so this line loads video
     * values before initializeWithNativeConfiguration runs.
     */
    private VideoUserConfiguration mVideoUserConfiguration = new VideoUserConfiguration();
    private WCSConfiguration mWCSConfiguration = new WCSConfiguration();
    /**
     * LocalContactConfiguration's constructor also makes its own native call, so local contact
     * values are loaded here, ahead of the constructor body.
     */
    private LocalContactConfiguration mLocalContactConfiguration = new LocalContactConfiguration();
    /**
     * These three fields have no initializer. They stay null or false unless the native call or a
     * setter writes them.
     */
    private String mLocalCallLogFilePath;
    private boolean mExternalAppInterfaceEnabled;
    private boolean mBandwidthRegulationEnabled;
    private PresenceConfiguration mPresenceConfiguration = new PresenceConfiguration();
    private ZangConfiguration mZangConfiguration = new ZangConfiguration();
    private MessagingConfiguration mMessagingConfiguration = new MessagingConfiguration();
    
    /**
     * Creates a UserConfiguration object filled with the configuration values held by the native layer.
     * The values in this UserConfiguration object can then be modified and set back.
     */
    public UserConfiguration()
    {
        // Field initializers have all completed when this runs. Any value it writes overrides
        // those defaults, including values set by the two sub-constructors that made native calls.
        initializeWithNativeConfiguration();
    }
    
    /**
     * @return The SIP-related configuration
     */
    public SIPUserConfiguration getSIPUserConfiguration()
    {
        // Getters return the held object itself, not a copy. Editing it through a getter changes
        // this configuration without any setter call.
        return mSIPUserConfiguration;
    }
    
    /**
     * Set the SIP-related configuration
     * @param config   {@link SIPUserConfiguration} instance to be set.
     */
    public void setSIPUserConfiguration(SIPUserConfiguration config)
    {
        // Setters store the reference as given, with no copy and no null check. A null replaces
        // the default object, and that getter then returns null.
        this.mSIPUserConfiguration = config;
    }
    
    /**
     * @return The HTTP-related configuration
     */
    public HTTPUserConfiguration getHTTPUserConfiguration()
    {
        return mHTTPUserConfiguration;
    }
    
    /**
     * Set the HTTP-related configuration
     * @param config   {@link HTTPUserConfiguration} instance to be set.
     */
    public void setHTTPUserConfiguration(HTTPUserConfiguration config)
    {
        // Same as setSIPUserConfiguration: the caller's object is stored as given, and later edits
        // to it show up here.
        this.mHTTPUserConfiguration = config;
    }
    
    /**
     * @return The presence-related configuration
     */
    public PresenceConfiguration getPresenceConfiguration()
    {
        return mPresenceConfiguration;
    }
    
    /**
     * This pair has no doc but follows the same rule: the getter returns the live object and the
     * setter stores the reference unchecked.
     */
    public void setPresenceConfiguration(PresenceConfiguration presenceConfig)
    {
        this.mPresenceConfiguration = presenceConfig;
    }
    
    /**
     * @return The video-related configuration
     */
    public VideoUserConfiguration getVideoUserConfiguration()
    {
        return mVideoUserConfiguration;
    }
    
    /**
     * Passing the object obtained from getVideoUserConfiguration is a no-op, because it is the
     * same instance already held.
     */
    public void setVideoUserConfiguration(VideoUserConfiguration videoUserConfiguration)
    {
        this.mVideoUserConfiguration = videoUserConfiguration;
    }
    
    /**
     * @return The AMM-related configuration
     */
    public AMMConfiguration getAMMConfiguration()
    {
        return mAMMConfiguration;
    }
    
    /**
     * The AMM setter follows the same rule: it stores the reference unchecked and does not copy
     * it.
     */
    public void setAMMConfiguration(AMMConfiguration ammConfiguration)
    {
        this.mAMMConfiguration = ammConfiguration;
    }

    /**
     * @return The ACS-related configuration
     */
    public ACSConfiguration getACSConfiguration()
    {
        return mACSConfiguration;
    }
    
    /**
     * Set the ACS-related configuration
     * @param acsConfiguration   {@link ACSConfiguration} instance to be set.
     */
    public void setACSConfiguration(ACSConfiguration acsConfiguration)
    {
        this.mACSConfiguration = acsConfiguration;
    }
    
    /**
     * @return The CES-related configuration
     */
    public CESConfiguration getCESConfiguration()
    {
        return mCESConfiguration;
    }
    
    /**
     * The CES pair likewise stores and returns the same reference.
     */
    public void setCESConfiguration(CESConfiguration cesConfiguration)
    {
        this.mCESConfiguration = cesConfiguration;
    }
    
    /**
     * The LDAP pair has no doc; it has the same live-reference behaviour as the other
     * configuration accessors.
     */
    public LDAPConfiguration getLDAPConfiguration()
    {
        return mLDAPConfiguration;
    }
    
    public void setLDAPConfiguration(LDAPConfiguration ldapConfiguration)
    {
        this.mLDAPConfiguration = ldapConfiguration;
    }

    /**
     * @return The audio conference configuration
     */
    public ConferenceConfiguration getConferenceConfiguration()
    {
        return mConferenceConfiguration;
    }
    
    /**
     * Set the audio conference configuration.
     * @param conferenceConfiguration   {@link ConferenceConfiguration} instance to be set.
     */
    public void setConferenceConfiguration(ConferenceConfiguration conferenceConfiguration)
    {
        this.mConferenceConfiguration = conferenceConfiguration;
    }
    
    /**
     * @return The dialing rules configuration
     */
    public DialingRulesConfiguration getDialingRulesConfiguration()
    {
        return mDialingRulesConfiguration;
    }
    
    /**
     * Set the dialing rules configuration.
     * @param dialingRulesConfiguration   {@link DialingRulesConfiguration} instance to be set.
     */
    public void setDialingRulesConfiguration(DialingRulesConfiguration dialingRulesConfiguration)
    {
        this.mDialingRulesConfiguration = dialingRulesConfiguration;
    }
    
    /**
     * @return The EC500 configuration
     */
    public EC500Configuration getEC500Configuration()
    {
        return mEC500Configuration;
    }
    
    /**
     * Set the EC500-related configuration.
     * @param ec500Configuration   {@link EC500Configuration} instance to be set.
     */
    public void setEC500Configuration(EC500Configuration ec500Configuration)
    {
        this.mEC500Configuration = ec500Configuration;
    }
    
    /**
     * @return The IPOffice configuration
     */
    public IPOfficeConfiguration getIPOfficeConfiguration()
    {
        return mIPOfficeConfiguration;
    }
    
    /**
     * Set the IPOffice-related configuration.
     * @param ipOfficeConfiguration   {@link IPOfficeConfiguration} instance to be set.
     */
    public void setIPOfficeConfiguration(IPOfficeConfiguration ipOfficeConfiguration)
    {
        this.mIPOfficeConfiguration = ipOfficeConfiguration;
    }

    /**
     * @return The PPM configuration
     */
    public PPMConfiguration getPPMConfiguration()
    {
        // Reading through this behaves the same as the other getters; the held PPM object is
        // returned as is.
        return this.mPPMConfiguration;
    }

    /**
     * Sets the PPM-related configuration.
     * @param ppmConfiguration
     */
    public void setPPMConfiguration(PPMConfiguration ppmConfiguration)
    {
        this.mPPMConfiguration = ppmConfiguration;
    }
    
    /**
     * @return The WCS configuration
     */
    public WCSConfiguration getWCSConfiguration()
    {
        return mWCSConfiguration;
    }
    
    /**
     * Set the WCS-related configuration.
     * @param wcsConfiguration   {@link WCSConfiguration} instance to be set.
     */
    public void setWCSConfiguration(WCSConfiguration wcsConfiguration)
    {
        this.mWCSConfiguration = wcsConfiguration;
    }

    /**
     * @return The local contact configuration
     */
    public LocalContactConfiguration getLocalContactConfiguration() {
    	return mLocalContactConfiguration;
    }

    /**
     * Sets the local contact configuration
     * @param localContactConfiguration   {@link LocalContactConfiguration} instance to be set.
     */
	public void setLocalContactConfiguration(LocalContactConfiguration localContactConfiguration) {
		// Setting a new LocalContactConfiguration replaces the held one. Editing the object from
		// getLocalContactConfiguration has the same effect without this call, since both are the
		// same instance.
		this.mLocalContactConfiguration = localContactConfiguration;
	}
    
    /**
     * @return the local call log file path
     */
    public String getLocalCallLogFilePath()
    {
    	return mLocalCallLogFilePath;
    }

    /**
     * @param localCallLogFilePath   The local call log file path.
     */
    public void setLocalCallLogFilePath(String localCallLogFilePath)
    {
    	// The path is stored as given. Null and empty strings are not rejected here.
    	this.mLocalCallLogFilePath = localCallLogFilePath;
    }

    /**
     * @return <code>true</code> if the external app interface is enabled. <code>false</code> otherwise.
     */
    public boolean isExternalAppInterfaceEnabled()
    {
        return mExternalAppInterfaceEnabled;
    }

    /**
     * @param enabled   Whether the external app interface should be enabled
     */
    public void setExternalAppInterfaceEnabled(boolean enabled)
    {
    	// This only records the flag in Java; nothing in this class acts on it.
    	this.mExternalAppInterfaceEnabled = enabled;
    }
    
    /**
     * @return <code>true</code> if bandwidth regulation should be used. <code>false</code> otherwise.
     */
    public boolean isBandwidthRegulationEnabled()
    {
        return mBandwidthRegulationEnabled;
    }

    /**
     * @param enabled   Whether bandwidth regulation should be used
     */
    public void setBandwidthRegulationEnabled(boolean enabled)
    {
    	// As with the external app flag, this only updates the stored boolean.
    	this.mBandwidthRegulationEnabled = enabled;
    }

    /**
     * @return The Zang configuration
     */
    public ZangConfiguration getZangConfiguration()
    {
        return mZangConfiguration;
    }
    
    /**
     * Set the Zang configuration.
     * @param zangConfiguration   {@link ZangConfiguration} instance to be set.
     */
    public void setZangConfiguration(ZangConfiguration zangConfiguration)
    {
        this.mZangConfiguration = zangConfiguration;
    }
    
    /**
     * Sets the {@link MessagingConfiguration} instance.
     * 
     * @param messagingConfig messaging configuration
     */
    public void setMessagingConfiguration(MessagingConfiguration messagingConfig) {
        // Unlike the other pairs, the setter comes before the getter here, but it behaves the same
        // way: the reference is stored unchecked.
        this.mMessagingConfiguration = messagingConfig;
    }
    
    /**
     * @return The messaging configuration
     */
    public MessagingConfiguration getMessagingConfiguration() {
        return mMessagingConfiguration;
    }
    
    // Native implementation.
    private native void initializeWithNativeConfiguration();
}
