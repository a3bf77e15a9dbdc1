package com.jaltatia.clientservices.common;

/**
 * How a data collection changed.
 */
public enum DataCollectionChangeType {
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
    ITEMS_DELETED,
    /**
     * The collection was cleared.
     */
    COLLECTION_CLEARED
}
