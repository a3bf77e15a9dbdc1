package com.jaltatia.clientservices.network.security;

import android.util.Log;

import com.jaltatia.clientservices.provider.certificate.CertificateManager;

import java.io.IOException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.X509HostnameVerifier;

/**
 * An implementation of Java X509HostnameVerifier to perform certificate checking on the
 * HTTPS connections using the brioso CertificateManager.
 */
public class IntegratedHostnameVerifier implements X509HostnameVerifier
{
    private CertificateManager mCertificateManager;
    private boolean mOverridePrivateTrustStore;

    /**
     * Creates a hostname verifier with the given {@link CertificateManager} and with an option
     * to override the private trust store. Overriding the private trust store may be useful
     * for an out-of-box solution to make things just work with MPP devices.
     *
     * @param certificateManager      {@link CertificateManager} to use.
     * @param overridePrivateTrustStore boolean to override or not the private trust store.
     */
    public IntegratedHostnameVerifier(CertificateManager certificateManager,
                                      boolean overridePrivateTrustStore)
    {
        mCertificateManager = certificateManager;
        mOverridePrivateTrustStore = overridePrivateTrustStore;
    }

    /**
     * Creates a hostname verifier with the given {@link CertificateManager}.
     *
     * @param certificateManager {@link CertificateManager} to use.
     */
    public IntegratedHostnameVerifier(CertificateManager certificateManager)
    {
        this(certificateManager, false);
    }


    /**
     * Returns the same array when it is an X509Certificate[] at runtime. Otherwise it logs and
     * returns null, and validate passes that null to the certificate manager.
     */
    private static X509Certificate[] convertToX509(Certificate[] certificates)
    {

        if (certificates instanceof X509Certificate[])
        {
            return (X509Certificate[]) certificates;
        }
        Log.println(Log.ERROR, "JaltatiaClientServices", "IntegratedHostnameVerifier: Could not convert Certificate to X509Certificate");
        return null;
    }

    /**
     * Turns the asynchronous certificate manager call into a blocking one. The calling thread
     * waits on the condition until the handler's onSuccess or onError signals it, and an error
     * reported by onError is rethrown as CertificateException.
     */
    private void validate(X509Certificate[] chain, String hostname)
            throws CertificateException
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

            // The host name goes to the certificate manager together with the chain. This class
            // does no name matching of its own.
            mCertificateManager.validateCertificates(chain,
                    "",
                    hostname,
                    0,
                    mOverridePrivateTrustStore,
                    completionHandler);

            // Wait for completion, through any spurious wakeup
            while (!completionHandler.isCompleted())
            {
                completed.await();
            }
        }
        catch (InterruptedException e)
        {
            // If the interrupt comes before the handler reports, the wrapped cause is null.
            throw new CertificateException(completionHandler.getCertificateValidationException());
        }
        finally
        {
            lock.unlock();
        }

        // A null exception here is taken as success.
        if (completionHandler.getCertificateValidationException() != null)
        {
            throw new CertificateException(completionHandler.getCertificateValidationException());
        }
    }

    /**
     * Validates the peer certificates of the session for the given hostname.
     *
     * @param hostname
     * @param session  - SSLSession post negotiated ssl handshake
     */
    @Override
    public boolean verify(String hostname, SSLSession session)
    {
        X509Certificate[] certs;
        try
        {
            // This form reports every failure as false and never throws.
            certs = convertToX509(session.getPeerCertificates());
        }
        catch (SSLPeerUnverifiedException e)
        {
            Log.println(Log.ERROR, "JaltatiaClientServices", "IntegratedHostnameVerifier: getPeerCertificates failed");
            return false;
        }
        try
        {
            validate(certs, hostname);
        }
        catch (CertificateException e)
        {
            Log.println(Log.ERROR, "JaltatiaClientServices", "IntegratedHostnameVerifier: verify failed");
            return false;
        }

        return true;
    }

    @Override
    public void verify(String hostname, SSLSocket sslSocket) throws IOException
    {
        // The handshake is forced first so that the session has peer certificates to read.
        // Handshake failures propagate as IOException.
        sslSocket.startHandshake();

        X509Certificate[] certs;
        try
        {
            // Lookup and validation failures both surface as IOException, which connectSocket
            // catches to close the socket.
            certs = convertToX509(sslSocket.getSession().getPeerCertificates());
        }
        catch (SSLPeerUnverifiedException e)
        {
            Log.println(Log.ERROR, "JaltatiaClientServices", "IntegratedHostnameVerifier: getPeerCertificates failed");

            throw new IOException(e);
        }
        try
        {
            validate(certs, hostname);
        }
        catch (CertificateException e)
        {
            Log.println(Log.ERROR, "JaltatiaClientServices", "IntegratedHostnameVerifier: verify failed");

            throw new IOException(e);
        }
    }

    @Override
    public void verify(String hostname, X509Certificate cert) throws SSLException
    {
        // The certificate is validated as a one-element chain, so no intermediate certificates
        // reach the certificate manager.
        X509Certificate[] certs = {cert};
        try
        {
            validate(certs, hostname);
        }
        catch (CertificateException e)
        {
            Log.println(Log.ERROR, "JaltatiaClientServices", "IntegratedHostnameVerifier: verify failed");

            throw new SSLException(e);
        }
    }

    /**
     * Not supported.
     *
     * @param hostname
     * @param cns
     * @param subjectAlts
     * @throws SSLException always
     */
    @Override
    public void verify(String hostname, String[] cns, String[] subjectAlts) throws SSLException
    {
        // Always throws, so verification from names alone, with no certificate, is impossible
        // through this class.
        throw new SSLException("Not implemented");
    }
}
