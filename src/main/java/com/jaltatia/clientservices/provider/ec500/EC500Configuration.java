package com.jaltatia.clientservices.provider.ec500;

/**
 * Class that represents the configuration of an EC500 account.
 */
public class EC500Configuration
{
    /** 
     * Flag to enable EC500. 
     */
    private boolean mEnabled;
    /** 
     * Voicemail number that will be used for Audio call.
     */
    private String mVoicemailNumber;
    /** 
     * FNE SIM-Ring enable number. SIM-Ring enables the continuation of ringing at the EC500
     * device while a registered call-appearance endpoint also rings. 
     */
    private String mFNESimRingEnableNumber;
    /** 
     * FNE SIM-Ring disable number. 
     */
    private String mFNESimRingDisableNumber;
    /** 
     * FNE Call forward enable number. 
     */
    private String mFNECallForwardEnableNumber;
    /** 
     * FNE Call forward cancel number. 
     */
    private String mFNECallForwardCancelNumber;
    /** 
     * Active appearance select number. This allows you to activate an inactive line appearance 
     * before making a call. 
     */
    private String mFNEActiveAppearanceSelectNumber;
    /** 
     * Idle Appearance select number. This allows you to activate an inactive line appearance 
     * before making a call. 
     */
    private String mFNEIdleAppearanceSelectNumber;
    /** 
     * Activate to Send all calls 
     */
    private String mFNESendAllCallsEnableNumber;
    /** 
     * Deactivate to Send all calls. 
     */
    private String mFNESendAllCallsCancelNumber;
    /** 
     * The time in seconds when a call is first initiated to when the EC500 call is setup. A higher 
     * delay to setup the call reduces the likelihood that the EC500 endpoint begins ringing before 
     * the call-appearance endpoint. And this results listening to ringback tone and then hearing 
     * the EC500 endpoint ring.
     */
    private int mFNESetupDelayInSeconds;
    /** 
     * Flag indicates if station security is enabled. 
     */
    private boolean mStationSecurityEnabled;
    
    /**
     * Constructs an {@link EC500Configuration} instance populated from the native configuration.
     */
    public EC500Configuration()
    {
        // Populates the fields from the native configuration during construction; any field it
        // does not set keeps the Java default of false, null or 0.
        initializeWithNativeConfiguration();
    }
    
    /**
     * Indicates if EC500 is enabled.
     * 
     * @return True if EC500 is enabled and false if it is not.
     * @see 	#setEnabled(boolean)
     */
    public boolean isEnabled() {
        // Reports only this flag; the FNE numbers and other settings keep their values whether
        // EC500 is enabled or not.
        return mEnabled;
    }
    
    /**
     * Enable or disable use of EC500.
     * 
     * @param 	enabled 	If true, enables EC500 and if false, disables EC500.
     * @see 	#isEnabled()
     */
    public void setEnabled(boolean enabled) {
        // Changes only this flag; disabling EC500 does not clear the stored FNE numbers, the setup
        // delay or the station security flag.
        this.mEnabled = enabled;
    }
    
    /**
     * Gets the voicemail number.
     * 
     * @return 	A string for the the voicemail number.
     * @see 	#setVoicemailNumber(String)
     */
    public String getVoicemailNumber() {
        return mVoicemailNumber;
    }
    
    /**
     * Sets the voicemail number.
     * 
     * @param 	voicemailNumber 	A string for the voicemail number.
     * @see 	#getVoicemailNumber()
     */
    public void setVoicemailNumber(String voicemailNumber) {
        // Held as a String, so formatting such as leading zeros or symbols is kept exactly; no
        // digit check is made.
        this.mVoicemailNumber = voicemailNumber;
    }

    /**
     * FNE SIM-Ring enable number. SIM-Ring enables the continuation of ringing at the EC500
     * device while a registered call-appearance endpoint also rings.
     * 
     * @return 	A string for the FNE SIM-Ring enable number that is used when SIM-Ring is enabled.
     * 			SIM-Ring enables the continuation of ringing at the EC500 device while a registered
     * 			call-appearance endpoint also rings.
     * @see 	#setFNESimRingEnableNumber(String)
     * @see 	#getFNESimRingDisableNumber()
     */
    public String getFNESimRingEnableNumber() {
        return mFNESimRingEnableNumber;
    }
    
