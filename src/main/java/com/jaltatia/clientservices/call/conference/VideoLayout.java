package com.jaltatia.clientservices.call.conference;

/**
 * Video layout of a conference.
 */
public enum VideoLayout {
    NONE
}
