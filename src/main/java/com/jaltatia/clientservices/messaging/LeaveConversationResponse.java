package com.jaltatia.clientservices.messaging;

/**
 * The result of leaving one conversation with {@link MessagingService#leaveConversations}.
 * Instances are created and filled by the native layer.
 */
public class LeaveConversationResponse {

    /**
     * Construct a new instance. Used by the native layer only.
     */
    LeaveConversationResponse() {
    }
}
