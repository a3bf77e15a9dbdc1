package com.jaltatia.deskphoneservices.socket;

/**
 * The requests made to the Platform over the configuration socket.
 */
public enum DeskPhoneSocketAction {
    READ_CONFIGURATION,
    READ_CREDENTIALS,
    UNSPECIFIED
}
