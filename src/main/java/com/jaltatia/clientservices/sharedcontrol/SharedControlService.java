package com.jaltatia.clientservices.sharedcontrol;

/**
 * The shared control service of a user: takes control of another endpoint of the same user.
 */
public interface SharedControlService {

    void addListener(SharedControlServiceListener listener);

    void removeListener(SharedControlServiceListener listener);

    void activateSharedControl(ControllableEndpoint controllableEndpoint,
            SharedControlActionCompletionHandler completionHandler);

    void deactivateSharedControl(SharedControlActionCompletionHandler completionHandler);
}
