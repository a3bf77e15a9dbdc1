/*
 * Wraps one Android AudioTrack for mono 16-bit PCM streaming playback, with each access to the
 * track made while holding a single ReentrantLock. Initialize releases any earlier track, builds a
 * new one and retries creation once if the first is not in the initialized state. Start, Write and
 * Stop then drive playback, and Uninitialize stops and releases the track. Failures are logged and
 * reported as a false, zero or -1 return rather than thrown, and Write or GetPlayPosition give
 * nonzero results only after Start has put the track into the playing state.
 */
package com.jaltatia.clientservices.media;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import java.util.concurrent.locks.ReentrantLock;

/**
 * (Internal) Proxy class for Android audio play device.
 *
 * The goal of this class is to represent and initialize an AudioTrack class object needed for audio playback.
 */
class AudioPlayProxy
{

    private static final Logger mLog = Logger.getInstance(AudioPlayProxy.class);

    /**
     * Guards m_AudioTrack; each public method takes it, so a release in Uninitialize cannot
     * interleave with a play, write or stop on another thread.
     */
    private final ReentrantLock m_Lock;

    /**
     * Null whenever there is no usable track; Initialize and Uninitialize set it back to null
     * instead of keeping a track that failed to initialize.
     */
    private AudioTrack m_AudioTrack;


    public AudioPlayProxy() {
        m_AudioTrack = null;
        m_Lock = new ReentrantLock();

        mLog.logD("AudioPlayProxy", "");
    }

    public boolean IsInitialized() {
        boolean bResult = false;

        m_Lock.lock();

        bResult = (m_AudioTrack != null && m_AudioTrack.getState() == AudioTrack.STATE_INITIALIZED);

        m_Lock.unlock();

        return bResult;
    }

