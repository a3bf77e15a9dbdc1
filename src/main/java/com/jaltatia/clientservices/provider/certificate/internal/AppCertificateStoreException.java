package com.jaltatia.clientservices.provider.certificate.internal;

import com.jaltatia.clientservices.provider.certificate.CertificateStoreException;

/**
 * Class to indicate an error of the application certificate store (the private trust store).
 */
public class AppCertificateStoreException extends CertificateStoreException {

    private static final long serialVersionUID = 2015103181743L;

    /**
     * Constructs a new AppCertificateStoreException.
     *
     * @param cause Underlying cause for this exception.
     */
    public AppCertificateStoreException(Throwable cause) {
        super(cause);
    }
}
