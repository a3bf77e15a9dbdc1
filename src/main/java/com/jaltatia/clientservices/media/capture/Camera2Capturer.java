/*
 * Captures video frames with the Android Camera2 API and feeds them into a VideoCaptureSource. The
 * constructor starts two handler threads. useVideoCamera queues work on the background thread: it
 * takes a one-permit semaphore, closes any open camera and opens the camera with the requested
 * facing. The device callbacks on the preview thread then build an ImageReader-backed capture
 * session, and the permit is released once that session is running or fails. Results reach the
 * caller on the main thread, and destroy queues a final close before the threads are stopped.
 */
package com.jaltatia.clientservices.media.capture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Range;
import android.util.Size;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.gui.VideoLayerLocal;
import com.jaltatia.clientservices.media.gui.VideoSource;

import java.util.Collections;
import java.util.concurrent.Semaphore;

class Camera2Capturer implements ICameraCapturer {
    private static final Logger mLog = Logger.getInstance(Camera2Capturer.class);
    /**
     * These platform flags are read once per instance, and both the default parameters and
     * setParams depend on them.
     */
    private final boolean   m_bIsVantagePlatform = MediaServicesInstance.IsVantagePlatform();
    private final boolean   m_bIsVantagePlatform3Eval = MediaServicesInstance.IsVantagePlatform3Eval();
    /**
     * The 3Eval flag is checked first, so it gives p720_30 even when the platform flag is also
     * set. Otherwise the platform flag gives p360_30, and everything else gets p272_30.
     */
    private final VideoCaptureController.Params m_DefaultVideoCaptureParams = m_bIsVantagePlatform3Eval ?
                                                                             VideoCaptureController.Params.p720_30 :
                                                                             m_bIsVantagePlatform ?
                                                                             VideoCaptureController.Params.p360_30:
                                                                             VideoCaptureController.Params.p272_30;
    /**
     * This one format is used for the output-size query, the ImageReader and the
     * VideoCaptureSource input and output, so they always agree.
     */
    static final int VIDEO_FORMAT = ImageFormat.YUV_420_888;

    /**
     * A single permit spans one whole open-and-configure cycle. It is acquired on the background
     * thread and usually released on the preview thread. A Semaphore has no owning thread, which
     * is why it can be released by a thread other than the one that acquired it.
     */
    private Semaphore mCameraOpenCloseLock = new Semaphore(1);

    private  CameraManager mCameraManager;
    private HandlerThread mBackgroundThread;
    /**
     * Camera device and capture-session state callbacks run on this thread, while open and close
     * tasks, image delivery and the repeating request use the background thread.
     */
    private HandlerThread mPreviewThread;
    private Handler mBackgroundHandler;
    private Handler mPreviewHandler;
    /**
     * Completion and error callbacks are posted here so callers always receive them on the main
     * thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private VideoCaptureSource mVideoCaptureSource = new VideoCaptureSource();
    private VideoLayerLocal mVideoLayerLocal;
    private VideoCaptureCompletionHandler mCallback;

    private CameraDevice mCameraDevice;
    private CameraCaptureSession mPreviewSession;
    private CaptureRequest.Builder mPreviewBuilder;
    private ImageReader mImageReader;
    private Camera2PreviewCallback m_PreviewCallback;
    private VideoCamera mPrevCameraType = null;

    /**
     * This is true only when the latest open used a different facing than the one before it.
     * configureCameraSession then uses it to tell the local video layer to rotate.
     */
    private boolean mSwitchingCameras = false;
    /**
     * It is written on the background thread and read in device callbacks on the preview thread,
     * hence volatile. It marks that the permit still belongs to an open that has not reached
     * onOpened.
     */
    private volatile boolean mOpenPending = false;
    private VideoCaptureController.Params m_VideoCaptureParams = m_DefaultVideoCaptureParams;

