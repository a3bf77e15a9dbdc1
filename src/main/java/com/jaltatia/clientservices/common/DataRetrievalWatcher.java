package com.jaltatia.clientservices.common;

import java.util.List;

/**
 * Created by the application and passed to a retrieval request: it follows the request's
 * {@link DataRetrieval}, collates its results and tells its listeners of progress, completion,
 * failure and changes of the data.
 */
public class DataRetrievalWatcher<T> {

    /**
     * Holds the watched retrieval and dispatches its events, with this watcher as the source.
     */
    private final DataRetrievalWatcherInternal<T> mInternal = new DataRetrievalWatcherInternal<>(this);

    /**
     * Adds a listener. Duplicate adds are ignored.
     *
     * @param listener the listener.
     */
    public void addListener(DataRetrievalWatcherListener<T> listener) {
        mInternal.addListener(listener);
    }

    /**
     * Removes a listener. Unknown listeners are ignored.
     *
     * @param listener the listener.
     */
    public void removeListener(DataRetrievalWatcherListener<T> listener) {
        mInternal.removeListener(listener);
    }

    /**
     * @return the id of the watched request, or 0 when there is none.
     */
    public int getRequestId() {
        return mInternal.getRequestId();
    }

    /**
     * @return a list of the items retrieved so far, empty when there is no request.
     */
    public List<T> getSnapshot() {
        return mInternal.getSnapshot();
    }

    /**
     * Cancels the watched request.
     */
    public void cancel() {
        mInternal.cancel();
    }

    /**
     * @return true if the watched request was cancelled.
     */
    public boolean isCancelled() {
        return mInternal.isCancelled();
    }

    /**
     * @return true if the watched request is complete.
     */
    public boolean isCompleted() {
        return mInternal.isCompleted();
    }
}
