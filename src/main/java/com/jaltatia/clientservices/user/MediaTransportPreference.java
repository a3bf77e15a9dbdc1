package com.jaltatia.clientservices.user;

/**
 * On which data networks a media feature (VoIP calling, video) is used.
 */
public enum MediaTransportPreference
{
    /**
     * On every data network.
     */
    ALWAYS,
    /**
     * On Wi-Fi networks only.
     */
    WIFI_ONLY,
    /**
     * Never.
     */
    NEVER
}
