package com.jaltatia.clientservices.common;

/**
 * How a {@link DataSet} changed.
 */
public enum DataSetChangeType {
    /**
     * Items were added.
     */
    ITEMS_ADDED,
    /**
     * Items were updated.
     */
    ITEMS_UPDATED,
    /**
     * Items were deleted.
     */
    ITEMS_DELETED
}
