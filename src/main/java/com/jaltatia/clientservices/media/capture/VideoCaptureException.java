package com.jaltatia.clientservices.media.capture;

/**
 * Thrown or reported when video capture fails.
 */
public class VideoCaptureException extends Exception {

    public VideoCaptureException(String message) {
        super(message);
    }

    public VideoCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
