package com.jaltatia.clientservices.collaboration;

/**
 * Receives the result of a request to pause or resume the reception of shared content.
 */
public interface ReceivingSharingControlCompletionHandler
{
    void onSuccess();
    void onError(CollaborationException error);
}
