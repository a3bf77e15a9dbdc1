package com.jaltatia.clientservices.provider.certificate.internal;

/**
 * When constructed it represents certificate provider security policy using its default settings.
 * <ul>
 *  <li>
 *      Continue when identity certificate loading or creation fails.
 *  </li>
 *  <li>
 *      Use system and private certificate store to validate the peers.
 *  </li>
 *  <li>
 *      Private trust store is disabled.
 *  </li>
 * </ul>
 */
public class AndroidCertificateProviderSecurityPolicy {

    private boolean mShouldContinueOnIdentityFailure;
    private boolean mPrivateTrustStoreEnabled;
    private TrustStoreMode mTrustStoreMode;

    public AndroidCertificateProviderSecurityPolicy() {
        this(true, false, TrustStoreMode.PRIVATE_AND_SYSTEM);
    }

    /**
     * Constructor using values for the policy.
     *
     * @param shouldContinueOnIdentityFailure  Indicates if provider should continue if there is
     *                                         an identity failure
     * @param privateTrustStoreEnabled         Indicates if private trust store is enabled.
     * @param trustStoreMode                   Indicates trust store mode.
     */
    public AndroidCertificateProviderSecurityPolicy(
            boolean shouldContinueOnIdentityFailure,
            boolean privateTrustStoreEnabled,
            TrustStoreMode trustStoreMode) {

        setContinueOnIdentityFailure(shouldContinueOnIdentityFailure);
        enablePrivateTrustStore(privateTrustStoreEnabled);
        setTrustStoreMode(trustStoreMode);
    }

    /**
     * If identity or self signed certificate fails, certificate provider
     * has an option to continue with validation of other certificates by pretending
     * they are valid.
     *
     * @return true if identity failure should be ignored, false otherwise.
     */
    public boolean shouldContinueOnIdentityFailure() {
        return mShouldContinueOnIdentityFailure;
    }

    /**
     * If identity or self signed certificate fails, certificate provider
     * has an option to continue with validation of other certificates by pretending
     * they are valid.
     *
     * @param shouldContinueOnIdentityFailure if <code>true</code> indicates that identity failure
     *                                        is to continue with validation of other certificates
     *                                        by pretending they are valid.
     */
    public void setContinueOnIdentityFailure(boolean shouldContinueOnIdentityFailure) {
        mShouldContinueOnIdentityFailure = shouldContinueOnIdentityFailure;
    }

    /**
     * Tells the state of the private trust store enabled.
     *
     * @return <code>true</code> when the feature of private trust store is enabled and
     *         <code>false</code> otherwise.
     */
    public boolean isPrivateTrustStoreEnabled() {
        return mPrivateTrustStoreEnabled;
    }

    /**
     * Enables the private trust store feature.
     *
     * @param privateTrustStoreEnabled when <code>true</code> the feature of private trust store is
     *                                 enabled, otherwise disabled.
     */
    public void enablePrivateTrustStore(boolean privateTrustStoreEnabled) {
        mPrivateTrustStoreEnabled = privateTrustStoreEnabled;
    }

    /**
     * Get the {@link TrustStoreMode} to describe which
     * set of certificates should be used to validate server end point and Personal Trust (PT)
     * certificates.
     *
     * @return the mode to describe which set of certificates the application uses to validate
     *         peers.
     */
    public TrustStoreMode getTrustStoreMode() {
        return mTrustStoreMode;
    }

    /**
     * Set the {@link TrustStoreMode} to describe
     * which set of certificates should be used to validate server end point and Personal Trust (PT)
     * certificates.
     *
     * @param trustStoreMode the application specific preference of the certificate store mode.
     */
    public void setTrustStoreMode(TrustStoreMode trustStoreMode) {
        mTrustStoreMode = trustStoreMode;
    }
}
