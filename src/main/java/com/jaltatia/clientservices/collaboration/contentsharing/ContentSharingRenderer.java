package com.jaltatia.clientservices.collaboration.contentsharing;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jaltatia.clientservices.R;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.collaboration.RenderingBlock;
import com.jaltatia.clientservices.collaboration.ZoomableImageView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.contentsharing.data.handlers.ContentSharingDataHandler;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Size;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders content sharing - that is, renders the sequence of received images.
 *
 * @param <T> type of {@link View} that will be used to display content and implements {@link ZoomableSharingView}.
 *            One of the well known implementations of {@link ZoomableSharingView} is {@link ZoomableImageView} but user can impelement
 *            own.
 */
public class ContentSharingRenderer<T extends View & ZoomableSharingView> implements ContentSharingListener
{
    private static final String TAG = ContentSharingRenderer.class.getSimpleName();

    /**
     * Flag identifying whether the received screen content is paused.
     */
    private boolean paused = false;

    private Bitmap mCursorBitmap;
    private Bitmap mPauseBitmap;

    private Point mLastCursorPosition;

    /**
     * Views are held weakly so the renderer does not keep a discarded layout alive. Once
     * collected, updates to that view are skipped.
     */
    private WeakReference<CursorView> mCursorViewWeak = new WeakReference<CursorView>(null);
    private WeakReference<ImageView> mPauseViewWeak = new WeakReference<ImageView>(null);
    private WeakReference<T> mSharingViewWeak = new WeakReference<T>(null);

    private List<RendererPrivateListener> listeners = new ArrayList<RendererPrivateListener>();

    /**
     * The handler is given this renderer at construction.
     */
    private ContentSharingDataHandler mDataHandler = new ContentSharingDataHandler(this);

    public static interface RendererPrivateListener
    {
        void onChangeCursorPosition(int x, int y);

        void onContentSharingStarted();

        void onContentSharingEnded();

        void onContentSharingPaused(boolean paused);

        void onNewBitmapImage(Bitmap image);
    }

