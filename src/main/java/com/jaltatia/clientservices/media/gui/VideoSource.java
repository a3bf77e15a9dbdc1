package com.jaltatia.clientservices.media.gui;

/**
 * A source of video frames in the media engine.
 */
public class VideoSource extends NativeObject
{
}
