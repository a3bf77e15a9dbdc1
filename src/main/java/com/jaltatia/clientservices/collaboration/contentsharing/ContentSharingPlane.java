/*
 * Shows a shared-content layer fitted inside this plane's bounds, with a cursor bitmap placed from
 * the cursor coordinates in ContentSharingState and a pause bitmap centred on the content. The
 * layer reports its content size through mLayerListener, which stores the aspect ratio and refits
 * the content rect; bounds and position changes refit it again. Touch events go to the gesture
 * detector, whose listener drags and pinch-scales the content rect. After each change the cursor
 * and pause bounds are recomputed and a render is requested. The cursor position and paused flag
 * are kept in the shared ContentSharingState.
 */
package com.jaltatia.clientservices.collaboration.contentsharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;

import com.jaltatia.clientservices.R;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.media.gui.BitmapPlane;
import com.jaltatia.clientservices.media.gui.MultiTouchGestureDetector;
import com.jaltatia.clientservices.media.gui.MultiTouchGestureListener;
import com.jaltatia.clientservices.media.gui.Plane;

/**
 * Plane that renders shared content together with a cursor and a pause overlay, and handles drag and
 * pinch gestures through a {@link MultiTouchGestureListener}.
 */

class ContentSharingPlane extends Plane {

    private final static String TAG = ContentSharingPlane.class.getSimpleName() + ".";

    private BitmapPlane mCursorPlane = null;
    private BitmapPlane mPausePlane = null;

    private final ContentSharingOpenGLRenderer mOGLRenderer;

    /**
     * Content rect in plane coordinates, set by fitting, dragging and pinch scaling.
     */
    private int mContentSharingX;
    private int mContentSharingY;
    private int mContentSharingWidth;
    private int mContentSharingHeight;
    /**
     * Size of the fitted rect from the last setContentSharingRect call; it is the 1x baseline for
     * the zoom limits and for scaling the cursor and pause icons.
     */
    private int mOriginalWidth;
    private int mOriginalHeight;
    private int mCursorHeight = 0;
    private int mCursorWidth;
    private int mPauseHeight;
    private int mPauseWidth;

    /**
     * Set from the size the layer reports, in content bitmap pixels.
     */
    private float mContentSharingAspectRatio;
    private int mContentSharingBitmapWidth;
    private int mContentSharingBitmapHeight;

    private ContentSharingLayer mLayer;
    private ContentSharingState mContentSharingState;

    private final MultiTouchGestureDetector mGestureDetector;
    private MultiTouchGestureListener mGestureListener = new MultiTouchGestureListener() {
        // Grab point as an offset from the content rect's top-left, kept so a drag moves the
        // content without jumping.
        private int mDownX;
        private int mDownY;
        private int mScaleX;
        private int mScaleY;
        private int mScaleWidth;
        private int mScaleHeight;

        @Override
        public void onTouchScaleBegan(double currentTime) {
            // Snapshot taken at pinch start, so each later scale factor applies to these values
            // rather than compounding on the previous event.
            mScaleX = mDownX;
            mScaleY = mDownY;
            mScaleWidth = mContentSharingWidth;
            mScaleHeight = mContentSharingHeight;
        }

        // Along each axis, content larger than the bounds is clamped into [range, 0] so no gap
        // shows; smaller content is centred. Example: bounds 1000, content 1500 gives rangeX -500,
        // so X=100 becomes 0 and X=-700 becomes -500.
        private void handleImageConstraints() {
            int rangeX = m_boundsWidth - mContentSharingWidth;
            int rangeY = m_boundsHeight - mContentSharingHeight;
            if (rangeX < 0) {
                if (mContentSharingX > 0) {
                    mContentSharingX = 0;
                } else if (mContentSharingX < rangeX) {
                    mContentSharingX = rangeX;
                }
            } else {
                mContentSharingX = rangeX / 2;
            }

            if (rangeY < 0) {
                if (mContentSharingY > 0) {
                    mContentSharingY = 0;
                } else if (mContentSharingY < rangeY) {
                    mContentSharingY = rangeY;
                }
            } else {
                mContentSharingY = rangeY / 2;
            }

            if (mLayer != null) {
                mLayer.setPosition(mContentSharingX, mContentSharingY);
            }
        }

        // MultiTouchGestureListener implementation
        @Override
        public void onTouchScaleChanged(double currentTime, float scale) {
            // Example: snapshot width 800 and scale 1.5 give width 1200 and ratio 1.5.
            int width = Math.round(mScaleWidth * scale);
            int height = Math.round(mScaleHeight * scale);

            float ratio = (float) width / mScaleWidth;

            // Past 5x the fitted size the event is ignored, so the size stays at its last accepted
            // value.
            if ((float) width / mOriginalWidth > 5.0) {
                return;
            }

            // Below 1x the size snaps back to the fitted size; ratio was computed before this
            // snap, so the grab offset still follows the pinch.
            if ((float) width / mOriginalWidth < 1.0) {
                width = mOriginalWidth;
                height = mOriginalHeight;
            }

            mContentSharingWidth = width;
            mContentSharingHeight = height;

            // The grab offset is scaled with the content so the next move keeps the same content
            // point under the finger; the position itself changes only on that move.
            mDownX = Math.round(mScaleX * ratio);
            mDownY = Math.round(mScaleY * ratio);

            if (mLayer != null) {
                mLayer.setBounds(mContentSharingX, mContentSharingY, mContentSharingWidth, mContentSharingHeight);
            }

            updateCursorBounds();
            updatePauseBounds();
            mOGLRenderer.requestRender();
        }

        @Override
        public void onTouchScaleEnded(double currentTime) {

        }

        @Override
        public boolean onTouchDown(double currentTime, float x, float y) {
            // Hit test on the half-open content rect; a touch outside it returns false and records
            // no grab offset.
            int ix = (int) x;
            int iy = (int) y;
            if (mContentSharingX <= ix && ix < mContentSharingX + mContentSharingWidth &&
                    mContentSharingY <= iy && iy < mContentSharingY + mContentSharingHeight) {
                mDownX = ix - mContentSharingX;
                mDownY = iy - mContentSharingY;
                return true;
            }
            return false;
        }

        @Override
        public void onTouchMove(double currentTime, float x, float y) {
            // Places the content so the grabbed point follows the finger; there is no clamping
            // while moving, only on release in onTouchUp.
            int X = (int) x - mDownX;
            int Y = (int) y - mDownY;

            dragPosition(X, Y);

            updateCursorBounds();
            updatePauseBounds();
            mOGLRenderer.requestRender();
        }

        @Override
        public void onTouchUp(double currentTime, float x, float y) {
            handleImageConstraints();

            updateCursorBounds();
            updatePauseBounds();
            mOGLRenderer.requestRender();
        }

        @Override
        public void onTouchCancel(double currentTime) {

        }

        @Override
        public void onTouchTransfer(double currentTime, float x, float y) {
            mDownX += x;
            mDownY += y;
        }
    };

