/*
 * Lists the call feature kinds, with UNDEFINED first at ordinal 0. Declaration order fixes each
 * constant's ordinal, so inserting a constant shifts the ordinal of every later one.
 */
package com.jaltatia.clientservices.call.feature;

/**
 * Type of a call feature.
 */
public enum FeatureType {
    UNDEFINED,
    SEND_ALL_CALLS,
    CALL_FORWARD_ALL,
    CALL_FORWARD_BUSY_NO_ANSWER,
    ENHANCED_CALL_FORWARDING,
    CALL_PARK,
    CALL_UNPARK,
    GROUP_CALL_PICKUP,
    DIRECTED_CALL_PICKUP,
    EXTENDED_GROUP_CALL_PICKUP,
    PRIORITY_CALL,
    AUTO_CALLBACK,
    EC500,
    EXCLUSION
}