    /**
     * FNE SIM-Ring enable number. SIM-Ring enables the continuation of ringing at the EC500
     * device while a registered call-appearance endpoint also rings.
     * 
     * @param 	fneSimRingEnableNumber 	A string for the FNE SIM-Ring enable number.
     * @see 	#getFNESimRingEnableNumber()
     */
    public void setFNESimRingEnableNumber(String fneSimRingEnableNumber) {
        // The enable and disable numbers live in separate fields; setting one never changes the
        // other, so both may be set or both may be null.
        this.mFNESimRingEnableNumber = fneSimRingEnableNumber;
    }

    /**
     * FNE SIM-Ring disable number.
     * 
     * @return A string for the FNE SIM-Ring disable number that is used when SIM-Ring is disabled.
     * @see 	#setFNESimRingDisableNumber(String)
     * @see 	#getFNESimRingEnableNumber()
     */
    public String getFNESimRingDisableNumber() {
        return mFNESimRingDisableNumber;
    }
    
    /**
     * FNE SIM-Ring disable number.
     * 
     * @param 	fneSimRingDisableNumber 	A string for the FNE SIM-Ring disable number.
     * @see 	#getFNESimRingDisableNumber()
     */
    public void setFNESimRingDisableNumber(String fneSimRingDisableNumber) {
        // Stored as given; null is accepted.
        this.mFNESimRingDisableNumber = fneSimRingDisableNumber;
    }

    /**
     * FNE Call forward enable number.
     *  
     * @return 	A string for the FNE Call forward enable number.
     * @see 	#setFNECallForwardEnableNumber(String)
     * @see 	#getFNECallForwardCancelNumber()
     */
    public String getFNECallForwardEnableNumber() {
        return mFNECallForwardEnableNumber;
    }
    
    /**
     * FNE Call forward enable number.
     *  
     * @param 	fneCallForwardEnableNumber 	A string for the FNE Call forward enable number.
     * @see 	#getFNECallForwardEnableNumber()
     */
    public void setFNECallForwardEnableNumber(String fneCallForwardEnableNumber) {
        // Independent of the cancel number; each forward code has to be set on its own.
        this.mFNECallForwardEnableNumber = fneCallForwardEnableNumber;
    }

    /**
     * FNE Call forward cancel number.
     * 
     * @return 	A string for the FNE Call forward cancel number.
     * @see 	#setFNECallForwardCancelNumber(String)
     * @see 	#getFNECallForwardEnableNumber()
     */
    public String getFNECallForwardCancelNumber() {
        return mFNECallForwardCancelNumber;
    }
    
    /**
     * FNE Call forward cancel number.
     * 
     * @param 	fneCallForwardCancelNumber 	A string for a FNE Call forward cancel number.
     * @see 	#getFNECallForwardCancelNumber()
     */
    public void setFNECallForwardCancelNumber(String fneCallForwardCancelNumber) {
        // Stored as given, with no check that it differs from the enable number.
        this.mFNECallForwardCancelNumber = fneCallForwardCancelNumber;
    }

    /**
     * Retrieves the Active appearance select number. This allows you to activate an inactive line 
     * appearance before making a call. 
     * 
     * @return 	A string for the Active appearance select number.
     * @see 	#setFNEActiveAppearanceSelectNumber(String)
     * @see 	#getFNEIdleAppearanceSelectNumber()
     */
    public String getFNEActiveAppearanceSelectNumber() {
        return mFNEActiveAppearanceSelectNumber;
    }
    
    /**
     * Set the Active appearance select number. This allows you to activate an inactive line 
     * appearance before making a call.
     * 
     * @param 	fneActiveAppearanceSelectNumber 	A string for the Active appearance select number.
     * @see 	#getFNEActiveAppearanceSelectNumber
     */
    public void setFNEActiveAppearanceSelectNumber(String fneActiveAppearanceSelectNumber) {
        // The active and idle appearance select numbers are separate fields and are never checked
        // against each other.
        this.mFNEActiveAppearanceSelectNumber = fneActiveAppearanceSelectNumber;
    }

    /**
     * Retrieves the Idle Appearance select number. This allows you to activate an inactive line 
     * appearance before making a call.
     * 
     * @return 	A string for the Idle Appearance select number.
     * @see 	#setFNEIdleAppearanceSelectNumber(String)
     * @see 	#getFNEActiveAppearanceSelectNumber()
     */
    public String getFNEIdleAppearanceSelectNumber() {
        return mFNEIdleAppearanceSelectNumber;
    }
    
