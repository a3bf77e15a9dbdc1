package com.jaltatia.clientservices.downloadservice;

import com.jaltatia.clientservices.credentials.CredentialProvider;

/**
 * Configuration for the download service.
 */
public class DownloadServiceConfiguration {
    
    /**
     * <p>The object which provides the optional credentials that the {@link DownloadService} may
     * use when a server requests authentication.</p>
     */
    private CredentialProvider mCredentialProvider;
     
    /**
     * <p>Creates configuration data for the download service.</p>
     */
    public DownloadServiceConfiguration() {
        // This native call is the constructor's only step, so native defaults are in place before
        // the object is returned. mCredentialProvider is not assigned on the Java side, so it
        // starts null unless that call sets it.
        initializeWithNativeConfiguration();
    }
     
    /**
     * <p>Gets the object which provides optional credentials that the {@link DownloadService} may use
     * when a server requests authentication.</p>
     * @return credentialProvider The object which provides the optional credentials that the {@link DownloadService} may use
     * when a server requests authentication. If this value is null, no credentials are used.
     */
    public CredentialProvider getCredentialProvider() {
        return mCredentialProvider;
    }

    /**
     * <p>Sets the object which provides optional credentials that the {@link DownloadService} may use
     * when a server requests authentication.</p>
     * 
     * <p>If an authentication challenge from the server is received, and if the <code>credentialProvider</code> property
     * is not null, then the {@link DownloadService} attempts to retrieve credentials from the
     * <code>credentialProvider</code> property's
     * {@link CredentialProvider#getUserCredentials(com.jaltatia.clientservices.credentials.UserCredentialsCallback)} method.
     * If the user credentials from {@link CredentialProvider#getUserCredentials(com.jaltatia.clientservices.credentials.UserCredentialsCallback)}
     * are valid, then the {@link DownloadService} transmits the associated username and password to the server
     * in response to the authentication request.</p>
     * 
     * <p>Note: It is the user's responsibility to make sure that the requested URL is secure.
     * The default value is null, i.e. no credentials are used.</p>
     * 
     * @param credentialProvider The object which provides the optional credentials used when a server requests
     * authentication. Can be set to null if no credentials should be used.
     */
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        // Stored as given, without validation. Null is accepted and means the service sends no
        // credentials when challenged.
        this.mCredentialProvider = credentialProvider;
    }    
    
    /**
     * Initializes this configuration with the values used by the client native library
     */
    private native void initializeWithNativeConfiguration();
}
