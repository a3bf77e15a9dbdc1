package com.jaltatia.clientservices.call;

/**
 * Reports the progress and the result of a call transfer.
 */
public interface TransferCompletionHandler {

    void onProgressUpdate(TransferProgressCode statusCode);

    void onSuccess();

    void onError(Exception e);
}
