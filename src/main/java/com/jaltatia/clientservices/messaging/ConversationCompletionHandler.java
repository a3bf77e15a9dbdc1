package com.jaltatia.clientservices.messaging;

/**
 * Receives the result of {@link MessagingService#getConversationForProviderId}: the conversation.
 */
public interface ConversationCompletionHandler {

    void onSuccess(Conversation conversation);

    void onError(MessagingException exception);
}
