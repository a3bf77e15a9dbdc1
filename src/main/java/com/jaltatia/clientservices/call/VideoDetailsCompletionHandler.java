package com.jaltatia.clientservices.call;

import java.util.List;

/**
 * Receives the video details read by {@link Call#readVideoDetails}.
 */
public interface VideoDetailsCompletionHandler {

    void onCompleted(List<VideoDetails> videoDetails);
}
