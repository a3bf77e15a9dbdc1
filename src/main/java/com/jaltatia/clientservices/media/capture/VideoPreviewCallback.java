/*
 * Feeds Android camera preview frames into a VideoCaptureSource and keeps its rotation up to date.
 * startPreview points the camera at an off-screen SurfaceTexture, registers this object as the
 * buffered preview callback and subscribes to display rotation events. Each frame is counted,
 * timestamped, handed to the capture source and its buffer returned to the camera. Rotation events
 * combine display and sensor angles into a device rotation for the source. stopPreview undoes all
 * of this; the camera, texture and source are shared between callbacks and guarded by this
 * object's monitor.
 */
package com.jaltatia.clientservices.media.capture;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.SystemClock;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;

import java.io.IOException;

/** Camera video preview callback. */
public class VideoPreviewCallback implements Camera.PreviewCallback, RotationEventListener {

    private static final Logger mLog = Logger.getInstance(VideoPreviewCallback.class);

    /**
     * Owned by this object: stopPreview stops and releases it, then sets it to null, so each later
     * use checks for null.
     */
    private Camera m_camera = null;

    private int m_cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Sensor mounting angle from CameraInfo, fixed for the camera's lifetime and used in every
     * rotation calculation.
     */
    private int m_cameraRotationDegrees = 0;

    /**
     * Cleared by stopPreview, so the frame and rotation callbacks check it before use.
     */
    private VideoCaptureSource m_VideoCaptureSource = null;

    /**
     * Off-screen texture that gives the camera a preview destination without a visible surface; it
     * is released in stopPreview.
     */
    private SurfaceTexture m_texture = new SurfaceTexture(0);

	// Frame rate measurement & management
    private FrameRateMonitor m_FrameRateMonitor = new FrameRateMonitor("VideoPreviewCallback");

    /**
     * Facing and orientation are copied once here; later changes to cameraInfo are not seen.
     */
    public VideoPreviewCallback(Camera camera,
                                CameraInfo cameraInfo,
                                VideoCaptureSource vcs) {
        m_camera = camera;        
        m_cameraFacing = cameraInfo.facing;
        m_cameraRotationDegrees = cameraInfo.orientation;
        m_VideoCaptureSource = vcs;
    }

    /**
     * Get camera facing
     *
     * @return camera facing
     */
    public int getCameraFacing() {
        return m_cameraFacing;
    }
	
    public void startPreview() throws IOException {
        synchronized (this) {
            m_FrameRateMonitor.reset();
            if(m_camera != null) {
                // With buffered callbacks, frames arrive only in buffers given via
                // addCallbackBuffer, which onPreviewFrame hands back after each frame.
                m_camera.setPreviewTexture(m_texture);
                m_camera.setPreviewCallbackWithBuffer(this);
                m_camera.startPreview();
            }
        }

        // Register to receive display rotation change events
        RotationEventDispatcher.getSharedInstance().addListener(this);
    }

    /**
     * Unsubscribing first means no further rotation events reach the instance once its camera and
     * source are torn down.
     */
    public void stopPreview() {
        // Unregister from display rotation change events
        RotationEventDispatcher.getSharedInstance().removeListener(this);

        synchronized (this) {
            if(m_camera != null) {
                m_camera.stopPreview();
                m_camera.release();
                m_camera = null;
            }
            // The texture is released even when the camera was already null, so the instance
            // cannot start a preview again.
            m_texture.release();
            m_VideoCaptureSource = null;
        }
    }

