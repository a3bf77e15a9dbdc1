package com.jaltatia.clientservices.provider.ppm;

import com.jaltatia.clientservices.common.ServerInfo;
import com.jaltatia.clientservices.credentials.CredentialProvider;

/**
 * Configuration information that is specific to the PPM service.
 */
public class PPMConfiguration {

    /** PPM enabled */
    private boolean mEnabled;

    /** Contacts enabled */
    private boolean mContactsEnabled;

    /** Call journaling enabled */
    private boolean mCallJournalingEnabled;

    /** Server info */
    private ServerInfo mServerInfo;

    /** Credential provider */
    private CredentialProvider mCredentialProvider;

    /**
     * Default Constructor
     */
    public PPMConfiguration() {
        super();
        // This runs after super() and after any field initializers, so values copied from the
        // native configuration replace Java defaults. Setters called after construction then
        // replace the native values.
        initializeWithNativeConfiguration();
    }

    /**
     * Initialize PPM configuration
     * <p>
     * Copies the native configuration into this class.
     */
    private native void initializeWithNativeConfiguration();

    /**
     * Get if the feature for this configuration should be enabled.
     * @return true if the feature is enabled; otherwise, false.
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Set if the feature for this configuration should be enabled.
     *
     * @param enabled if true, the feature is enabled.
     */
    public void setEnabled(boolean enabled) {
        // This only records the flag and has no other effect. The same holds for the contacts and
        // call journaling setters.
        mEnabled = enabled;
    }

    /**
     * Get if contacts should be enabled.
     * @return true if contacts are enabled; otherwise, false.
     */
    public boolean isContactsEnabled() {
        return mContactsEnabled;
    }

    /**
     * Set if contacts should be enabled.
     *
     * @param enabled if true, contacts are enabled.
     */
    public void setContactsEnabled(boolean enabled) {
        mContactsEnabled = enabled;
    }

    /**
     * Get if call journaling is enabled.
     * @return true if call journaling is enabled; otherwise, false.
     */
    public boolean isCallJournalingEnabled() {
        return mCallJournalingEnabled;
    }

    /**
     * Set if call journaling should be enabled.
     *
     * @param enabled if true, call journaling is enabled.
     */
    public void setCallJournalingEnabled(boolean enabled) {
        mCallJournalingEnabled = enabled;
    }

    /**
     * Get server information to be used with PPM.
     *
     * @return server information to be used, if any. Otherwise, null.
     */
    public ServerInfo getServerInfo() {
        // This is null when no server information came from the native copy or a caller. Check it
        // before use.
        return mServerInfo;
    }

    /**
     * Set the server information to be used with PPM.
     *
     * @param serverInfo information to use for PPM.
     */
    public void setServerInfo(ServerInfo serverInfo) {
        // Null is accepted and stored, and is then returned by getServerInfo.
        mServerInfo = serverInfo;
    }

    /**
     * Retrieves the credential provider to be used with PPM.
     *
     * @return credential provider to be used, if any. Otherwise, null.
     */
    public CredentialProvider getCredentialProvider() {
        // This is null when no provider came from the native copy or a caller, so callers must
        // handle a missing provider.
        return mCredentialProvider;
    }

    /**
     * Set the credential provider to be used with PPM.
     *
     * @param credentialProvider credential provider to be used for PPM.
     */
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        mCredentialProvider = credentialProvider;
    }
}
