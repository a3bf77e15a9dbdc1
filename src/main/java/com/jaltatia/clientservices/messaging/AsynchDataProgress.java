package com.jaltatia.clientservices.messaging;

/**
 * The progress of an attachment download started with {@link Attachment#download}.
 * Instances are created and filled by the native layer.
 */
public class AsynchDataProgress {

    /**
     * Construct a new instance. Used by the native layer only.
     */
    AsynchDataProgress() {
    }
}
