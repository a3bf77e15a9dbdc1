/*
 * Wraps one Android AudioRecord capturing mono 16-bit PCM, with each access made under a single
 * ReentrantLock in the same way as AudioPlayProxy. Initialize releases any earlier recorder and
 * builds a new one, Start begins recording, Read copies captured bytes into a ByteBuffer, and Stop
 * and Uninitialize end and release it. When Read finds the recorder not recording, it sleeps to
 * pace calls to about one per 10 ms and, after 100 such reads in a row, calls startRecording
 * again. Failures are logged and surface as false, zero or -1.
 */
package com.jaltatia.clientservices.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Build;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * (Internal) Proxy class for Android audio record device.
 *
 * The goal of this class is to represent and initialize an AudioRecord class object needed for audio recording.
 */
class AudioRecordProxy
{

    private static final Logger mLog = Logger.getInstance(AudioRecordProxy.class);

    private final ReentrantLock m_Lock;

    private AudioRecord m_AudioRecord;

    /**
     * Number of consecutive non-recording reads before a restart attempt; at one tick per 10 ms
     * that is about one second.
     */
    private final int m_RestartCount = 100;
    private int m_RestartCounter = 0;
    /**
     * Elapsed-realtime deadline in milliseconds for the next paced read while not recording.
     */
    private long m_TickTime = 0;


    public AudioRecordProxy() {
        m_AudioRecord = null;

        m_Lock = new ReentrantLock();

        mLog.logD("AudioRecordProxy", "");
    }

    private void CounterReset()
    {
        // Called after a successful start or a read in the recording state; it restores the full
        // 100-read budget and sets the next deadline 10 ms from now.
        m_RestartCounter = m_RestartCount;
        m_TickTime = SystemClock.elapsedRealtime() + 10;
    }

    // Paces reads while not recording and restarts recording once the counter runs out
    private void CounterTick()
    {
        // Sleeps only for the time left until the deadline, then moves the deadline forward by a
        // fixed 10 ms; for example deadline 1000 and now 994 sleeps 6 ms and the next deadline
        // becomes 1010, while a call arriving after the deadline does not sleep at all.
        long nowTickTime = SystemClock.elapsedRealtime();
        if (nowTickTime < m_TickTime) {
            try {
                Thread.sleep(m_TickTime - nowTickTime);
            } catch (InterruptedException e) {
                // ignore
            }
        }
        m_TickTime = m_TickTime + 10;

        m_RestartCounter -= 1;
        // On the 100th consecutive tick since the last reset the recorder is restarted, with
        // m_Lock still held by Read; an IllegalStateException from startRecording propagates to
        // Read's catch.
        if (m_RestartCounter <= 0) {
            m_AudioRecord.startRecording();
            CounterReset();
        }
    }

    public boolean IsInitialized() {
        boolean bResult = false;

        m_Lock.lock();

        bResult = (m_AudioRecord != null && m_AudioRecord.getState() == AudioRecord.STATE_INITIALIZED);

        m_Lock.unlock();

        return bResult;
    }

    /**
     * nDevice is passed as the AudioRecord audio source; a recorder that is not in
     * STATE_INITIALIZED is released at once, leaving the field null and the result false.
     */
    public boolean Initialize(int nDevice, int nSampleRate, int nBufferSize)
    {
        boolean result = false;
        int nAudioRecordState;

        Uninitialize();

        try
        {
            m_Lock.lock();

            // Create AudioRecord object, mono 16 bit
            mLog.logD("Initialize", "Creating new AudioRecord object device: {0} {1} Hz, mono 16bit, {2} bytes/buffer", nDevice, nSampleRate, nBufferSize);
            m_AudioRecord = new AudioRecord(nDevice,
                                            nSampleRate,
                                            AudioFormat.CHANNEL_IN_MONO,
                                            AudioFormat.ENCODING_PCM_16BIT,
                                            nBufferSize);
            if (m_AudioRecord != null) {
                nAudioRecordState = m_AudioRecord.getState();
                if (nAudioRecordState == AudioRecord.STATE_INITIALIZED) {
                    mLog.logD("Initialize", "GME sample rate: {0}, AudioRecord sample rate: {1}", nSampleRate, m_AudioRecord.getSampleRate());
                    result = true;
                } else {
                    m_AudioRecord.release();
                    m_AudioRecord = null;
                    mLog.logE("Initialize", "not initialized (state:{0}) {1} Hz", nAudioRecordState, nSampleRate);
                }
            }
        }
        catch (IllegalStateException e) {
            mLog.logE("Initialize", "Exception creating AudioRecord: {0}", e);
            // ignore
        }
        finally {
            m_Lock.unlock();
        }

        return result;
    }