    // RotationEventListener.onRotationChanged implementation
    @Override
    public synchronized void onRotationChanged(int displayRotationEnum) {        
        // Any failure is logged and swallowed so a bad rotation value cannot propagate into the
        // dispatcher.
        try {
            int displayRotationDegrees = RotationEventDispatcher.getRotationDegrees(displayRotationEnum);

            int videoDeviceRotationDegrees = 0;
            
            // On K155 device rotation degrees should always be zero.
            if (MediaServicesInstance.IsVantagePlatformK155() || MediaServicesInstance.IsVantagePlatform3Eval()) {
                videoDeviceRotationDegrees = 0;
                mLog.logW("onRotationChanged", "display: {0}, camera: {1}, device(K155): {2}",
                          displayRotationDegrees, m_cameraRotationDegrees, videoDeviceRotationDegrees);
            }
            else if (m_cameraFacing == CameraInfo.CAMERA_FACING_FRONT) { // front-facing camera
            	// Front camera adds the display angle, e.g. sensor 270 and display 90 give (270 +
            	// 90) % 360 = 0.
            	videoDeviceRotationDegrees = (m_cameraRotationDegrees + displayRotationDegrees) % 360;
                mLog.logW("onRotationChanged", "display: {0}, camera: {1}, device(front): {2}",
                        displayRotationDegrees, m_cameraRotationDegrees, videoDeviceRotationDegrees);
            }
            else { // back-facing camera
            	// Back camera subtracts it; adding 360 keeps the result non-negative, e.g. sensor
            	// 90 and display 270 give (90 + 360 - 270) % 360 = 180.
            	videoDeviceRotationDegrees = (m_cameraRotationDegrees + 360 - displayRotationDegrees) % 360;
                mLog.logW("onRotationChanged","display: {0}, camera: {1}, device(back): {2}",
                		   displayRotationDegrees, m_cameraRotationDegrees , videoDeviceRotationDegrees);
            }
            
            if (m_VideoCaptureSource != null)
            	m_VideoCaptureSource.setVideoDeviceRotation(videoDeviceRotationDegrees,
            	                                            m_cameraRotationDegrees);
        } catch (Throwable t) {
            mLog.logE("onRotationChanged", "Failed to set rotation of camera", t);
        }
    }

    // ----------------------
    // Frame-rate management
    // ----------------------        
    public void setRequestedCaptureFrameRate(int nReqCaptureFrameRate) {
        m_FrameRateMonitor.setRequestedCaptureFrameRate(nReqCaptureFrameRate);
    }

    public void setRequestedDeliverFrameRate(int nReqDeliverFrameRate) {
        m_FrameRateMonitor.setRequestedDeliverFrameRate(nReqDeliverFrameRate);
    }

    public int getRequestedCaptureFrameRate() {
        return m_FrameRateMonitor.getRequestedCaptureFrameRate();
    }

    public int getRequestedDeliverFrameRate() {
        return m_FrameRateMonitor.getRequestedDeliverFrameRate();
    }

    public int getMeasuredCaptureFrameRate() {
        return m_FrameRateMonitor.getMeasuredCaptureFrameRate();
    }

    public int getMeasuredDeliverFrameRate() {
        return m_FrameRateMonitor.getMeasuredDeliverFrameRate();
    }

    // ------------------------------
    // Camera.PreviewCallback methods
    // ------------------------------
    @Override
    public synchronized void onPreviewFrame(byte[] frameBuf, Camera camera) {
        // Every arriving frame counts as captured; it counts as delivered only when a capture
        // source is attached.
        m_FrameRateMonitor.incCaptureFrameCount();

        try {
            long captureTimeMsecs = SystemClock.elapsedRealtime();

            if(m_VideoCaptureSource != null) {
                m_FrameRateMonitor.incDeliverFrameCount();
                try {
                    // The inner catch keeps a failing consumer from skipping the buffer return
                    // below, which would starve the camera of buffers.
                    m_VideoCaptureSource.handleVideoFrame(frameBuf, captureTimeMsecs);
                } catch (Throwable t) {
                    mLog.logE("onPreviewFrame", "Failed to preview frame from camera", t);
                }
            }
            if(m_camera != null) {
                // Returning the buffer lets the camera reuse it for the next frame; after
                // stopPreview the camera is null and the buffer is dropped.
                m_camera.addCallbackBuffer(frameBuf);
            }
        } catch (Throwable t) {
            mLog.logE("onPreviewFrame", "Failed to preview frame from camera", t);
        }

        // Rates are recomputed after each frame, including frames whose handling failed.
        m_FrameRateMonitor.updateFramerate();
    }

}
