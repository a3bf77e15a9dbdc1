package com.jaltatia.clientservices.call.feature;

/**
 * Error reported when an autodial could not be updated.
 */
public enum AutodialError {
}
