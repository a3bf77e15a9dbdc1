package com.jaltatia.clientservices.collaboration.contentsharing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.lang.ref.WeakReference;

/**
 * This class is responsible for drawing the cursor at the correct position on the {@link ZoomableSharingView}.
 * CursorView itself must be set as one of the layer of provided renderer.
 *
 */
class CursorView<T extends View & ZoomableSharingView> extends View implements Runnable, ZoomableSharingView.ZoomableSharingViewStateListener
{
    public static final String TAG = CursorView.class.getSimpleName();

    private Vector mCursorVector;

    /**
     * Cursor {@link Bitmap} which is displayed on screen.
     */
    private Bitmap mCursorBitmap;
    /**
     * {@link Bitmap} scaled related to last view scale.
     */
    private Bitmap mScaledBitmap;

    /**
     * Related {@link ZoomableSharingView}.
     */
    private WeakReference<T> mContainerWeak = new WeakReference<T>(null);

    /**
     * Used for animating motion of the cursor.
     */
    private Handler mHandler;

    /**
     * Last applied view scale; 0 means the unscaled cursor bitmap is used.
     */
    private float mOldScale = 0;

    /**
     * Receiving this exact position hides the cursor instead of animating it.
     */
    private final Point mHiddenCursorPosition = new Point(-1, -1);

    /**
     * Stadard constructor.
     *
     * @param context      {@link Context}.
     * @param cursorBitmap {@link Bitmap}.
     */
    public CursorView(Context context, Bitmap cursorBitmap)
    {
        super(context);
        init(cursorBitmap);
    }

    /**
     * Standard constructor.
     *
     * @param context      {@link android.content.Context}.
     * @param container    {@link ZoomableSharingView} tha holds {@link CursorView}.
     * @param cursorBitmap {@link Bitmap}.
     */
    public CursorView(Context context, T container,
                      Bitmap cursorBitmap)
    {
        super(context);
        init(cursorBitmap);
        mContainerWeak = new WeakReference<T>(container);
    }

    /**
     * Sets cursor vectors with default position, which wont't be visible on screen.
     */
    private void resetCursorVector()
    {
        if (mCursorBitmap == null)
        {
            Log.e(TAG + ".resetCursorVector(): mCursorBitmap is not set.");
            return;
        }

        mCursorVector = new Vector();
        // Start and end sit at minus the bitmap size, so the vector has zero length and onDraw
        // skips drawing until a real position arrives.
        mCursorVector.setStart(new PointF(-mCursorBitmap.getWidth(), -mCursorBitmap.getHeight()));
        mCursorVector.setEnd(new PointF(-mCursorBitmap.getWidth(), -mCursorBitmap.getHeight()));
    }

