package com.jaltatia.clientservices.presence;

/**
 * The location mode of a {@link Presence}.
 */
public enum PresenceLocationMode {
    UNSPECIFIED
}
