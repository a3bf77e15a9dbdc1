package com.jaltatia.clientservices.provider.certificate.internal;

/**
 * Class to indicate that data could not be encrypted or decrypted by {@link AESEncrypter}.
 */
public class JaltatiaClientServicesEncrypterException extends Exception {

    private static final long serialVersionUID = 2015103181744L;

    /**
     * Constructs a new JaltatiaClientServicesEncrypterException.
     *
     * @param cause Underlying cause for this exception.
     */
    public JaltatiaClientServicesEncrypterException(Throwable cause) {
        super(cause);
    }
}
