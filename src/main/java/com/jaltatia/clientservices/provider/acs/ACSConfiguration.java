package com.jaltatia.clientservices.provider.acs;

import com.jaltatia.clientservices.common.ServerInfo;
import com.jaltatia.clientservices.credentials.CredentialProvider;

/**
 * Configuration data for the Jaltatia Cloud Solution (ACS) provider.
 */
public class ACSConfiguration
{
    /**
     * Constructs a newly-allocated ACSConfiguration instance that contains the SDK's current ACSConfiguration settings.
     */
    public ACSConfiguration()
    {
        // Fields are filled only by this native call or by the setters; if the native side leaves
        // one unset it keeps the Java default (false or null).
        initializeWithNativeConfiguration();
    }

    /**
     * Get the credential provider configuration setting for the Jaltatia Cloud Solution (ACS) provider
     *
     * @return CredentialProvider configuration setting for the Jaltatia Cloud Solution (ACS) provider
     */
    public CredentialProvider getCredentialProvider()
    {
        return mCredentialProvider;
    }

    /**
     * Set the Credential Provider configuration setting for the Jaltatia Cloud Solution (ACS) provider
     */
    public void setCredentialProvider(CredentialProvider credentialProvider)
    {
        mCredentialProvider = credentialProvider;
    }

    /**
     * Get the boolean indicating if ACS is to be enabled.
     *
     * @return flag indicating if ACS is to be enabled
     */
    public boolean isEnabled()
    {
        return mEnabled;
    }

    /**
     * Set the flag indicating if the ACS service will be enabled.
     */
    public void setEnabled(boolean enabled)
    {
        mEnabled = enabled;
    }

    /**
     * Get the protocol, url, and port for the ACS server
     *
     * @return server information for the ACS server
     */
    public ServerInfo getServerInfo()
    {
        return mServerInfo;
    }

    /**
     * Set the protocol, url, and port for the ACS server
     */
    public void setServerInfo(ServerInfo serverInfo)
    {
        // Stored independently of the server URL; setting one never updates the other.
        mServerInfo = serverInfo;
    }


    /**
     * Get the full server URL that includes protocol, server name, service port, and service path
     *
     * @return the full ACS server url
     */
    public String getServerUrl()
    {
        return mServerUrl;
    }

    /**
     * Set the full server URL that includes protocol, server name, service port, and service path
     */
    public void setServerUrl(String serverUrl)
    {
        // Not derived from ServerInfo; the two can disagree unless both are set.
        mServerUrl = serverUrl;
    }

    /**
     * The getters return these as stored, so null is possible for the object fields.
     */
    private boolean            mEnabled;
    private ServerInfo         mServerInfo;
    private String             mServerUrl;
    private CredentialProvider mCredentialProvider;

    private native void initializeWithNativeConfiguration();
}
