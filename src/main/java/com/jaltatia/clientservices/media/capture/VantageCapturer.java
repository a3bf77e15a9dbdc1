/*
 * Drives a native capture implementation that offers only the front camera, doing all start and
 * stop work on a dedicated background thread. The constructor creates the native peer, initializes
 * it, and hands it the VideoCaptureSource that frames are delivered through; only then does it
 * start the thread. A failed initialization destroys the peer and throws. useVideoCamera queues a
 * task that pushes the stored capture parameters to native code and starts the camera, or stops it
 * for a null camera type, and each outcome is posted back to the main looper. destroy stops the
 * thread before the superclass destroy runs.
 */
package com.jaltatia.clientservices.media.capture;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.gui.NativeObject;
import com.jaltatia.clientservices.media.gui.VideoLayerLocal;
import com.jaltatia.clientservices.media.gui.VideoSource;

/**
 * special implementation for Vantage devices
 */
public class VantageCapturer extends NativeObject implements ICameraCapturer {

    private static final Logger mLog = Logger.getInstance(VantageCapturer.class);

    /**
     * Native success code
     */
    private final static int NATIVE_SUCCESS = 0;
    /**
     * Always false, so the default parameters resolve to p360_30.
     */
    private final boolean bAndroid8_720P = false;

    private VideoCaptureSource mVideoCaptureSource;
    private VideoLayerLocal mVideoLayerLocal;
    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;

    private final VideoCaptureController.Params m_DefaultVideoCaptureParams = bAndroid8_720P ? VideoCaptureController.Params.p720_30 : VideoCaptureController.Params.p360_30;
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only stored here; native code sees these values the next time useVideoCamera starts the
     * camera.
     */
    private VideoCaptureController.Params m_VideoCaptureParams;

    /**
     * @throws Exception if failed to initialize vantage capturer
     */
    VantageCapturer() throws Exception {

        mVideoCaptureSource = new VideoCaptureSource();
        m_VideoCaptureParams = m_DefaultVideoCaptureParams;

        // The native peer must exist before initialize() and setVideoCaptureSource() can run
        // against it.
        createNativeObject();
        if (!initialize()) {
            // Runs before throwing; the background thread has not started yet, so
            // stopBackgroundThread finds nothing to stop.
            destroy();
            throw new Exception("Failed to initialize vantage capturer");
        }

        setVideoCaptureSource(mVideoCaptureSource);
        startBackgroundThread();
    }

    /**
     * Guarded so that a second call leaves the running thread and its handler in place.
     */
    private void startBackgroundThread() {
        if (mBackgroundThread == null) {
            mBackgroundThread = new HandlerThread("VantageCameraBackground");
            mBackgroundThread.start();
            mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        }
    }

    /**
     * quitSafely lets messages that are already due run before the looper exits, and join waits
     * for that to finish; if the join is interrupted, the fields keep their old values.
     */
    private void stopBackgroundThread() {
        if (mBackgroundThread != null)
            mBackgroundThread.quitSafely();

        try {
            if (mBackgroundThread != null) {
                mBackgroundThread.join();
                mBackgroundThread = null;
                mBackgroundHandler = null;
            }
        } catch (InterruptedException e) {
            mLog.logE("stopBackgroundThread", "Failed to stop background thread", e);
        }
    }

    @Override
    public void destroy() {
        mLog.logI("destroy", "");
        // The thread is stopped first, so queued start or stop tasks finish before the superclass
        // destroy runs.
        stopBackgroundThread();
        super.destroy();
    }

    @Override
    public VideoSource getVideoSource() {
        return mVideoCaptureSource;
    }

    @Override
    public void setLocalVideoLayer(VideoLayerLocal localVideoLayer) {
        // Kept even when the capture source is null; otherwise the layer is forwarded to the
        // source as its local sink.
        mVideoLayerLocal = localVideoLayer;
        if (mVideoCaptureSource != null) {
            mVideoCaptureSource.setLocalVideoSink(localVideoLayer);
        }
    }

    @Override
    public void setParams(VideoCaptureController.Params params) {
        m_VideoCaptureParams = params;
    }

    @Override
    public VideoCaptureController.Params getParams() {
        return m_VideoCaptureParams;
    }

    @Override
    public void setParamsTest(VideoCaptureController.Params params) {
        setParams(params);
    }

    @Override
    public boolean hasVideoCamera(VideoCamera cameraType) throws VideoCaptureException {
        boolean bResult = false;

        // Only the front camera is reported; any other type gives false.
        switch (cameraType) {
            case Front:
                bResult = true;
                break;
            default:
                bResult = false;
                break;
        }

        return bResult;
    }

    @Override
    public void useVideoCamera(final VideoCamera cameraType, final VideoCaptureCompletionHandler callback) {
        // Once destroy has cleared the handler, the request is dropped and the callback is never
        // called.
        if (mBackgroundHandler != null) {
            mBackgroundHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null camera type means stop. Any other type starts the camera with the
                    // current params; for example, p360_30 sends 30 fps, 640x360 in and out, and
                    // no rotation.
                    if (cameraType != null) {
                        setVideoParams(m_VideoCaptureParams.framesPerSecond,
                                m_VideoCaptureParams.inputWidth,  m_VideoCaptureParams.inputHeight,
                                m_VideoCaptureParams.outputWidth, m_VideoCaptureParams.outputHeight,
                                m_VideoCaptureParams.outputRotate);

                        if (startCamera() == NATIVE_SUCCESS) {
                            reportSuccess(callback);
                        } else {
                            reportError(new VideoCaptureException("Failed to start camera"), callback);
                        }
                    } else {
                        if (stopCamera() == NATIVE_SUCCESS) {
                            reportSuccess(callback);
                        } else {
                            reportError(new VideoCaptureException("Failed to stop camera"), callback);
                        }
                    }
                }
            });
        }
    }

    private void reportError(final VideoCaptureException e, final VideoCaptureCompletionHandler callback) {
        // Callbacks run on the main thread, not on the background thread that did the work; a null
        // callback is skipped.
        if (mMainHandler != null && callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }

    private void reportSuccess(final VideoCaptureCompletionHandler callback) {
        if (mMainHandler != null && callback != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess();
                }
            });
        }
    }

    private native void createNativeObject();

    private static native void initIDs();

    private native boolean initialize();

    private native int startCamera();

    private native int stopCamera();

    private native void setVideoCaptureSource(VideoCaptureSource videoSource);

    private native void setVideoParams(int framesPerSecond, int inputWidth, int inputHeight, int outputWidth, int outputHeight, boolean outputRotate);

    @Override
    public native int getMeasuredCaptureFrameRate();

    @Override
    public native int getMeasuredDeliverFrameRate();

    @Override
    public native int getRequestedCaptureFrameRate();

    @Override
    public native int getRequestedDeliverFrameRate();

}
