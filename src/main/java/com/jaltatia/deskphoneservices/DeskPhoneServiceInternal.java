package com.jaltatia.deskphoneservices;

/**
 * The package internal side of the {@link DeskPhoneService}: Platform events and internal helpers.
 */
interface DeskPhoneServiceInternal extends DeskPhoneService {

    DeskPhoneCommandHandler getDeskPhoneCommandHandler();

    DeskPhoneIdentityCredentialHandler getDeskPhoneIdentityCredentialHandler();

    boolean isActiveSdkPhoneApp();

    void handleOffHookEvent(HandsetType handset);

    void handleOnHookEvent(HandsetType handset);

    void handleMuteUsbEvent();

    void handleRejectEvent();

    void handleHardButtonEvent(HardButtonType keyCode, int action);
}
