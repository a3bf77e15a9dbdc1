// Stand-in for the engine's video capture source behind VideoCaptureSource: records the formats and the
// rotation the capturer sets and the frames it hands to the engine.
package engine;

import com.jaltatia.clientservices.media.capture.VideoCaptureSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@Implements(VideoCaptureSource.class)
public class ShadowVideoCaptureSource extends ShadowNativeObject {
    @RealObject
    private VideoCaptureSource mReal;

    /** {format, width, height} of the camera frames, and of the frames the engine is to send. */
    public int[] mInputFormat;
    public int[] mOutputFormat;
    public boolean mOutputRotate;
    /** {device rotation, camera rotation} in degrees. */
    public int[] mRotation;
    public final List<byte[]> mFrames = Collections.synchronizedList(new ArrayList<>());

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
    protected void handleVideoFrame(byte[] frame, long captureTimeMsecs) {
        mFrames.add(frame.clone());
    }
}