    public void addListener(RendererPrivateListener listener)
    {
        Log.d(TAG + ".addListener()");
        if (listener == null)
        {
            throw new IllegalArgumentException(TAG + ": RendererPrivateListener cannot be null");
        }
        // Duplicates are ignored, so each listener is notified once per event.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void removeListener(RendererPrivateListener listener)
    {
        Log.d(TAG + ".removeListener()");
        if (listeners.contains(listener))
        {
            listeners.remove(listener);
        }
    }

    /**
     * A new participant is now sharing his/her screen content
     *
     * @param contentSharing The content sharing object associated with the participant
     * @param participant    The sharing participant.
     */
    @Override
    public void onContentSharingStarted(ContentSharing contentSharing, Participant participant)
    {
        Log.d(TAG + ".onContentSharingStarted()");

        hidePauseView();

        for (RendererPrivateListener listener : listeners)
        {
            listener.onContentSharingStarted();
        }
    }

    /**
     * The participant that was sharing screen content has now stopped
     *
     * @param contentSharing The content sharing object associated with the participant
     */
    @Override
    public void onContentSharingEnded(ContentSharing contentSharing)
    {
        Log.d(TAG + ".onContentSharingEnded()");
        hidePauseView();
        for (RendererPrivateListener listener : listeners)
        {
            listener.onContentSharingEnded();
        }
        // Clearing the last frame means a view created later starts empty, and the next frame
        // counts as a size change.
        lastSuccessImageBitmap = null;
    }

    /**
     * The participant selected for shared screen content is currently sharing screen content but has
     * just paused it on his side.
     *
     * @param contentSharing The content sharing object associated with the participant
     */
    @Override
    public void onContentSharingPaused(ContentSharing contentSharing)
    {
        Log.d(TAG + ".onContentSharingPaused()");
        showPauseView();
        for (RendererPrivateListener listener : listeners)
        {
            listener.onContentSharingPaused(true);
        }
    }

    /**
     * The participant selected for shared screen content is currently sharing paused and has now
     * resumed to share screen content
     *
     * @param contentSharing The content sharing object associated with the participant
     */
    @Override
    public void onContentSharingResumed(ContentSharing contentSharing)
    {
        Log.d(TAG + ".onContentSharingResumed()");
        hidePauseView();
        for (RendererPrivateListener listener : listeners)
        {
            listener.onContentSharingPaused(false);
        }
    }

    private void hidePauseView()
    {
        // Both this flag and the view visibility are updated, so a pause view created later can
        // copy the state.
        paused = false;
        ImageView pauseView = mPauseViewWeak.get();
        if(pauseView != null)
        {
            pauseView.setVisibility(View.GONE);
        }
    }

    private void showPauseView()
    {
        paused = true;
        ImageView pauseView = mPauseViewWeak.get();
        if(pauseView != null)
        {
            pauseView.setVisibility(View.VISIBLE);
        }
    }

    private ImageView mImageView;

    /**
     * The sharing participant has moved the cursor on his side
     *
     * @param contentSharing The content sharing object associated with the participant
     * @param position       the position of the cursor on the shared screen
     */
    @Override
    public void onCursorReceived(ContentSharing contentSharing, Point position)
    {
        Log.d(TAG + ".onCursorReceived()");
        mLastCursorPosition = position;
        CursorView cursorView = mCursorViewWeak.get();
        if (cursorView != null)
        {
            if (mImageView != null)
            {
                float xScale = 1;
                // With FIT_CENTER the bitmap is scaled evenly, by the smaller of these two ratios.
                // A top offset means the width fills the view, so xScale is the true scale; a left
                // offset means yScale is. Example: a 1000x500 bitmap in a 500x500 view gives
                // xScale 0.5, yScale 1.0 and a top offset of 125.
                float yScale = 1;
                BitmapDrawable del = (BitmapDrawable) mImageView.getDrawable();
                Bitmap bitmap = del.getBitmap();

                if (bitmap != null)
                {
                    xScale = (float) mImageView.getWidth() / (float) bitmap.getWidth();
                    yScale = (float) mImageView.getHeight() / (float) bitmap.getHeight();
                }

                // Index 0 is the top offset and index 1 the left offset, so x adds offset[1] and y
                // adds offset[0].
                int[] offset = getBitmapOffsetOnScreen();
                float x = 0;
                float y = 0;
                // Only one side is letterboxed. Both coordinates use the ratio of the side that
                // fills the view.
                if (offset[0] > 0)
                {
                    x = offset[1] + position.getX() * xScale;
                    y = offset[0] + position.getY() * xScale;
                } else if(offset[1] > 0)
                {
                    x = offset[1] + position.getX() * yScale;
                    y = offset[0] + position.getY() * yScale;
                }
                else
                {
                    x = offset[1] + position.getX() * xScale;
                    y = offset[0] + position.getY() * yScale;
                }

                cursorView.moveCursorTo(new Point((int) x, (int) y));

            }
            else
            {
                // With no system image view, the raw shared-screen position is passed on. A
                // CursorView tied to a ZoomableSharingView maps it to the display itself when
                // drawing.
                cursorView.moveCursorTo(position);
            }

        }
        // Listeners always get the unscaled shared-screen position, not the on-screen one.
        for (RendererPrivateListener listener : listeners)
        {
            listener.onChangeCursorPosition(position.getX(), position.getY());
        }
    }


    /**
     * Called on the content sharing participant when a frame has been received.
     * Only logs the new frame size.
     *
     * @param contentSharing The content sharing object associated with the participant
     * @param frameSize      new size of frame
     */
    @Override
    public void onSharingFrameReceived(ContentSharing contentSharing, Size frameSize)
    {
        Log.d(TAG + ".onSharingFrameReceived(" + frameSize + ")");
    }

    /**
     * Computes where the displayed bitmap starts inside the image view.
     *
     * @return array of top offset (index 0) and left offset (index 1).
     */
    private int[] getBitmapOffsetOnScreen()
    {

        // Offsets are whole pixels. The matrix translation is truncated, then the top/left margin
        // and padding are added.
        int[] offset = new int[2];

        float[] f = new float[9];

        Matrix m = mImageView.getImageMatrix();
        m.getValues(f);

        offset[0] = (int) f[Matrix.MTRANS_Y];
        offset[1] = (int) f[Matrix.MTRANS_X];

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mImageView.getLayoutParams();

        int top = mImageView.getPaddingTop();
        int left = mImageView.getPaddingLeft();
        offset[0] = offset[0] + lp.topMargin + top;
        offset[1] = offset[1] + lp.leftMargin + left;
        return offset;
    }

    void onSharingFrameReceived(RenderingBlock renderingBlock)
    {
        Log.d(TAG + ".onSharingFrameReceived()");
        mDataHandler.handleFrameEndReceived(renderingBlock);
    }

    private Bitmap lastSuccessImageBitmap;


    /**
     * Displays the given {@link Bitmap} and notifies the listeners.
     *
     * @param bitmap to be displayed.
     */
    public void setImageBitmap(final Bitmap bitmap)
    {
        T sharingView = mSharingViewWeak.get();
        if(sharingView != null)
        {
            // isBitmapSizeChanged must run before lastSuccessImageBitmap is replaced below,
            // because it compares against the previous frame.
            sharingView.setImageBitmap(bitmap, isBitmapSizeChanged(bitmap));
        }
        else
        {
            // A sharing view takes priority. The system image view is used only when no sharing
            // view is still reachable. If neither exists, the frame is still stored and sent to
            // listeners.
            if(mImageView != null)
            {
                Log.d(TAG + ".setImageBitmap(): Using system image view.");
                mImageView.setImageBitmap(bitmap);
            }
        }

        lastSuccessImageBitmap = bitmap;

        for (RendererPrivateListener listener : listeners)
        {
            listener.onNewBitmapImage(bitmap);
        }

    }

    private boolean isBitmapSizeChanged(Bitmap bitmap)
    {
        // True when there is no previous frame or either dimension differs. Example: 1280x720
        // after 1920x1080 gives true, and 1920x1080 again gives false.
        return lastSuccessImageBitmap == null ||
                bitmap.getWidth() != lastSuccessImageBitmap.getWidth() ||
                bitmap.getHeight() != lastSuccessImageBitmap.getHeight();
    }

    /**
     * Set cursor bitmap, instead of default bitmap.
     *
     * @param icon Bitmap cursor bitmap.
     */
    public void setCursorIcon(Bitmap icon)
    {
        this.mCursorBitmap = icon;
    }

    /**
     * Set pause bitmap, instead of default bitmap.
     *
     * @param icon Bitmap pause bitmap.
     */
    public void setPauseIcon(Bitmap icon)
    {
        this.mPauseBitmap = icon;
    }

    /**
     * Get last successfully rendered image {@link Bitmap}.
     *
     * @return Bitmap.
     */
    public Bitmap getLastImageBitmap()
    {
        return lastSuccessImageBitmap;
    }

    /**
     * @return True if screen sharing content is paused.
     */
    public boolean isScreenSharingPaused()
    {
        return paused;
    }

    /**
     * Returns a {@link View} for the given {@link ZoomableSharingView}.
     *
     * @param sharingView The {@link ZoomableSharingView} to be used to display received images.
     * @return {@link View}
     */
    public View getContentSharingView(T sharingView)
    {
        if (sharingView == null)
        {
            throw new IllegalArgumentException(TAG + ": SharingView cannot be null");
        }
        Log.d(TAG + ".getContentSharingView()");
        // The weak reference must be set before the layout is built, so addCursorView ties the new
        // cursor view to this sharing view.
        mSharingViewWeak = new WeakReference<T>(sharingView);
        mImageView = null;
        FrameLayout mContentSharingLayout = createContentSharingLayout(sharingView);
        // Restores the last frame, passing true so the view treats it as a new size.
        sharingView.setImageBitmap(lastSuccessImageBitmap, true);
        return mContentSharingLayout;
    }

    /**
     * Returns a {@link View} for the given {@link ZoomableImageView}.
     *
     * @param sharingView The {@link ZoomableImageView} to be used to display received images.
     * @return {@link View}
     */
    @SuppressWarnings("unchecked")
    @Deprecated()
    public View getContentSharingView(ZoomableImageView sharingView)
    {
        if (sharingView == null)
        {
            throw new IllegalArgumentException(TAG + ": ZoomableImageView cannot be null");
        }
        Log.d(TAG + ".getContentSharingView()");
        // Same order as the generic overload: the reference is set before the layout is built so
        // the cursor view follows this view.
        mSharingViewWeak = new WeakReference(sharingView);
        mImageView = null;
        FrameLayout mContentSharingLayout = createContentSharingLayout((T) sharingView);
        sharingView.setImageBitmap(lastSuccessImageBitmap, true);
        return mContentSharingLayout;
    }

    /**
     * Creates FrameLayout where are added several views - desired sharingView and pauseView and cursorView.
     *
     * @param sharingView {@link T}
     * @return FrameLayout.
     */
    private FrameLayout createContentSharingLayout(T sharingView)
    {
        Context context = sharingView.getContext();
        FrameLayout mLayout = new FrameLayout(context);
        // FrameLayout draws children in the order they are added. The sharing view is at the
        // bottom, the cursor above it, and the pause icon on top.
        mLayout.addView(sharingView);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addCursorView(mLayout);
        addPauseView(context, mLayout);

        return mLayout;
    }

    /**
     * Creates pauseView and display it as subview for provided {@link FrameLayout}.
     */
    private void addPauseView(Context context, FrameLayout mLayout)
    {
        // The default icon is decoded once and cached in the field, so later layouts and any icon
        // set through setPauseIcon reuse it.
        if(this.mPauseBitmap == null)
        {
            Resources res = context.getResources();
            this.mPauseBitmap = BitmapFactory.decodeResource(res, R.drawable.pause);
        }
        final ImageView pauseView = new ImageView(context);
        // Only the newest pause view is tracked. Pause views from earlier layouts no longer change
        // visibility.
        mPauseViewWeak = new WeakReference<ImageView>(pauseView);

        FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pauseView.setLayoutParams(imageViewLayoutParams);
        pauseView.setScaleType(ImageView.ScaleType.CENTER);
        pauseView.setBackgroundColor(Color.TRANSPARENT);
        pauseView.setImageBitmap(this.mPauseBitmap);
        // Matches the current pause state, so a view created during a pause shows the icon at
        // once.
        if (paused)
        {
            pauseView.setVisibility(View.VISIBLE);
        } else
        {
            pauseView.setVisibility(View.GONE);
        }

        mLayout.addView(pauseView);
    }

    /**
     * Create {@link CursorView} and display it as subview for provided {@link FrameLayout}.
     * If a {@link ZoomableSharingView} is set, the cursor view follows it.
     *
     * @param mLayout {@link FrameLayout}.
     */
    private void addCursorView(FrameLayout mLayout)
    {
        if (this.mCursorBitmap == null)
        {
            Resources res = mLayout.getResources();
            this.mCursorBitmap = BitmapFactory.decodeResource(res, R.drawable.cursor);
        }

        // A sharing view is only present when the layout was built around one. Then the cursor
        // view follows that view's zoom and position and receives its touches.
        T sharingView = mSharingViewWeak.get();
        final CursorView cursorView;
        if(sharingView != null)
        {
            cursorView = new CursorView(sharingView.getContext(), sharingView, mCursorBitmap);
        }
        else
        {
            cursorView = new CursorView(mLayout.getContext(), mCursorBitmap);
        }
        cursorView.setBackgroundColor(Color.TRANSPARENT);

        cursorView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLayout.addView(cursorView);
        // Replays the last received position, so a freshly built view shows the cursor without
        // waiting for the next move.
        if (this.mLastCursorPosition != null)
        {
            cursorView.moveCursorTo(this.mLastCursorPosition);
        }

        // Only the newest cursor view receives later cursor moves.
        this.mCursorViewWeak = new WeakReference<CursorView>(cursorView);
    }

    /**
     * Returns a {@link View} created with the given {@link Context}.
     * <p>
     * The returned view displays received images in a system {@link ImageView}.
     *
     * @param context {@link Context} used to create the views.
     * @return {@link View} that displays the content.
     */
    @SuppressWarnings("unchecked")
    public View getContentSharingView(Context context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException(TAG + ": Context cannot be null");
        }
        Log.d(TAG + ".getContentSharingView(Context)");

        FrameLayout contentSharingLayout = new FrameLayout(context);
        contentSharingLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The image view is added before the cursor and pause views so both draw above the
        // content.
        addImageView(context, contentSharingLayout);

        addCursorView(contentSharingLayout);
        addPauseView(context, contentSharingLayout);

        return contentSharingLayout;
    }

    /**
     * Creates and adds ImageView as subView for provided {@link FrameLayout}.
     */
    private void addImageView(Context context, FrameLayout contentSharingLayout)
    {
        // Held as a strong reference, unlike the other views. It is replaced each time this method
        // builds a new layout.
        mImageView = new ImageView(context);

        FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(imageViewLayoutParams);
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        mImageView.setImageBitmap(lastSuccessImageBitmap);
        mImageView.setVisibility(View.VISIBLE);

        contentSharingLayout.addView(mImageView);
    }

    /**
     * Stays -1 until setRendererId is called.
     */
    private long mRendererId = -1;

    public long getRendererId()
    {
        return mRendererId;
    }

    public void setRendererId(long mRendererId)
    {
        this.mRendererId = mRendererId;
    }
}
