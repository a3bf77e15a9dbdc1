// Stand-in for the engine's software audio effects (echo cancellation, noise suppression, gain control):
// keeps the mode each native setter was given, which the matching native getter reads back.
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

    @Implementation
    protected int nativeSetAutomaticGainControlMode(int mode) {
        mAutomaticGainControlMode = mode;
        return 0;
    }

    @Implementation
    protected int nativeGetAutomaticGainControlMode(int[] mode) {
        mode[0] = mAutomaticGainControlMode;
        return mAutomaticGainControlMode < 0 ? -1 : 0;
    }

    @Implementation
    protected int nativeSetEchoCancellationMode(int mode) {
        mEchoCancellationMode = mode;
        return 0;
    }

    @Implementation
    protected int nativeGetEchoCancellationMode(int[] mode) {
        mode[0] = mEchoCancellationMode;
        return mEchoCancellationMode < 0 ? -1 : 0;
    }

    @Implementation
    protected int nativeSetEchoCancellationMobileMode(int mode) {
        mEchoCancellationMobileMode = mode;
        return 0;
    }

    @Implementation
    protected int nativeGetEchoCancellationMobileMode(int[] mode) {
        mode[0] = mEchoCancellationMobileMode;
        return mEchoCancellationMobileMode < 0 ? -1 : 0;
    }

    @Implementation
    protected int nativeSetNoiseSuppressionMode(int mode) {
        mNoiseSuppressionMode = mode;
        return 0;
    }

    @Implementation
    protected int nativeGetNoiseSuppressionMode(int[] mode) {
        mode[0] = mNoiseSuppressionMode;
        return mNoiseSuppressionMode < 0 ? -1 : 0;
    }
}
