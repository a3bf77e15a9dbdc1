package com.jaltatia.clientservices.common;

/**
 * Listener for the progress of a {@link DataRetrieval}.
 */
public interface DataRetrievalListener<T> {
    /**
     * Called when the retrieval progresses.
     *
     * @param dataRetrieval the retrieval.
     * @param determinate   true if the amount of progress is determinate.
     * @param numRetrieved  the number retrieved so far.
     * @param total         the total size of the data requested.
     */
    void onDataRetrievalProgress(DataRetrieval<T> dataRetrieval, boolean determinate, int numRetrieved, int total);

    /**
     * Called when the retrieval is complete.
     *
     * @param dataRetrieval the retrieval.
     */
    void onDataRetrievalComplete(DataRetrieval<T> dataRetrieval);

    /**
     * Called when the retrieval has failed.
     *
     * @param dataRetrieval the retrieval.
     * @param exception     the failure.
     */
    void onDataRetrievalFailed(DataRetrieval<T> dataRetrieval, Exception exception);
}
