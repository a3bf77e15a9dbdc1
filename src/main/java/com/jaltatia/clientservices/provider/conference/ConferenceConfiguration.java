package com.jaltatia.clientservices.provider.conference;

/**
 * The configuration for a conference class representing conference configuration such as the
 * conference entrance and pin codes and the moderator and participant URLs.
 */
public class ConferenceConfiguration
{
    /**
     * Conference factory URI address, used as part of address for conference creation.
     */
    private String mConferenceFactoryURI;
    /**
     * Conference portal URI address, used as part of address for joining to created conference.
     */
    private String mConferencePortalURI;
    /**
     * Conference code. This code is used when creating a conference.
     */
    private String mModeratorCode;
    /**
     * Conference participant code. This code is used to join created conference.
     */
    private String mParticipantCode;
    /**
     * URL for a moderator join web site.
     */
    private String mModeratorURL;
    /**
     * URL for a participant join web site.
     */    
    private String mParticipantURL;
    /**
     * Virtual room ID. 
     */
    private String mVirtualRoomId;
    /**
     * Flag to indicate if UCCP is enabled.
     */
    private boolean mUCCPEnabled;
    /**
     * Flag to indicate if UCCP additional features are enabled.
     */
    private boolean mUCCPAdditionalFeaturesEnabled;
    /**
     * Flag to indicate if enhanced conferencing is enabled.
     */
    private boolean mEnhancedConferencing;
    /**
     * Flag to indicate if Local Conferencing is enabled.
     */
    private boolean mLocalConferencing;

    /**
     * Constructs a {@link ConferenceConfiguration} instance populated from the native configuration.
     */
    public ConferenceConfiguration() 
    {
    	// Explicit call to Object's constructor, which Java would run first anyway; the native
    	// population below follows once the object exists.
    	super();
    	
    	// Fills the fields from the native configuration; setters called afterwards change only
    	// this object's fields.
    	initializeWithNativeConfiguration();
    }  
   
    /**
     * Gets the Conference Factory URI
     * @return The Conference factory URI address, used as part of address for conference creation.
     * @see 	#setConferenceFactoryUri(String)
     */
    public String getConferenceFactoryUri()
    {
    	// Null until the native configuration or a caller provides a value.
    	return mConferenceFactoryURI;
    }
    
    /**
     * Sets the Conference Factory URI
     * @param conferenceFactoryUri The Conference factory URI address, used as part of address for conference creation.
     * @see 	#getConferenceFactoryUri()
     */
    public void setConferenceFactoryUri(String conferenceFactoryUri)
    {
    	// Stored as given without format or null checks; the portal URI is held separately and is
    	// never derived from this value.
    	mConferenceFactoryURI = conferenceFactoryUri;
    }
    
    /**
     * Gets the Conference Portal URI
     * @return The Conference portal URI address, used as part of address for joining to created conference.
     * @see 	#setConferencePortalUri(String)
     */
    public String getConferencePortalUri()
    {
    	return mConferencePortalURI;
    }
    
    /**
     * Sets the Conference Portal URI
     * @param conferencePortalUri The Conference portal URI address, used as part of address for joining to created conference.
     * @see 	#getConferencePortalUri()
     */
    public void setConferencePortalUri(String conferencePortalUri)
    {
    	mConferencePortalURI = conferencePortalUri;
    }
    
    /**
     * Gets the Moderator Code
     * @return The Conference code. This code is used when creating a conference.
     * @see 	#setModeratorCode(String)
     */
    public String getModeratorCode()
    {
    	return mModeratorCode;
    }
    
    /**
     * Sets the Moderator Code
     * @param moderatorCode The Conference code. This code is used when creating a conference.
     * @see 	#getModeratorCode()
     */
    public void setModeratorCode(String moderatorCode)
    {
    	// The moderator and participant codes are independent fields; setting one never changes
    	// the other.
    	mModeratorCode = moderatorCode;
    }
    
    /**
     * Gets the Participant Code
     * @return The Conference participant code used to join created conference.
     * @see 	#setParticipantCode(String)
     */
    public String getParticipantCode()
    {
    	return mParticipantCode;
    }
    
    /**
     * Sets the Participant Code
     * @param participantCode The Conference participant code. This code is used to join created conference.
     * @see 	#getParticipantCode()
     */
    public void setParticipantCode(String participantCode)
    {
    	// Stored as given; an empty string is kept as is and is not turned into null.
    	mParticipantCode = participantCode;
    }
    
