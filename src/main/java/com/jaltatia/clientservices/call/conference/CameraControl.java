package com.jaltatia.clientservices.call.conference;

/**
 * Move sent to the remote camera of a conference participant.
 */
public enum CameraControl {
}