    /**
     * Initializes {@link CursorView} default parameters.
     *
     * @param cursorBitmap {@link Bitmap}.
     */
    private void init(Bitmap cursorBitmap)
    {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(Color.TRANSPARENT);

        // Handler() binds to the looper of the constructing thread, so the view must be created on
        // a thread with a looper.
        this.mHandler = new Handler();
        this.mCursorBitmap = cursorBitmap;

        // The view must be clickable to receive the touch stream it forwards to the container.
        this.setLongClickable(true);
        this.setClickable(true);

        resetCursorVector();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        T view = mContainerWeak.get();
        if (view != null)
        {
            // The cursor layer covers the sharing view, so touches are passed through to keep zoom
            // and pan working. Without a container the event is still consumed.
            return view.onTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A negative end means the cursor is hidden, so nothing is drawn.
        if (mCursorVector == null ||
                mCursorVector.end.x < 0 ||
                mCursorVector.end.y < 0)
        {
            return;
        }

        T container = mContainerWeak.get();

        // Each frame moves the drawn position up to VELOCITY pixels per axis, clamped so it never
        // passes the target. Example: from x 0 to 25 takes frames at 10, 20 and 25.
        if (this.mCursorVector.calculateLength() > 0)
        {
            // move the drawn position one step towards the target
            if (mCursorVector.start.x < mCursorVector.end.x)
            {
                mCursorVector.start.x += VELOCITY;
                if (mCursorVector.start.x > mCursorVector.end.x)
                {
                    mCursorVector.start.x = mCursorVector.end.x;
                }
            } else if (mCursorVector.start.x > mCursorVector.end.x)
            {
                mCursorVector.start.x -= VELOCITY;
                if (mCursorVector.start.x < mCursorVector.end.x)
                {
                    mCursorVector.start.x = mCursorVector.end.x;
                }
            }
            if (mCursorVector.start.y < mCursorVector.end.y)
            {
                mCursorVector.start.y += VELOCITY;
                if (mCursorVector.start.y > mCursorVector.end.y)
                {
                    mCursorVector.start.y = mCursorVector.end.y;
                }
            } else if (mCursorVector.start.y > mCursorVector.end.y)
            {
                mCursorVector.start.y -= VELOCITY;
                if (mCursorVector.start.y < mCursorVector.end.y)
                {
                    mCursorVector.start.y = mCursorVector.end.y;
                }
            }

            PointF point;
            if (container != null)
            {
                // The container maps shared-screen coordinates to on-screen coordinates after its
                // zoom and pan. A null result skips drawing for this frame.
                point = container.getActualDisplayTouch(mCursorVector.start);
            } else
            {
                point = mCursorVector.start;
            }

            if (point != null)
            {
                drawCursorBitmap(canvas, point);
            }

            // run() invalidates again, so onDraw repeats until the vector length reaches 0.
            mHandler.postDelayed(this, FRAME_DELAY_MILLIS);

        } else if (mCursorVector.end.x >= 0 && mCursorVector.end.y >= 0)
        {
            PointF point;
            if (container != null)
            {
                point = container.getActualDisplayTouch(mCursorVector.end);
            } else
            {
                point = mCursorVector.end;
            }
            if (point != null)
            {
                drawCursorBitmap(canvas, point);
            }

        }
    }

    /**
     * Draws cursor related to the current scale.
     *
     * @param canvas {@link Canvas}.
     * @param point  {@link PointF}.
     */
    private void drawCursorBitmap(Canvas canvas, PointF point)
    {
        // A scale of 0 means no scale callback has arrived yet, so the unscaled bitmap is drawn.
        if (mOldScale == 0)
        {
            canvas.drawBitmap(mCursorBitmap, point.x, point.y, null);
        } else
        {
            canvas.drawBitmap(mScaledBitmap, point.x, point.y, null);
        }
    }

    /**
     * Used for animating cursor position motion.
     *
     * @param pos {@link Point} end cursor poistion.
     */
    public void moveCursorTo(Point pos)
    {
        if (pos == null)
        {
            Log.e(TAG + ".moveCursorTo(): cursor position is null - nothing to move.");
            return;
        }


        if (pos.equals(mHiddenCursorPosition))
        {
            resetCursorVector();
        } else
        {
            // The new move starts from the previous target, not from a partly animated position.
            mCursorVector.setStart(mCursorVector.end);
            mCursorVector.setEnd(pos.getPointF());
        }
        invalidate();
    }

    @Override
    public void run()
    {
        invalidate();
    }

    /**
     * Frame changes leave the cursor untouched; only scale and position changes redraw it.
     */
    @Override
    public void onBitmapChanged(Bitmap bitmap)
    {

    }

    @Override
    public void onScaleOrPositionChanged(float scale, PointF currentPoint, RectF bounds)
    {
        if (this.mCursorBitmap.isRecycled())
        {
            Log.e(TAG + ".onScaleOrPositionChanged() - mCursorBitmap is recycled");
            return;
        }

        if (scale != mOldScale)
        {
            // The cursor is scaled up to at most 5x. A negative scale keeps the previous one.
            if (scale > 5.f)
            {
                scale = 5.f;
            } else if (scale < 0)
            {
                scale = mOldScale;
            }
            // The previous scaled copy is recycled before being replaced, since only this view
            // draws it. At scale 1 the copy may be the cursor bitmap itself, which is kept.
            if (mScaledBitmap != null && mScaledBitmap != mCursorBitmap)
            {
                mScaledBitmap.recycle();
            }
            mScaledBitmap = scaleBitmap(mCursorBitmap, scale);
            mOldScale = scale;
        }
        invalidate();
    }

    /**
     * Scale provided {@link Bitmap}, and outputs is scaled Bitmap.
     *
     * @param sourceBitmap Source {@link Bitmap}
     * @param desiredScale New scale of desired bitmap.
     * @return Resized and recreated desired size {@link Bitmap}.
     */
    private Bitmap scaleBitmap(Bitmap sourceBitmap, float desiredScale)
    {
        int sourceBitmapWidth = sourceBitmap.getWidth();
        int sourceBitmapHeight = sourceBitmap.getHeight();

        Matrix matrix = new Matrix();
        // Example: a 32x32 cursor at scale 2 becomes 64x64. Filtering is off.
        matrix.postScale(desiredScale, desiredScale);

        Bitmap resizedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmapWidth, sourceBitmapHeight, matrix, false);
        return resizedBitmap;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        T containerView = mContainerWeak.get();
        if (containerView != null)
        {
            // The state listener is registered only while attached, so the container stops calling
            // into a detached view.
            containerView.removeStateListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        T containerView = mContainerWeak.get();
        if (containerView != null)
        {
            containerView.addStateListener(this);
        }
    }

    /**
     * postDelayed takes milliseconds, so this is the delay between animation frames, about 33
     * frames per second.
     */
    private static final long FRAME_DELAY_MILLIS = 30;
    private static final int VELOCITY = 10;
}
