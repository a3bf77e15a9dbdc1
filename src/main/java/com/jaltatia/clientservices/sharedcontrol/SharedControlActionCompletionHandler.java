package com.jaltatia.clientservices.sharedcontrol;

/**
 * Receives the result of activating or deactivating shared control.
 */
public interface SharedControlActionCompletionHandler {

    void onSuccess();

    void onError(SharedControlException exception);
}
