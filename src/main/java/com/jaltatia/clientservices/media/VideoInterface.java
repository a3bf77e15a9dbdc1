package com.jaltatia.clientservices.media;

import com.jaltatia.clientservices.media.gui.VideoSink;
import com.jaltatia.clientservices.media.gui.VideoSource;

/**
 * Video interface of the media engine: the video sources and sinks of the channels, DSCP and CPU
 * adaptive video.
 */
public interface VideoInterface
{
    void addListener(VideoInterfaceListener listener);

    void removeListener(VideoInterfaceListener listener);

    VideoSource getRemoteVideoSource(int channelId);

    boolean isVideoReceiving(int channelId);

    VideoSink getLocalVideoSink(int channelId);

    boolean setDscp(int dscpValue);

    boolean enableCPUAdaptiveVideo(boolean enable);

    boolean registerCPUThresholdConfig(CPUThresholdConfiguration threshold);

    boolean unRegisterCPUThresholdConfig(CPUThresholdType thresholdType);

    boolean isThresholdAlreadyRegistered(CPUThresholdType thresholdType, CPUThresholdConfiguration threshold);
}
