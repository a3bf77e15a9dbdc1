package com.jaltatia.clientservices.unifiedportal;

/**
 * Media type of the meeting being requested to join.
 */
public enum MeetingMediaType {
    AUDIO,
    VIDEO
}
