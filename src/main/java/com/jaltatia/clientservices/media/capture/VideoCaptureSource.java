/*
 * Passes camera frames to the native media engine. The constructor creates the native counterpart,
 * the format and rotation setters describe the frames, and frames arrive either as one byte array
 * or as separate Y, U and V planes with their strides.
 */
package com.jaltatia.clientservices.media.capture;

import com.jaltatia.clientservices.media.gui.VideoSink;
import com.jaltatia.clientservices.media.gui.VideoSource;

import java.nio.ByteBuffer;

/**
 * The video source of a camera capturer: hands the captured frames to the media engine.
 */
public class VideoCaptureSource extends VideoSource {

    public VideoCaptureSource() {
        // The native counterpart is created here, during construction, so that it exists for the
        // native calls that follow.
        createNativeObject();
    }

    private native void createNativeObject();

    /**
     * Sets the sink that shows the local video.
     */
    public native void setLocalVideoSink(VideoSink videoSink);

    public native void setVideoInputFormat(int format, int width, int height);

    public native void setVideoOutputFormat(int format, int width, int height, boolean rotate);

    public native void setVideoDeviceRotation(int videoDeviceRotationDegrees, int cameraRotationDegrees);

    public native void handleVideoFrame(byte[] frame, long captureTimeMsecs);

    /**
     * Each plane comes with its own row and pixel strides, so the buffers can be handed over
     * without first being packed into one array.
     */
    public native void handleVideoFramePlanes(ByteBuffer bufferY, int rowStrideY, int pixelStrideY,
                                              ByteBuffer bufferU, int rowStrideU, int pixelStrideU,
                                              ByteBuffer bufferV, int rowStrideV, int pixelStrideV,
                                              long timestamp);
}
