package com.jaltatia.clientservices.provider.certificate;

/**
 * Class to indicate that the application certificate store does not exist.
 */
public final class AppCertificateStoreNotInUseException extends CertificateStoreException
{

    /** 
    * This attribute is used to implement Serializable interface. 
    * It is for version compatibility checking.
    */
    private static final long serialVersionUID = 2015103181740L;
    
    /** Error message string **/
    private static final String ERROR_MESSAGE = "Application certificate store does not exist.";
    
    /**
     * Constructs a new AppCertificateStoreNotInUseException with a predefined error message.
     */
    public AppCertificateStoreNotInUseException()
    {
        // Always uses the fixed message, so every instance from this constructor reads the same.
        super(ERROR_MESSAGE);
    }
    
    /**
     * Constructs a new AppCertificateStoreNotInUseException.
     *
     * @param cause Underlying cause for this exception.
     */
    public AppCertificateStoreNotInUseException(Throwable cause)
    {
        // Only the cause is passed on; the predefined message is not supplied here.
        super(cause);
    }
}