    /**
     * The device callbacks run on mPreviewHandler, because that handler is passed to openCamera.
     */
    private CameraDevice.StateCallback mCameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            mLog.logI("mCameraStateCallback.onOpened",": camera={0}", camera.getId());
            // Clearing the flag before configuring hands release of the permit to
            // configureCameraSession, so a later disconnect or error does not release it a second
            // time.
            mOpenPending = false;
            configureCameraSession(camera);
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            mLog.logW( "mCameraStateCallback.onDisconnected",": camera={0}", camera.getId());
            reportError(new VideoCaptureException("Camera is disconnected"), mCallback);
            camera.close();
            // The permit is released here only if the camera failed before onOpened; after that
            // point the session path owns the release.
            if (mOpenPending) {
                mOpenPending = false;
                mCameraOpenCloseLock.release();
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            mLog.logE("mCameraStateCallback.onError",": camera={0} error={1}",
                    camera.getId(), error);
            reportError(new VideoCaptureException("Camera error "+error), mCallback);
            camera.close();
            if (mOpenPending) {
                mOpenPending = false;
                mCameraOpenCloseLock.release();
            }
        }
    };

    Camera2Capturer(Context context)
    {
        mLog.logI("Camera2Capturer", "Using Camera2Capturer" );
        mCameraManager = (CameraManager) context.getSystemService( Context.CAMERA_SERVICE );
        // The threads must exist before useVideoCamera, because it silently does nothing without
        // mBackgroundHandler.
        startBackgroundThreads();
    }

    @Override
    public VideoSource getVideoSource() {
        return mVideoCaptureSource;
    }

    @Override
    public void setLocalVideoLayer(VideoLayerLocal videoLayerLocal) {
        mVideoLayerLocal = videoLayerLocal;
        if (mVideoCaptureSource != null) {
            mVideoCaptureSource.setLocalVideoSink(videoLayerLocal);
        }
    }
    @Override
    public void setParams(VideoCaptureController.Params params)
    {
        // On the platform, requests are ignored and the platform default stays in force;
        // setParamsTest below is the only way to override it there.
        if (!m_bIsVantagePlatform) {
            m_VideoCaptureParams = params;
        }
    }

    @Override
    public VideoCaptureController.Params getParams() {
        return m_VideoCaptureParams;
    }

    @Override
    public void setParamsTest(VideoCaptureController.Params params) {
        m_VideoCaptureParams = params;
    }

    /**
     * Each frame-rate getter returns 0 when no preview callback exists, which is before the first
     * session is configured or after closePreviewSession clears it.
     */
    @Override
    public int getRequestedCaptureFrameRate() {
        int nResult = 0;
        if (m_PreviewCallback != null) {
            nResult = m_PreviewCallback.getRequestedCaptureFrameRate();
        }
        return nResult;
    }

    @Override
    public int getRequestedDeliverFrameRate() {
        int nResult = 0;
        if (m_PreviewCallback != null) {
            nResult = m_PreviewCallback.getRequestedDeliverFrameRate();
        }
        return nResult;
    }

    @Override
    public int getMeasuredCaptureFrameRate() {
        int nResult = 0;
        if (m_PreviewCallback != null) {
            nResult = m_PreviewCallback.getMeasuredCaptureFrameRate();
        }
        return nResult;
    }

    @Override
    public int getMeasuredDeliverFrameRate() {
        int nResult = 0;
        if (m_PreviewCallback != null) {
            nResult = m_PreviewCallback.getMeasuredDeliverFrameRate();
        }
        return nResult;
    }

    @Override
    public boolean hasVideoCamera(VideoCamera cameraType) throws VideoCaptureException {
        // The result is true when getVideoCameraId finds any camera of that facing, and
        // camera-access failures are rethrown as VideoCaptureException.
        boolean result = false;
        String videoCameraId = null;
        try {
            videoCameraId = getVideoCameraId(cameraType);
        } catch (CameraAccessException e) {
            mLog.logE("hasVideoCamera","Failed to get camera info.", e );
            throw new VideoCaptureException("Failed to get camera info", e);
        }
        if (videoCameraId != null) {
            result = true;
        }
        return result;
    }

    @Override
    public void useVideoCamera(final VideoCamera cameraType,
                               final VideoCaptureCompletionHandler callback) {
        mLog.logI("useVideoCamera","" );
        // After destroy has cleared the handler this call is dropped, and callback receives
        // neither success nor error.
        if(mBackgroundHandler != null) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    boolean shouldReturnLock = true;
                    try {
                        // Blocking here until the previous cycle releases the permit means
                        // closeCamera never tears down a session that is still being configured.
                        mCameraOpenCloseLock.acquire();
                        closeCamera();
                        // If any of these is null nothing is opened and no result is reported, but
                        // the finally block still returns the permit.
                        if ((mCameraManager != null) && (mCameraStateCallback != null) && (cameraType != null) &&
                                (mPreviewHandler != null)) {
                            String cameraId;
                            cameraId = getVideoCameraId(cameraType);
                            if (cameraId != null) {
                                // For example, a first call with Front leaves the flag false, Back
                                // after Front sets it true, and Back again sets it back to false.
                                if (mPrevCameraType != null) {
                                    mSwitchingCameras = (mPrevCameraType != cameraType);
                                }
                                mPrevCameraType = cameraType;
                                mCallback = callback;
                                mOpenPending = true;
                                // From here the device callbacks or configureCameraSession own the
                                // permit, so the finally block must skip its release.
                                mCameraManager.openCamera(cameraId, mCameraStateCallback, mPreviewHandler);
                                shouldReturnLock = false; // Lock will be released in state callback
                            } else {
                                reportError(new VideoCaptureException("Requested camera not found"), callback);
                            }
                        }
                    } catch (Throwable e) {
                        mLog.logE("mBackgroundHandler.run","Failed to open camera", e);
                        reportError(new VideoCaptureException("Failed to open camera", e), callback);
                    }
                    finally {
                        if(shouldReturnLock) {
                            mCameraOpenCloseLock.release();
                        }
                    }
                }
            });
        }

    }

    /**
     * This returns the first camera in the manager's list whose facing matches. A camera without a
     * LENS_FACING key counts as front, and any non-front lens, such as an external one, counts as
     * back. A cameraType whose facing matches neither Front nor Back gives null.
     */
    private String getVideoCameraId(VideoCamera cameraType) throws CameraAccessException {
        String result = null;
        if (mCameraManager != null) {
            for (String cameraId : mCameraManager.getCameraIdList()) {
                CameraCharacteristics cc = mCameraManager.getCameraCharacteristics(cameraId);
                if (cc != null) {
                    boolean bFrontCamera = isFrontCamera(cc);
                    if (((cameraType.facing == VideoCamera.Front.facing) && bFrontCamera) ||
                            ((cameraType.facing == VideoCamera.Back.facing) && !bFrontCamera)) {
                        result = cameraId;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A null callback or missing main handler drops the error silently; otherwise it is delivered
     * later on the main thread, not on the calling thread.
     */
    private void reportError(final VideoCaptureException e, final VideoCaptureCompletionHandler callback) {
        if ((mMainHandler != null) && (callback != null)) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }

    private void reportSuccess(final VideoCaptureCompletionHandler callback) {
        if ((mMainHandler != null) && (callback != null)) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private void logCameraHardwareLevel(CameraCharacteristics cc)
    {
        if (cc.getKeys().contains(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)) {
            int deviceLevel = cc.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            switch (deviceLevel) {
                case CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL:
                    mLog.logI("logCameraHardwareLevel", "Device hardware level: FULL" );
                    break;
                case CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED:
                    mLog.logI("logCameraHardwareLevel", "Device hardware level: LIMITED" );
                    break;
                case CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY:
                    mLog.logI("logCameraHardwareLevel", "Device hardware level: LEGACY" );
                    break;
                default:
                    mLog.logI("logCameraHardwareLevel", "Unknown device level {0}", deviceLevel );
            }
        }
        else {
            mLog.logE("logCameraHardwareLevel", "Failed to find CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL key");
        }
    }

    private void logCameraResolutions(Size[] sizes) {
        for(int i=0; i<sizes.length; i++) {
            mLog.logI("logCameraResolutions","Camera supported resolution: {0}. {1}", i, sizes[i]);
        }
    }

    /**
     * This keeps the largest output size that fits inside the target in both dimensions while
     * growing in both. For example, with sizes 640x480, 352x288 and 1280x720 and target 640x360,
     * 640x480 is too tall and 1280x720 too wide, so 352x288 is chosen. Because each new size must
     * be at least as wide and as tall as the current pick, the result depends on list order: after
     * 480x360, a size of 640x352 is skipped.
     */
    private Size getBestCameraSize(CameraCharacteristics cc, Size targetSize) {
        Size cameraSize = null;
        if (cc.getKeys().contains(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)) {
            StreamConfigurationMap map = cc.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            Size[] sizes = map.getOutputSizes(VIDEO_FORMAT);
            logCameraResolutions(sizes);
            int maxWidth = 0,
                maxHeight = 0;
            for (Size size: sizes) {
                if ((maxWidth <= size.getWidth()) && (size.getWidth() <= targetSize.getWidth()) &&
                        (maxHeight <= size.getHeight()) && (size.getHeight() <= targetSize.getHeight())) {
                    maxWidth = size.getWidth();
                    maxHeight = size.getHeight();
                }
            }
            // Returns null when no size fits the target; configureCameraSession then fails the
            // request.
            if ((maxWidth != 0) && (maxHeight !=0)) {
                cameraSize = new Size(maxWidth, maxHeight);
                mLog.logI("getBestCameraSize","Selected camera resolution: {0} for target size {1}", cameraSize, targetSize);
            }
            else {
                mLog.logE("getBestCameraSize", "Failed to find sutable resolution for target: {0}", targetSize);
            }
        }
        else {
            mLog.logE("getBestCameraSize", "Failed to find CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP key");

        }
        return cameraSize;
    }

    private boolean isFrontCamera(CameraCharacteristics cc) {
        // Front is the fallback when the key is missing, so such a camera matches Front requests
        // in getVideoCameraId.
        boolean bFrontCamera = true;
        if (cc.getKeys().contains(CameraCharacteristics.LENS_FACING)) {
            bFrontCamera = (cc.get(CameraCharacteristics.LENS_FACING).intValue()== CameraCharacteristics.LENS_FACING_FRONT);
        }
        else {
            mLog.logE("isFrontCamera", "Failed to find CameraCharacteristics.LENS_FACING key");
        }
        return bFrontCamera;
    }


    private int getSensorOrientation(CameraCharacteristics cc) {
        // A missing key yields 0, which the preview callback receives as the sensor orientation.
        int nOrientation = 0;
        if (cc.getKeys().contains(CameraCharacteristics.SENSOR_ORIENTATION)) {
            nOrientation = cc.get(CameraCharacteristics.SENSOR_ORIENTATION).intValue();
        }
        else {
            mLog.logE("getSensorOrientation", "Failed to find CameraCharacteristics.SENSOR_ORIENTATION key");
        }
        return nOrientation;
    }

    /**
     * This returns the first advertised auto-exposure range that contains the target. It tests
     * both fps and fps*1000, so a range listed as [15000, 30000] matches a target of 30. With
     * ranges [15,15], [7,30], [30,30] and a target of 30, [7,30] wins because it comes first, not
     * the fixed [30,30]. It returns null when nothing matches or the key is absent.
     */
    private Range<Integer> getPreferredFPS(CameraCharacteristics cc) {
        Range<Integer> preferedRange = null;
        if (cc.getKeys().contains(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES)) {
            Range<Integer> fpsRange[] = cc.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
            Integer nFPS = m_VideoCaptureParams.framesPerSecond,
                    nFPMS = nFPS * 1000;
            mLog.logI("getPreferredFPS", "{0}", nFPS);
            for (Range<Integer> range : fpsRange) {
                mLog.logI("getPreferredFPS", "Supported fps range: {0}", range);
                if (range.contains(nFPS) || range.contains(nFPMS)) {
                    mLog.logI("getPreferredFPS", "Selecting fps range: {0} for {1}", range, nFPS);
                    preferedRange = range;
                    break;
                }
            }
            if (preferedRange == null) {
                mLog.logE("getPreferredFPS", "Failed to find preferred fps range for target: {0}",
                        nFPS);
            }
        }
        else {
            mLog.logE("getPreferredFPS", "Failed to find CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES key");
        }
        return preferedRange;
    }

    /**
     * This runs on the preview thread from onOpened and takes over the permit acquired in
     * useVideoCamera. The size failure, the CameraAccessException handler and both session
     * callbacks each release it.
     */
    private void configureCameraSession(CameraDevice camera)
    {
        try {
            // The device is stored before any failure point so that the next closeCamera can close
            // it even if configuration stops early.
            mCameraDevice = camera;
            CameraCharacteristics cc = mCameraManager.getCameraCharacteristics(mCameraDevice.getId());
            logCameraHardwareLevel(cc);
            Size selectedSize = getBestCameraSize(cc, new Size(m_VideoCaptureParams.inputWidth, m_VideoCaptureParams.inputHeight));
            // On this path the camera stays open with no session until the next useVideoCamera or
            // destroy closes it.
            if (selectedSize == null) {
                reportError(new VideoCaptureException("No camera size fits " + m_VideoCaptureParams), mCallback);
                mCameraOpenCloseLock.release();
                return;
            }
            if (mVideoCaptureSource != null) {
                // The input is the camera's chosen size, while the output uses the requested size
                // and rotation, so the source converts between the two.
                mVideoCaptureSource.setVideoInputFormat(VIDEO_FORMAT, selectedSize.getWidth(), selectedSize.getHeight());
                mVideoCaptureSource.setVideoOutputFormat(VIDEO_FORMAT, m_VideoCaptureParams.outputWidth, m_VideoCaptureParams.outputHeight, m_VideoCaptureParams.outputRotate);
            }
            mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            boolean bFrontCamera = isFrontCamera(cc);
            // A new preview callback is built for each session, and it is the ImageReader listener
            // that receives every frame.
            m_PreviewCallback = new Camera2PreviewCallback(mVideoCaptureSource, bFrontCamera, getSensorOrientation(cc));
            if (mVideoLayerLocal != null) {
                // The layer is told to rotate only when the facing changed, but mirroring is
                // reapplied on every open, on for front cameras.
                if (mSwitchingCameras) {
                    mVideoLayerLocal.setRotated();
                }
                mVideoLayerLocal.setMirrored(bFrontCamera);
            }
            // The reader may hold up to 10 images at once.
            mImageReader = ImageReader.newInstance(selectedSize.getWidth(), selectedSize.getHeight(),
                    VIDEO_FORMAT, 10);
            // Frames are delivered on the background thread, separate from the preview thread that
            // runs the session callbacks.
            mImageReader.setOnImageAvailableListener(m_PreviewCallback, mBackgroundHandler);
            mPreviewBuilder.addTarget(mImageReader.getSurface());
            Range<Integer> fpsRange = getPreferredFPS(cc);
            // Without a matching range the template's own exposure frame rate is left in place,
            // and 30 is recorded as the requested capture rate. The deliver rate is always the
            // requested fps.
            if (fpsRange != null) {
                mPreviewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, fpsRange);
                m_PreviewCallback.setRequestedCaptureFrameRate(m_VideoCaptureParams.framesPerSecond);
            } else {
                m_PreviewCallback.setRequestedCaptureFrameRate(30);
            }
            m_PreviewCallback.setRequestedDeliverFrameRate(m_VideoCaptureParams.framesPerSecond);
            mPreviewBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            // The reader surface is the only output, so frames reach the app only through
            // m_PreviewCallback.
            mCameraDevice.createCaptureSession(Collections.singletonList(mImageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    mLog.logI("mPreviewHandler.onConfigured", "");
                    try {
                        mPreviewSession = session;
                        // The repeating request has no capture callback; the request builder was
                        // filled in completely before the session was created.
                        mPreviewSession.setRepeatingRequest(mPreviewBuilder.build(), null, mBackgroundHandler);
                        // Success is reported only after the repeating request has started, so the
                        // caller is told once frames can begin to flow.
                        reportSuccess(mCallback);
                    } catch (CameraAccessException e) {
                        reportError(new VideoCaptureException("Failed to configure capture session" + e.getMessage(), e), mCallback);
                        mLog.logE("mPreviewHandler.onConfigured", " Failed to update preview", e);
                    } finally {
                        mCameraOpenCloseLock.release();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    mLog.logE("mPreviewHandler.onConfigureFailed", " Failed to configure capture session");
                    reportError(new VideoCaptureException("Failed to configure capture session"), mCallback);
                    mCameraOpenCloseLock.release();
                }
            }, mPreviewHandler);
        } catch (CameraAccessException e) {
            mLog.logE("configureCameraSession","Failed to configure camera session", e);
            reportError(new VideoCaptureException("Failed to configure camera session. " + e.getMessage(), e), mCallback);
            mCameraOpenCloseLock.release();
        }
    }

    /**
     * The session and reader are closed before the device. In the code shown this is called only
     * while the permit is held.
     */
    private void closeCamera() {
        mLog.logI("closeCamera","" );
        closePreviewSession();
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice=null;
        }
    }

    /**
     * The fields are nulled so that repeated calls do nothing and the frame-rate getters fall back
     * to 0.
     */
    private void closePreviewSession() {
        mLog.logI("closePreviewSession","" );
        if (mPreviewSession != null) {
            mPreviewSession.close();
            mPreviewSession = null;
        }
        if (m_PreviewCallback != null) {
            m_PreviewCallback.stopPreview();
            m_PreviewCallback = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }

    private void startBackgroundThreads() {
        // The null checks keep repeated calls from creating duplicate threads.
        if (mBackgroundThread == null) {
            mBackgroundThread = new HandlerThread("CameraBackground");
            mBackgroundThread.start();
            mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        }
        if (mPreviewThread == null) {
            mPreviewThread = new HandlerThread("CameraPreviewThread");
            mPreviewThread.start();
            mPreviewHandler = new Handler(mPreviewThread.getLooper());
        }
    }

    /**
     * Both threads are told to quit before either is joined, so they wind down together.
     * quitSafely still runs messages that are already due, which lets the close task queued by
     * destroy finish first.
     */
    private void stopBackgroundThreads() {
        if(mBackgroundThread != null) {
            mBackgroundThread.quitSafely();
        }
        if(mPreviewThread != null) {
            mPreviewThread.quitSafely();
        }
        try {
            if (mBackgroundThread != null) {
                mBackgroundThread.join();
                mBackgroundThread = null;
                mBackgroundHandler = null;
            }
            if (mPreviewThread != null) {
                mPreviewThread.join();
                mPreviewThread = null;
                mPreviewHandler = null;
            }
        } catch (InterruptedException e) {
            mLog.logE("stopBackgroundThreads","Failed to stop thread background thread", e );
        }
    }


    @Override
    public void destroy() {
        mLog.logI("destroy","" );
        // The close is queued rather than run directly so it waits for the permit on the
        // background thread, like useVideoCamera does.
        if (mBackgroundHandler != null) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mCameraOpenCloseLock.acquire();
                        closeCamera();
                    } catch (InterruptedException e) {
                        mLog.logE("mBackgroundHandler.run","Failed to get lock", e);
                    }
                    finally {
                        mCameraOpenCloseLock.release();
                    }
                }
            });
        }
        // The caller blocks here until both threads have drained and exited.
        stopBackgroundThreads();
        if (mVideoLayerLocal != null) {
            mVideoLayerLocal = null;
        }

        // After this getVideoSource returns null and setLocalVideoLayer no longer forwards the
        // layer.
        if (mVideoCaptureSource != null) {
            mVideoCaptureSource.destroy();
            mVideoCaptureSource = null;
        }
    }


}
