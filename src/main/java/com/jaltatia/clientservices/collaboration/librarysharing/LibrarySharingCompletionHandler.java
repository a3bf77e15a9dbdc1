package com.jaltatia.clientservices.collaboration.librarysharing;

import com.jaltatia.clientservices.collaboration.CollaborationException;

/**
 * Receives the result of a library sharing request.
 */
public interface LibrarySharingCompletionHandler {
    void onSuccess();
    void onError(CollaborationException error);
}
