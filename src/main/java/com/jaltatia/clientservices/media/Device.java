package com.jaltatia.clientservices.media;

/**
 * Device interface of the media engine: media quality monitoring and the application state.
 */
public interface Device {

    /**
     * Starts the media quality monitor, sending to the given destination.
     *
     * @param vmonAddress the monitor address
     * @param vmonPort    the monitor port
     */
    void enableVmon(String vmonAddress, int vmonPort);

    /**
     * Stops the media quality monitor.
     */
    void disableVmon();

    /**
     * Tells the media engine whether the application is in the background.
     *
     * @param backgroundStatus true when the application is in the background
     */
    void setApplicationBackgroundStatus(boolean backgroundStatus);
}
