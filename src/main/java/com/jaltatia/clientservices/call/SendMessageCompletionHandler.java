package com.jaltatia.clientservices.call;

/**
 * Reports the result of sending a chat message.
 */
public interface SendMessageCompletionHandler {

    void onSuccess();

    void onError(ChatException e);
}
