package com.jaltatia.clientservices.provider.certificate;

import java.security.cert.CertificateException;

/**
 * Class to indicate that a certificate store could not be created, read, written or deleted.
 */
public class CertificateStoreException extends CertificateException
{
    private static final long serialVersionUID = 2015103181741L;

    /**
     * Constructs a new CertificateStoreException with the given message.
     *
     * @param message Error message.
     */
    public CertificateStoreException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new CertificateStoreException.
     *
     * @param cause Underlying cause for this exception.
     */
    public CertificateStoreException(Throwable cause)
    {
        super(cause);
    }
}
