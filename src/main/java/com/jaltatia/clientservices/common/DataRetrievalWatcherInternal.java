package com.jaltatia.clientservices.common;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Encapsulates a {@link DataRetrieval} and its collated results data.
 * A new data retrieval object may be set at any time.
 */

class DataRetrievalWatcherInternal<T> implements DataRetrievalListener<T>, DataCollectionChangeListener<T> {

    private DataRetrievalWatcher<T> mWatcher;
    private DataRetrievalImpl<T> mDataRetrieval = null;
    private boolean mCompleted = false;
    /**
     * A set, so duplicate adds are ignored. Copy-on-write, so dispatch iterates a snapshot
     * unaffected by concurrent add or remove.
     */
    private final CopyOnWriteArraySet<DataRetrievalWatcherListener<T>> mListeners =
            new CopyOnWriteArraySet<>();

    /**
     * The watcher passed here is the source given to every listener callback, not this object.
     */
    public DataRetrievalWatcherInternal(DataRetrievalWatcher<T> watcher)
    {
        this.mWatcher = watcher;
    }

    /**
     * Add a listener to this Data Retrieval Watcher
     * Duplicate adds are ignored
     */
    public void addListener(DataRetrievalWatcherListener<T> listener) {
        mListeners.add(listener);
    }

    /**
     * Remove a listener from this Data Retrieval Watcher
     * Non-existing listeners are ignored
     */
    public void removeListener(DataRetrievalWatcherListener<T> listener) {
        mListeners.remove(listener);
    }

    /**
     * Get the request id
     */
    public synchronized int getRequestId() {
        if (this.mDataRetrieval != null) {
            return this.mDataRetrieval.getRequestId();
        }
        // 0 when no retrieval is set.
        return 0;
    }

    /**
     * Get the dataset currently in the dataRetrieval object.
     * @return the dataset, or null if no data retrieval is set
     */
    private synchronized DataSetImpl<T> getDataSet() {
        if (this.mDataRetrieval != null) {
            // The cast holds because DataRetrievalImpl creates its data set as a DataSetImpl.
            return (DataSetImpl<T>)this.mDataRetrieval.getDataSet();
        }
        return null;
    }

    /**
     * Returns a list of all the items currently in the dataset.
     *
     * @return a list of items, empty if no data retrieval is set.
     */
    public List<T> getSnapshot() {
        // The lock is held only while the data set is fetched. The snapshot itself is taken
        // outside it.
        DataSetImpl<T> dataSet =getDataSet();
        if (dataSet != null) {
            return dataSet.getSnapshot();
        }
        // Never null. A new empty list is returned on each call.
        return new ArrayList<T>();
    }

    public synchronized void cancel() {
        if (this.mDataRetrieval != null) {
            this.mDataRetrieval.cancel();
        }
        // Completion is cleared even when no retrieval is set.
        this.mCompleted = false;
    }

    public synchronized boolean isCancelled() {
        if (this.mDataRetrieval != null) {
            return this.mDataRetrieval.isCanceled();
        }
        return false;
    }

    /**
     * Was retrieval completed.
     * return true, if completed, false otherwise.
     */
    public boolean isCompleted() {
        return this.mCompleted;
    }

    public synchronized DataRetrievalImpl<T> getDataRetrieval() {
        return this.mDataRetrieval;
    }

    /**
     * Sets the {@link DataRetrieval} to watch. If it is not the same as the one currently
     * contained, then this watcher is removed from the old data retrieval
     * and added to the new one.
     */
    public synchronized void setDataRetrieval(DataRetrievalImpl<T> dataRetrieval) {
        // Same instance, including both null, is a no-op, so listeners are never registered twice.
        if (this.mDataRetrieval == dataRetrieval) {
            return;
        }

        // if the old dataRetrieval exists, then remove the listeners from it.
        if (this.mDataRetrieval != null) {
            // Detaching must happen before the field is reassigned, because getDataSet reads the
            // field.
            this.mDataRetrieval.removeDataRetrievalListener(this);
            DataSetImpl<T> dataSet = getDataSet();
            if (dataSet != null) {
                dataSet.removeDataCollectionChangeListener(this);
            }
        }

        // Set the data retrieval to the new object
        this.mDataRetrieval = dataRetrieval;
        this.mCompleted = false;

        // If the new dataRetrieval exists, then add the listeners to it.
        if (this.mDataRetrieval != null) {
            this.mDataRetrieval.addDataRetrievalListener(this);
            // The field already holds the new retrieval, so this returns the new data set.
            DataSetImpl<T> dataSet = getDataSet();
            if (dataSet != null) {
                dataSet.addDataCollectionChangeListener(this);
            }
        }
    }

    /*
     * Implements a DataRetrievalListener to register and receive retrieval updates.
     */

    /**
     * Called when the {@link DataRetrieval}'s progress changes.
     *
     * @param dataRetrieval   the {@link DataRetrieval}
     * @param determinate     true if the amount of progress is determinate, false otherwise.
     * @param numRetrieved    the number retrieved so far.
     * @param total           Total size for the data requested.
     */
    @Override
    public void onDataRetrievalProgress(DataRetrieval<T> dataRetrieval, boolean determinate,
                                        int numRetrieved, int total) {
        // Progress and failure both clear completion. Only onDataRetrievalComplete sets it.
        this.mCompleted = false;
        // Dispatch to listeners
        for (DataRetrievalWatcherListener<T> listener : this.mListeners) {
            listener.onRetrievalProgress(mWatcher, determinate, numRetrieved, total);
        }
    }

    /**
     * Called when the {@link DataRetrieval} is completed.
     *
     * @param dataRetrieval   The {@link DataRetrieval} that has completed.
     */
    @Override
    public void onDataRetrievalComplete(DataRetrieval<T> dataRetrieval) {
        this.mCompleted = true;
        // Dispatch to listeners
        for (DataRetrievalWatcherListener<T> listener : this.mListeners) {
            listener.onRetrievalCompleted(mWatcher);
        }
    }

    /**
     * Called when the {@link DataRetrieval} fails.
     *
     * @param dataRetrieval    The {@link DataRetrieval} in which the failure occurred.
     * @param exception        The exception thrown by the failure.
     */
    @Override
    public void onDataRetrievalFailed(DataRetrieval<T> dataRetrieval, Exception exception) {
        this.mCompleted = false;
        // Dispatch to listeners
        for (DataRetrievalWatcherListener<T> listener : this.mListeners) {
            listener.onRetrievalFailed(mWatcher, exception);
        }
    }

    /**
     * Implements a DataCollectionChangeListener on the connected DataRetrieval set.
     */

    @Override
    public void onCollectionChanged(Object sender, DataCollectionChangeType changeType, List<T> changedItems) {
        // Change type and items are forwarded unchanged, with the watcher as sender.
        for (DataRetrievalWatcherListener<T> listener : mListeners) {
            listener.onCollectionChanged(mWatcher, changeType, changedItems);
        }
    }
 }
