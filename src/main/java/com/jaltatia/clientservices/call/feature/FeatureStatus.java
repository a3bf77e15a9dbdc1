package com.jaltatia.clientservices.call.feature;

/**
 * Status of a call feature.
 */
public enum FeatureStatus {
    UNDEFINED
}
