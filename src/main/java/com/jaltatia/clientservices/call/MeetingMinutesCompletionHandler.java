package com.jaltatia.clientservices.call;

/**
 * Handed with a meeting-minutes operation to the native layer, which reports its result.
 */
public interface MeetingMinutesCompletionHandler {
}