    /**
     * Runs with m_Lock held by Initialize. On API 21 and later nDevice is not used: the track is
     * tagged as voice-communication speech and gets a newly generated session id, while older
     * versions pass nDevice as the stream type. Buffer size is in bytes, so for 16-bit mono 3200
     * bytes hold 1600 samples, which is 100 ms at 16000 Hz.
     */
    private void CreateAudioTrack(int nDevice, int nSampleRate, int nBufferSize) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mLog.logD("CreateAudioTrack", "Creating new AudioTrack object (>21)");
            m_AudioTrack = new AudioTrack(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build(),
                    new AudioFormat.Builder()
                    .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                    .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                    .setSampleRate(nSampleRate)
                    .build(),
                    nBufferSize,
                    AudioTrack.MODE_STREAM,
                    AudioManager.AUDIO_SESSION_ID_GENERATE);
        }
        else {
            mLog.logD("CreateAudioTrack", "Creating new AudioTrack object ");
            m_AudioTrack = new AudioTrack(nDevice,
                    nSampleRate,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    nBufferSize,
                    AudioTrack.MODE_STREAM);
        }
    }

    public boolean Initialize(int nDevice, int nSampleRate, int nBufferSize) {
        boolean result = false;

        // Releases any earlier track so that calling Initialize again does not leave the previous
        // AudioTrack allocated.
        Uninitialize();

        try {
            m_Lock.lock();

            CreateAudioTrack(nDevice, nSampleRate, nBufferSize);

            if (m_AudioTrack != null) {
                if (m_AudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                    mLog.logD("Initialize", "GME sample rate: {0}, AudioTrack sample rate: {1}", nSampleRate, m_AudioTrack.getSampleRate());
                    result = true;
                }
                else {
                    int nErr = m_AudioTrack.getState();
                    mLog.logE("Initialize", "not initialized Error={0}", nErr);
                    m_AudioTrack.release();
                    m_AudioTrack = null;

                    mLog.logE("Initialize", "AudioTrack initialization failed. Retry creating AudioTrack...");
                    CreateAudioTrack(nDevice, nSampleRate, nBufferSize);

                    if (m_AudioTrack != null) {
                        if (m_AudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
                            mLog.logD("Initialize", "Retry - GME sample rate: {0}, RetryAudioTrack sample rate: {1}", nSampleRate, m_AudioTrack.getSampleRate());
                            result = true;
                        }
                        else {
                            nErr = m_AudioTrack.getState();
                            mLog.logE("Initialize", "Retry - not initialized Error={0}", nErr);
                            m_AudioTrack.release();
                            m_AudioTrack = null;
                        }
                    }
                }
            }
        }
        catch (IllegalStateException e)
        {
            // An IllegalStateException during creation leaves the result false; the finally block
            // still releases the lock.
            mLog.logE("Initialize", "Exception creating m_AudioTrack: {0}", e);
            // ignore
        }
        finally
        {
            m_Lock.unlock();
        }

        return result;
    }

    public boolean Uninitialize() {
        boolean result = false;

        // Stop runs first so a playing track is halted and flushed before release; its false
        // result for a null track does not matter here.
        Stop();

        try {
            m_Lock.lock();

            // The result is true only when a track was actually released, and false for a proxy
            // that holds none.
            if (m_AudioTrack != null) {
                mLog.logD("Uninitialize", "releasing AudioTrack");
                m_AudioTrack.release();
                m_AudioTrack = null;
                result = true;
            }
            else {
                mLog.logE("Uninitialize", "AudioTrack is not initialized");
            }
        }
        catch (IllegalStateException e) {
            mLog.logE("Uninitialize", "Exception destroying AudioTrack: {0}", e);
            // ignore
        }
        finally {
            m_Lock.unlock();
        }

        return result;
    }

    /**
     * With no track, calling getAudioSessionId on null throws, and the catch turns that into the
     * -1 default.
     */
    public int GetSessionId()
    {
        int sessionId = -1;
        try {
            m_Lock.lock();
            sessionId = m_AudioTrack.getAudioSessionId();
        }
        catch (Exception e) {
            mLog.logE("GetSessionId", "Exception: {0}", e);
        }
        finally {
            m_Lock.unlock();
        }

        return sessionId;
    }

    /**
     * Only a null track is checked here; play on a track that cannot play throws
     * IllegalStateException, which is logged and yields false.
     */
    public boolean Start() {
        boolean result = false;

        try {
            m_Lock.lock();

            if (m_AudioTrack == null) {
                mLog.logE("Start", "AudioTrack is NULL!");
            }
            else {
                mLog.logD("Start", "AudioTrack.play()");
                m_AudioTrack.play();
                result = true;
            }
        }
        catch (IllegalStateException e) {
            mLog.logE("Start", "Exception calling AudioTrack.play(): {0}", e);
            // ignore
        }
        finally {
            m_Lock.unlock();
        }

        return result;
    }

    /**
     * Returns 0 without writing unless the track is in PLAYSTATE_PLAYING, so Start must come
     * before Write; otherwise it returns AudioTrack.write's result, which can be fewer than
     * nNumberOfBytes or a negative error code.
     */
    public int Write(byte[] byteBuffer, int nNumberOfBytes) {
        int nNumberOfWrittenBytes = 0;
        try {
            m_Lock.lock();

            if (m_AudioTrack == null) {
                mLog.logE("Write", "AudioTrack is NULL!");
            }
            else {
                int nPlayState = m_AudioTrack.getPlayState();
                if (nPlayState != AudioTrack.PLAYSTATE_PLAYING) {
                    mLog.logE("Write", "AudioTrack is not playing!");
                }
                else {
                    nNumberOfWrittenBytes = m_AudioTrack.write(byteBuffer, 0, nNumberOfBytes);
                }
            }
        }
        catch (IllegalStateException e) {
            mLog.logE("Write", "Exception calling AudioTrack.write(): {0}", e);
            // ignore
        }
        finally {
            m_Lock.unlock();
        }

        return nNumberOfWrittenBytes;
    }

    /**
     * The head position counts frames, not bytes; for mono 16-bit one frame is 2 bytes, so after
     * 3200 bytes are written the position can reach at most 1600. Returns 0 when there is no track
     * or it is not playing.
     */
    public int GetPlayPosition() {
        int nPosition = 0;
        try {
            m_Lock.lock();

            if (m_AudioTrack == null) {
                mLog.logE("GetPlayPosition", "AudioTrack is NULL!");
            } else {
                int nPlayState = m_AudioTrack.getPlayState();
                if (nPlayState != AudioTrack.PLAYSTATE_PLAYING) {
                    mLog.logE("GetPlayPosition", "AudioTrack is not playing!");
                } else {
                    nPosition = m_AudioTrack.getPlaybackHeadPosition();
                }
            }
        }
        catch (IllegalStateException e) {
            mLog.logE("GetPlayPosition", "Exception calling AudioTrack.getPlaybackHeadPosition(): {0}", e);
            // ignore
        }
        finally {
            m_Lock.unlock();
        }

        return nPosition;
    }

    /**
     * stop is called only while playing, but flush runs on any non-null track and discards queued
     * data, so the result is true for any existing track even if it was not playing.
     */
    public boolean Stop() {
        boolean result = false;

        try {
            m_Lock.lock();

            if (m_AudioTrack == null) {
                mLog.logE("Stop", "AudioTrack is NULL!");
            }
            else {

                int nPlayState = m_AudioTrack.getPlayState();
                if (nPlayState != AudioTrack.PLAYSTATE_PLAYING) {
                    mLog.logE("Stop", "AudioTrack is not playing!");
                }
                else {
                    mLog.logD("Stop", "AudioTrack.stop()");
                    m_AudioTrack.stop();
                }

                mLog.logD("Stop", "AudioTrack.flush()");
                m_AudioTrack.flush();

                result = true;
            }
        }
        catch (IllegalStateException e) {
            mLog.logE("Stop", "Exception calling AudioTrack.stop(): {0}", e);
            // ignore
        }
        finally {
            m_Lock.unlock();
        }

        return result;
    }
}
