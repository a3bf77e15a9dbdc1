package com.jaltatia.clientservices.media;

import android.os.Build;

/**
 * Platform checks for the audio effects.
 */
/* package */ class WebRtcAudioUtils {

    private WebRtcAudioUtils() {
    }

    /**
     * @return true when the platform has the AutomaticGainControl, AcousticEchoCanceler and
     *         NoiseSuppressor effects, which came with Jelly Bean.
     */
    static boolean runningOnJellyBeanOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
