// Stand-in for the native side of AndroidVideoInterface: one local video sink and one remote video source per
// video channel id (the same objects each time they are asked for), the CPU threshold configuration registered
// for each threshold type, and the remote side of each channel: the channel is receiving while the remote side
// sends, and each change reaches the interface's listeners (onVideoResumed / onVideoInactive) on the media
// engine's callback queue. It takes the DSCP value of its video packets (one in 0-63) and the CPU-adaptive
// video setting.
package engine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.jaltatia.clientservices.media.gui.NativeObject;
import com.jaltatia.clientservices.media.gui.VideoSink;
import com.jaltatia.clientservices.media.gui.VideoSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@Implements(className = "com.jaltatia.clientservices.media.AndroidVideoInterface")
public class ShadowAndroidVideoInterface {
    @RealObject
    private Object mReal;

    private final Map<Integer, VideoSink> mLocalSinks = new HashMap<>();
    private final Map<Integer, VideoSource> mRemoteSources = new HashMap<>();
    /** The channels whose remote side sends video. */
    private final Set<Integer> mSending = new HashSet<>();
    /** {process CPU %, total CPU %, samples, trigger %} registered per threshold type (its ordinal). */
    private final Map<Integer, int[]> mThresholds = new HashMap<>();
    private int mDscp;
    private boolean mCPUAdaptive;

    @Implementation
    protected synchronized VideoSink getLocalVideoSink(int channelId) {
        return mLocalSinks.computeIfAbsent(channelId, id -> backed(new VideoSink()));
    }

    @Implementation
    protected synchronized VideoSource getRemoteVideoSource(int channelId) {
        return mRemoteSources.computeIfAbsent(channelId, id -> backed(new VideoSource()));
    }

    private static <T extends NativeObject> T backed(T object) {
        Engine.set(object, "mNativeStorage", ShadowClient.newHandle());
        return object;
    }

    @Implementation
    protected synchronized boolean isVideoReceiving(int channelId) {
        return mSending.contains(channelId);
    }

    /** The remote side of a channel starts or stops sending video. */
    public void remoteSends(int channelId, boolean sending) {
        ShadowMediaServicesInstance.post(() -> {
            boolean changed;
            synchronized (this) {
                changed = sending ? mSending.add(channelId) : mSending.remove(channelId);
            }
            if (changed) {
                ReflectionHelpers.callInstanceMethod(mReal, sending ? "onVideoResumed" : "onVideoInactive",
                        from(int.class, channelId));
            }
        });
    }

    @Implementation
    protected synchronized boolean nativeRegisterCPUThresholdConfig(int thresholdType, int processCPUUsagePercent,
            int totalCPUUsagePercent, int numOfSamples, int thresholdTriggerPercent) {
        mThresholds.put(thresholdType,
                new int[] {processCPUUsagePercent, totalCPUUsagePercent, numOfSamples, thresholdTriggerPercent});
        return true;
    }

    @Implementation
    protected synchronized boolean nativeUnRegisterCPUThresholdConfig(int thresholdType) {
        return mThresholds.remove(thresholdType) != null;
    }

    @Implementation
    protected synchronized boolean nativeGetRegisteredThresholdConfigForType(int thresholdType,
            int[] processCPUUsagePerc, int[] totalCPUUsagePerc, int[] numOfSamples, int[] thresholdTriggerPerc) {
        int[] threshold = mThresholds.get(thresholdType);
        if (threshold == null) {
            return false;
        }
        processCPUUsagePerc[0] = threshold[0];
        totalCPUUsagePerc[0] = threshold[1];
        numOfSamples[0] = threshold[2];
        thresholdTriggerPerc[0] = threshold[3];
        return true;
    }

    @Implementation
    protected synchronized boolean nativeSetDSCPValue(int dscpValue) {
        if (!ShadowDSCPPrecedenceConfiguration.valid(dscpValue)) {
            return false;
        }
        mDscp = dscpValue;
        return true;
    }

    @Implementation
    protected synchronized boolean nativeEnableCPUAdaptiveVideo(boolean enable) {
        mCPUAdaptive = enable;
        return true;
    }
}
