package com.jaltatia.clientservices.common;

/**
 * Whether a security check is performed, and what happens when it cannot be completed.
 */
public enum SecurityPolicy
{
    /**
     * The check is performed, and setup is aborted if it cannot be completed.
     */
    MANDATORY,
    /**
     * The check is performed, and its result is ignored if it cannot be completed.
     */
    BEST_EFFORT,
    /**
     * The check is not performed.
     */
    DISABLED
}
