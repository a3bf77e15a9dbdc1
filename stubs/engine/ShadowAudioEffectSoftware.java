// Stand-in for the engine's software audio effects (echo cancellation, noise suppression, gain control):
// keeps the mode, acoustic profile and gain control configuration each native setter was given, which the
// matching native getter reads back.
package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.jaltatia.clientservices.media.AudioEffectSoftware")
public class ShadowAudioEffectSoftware {
    /** The modes last set, as their int values; -1 until set. */
    public int mAutomaticGainControlMode = -1;
    public int mEchoCancellationMode = -1;
    public int mEchoCancellationMobileMode = -1;
    public int mNoiseSuppressionMode = -1;
    public int mAcousticProfileMode = -1;
    /** The gain control configuration last set: limiter, target level (dBOv), compression gain (dB); null until set. */
    private boolean mLimiterEnabled;
    private int[] mGainControlLevels;

    /** Reads a kept mode back into the caller's out-parameter: 0, or -1 while it was never set. */
    private static int readBack(int kept, int[] mode) {
        mode[0] = kept;
        return kept < 0 ? -1 : 0;
    }

    @Implementation
    protected int nativeSetAutomaticGainControlMode(int mode) {
        mAutomaticGainControlMode = mode;
        return 0;
    }

    @Implementation
    protected int nativeGetAutomaticGainControlMode(int[] mode) {
        return readBack(mAutomaticGainControlMode, mode);
    }

    @Implementation
    protected int nativeSetAutomaticGainControlConfiguration(boolean limiterEnable, int targetLeveldBOv,
            int digitalCompressionGaindB) {
        mLimiterEnabled = limiterEnable;
        mGainControlLevels = new int[] {targetLeveldBOv, digitalCompressionGaindB};
        return 0;
    }

    @Implementation
    protected int nativeGetAutomaticGainControlConfiguration(boolean[] limiterEnable, int[] targetLeveldBOv,
            int[] digitalCompressionGaindB) {
        if (mGainControlLevels == null) {
            return -1;
        }
        limiterEnable[0] = mLimiterEnabled;
        targetLeveldBOv[0] = mGainControlLevels[0];
        digitalCompressionGaindB[0] = mGainControlLevels[1];
        return 0;
    }

    @Implementation
    protected int nativeSetEchoCancellationMode(int mode) {
        mEchoCancellationMode = mode;
        return 0;
    }

    @Implementation
    protected int nativeGetEchoCancellationMode(int[] mode) {
        return readBack(mEchoCancellationMode, mode);
    }

    @Implementation
    protected int nativeSetEchoCancellationMobileMode(int mode) {
        mEchoCancellationMobileMode = mode;
        return 0;
    }

    @Implementation
    protected int nativeGetEchoCancellationMobileMode(int[] mode) {
        return readBack(mEchoCancellationMobileMode, mode);
    }

    @Implementation
    protected int nativeSetNoiseSuppressionMode(int mode) {
        mNoiseSuppressionMode = mode;
        return 0;
    }

    @Implementation
    protected int nativeGetNoiseSuppressionMode(int[] mode) {
        return readBack(mNoiseSuppressionMode, mode);
    }

    @Implementation
    protected int nativeSetAcousticProfileMode(int mode) {
        mAcousticProfileMode = mode;
        return 0;
    }

    @Implementation
    protected int nativeGetAcousticProfileMode(int[] mode) {
        return readBack(mAcousticProfileMode, mode);
    }
}
