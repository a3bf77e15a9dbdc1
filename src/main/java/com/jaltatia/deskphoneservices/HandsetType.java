package com.jaltatia.deskphoneservices;

/**
 * The handsets and headsets of a Desk Phone that report hook events.
 */
public enum HandsetType {
    CORDLESS_HANDSET,
    WIRED_HANDSET,
    WIRED_HEADSET,
    WIRED_USB_HEADSET
}
