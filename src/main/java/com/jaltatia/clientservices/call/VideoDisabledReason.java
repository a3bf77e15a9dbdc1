package com.jaltatia.clientservices.call;

/**
 * Why a video channel is disabled.
 */
public enum VideoDisabledReason {
}
