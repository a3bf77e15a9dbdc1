package com.jaltatia.clientservices.media.gui;

/**
 * A consumer of video frames in the media engine.
 */
public class VideoSink extends NativeObject
{
}
