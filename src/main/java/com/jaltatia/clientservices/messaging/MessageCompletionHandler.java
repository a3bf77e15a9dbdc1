package com.jaltatia.clientservices.messaging;

/**
 * Receives the result of {@link Message#getInReplyTo}: the message replied to.
 */
public interface MessageCompletionHandler {

    void onSuccess(Message message);

    void onError(MessagingException exception);
}
