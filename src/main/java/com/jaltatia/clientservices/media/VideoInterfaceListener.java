package com.jaltatia.clientservices.media;

/**
 * Listener for the remote video state of the channels of a {@link VideoInterface}.
 */
public interface VideoInterfaceListener
{
    /**
     * Called when the remote video of a channel becomes inactive.
     *
     * @param channelId the channel
     */
    void onVideoInactive(int channelId);

    /**
     * Called when the remote video of a channel resumes.
     *
     * @param channelId the channel
     */
    void onVideoResumed(int channelId);
}
