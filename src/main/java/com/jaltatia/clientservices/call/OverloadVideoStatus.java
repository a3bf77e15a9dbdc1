package com.jaltatia.clientservices.call;

/**
 * Whether a video channel is reduced because of overload.
 */
public enum OverloadVideoStatus {
    NORMAL
}
