package com.jaltatia.clientservices.media;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

/**
 * Internal class used to implement hardware audio effects.  Implements Gain Control,
 * Echo Cancellation and Noise Suppression for applicable devices.
 */
/* package */ class AudioEffectNative {

    /** The logging framework used to print messages to a log file. */
    private static final Logger mLog =
            Logger.getInstance(AudioEffectNative.class);

    /**
     * -1 means no session; every start method returns false without creating anything while it
     * holds this value.
     */
    private int mSessionId = -1;

    private AcousticEchoCanceler mEchoCanceller = null;
    private AutomaticGainControl mAutomaticGainControl = null;
    private NoiseSuppressor mNoiseSuppressor = null;

    /**
     * Constructor
     */
    /* package */ AudioEffectNative() {
        mLog.logD("AudioEffectNative", "startup");
    }


    /**
     * Shutdown the Audio Effect Engine: clears the Session ID and stops all audio effects.
     */
    public void shutdown() {
        mLog.logD("shutdown", "");
        // With the session cleared first, later start calls return false until setAudioSessionId
        // supplies a new ID.
        mSessionId = -1;
        stop();
    }


    /**
     * Set the audio Session ID to be used for the audio effects.  If the Session ID
     * changes, all audio effects are stopped.
     * @param sessionId the audio Session ID, or -1 for none
     */
    public void setAudioSessionId(int sessionId) {
        mLog.logD("setAudioSessionId", ": {0}", sessionId);

        // Effects are created against the session ID current at the time, so a new ID stops them
        // and the next start call creates them for the new session. Passing the ID already set
        // leaves running effects untouched.
        if (mSessionId != sessionId) {
            mSessionId = sessionId;
            stop();
        }
    }
    
    /**
     * Stop all audio effects.
     */
    public void stop()
    {
        mLog.logD("stop", "");
        // Each stop is independent, so the order has no effect. Stopping an effect that was never
        // started does nothing and returns false.
        stopAutomaticGainControl();
        stopNoiseSuppression();
        stopEchoCancellation();
    }

    /*
     * This function returns true if the platform version supports
     * the AGC/EC/NS hardware audio effects
     */
    public boolean deviceSupportsAudioEffects() {
        // The AutomaticGainControl, AcousticEchoCanceler and NoiseSuppressor classes only exist
        // from Jelly Bean, so every has and start method is gated on this check.
        return WebRtcAudioUtils.runningOnJellyBeanOrHigher();
    }

    public boolean hasAutomaticGainControl() {
        // This is not synchronized and logs on every call, including each call to
        // startAutomaticGainControl.
        boolean bResult = (deviceSupportsAudioEffects() && WebRtcAudioEffects.canUseAutomaticGainControl());
        mLog.logI("hasAutomaticGainControl", "= {0}", bResult);
        return bResult;
    }

    /**
     * Enable the AGC hardware audio effect.
     * @return true if the AGC was successfully initialized, false
     *         if it was not.
     */
    public synchronized boolean startAutomaticGainControl() {
        boolean result = false;
        // When the effect is unsupported or no session is set, nothing is created and false is
        // returned.
        if (hasAutomaticGainControl() && (mSessionId != -1)) {
            // An existing object is reused, so a repeated start only enables it again.
            if (mAutomaticGainControl == null) {
                try {
                    mLog.logD("startAutomaticGainControl", "creating native object");
                    // create can return null as well as throw; both cases reach the "hardware
                    // unavailable" branch below.
                    mAutomaticGainControl = AutomaticGainControl.create(mSessionId);
                }
                catch (Exception e) {
                    mLog.logE("startAutomaticGainControl", "creating native object exception {0}", e);
                    mAutomaticGainControl = null;
                }
            }

            if (mAutomaticGainControl != null) {
                mLog.logI("startAutomaticGainControl", "");
                int iResult = mAutomaticGainControl.setEnabled(true);
                if (iResult == AudioEffect.SUCCESS) {
                    result = true;
                }
                else {
                    mLog.logE("startAutomaticGainControl", "hardware failure code: {0}", iResult);
                }
            }
            else {
                mLog.logE("startAutomaticGainControl", "hardware unavailable");
            }
            
            // On any failure the effect is stopped and its reference dropped, so the next start
            // attempts creation again.
            if (!result) {
                stopAutomaticGainControl();
            }
        }
        
        return result;
    }

    /**
     * Disable the AGC hardware audio effect.
     * @return true if the AGC was successfully disabled, false
     *         otherwise.
     */
    public synchronized boolean stopAutomaticGainControl() {
        boolean result = false;
        
        // Returns false when no effect object exists.
        if (mAutomaticGainControl != null) {
            mLog.logI("stopAutomaticGainControl", "");

            int iResult = mAutomaticGainControl.setEnabled(false);
            if (iResult == AudioEffect.SUCCESS) {
                mAutomaticGainControl.release();
                result = true;
            }
            else {
                mLog.logE("stopAutomaticGainControl", "hardware failure code: {0}", iResult);
            }

            // The reference is dropped whether or not disabling succeeded, so the next start
            // always creates a new object.
            mAutomaticGainControl = null;
        }
        
        return result;
    }

    public boolean hasEchoCancellation() {
        boolean bResult = (deviceSupportsAudioEffects() && WebRtcAudioEffects.canUseAcousticEchoCanceler());
        mLog.logI("hasEchoCancellation", "= {0}", bResult);
        return bResult;
    }

    /**
     * Enable the Echo Cancellation hardware audio effect.
     * @return true if the Echo Cancellation was successfully
     *         initialized, false if it was not.
     */
    public synchronized boolean startEchoCancellation() {
        boolean result = false;
        // Same sequence as startAutomaticGainControl: check support and session, reuse or create,
        // enable, and stop on failure.
        if (hasEchoCancellation() && (mSessionId != -1)) {
            if (mEchoCanceller == null) {
                try {
                    mLog.logD("startEchoCancellation", "creating native object");
                    mEchoCanceller = AcousticEchoCanceler.create(mSessionId);
                }
                catch (Exception e) {
                    mLog.logE("startEchoCancellation", "creating native object exception {0}", e);
                    mEchoCanceller = null;
                }
            }
            
            if (mEchoCanceller != null) {
                mLog.logI("startEchoCancellation", "");
                int iResult = mEchoCanceller.setEnabled(true);
                if (iResult == AudioEffect.SUCCESS) {
                    result = true;
                }
                else {
                    mLog.logE("startEchoCancellation", "hardware failure code: {0}", iResult);
                }
            }
            else {
                mLog.logE("startEchoCancellation", "hardware unavailable");
            }
            
            if (!result) {
                stopEchoCancellation();
            }
        }
        
        return result;
    }

    /**
     * Disable the Echo Cancellation hardware audio effect.
     * @return true if the Echo Cancellation was successfully
     *         disabled, false otherwise.
     */
    public synchronized boolean stopEchoCancellation() {
        boolean result = false;
        
        if (mEchoCanceller != null) {
            mLog.logI("stopEchoCancellation", "");

            int iResult = mEchoCanceller.setEnabled(false);
            if (iResult == AudioEffect.SUCCESS) {
                mEchoCanceller.release();
                result = true;
            }
            else {
                mLog.logE("stopEchoCancellation", "hardware failure code: {0}", iResult);
            }

            // The reference is dropped whether or not disabling succeeded.
            mEchoCanceller = null;
        }
        
        return result;
    }

    public boolean hasNoiseSuppression() {
        boolean bResult = (deviceSupportsAudioEffects() && WebRtcAudioEffects.canUseNoiseSuppressor());
        mLog.logI("hasNoiseSuppression", "= {0}", bResult);
        return bResult;
    }

    /**
     * Enable the Noise Suppressor hardware audio effect.
     * @return true if the Noise Suppressor was successfully
     *         initialized, false if it was not.
     */
    public synchronized boolean startNoiseSuppression() {
        boolean result = false;
        // Same sequence as startAutomaticGainControl, applied to the noise suppressor.
        if (hasNoiseSuppression() && (mSessionId != -1)) {
            if (mNoiseSuppressor == null) {
                try {
                    mLog.logD("startNoiseSuppression", "creating native object");
                    mNoiseSuppressor = NoiseSuppressor.create(mSessionId);
                }
                catch (Exception e) {
                    mLog.logE("startNoiseSuppression", "creating native object exception {0}", e);
                    mNoiseSuppressor = null;
                }
            }
            
            if (mNoiseSuppressor != null) {
                mLog.logI("startNoiseSuppression", "");
                int iResult = mNoiseSuppressor.setEnabled(true);
                if (iResult == AudioEffect.SUCCESS) {
                    result = true;
                }
                else {
                    mLog.logE("startNoiseSuppression", "hardware failure code: {0}", iResult);
                }
            }
            else {
                mLog.logE("startNoiseSuppression", "hardware unavailable");
            }
            
            if (!result) {
                stopNoiseSuppression();
            }
        }  
        
        return result;
    }

    /**
     * Disable the Noise Suppressor hardware audio effect.
     * @return true if the Noise Suppressor was successfully
     *         disabled, false otherwise.
     */
    public synchronized boolean stopNoiseSuppression() {
        boolean result = false;
        
        if (mNoiseSuppressor != null) {
            mLog.logI("stopNoiseSuppression", "");

            int iResult = mNoiseSuppressor.setEnabled(false);
            if (iResult == AudioEffect.SUCCESS) {
                mNoiseSuppressor.release();
                result = true;
            }
            else {
                mLog.logE("stopNoiseSuppression", "hardware failure code: {0}", iResult);
            }

            // The reference is dropped whether or not disabling succeeded.
            mNoiseSuppressor = null;
        }
        
        return result;
    }
}
