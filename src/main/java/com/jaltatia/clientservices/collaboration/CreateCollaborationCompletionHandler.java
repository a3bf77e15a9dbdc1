package com.jaltatia.clientservices.collaboration;

/**
 * Receives the result of a collaboration creation request.
 */
public interface CreateCollaborationCompletionHandler
{
    void onSuccess(Collaboration collaboration);
    void onError(CollaborationException error);
}
