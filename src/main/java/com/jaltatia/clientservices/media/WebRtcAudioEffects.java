package com.jaltatia.clientservices.media;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import java.util.Arrays;

/**
 * Tells whether the platform audio effects can be used: an effect can be used when the platform
 * offers it and the device model is not blacklisted for it.
 */
/* package */ class WebRtcAudioEffects {

    /**
     * Models whose platform effects must not be used, compared exactly against Build.MODEL. No
     * model is listed yet.
     */
    private static final String[] BLACKLISTED_AEC_MODELS = new String[] {};
    private static final String[] BLACKLISTED_AGC_MODELS = new String[] {};
    private static final String[] BLACKLISTED_NS_MODELS = new String[] {};

    private WebRtcAudioEffects() {
    }

    static boolean isAcousticEchoCancelerBlacklisted() {
        return Arrays.asList(BLACKLISTED_AEC_MODELS).contains(Build.MODEL);
    }

    static boolean isAutomaticGainControlBlacklisted() {
        return Arrays.asList(BLACKLISTED_AGC_MODELS).contains(Build.MODEL);
    }

    static boolean isNoiseSuppressorBlacklisted() {
        return Arrays.asList(BLACKLISTED_NS_MODELS).contains(Build.MODEL);
    }

    static boolean canUseAcousticEchoCanceler() {
        return AcousticEchoCanceler.isAvailable() && !isAcousticEchoCancelerBlacklisted();
    }

    static boolean canUseAutomaticGainControl() {
        return AutomaticGainControl.isAvailable() && !isAutomaticGainControlBlacklisted();
    }

    static boolean canUseNoiseSuppressor() {
        return NoiseSuppressor.isAvailable() && !isNoiseSuppressorBlacklisted();
    }
}
