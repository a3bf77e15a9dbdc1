package com.jaltatia.clientservices.media;

/**
 * Listener for the recording and playback state of the audio interface.
 */
public interface AudioRecordPlayStatusListener {

    void onInitRecording();

    void onStartRecording(int audioSource);

    void onStopRecording(int audioSource);

    void onInitPlayback();

    void onStartPlayback();

    void onStopPlayback();
}
