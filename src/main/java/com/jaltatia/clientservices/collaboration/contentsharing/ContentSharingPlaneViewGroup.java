package com.jaltatia.clientservices.collaboration.contentsharing;

import android.content.Context;

import com.jaltatia.clientservices.media.gui.PlaneViewGroup;

/**
 * The view that shows a {@link ContentSharingPlane}, created by
 * {@link ContentSharingOpenGLRenderer#createContentSharingLayout}.
 */
public class ContentSharingPlaneViewGroup extends PlaneViewGroup {

    public ContentSharingPlaneViewGroup(Context context) {
        super(context);
    }

    /**
     * Lets the renderer of this package request a frame.
     */
    @Override
    protected synchronized void requestRender() {
        super.requestRender();
    }
}
