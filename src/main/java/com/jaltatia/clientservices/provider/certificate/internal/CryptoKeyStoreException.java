package com.jaltatia.clientservices.provider.certificate.internal;

/**
 * Class to indicate that the symmetric key store file could not be read or written.
 */
public class CryptoKeyStoreException extends Exception {

    private static final long serialVersionUID = 2015103181745L;

    /**
     * Constructs a new CryptoKeyStoreException with the given message.
     *
     * @param message Error message.
     */
    public CryptoKeyStoreException(String message) {
        super(message);
    }

    /**
     * Constructs a new CryptoKeyStoreException.
     *
     * @param cause Underlying cause for this exception.
     */
    public CryptoKeyStoreException(Throwable cause) {
        super(cause);
    }
}
