/*
 * Chooses one camera capturer when constructed and forwards every capture call to it, giving
 * callers a single entry point whatever the backend. Selection honours the jaltatia.video.camera
 * system property first, then tries the Vantage capturer on Vantage platforms. Otherwise it uses
 * Camera2 when a Context is supplied on Lollipop or later, and falls back to the Camera1 capturer.
 * The Params enum lists the fixed capture modes that callers pass through setParams. After destroy
 * the capturer is gone, and every forwarding method becomes a no-op, returning 0, false, null or
 * the platform default params.
 */
package com.jaltatia.clientservices.media.capture;

import android.content.Context;
import android.os.Build;

import com.jaltatia.clientservices.media.Logger;
import com.jaltatia.clientservices.media.MediaServicesInstance;
import com.jaltatia.clientservices.media.Utils;
import com.jaltatia.clientservices.media.gui.Destroyable;
import com.jaltatia.clientservices.media.gui.VideoLayerLocal;
import com.jaltatia.clientservices.media.gui.VideoSource;

public class VideoCaptureController implements Destroyable {

    protected final static String Tag = "VideoCaptureController";
    private static final Logger mLog = Logger.getInstance(VideoCaptureController.class);

    /**
     * Enumerated list of video capture parameters.
     * <p>
     * Used by the setParams(), setParamsTest() methods
     */
    public enum Params {
        //  name                            fps   width, height
        p1080_30    (30,  1920, 1080),
        p1080_15    (15,  1920, 1080),
        p720_30     (30,  1280, 720),
        p720_15     (15,  1280, 720),
        p540_30     (30,   960, 540),
        p540_15     (15,   960, 540),
        p480_30     (30,   848, 480),
        p480_15     (15,   848, 480),
        p360_30     (30,   640, 360),
        p360_15     (15,   640, 360),
        /**
         * Five-value form: captures at 640x360 but outputs 624x352.
         */
        p352_30     (30,   640, 360, 624, 352),
        p352_15     (15,   640, 360, 624, 352),
        p272_30     (30,   640, 480, 480, 272),
        p272_15     (15,   640, 480, 480, 272),
        p240_30     (30,   320, 240),
        p240_15     (15,   320, 240),
        p180_30     (30,   320, 180),
        p180_15     (15,   320, 180),
        /**
         * Six-value form with outputRotate set to true, which the Vantage capturer passes to
         * native setVideoParams.
         */
        LandscapePortrait_VGA_30(30,  640, 480, 640, 480, true),
        LandscapePortrait_VGA_15(15,  640, 480, 640, 480, true),
        LandscapePortrait_p272_30(30,  640, 480, 480, 272, true),
        LandscapePortrait_p272_15(15,  640, 480, 480, 272, true);

        public final int framesPerSecond;
        public final int inputWidth;
        public final int inputHeight;
        public final int outputWidth;
        public final int outputHeight;
        public final boolean outputRotate;

        Params(int framesPerSecond,
               int inputWidth, int inputHeight,
               int outputWidth, int outputHeight,
               boolean outputRotate) {
            this.framesPerSecond = framesPerSecond;
            this.inputWidth = inputWidth;
            this.inputHeight = inputHeight;
            this.outputWidth = outputWidth;
            this.outputHeight = outputHeight;
            this.outputRotate = outputRotate;
        }

        /**
         * Defaults outputRotate to false.
         */
        Params(int framesPerSecond,
               int inputWidth, int inputHeight,
               int outputWidth, int outputHeight) {
            this(framesPerSecond, inputWidth, inputHeight, outputWidth, outputHeight, false);
        }

        Params(int framesPerSecond,
               int inputWidth, int inputHeight) {
            // Output size equals input size, so p720_30 yields 1280x720 in and out, with no
            // rotation.
            this(framesPerSecond, inputWidth, inputHeight, inputWidth, inputHeight);
        }
    }

    private Params m_VideoCaptureParams;
    private ICameraCapturer m_capturer = null;

    private final boolean m_bIsVantagePlatform = MediaServicesInstance.IsVantagePlatform();
    private final boolean m_bIsVantagePlatform3Eval = MediaServicesInstance.IsVantagePlatform3Eval();
    /**
     * Picks p720_30 when IsVantagePlatform3Eval is true, p360_30 on other Vantage platforms, and
     * p272_30 elsewhere; getParams returns this when no capturer exists.
     */
    private Params m_DefaultParams = m_bIsVantagePlatform3Eval ? Params.p720_30 : m_bIsVantagePlatform ? Params.p360_30 : Params.p272_30;


    public VideoCaptureController() {
        // Passes no Context, so Camera2 is never chosen.
        this(null);
    }

