package com.jaltatia.clientservices.call;

/**
 * Preferred receive video resolution (deprecated form).
 */
public enum VideoResolutionPreference {
}
