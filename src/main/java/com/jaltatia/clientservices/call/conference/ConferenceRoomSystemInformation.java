package com.jaltatia.clientservices.call.conference;

/**
 * A room system found by {@link ConferenceMobileLink#discover}.
 */
public class ConferenceRoomSystemInformation {
}
