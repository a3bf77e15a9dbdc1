package com.jaltatia.clientservices.sharedcontrol;

/**
 * Why a shared control session ended or could not be set up.
 */
public enum DisconnectReason {
    LOCALLY_DISCONNECTED,
    REMOTELY_DISCONNECTED
}
