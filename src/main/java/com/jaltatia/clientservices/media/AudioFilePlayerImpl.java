package com.jaltatia.clientservices.media;

import android.content.Context;

import com.jaltatia.clientservices.media.gui.NativeObject;

/**
 * Implementation of AudioFilePlayer.
 * An instance of this class can be only created with MediaEngine.createAudioFilePlayer(AudioFilePlayerListener listener).
 * AudioFilePlayer interface provides the API to play tones or audio stream from file.
 * These functions work independently of call level playback and do not require an active call to function.
 * Any AudioFilePlayer audio playback is mixed with active call audio.
 *
 * Time line for successful AudioFilePlayer life-cycle is as follows:
 *
 * 1. MediaEngine.createAudioFilePlayer(AudioFilePlayerListener listener) is called with a registered AudioFilePlayerListener()
 * 2. An AudioFilePlayer is returned.
 * 3. AudioFilePlayerListener.onAudioFilePlayerInitSuccess(AudioFilePlayer self) will be made.
 * 4. AudioFilePlayerListener.onAudioFilePlayStarted(AudioFilePlayer self) corresponding to AudioFilePlayer.startPlaying() being called.
 * 5. If playback finished normally (not paused due to call hold) AudioFilePlayerListener.onAudioFilePlayComplete(AudioFilePlayer self) will be made.
 * 6. AudioFilePlayer.destroy()
 * 7. AudioFilePlayerListener.onAudioFilePlayerDestroyed(AudioFilePlayer self) will be made.
 *
 */
class AudioFilePlayerImpl extends NativeObject implements AudioFilePlayer {
    /**
     * A logger instance.
     */
    private static final Logger mLog = Logger.getInstance(AudioFilePlayerImpl.class);

    static {
        // Runs once when the class is loaded, so the native setup is done before any constructor
        // reaches createNativeObject.
        initIDs();
    }

    /**
     * Constructor for AudioFilePlayerImpl
     *
     * @param context An Android context with permission for storage access
     * @param lMediaEngine Handle to media engine
     * @param pAudioFilePlayerListener User implementation of AudioFilePlayerListener to return AudioFilePlayer callbacks to
     * @param toneFilePath Path to tone file (The stream can be specified later)
     */
    AudioFilePlayerImpl(Context context, long lMediaEngine, AudioFilePlayerListener pAudioFilePlayerListener, String toneFilePath) {
        // Logs only whether the engine handle is nonzero and whether a listener was given, never
        // the handle or listener themselves.
        mLog.logD("AudioFilePlayerImpl", "MediaEngine: {0} AudioFilePlayerListener: {1}", (lMediaEngine != 0), (pAudioFilePlayerListener != null));

        // The context must not be null: getAssets() is called on it before the native call. The
        // native player is bound to this Java object here, so every native method below needs this
        // call to have run.
        createNativeObject(context, context.getAssets(), lMediaEngine, pAudioFilePlayerListener, toneFilePath);
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#destroy()
     */
    @Override
    public void destroy() {
        // Only the NativeObject teardown runs here. Per the life-cycle above,
        // onAudioFilePlayerDestroyed is the listener's signal that destruction has finished.
        super.destroy();
    }

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#setFile(java.lang.String)
     */
    @Override
    public native boolean setFile(String pFile);

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#getFile()
     */
    @Override
    public native String getFile();

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#setTone(com.jaltatia.clientservices.media.AudioTone)
     */
    @Override
    public native boolean setTone(AudioTone audioTone);

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#getTone()
     */
    @Override
    public native AudioTone getTone();

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#setUseStream(boolean)
     */
    @Override
    public native boolean setUseStream(boolean pUseStream);

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#isUsingStream()
     */
    @Override
    public native boolean isUsingStream();

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#setLoop(boolean)
     */
    @Override
    public native boolean setLoop(boolean pLoop);

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#isLoop()
     */
    @Override
    public native boolean isLoop();

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#setUseSpeaker(boolean)
     */
    @Override
    public native boolean setUseSpeaker(boolean pUseSpeaker);

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#isUsingSpeaker()
     */
    @Override
    public native boolean isUsingSpeaker();

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#setGain(int)
     */
    @Override
    public native boolean setGain(int pGain);

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#getGain()
     */
    @Override
    public native int getGain();

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#setDuration(int)
     */
    @Override
    public native boolean setDuration(int pDuration);

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#getDuration()
     */
    @Override
    public native int getDuration();

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#startPlaying()
     */
    @Override
    public native boolean startPlaying();

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#isPlaying()
     */
    @Override
    public native boolean isPlaying();

    /* (non-Javadoc)
     * @see com.jaltatia.clientservices.media.AudioFilePlayer#stopPlaying()
     */
    @Override
    public native boolean stopPlaying();

    /**
     * The context and asset manager are passed as plain Object. The engine handle is passed
     * through unchecked, even when it is zero.
     */
    private native void createNativeObject(Object context, Object assets, long lMediaEngine, AudioFilePlayerListener pAudioFilePlayerListener, String toneFilePath);

    /**
     * Static native hook, called only from the static initializer.
     */
    private static native void initIDs();
}