    /**
     * Set the Idle Appearance select number. This allows you to activate an inactive line 
     * appearance before making a call.
     * 
     * @param 	fneIdleAppearanceSelectNumber 	A string for the Idle Appearance select number.
     * @see 	#getFNEIdleAppearanceSelectNumber()
     */
    public void setFNEIdleAppearanceSelectNumber(String fneIdleAppearanceSelectNumber) {
        this.mFNEIdleAppearanceSelectNumber = fneIdleAppearanceSelectNumber;
    }

    /**
     * Retrieves the Activate to Send all calls.
     * 
     * @return 	A string for the Activate to Send all calls.
     * @see 	#setFNESendAllCallsEnableNumber(String)
     * @see 	#getFNESendAllCallsCancelNumber()
     */
    public String getFNESendAllCallsEnableNumber() {
        return mFNESendAllCallsEnableNumber;
    }
    
    /**
     * Sets the Activate to Send all calls.
     * 
     * @param 	fneSendAllCallsEnableNumber 	A string for the Activate to Send all calls.
     * @see 	#getFNESendAllCallsEnableNumber()
     */
    public void setFNESendAllCallsEnableNumber(String fneSendAllCallsEnableNumber) {
        // Stored independently of the cancel number; null is accepted.
        this.mFNESendAllCallsEnableNumber = fneSendAllCallsEnableNumber;
    }

    /**
     * Retrieves the Deactivate to Send all calls.
     * 
     * @return 	A string for the Deactivate to Send all calls.
     * @see 	#setFNESendAllCallsCancelNumber(String)
     * @see 	#getFNESendAllCallsEnableNumber()
     */
    public String getFNESendAllCallsCancelNumber() {
        return mFNESendAllCallsCancelNumber;
    }
    
    /**
     * Sets the Deactivate to Send all calls.
     * 
     * @param 	fneSendAllCallsCancelNumber 	A string for the Deactivate to Send all calls.
     * @see 	#getFNESendAllCallsCancelNumber()
     */    
    public void setFNESendAllCallsCancelNumber(String fneSendAllCallsCancelNumber) {
        this.mFNESendAllCallsCancelNumber = fneSendAllCallsCancelNumber;
    }

    /**
     * Retrieves the FNE setup delay in seconds. The time in seconds when a call is first initiated
     * to when the EC500 call is setup. A higher delay to setup the call reduces the likelihood 
     * that the EC500 endpoint begins ringing before the call-appearance endpoint. And this results
     * listening to ringback tone and then hearing the EC500 endpoint ring.
     * 
     * @return 	A integer value(in seconds) that represents the FNE setup delay.
     * @see 	#setFNESetupDelayInSeconds(int)
     */
    public int getFNESetupDelayInSeconds() {
        // The value is in whole seconds, not milliseconds: 2 means two seconds between the call
        // first being initiated and the EC500 call being set up.
        return mFNESetupDelayInSeconds;
    }
    
    /**
     * Sets the FNE setup delay in seconds. The time in seconds when a call is first initiated
     * to when the EC500 call is setup. A higher delay to setup the call reduces the likelihood 
     * that the EC500 endpoint begins ringing before the call-appearance endpoint. And this results
     * listening to ringback tone and then hearing the EC500 endpoint ring.
     * 
     * @param 	fneSetupDelayInSeconds 	The setup delay in seconds.
     * @see 	#getFNESetupDelayInSeconds()
     */    
    public void setFNESetupDelayInSeconds(int fneSetupDelayInSeconds) {
        // No range check is made, so zero or negative values are stored as given; larger values
        // trade a later EC500 ring for less chance of it ringing before the call-appearance
        // endpoint.
        this.mFNESetupDelayInSeconds = fneSetupDelayInSeconds;
    }
    
    /**
     * Indicates if station security is enabled.
     * 
     * @return 	True if station security is enabled and false if not.
     * @see 	#setStationSecurityEnabled(boolean)
     */
    public boolean isStationSecurityEnabled() {
        return mStationSecurityEnabled;
    }
    
    /**
     * Enable or disable station security.
     * 
     * @param 	stationSecurityEnabled 	If true, enable station security and if false, disable
     * 									station security.
     * @see 	#isStationSecurityEnabled()
     */
    public void setStationSecurityEnabled(boolean stationSecurityEnabled) {
        // Independent of the EC500 enabled flag; this flag keeps its value when EC500 is turned
        // off.
        this.mStationSecurityEnabled = stationSecurityEnabled;
    }
    
    /**
     * Populates the value of {@link EC500Configuration} from the native configuration.
     */
    private native void initializeWithNativeConfiguration();
}
