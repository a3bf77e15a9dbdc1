package com.jaltatia.clientservices.media;

import android.os.Build;

import java.util.Arrays;

/**
 * Internal class used to implement software audio effects.  Includes AGC, EC and NS Media
 * Engine software features.
 */
/* package */ class AudioEffectSoftware {

    /** The logging framework used to print messages to a log file. */
    private static final Logger mLog =
            Logger.getInstance(AudioEffectSoftware.class);
    
    /**
     * These strings are compared exactly against Build.MODEL and Build.PRODUCT. The static getters
     * below return the same literals, so a change here must be repeated there.
     */
    private static final String sZebraTC55Name  = "TC55";
    private static final String sZebraMC4Name  = "MC40N0";
    
    // Blacklist of models that can not use acoustic echo canceler
    private static final String[] BLACKLISTED_EC_MODELS = new String[] {
        sZebraTC55Name,
        sZebraMC4Name
    };
    // Blacklist of models that can not use automatic gain control
    private static final String[] BLACKLISTED_AGC_MODELS = new String[] {
        sZebraTC55Name,
        sZebraMC4Name
    };
    // Blacklist of models that can not use noise suppressor
    private static final String[] BLACKLISTED_NS_MODELS = new String[] {
        sZebraTC55Name,
        sZebraMC4Name
    };

    /**
     * shutdown() sets this back to 0. Nothing in this class writes any other value.
     */
    private long mNativeStorage = 0;
    
    /**
     * Null means not yet computed. Each flag is filled on first query and kept for the life of the
     * object. The checks are not synchronized, so concurrent first calls may both evaluate; they
     * reach the same value.
     */
    private Boolean isBlackListedForNS = null;
    private Boolean isBlackListedForAGC = null;
    private Boolean isBlackListedForEC = null;
    
    /**
     * Constructor.
     */
    AudioEffectSoftware(long nativeMediaEngine) {
        mLog.logD("AudioEffectSoftware", "");
        // This must run before any other native method. shutdown() closes the native side again.
        nativeInit(nativeMediaEngine);
    }


    /**
     * shutdown must be called so that this object can be cleanly removed from the native layer.
     */
    public void shutdown() {
        mLog.logD("shutdown", "");
        nativeClose();
        mNativeStorage = 0;
    }
    
    public static String getZebraTC55Name() {
        return "TC55";
    }
    
    public static String getZebraMC4Name() {
        return "MC40N0";
    }


    // ============================================================================
    // Automatic gain control (AGC)
    // ============================================================================


    /**
     * Configure the automatic gain correction mode.  Blacklisted devices are always
     * set to OFF.
     *
     * @param mode the new AGC mode to use.
     * @return true if operation succeeded, false otherwise.
     *
     * @see #getAutomaticGainControlMode()
     */
    public boolean setAutomaticGainControlMode(AutomaticGainControlMode mode) {
        
        // On a blacklisted device the caller's mode is replaced with OFF. OFF is still sent to the
        // native layer, so any earlier setting is switched off.
        boolean blacklist = isBlackListedForAutomaticGainControl();
        if (blacklist) {
            mode = AutomaticGainControlMode.OFF;
        }
        
        // A null mode throws NullPointerException here, unless the device is blacklisted and the
        // mode has already been replaced.
        mLog.logD("setAutomaticGainControlMode", "calling nativeSetAutomaticGainControlMode({0})", mode.name());
        int iResult = nativeSetAutomaticGainControlMode(mode.intValue());

        if (iResult == 0) {
            mLog.logI("setAutomaticGainControlMode", ": {0}", mode);
        } else {
            mLog.logE("setAutomaticGainControlMode", ": nativeSetAutomaticGainControlMode({0}) = {1}", mode.name(), iResult);
        }
        // Returns false on a blacklisted device even when the native call succeeds. For example,
        // requesting any mode on a listed model sends OFF, the native call returns 0, and this
        // method returns false.
        return ((iResult == 0) && !blacklist);
    }


    /**
     * Get the current automatic gain correction mode.
     *
     * @return the current automatic gain correction mode, or null if an error occurs.
     *
     * @see #setAutomaticGainControlMode(AutomaticGainControlMode)
     */
    public AutomaticGainControlMode getAutomaticGainControlMode() {
        
        AutomaticGainControlMode mode = null;
        // One-element out-parameter that the native call fills at index 0. It is only read when
        // the call returns 0.
        int mode_int[] = new int[1];
        mLog.logD("getAutomaticGainControlMode", "calling nativeGetAutomaticGainControlMode");
        int iResult = nativeGetAutomaticGainControlMode(mode_int);

        if (iResult == 0) {
            mode = AutomaticGainControlMode.fromInt(mode_int[0]);
            mLog.logI("getAutomaticGainControlMode", "= {0}", mode);
        } else {
            mLog.logE("getAutomaticGainControlMode", "nativeGetAutomaticGainControlMode = {0}", iResult);
        }
        return mode;
    }


    /**
     * Configure the automatic gain correction settings.
     *
     * @param config the new AGC configuration.
     * @return true if operation succeeded, false otherwise.
     *
     * @see #getAutomaticGainControlConfiguration()
     */
    public boolean setAutomaticGainControlConfiguration(
            AutomaticGainControlConfiguration config) {
        
        // A null config throws NullPointerException before any native call. The values are passed
        // through without range checks.
        boolean limiterEnable = config.isLimiterEnabled();
        int targetLeveldBOv = config.getTargetLeveldBOv();
        int digitalCompressionGaindB = config.getDigitalCompressionGaindB();
        
        mLog.logD("setAutomaticGainControlConfiguration", "calling nativeSetAutomaticGainControlConfiguration");
        int iResult = nativeSetAutomaticGainControlConfiguration(
                limiterEnable,
                targetLeveldBOv,
                digitalCompressionGaindB
                );

        if (iResult == 0) {
            mLog.logI("setAutomaticGainControlConfiguration",
                "limiterEnable: {0} targetLevel: {1} compressionGain: {2})",
                limiterEnable, targetLeveldBOv, digitalCompressionGaindB);
        } else {
            mLog.logE("setAutomaticGainControlConfiguration",
                "limiterEnable: {0} targetLevel: {1} compressionGain: {2}, nativeSetAutomaticGainControlConfiguration = {3}",
                limiterEnable, targetLeveldBOv, digitalCompressionGaindB, iResult);
        }
        // Success means only that the native call returned 0; nothing is read back to confirm the
        // values.
        return iResult == 0;
    }


    /**
     * Get the current automatic gain correction configuration.
     *
     * @return the current automatic gain correction configuration, or null if an error occurs.
     *
     * @see #setAutomaticGainControlConfiguration(AutomaticGainControlConfiguration)
     */
    public AutomaticGainControlConfiguration getAutomaticGainControlConfiguration() {
        
        AutomaticGainControlConfiguration config = null;
        // Single-element out-parameters filled by the native call. They are read only on a 0
        // result.
        boolean bLimiter[] = new boolean[1];
        int iTarget[] = new int[1];
        int iGain[] = new int[1];
        mLog.logD("getAutomaticGainControlConfiguration", "calling nativeGetAutomaticGainControlConfiguration");
        int iResult = nativeGetAutomaticGainControlConfiguration(
                bLimiter, iTarget, iGain);

        if (iResult == 0) {
            boolean limiterEnable = bLimiter[0];
            int targetLeveldBOv = iTarget[0];
            int digitalCompressionGaindB = iGain[0];
            
            // The object is built only on success, so null signals any native error.
            config = new AutomaticGainControlConfiguration(limiterEnable,
                    targetLeveldBOv, digitalCompressionGaindB);
            mLog.logI("getAutomaticGainControlConfiguration",
                    "= limiterEnable: {0}, targetLevel: {1}, compressionGain: {2}",
                    limiterEnable, targetLeveldBOv, digitalCompressionGaindB);
        } else {
            mLog.logE("getAutomaticGainControlConfiguration", "nativeGetAutomaticGainControlConfiguration = {0}", iResult);
        }
        return config;
    }


    // ============================================================================
    // Echo cancellation (EC)
    // ============================================================================


    /**
     * Configure the echo cancellation mode.  Blacklisted devices are always set to OFF.
     *
     * @param mode the new EC mode to use.
     * @return true if operation succeeded, false otherwise.
     *
     * @see #getEchoCancellationMode()
     */
    public boolean setEchoCancellationMode(EchoCancellationMode mode) {
        
        // On a blacklisted device the caller's mode is replaced with OFF, which is still sent to
        // the native layer. The method then returns false even if that call succeeds.
        boolean blacklist = isBlackListedForEchoCancellation();
        if (blacklist) {
            mode = EchoCancellationMode.OFF;
        }
        
        mLog.logD("setEchoCancellationMode", "calling nativeSetEchoCancellationMode({0})", mode.name());
        int iResult = nativeSetEchoCancellationMode(mode.intValue());

        if (iResult == 0) {
            mLog.logI("setEchoCancellationMode", ": {0}", mode);
        } else {
            mLog.logE("setEchoCancellationMode", ": nativeSetEchoCancellationMode({0}) = {1}", mode.name(), iResult);
        }
        return ((iResult == 0) && !blacklist);
    }


    /**
     * Get the current echo cancellation mode.
     *
     * @return the current echo cancellation mode, or null if an error occurs.
     *
     * @see #setEchoCancellationMode(EchoCancellationMode)
     */
    public EchoCancellationMode getEchoCancellationMode() {
        
        EchoCancellationMode mode = null;
        int mode_int[] = new int[1];
        mLog.logD("getEchoCancellationMode", "calling nativeGetEchoCancellationMode");
        int iResult = nativeGetEchoCancellationMode(mode_int);

        if (iResult == 0) {
            mode = EchoCancellationMode.fromInt(mode_int[0]);
            mLog.logI("getEchoCancellationMode", "= {0}", mode);
        } else {
            mLog.logE("getEchoCancellationMode", "nativeGetEchoCancellationMode = {0}", iResult);
        }
        return mode;
    }


    /**
     * Configure the echo cancellation mobile mode.
     *
     * @param mode the new EC mobile mode to use.
     * @return true if operation succeeded, false otherwise.
     * 
     * @see #getEchoCancellationMobileMode()
     */
    public boolean setEchoCancellationMobileMode(EchoCancellationMobileMode mode) {
        
        // There is no blacklist for the mobile mode; the requested value is sent unchanged. A null
        // mode throws NullPointerException here.
        mLog.logD("setEchoCancellationMobileMode", "calling nativeSetEchoCancellationMobileMode({0})", mode.name());
        int iResult = nativeSetEchoCancellationMobileMode(mode.intValue());

        if (iResult == 0) {
            mLog.logI("setEchoCancellationMobileMode", ": {0}", mode);
        } else {
            mLog.logE("setEchoCancellationMobileMode", ": nativeSetEchoCancellationMobileMode({0}) = {1}", mode.name(), iResult);
        }
        return iResult == 0;
    }


    /**
     * Get the current echo cancellation mode for mobile devices.
     *
     * @return the current echo cancellation mobile mode, or null if an error occurs.
     * 
     * @see #setEchoCancellationMobileMode(EchoCancellationMobileMode)
     */
    public EchoCancellationMobileMode getEchoCancellationMobileMode() {
        
        EchoCancellationMobileMode mode = null;
        int mode_int[] = new int[1];
        mLog.logD("getEchoCancellationMobileMode", "calling nativeGetEchoCancellationMobileMode");
        int iResult = nativeGetEchoCancellationMobileMode(mode_int);

        if (iResult == 0) {
            mode = EchoCancellationMobileMode.fromInt(mode_int[0]);
            mLog.logI("getEchoCancellationMobileMode", "= {0}", mode);
        } else {
            mLog.logE("getEchoCancellationMobileMode", "nativeGetEchoCancellationMobileMode = {0}", iResult);
        }
        return mode;
    }


    // ============================================================================
    // Noise suppression (NS)
    // ============================================================================


    /**
     * Configure the noise suppression mode.  Blacklisted devices are always set to OFF.
     *
     * @param mode the new noise suppression mode to use.
     * @return true if operation succeeded, false otherwise.
     *
     * @see #getNoiseSuppressionMode()
     */
    public boolean setNoiseSuppressionMode(NoiseSuppressionMode mode) {
        
        // On a blacklisted device the caller's mode is replaced with OFF, which is still sent to
        // the native layer. The method then returns false even if that call succeeds.
        boolean blacklist = isBlackListedForNoiseSuppression();
        if (blacklist) {
            mode = NoiseSuppressionMode.OFF;
        }
        
        mLog.logD("setNoiseSuppressionMode", "calling nativeSetNoiseSuppressionMode({0})", mode.name());
        int iResult = nativeSetNoiseSuppressionMode(mode.intValue());

        if (iResult == 0) {
            mLog.logI("setNoiseSuppressionMode", ": {0}", mode);
        } else {
            mLog.logE("setNoiseSuppressionMode", ": nativeSetNoiseSuppressionMode({0}) = {1}", mode.name(), iResult);
        }
        return ((iResult == 0) && !blacklist);
    }


    /**
     * Get the current noise suppression mode.
     *
     * @return the current noise suppression mode, or null if an error occurs.
     *
     * @see #setNoiseSuppressionMode(NoiseSuppressionMode)
     */
    public NoiseSuppressionMode getNoiseSuppressionMode() {
        
        NoiseSuppressionMode mode = null;
        int mode_int[] = new int[1];
        mLog.logD("getNoiseSuppressionMode", "calling nativeGetNoiseSuppressionMode");
        int iResult = nativeGetNoiseSuppressionMode(mode_int);

        if (iResult == 0) {
            mode = NoiseSuppressionMode.fromInt(mode_int[0]);
            mLog.logI("getNoiseSuppressionMode", "= {0}", mode);
        } else {
            mLog.logE("getNoiseSuppressionMode", "nativeGetNoiseSuppressionMode = {0}", iResult);
        }
        return mode;
    }
    
    public boolean isBlackListedForEchoCancellation() {
        if (null == isBlackListedForEC) {
            // The model is checked first, then the product name, then the MediaServicesInstance
            // platform check. Any match blacklists the device. The log line is therefore written
            // once per object.
            if (Arrays.asList(BLACKLISTED_EC_MODELS).contains(Build.MODEL)) {
                mLog.logI("isBlackListedForEchoCancellation", "{0} is blacklisted for Software Echo Cancellation!", Build.MODEL);
                isBlackListedForEC = new Boolean(true);
            } else if (Arrays.asList(BLACKLISTED_EC_MODELS).contains(Build.PRODUCT)) {
                mLog.logI("isBlackListedForEchoCancellation", "{0} is blacklisted for Software Echo Cancellation!", Build.PRODUCT);
                isBlackListedForEC = new Boolean(true);
            } else if (MediaServicesInstance.IsVantagePlatform()) {
                mLog.logI("isBlackListedForEchoCancellation", "{0} {1} is blacklisted for Software Echo Cancellation!", Build.MODEL, Build.PRODUCT);
                isBlackListedForEC = new Boolean(true);
            } else {
                mLog.logI("isBlackListedForEchoCancellation", "{0} {1} can use Software Echo Cancellation.", Build.MODEL, Build.PRODUCT);
                isBlackListedForEC = new Boolean(false);
            }
        }
        
        // Every branch above assigns a value, so unboxing here never sees null.
        return isBlackListedForEC;
    }
    
    public boolean isBlackListedForAutomaticGainControl() {
        if (null == isBlackListedForAGC) {
            if (Arrays.asList(BLACKLISTED_AGC_MODELS).contains(Build.MODEL)) {
                mLog.logI("isBlackListedForAutomaticGainControl", "{0} is blacklisted for Software Automatic Gain Control!", Build.MODEL);
                isBlackListedForAGC = new Boolean(true);
            } else if (Arrays.asList(BLACKLISTED_AGC_MODELS).contains(Build.PRODUCT)) {
                mLog.logI("isBlackListedForAutomaticGainControl", "{0} is blacklisted for Software Automatic Gain Control!", Build.PRODUCT);
                isBlackListedForAGC = new Boolean(true);
            } else if (MediaServicesInstance.IsVantagePlatform()) {
                mLog.logI("isBlackListedForAutomaticGainControl", "{0} {1} is blacklisted for Software Automatic Gain Control!", Build.MODEL, Build.PRODUCT);
                isBlackListedForAGC = new Boolean(true);
            } else {
                mLog.logI("isBlackListedForAutomaticGainControl", "{0} {1} can use Software Automatic Gain Control.", Build.MODEL, Build.PRODUCT);
                isBlackListedForAGC = new Boolean(false);
            }
        }
        
        // Every branch above assigns a value, so unboxing here never sees null.
        return isBlackListedForAGC;
    }
    
    public boolean isBlackListedForNoiseSuppression() {
        if (null == isBlackListedForNS) {
            if (Arrays.asList(BLACKLISTED_NS_MODELS).contains(Build.MODEL)) {
                mLog.logI("isBlackListedForNoiseSuppression", "{0} is blacklisted for Software Noise Suppression!", Build.MODEL);
                isBlackListedForNS = new Boolean(true);
            } else if (Arrays.asList(BLACKLISTED_NS_MODELS).contains(Build.PRODUCT)) {
                mLog.logI("isBlackListedForNoiseSuppression", "{0} is blacklisted for Software Noise Suppression!", Build.PRODUCT);
                isBlackListedForNS = new Boolean(true);
            } else if (MediaServicesInstance.IsVantagePlatform()) {
                mLog.logI("isBlackListedForNoiseSuppression", "{0} {1} is blacklisted for Software Noise Suppression!", Build.MODEL, Build.PRODUCT);
                isBlackListedForNS = new Boolean(true);
            } else {
                mLog.logI("isBlackListedForNoiseSuppression", "{0} {1} can use Software Noise Suppression.", Build.MODEL, Build.PRODUCT);
                isBlackListedForNS = new Boolean(false);
            }
        }
        
        // Every branch above assigns a value, so unboxing here never sees null.
        return isBlackListedForNS;
    }

    //======================== native function prototypes ========================//

    private native void nativeInit(long nativeMediaEngine);
    private native void nativeClose();
    
    private native int nativeSetAutomaticGainControlMode(int mode);
    private native int nativeGetAutomaticGainControlMode(int[] mode);
    private native int nativeSetAutomaticGainControlConfiguration(
                        boolean limiterEnable,
                        int targetLeveldBOv,
                        int digitalCompressionGaindB);
    private native int nativeGetAutomaticGainControlConfiguration(
                        boolean[] limiterEnable,
                        int[] targetLeveldBOv,
                        int[] digitalCompressionGaindB);
    private native int nativeSetEchoCancellationMode(int mode);
    private native int nativeGetEchoCancellationMode(int[] mode);
    private native int nativeSetEchoCancellationMobileMode(int mode);
    private native int nativeGetEchoCancellationMobileMode(int[] mode);
    private native int nativeSetNoiseSuppressionMode(int mode);
    private native int nativeGetNoiseSuppressionMode(int[] mode);
    private native int nativeSetAcousticProfileMode(int mode);
    private native int nativeGetAcousticProfileMode(int[] mode);
}
