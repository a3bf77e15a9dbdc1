package com.jaltatia.clientservices.collaboration;

/**
 * Reason of a collaboration failure.
 */
public enum CollaborationError
{
    FAILED
}
