package com.jaltatia.clientservices.presence;

/**
 * Receives the result of a presence operation.
 */
public interface PresenceCompletionHandler {

    void onSuccess();

    void onError(PresenceException exception);
}
