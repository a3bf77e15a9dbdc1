/*
 * Declares what the VideoCaptureController needs from one camera capturer: its video source and
 * local preview layer, its capture parameters, its requested and measured frame rates, camera
 * selection and teardown. Switching cameras reports its outcome through a completion handler,
 * while hasVideoCamera can throw VideoCaptureException.
 */
package com.jaltatia.clientservices.media.capture;

import com.jaltatia.clientservices.media.gui.VideoLayerLocal;
import com.jaltatia.clientservices.media.gui.VideoSource;

/**
 * A camera capturer chosen by the {@link VideoCaptureController}.
 */
interface ICameraCapturer {

    VideoSource getVideoSource();

    void setLocalVideoLayer(VideoLayerLocal videoLayer);

    void setParams(VideoCaptureController.Params params);

    VideoCaptureController.Params getParams();

    void setParamsTest(VideoCaptureController.Params params);

    int getRequestedCaptureFrameRate();

    int getRequestedDeliverFrameRate();

    int getMeasuredCaptureFrameRate();

    int getMeasuredDeliverFrameRate();

    void destroy();

    boolean hasVideoCamera(VideoCamera cameraType) throws VideoCaptureException;

    void useVideoCamera(VideoCamera cameraType, VideoCaptureCompletionHandler callback);
}
