package com.jaltatia.clientservices.provider.ces;

import com.jaltatia.clientservices.common.ServerInfo;
import com.jaltatia.clientservices.credentials.CredentialProvider;

/**
 * Class that represents server configuration for a CES account.  <br>
 * <br>
 * A new {@link CESConfiguration} instance is initially populated from the native configuration.
 * This class allows overriding of some of the values.
 */
public class CESConfiguration
{
    /** 
     * Reference to {@link CredentialProvider} if provided by the application. 
     */
    private CredentialProvider mCredentialProvider;
    /** 
     * Flag indicates whether CES is enabled. 
     */
    private boolean mEnabled;
    /** 
     * Reference to {@link ServerInfo} instance representing CES server. 
     */
    private ServerInfo mServerInfo;
    /** 
     * The voicemail PIN to use 
     */
    private String mVoicemailPIN;
    
    /**
     * Constructs an {@link CESConfiguration} instance and populates its default values from the
     * native configuration.
     */
    public CESConfiguration()
    {
        // Runs during construction, so the native values are in place before the caller sees the
        // object; any field the native side leaves alone keeps the Java default of null or false.
        initializeWithNativeConfiguration();
    }
    
    /**
     * Gets the credential provider.
     * 
     * @return 	The credential provider.
     * @see 	#setCredentialProvider(CredentialProvider)
     */
    public CredentialProvider getCredentialProvider() {
        // Returns the stored reference, not a copy; it is null until the native configuration or a
        // caller sets one.
        return mCredentialProvider;
    }
    
    /**
     * Sets the credential provider.
     * 
     * @param 	credentialProvider 	The new credential provider.
     * @see 	#getCredentialProvider()
     */
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        // Stored as given with no check, so passing null clears a provider set earlier.
        this.mCredentialProvider = credentialProvider;
    }

    /**
     * Indicates if CES is enabled.
     * 
     * @return 	True if enabled and false if not.
     * @see 	#setEnabled(boolean)
     */
    public boolean isEnabled() {
        return mEnabled;
    }
    
    /**
     * Enabled or disable use of CES.
     * 
     * @param 	enabled 	If true, enables CES and if false, disables CES.
     * @see 	#isEnabled()
     */
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }
    
    /**
     * Gets server information.
     * 
     * @return 	The server to use for CES.
     * @see 	#setServerInfo(ServerInfo)
     */
    public ServerInfo getServerInfo() {
        // Returns the same ServerInfo object that was stored, not a copy, so state changed on it
        // is the state this configuration holds.
        return mServerInfo;
    }

    /**
     * Sets the server information.
     * 
     * @param 	serverInfo 	The new server to use for CES.
     * @see 	#getServerInfo()
     */
    public void setServerInfo(ServerInfo serverInfo) {
       this.mServerInfo = serverInfo;
    }

    /***
     * Gets the voicemail PIN that would be used to log into voicemail
     * system when making audio call.
     * 
     * @return 	The voicemail PIN.
     * @see 	#setVoicemailPIN(String)
     */
    public String getVoicemailPIN() {
        return mVoicemailPIN;
    }
    
    /***
     * Sets the voicemail PIN that would be used to log into voicemail
     * system when making audio call.
     * 
     * @param 	voicemailPin 	The voicemail PIN.
     * @see 	#getVoicemailPIN()
     */
    public void setVoicemailPIN(String voicemailPin) {
        // Stored as given; null and empty strings are accepted without any check.
        this.mVoicemailPIN = voicemailPin;
    }

    /**
     * Populates the value of {@link CESConfiguration} from the native configuration.
     */
    private native void initializeWithNativeConfiguration();

}
