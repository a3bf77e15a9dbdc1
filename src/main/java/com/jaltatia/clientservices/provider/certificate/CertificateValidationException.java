package com.jaltatia.clientservices.provider.certificate;

/**
 * Class to indicate that a certificate chain failed validation.
 */
public class CertificateValidationException extends Exception
{
    private static final long serialVersionUID = 2015103181742L;

    /**
     * Constructs a new CertificateValidationException.
     *
     * @param cause Underlying cause for this exception.
     */
    public CertificateValidationException(Throwable cause)
    {
        super(cause);
    }
}
