package com.jaltatia.deskphoneservices;

/**
 * The states of the processing of configuration actions from the Platform.
 */
enum ConfigurationState {
    /** No configuration is being processed; a new action runs at once. */
    READY,
    /** The application is processing a configuration. */
    IN_PROGRESS,
    /** Actions arrived while a configuration was processed and wait in the queue. */
    PENDING,
    /** Processing is paused; actions wait in the queue until it resumes. */
    PAUSED
}
