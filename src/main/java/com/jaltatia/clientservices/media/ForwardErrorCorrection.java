package com.jaltatia.clientservices.media;

/**
 * Forward error correction modes for video.
 */
public enum ForwardErrorCorrection
{
    /**
     * No forward error correction.
     */
    NONE
}
