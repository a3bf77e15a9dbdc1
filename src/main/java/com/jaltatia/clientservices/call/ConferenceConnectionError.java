package com.jaltatia.clientservices.call;

/**
 * Why the conference service of a call became unavailable.
 */
public enum ConferenceConnectionError {
}
