package com.jaltatia.clientservices.collaboration.contentsharing;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Size;

import java.lang.ref.WeakReference;

/**
 * ContentSharingOpenGLRenderer renders a content sharing session using OpenGL.
 *
 * The layout to display is created using the createContentSharingLayout method.
 *
 * The ContentSharingOpenGLRenderer is set to a specific ContentSharing session by use of the
 * ContentSharing.setOpenGLRenderer method.
 *
 * @hide
 */
public class ContentSharingOpenGLRenderer {
    /**
     * Marks a renderer with no native registration. resetOpenGLRenderer sets the id back to this
     * value.
     */
    static final int UNKNOWN_RENDERER_ID = -1;

    /**
     * Each renderer owns one layer for its whole life, so isBitmapSet and requestBitmap work
     * before any layout is created.
     */
    private ContentSharingLayer mLayer = new ContentSharingLayer();
    private final ContentSharingState mContentSharingState = new ContentSharingState();
    /**
     * A weak reference keeps the view, and its context, from being held alive by the renderer. It
     * is empty until createContentSharingLayout is called.
     */
    private WeakReference<ContentSharingPlaneViewGroup> mViewGroup = new WeakReference<>(null);
    private long mRendererId = UNKNOWN_RENDERER_ID;
    /**
     * Null until createContentSharingLayout is called. The SDK callbacks check for this, but
     * setCursorIcon and setPauseIcon do not.
     */
    private ContentSharingPlane mPlane;

    /**
     * Creates a layout that contains the ContentSharingPlane.
     *
     * @param context The application's context
     */
    public ContentSharingPlaneViewGroup createContentSharingLayout(Context context) {
        ContentSharingPlaneViewGroup viewGroup = new ContentSharingPlaneViewGroup(context);
        // A second call replaces the plane and the view group. Both still share this renderer's
        // single layer and state.
        mPlane = new ContentSharingPlane(context, this, mContentSharingState);
        viewGroup.setPlane(mPlane);
        mPlane.setContentSharingLayer(mLayer);
        mViewGroup = new WeakReference<>(viewGroup);
        return viewGroup;
    }

    /**
     * Checks, is the new bitmap loaded from the ContentSharing session
     *
     * @return Is the new bitmap loaded from the content sharing layer
     */
    public boolean isBitmapSet() {
        return mLayer.isBitmapSet();
    }

    /**
     * Sets an alternate cursor to the default pointer
     *
     * @param cursorIcon The bitmap that will be used as the cursor
     */
    public void setCursorIcon(Bitmap cursorIcon) {
        // createContentSharingLayout must be called first, or mPlane is null.
        mPlane.setCursorIcon(cursorIcon);
    }

    /**
     * Sets the icon that is displayed when content sharing is paused
     *
     * @param pauseIcon The bitmap that represents the paused state
     */
    public void setPauseIcon(Bitmap pauseIcon) {
        mPlane.setPauseIcon(pauseIcon);
    }

    /**
     * Gets id of renderer.
     *
     * @return id Renderer id
     */
    long getRendererId() {
        return mRendererId;
    }

    /**
     * Set renderer id. For assigning while registering renderer on native code
     * @param id - Id to assign
     */
    void setRendererId(long id) {
        mRendererId = id;
    }

    /**
     * Request for rendering
     */
    void requestRender() {
        ContentSharingPlaneViewGroup vg = mViewGroup.get();
        if (null != vg)
            vg.requestRender();
    }

    /**
     * Indicates the content sharing session has started.  This method will be called by
     * the SDK.
     *
     * @param contentSharing - The initiating contentSharing session
     * @param presenterParticipant The participant that will present.
     */
    void onContentSharingStarted(ContentSharing contentSharing, Participant presenterParticipant) {
        // Started, ended and resumed all clear the paused flag; only a pause sets it.
        if (mPlane != null) {
            mPlane.setPaused(false);
        }
    }

    /**
     * Indicates the content sharing session has ended.  This method will be called by the SDK.
     *
     * @param contentSharing - the ending contentSharing session
     */
    void onContentSharingEnded(ContentSharing contentSharing) {
        if (mPlane != null) {
            mPlane.setPaused(false);
        }
    }

    /**
     * Indicates the content sharing session has paused.  This method will be called by the SDK.
     *
     * @param contentSharing - the paused contentSharing session
     */
    void onContentSharingPaused(ContentSharing contentSharing) {
        if (mPlane != null) {
            mPlane.setPaused(true);
        }
    }

    /**
     * Indicates the content sharing session has resumed.  This method will be called by
     * the SDK.
     *
     * @param contentSharing - the resumed contentSharing session
     */
    void onContentSharingResumed(ContentSharing contentSharing) {
        if (mPlane != null) {
            mPlane.setPaused(false);
        }
    }

    /**
     * Sets the position of the content sharing cursor.  This method will be called by the SDK.
     *
     * @param contentSharing The content sharing session
     * @param position The new position of the content sharing cursor
     */
    void onCursorReceived(ContentSharing contentSharing, Point position) {
        if (mPlane != null) {
            // The point's coordinates are passed to the plane as they are.
            mPlane.setCursorPosition(position.getX(), position.getY());
        }
    }

    /**
     * Indicates a content sharing frame has been received and the renderer should draw it as
     * soon as possible.  This method will be called by the SDK.
     *
     * @param contentSharing The content sharing session
     * @param contentSize The size of the content sharing frame
     */
    void onSharingFrameReceived(ContentSharingImpl contentSharing, Size contentSize) {
        // mRendererId stays UNKNOWN_RENDERER_ID until setOpenGLRenderer registers this renderer.
        mLayer.requestBitmap(mRendererId, contentSharing);
        // The bitmap is requested first, so the redraw that follows can use it through the layer.
        requestRender();
    }

    /**
     * Requests the most recent contentsharing frame content from the ContentSharingImpl
     * @param contentSharing The ContentSharingImpl object that is associated with this
     *                       ContentSharingOpenGLRenderer
     */
    void requestCachedFrame(ContentSharingImpl contentSharing) {
        mLayer.requestCachedFrame(contentSharing);
        requestRender();
    }
}
