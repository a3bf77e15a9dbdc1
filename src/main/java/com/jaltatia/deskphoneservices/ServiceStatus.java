package com.jaltatia.deskphoneservices;

/**
 * The status of a service reported to the Platform.
 */
public enum ServiceStatus {
    SUCCESS,
    FAIL
}
