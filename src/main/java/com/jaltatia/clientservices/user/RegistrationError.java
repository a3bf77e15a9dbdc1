package com.jaltatia.clientservices.user;

/**
 * The error of a failed registration or unregistration.
 */
public enum RegistrationError
{
    /**
     * The error is not defined.
     */
    UNDEFINED,
    /**
     * The server ended the registration.
     */
    SERVER_ENDED_ERROR
}