    /**
     * A new content size from the layer triggers a full refit and moves the cursor and pause
     * icons.
     */
    protected ContentSharingLayerListener mLayerListener = new ContentSharingLayerListener() {
        @Override
        public void onContentSharingSizeChanged(int width, int height) {
            setContentSharingSize(width, height);
        }
    };

    ContentSharingPlane(android.content.Context context, ContentSharingOpenGLRenderer oglRenderer, ContentSharingState csState) {
        mOGLRenderer = oglRenderer;
        mContentSharingState = csState;

        // The detector is built before the icons are loaded; both icon planes must exist before
        // any bounds update runs.
        mGestureDetector = new MultiTouchGestureDetector(mGestureListener);

        addCursor(context);
        addPause(context);
    }

    private void addCursor(android.content.Context context) {
        mCursorPlane = new BitmapPlane();

        Bitmap cursor = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.cursor);

        // Records the icon's size, which updateCursorBounds scales with the zoom.
        setCursorIcon(cursor);
    }

    private void addPause(android.content.Context context) {
        mPausePlane = new BitmapPlane();

        Bitmap pause = BitmapFactory.decodeResource(context.getResources(), R.drawable.pause);

        setPauseIcon(pause);
    }

    /**
     * Coordinates are in content bitmap pixels; updateCursorBounds maps them onto the current
     * content rect.
     */
    public void setCursorPosition(int x, int y) {
        mContentSharingState.cursorX = x;
        mContentSharingState.cursorY = y;

        updateCursorBounds();
        mOGLRenderer.requestRender();
    }

    /**
     * Maps the cursor from bitmap space with per-axis scales and flips y against the rect's bottom
     * edge. Example: rect 0,0,800x600, bitmap 1600x1200, cursor (400,300), icon 32 high at 1x
     * gives x=200 and y=600-150-32=418.
     */
    private void updateCursorBounds() {
        double xScale = (double) mContentSharingWidth / (double) mContentSharingBitmapWidth;
        double yScale = (double) mContentSharingHeight / (double) mContentSharingBitmapHeight;

        double cursorScale = (double) mContentSharingHeight / (double) mOriginalHeight;

        int x = (int) (mContentSharingX + mContentSharingState.cursorX * xScale);
        int y = (int) (mContentSharingY + mContentSharingHeight - mContentSharingState.cursorY * yScale - mCursorHeight * cursorScale);

        int width = (int) (mCursorWidth * cursorScale);
        int height = (int) (mCursorHeight * cursorScale);

        mCursorPlane.getBitmapLayer().setBounds(x, y, width, height);
    }

    /**
     * The pause icon grows with zoom relative to the fitted height and stays centred on the
     * content rect.
     */
    private void updatePauseBounds() {
        double pauseScale = (double) mContentSharingHeight / (double) mOriginalHeight;

        double width = mPauseWidth *  pauseScale;
        double height = mPauseHeight *  pauseScale;

        double centerX = ((double) mContentSharingX + mContentSharingX + mContentSharingWidth) / 2;
        double centerY = ((double) mContentSharingY + mContentSharingY + mContentSharingHeight) / 2;

        mPausePlane.getBitmapLayer().setBounds((int)(centerX - width/2), (int)(centerY - height/2), (int)width, (int)height);
    }

    /**
     * Sets the raw position with no clamping; synchronized like setContentSharingLayer, which
     * replaces mLayer.
     */
    protected synchronized void dragPosition(int x, int y) {
        mContentSharingX = x;
        mContentSharingY = y;
        if (mLayer != null) {
            mLayer.setPosition(mContentSharingX, mContentSharingY);
        }
    }

    /**
     * The aspect ratio is stored first because setContentSharingRect depends on it.
     */
    private void setContentSharingSize(int width, int height) {
        mContentSharingAspectRatio = (float) width / (float) height;
        mContentSharingBitmapWidth = width;
        mContentSharingBitmapHeight = height;

        setContentSharingRect();
        updateCursorBounds();
        updatePauseBounds();
    }

    /**
     * Letterboxes the content: if it is narrower than the bounds it uses the full height,
     * otherwise the full width, then centres. Example: bounds 1000x500 and 4:3 content give width
     * round(500*1.333)=667 and x=boundsX+166. Any zoom is reset, because the fitted size becomes
     * the new baseline.
     */
    private void setContentSharingRect() {
        mContentSharingWidth = m_boundsWidth;
        mContentSharingHeight = m_boundsHeight;

        if (mContentSharingAspectRatio < m_boundsAspectRatio) {
            mContentSharingWidth = Math.round((float) mContentSharingHeight * mContentSharingAspectRatio);
        } else {
            mContentSharingHeight = Math.round((float) mContentSharingWidth / mContentSharingAspectRatio);
        }

        mContentSharingX = m_boundsX + (m_boundsWidth - mContentSharingWidth) / 2;
        mContentSharingY = m_boundsY + (m_boundsHeight - mContentSharingHeight) / 2;

        mOriginalWidth = mContentSharingWidth;
        mOriginalHeight = mContentSharingHeight;

        if (mLayer != null) {
            mLayer.setBounds(mContentSharingX, mContentSharingY, mContentSharingWidth, mContentSharingHeight);
        }
    }

    // Plane implementation
    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onDrawFrame(double currentTime) {
        if (mLayer != null) {
            mLayer.onDrawFrame(currentTime);
        }

        // Either coordinate must be positive, so a cursor at (0,0) is not drawn.
        if (mContentSharingState.cursorX > 0 || mContentSharingState.cursorY > 0) {
            mCursorPlane.onDrawFrame(currentTime);
        }

        if (mContentSharingState.paused) {
            mPausePlane.onDrawFrame(currentTime);
        }
    }

    @Override
    public boolean onTouchEvent(double currentTime, MotionEvent motionEvent, int height) {
        return mGestureDetector.onTouchEvent(currentTime, motionEvent, height);
    }

    /**
     * Removes the listener from the old layer before the swap. Without a renderer the new layer is
     * not registered here, but onRendererChanged adds it once a renderer is set. Passing null
     * clears the layer.
     */
    public synchronized void setContentSharingLayer(ContentSharingLayer localContentSharingLayer) {
        if (mLayer != null) {
            mLayer.setListener(null);
        }
        if (localContentSharingLayer != null) {
            if (m_renderer != null) {
                m_renderer.addRenderable(localContentSharingLayer);
            } else {
                Log.e(TAG + "setContentSharingLayer(): no renderer");
            }

            localContentSharingLayer.setListener(mLayerListener);
        }

        mLayer = localContentSharingLayer;
    }

    // Plane implementation
    @Override
    protected void onBoundsChanged() {
        setContentSharingRect();

        // The cursor plane gets the full plane bounds; the cursor bitmap's own bounds are set in
        // updateCursorBounds.
        mCursorPlane.setBounds(m_boundsX, m_boundsY, m_boundsWidth, m_boundsHeight);

        updatePauseBounds();
    }

    @Override
    protected void onPositionChanged() {
        setContentSharingRect();
    }

    @Override
    protected void onRendererChanged() {
        // Registers the current layer with the new renderer, passes the renderer to both icon
        // planes, and asks the layer to refresh its bitmap.
        if (m_renderer != null && mLayer != null) {
            m_renderer.addRenderable(mLayer);
        }

        mCursorPlane.setRenderer(m_renderer);
        mPausePlane.setRenderer(m_renderer);

        if (mLayer != null) {
            mLayer.refreshBitmap();
        }
    }

    /**
     * Only sets the flag and asks for a frame; onDrawFrame decides whether the pause icon is
     * drawn.
     */
    public void setPaused(boolean pause) {
        mContentSharingState.paused = pause;

        mOGLRenderer.requestRender();
    }

    public void setCursorIcon(Bitmap icon) {
        mCursorHeight = icon.getHeight();
        mCursorWidth = icon.getWidth();
        mCursorPlane.setBitmap(icon);
    }

    public void setPauseIcon(Bitmap icon) {
        mPausePlane.setBitmap(icon);
        mPauseWidth = icon.getWidth();
        mPauseHeight = icon.getHeight();
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases both icon planes when this object is finalized.
        mPausePlane.destroy();
        mCursorPlane.destroy();

        super.finalize();
    }
}
