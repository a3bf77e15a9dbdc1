// Stand-in for the native media engine behind MediaServicesInstance: the engine handle, the engine's own
// callback queue (woken through onCallbacksPending, run by processCallbacks on the main looper), and the
// alarm expiries that the Java side reports back to the engine, the engine's platform checks (desk phone), and
// its version (the stand-in's one version, see ShadowClient).
package engine;

import com.jaltatia.clientservices.media.AndroidMediaDriver;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.VoIPConfigurationAudio;
import com.jaltatia.clientservices.media.VoIPConfigurationVideo;
import com.jaltatia.deskphoneservices.DeskPhonePlatformUtils;

import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Implements(MediaServicesInstance.class)
public class ShadowMediaServicesInstance {
    /** The released desk phone models; a desk phone that names none of them is the lab evaluation unit. */
    private static final Set<String> RELEASED_MODELS = Set.of("K155", "K165", "K175");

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

    /** The engine reads the platform from the device: a desk phone is a model the desk phone services accept. */
    @Implementation
    protected static boolean nativeIsVantagePlatform() {
        return DeskPhonePlatformUtils.isDeskPhoneModel();
    }

    /** A K155 is a desk phone whose product or device names it. */
    @Implementation
    protected static boolean nativeIsVantagePlatformK155() {
        return DeskPhonePlatformUtils.isDeskPhoneModel() && ("K155".equals(Build.PRODUCT) || "K155".equals(Build.DEVICE));
    }

    /** The lab evaluation unit: a desk phone that DeskPhonePlatformUtils accepts by its generic name alone. */
    @Implementation
    protected static boolean nativeIsVantagePlatform3Eval() {
        return DeskPhonePlatformUtils.isDeskPhoneModel()
                && !RELEASED_MODELS.contains(Build.PRODUCT) && !RELEASED_MODELS.contains(Build.DEVICE);
    }

    @Implementation
    protected static String nativeGetVersion() {
        return ShadowClient.VERSION;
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
        // The platform flags are cached once per process: each test starts as a new process would.
        ReflectionHelpers.setStaticField(MediaServicesInstance.class, "s_bVantageInitFlags", false);
    }
}
