package com.jaltatia.deskphoneservices;

/**
 * The application's listener for the events of the {@link DeskPhoneService}.
 */
public interface DeskPhoneEventListener {

    /**
     * Called when the service has received its first configuration command from the Platform.
     */
    void onInitialised();

    /**
     * Called with new configuration data from the Platform; credentials in it are masked.
     * The application calls the handler when it has finished.
     */
    void onConfigurationChange(String configuration, CompletionHandler completionHandler);

    /**
     * Called with new login credentials from the Platform.
     * The application calls the handler when it has finished.
     */
    void onLogin(String credentials, CompletionHandler completionHandler);

    void onLogout();

    void offHook(HandsetType handset);

    void onHook(HandsetType handset);

    void onRejectEvent();

    void onKeyUp(HardButtonType hardButton);

    void onKeyDown(HardButtonType hardButton);
}
