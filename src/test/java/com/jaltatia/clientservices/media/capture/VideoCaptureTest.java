/*
 * Tests the capture controller on two camera paths. setUp registers legacy Camera API cameras: a
 * front camera (id 0, orientation 270) and a back camera (id 1, orientation 90), each with preview
 * sizes and fps ranges. The tests that build the controller with a Context instead add a camera
 * through CameraManager with hand-filled characteristics. use() requests a camera and spins the
 * main looper until the completion handler answers; start() also pulls the opened Camera out of
 * the capturer's preview callback by reflection. Assertions read the formats, rotation and frames
 * recorded by ShadowVideoCaptureSource.
 */
package com.jaltatia.clientservices.media.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import engine.ShadowVideoCaptureSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The app's capture controller opens a camera and hands its frames to the engine's video source. */
@RunWith(RobolectricTestRunner.class)
public class VideoCaptureTest {
    /**
     * Camera id of the back camera; the front camera uses id 0.
     */
    private static final int BACK = 1;

    @Before
    public void setUp() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        addCamera(BACK, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        // The info is registered before the camera is opened, so the open finds that facing and
        // orientation.
        ShadowCamera.addCameraInfo(id, info);
        Camera camera = Camera.open(id);
        Camera.Parameters parameters = camera.getParameters();
        // Preview sizes as width x height, largest first.
        parameters.set("preview-size-values", "1920x1080,1280x720,640x480,352x288,320x240");
        // Fps ranges in thousandths of a frame per second, so (15000,15000) is exactly 15 fps.
        parameters.set("preview-fps-range-values", "(15000,30000),(15000,15000),(30000,30000)");
        camera.setParameters(parameters);
        // Released, so the camera is free when the controller opens it.
        camera.release();
    }

    /** Asks the controller for the camera and waits for its answer: null where it started, else the error. */
    private static VideoCaptureException use(VideoCaptureController controller, VideoCamera type)
            throws InterruptedException {
        // One-element arrays let the anonymous handler pass results back to this method.
        final boolean[] done = new boolean[1];
        final VideoCaptureException[] error = new VideoCaptureException[1];
        controller.useVideoCamera(type, new VideoCaptureCompletionHandler() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onError(VideoCaptureException e) {
                error[0] = e;
                done[0] = true;
            }
        });
        // Waits up to 5 s of real time. Each pass sleeps 5 ms, then runs the tasks posted to the
        // main looper.
        long deadline = System.currentTimeMillis() + 5000;
        while (!done[0] && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if neither callback arrived in time; error stays null after onSuccess.
        assertTrue(done[0]);
        return error[0];
    }

    private static Camera start(VideoCaptureController controller, VideoCamera type) throws InterruptedException {
        assertNull(use(controller, type));
        // The capturer and its preview callback are private fields, read by reflection to reach
        // the open Camera.
        Object capturer = ReflectionHelpers.getField(controller, "m_capturer");
        return ReflectionHelpers.getField(ReflectionHelpers.getField(capturer, "m_PreviewCallback"), "m_camera");
    }

    @Test
    public void backCameraFramesReachTheEngineAtTheChosenSizeAndRotation() throws InterruptedException {
        VideoCaptureController controller = new VideoCaptureController();
        controller.setParams(VideoCaptureController.Params.p720_30);
        Camera camera = start(controller, VideoCamera.Back);
        ShadowVideoCaptureSource source = Shadow.extract(controller.getVideoSource());

        // The camera delivers NV21 at 1280x720 for p720_30; the engine is told to produce
        // YUV_420_888 at the same size.
        assertArrayEquals(new int[] {ImageFormat.NV21, 1280, 720}, source.mInputFormat);
        assertArrayEquals(new int[] {ImageFormat.YUV_420_888, 1280, 720}, source.mOutputFormat);
        // Back camera at orientation 90 with the device upright: both rotation entries are 90.
        assertArrayEquals(new int[] {90, 90}, source.mRotation);
        assertEquals(30, controller.getRequestedDeliverFrameRate());

        // A buffer the capturer queued with the camera. Marking its first byte shows the same
        // bytes reach the engine.
        byte[] frame = shadowOf(camera).getAddedCallbackBuffers().get(0);
        frame[0] = 42;
        shadowOf(camera).invokePreviewCallback(frame);
        assertEquals(1, source.mFrames.size());
        assertEquals(42, source.mFrames.get(0)[0]);
        // NV21 uses 12 bits per pixel: 1280 × 720 × 12 / 8 = 1,382,400 bytes.
        assertEquals(1280 * 720 * 12 / 8, source.mFrames.get(0).length);

        RotationEventDispatcher.getSharedInstance().dispatchRotationChanged(Surface.ROTATION_90);
        // After the device turns to ROTATION_90, the first entry becomes 0 while the second keeps
        // the camera's 90.
        assertArrayEquals(new int[] {0, 90}, source.mRotation);
        controller.destroy();
    }

