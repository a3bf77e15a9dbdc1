package com.jaltatia.clientservices.media.capture;

import android.hardware.Camera;

/**
 * The cameras that video can be captured from.
 */
public enum VideoCamera {
    /**
     * The camera facing the user.
     */
    Front(Camera.CameraInfo.CAMERA_FACING_FRONT),
    /**
     * The camera facing away from the user.
     */
    Back(Camera.CameraInfo.CAMERA_FACING_BACK);

    /**
     * The matching {@link Camera.CameraInfo#facing} value.
     */
    public final int facing;

    VideoCamera(int facing) {
        this.facing = facing;
    }
}
