package com.jaltatia.clientservices.messaging;

/**
 * Receives the result of a messaging operation.
 */
public interface MessagingCompletionHandler {

    void onSuccess();

    void onError(MessagingException exception);
}
