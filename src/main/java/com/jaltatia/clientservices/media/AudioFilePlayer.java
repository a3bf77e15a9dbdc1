package com.jaltatia.clientservices.media;

/**
 * Plays tones or an audio stream from a file, mixed with any active call audio.
 */
public interface AudioFilePlayer {

    void destroy();

    boolean setFile(String pFile);

    String getFile();

    boolean setTone(AudioTone audioTone);

    AudioTone getTone();

    boolean setUseStream(boolean pUseStream);

    boolean isUsingStream();

    boolean setLoop(boolean pLoop);

    boolean isLoop();

    boolean setUseSpeaker(boolean pUseSpeaker);

    boolean isUsingSpeaker();

    boolean setGain(int pGain);

    int getGain();

    boolean setDuration(int pDuration);

    int getDuration();

    boolean startPlaying();

    boolean isPlaying();

    boolean stopPlaying();
}
