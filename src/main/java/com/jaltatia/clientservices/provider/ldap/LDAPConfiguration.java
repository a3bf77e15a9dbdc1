package com.jaltatia.clientservices.provider.ldap;

import com.jaltatia.clientservices.common.ServerInfo;
import com.jaltatia.clientservices.credentials.CredentialProvider;

/**
 * The LDAP configuration used by the SDK to query the LDAP server.
 *
 */
public class LDAPConfiguration {

    // members of the LDAP configuration
    private String mBaseDistinguishName;
    /**
     * Stored as given; setSearchScope accepts null without a check.
     */
    private LDAPScope mScope;
    /**
     * Held in seconds. The setter stores any int, including zero or negative values, without a
     * range check.
     */
    private int mSearchTimeout;
    /**
     * Stored unchanged. No bound is enforced here, so zero or negative counts reach any reader of
     * this configuration as they are.
     */
    private int mMaxEntries;
    /**
     * Only the reference is kept, so later changes to the provider object are seen through this
     * configuration.
     */
    private CredentialProvider mCredentialProvider;
    private boolean mEnabled;
    private String mIMAttribute;
    /**
     * Only the reference is kept, so later changes to the ServerInfo object are seen through this
     * configuration.
     */
    private ServerInfo mServerInfo;
    /**
     * When true, GSS bind is used. When false, a password obtained through the credential provider
     * is used to bind.
     */
    private boolean mUseGSSBind;
    private boolean mUseIMDomain;

    /**
     * Default constructor.
     *
     * Initializes the instance with the values from the native configuration counterpart.
     */
    public LDAPConfiguration() {
        // Runs before any setter can be called, so every field starts with the native value and a
        // later setter call replaces it.
        initializeWithNativeConfiguration();
    }

    /**
     * Sets the base distinguished name {@link #getBaseDistinguishName()} for the LDAP configuration.
     *
     * <p>The base distinguished name is the name by which the search against the LDAP starts.
     *
     * @param baseDistinguishName The base distinguished name.
     */
    public void setBaseDistinguishName(String baseDistinguishName) {
        // No validation here, so a null or empty name is stored unchanged.
        mBaseDistinguishName = baseDistinguishName;
    }

    /**
     * Returns the base distinguished name for the LDAP configuration.
     *
     * <p>The base distinguished name is the name by which the search against the LDAP starts.
     *
     * @return The base distinguished name.
     */
    public String getBaseDistinguishName() {
        return mBaseDistinguishName;
    }

    /**
     * Sets the credential provider {@link #getCredentialProvider()} for the LDAP configuration.
     *
     * <p>The credential provider is used by the LDAP component to retrieves the credentials needed
     * to log into the LDAP servers.
     *
     * @param credentialProvider The credential provider.
     */
    public void setCredentialProvider(CredentialProvider credentialProvider) {
        mCredentialProvider = credentialProvider;
    }

    /**
     * Returns the credential provider for this LDAP configuration.
     *
     * <p>The credential provider is used by the LDAP component to retrieves the credentials needed
     * to log into the LDAP servers.
     *
     * @return The credential provider.
     */
    public CredentialProvider getCredentialProvider() {
        return mCredentialProvider;
    }

    /**
     * Returns whether {@link #setEnabled(boolean)} LDAP queries for this LDAP configuration are enabled.
     *
     * @return true if LDAP queries are enabled, false otherwise.
     */
    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Sets whether LDAP queries for this LDAP configuration are enabled.
     *
     * @param enabled true if LDAP queries are enabled, false otherwise.
     */
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Returns the LDAP attribute {@link #setIMAttribute(String)} associated with the IM address.
     *
     * @return The LDAP attribute associated with the IM address.
     */
    public String getIMAttribute() {
        return mIMAttribute;
    }

    /**
     * Sets the LDAP attribute associated with the IM address.
     *
     * @param imAttribute The LDAP attribute associated with the IM address.
     */
    public void setIMAttribute(String imAttribute) {
        mIMAttribute = imAttribute;
    }

    /**
     * Returns the server information {@link #setServerInfo(ServerInfo)} associated with this LDAP configuration.
     *
     * @return The server information of the LDAP configuration.
     */
    public ServerInfo getServerInfo() {
        return mServerInfo;
    }

    /**
     * Sets the server information associated with this LDAP configuration.
     *
     * <p>See {@link com.jaltatia.clientservices.common.ServerInfo}.
     *
     * @param serverInfo The server information of the LDAP configuration.
     */
    public void setServerInfo(ServerInfo serverInfo) {
        mServerInfo = serverInfo;
    }

    /**
     * Returns whether this LDAP configuration generalized security services {@link #setUseGSSBind(boolean)} bind or a password is used to bind (authenticate) against the servers.
     *
     * @return Whether this LDAP configuration generalized security services bind or a password is used to bind (authenticate) against the servers.
     */
    public boolean isUseGSSBind() {
        return mUseGSSBind;
    }

    /**
     * Sets whether this LDAP configuration generalized security
     * services bind or a password is used to bind (authenticate)
     * against the servers.
     *
     * @param useGssBind If true generalized security services bind is used to bind (authenticate) against the
     *                   servers.
     */
    public void setUseGSSBind(boolean useGssBind) {
        mUseGSSBind = useGssBind;
    }

    /**
     * Returns whether the domain is used in the IM address {@link #setUseIMDomain(boolean)}.
     *
     * @return true if the domain is used in the IM address, false otherwise.
     */
    public boolean isUseIMDomain() {
        return mUseIMDomain;
    }

    /**
     * Sets whether the domain is used in the IM address.
     *
     * @param useImDomain true if the domain is used in the IM address, false otherwise.
     */
    public void setUseIMDomain(boolean useImDomain) {
        mUseIMDomain = useImDomain;
    }

    /**
     * Returns the LDAP configuration's search scope {@link #setSearchScope(LDAPScope searchScope)}.
     *
     * @return The LDAP configuration's search scope.
     */
    public LDAPScope getSearchScope() {
        return mScope;
    }

    /**
     * Indicates the LDAP configuration's search scope.
     *
     * See {@link LDAPScope} for the available options.
     *
     * @param searchScope The LDAP configuration's search scope.
     */
    public void setSearchScope(LDAPScope searchScope) {
        mScope = searchScope;
    }

    /**
     * Returns the search time out in seconds {@link #setSearchTimeoutInSeconds(int)}.
     *
     * @return The search time out in seconds.
     */
    public int getSearchTimeoutInSeconds() {
        return mSearchTimeout;
    }

    /**
     * Sets the search time out in seconds.
     *
     * @param timeoutInSeconds The search time out in seconds.
     */
    public void setSearchTimeoutInSeconds(int timeoutInSeconds) {
        mSearchTimeout = timeoutInSeconds;
    }

    /**
     * Returns the maximum number of LDAP entries {@link #setMaxEntries(int)} returned in a search result.
     *
     * @return The maximum number of LDAP entries returned in a search result.
     */
    public int getMaxEntries() {
        return mMaxEntries;
    }

    /**
     * Sets the maximum number of LDAP entries to be returned in a search result.
     *
     * @param maxEntries The maximum number of LDAP entries to be returned in a search result.
     */
    public void setMaxEntries(int maxEntries) {
        mMaxEntries = maxEntries;
    }

    /**
     * Initializes the LDAP configuration with the values from the native configuration counterpart.
     */
    private native void initializeWithNativeConfiguration();

}
