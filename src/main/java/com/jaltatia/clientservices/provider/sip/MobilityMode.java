package com.jaltatia.clientservices.provider.sip;

/**
 * The mobile client mode of a SIP user.
 */
public enum MobilityMode {
    /**
     * The client is a single-mode VoIP client.
     */
    SINGLE_MODE,
    /**
     * The client also works with the cellular network of the device.
     */
    DUAL_MODE
}
