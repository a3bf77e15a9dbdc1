package com.jaltatia.deskphoneservices;

/**
 * Handed to the application with a configuration or login; the application calls it once it has
 * finished processing them.
 */
public interface CompletionHandler {

    void onFinish();
}
