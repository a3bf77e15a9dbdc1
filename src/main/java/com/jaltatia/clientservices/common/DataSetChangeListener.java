package com.jaltatia.clientservices.common;

import java.util.List;

/**
 * Listener for the changes of a {@link DataSet}, told with the indices of the changed items.
 */
public interface DataSetChangeListener<T> {
    /**
     * Called when items of the data set have changed.
     *
     * @param dataSet        the data set.
     * @param changeType     how it changed.
     * @param changedIndices the indices of the changed items.
     */
    void onDataSetChanged(DataSet<T> dataSet, DataSetChangeType changeType, List<Integer> changedIndices);

    /**
     * Called when the data set has been cleared.
     *
     * @param dataSet the data set.
     */
    void onDataSetInvalidated(DataSet<T> dataSet);
}
