package com.jaltatia.clientservices.common;

/**
 * An asynchronous retrieval of data into a {@link DataSet}.
 */
public interface DataRetrieval<T> {
    /**
     * Adds a listener for the progress of this retrieval.
     *
     * @param listener the listener.
     */
    void addDataRetrievalListener(DataRetrievalListener<T> listener);

    /**
     * Removes a listener.
     *
     * @param listener the listener.
     */
    void removeDataRetrievalListener(DataRetrievalListener<T> listener);

    /**
     * @return the data set that receives the retrieved data.
     */
    DataSet<T> getDataSet();

    /**
     * Cancels the retrieval.
     */
    void cancel();

    /**
     * @return true if the retrieval was cancelled.
     */
    boolean isCanceled();

    /**
     * Clears the retrieved data so that this object can serve a new request.
     */
    void reInitialize();
}
