package com.jaltatia.clientservices.call.feature;

/**
 * Error reported by a failed feature operation.
 */
public enum FeatureError {
    INTERNAL
}
