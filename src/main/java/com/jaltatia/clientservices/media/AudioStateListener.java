package com.jaltatia.clientservices.media;

/**
 * Receives the recording and playback state of the {@link AndroidMediaDriver}.
 */
interface AudioStateListener {

    void onInitRecording();

    void onStartRecording(int audioSessionId);

    void onStopRecording(int audioSessionId);

    void onInitPlayback();

    void onStartPlayback(int audioSessionId);

    void onStopPlayback(int audioSessionId);
}
