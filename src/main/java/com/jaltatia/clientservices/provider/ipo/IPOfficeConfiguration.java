package com.jaltatia.clientservices.provider.ipo;

import com.jaltatia.clientservices.common.ServerInfo;
import com.jaltatia.clientservices.credentials.CredentialProvider;

/**
 * Class that represents server configuration for an IPOffice account. 
 * <br>
 * <br>
 * To configure, applications can create a {@link IPOfficeConfiguration} instance.  This class 
 * provides getters and setters that allow the values of the configuration to be changed.
 */
public class IPOfficeConfiguration
{
    /** 
     * Reference to a {@link CredentialProvider} if provided by the application. 
     */
    private CredentialProvider mCredentialProvider;
    /** 
     * Flag indicates whether IPOffice is enabled. 
     */
    private boolean mEnabled;
    /** 
     * Reference to {@link ServerInfo} instance representing IPOffice server. 
     */
    private ServerInfo mServerInfo;
    /** 
     * IPOffice contacts enable flag. 
     */
    private boolean mContactsEnabled;
    /** 
     * IPOffice presence enable flag. 
     */
    private boolean mPresenceEnabled;
    
    /**
     * Constructs an {@link IPOfficeConfiguration} instance populated from the native configuration.
     */
    public IPOfficeConfiguration()
    {        
        // Runs during construction, so native values are in place before the object is returned;
        // fields the native side does not set stay null or false.
        initializeWithNativeConfiguration();
    }

    /**
     * Gets the credential provider.
     * 
     * @return 	The credential provider.
     * @see 	#setCredentialProvider(CredentialProvider)
     */
    public CredentialProvider getCredentialProvider() {
        return mCredentialProvider;
    }

    /**
     * Sets the credential provider
     * 
     * @param 	credentialProvider 	The credentialProvider to use for IPOffice. 
     * @see 	#getCredentialProvider()
     */
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        // Stored as given; passing null clears a provider set earlier.
        this.mCredentialProvider = credentialProvider;
    }

    /**
     * Indicates if IPOffice is enabled.
     * 
     * @return 	True if IPOffice is enabled and false if it is not.
     * @see 	#setEnabled(boolean)
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Enable or disable use of IPOffice.
     * 
     * @param 	enabled 	If true, enables IPOffice and if false, disables IPOffice.
     * @see 	#isEnabled()
     */
    public void setEnabled(boolean enabled) {
        // Changes only this flag; the contacts and presence flags and the server info keep their
        // values when IPOffice is disabled.
        this.mEnabled = enabled;
    }

    /**
     * Indicates if contacts are enabled.
     * 
     * @return 	True if contacts are enabled and false if they are not.
     * @see 	#setContactsEnabled(boolean)
     */
    public boolean isContactsEnabled() {
        return mContactsEnabled;
    }

    /**
     * Enable or disable use of contacts.
     * 
     * @param 	enabled 	If true, enables contacts and if false, disables contacts.
     * @see 	#isContactsEnabled()
     */
    public void setContactsEnabled(boolean enabled) {
        // Contacts and presence are separate flags; enabling one does not affect the other.
        this.mContactsEnabled = enabled;
    }

    /**
     * Indicates if presence is enabled.
     * 
     * @return 	True if presence is enabled and false if it is not.
     * @see 	#setPresenceEnabled(boolean)
     */
    public boolean isPresenceEnabled() {
        return mPresenceEnabled;
    }

    /**
     * Enables or disable use of presence.
     * 
     * @param 	enabled 	If true, enables presence and if false, disables presence.
     * @see 	#isPresenceEnabled()
     */
    public void setPresenceEnabled(boolean enabled) {
        this.mPresenceEnabled = enabled;
    }

    /**
     * Gets server information.
     * 
     * @return 	The server to use for IPO.
     * @see 	#setServerInfo(ServerInfo)
     */
    public ServerInfo getServerInfo() {
        // Returns the stored ServerInfo object itself, not a copy.
        return mServerInfo;
    }

    /**
     * Sets the server information.
     * 
     * @param 	serverInfo 	The server to use for IPO.
     * @see 	#getServerInfo()
     */
    public void setServerInfo(ServerInfo serverInfo) {
        // Stored as given with no null check.
        this.mServerInfo = serverInfo;
    }
    
    /**
     * Populates the value of {@link IPOfficeConfiguration} from the native configuration.
     */
    private native void initializeWithNativeConfiguration();
}
