package com.jaltatia.clientservices.call;

/**
 * Preferred resolution of the main video stream.
 */
public enum VideoResolutionPreferenceForMainVideoStreaming {
}
