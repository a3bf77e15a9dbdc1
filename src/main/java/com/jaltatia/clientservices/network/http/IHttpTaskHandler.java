package com.jaltatia.clientservices.network.http;

/**
 * Receives the progress and the result of an {@link HttpTask}.
 */
interface IHttpTaskHandler {

    /**
     * Called when the request failed.
     *
     * @param error the reason of the failure.
     */
    void onError(Throwable error);

    /**
     * Called with each chunk of the response body.
     *
     * @param data      buffer holding the chunk.
     * @param readCount number of bytes of the chunk in the buffer.
     */
    void onDataReceived(byte[] data, int readCount);

    /**
     * Called once the whole response has been received.
     *
     * @param response the response.
     */
    void onResponse(Response response);

    /**
     * Called as the response body is being received.
     *
     * @param totalLength total length of the body, 0 if unknown.
     * @param readLength  number of bytes received so far.
     */
    void onProgress(long totalLength, long readLength);

    /**
     * Called when the task ends without a result because its session has been destroyed.
     */
    void cleanUp();
}
