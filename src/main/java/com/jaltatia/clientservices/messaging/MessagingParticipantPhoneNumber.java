package com.jaltatia.clientservices.messaging;

/**
 * A phone number of a {@link MessagingParticipant}.
 * Instances are created and filled by the native layer.
 */
public class MessagingParticipantPhoneNumber {

    /**
     * Construct a new instance. Used by the native layer only.
     */
    MessagingParticipantPhoneNumber() {
    }
}
