package com.jaltatia.clientservices.media.capture;

/**
 * Listener for display rotation changes from the {@link RotationEventDispatcher}.
 */
public interface RotationEventListener {

    /**
     * @param displayRotationEnum the display rotation, one of the Surface.ROTATION_ constants
     */
    void onRotationChanged(int displayRotationEnum);
}
