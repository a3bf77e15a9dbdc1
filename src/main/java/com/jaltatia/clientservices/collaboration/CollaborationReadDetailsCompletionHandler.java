package com.jaltatia.clientservices.collaboration;

/**
 * Receives the result of {@link Collaboration#readCollaborationDetails}.
 */
public interface CollaborationReadDetailsCompletionHandler
{
    void onSuccess(CollaborationDetails details);
    void onError(CollaborationException error);
}
