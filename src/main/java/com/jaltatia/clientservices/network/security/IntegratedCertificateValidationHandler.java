package com.jaltatia.clientservices.network.security;

import com.jaltatia.clientservices.provider.certificate.CertificateValidationCompletionHandler;
import com.jaltatia.clientservices.provider.certificate.CertificateValidationException;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

/**
 * An implementation of {@link CertificateValidationCompletionHandler} to be able to perform certificates validation
 * synchronously using {@link IntegratedTrustManager} SDK routines asynchronously
 */
class IntegratedCertificateValidationHandler implements CertificateValidationCompletionHandler
{
    private final Lock lock;
    private final Condition completed;
    /**
     * Stays null on success. It is set only by onError, under the lock, before the waiting thread
     * is signalled.
     */
    private CertificateValidationException certificateValidationException = null;

    public IntegratedCertificateValidationHandler(Lock lock, Condition completed)
    {
        this.lock = lock;
        this.completed = completed;
    }

    /**
     * Returns certificate validation exception (or null) if validation was successful.
     *
     * @return Certificate Validation Exception
     */
    public CertificateValidationException getCertificateValidationException()
    {
        return certificateValidationException;
    }

    /**
     * Signals completion - if no error occurred
     */
    @Override
    public void onSuccess()
    {
        // signal() requires holding the lock. The waiter holds it from before validation starts
        // until await releases it, so this blocks until the waiter is actually waiting and the
        // signal cannot be lost.
        lock.lock();

        completed.signal();

        lock.unlock();
    }

    /**
     * Signals completion - when error occurred
     *
     * @param ex - Exception provided for error occurred
     */
    @Override
    public void onError(CertificateValidationException ex)
    {
        lock.lock();

        certificateValidationException = ex;
        completed.signal();

        lock.unlock();
    }
}
