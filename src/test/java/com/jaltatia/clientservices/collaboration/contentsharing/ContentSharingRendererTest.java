/*
 * Tests how shared content is shown. Engine frames become bitmaps in the renderer's view group,
 * and a pause overlay and a cursor view follow engine callbacks. The OpenGL plane fits each frame
 * to its bounds and limits pinch zoom, and the cursor icon is rescaled with the view's scale.
 * Every test starts from the content sharing of a started collaboration, with frames built by hand
 * as raw pixel buffers and touches as multi-pointer MotionEvents.
 */
package com.jaltatia.clientservices.collaboration.contentsharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltatia.clientservices.R;
import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.call.conference.Participant;
import com.jaltatia.clientservices.collaboration.CollaborationServiceTest;
import com.jaltatia.clientservices.collaboration.RenderingBlock;
import com.jaltatia.clientservices.collaboration.ZoomableImageView;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import engine.Engine;
import engine.ShadowContentSharingImpl;
import engine.ShadowContentSharingLayer;

/** The content sharing views, and the rules of their zoom and cursor. */
@RunWith(RobolectricTestRunner.class)
public class ContentSharingRendererTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private ContentSharing mContentSharing;

    @Before
    public void setUp() {
        // A new started collaboration for each test, so no renderer state carries over.
        mContentSharing = CollaborationServiceTest.startedCollaboration().getContentSharing();
    }

    /** A frame of the presenter's screen in one ARGB colour. */
    private static RenderingBlock frame(int width, int height, int argb) {
        // Four bytes per pixel, so a 4x2 frame needs 32 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        for (int i = 0; i < width * height; i++) {
            // ARGB_8888 is stored as R, G, B, A bytes.
            pixels.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >>> 24));
        }
        return new RenderingBlock(pixels, width, height);
    }

    @Test
    public void framesBecomeBitmapsWithCursorAndPause() {
        ContentSharingRenderer<ZoomableImageView> renderer = new ContentSharingRenderer<>();
        // The view group is built before the renderer is attached. Its children are read below as
        // the image at 0, the cursor at 1 and the pause view at 2.
        ViewGroup layout = (ViewGroup) renderer.getContentSharingView(mContext);
        mContentSharing.setContentSharingRenderer(renderer);
        List<String> events = new ArrayList<>();
        renderer.addListener(CollaborationServiceTest.recorder(ContentSharingRenderer.RendererPrivateListener.class,
                events));

        // The null presenter is passed with its type, so the reflective callback still finds the
        // method.
        Engine.callback(mContentSharing, "onContentSharingStarted",
                from(Participant.class, null));
        ShadowContentSharingImpl.receiveFrame(mContentSharing, frame(4, 2, 0xff0000ff));
        TestStart.deliver();
        Bitmap shown = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(4, shown.getWidth());
        // The bitmap keeps the frame's 4x2 size.
        assertEquals(2, shown.getHeight());

        ImageView pauseView = (ImageView) layout.getChildAt(2);
        // The pause view already has its image before any pause happens.
        assertNotNull(pauseView.getDrawable());
        Engine.callback(mContentSharing, "onContentSharingPaused");
        TestStart.deliver();
        assertEquals(View.VISIBLE, pauseView.getVisibility());
        Engine.callback(mContentSharing, "onContentSharingResumed");
        Engine.callback(mContentSharing, "onCursorReceived", from(Point.class, new Point(2, 1)));
        TestStart.deliver();
        assertEquals(View.GONE, pauseView.getVisibility());
        assertTrue(layout.getChildAt(1) instanceof CursorView);
        // The listener records onContentSharingPaused for both the pause and the resume, and the
        // cursor move as onChangeCursorPosition.
        assertEquals(List.of("onContentSharingStarted", "onNewBitmapImage", "onContentSharingPaused",
                "onContentSharingPaused", "onChangeCursorPosition"), events);
    }

    private static MotionEvent pointers(int action, float... xy) {
        // Coordinates come as x,y pairs; the integer halving ignores an odd trailing value.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Pointer ids run 0 to n-1 in the given order. X and y precision are 1, and meta state,
        // buttons, device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void openGLPlaneFitsTheFrameAndZoomsBetweenFitAndFiveTimes() {
        ContentSharingOpenGLRenderer renderer = new ContentSharingOpenGLRenderer();
        // The GL view group needs EGL, which the test device lacks: the plane is joined to the renderer
        // as createContentSharingLayout joins it.
        ContentSharingPlane plane = new ContentSharingPlane(mContext, renderer,
                ReflectionHelpers.getField(renderer, "mContentSharingState"));
        plane.setContentSharingLayer(ReflectionHelpers.getField(renderer, "mLayer"));
        ReflectionHelpers.setField(renderer, "mPlane", plane);
        // The plane is 1000x500, and the frame below is 800x600.
        plane.setBounds(0, 0, 1000, 500);
        mContentSharing.setOpenGLRenderer(renderer);
        ShadowContentSharingImpl.receiveFrame(mContentSharing, frame(800, 600, 0xffffffff));
        TestStart.deliver();
        assertTrue(renderer.isBitmapSet());
        // Fitting 600 rows into 500 scales by 5/6, giving a width of 666.67, shown as 667, and a
        // left offset of (1000 - 666.67) / 2, shown as 166. The third and fourth bounds are this
        // width and height, not the right edge.
        ShadowContentSharingLayer layer = Shadow.extract(ReflectionHelpers.getField(renderer, "mLayer"));
        // A 4:3 frame letterboxed in 1000x500 bounds.
        assertEquals(List.of(166, 0, 667, 500), List.of(layer.mBounds[0], layer.mBounds[1], layer.mBounds[2],
                layer.mBounds[3]));

        // Pointer index 1 goes in the action's pointer-index bits, marking the second finger going
        // down.
        int pointer1Down = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        plane.onTouchEvent(0, pointers(MotionEvent.ACTION_DOWN, 400, 250), 500);
        plane.onTouchEvent(0, pointers(pointer1Down, 400, 250, 500, 250), 500);
        // The fingers move from 100 apart to 200 apart, which doubles the fitted width of 667 to
        // 1334.
        plane.onTouchEvent(0, pointers(MotionEvent.ACTION_MOVE, 400, 250, 600, 250), 500);
        assertEquals(1334, layer.mBounds[2]);
        // Past five times the fitted size the pinch is dropped; below the fitted size it snaps back.
        plane.onTouchEvent(0, pointers(MotionEvent.ACTION_MOVE, 400, 250, 1100, 250), 500);
        // A 700 spread is seven times the starting 100, past the limit of five, so the width stays
        // at 1334.
        assertEquals(1334, layer.mBounds[2]);
        plane.onTouchEvent(0, pointers(MotionEvent.ACTION_MOVE, 400, 250, 450, 250), 500);
        // A spread of 50 would shrink the plane below its fitted size, so it returns to 667x500.
        assertEquals(List.of(667, 500), List.of(layer.mBounds[2], layer.mBounds[3]));
    }

    @Test
    public void cursorScalesWithTheViewUpToFiveTimes() {
        ZoomableImageView container = new ZoomableImageView(mContext);
        CursorView<ZoomableImageView> cursor = new CursorView<>(mContext, container,
                Bitmap.createBitmap(10, 16, Bitmap.Config.ARGB_8888));
        // Scale 2 doubles the 10x16 cursor to 20x32.
        cursor.onScaleOrPositionChanged(2f, new PointF(), new RectF());
        Bitmap scaled = ReflectionHelpers.getField(cursor, "mScaledBitmap");
        assertEquals(List.of(20, 32), List.of(scaled.getWidth(), scaled.getHeight()));
        cursor.onScaleOrPositionChanged(8f, new PointF(), new RectF());
        scaled = ReflectionHelpers.getField(cursor, "mScaledBitmap");
        // Scale 8 is capped at 5, giving 50x80.
        assertEquals(List.of(50, 80), List.of(scaled.getWidth(), scaled.getHeight()));
    }

    @Test
    public void cursorIconSurvivesScaleOne() {
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cursor);
        CursorView<ZoomableImageView> cursor = new CursorView<>(mContext, new ZoomableImageView(mContext), icon);
        // Scale 1 comes first, and the icon must still be usable for the rescale after it.
        cursor.onScaleOrPositionChanged(1f, new PointF(), new RectF());
        cursor.onScaleOrPositionChanged(2f, new PointF(), new RectF());
        // The source icon is not recycled after scaling through 1 and then 2.
        assertFalse(icon.isRecycled());
        Bitmap scaled = ReflectionHelpers.getField(cursor, "mScaledBitmap");
        assertEquals(icon.getWidth() * 2, scaled.getWidth());
    }
}
