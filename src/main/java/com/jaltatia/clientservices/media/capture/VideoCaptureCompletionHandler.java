package com.jaltatia.clientservices.media.capture;

/**
 * Receives the result of {@link VideoCaptureController#useVideoCamera}, on the main thread.
 */
public interface VideoCaptureCompletionHandler {

    void onSuccess();

    void onError(VideoCaptureException e);
}
