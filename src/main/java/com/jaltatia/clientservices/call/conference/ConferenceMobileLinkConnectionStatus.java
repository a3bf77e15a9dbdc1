package com.jaltatia.clientservices.call.conference;

/**
 * Connection status of a conference mobile link.
 */
public enum ConferenceMobileLinkConnectionStatus {
}
