package com.jaltatia.clientservices.call.feature;

/**
 * Error reported when a feature label could not be set.
 */
public enum FeatureLabelError {
}