    /**
     * Creates the controller and picks a camera capturer
     *
     * @param context Android context, if not null allow to use Camera2 Capturer
     */
    public VideoCaptureController(Context context) {

        m_VideoCaptureParams = m_DefaultParams;

        String strCamera = Utils.getSystemProperty("jaltatia.video.camera");

        boolean bAvailableCamera2 = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Camera2 counts as available only with a non-null Context on API 21 or later.
            bAvailableCamera2 = (context != null);
        }

        // Any other property value leaves the choice to platform detection.
        boolean bForceCamera1 = strCamera.equals("1");
        boolean bForceCamera2 = strCamera.equals("2");

        // honour a forced capturer, otherwise try the Vantage platform
        if (bForceCamera1) {
            mLog.logI(Tag, "Forcing camera1 capturer");
            m_capturer = new CameraCapturer();
        } else if (bForceCamera2 && bAvailableCamera2) {
            // The value "2" is honoured only when Camera2 is available; otherwise control falls to
            // the Vantage check. For example, "2" with a null Context on a Vantage platform still
            // tries VantageCapturer.
            mLog.logI(Tag, "Forcing camera2 capturer");
            m_capturer = new Camera2Capturer(context);
        } else if (m_bIsVantagePlatform) {
            try {
                m_capturer = new VantageCapturer();
                mLog.logI(Tag, "Using vantage camera capturer");
            } catch (Exception e) {
                mLog.logW(Tag, "Failed to create VantageCapturer, fallback to default capturer");
                // Leaves the field null so that the default selection below runs.
                m_capturer = null;
            }
        }

        // no capturer chosen yet - use default
        if (m_capturer == null) {
            // Also reached on non-Vantage platforms with no forced value; Camera2 is preferred
            // whenever it is available.
            if (bAvailableCamera2) {
                mLog.logI(Tag, "Using camera2 capturer");
                m_capturer = new Camera2Capturer(context);
            } else {
                mLog.logI(Tag, "Using camera1 capturer");
                m_capturer = new CameraCapturer();
            }
        }
    }

    /**
     * @return the video source of the current capturer, or null if there is none.
     */
    public VideoSource getVideoSource() {
        VideoSource result = null;
        if (m_capturer != null)
            result = m_capturer.getVideoSource();

        return result;
    }

    public void setLocalVideoLayer(VideoLayerLocal videoLayer) {
        if (m_capturer != null)
            m_capturer.setLocalVideoLayer(videoLayer);
    }

    /**
     * Goes straight to the capturer; with the Vantage capturer, new params take effect only on the
     * next camera start.
     */
    public void setParams(Params _params) {
        if (m_capturer != null)
            m_capturer.setParams(_params);
    }

    public Params getParams() {
        if (m_capturer != null)
            return m_capturer.getParams();

        // Without a capturer this is the platform default, not the last value passed to setParams.
        return m_DefaultParams;
    }

    /**
     * Test variant of setParams(), passed on to the capturer's setParamsTest().
     */
    public void setParamsTest(Params _params) {
        if (m_capturer != null)
            m_capturer.setParamsTest(_params);
    }

    /**
     * Each frame-rate getter returns 0 when there is no capturer, which callers cannot tell apart
     * from a real rate of 0.
     */
    public int getRequestedCaptureFrameRate() {
        int nResult = 0;
        if (m_capturer != null)
            nResult = m_capturer.getRequestedCaptureFrameRate();

        return nResult;
    }

    public int getRequestedDeliverFrameRate() {
        int nResult = 0;
        if (m_capturer != null)
            nResult = m_capturer.getRequestedDeliverFrameRate();

        return nResult;
    }

    public int getMeasuredCaptureFrameRate() {
        int nResult = 0;
        if (m_capturer != null)
            nResult = m_capturer.getMeasuredCaptureFrameRate();

        return nResult;
    }

    public int getMeasuredDeliverFrameRate() {
        int nResult = 0;
        if (m_capturer != null)
            nResult = m_capturer.getMeasuredDeliverFrameRate();

        return nResult;
    }

    @Override
    public void destroy() {
        if (m_capturer != null) {
            // The capturer is destroyed once and then dropped, so a second destroy does nothing.
            m_capturer.destroy();
            m_capturer = null;
        }
    }

    /**
     * Check for the presence of the specified camera
     *
     * @param  cameraType the type of camera to look for
     * @return true if the camera is available, false if it is not.
     */
    public boolean hasVideoCamera(VideoCamera cameraType) throws VideoCaptureException {
        boolean result = false;

        if (m_capturer != null) {
            result = m_capturer.hasVideoCamera(cameraType);
        }

        return result;
    }


    /**
     * Specify the camera to use for capture.
     */
    public void useVideoCamera(VideoCamera cameraType, final VideoCaptureCompletionHandler callback) {
        if (m_capturer != null) {
            // The result arrives only through the callback, possibly later from another thread; if
            // no capturer exists, the callback is never called.
            m_capturer.useVideoCamera(cameraType, callback);
        }
    }
}
