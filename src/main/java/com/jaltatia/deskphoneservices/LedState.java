package com.jaltatia.deskphoneservices;

/**
 * The states a Desk Phone LED can be set to.
 */
enum LedState {
    BLINK,
    STEADY_ON,
    STEADY_OFF
}
