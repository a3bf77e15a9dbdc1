package com.jaltatia.clientservices.messaging.enums;

/**
 * Order in which a participant's first and last names are shown.
 */
public enum DisplayOrder {
}
