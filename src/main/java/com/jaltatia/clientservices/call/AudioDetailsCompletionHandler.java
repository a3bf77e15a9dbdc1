package com.jaltatia.clientservices.call;

/**
 * Receives the audio details read by {@link Call#readAudioDetails}.
 */
public interface AudioDetailsCompletionHandler {

    void onCompleted(AudioDetails audioDetails);
}
