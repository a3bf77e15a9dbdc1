package com.jaltatia.clientservices.collaboration;

/**
 * Receives the result of a whiteboard or whiteboard surface request.
 */
public interface WhiteboardCompletionHandler {
    void onSuccess();
    void onError(CollaborationException error);
}