    /**
     * Gets the Moderator URL
     * @return The URL for a moderator join web site.
     * @see 	#setModeratorUrl(String)
     */
    public String getModeratorUrl()
    {
    	return mModeratorURL;
    }
    
    /**
     * Sets the Moderator URL
     * @param moderatorUrl The URL for a moderator join web site.
     * @see 	#getModeratorUrl()
     */
    public void setModeratorUrl(String moderatorUrl)
    {
    	// The URL is held as a plain string; no parsing or validation happens here.
    	mModeratorURL = moderatorUrl;
    }
    
    /**
     * Gets the Participant URL
     * @return The URL for a participant join web site.
     * @see 	#setParticipantUrl(String)
     */
    public String getParticipantUrl()
    {
    	return mParticipantURL;
    }
    
    /**
     * Sets the Participant URL
     * @param participantUrl The URL for a participant join web site.
     * @see 	#getParticipantUrl()
     */
    public void setParticipantUrl(String participantUrl)
    {
    	mParticipantURL = participantUrl;
    }
    
    /**
     * Gets the virtual room ID.
     * @return The Virtual room ID
     * @see 	#setVirtualRoomId(String)
     */
    public String getVirtualRoomId()
    {
    	return mVirtualRoomId;
    }
    
    /**
     * Sets the virtual room ID
     * @param virtualRoomId The Virtual room ID.
     * @see  #getVirtualRoomId()
     */
    public void setVirtualRoomId(String virtualRoomId)
    {
    	// Stored as given; null is accepted.
    	mVirtualRoomId = virtualRoomId;
    }

    /**
     * Sets the flag to enable/disable UCCP.
     * @param enabled the value to set
     * @see 	#isUCCPEnabled()
     */
    public void setUCCPEnabled(boolean enabled)
    {
    	// Only this flag changes; the UCCP additional features flag keeps its own value.
    	mUCCPEnabled = enabled;
    }

    /**
     * Gets the flag to indicate that UCCP is enabled
     * @return True if UCCP is enabled and false if it is not.
     * @see 	#setUCCPEnabled(boolean)
     */
    public boolean isUCCPEnabled()
    {
    	return mUCCPEnabled;
    }

    /**
     * Sets the flag to enable/disable UCCP additional features.
     * 
     * @param 	enabled 	True will enable UCCP additional features and false will disable UCCP
     * 						additional features.
     * @see 	#isUCCPAdditionalFeaturesEnabled()
     */
    public void setUCCPAdditionalFeaturesEnabled(boolean enabled) 
    {
        // Held independently of the UCCP flag, so this can be true while UCCP itself is false;
        // this class enforces no dependency between them.
        mUCCPAdditionalFeaturesEnabled = enabled;
    }
    
    /**
     * Gets the flag to indicate that UCCP additional features is enabled
     * @return True if UCCP additional features is enabled and false if it is not.
     * @see 	#setUCCPAdditionalFeaturesEnabled(boolean)
     */
    public boolean isUCCPAdditionalFeaturesEnabled() 
    {
        return mUCCPAdditionalFeaturesEnabled;
    }

    /**
     * Gets the flag to indicate that enhanced conferencing is enabled
     * @return True if enhanced conferencing is enabled and false if it is not.
     * @see 	#setEnhancedConferencingEnabled(boolean)
     */
    public boolean isEnhancedConferencingEnabled() 
    {
        return mEnhancedConferencing;
    }

    /**
     * Sets the enhanced conferencing flag
     * @param enabled the value for the enhanced conferencing flag
     * @see 	#isEnhancedConferencingEnabled()
     */
    public void setEnhancedConferencingEnabled(boolean enabled) 
    {
        // The enhanced and local conferencing flags are separate; enabling one leaves the other
        // unchanged.
        mEnhancedConferencing = enabled;
    }

    /**
     * Gets the flag to indicate that local conferencing is enabled
     * @return True if local conferencing is enabled and false if it is not.
     * @see 	#setLocalConferencingEnabled(boolean)
     */
    public boolean isLocalConferencingEnabled() 
    {
        return mLocalConferencing;
    }

    /**
     * Sets the local conferencing flag
     * @param enabled the value for the local conferencing flag
     * @see 	#isLocalConferencingEnabled()
     */
    public void setLocalConferencingEnabled(boolean enabled) 
    {
        mLocalConferencing = enabled;
    }
    
    /**
     * Populates the value of {@link ConferenceConfiguration} from the native configuration.
     */
    private native void initializeWithNativeConfiguration();
}
