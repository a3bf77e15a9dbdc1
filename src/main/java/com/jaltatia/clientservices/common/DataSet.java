package com.jaltatia.clientservices.common;

import java.util.List;

/**
 * A read-only list of data that tells its listeners of its changes.
 */
public interface DataSet<T> extends List<T> {
    /**
     * Adds a listener for the changes of this data set.
     *
     * @param listener the listener.
     */
    void addDataSetChangeListener(DataSetChangeListener<T> listener);

    /**
     * Removes a listener.
     *
     * @param listener the listener.
     */
    void removeDataSetChangeListener(DataSetChangeListener<T> listener);
}