    public boolean Uninitialize() {
        boolean result = false;

        Stop();

        try {
            m_Lock.lock();

            if (m_AudioRecord != null) {
                mLog.logD("Uninitialize", "Releasing AudioRecord object");
                m_AudioRecord.release();
                m_AudioRecord = null;
                result = true;
            }
            else {
                mLog.logE("Uninitialize", "AudioRecord is not initialized");
            }
        }
        catch (IllegalStateException e) {
            mLog.logE("Uninitialize", "Exception destroying AudioRecord: {0}", e);
            // ignore
        }
        finally {
            m_Lock.unlock();
        }

        return result;
    }

    public int GetSessionId()
    {
        int sessionId = -1;
        // Below API 16 this returns -1 without touching the recorder; with no recorder, the call
        // on null throws and the catch also returns -1.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
        {
            try {
                m_Lock.lock();
                sessionId = m_AudioRecord.getAudioSessionId();
            }
            catch (Exception e) {
                mLog.logE("GetSessionId", "Exception: {0}", e);
            } finally {
                m_Lock.unlock();
            }
        }

        return sessionId;
    }

    public boolean Start() {
        boolean result = false;

        try {
            m_Lock.lock();

            if (m_AudioRecord == null) {
                mLog.logE("Start", "AudioRecord is NULL!");
            }
            else {
                mLog.logD("Start", "AudioRecord.startRecording()");
                m_AudioRecord.startRecording();
                // Arms the restart counter so that a later drop out of the recording state gets
                // the full 100-read budget before a restart.
                CounterReset();
                result = true;
            }
        }
        catch (IllegalStateException e) {
            mLog.logE("Start", "Exception calling AudioRecord.startRecording(): {0}", e);
            // ignore
        }
        finally {
            m_Lock.unlock();
        }

        return result;
    }

    public int Read(ByteBuffer buffer, int nNumberOfBytes) {
        int nNumberOfReadBytes = 0;
        // Resets the buffer position to zero before each read. The count comes from
        // AudioRecord.read and can be negative on error; when not recording, 0 is returned after
        // the CounterTick pause, so a polling caller is slowed rather than spinning.
        buffer.rewind();
        try {
            m_Lock.lock();

            if (m_AudioRecord == null) {
                mLog.logE("Read", "AudioRecord is NULL!");
            }
            else {
                int nRecordState = m_AudioRecord.getRecordingState();
                if (nRecordState == AudioRecord.RECORDSTATE_RECORDING) {
                    nNumberOfReadBytes = m_AudioRecord.read(buffer, nNumberOfBytes);
                    CounterReset();
                }
                else {
                    CounterTick();
                }
            }
        }
        catch (IllegalStateException e) {
            mLog.logE("Read", "Exception calling AudioRecord.read(): {0}", e);
            // ignore
        }
        finally {
            m_Lock.unlock();
        }

        return nNumberOfReadBytes;
    }

    public boolean Stop() {
        boolean result = false;

        try {
            m_Lock.lock();

            if (m_AudioRecord == null) {
                mLog.logE("Stop", "AudioRecord is NULL!");
            }
            else 
            {
                int nRecordState = m_AudioRecord.getRecordingState();
                if (nRecordState != AudioRecord.RECORDSTATE_RECORDING) {
                    mLog.logE("Stop", "AudioRecord is not recording!");
                }
                else {
                    mLog.logD("Stop", "AudioRecord.stop()");
                    m_AudioRecord.stop();
                }
            }

            // Set whether or not a recorder exists, so Stop returns true for an empty proxy and
            // false only if an IllegalStateException is thrown.
            result = true;
        }
        catch (IllegalStateException e) {
            mLog.logE("Stop", "Exception calling AudioRecord.stop(): {0}", e);
            // ignore
        }
        finally {
            m_Lock.unlock();
        }

        return result;
    }
}
