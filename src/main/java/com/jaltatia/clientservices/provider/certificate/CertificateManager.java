package com.jaltatia.clientservices.provider.certificate;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.provider.certificate.internal.AndroidCertificateProvider;
import com.jaltatia.clientservices.provider.certificate.internal.AndroidCertificateProviderSecurityPolicy;
import com.jaltatia.clientservices.provider.certificate.internal.AppCertificateStoreException;
import com.jaltatia.clientservices.provider.certificate.internal.CertificateUtils;

import java.security.InvalidKeyException;
import java.security.PrivateKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The CertificateManager stores, reads and deletes the client identity certificate chain and its
 * private key, and validates peer certificate chains against the trust store.
 */
public class CertificateManager
{
    private final AndroidCertificateProvider mCertificateProvider;
    private final AtomicInteger mLastRequestId = new AtomicInteger();

    /**
     * Creates a certificate manager with the default certificate provider security policy.
     *
     * @throws IllegalStateException if the certificate stores cannot be loaded.
     */
    public CertificateManager()
    {
        this(new AndroidCertificateProviderSecurityPolicy());
    }

    /**
     * Creates a certificate manager with the given certificate provider security policy.
     *
     * @param securityPolicy Whether the private trust store is enabled, and which trust stores validate peers.
     * @throws IllegalStateException if the certificate stores cannot be loaded.
     */
    public CertificateManager(AndroidCertificateProviderSecurityPolicy securityPolicy)
    {
        try
        {
            mCertificateProvider = new AndroidCertificateProvider(securityPolicy);
            mCertificateProvider.createStore();
        }
        catch (CertificateStoreException e)
        {
            Log.e("CertificateManager: unable to load the certificate stores.", e);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the client identity certificate chain and its private key, replacing any stored one.
     *
     * @param certificateChain Client identity certificate chain, the identity certificate first.
     * @param privateKey       Private key of the client identity certificate.
     * @throws CertificateException if a certificate cannot be encoded or the store cannot be written.
     * @throws InvalidKeyException  if the private key has no PKCS#8 encoding.
     */
    public void setClientIdentityCertificateChain(X509Certificate[] certificateChain, PrivateKey privateKey)
            throws CertificateException, InvalidKeyException
    {
        String[] pemChain = new String[certificateChain.length];
        for (int i = 0; i < certificateChain.length; i++)
        {
            pemChain[i] = CertificateUtils.convertToPEMString(certificateChain[i]);
        }

        String pemPrivateKey = CertificateUtils.convertPrivateKeyToPEMString(privateKey);
        if (pemPrivateKey == null)
        {
            throw new InvalidKeyException("Private key cannot be encoded.");
        }

        mCertificateProvider.setClientIdentityCertificateChain(pemChain, pemPrivateKey);
    }

    /**
     * Returns the client identity certificate chain.
     *
     * @return the chain, the identity certificate first, or null when no identity is stored.
     */
    public X509Certificate[] getClientIdentityCertificateChain()
    {
        X509Certificate[] chain = toX509Certificates(mCertificateProvider.getClientIdentityCertificateChain());
        return chain.length == 0 ? null : chain;
    }

    /**
     * Returns the client identity certificate.
     *
     * @return the identity certificate, or null when no identity is stored.
     */
    public X509Certificate getClientIdentityCertificate()
    {
        X509Certificate[] chain = getClientIdentityCertificateChain();
        return chain == null ? null : chain[0];
    }

    /**
     * Returns the private key of the client identity certificate.
     *
     * @return the private key, or null when no identity is stored.
     */
    public PrivateKey getClientPrivateKey()
    {
        String pemPrivateKey = mCertificateProvider.getClientPrivateKey();
        return pemPrivateKey == null ? null : CertificateUtils.convertPKCS8StringToRSAPrivateKey(pemPrivateKey.toCharArray());
    }

    /**
     * Deletes the client identity certificate chain and its private key.
     *
     * @throws CertificateStoreException if the store cannot be deleted.
     */
    public void deleteClientIdentityCertificateChain() throws CertificateStoreException
    {
        mCertificateProvider.deleteClientIdentityCertificateChain();
    }

    /**
     * Returns the certificates of the private trust store.
     *
     * @return the trusted certificates; empty when the private trust store is not in use.
     */
    public X509Certificate[] getCertificates()
    {
        try
        {
            return toX509Certificates(mCertificateProvider.getCertificates());
        }
        catch (CertificateStoreException e)
        {
            Log.d("CertificateManager: private trust store is not available.", e);
            return new X509Certificate[0];
        }
    }

    /**
     * Replaces the certificates of the private trust store and puts it in use.
     *
     * @param trustedAnchors Certificates to trust.
     * @throws CertificateException if a certificate cannot be encoded or the store cannot be written.
     */
    public void setCertificates(X509Certificate[] trustedAnchors) throws CertificateException
    {
        String[] pemAnchors = new String[trustedAnchors.length];
        for (int i = 0; i < trustedAnchors.length; i++)
        {
            pemAnchors[i] = CertificateUtils.convertToPEMString(trustedAnchors[i]);
        }
        mCertificateProvider.setCertificates(pemAnchors);
    }

    /**
     * Deletes the private trust store.
     *
     * @throws AppCertificateStoreNotInUseException if the private trust store is not in use.
     * @throws AppCertificateStoreException         if the store cannot be deleted.
     */
    public void deleteCertStore() throws AppCertificateStoreException, AppCertificateStoreNotInUseException
    {
        mCertificateProvider.deleteCertStore();
    }

    /**
     * Tells whether the private trust store is in use.
     *
     * @return true if the private trust store is in use.
     */
    public boolean isCertificateStoreInUse()
    {
        return mCertificateProvider.isCertificateStoreInUse();
    }

    /**
     * Validates a peer certificate chain against the trust store, without a host name check.
     * The result is reported to the handler on another thread.
     *
     * @param certificateChain          Peer certificate chain, the peer certificate first.
     * @param overridePrivateTrustStore true to use the system trust store only.
     * @param handler                   Handler told of the result.
     */
    public void validateCertificates(X509Certificate[] certificateChain, boolean overridePrivateTrustStore,
                                     CertificateValidationCompletionHandler handler)
    {
        validateCertificates(certificateChain, "", "", 0, overridePrivateTrustStore, handler);
    }

    /**
     * Validates a peer certificate chain against the trust store and checks that the peer
     * certificate is issued for the expected service domain or remote host name.
     * The result is reported to the handler on another thread.
     *
     * @param certificateChain          Peer certificate chain, the peer certificate first.
     * @param expectedServiceDomain     Expected service domain, or empty.
     * @param expectedRemoteHostname    Expected remote host name, or empty.
     * @param peerPort                  Port of the peer.
     * @param overridePrivateTrustStore true to use the system trust store only.
     * @param handler                   Handler told of the result.
     */
    public void validateCertificates(final X509Certificate[] certificateChain, final String expectedServiceDomain,
                                     final String expectedRemoteHostname, final int peerPort,
                                     final boolean overridePrivateTrustStore,
                                     final CertificateValidationCompletionHandler handler)
    {
        final int requestId = mLastRequestId.incrementAndGet();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    String[] pemChain = new String[certificateChain == null ? 0 : certificateChain.length];
                    for (int i = 0; i < pemChain.length; i++)
                    {
                        pemChain[i] = CertificateUtils.convertToPEMString(certificateChain[i]);
                    }
                    mCertificateProvider.validateCertificates(pemChain, expectedServiceDomain,
                            expectedRemoteHostname, peerPort, overridePrivateTrustStore, requestId);
                }
                catch (CertificateException | IllegalArgumentException e)
                {
                    handler.onError(new CertificateValidationException(e));
                    return;
                }
                handler.onSuccess();
            }
        }, "CertificateValidation-" + requestId).start();
    }

    private static X509Certificate[] toX509Certificates(String[] pemCertificates)
    {
        X509Certificate[] certificates = new X509Certificate[pemCertificates.length];
        for (int i = 0; i < pemCertificates.length; i++)
        {
            certificates[i] = CertificateUtils.convertToX509Certificate(pemCertificates[i]);
        }
        return certificates;
    }
}
