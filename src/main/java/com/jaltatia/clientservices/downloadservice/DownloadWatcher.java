package com.jaltatia.clientservices.downloadservice;

/**
 * Manages an asynchronous download file or data retrieving request.
 */
public interface DownloadWatcher {

    /**
     * Cancels the request, which may be in progress and not yet completed.
     */
    void cancel();
}
