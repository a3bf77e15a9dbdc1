package com.jaltatia.clientservices.presence;

/**
 * A presence state.
 */
public enum PresenceState {
    UNSPECIFIED,
    AVAILABLE
}
