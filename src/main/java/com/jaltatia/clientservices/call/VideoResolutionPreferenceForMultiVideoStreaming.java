package com.jaltatia.clientservices.call;

/**
 * Preferred receive video resolution when several video streams are received.
 */
public enum VideoResolutionPreferenceForMultiVideoStreaming {
}
