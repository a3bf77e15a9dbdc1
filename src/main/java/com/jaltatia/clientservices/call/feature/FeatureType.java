package com.jaltatia.clientservices.call.feature;

/**
 * Type of a call feature.
 */
public enum FeatureType {
    UNDEFINED
}
