package com.jaltatia.clientservices.common;

import java.util.List;

/**
 * Listener for the progress and the results of a {@link DataRetrievalWatcher}.
 */
public interface DataRetrievalWatcherListener<T> {
    /**
     * Called when the retrieval progresses.
     *
     * @param watcher      the watcher.
     * @param determinate  true if the amount of progress is determinate.
     * @param numRetrieved the number retrieved so far.
     * @param total        the total size of the data requested.
     */
    void onRetrievalProgress(DataRetrievalWatcher<T> watcher, boolean determinate, int numRetrieved, int total);

    /**
     * Called when the retrieval is complete.
     *
     * @param watcher the watcher.
     */
    void onRetrievalCompleted(DataRetrievalWatcher<T> watcher);

    /**
     * Called when the retrieval has failed.
     *
     * @param watcher   the watcher.
     * @param exception the failure.
     */
    void onRetrievalFailed(DataRetrievalWatcher<T> watcher, Exception exception);

    /**
     * Called when the retrieved data has changed.
     *
     * @param watcher      the watcher.
     * @param changeType   how it changed.
     * @param changedItems the items that changed.
     */
    void onCollectionChanged(DataRetrievalWatcher<T> watcher, DataCollectionChangeType changeType, List<T> changedItems);
}
