package com.jaltatia.clientservices.calllog;

/**
 * Result of a call log operation.
 */
public enum CallLogServiceOperationStatus {
    SUCCESS
}
