package com.jaltatia.clientservices.messaging;

/**
 * The type Messaging error.
 */
public class MessagingError {

    /**
     * All three fields are final, so an instance cannot change after construction and can be
     * handed to several callbacks without copying.
     */
    private final ErrorCode mErrorCode;
    private final int       mProtocolResponseCode;
    private final String    mProviderErrorMessage;

    /**
     * Instantiates a new Messaging error.
     */
    public MessagingError() {
        // Constructors chain down to the three-argument form. The defaults filled in along the way
        // are UNKNOWN, protocol code 0 and an empty message.
        this(MessagingError.ErrorCode.UNKNOWN);
    }

    /**
     * Instantiates a new Messaging error.
     *
     * @param errorCode the error code
     */
    public MessagingError(MessagingError.ErrorCode errorCode) {
        this(errorCode, "");
    }

    /**
     * Instantiates a new Messaging error.
     *
     * @param errorCode     the error code
     * @param errorMessage  the error message
     */
    public MessagingError(MessagingError.ErrorCode errorCode, String errorMessage) {
        this(errorCode, 0, errorMessage);
    }

    /**
     * Instantiates a new Messaging error.
     *
     * @param errorCode            the error code
     * @param protocolResponseCode the protocol specific error code
     * @param providerErrorMessage the provider provided error message
     */
    public MessagingError(MessagingError.ErrorCode errorCode, int protocolResponseCode, String providerErrorMessage) {
        // Neither the error code nor the message is checked for null. A null passed in here comes
        // back unchanged from the getters.
        mErrorCode = errorCode;
        mProtocolResponseCode = protocolResponseCode;
        mProviderErrorMessage=providerErrorMessage;
    }

    /**
     * Gets the error code associated with this error source.
     *
     * @return The the error code associated with this error source.
     */
    public ErrorCode getError() {
        // UNKNOWN when the no-argument constructor was used. Otherwise it is exactly the code
        // passed in.
        return mErrorCode;
    }

    /**
     * Gets the HTTP responseCode if any.
     *
     * @return The HTTP response code.
     */
    public int getProtocolResponseCode() {

        // Holds 0 whenever one of the shorter constructors was used. A caller therefore cannot
        // tell "no protocol code supplied" from a literal code of 0.
        return mProtocolResponseCode;
    }

    /**
     * Gets the provider provided error message describing the error.
     *
     * @return The provider provided message describing the error.
     */
    public String getProviderErrorMessage() {
        // An empty string when only an error code was given, not null.
        return mProviderErrorMessage;
    }

    /**
     * The MessagingService can produces instances of this class for the following reasons:
     */
    public enum ErrorCode {
        /**
         * Unknown error.
         */
        UNKNOWN,
        /**
         * Unsupported operation or feature.
         */
        UNSUPPORTED,
        /**
         * Operation has been cancelled.
         */
        CANCELLED,
        /**
         * Operation cannot be performed in current state.
         */
        INVALID_STATE,
        /**
         * Operation cannot continue because of internal error.
         */
        INTERNAL_ERROR,
        /**
         * Operation unsuccessful due to timeout.
         */
        TIMEOUT,
        /**
         * The maximum number of retries has been exceeded.
         */
        RETRY_LIMIT_EXCEEDED,
        /**
         * Invalid response.
         */
        INVALID_RESPONSE,
        /**
         * Authentication error.
         */
        AUTHENTICATION_ERROR,
        /**
         * Certificate error.
         */
        CERTIFICATE_ERROR,
        /**
         * Certificate not found for provided alias.
         */
        IDENTITY_NO_CERTIFICATE,
        /**
         * General bad certificate error.
         */
        IDENTITY_BAD_CERTIFICATE,
        /**
         * Unsupported certificate type.
         */
        IDENTITY_UNSUPPORTED_CERTIFICATE,
        /**
         * Certificate has been revoked.
         */
        IDENTITY_REVOKED_CERTIFICATE,
        /**
         * Certificate has expired.
         */
        IDENTITY_EXPIRED_CERTIFICATE,
        /**
         * Unknown CA (Certificate Authority) certificate has been provided.
         */
        IDENTITY_UNKNOWN_CA,
        /**
         * Secure connection could not be established.
         */
        SECURE_CONNECTION_FAILED,
        /**
         * Connection error.
         */
        CONNECTION_ERROR,
        /**
         * Server error.
         */
        SERVER_ERROR,
        /**
         * A conversation has no participants.
         */
        NO_PARTICIPANTS,
        /**
         * The attachment was not found.
         */
        ATTACHMENT_NOT_FOUND,
        /**
         * Provided address is not a valid Messaging address.
         */
        PARTICIPANT_ADDRESS_INVALID,
        /**
         * The message was not found.
         */
        MESSAGE_NOT_FOUND,
        /**
         * The body size exceeded the maximum value.
         */
        BODY_LENGTH_EXCEEDED,
        /**
         * The subject size exceeded the maximum value.
         */
        SUBJECT_LENGTH_EXCEEDED,
        /**
         * The attachment size exceeded the maximum value.
         */
        ATTACHMENT_SIZE_EXCEEDED,
        /**
         * The attachment thumbnail size exceeded the maximum value.
         */
        THUMBNAIL_SIZE_EXCEEDED,
        /**
         * The destination file to save the download into cannot be opened.
         */
        FAILED_TO_OPEN_DESTINATION_FILE,
        /**
         * The content for the attachment cannot be opened.
         */
        FAILED_TO_OPEN_FILE_TO_ATTACH,
        /**
         * The there is a wrong "/.." pattern inside the attachment file path to attach.
         */
        WRONG_ATTACHMENT_PATH,
        /**
         * The attachment thumbnail must have "image/jpeg" content type otherwise it will be dropped.
         */
        UNSUPPORTED_MEDIA_TYPE_FOR_ATTACHMENT_THUMBNAIL,
        /**
         * The max number of attachments exceeded the specified limit.
         */
        MAX_NUMBER_OF_ATTACHMENTS_LIMIT_EXCEEDED,
        /**
         * Empty message.
         */
        EMPTY_MESSAGE,
        /**
         * Provided identity certificate is not of supported type.
         */
        INVALID_IDENTITY_CERTIFICATE,
        /**
         * Empty attachment.
         */
        EMPTY_ATTACHMENT,
        /**
         * Conversation already exists.
         */
        CONVERSATION_ALREADY_EXISTS,
        /**
         * Proxy connection error.
         */
        PROXY_CONNECTION_ERROR,
        /**
         * Proxy authentication error.
         */
        PROXY_AUTHENTICATION_ERROR,
        /**
         * Conversation not found.
         */
        CONVERSATION_NOT_FOUND,
        /**
         * Participants mismatch
         */
        PARTICIPANTS_MISMATCH

    }
}
