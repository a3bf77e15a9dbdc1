package com.jaltatia.clientservices.common;

import java.util.List;

/**
 * Listener for the changes of a data collection, told with the changed items.
 */
public interface DataCollectionChangeListener<T> {
    /**
     * Called when the collection has changed.
     *
     * @param sender       the collection that changed.
     * @param changeType   how it changed.
     * @param changedItems the items that changed; empty when the collection was cleared.
     */
    void onCollectionChanged(Object sender, DataCollectionChangeType changeType, List<T> changedItems);
}
