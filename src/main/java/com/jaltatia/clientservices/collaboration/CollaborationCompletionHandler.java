package com.jaltatia.clientservices.collaboration;

/**
 * Receives the result of a collaboration start or end request.
 */
public interface CollaborationCompletionHandler
{
    void onSuccess();
    void onError(CollaborationException error);
}
