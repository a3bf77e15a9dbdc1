package com.jaltatia.deskphoneservices;

/**
 * The services whose state the DeskPhone service reports to the Platform.
 */
public enum DeskPhoneServiceType {
    SIP,
    UL
}
