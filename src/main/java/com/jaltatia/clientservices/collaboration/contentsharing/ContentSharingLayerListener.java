package com.jaltatia.clientservices.collaboration.contentsharing;

/**
 * Receives the content size of a {@link ContentSharingLayer}.
 */
interface ContentSharingLayerListener {
    void onContentSharingSizeChanged(int width, int height);
}
