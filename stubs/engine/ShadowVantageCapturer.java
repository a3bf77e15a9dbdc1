// Stand-in for the desk phone's camera device behind VantageCapturer: it initialises on a desk phone (as
// DeskPhonePlatformUtils decides), keeps the video parameters it is given, and while started hands black I420
// frames of the set output size to its video capture source at the set frame rate, on the main looper's clock.
// Its measured capture and deliver rates count the frames it handed on in the last second.
package engine;

import com.jaltatia.clientservices.media.capture.VantageCapturer;
import com.jaltatia.clientservices.media.capture.VideoCaptureSource;
import com.jaltatia.deskphoneservices.DeskPhonePlatformUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

@Implements(VantageCapturer.class)
public class ShadowVantageCapturer extends ShadowNativeObject {
    private static final int SUCCESS = 0;
    private static final int FAILURE = -1;
    /** The window over which the measured rates are counted. */
    private static final long RATE_WINDOW_MS = 1000;

    @RealObject
    private VantageCapturer mReal;

    private final Handler mClock = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::tick;
    /** When each frame of the last second was handed on (uptime ms). */
    private final Deque<Long> mHandedOn = new ArrayDeque<>();
    private boolean mInitialized;
    private boolean mStarted;
    /** When the camera started (uptime ms), and the frames handed on since. */
    private long mStartedAt;
    private long mFrameCount;
    private VideoCaptureSource mSource;
    /** {frames per second, input width, input height, output width, output height}, as last set. */
    public int[] mParams;
    public boolean mOutputRotate;

    @Implementation
    protected void createNativeObject() {
        Engine.set(mReal, "mNativeStorage", ShadowClient.newHandle());
    }

    @Implementation
    protected synchronized boolean initialize() {
        mInitialized = DeskPhonePlatformUtils.isDeskPhoneModel();
        return mInitialized;
    }

    @Implementation
    protected synchronized void setVideoCaptureSource(VideoCaptureSource videoSource) {
        mSource = videoSource;
    }

    @Implementation
    protected synchronized void setVideoParams(int framesPerSecond, int inputWidth, int inputHeight, int outputWidth,
            int outputHeight, boolean outputRotate) {
        mParams = new int[] {framesPerSecond, inputWidth, inputHeight, outputWidth, outputHeight};
        mOutputRotate = outputRotate;
    }

    @Implementation
    protected synchronized int startCamera() {
        if (!mInitialized || mSource == null || mParams == null || mParams[0] <= 0 || mParams[3] <= 0
                || mParams[4] <= 0) {
            return FAILURE;
        }
        mClock.removeCallbacks(mTick);
        mStarted = true;
        mStartedAt = SystemClock.uptimeMillis();
        mFrameCount = 0;
        scheduleNextFrame();
        return SUCCESS;
    }

    @Implementation
    protected synchronized int stopCamera() {
        if (!mInitialized) {
            return FAILURE;
        }
        stop();
        return SUCCESS;
    }

    @Implementation
    @Override
    protected synchronized void destroy() {
        stop();
    }

    private void stop() {
        mStarted = false;
        mClock.removeCallbacks(mTick);
        mHandedOn.clear();
    }

    /** Hands one frame to the capture source and schedules the next. */
    private void tick() {
        VideoCaptureSource source;
        byte[] frame;
        synchronized (this) {
            if (!mStarted) {
                return;
            }
            int luma = mParams[3] * mParams[4];
            frame = new byte[luma + 2 * ((mParams[3] + 1) / 2) * ((mParams[4] + 1) / 2)];
            Arrays.fill(frame, 0, luma, (byte) 16);
            Arrays.fill(frame, luma, frame.length, (byte) 128);
            mHandedOn.addLast(SystemClock.uptimeMillis());
            mFrameCount++;
            source = mSource;
            scheduleNextFrame();
        }
        source.handleVideoFrame(frame, SystemClock.elapsedRealtime());
    }

    /** Frame n is due n frame periods after the start. */
    private void scheduleNextFrame() {
        mClock.postAtTime(mTick, mStartedAt + (mFrameCount + 1) * 1000 / mParams[0]);
    }

    /** The frames handed on in the last second. */
    private synchronized int measuredRate() {
        long since = SystemClock.uptimeMillis() - RATE_WINDOW_MS;
        while (!mHandedOn.isEmpty() && mHandedOn.peekFirst() <= since) {
            mHandedOn.removeFirst();
        }
        return mHandedOn.size();
    }

    @Implementation
    protected int getMeasuredCaptureFrameRate() {
        return measuredRate();
    }

    @Implementation
    protected int getMeasuredDeliverFrameRate() {
        return measuredRate();
    }

    @Implementation
    protected synchronized int getRequestedCaptureFrameRate() {
        return mParams == null ? 0 : mParams[0];
    }

    @Implementation
    protected int getRequestedDeliverFrameRate() {
        return getRequestedCaptureFrameRate();
    }
}
