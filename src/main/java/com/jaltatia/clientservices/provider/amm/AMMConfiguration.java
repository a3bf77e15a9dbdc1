package com.jaltatia.clientservices.provider.amm;

import com.jaltatia.clientservices.common.ServerInfo;
import com.jaltatia.clientservices.credentials.CredentialProvider;

/**
 * Configuration data for the Jaltatia Message Manager (AMM) provider
 */ 

public class AMMConfiguration
{ 
    /**
     * Constructs a newly-allocated AMMConfiguration instance that contains the SDK's current AMMConfiguration settings.
     */
    public AMMConfiguration()
    {
        // Fields are filled only by this native call or by the setters; anything not set keeps the
        // Java default (false, null, 0).
        initializeWithNativeConfiguration();
    }

    /**
     * Get the boolean indicating if AMM is to be enabled.
     *
     * @return the boolean indicating if AMM is to be enabled.
     */
    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * Set the boolean indicating if AMM is to be enabled.
     *
     * @param enabled boolean indicating if AMM is to be enabled.
     */
    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    /**
     * Get the credential provider configuration setting for the Jaltatia Message Manager (AMM) provider
     *
     * @return CredentialProvider configuration setting for the Jaltatia Message Manager (AMM) provider
     */
    public CredentialProvider getCredentialProvider()
    {
        return mCredentialProvider;
    }

    /**
     * Set the Credential Provider configuration setting for the Jaltatia Message Manager (AMM) provider
     */
    public void setCredentialProvider(CredentialProvider provider)
    {
        // Stored as given, including null.
        mCredentialProvider = provider;
    }

    /**
     * Get the polling interval configuration setting for the Jaltatia Message Manager (AMM) provider
     *
     * @return the polling interval in minutes for the Jaltatia Message Manager (AMM) provider to check for new messages.
     */
    public int getPollIntervalInMinutes()
    {
        return mPollIntervalInMinutes;
    }

    /**
     * Set the polling interval configuration setting for the Jaltatia Message Manager (AMM) provider
     */
    public void setPollIntervalInMinutes(int pollIntervalInMinutes)
    {
        // No range check here; zero or negative values are stored unchanged.
        this.mPollIntervalInMinutes = pollIntervalInMinutes;
    }

    /**
     * Get the server information for the AMM server.
     *
     * @return the server information for the AMM server.
     */
    public ServerInfo getServerInfo()
    {
        return mServerInfo;
    }

    /**
     * Set the server information for the AMM server.
     *
     * @param serverInfo server information for the AMM server.
     */
    public void setServerInfo(ServerInfo serverInfo)
    {
        mServerInfo = serverInfo;
    }
	
    private native void initializeWithNativeConfiguration();
    
    private boolean mEnabled;
    
    private CredentialProvider mCredentialProvider;
    
    /**
     * Unit is minutes, not seconds or milliseconds.
     */
    private int mPollIntervalInMinutes;
	
    private ServerInfo mServerInfo;
}
