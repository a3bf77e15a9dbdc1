package com.jaltatia.clientservices.provider.zang;

import com.jaltatia.clientservices.common.ServerInfo;
import com.jaltatia.clientservices.credentials.CredentialProvider;

/**
 *
 * Configuration class for the Zang Service.
 *
 */
public class ZangConfiguration {
	
	/**
	 * Holds values as given, with no validation. Only the two URL getters are native.
	 */
	private CredentialProvider mCredentialProvider;
	
    /**
     * Client ID of the Jaltatia device.
     */
	private String mClientId;

    /**
     * Client secret (must never be hard coded into the application).
     */
	private String mSecret;
	
    /**
     * OAuth scope with custom attributes.
     */
	private String mScope;
	
    /**
     * Redirect URI of device.
     */
	private String mRedirect;
	
    /**
     * False unless the native initializer or setEnabled() sets it.
     */
    private boolean mEnabled;

    /** Server info of basic AuthServer */
    private ServerInfo mAuthServerInfo;
    
    /**
     * Kept separate from mAuthServerInfo; each has its own accessors.
     */
    private ServerInfo mSpacesServerInfo;
    /**
     * Constructor. Initializes base class with fields from native-level ZangConfiguration object.
     */
    public ZangConfiguration() {
        // Runs before any setter can be called, so setters afterwards replace what it stored.
        initializeWithNativeConfiguration();
    }
    
    /**
     * Gets Client ID of the device.
     *
     * @return Client ID.
     */
    public String getClientId() {
        return this.mClientId;
    }

    /**
     * Gets ServerInfo of the Spaces server.
     *
     * @return ServerInfo of the Spaces server.
     */
    public ServerInfo getSpacesServerInfo() {
        return this.mSpacesServerInfo;
    }

    /**
     * Sets ServerInfo of the Spaces server.
     *
     * @param info ServerInfo of the Spaces server.
     */
    public void setSpacesServerInfo(ServerInfo info) {
        this.mSpacesServerInfo = info;
    }

    /**
     * Sets Client ID of the Jaltatia device.
     *
     * @param authClientId Client ID of the Jaltatia device.
     */
    public void setClientId(String authClientId) {
        this.mClientId = authClientId;
    }

    /**
     * Gets the redirect URI for the of the app.
     *
     * @return redirect URI for the of the app.
     */
    public String getRedirect() {
        return this.mRedirect;
    }

    /**
     * Sets the redirect URI for the app.
     *
     * @param redirectURI redirect URI for the app.
     */
    public void setRedirect(String redirectURI) {
        this.mRedirect = redirectURI;
    }

    /**
     * Gets the OAuth scope.
     *
     * @return scope for the app.
     */
    public String getScope() {
        return this.mScope;
    }

    /**
     * Sets the OAuth scope.
     *
     * @param scope refers to app specific scope values.
     */
    public void setScope(String scope) {
        this.mScope = scope;
    }
    
    /**
     * Gets the Client Secret of the device.
     *
     * @return secret security code for the app.
     */
    public String getSecret() {
        return this.mSecret;
    }

    /**
     * Sets the Client Secret of the device.
     *
     * @param secret security code for the app.
     */
    public void setSecret(String secret) {
        this.mSecret = secret;
    }

    /**
     * Gets ServerInfo
     *
     * @return ServerInfo
     */
    public ServerInfo getServerInfo() {
        // Returns the auth server info stored by setAuthServerInfo(), not the Spaces server info;
        // the getter and setter names do not match.
        return this.mAuthServerInfo;
    }

    /**
     * Sets ServerInfo of Auth Server
     *
     * @param authServerInfo ServerInfo
     */
    public void setAuthServerInfo(ServerInfo authServerInfo) {
        this.mAuthServerInfo = authServerInfo;
    }
    
    /**
     * Returns whether the Zang authentication service is enabled.
     *
     * @return True if service is enabled.
     */
    public boolean isEnabled() {
        return this.mEnabled;
    }

    /**
     * Set whether the authorization configured service is enabled.
     */
    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    /**
     * Gets CredentialProvider
     *
     * @return CredentialProvider
     */
    public CredentialProvider getCredentialProvider() {
        return this.mCredentialProvider;
    }

    /**
     * Sets CredentialProvider
     *
     * @param credentialProvider CredentialProvider
     */
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        this.mCredentialProvider = credentialProvider;
    }
    
    /**
     * Initializes base class with fields from native-level ZangConfiguration object.
     */
    private native void initializeWithNativeConfiguration();

    /**
     * Get the URL of access token request
     * @return URL of the access token request
     */
    public native String getAccessTokenURL();

    /**
     * Return the URL of the authorization request
     * @return URL of the authorization request
     */
    public native String getAuthorizationURL();

}
