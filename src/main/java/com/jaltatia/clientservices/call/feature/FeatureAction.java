package com.jaltatia.clientservices.call.feature;

/**
 * Action requested with a feature invocation.
 */
public enum FeatureAction {
    UNDEFINED
}
