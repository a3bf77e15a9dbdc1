package com.jaltatia.clientservices.common;

import com.jaltatia.clientservices.provider.certificate.internal.TrustStoreMode;

/**
 * This object contains the security policy configuration for the client.
 * <p>
 * The SecurityPolicyConfiguration is used to configure the security policy at the client. If a client uses
 * certificate-based transport layer security (TLS) server authentication, it also must use certificate
 * enrollment via Simple Certificate Enrollment Protocol (SCEP), which is configured
 * using {@link ScepConfiguration}.
 * <p>
 * The primary security policies related to client security configuration are TLS Server Identity check,
 * a trust store for certificate validation, revocation check, certificate renewal and the minimum
 * permitted TLS protocol version.
 */
public class SecurityPolicyConfiguration
{
    /**
     * False unless the native initialization sets it.
     */
    private boolean mContinueOnTLSServerIdentityFailure;
    private boolean mPrivateTrustStoreEnabled;
    /**
     * Field initializers run before the constructor body, so BEST_EFFORT here and 90 below are
     * defaults that initializeWithNativeConfiguration can replace.
     */
    private SecurityPolicy mRevocationCheckPolicy = SecurityPolicy.BEST_EFFORT;
    private TLSProtocolVersion mMinimumPermittedTLSProtcolVersion;
    /**
     * This is a percentage of the certificate lifetime. For a 365-day certificate, 90 means
     * renewal after about 328 days.
     */
    private int mCertRenew = 90;

    /**
     * Null until it is set, unless the native initialization provides a value.
     */
    private TrustStoreMode mTrustStoreMode;

    public SecurityPolicyConfiguration()
    {
        initializeWithNativeConfiguration();
    }

    /**
     * Indicates whether the private trust store should be used by the client to store the server root certificates.
     * If a private trust store is enabled, it is created and managed on a per-device basis.
     * Otherwise, a common operating system (OS)-supplied trust store is used.
     * @return {@code boolean} true if private trust store is enabled; otherwise, false.
     */
    public boolean isPrivateTrustStoreEnabled()
    {
        return mPrivateTrustStoreEnabled;
    }

    /**
     * Sets whether the private trust store should be used by the client to store the server root certificates.
     * If a private trust store is enabled, it is created and managed on a per-device basis rather than using a common
     * operating system (OS)-supplied trust store
     * @param privateTrustStoreEnabled true if private trust store is enabled; otherwise, false.
     */
    public void setPrivateTrustStoreEnabled(boolean privateTrustStoreEnabled)
    {
        mPrivateTrustStoreEnabled = privateTrustStoreEnabled;
    }

    /**
     * Retrieves the type of revocation check policy which determines whether certificate revocation checks
     * must be performed and, if so, what action to take if those checks cannot be completed.
     * <p>
     * Best-effort means revocation checks are performed. However, if the checks cannot be completed, the
     * result of those checks are ignored and the client continues setup.
     * <p>
     * Mandatory means the checks are performed but if the checks cannot be completed, the client setup is aborted.
     * @return the revocation check policy, which could be mandatory, best-effort or disabled.
     */
    public SecurityPolicy getRevocationCheckPolicy()
    {
        return mRevocationCheckPolicy;
    }

    /**
     * Sets the revocation check policy which determines whether certificate revocation checks must be
     * performed and, if so, what action to take if those checks cannot be completed.
     * <p>
     * Best-effort means revocation checks are performed. However, if the checks cannot be completed, the
     * result of those checks are ignored and the client continues setup.
     * <p>
     * Mandatory means the checks are performed but if the checks cannot be completed, the client setup is aborted.
     * @param revocationCheckPolicy revocation check policy. Can be configured as mandatory, best-effort or disabled.
     */
    public void setRevocationCheckPolicy(SecurityPolicy revocationCheckPolicy)
    {
        // Null is accepted and stored; no default is restored.
        this.mRevocationCheckPolicy = revocationCheckPolicy;
    }

    /**
     * Determines whether the TLS process is allowed to continue on a server identity check failure.
     * @return true if TLS is allowed to continue; false if TLS is not allowed to continue.
     */
    public boolean isContinueOnTlsServerIdentityFailure()
    {
        return mContinueOnTLSServerIdentityFailure;
    }

    /**
     * Specifies whether the TLS process is allowed to continue on a server identity check failure.
     * <p>
     * Please use this field carefully, as this can lead to security breaches and cannot guarantee that the data
     * is protected and secured in all cases.
     * @param continueOnTlsServerIdentityFailure true means TLS is allowed to continue,
     *                                           false means TLS is not allowed to continue.
     */
    public void setContinueOnTlsServerIdentityFailure(boolean continueOnTlsServerIdentityFailure)
    {
        this.mContinueOnTLSServerIdentityFailure = continueOnTlsServerIdentityFailure;
    }

    /**
     * Sets the certificate renewal value in percentage. For example, if the renewal certificate value is set to 90,
     * the certificate is renewed once 90% of its life cycle has elapsed.
     *
     * @param percentageValue percentage value of the certificate life cycle after which it is renewed
     */
    public void setCertificateRenewalValue(int percentageValue)
    {
        // Not range-checked, so values outside 0 to 100 are stored as given.
        mCertRenew = percentageValue;
    }

    /**
     * Retrieves the certificate renewal value in percentage. The percentage value is used to compare with the elapsed
     * percentage of the certificate before it renews the certificate.
     *
     * @return certRenewalValue percentage value of the certificate life cycle after which it is renewed
     */
    public int getCertificateRenewalValue()
    {
        return mCertRenew;
    }

    /**
     * Sets the minimum TLS protocol version.
     * Setting this property to any specific version (i.e TLS1.2) will require the client to support that
     * version and higher protocols.
     * @param minVersion minimum permitted TLS protocol version; valid values are
     *                   {@link TLSProtocolVersion#TLS1}, {@link TLSProtocolVersion#TLS1_1},
     *                   and {@link TLSProtocolVersion#TLS1_2}
     */
    public void setMinimumPermittedTLSProtocolVersion(TLSProtocolVersion minVersion)
    {
        // Any constant, or null, is accepted and stored.
        this.mMinimumPermittedTLSProtcolVersion = minVersion;
    }

    /**
     * Retrieves the minimum TLS protocol version.
     * @return the minimum permitted TLS protocol version.
     */
    public TLSProtocolVersion getMinimumPermittedTLSProtocolVersion()
    {
        return mMinimumPermittedTLSProtcolVersion;
    }

    /**
     * Returns a {@link TrustStoreMode} object, which indicates the certificate store mode here.
     *
     * @return a {@link TrustStoreMode} object
     */
    public TrustStoreMode getTrustStoreMode()
    {
        return mTrustStoreMode;
    }

    /**
     * Sets the certificate store mode here.
     *
     * @param mTrustStoreMode the {@link TrustStoreMode} object
     */
    public void setTrustStoreMode(TrustStoreMode mTrustStoreMode)
    {
        // The parameter shadows the field name, so the this qualifier is what makes the assignment
        // reach the field.
        this.mTrustStoreMode = mTrustStoreMode;
    }

    /**
     * Called only from the constructor.
     */
    private native void initializeWithNativeConfiguration();

}
