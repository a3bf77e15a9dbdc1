package com.jaltatia.deskphoneservices;

/**
 * Performs the commands that the Platform sends to the DeskPhone service.
 */
interface DeskPhoneCommandHandler {

    void onConfigurationChange();

    void onLogin();

    void onLogout();
}