    @Test
    public void largestFittingSizeAndExactFrameRateAreChosen() throws InterruptedException {
        VideoCaptureController controller = new VideoCaptureController();
        // p360_15 asks for 640x360. 640x480 is too tall, so 352x288 is the largest listed size
        // within both bounds, ahead of 320x240.
        controller.setParams(VideoCaptureController.Params.p360_15);
        Camera camera = start(controller, VideoCamera.Front);
        ShadowVideoCaptureSource source = Shadow.extract(controller.getVideoSource());

        // Nothing is exactly 640x360: the largest size within it wins.
        assertArrayEquals(new int[] {ImageFormat.NV21, 352, 288}, source.mInputFormat);
        int[] fps = new int[2];
        // Reads back the range the controller set. (15000,15000) matches 15 fps exactly and wins
        // over the wider (15000,30000).
        camera.getParameters().getPreviewFpsRange(fps);
        assertArrayEquals(new int[] {15000, 15000}, fps);
        // Front camera: the rotations add up; the device starts upright, whatever an earlier test turned it to.
        assertArrayEquals(new int[] {270, 270}, source.mRotation);
        RotationEventDispatcher.getSharedInstance().dispatchRotationChanged(Surface.ROTATION_90);
        // 270 + 90 = 360, which wraps to 0; the second entry keeps the camera's 270.
        assertArrayEquals(new int[] {0, 270}, source.mRotation);
        controller.destroy();
    }

    @Test
    public void aRequestNoCameraSizeFitsFailsAndTheNextThatFitsStarts() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // A camera2 camera with a back-facing lens and a single YUV_420_888 output size of
        // 640x480.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics camera = Shadow.extract(characteristics);
        camera.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        camera.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(ImageFormat.YUV_420_888, new Size(640, 480)).build());
        // The keys the camera lists, set where CameraCharacteristics caches them: Robolectric cannot list them.
        ReflectionHelpers.setField(characteristics, "mKeys", List.of(CameraCharacteristics.LENS_FACING,
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP));
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        VideoCaptureController controller = new VideoCaptureController(context);

        controller.setParams(VideoCaptureController.Params.p180_30);
        // p180_30 fails with this message. p272_30 on the same controller then starts at 640x480,
        // so a failed request leaves the controller usable.
        assertEquals("No camera size fits p180_30", use(controller, VideoCamera.Back).getMessage());
        controller.setParams(VideoCaptureController.Params.p272_30);
        assertNull(use(controller, VideoCamera.Back));
        ShadowVideoCaptureSource source = Shadow.extract(controller.getVideoSource());
        assertArrayEquals(new int[] {ImageFormat.YUV_420_888, 640, 480}, source.mInputFormat);
        controller.destroy();
    }

    @Test
    public void aRequestForAFacingNoCameraHasFails() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics camera = Shadow.extract(characteristics);
        camera.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // Only the lens facing is listed: one back camera and no stream map.
        ReflectionHelpers.setField(characteristics, "mKeys", List.of(CameraCharacteristics.LENS_FACING));
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        VideoCaptureController controller = new VideoCaptureController(context);

        // Asking for the front camera fails with this message, since only a back-facing camera
        // exists.
        assertEquals("Requested camera not found", use(controller, VideoCamera.Front).getMessage());
        controller.destroy();
    }
}
