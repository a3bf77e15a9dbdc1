package com.jaltatia.clientservices.user;

/**
 * What changed when the administrator requests a reload of the configuration.
 */
public enum UserAdminChangeType
{
    /**
     * The configuration changed.
     */
    CONFIGURATION
}
