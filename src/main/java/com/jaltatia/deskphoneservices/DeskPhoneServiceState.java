package com.jaltatia.deskphoneservices;

/**
 * The life cycle states of the DeskPhone service.
 */
enum DeskPhoneServiceState {
    UNINITIALIZED,
    INITIALIZING,
    INITIALIZED
}
