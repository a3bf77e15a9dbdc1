package com.jaltatia.clientservices.downloadservice;

/**
 * Completion handler for a download service request sent with optional parameters.
 *
 * @param <T> type of the retrieved result
 */
public interface DownloadWithParametersCompletionHandler<T> {

    /**
     * Called when the request completed successfully.
     *
     * @param result the retrieved result.
     * @param resultArgs arguments to indicate results from the server.
     */
    void onSuccess(T result, DownloadResultArgs resultArgs);

    /**
     * Called when the request failed.
     *
     * @param error the error that caused the request to fail.
     */
    void onError(DownloadServiceError error);
}
