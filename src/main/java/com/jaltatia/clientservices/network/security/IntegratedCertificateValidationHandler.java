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
    /**
     * Set under the lock by onSuccess and onError, so a waiter can tell a report from a spurious
     * wakeup, and sees a report made before it started waiting.
     */
    private boolean isCompleted = false;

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
     * Tells whether onSuccess or onError has run. Read under the lock.
     *
     * @return true once the validation is reported
     */
    public boolean isCompleted()
    {
        return isCompleted;
    }

    /**
     * Signals completion - if no error occurred
     */
    @Override
    public void onSuccess()
    {
        // signal() requires holding the lock. A waiter on another thread holds it until await
        // releases it; a report on the waiter's own thread comes before the wait and is seen
        // through isCompleted.
        lock.lock();

        isCompleted = true;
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
        isCompleted = true;
        completed.signal();

        lock.unlock();
    }
}
