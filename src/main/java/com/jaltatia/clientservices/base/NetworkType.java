package com.jaltatia.clientservices.base;

/**
 * A type of data network, also used as a network preference.
 */
public enum NetworkType {
    /**
     * No network, or no preference.
     */
    NONE,
    /**
     * A Wi-Fi network.
     */
    WIFI,
    /**
     * A cellular network.
     */
    WAN
}
