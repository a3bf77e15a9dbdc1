/*
 * Shows a bitmap that fits the view and can be pinch-zoomed and dragged, keeping one scale and one
 * top-left offset so that a view point equals the bitmap point times the scale plus the offset.
 * Gestures, resizes and new bitmaps change those fields, constrainPosition clamps the offset, and
 * applyMatrix writes both into the image matrix and notifies state listeners. Single taps and long
 * presses go to action listeners in view coordinates.
 */
package com.jaltatia.clientservices.collaboration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An {@link ImageView} that implements {@link ZoomableSharingView}: it fits its bitmap in the view,
 * zooms it with a pinch (up to {@link #MAX_ZOOM} times the fitted size) and pans it with a drag.
 */
public class ZoomableImageView extends ImageView implements ZoomableSharingView {

    /**
     * The largest scale, as a multiple of the fitted scale.
     */
    private static final float MAX_ZOOM = 5.0f;

    /**
     * Held here so the bitmap's pixel size is at hand; null until the first bitmap, and the three
     * point and bounds mapping methods return null while it is.
     */
    private Bitmap mBitmap;
    /**
     * The scale at which the whole bitmap fits the view; it is also the lower bound of a pinch,
     * with mFitScale times MAX_ZOOM as the upper bound.
     */
    private float mFitScale = 1.0f;
    private float mScale = 1.0f;
    /**
     * Top-left corner of the bitmap in view pixels; after constrainPosition it is zero or negative
     * on an axis where the scaled bitmap overflows the view, and positive or zero where it is
     * centred.
     */
    private float mPositionX;
    private float mPositionY;
    private final Matrix mMatrix = new Matrix();

    /**
     * Copy-on-write sets let a listener add or remove listeners while being notified without
     * disturbing the loop, and ignore duplicate registrations.
     */
    private final Set<ZoomableSharingViewStateListener> mStateListeners =
            new CopyOnWriteArraySet<ZoomableSharingViewStateListener>();
    private final Set<ZoomableSharingViewActionListener> mActionListeners =
            new CopyOnWriteArraySet<ZoomableSharingViewActionListener>();

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    public ZoomableImageView(final Context context) {
        this(context, null);
    }

    public ZoomableImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The matrix scale type makes the ImageView draw through the matrix set in applyMatrix
        // rather than fitting the image itself.
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap, final boolean sizeChanged) {
        mBitmap = bitmap;
        super.setImageBitmap(bitmap);
        // A bitmap of unchanged size keeps the current zoom and pan, so replacing it does not
        // reset what the user had zoomed into.
        if (sizeChanged) {
            fitToView();
        }
        for (ZoomableSharingViewStateListener listener : mStateListeners) {
            listener.onBitmapChanged(bitmap);
        }
    }

    @Override
    public Bitmap getImageBitmap() {
        return mBitmap;
    }

    @Override
    public PointF getActualDisplayTouch(final PointF bitmapPoint) {
        if (mBitmap == null) {
            return null;
        }
        // Example: scale 2 and position (-100, 20) map bitmap point (60, 10) to view point (20,
        // 40).
        return new PointF(bitmapPoint.x * mScale + mPositionX, bitmapPoint.y * mScale + mPositionY);
    }

    @Override
    public PointF getActualBitmapTouch(final PointF viewPoint) {
        if (mBitmap == null) {
            return null;
        }
        // Inverse of getActualDisplayTouch: with the same scale and position, view point (20, 40)
        // maps back to (60, 10). Points outside the bitmap give coordinates outside its bounds,
        // not null.
        return new PointF((viewPoint.x - mPositionX) / mScale, (viewPoint.y - mPositionY) / mScale);
    }

    @Override
    public float getCurrentScale() {
        return mScale;
    }

    @Override
    public RectF getImageBoundsRect() {
        if (mBitmap == null) {
            return null;
        }
        return new RectF(mPositionX, mPositionY,
                mPositionX + mBitmap.getWidth() * mScale, mPositionY + mBitmap.getHeight() * mScale);
    }

    @Override
    public void addStateListener(final ZoomableSharingViewStateListener listener) {
        mStateListeners.add(listener);
    }

    @Override
    public void removeStateListener(final ZoomableSharingViewStateListener listener) {
        mStateListeners.remove(listener);
    }

    @Override
    public void addActionListener(final ZoomableSharingViewActionListener listener) {
        mActionListeners.add(listener);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refitting on every resize discards any zoom and pan the user had made.
        fitToView();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Both detectors see every event; onScroll asks the scale detector so that a pinch does
        // not also pan, and returning true keeps the rest of the gesture coming to this view.
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Scales the bitmap to fit the view and centres it. Does nothing until the view has a size.
     */
    private void fitToView() {
        // Width and height are zero before layout; onSizeChanged calls this again once the view
        // has a size.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1000x500 bitmap in a 500x500 view gives min(0.5, 1.0) = 0.5, so it fills the
        // width and constrainPosition centres it vertically at y 125.
        mFitScale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
        mScale = mFitScale;
        constrainPosition();
        applyMatrix();
    }

    /**
     * Keeps the bitmap over the whole view on an axis where it is larger than the view, and centres
     * it on an axis where it is smaller.
     */
    private void constrainPosition() {
        // Needs a non-null mBitmap; each caller checks it first. The range is the view size minus
        // the scaled bitmap size, negative on overflow: a 1000-wide bitmap at scale 1 in a
        // 500-wide view gives -500, so x stays between -500 and 0, while at scale 0.4 the range is
        // 100 and x becomes 50.
        float rangeX = getWidth() - mBitmap.getWidth() * mScale;
        float rangeY = getHeight() - mBitmap.getHeight() * mScale;
        mPositionX = rangeX < 0 ? Math.min(0, Math.max(rangeX, mPositionX)) : rangeX / 2;
        mPositionY = rangeY < 0 ? Math.min(0, Math.max(rangeY, mPositionY)) : rangeY / 2;
    }

    /**
     * The scale is set before the translation, so the offset stays in view pixels and is not
     * multiplied by the scale. Listeners are told after every step of a pinch or drag.
     */
    private void applyMatrix() {
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(mPositionX, mPositionY);
        setImageMatrix(mMatrix);
        for (ZoomableSharingViewStateListener listener : mStateListeners) {
            listener.onScaleOrPositionChanged(mScale, new PointF(mPositionX, mPositionY), getImageBoundsRect());
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(final ScaleGestureDetector detector) {
            if (mBitmap == null) {
                return false;
            }
            // Keeps the pinch between the fitted size and MAX_ZOOM times it, so the bitmap never
            // shrinks below the size that fits the view.
            float newScale = Math.max(mFitScale,
                    Math.min(mFitScale * MAX_ZOOM, mScale * detector.getScaleFactor()));
            // The bitmap point under the focus stays under it.
            mPositionX = detector.getFocusX() - (detector.getFocusX() - mPositionX) * newScale / mScale;
            // Example: focus x 200, position 0 and scale going from 1 to 2 give 200 - 200 * 2 =
            // -200, and bitmap x 200 is still under view x 200.
            mPositionY = detector.getFocusY() - (detector.getFocusY() - mPositionY) * newScale / mScale;
            mScale = newScale;
            constrainPosition();
            applyMatrix();
            return true;
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(final MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX,
                                final float distanceY) {
            // No pan while a pinch is in progress, because onScale already moves the position
            // around the focus.
            if (mBitmap == null || mScaleDetector.isInProgress()) {
                return false;
            }
            // GestureDetector gives the distance as the previous position minus the current one,
            // so subtracting it moves the bitmap along with the finger.
            mPositionX -= distanceX;
            mPositionY -= distanceY;
            constrainPosition();
            applyMatrix();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent e) {
            // Runs only once GestureDetector has ruled out a double tap; the coordinates are view
            // coordinates, which getActualBitmapTouch can map onto the bitmap.
            for (ZoomableSharingViewActionListener listener : mActionListeners) {
                listener.onSingleTap(e.getX(), e.getY());
            }
            return true;
        }

        @Override
        public void onLongPress(final MotionEvent e) {
            for (ZoomableSharingViewActionListener listener : mActionListeners) {
                listener.onLongPress(e.getX(), e.getY());
            }
        }
    }
}
