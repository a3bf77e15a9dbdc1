/*
 * Receives the life-cycle events of an AudioFilePlayer; each callback passes the player it
 * concerns, so one listener can serve several players.
 */
package com.jaltatia.clientservices.media;

/**
 * Receives the {@link AudioFilePlayer} life-cycle callbacks.
 */
public interface AudioFilePlayerListener {

    void onAudioFilePlayerInitSuccess(AudioFilePlayer self);

    void onAudioFilePlayStarted(AudioFilePlayer self);

    void onAudioFilePlayComplete(AudioFilePlayer self);

    void onAudioFilePlayerDestroyed(AudioFilePlayer self);
}
