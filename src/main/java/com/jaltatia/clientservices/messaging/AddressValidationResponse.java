package com.jaltatia.clientservices.messaging;

/**
 * The result of validating one address with {@link MessagingService#validateAddresses}.
 * Instances are created and filled by the native layer.
 */
public class AddressValidationResponse {

    /**
     * Construct a new instance. Used by the native layer only.
     */
    AddressValidationResponse() {
    }
}
