// Stand-in for the engine's video capture source behind VideoCaptureSource: records the formats and the
// rotation the capturer sets and the frames it hands to the engine, as a byte array or as Y, U and V planes
// (which the engine packs into one I420 frame of the input size), and shows each frame on the local video sink
// it was given.
package engine;

import com.jaltatia.clientservices.media.capture.VideoCaptureSource;
import com.jaltatia.clientservices.media.gui.VideoSink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(VideoCaptureSource.class)
public class ShadowVideoCaptureSource extends ShadowNativeObject {
    /** The frame each local video sink shows last. */
    private static final Map<VideoSink, byte[]> sShown = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private VideoCaptureSource mReal;

    /** {format, width, height} of the camera frames, and of the frames the engine is to send. */
    public int[] mInputFormat;
    public int[] mOutputFormat;
    public boolean mOutputRotate;
    /** {device rotation, camera rotation} in degrees. */
    public int[] mRotation;
    public final List<byte[]> mFrames = Collections.synchronizedList(new ArrayList<>());
    private volatile VideoSink mLocalVideoSink;

    @Implementation
    protected void createNativeObject() {
        Engine.set(mReal, "mNativeStorage", ShadowClient.newHandle());
    }

    @Implementation
    protected void setVideoInputFormat(int format, int width, int height) {
        mInputFormat = new int[] {format, width, height};
    }

    @Implementation
    protected void setVideoOutputFormat(int format, int width, int height, boolean rotate) {
        mOutputFormat = new int[] {format, width, height};
        mOutputRotate = rotate;
    }

    @Implementation
    protected void setVideoDeviceRotation(int videoDeviceRotationDegrees, int cameraRotationDegrees) {
        mRotation = new int[] {videoDeviceRotationDegrees, cameraRotationDegrees};
    }

    @Implementation
    protected void setLocalVideoSink(VideoSink videoSink) {
        mLocalVideoSink = videoSink;
    }

    /** The frame the sink shows now, or null while no capture source has shown one on it. */
    public static byte[] shown(VideoSink sink) {
        return sShown.get(sink);
    }

    @Implementation
    protected void handleVideoFrame(byte[] frame, long captureTimeMsecs) {
        take(frame.clone());
    }

    @Implementation
    protected void handleVideoFramePlanes(ByteBuffer bufferY, int rowStrideY, int pixelStrideY,
            ByteBuffer bufferU, int rowStrideU, int pixelStrideU,
            ByteBuffer bufferV, int rowStrideV, int pixelStrideV, long timestamp) {
        int[] input = mInputFormat;
        if (input == null) {
            // Without the input size the engine cannot read the planes.
            return;
        }
        int width = input[1];
        int height = input[2];
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        byte[] frame = new byte[width * height + 2 * chromaWidth * chromaHeight];
        int at = pack(bufferY, rowStrideY, pixelStrideY, width, height, frame, 0);
        at = pack(bufferU, rowStrideU, pixelStrideU, chromaWidth, chromaHeight, frame, at);
        pack(bufferV, rowStrideV, pixelStrideV, chromaWidth, chromaHeight, frame, at);
        take(frame);
    }

    /** Copies a plane's pixels row by row into the frame from the offset; returns the offset after them. */
    private static int pack(ByteBuffer plane, int rowStride, int pixelStride, int width, int height, byte[] frame,
            int at) {
        for (int row = 0; row < height; row++) {
            for (int column = 0; column < width; column++) {
                frame[at++] = plane.get(row * rowStride + column * pixelStride);
            }
        }
        return at;
    }

    private void take(byte[] frame) {
        mFrames.add(frame);
        VideoSink sink = mLocalVideoSink;
        if (sink != null) {
            sShown.put(sink, frame);
        }
    }

    @Resetter
    public static void reset() {
        sShown.clear();
    }
}
