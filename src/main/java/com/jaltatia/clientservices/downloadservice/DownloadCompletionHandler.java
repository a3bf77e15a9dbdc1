package com.jaltatia.clientservices.downloadservice;

/**
 * Completion handler for a download service request.
 *
 * @param <T> type of the retrieved result
 */
public interface DownloadCompletionHandler<T> {

    /**
     * Called when the request completed successfully.
     *
     * @param result the retrieved result.
     */
    void onSuccess(T result);

    /**
     * Called when the request failed.
     *
     * @param error the error that caused the request to fail.
     */
    void onError(DownloadServiceError error);
}
