package com.jaltatia.clientservices.presence;

/**
 * Why a presence operation or subscription failed.
 */
public enum PresenceError {
}
