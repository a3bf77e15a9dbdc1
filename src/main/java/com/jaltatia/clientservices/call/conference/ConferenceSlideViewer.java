package com.jaltatia.clientservices.call.conference;

/**
 * Viewer of the content slides shared in a conference.
 */
public interface ConferenceSlideViewer {
}
