package com.jaltatia.clientservices.network.security;

import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.X509TrustManager;

/**
 * An implementation of Java X509TrustManager based on the brioso CertificateManager
 */
public class IntegratedTrustManager implements X509TrustManager
{
    private CertificateManager mCertificateManager;
    private boolean mOverridePrivateTrustStore;

    /**
     * Creates a custom trust manger on the top of {@link CertificateManager}
     * with an option to override the private trust store.
     *
     * @param certificateManager        {@link CertificateManager} to use
     * @param overridePrivateTrustStore - Override private trust store - use public trust store as well
     */
    public IntegratedTrustManager(CertificateManager certificateManager, boolean overridePrivateTrustStore)
    {
        mCertificateManager = certificateManager;
        mOverridePrivateTrustStore = overridePrivateTrustStore;
    }

    /**
     * Creates a custom X509TrustManger on the top of passed {@link CertificateManager}.
     *
     * @param certificateManager {@link CertificateManager to use}
     */
    public IntegratedTrustManager(CertificateManager certificateManager)
    {
        this(certificateManager, false);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        // Always throws, so this manager never accepts a client certificate.
        throw new CertificateException("CSDK should never have to validate a client certificate");
    }

    /**
     * Blocks the handshake thread until the certificate manager reports through the handler, and
     * authType is not used. This follows the same lock-then-wait pattern as
     * IntegratedHostnameVerifier.validate, without a host name.
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
    {
        // Create synchronization tools
        Lock lock = new ReentrantLock();
        Condition completed = lock.newCondition();
        IntegratedCertificateValidationHandler completionHandler =
                new IntegratedCertificateValidationHandler(lock, completed);
        try
        {
            // Lock so that validate fn won't call handler before we get a chance to wait for it
            lock.lock();

            // The lock is held across this call, so a handler running on another thread blocks in
            // lock() until await below releases it. A handler run on this thread has already
            // reported, and the wait is skipped.
            mCertificateManager.validateCertificates(chain, mOverridePrivateTrustStore, completionHandler);

            // Wait for completion, through any spurious wakeup
            while (!completionHandler.isCompleted())
            {
                completed.await();
            }
        }
        catch (InterruptedException e)
        {
            // An interrupt is reported as an untrusted chain, which fails the handshake.
            throw new CertificateException("Cannot verify certificate - thread interrupted");
        }
        finally
        {
            lock.unlock();
        }

        if (completionHandler.getCertificateValidationException() != null)
        {
            throw new CertificateException(completionHandler.getCertificateValidationException());
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers()
    {
        // The issuer list comes straight from the certificate manager.
        return mCertificateManager.getCertificates();
    }
}
