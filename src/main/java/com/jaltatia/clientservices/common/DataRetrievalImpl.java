package com.jaltatia.clientservices.common;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The base implementation of the {@link DataRetrieval} interface.
 * This class handles registering listeners and passing data to the listeners when data is returned.
 */
/* package */ class DataRetrievalImpl<T> implements DataRetrieval<T> {
    static {
        // Runs once when the class loads, before any instance exists.
        nativeInit();
    }

    /**
     * Copy-on-write, so native callbacks iterate a snapshot while listeners are added or removed.
     */
    private CopyOnWriteArrayList<DataRetrievalListener<T>> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Native handle, released by nativeDestructor when the object is finalized.
     */
    private long mNativeStorage = 0;
    private int mRequestId;
    private boolean mIsCancelled = false;
    private DataSet<T> mDataSet = new DataSetImpl<>();

    public DataRetrievalImpl() {
    }

    @Override
    public void addDataRetrievalListener(DataRetrievalListener<T> listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeDataRetrievalListener(DataRetrievalListener<T> listener) {
        mListeners.remove(listener);
    }

    @Override
    public DataSet<T> getDataSet() {
        return mDataSet;
    }

    @Override
    public void cancel() {
        // Forwards the current request id to native code and marks this retrieval cancelled.
        mIsCancelled = true;
        cancelRequest(mRequestId);
    }

    @Override
    public void reInitialize() {
        // clean any previous data
        mDataSet.clear();
        // Clears old results and the cancelled flag so the same object can serve a new request.
        mIsCancelled = false;
    }

    public int getRequestId() {
        return mRequestId;
    }

    private native void nativeDestructor();

    // this is called by native code when data is returned
    private void onReturnResultInProgress(boolean indeterminate, int progressStage, int maxProgressStage) {
        for (DataRetrievalListener<T> listener : mListeners) {
            listener.onDataRetrievalProgress(this, indeterminate, progressStage, maxProgressStage);
        }
    }

    private void onReturnResultDone() {
        for (DataRetrievalListener<T> listener : mListeners) {
            listener.onDataRetrievalComplete(this);
        }
    }

    private void onReturnResultFailed(Exception e) {
        for (DataRetrievalListener<T> listener : mListeners) {
            listener.onDataRetrievalFailed(this, e);
        }
    }

    private native void cancelRequest(int requestId);

    @Override
    protected void finalize() throws Throwable {
        try {
            this.nativeDestructor();
        } finally {
            // Runs even when the native destructor throws.
            super.finalize();
        }
    }

    @Override
    public boolean isCanceled() {
        return mIsCancelled;
    }

    private static native void nativeInit();
}
