package com.jaltatia.clientservices.provider.certificate;

/**
 * Interface used to report the result of a certificate validation started through
 * {@link CertificateManager}.
 */
public interface CertificateValidationCompletionHandler
{
    /**
     * Called when the certificate chain is valid.
     */
    void onSuccess();

    /**
     * Called when the certificate chain is not valid.
     *
     * @param ex The reason of the failure.
     */
    void onError(CertificateValidationException ex);
}
