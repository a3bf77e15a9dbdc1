package com.jaltatia.clientservices.messaging;

/**
 * The delivery details of a sent {@link Message}.
 * Instances are created and filled by the native layer.
 */
public class MessageDeliveryDetails {

    /**
     * Construct a new instance. Used by the native layer only.
     */
    MessageDeliveryDetails() {
    }
}
