// Stand-in for the native media engine behind MediaServicesInstance: the engine handle, the engine's own
// callback queue (woken through onCallbacksPending, run by processCallbacks on the main looper), and the
// alarm expiries that the Java side reports back to the engine.
package engine;

import com.jaltatia.clientservices.media.AndroidMediaDriver;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.VoIPConfigurationAudio;
import com.jaltatia.clientservices.media.VoIPConfigurationVideo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(MediaServicesInstance.class)
public class ShadowMediaServicesInstance {
    private static final CallbackQueue sPending = new CallbackQueue();
    private static MediaServicesInstance sEngine;

    @RealObject
    private MediaServicesInstance mReal;

    /** Alarm expiries reported to the engine, each as {timeoutHandle, pData}. */
    public final List<long[]> mExpiredAlarms = new ArrayList<>();
    /** The configuration the engine was started from. */
    public VoIPConfigurationAudio mAudioConfig;
    public VoIPConfigurationVideo mVideoConfig;

    @Implementation
    protected void nativeInit(AndroidMediaDriver mediaDriver, VoIPConfigurationAudio audioConfig,
            VoIPConfigurationVideo videoConfig) {
        Engine.set(mReal, "mNativeStorage", ShadowClient.newHandle());
        Engine.set(mediaDriver, "mNativeStorage", ShadowClient.newHandle());
        mAudioConfig = audioConfig;
        mVideoConfig = videoConfig;
        sEngine = mReal;
    }

    @Implementation
    protected void processCallbacks() {
        sPending.run();
    }

    /** The media engine's log level, as last set (the engine starts at ERROR). */
    private static int sLogLevel;

    @Implementation
    protected static void nativeSetLogLevel(int level) {
        sLogLevel = level;
    }

    @Implementation
    protected static int nativeGetLogLevel() {
        return sLogLevel;
    }

    @Implementation
    protected void alarmExpiryCallback(long timeoutHandle, long pData) {
        mExpiredAlarms.add(new long[] {timeoutHandle, pData});
    }

    /** Queues a media engine callback and wakes the engine's callback handler, as the engine does. */
    public static void post(Runnable callback) {
        sPending.post(sEngine, callback);
    }

    @Resetter
    public static void reset() {
        sPending.clear();
        sEngine = null;
        sLogLevel = 0;
    }
}
