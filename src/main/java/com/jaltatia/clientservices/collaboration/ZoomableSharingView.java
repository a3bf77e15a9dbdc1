package com.jaltatia.clientservices.collaboration;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A view that displays a bitmap (shared content or whiteboard) that the user can zoom and pan.
 * It maps points between view and bitmap coordinates and reports its scale and position to its
 * state listeners, and its taps and long presses to its action listeners.
 */
public interface ZoomableSharingView {

    /**
     * Listener to the displayed bitmap and to its scale and position.
     */
    interface ZoomableSharingViewStateListener {
        /**
         * @param newBitmap the bitmap now displayed.
         */
        void onBitmapChanged(Bitmap newBitmap);

        /**
         * @param newScale        the scale of the bitmap on the view.
         * @param newPosition     the position of the bitmap's top left corner on the view.
         * @param imageBoundsRect the rectangle of the displayed bitmap on the view.
         */
        void onScaleOrPositionChanged(float newScale, PointF newPosition, RectF imageBoundsRect);
    }

    /**
     * Listener to the taps and long presses on the view, in view coordinates.
     */
    interface ZoomableSharingViewActionListener {
        void onSingleTap(float x, float y);

        void onLongPress(float x, float y);
    }

    /**
     * Displays a bitmap.
     *
     * @param bitmap      the bitmap to display.
     * @param sizeChanged whether its size differs from the previous one; the view then fits it anew.
     */
    void setImageBitmap(Bitmap bitmap, boolean sizeChanged);

    /**
     * @return the displayed bitmap itself, or null.
     */
    Bitmap getImageBitmap();

    /**
     * Maps a point of the bitmap to the view.
     *
     * @return the point on the view, or null when no bitmap is displayed.
     */
    PointF getActualDisplayTouch(PointF bitmapPoint);

    /**
     * Maps a point of the view to the bitmap.
     *
     * @return the point on the bitmap, or null when no bitmap is displayed.
     */
    PointF getActualBitmapTouch(PointF viewPoint);

    /**
     * @return the scale of the bitmap on the view.
     */
    float getCurrentScale();

    /**
     * @return the rectangle of the displayed bitmap on the view, or null when no bitmap is displayed.
     */
    RectF getImageBoundsRect();

    void addStateListener(ZoomableSharingViewStateListener listener);

    void removeStateListener(ZoomableSharingViewStateListener listener);

    void addActionListener(ZoomableSharingViewActionListener listener);
}
