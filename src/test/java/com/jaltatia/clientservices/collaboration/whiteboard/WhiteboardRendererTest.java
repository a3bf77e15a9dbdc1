/*
 * Drives the whiteboard renderer with real touch and key events on a drawing view laid over a
 * zoomable container, then checks the shapes each tool leaves on the active surface. Setup joins
 * the container, drawing view and renderer and lays out a 400x300 view, so touches are scaled into
 * bitmap coordinates. It then starts a whiteboard after adding the renderer's listener. Shapes
 * accumulate on one surface within a test, so each later draw reads the next index. The last test
 * draws a remote stroke and reads real pixels.
 */
package com.jaltatia.clientservices.collaboration.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.collaboration.CollaborationServiceTest;
import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.Whiteboard;
import com.jaltatia.clientservices.collaboration.WhiteboardSurface;
import com.jaltatia.clientservices.collaboration.ZoomableImageView;
import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import engine.ShadowWhiteboardSurfaceImpl;

/** The whiteboard drawn and edited with the tools, and the rules of each tool. */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardRendererTest {
    private ZoomableImageView mContainer;
    private DrawingView<ZoomableImageView> mDrawingView;
    private WhiteboardRenderer<ZoomableImageView> mRenderer;
    private Whiteboard mWhiteboard;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        mContainer = new ZoomableImageView(context);
        mRenderer = new WhiteboardRenderer<>();
        // The drawing view reports its previews to the renderer through the renderer's drawing
        // listener.
        mDrawingView = new DrawingView<>(context, mContainer, mRenderer.getDrawingListener());
        mRenderer.setSharingView(mContainer);
        mRenderer.setDrawingView(mDrawingView);
        // Touches on the drawing view are handled by the renderer.
        mDrawingView.setOnTouchListener(mRenderer);
        // The 800x600 whiteboard fits a 400x300 view at half scale: view point (x, y) is bitmap point (2x, 2y).
        mContainer.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        mContainer.layout(0, 0, 400, 300);
        mWhiteboard = CollaborationServiceTest.startedCollaboration().getWhiteboard();
        // The listener is added before start, so the renderer hears the events that start
        // produces.
        mWhiteboard.addListener(mRenderer.getWhiteboardListener());
        mWhiteboard.start(null);
        TestStart.deliver();
    }

    private void touch(int action, int x, int y) {
        // Each touch is a single-pointer event at time 0. Running deliver after each one makes
        // every step reach the surface before the next.
        mDrawingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        TestStart.deliver();
    }

    /** Draws a gesture through the given view points with the tool, and returns the surface's shapes. */
    private List<AbstractShape> draw(DrawingTool tool, int... xy) {
        mRenderer.setDrawingTool(tool);
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is the down, and every later pair a move.
            touch(i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        // The lift repeats the last point.
        touch(MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
        return mWhiteboard.getActiveSurface().getShapes();
    }

    private static List<Point> points(int... xy) {
        Point[] points = new Point[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(xy[2 * i], xy[2 * i + 1]);
        }
        return Arrays.asList(points);
    }

    @Test
    public void penStrokeIsDrawnThenDeletedAndTheFirstSurfaceRemoved() {
        Shape stroke = (Shape) draw(DrawingTool.PEN, 100, 50, 110, 60, 120, 70).get(0);
        // Each view point is doubled, so 100,50 becomes 200,100.
        assertEquals(points(200, 100, 220, 120, 240, 140), stroke.getShapePoints());
        assertTrue(stroke.isFinished());
        // The default pen colour is opaque red.
        assertEquals(Arrays.asList(255, 255, 0, 0), Arrays.asList(stroke.getColor().getAlpha(),
                stroke.getColor().getRed(), stroke.getColor().getGreen(), stroke.getColor().getBlue()));
        assertEquals(DrawingUtils.getLineThickness(DrawingUtils.LineWidth.SMALL), stroke.getWidth());
        // The drawing view follows the container's scale when it previews a shape.
        assertEquals(points(200, 100), mDrawingView.getActualViewTouchPoints(new Point(200, 100)));

        mRenderer.setDrawingTool(DrawingTool.DELETE);
        // A long press at a point on the stroke picks it for deletion.
        mRenderer.onLongPress(110, 60);
        TestStart.deliver();
        assertTrue(mWhiteboard.getActiveSurface().getShapes().isEmpty());

        WhiteboardSurface first = mRenderer.getActiveWhiteboardSurface();
        // A new surface is added next to the first; removing the first then leaves one.
        mRenderer.requestNewSurface();
        TestStart.deliver();
        assertEquals(2, mRenderer.getWhiteboardSurfaces().size());
        mRenderer.removeWhiteboardSurface(first);
        TestStart.deliver();
        assertEquals(1, mRenderer.getWhiteboardSurfaces().size());
        assertFalse(mRenderer.getWhiteboardSurfaces().contains(first));
    }

    @Test
    public void lineRectangleEllipseAndStampSendTheirShapes() {
        Shape line = (Shape) draw(DrawingTool.LINE_BIG, 10, 10, 20, 30, 50, 40).get(0);
        // Only the first and last touches make the line. The middle point 20,30 is dropped, while
        // 10,10 and 50,40 double to 20,20 and 100,80.
        assertEquals(points(20, 20, 100, 80), line.getShapePoints());
        assertEquals(DrawingUtils.getLineThickness(DrawingUtils.LineWidth.BIG), line.getWidth());

        Shape rectangle = (Shape) draw(DrawingTool.RECTANGLE_FILLED, 10, 10, 50, 40).get(1);
        // The rectangle is traced corner by corner and closed by repeating its start, which gives
        // five points.
        assertEquals(points(20, 20, 100, 20, 100, 80, 20, 80, 20, 20), rectangle.getShapePoints());
        assertTrue(rectangle.isFilled());

        // Although dragged from bottom-right to top-left, the ellipse's corners come out ordered:
        // 60,40 doubles to bottom-right 120,80 and 10,10 to top-left 20,20.
        Circle ellipse = (Circle) draw(DrawingTool.ELLIPSE, 60, 40, 10, 10).get(2);
        assertEquals(new Point(20, 20), ellipse.getTopLeft());
        assertEquals(new Point(120, 80), ellipse.getBottomRight());
        assertFalse(ellipse.isFilled());

        // The stamp is an arrow whose tip is the last touch.
        Shape stamp = (Shape) draw(DrawingTool.STAMP, 10, 10, 50, 40).get(3);
        // The arrow points are offsets from the tip at 100,80. The shaft runs back 44 and 10
        // either side, the head sits 10 back and 10 either side, and the first point is repeated
        // to close it.
        assertEquals(points(56, 70, 90, 70, 100, 80, 90, 90, 56, 90, 56, 70), stamp.getShapePoints());
        assertTrue(stamp.isFilled());
    }

    @Test
    public void markerStrokeIsTranslucentAndGrowsUntilLifted() {
        mRenderer.setDrawingTool(DrawingTool.MARKER);
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 20, 10);
        touch(MotionEvent.ACTION_MOVE, 30, 15);
        Shape marker = (Shape) mWhiteboard.getActiveSurface().getShapes().get(0);
        // The marker's points reach the surface while the finger is still down.
        assertEquals(points(20, 20, 40, 20, 60, 30), marker.getShapePoints());
        assertFalse(marker.isFinished());
        // The marker colour has alpha 158 out of 255.
        assertEquals(158, marker.getColor().getAlpha());

        touch(MotionEvent.ACTION_UP, 30, 15);
        // Lifting marks the same shape object as finished.
        assertTrue(marker.isFinished());
    }

    @Test
    public void textIsSentAtTheFirstTapWhenTheSecondTapCommitsIt() {
        mRenderer.setDrawingTool(DrawingTool.TEXT_BIG);
        touch(MotionEvent.ACTION_DOWN, 30, 40);
        touch(MotionEvent.ACTION_UP, 30, 40);
        // Key presses type into the pending text, and DEL removes the last letter, leaving "hi".
        mDrawingView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_H));
        mDrawingView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_I));
        mDrawingView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_X));
        mDrawingView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        touch(MotionEvent.ACTION_DOWN, 200, 100);
        // A second tap elsewhere commits the text at the first tap, 30,40 doubled to 60,80.
        touch(MotionEvent.ACTION_UP, 200, 100);

        Text text = (Text) mWhiteboard.getActiveSurface().getShapes().get(0);
        assertEquals("hi", text.getContent());
        assertEquals(new Point(60, 80), text.getPosition());
        // For text, getWidth holds the font size.
        assertEquals(DrawingUtils.getFontSize(DrawingUtils.FontSize.BIG), text.getWidth());
    }

    @Test
    public void moveToolTranslatesThePickedShapeByTheDrag() {
        Shape line = (Shape) draw(DrawingTool.LINE_SMALL, 10, 10, 50, 10).get(0);
        mRenderer.setDrawingTool(DrawingTool.MOVE);
        // A long press on the line at 30,10 selects it for moving.
        mRenderer.onLongPress(30, 10);
        touch(MotionEvent.ACTION_DOWN, 30, 10);
        touch(MotionEvent.ACTION_MOVE, 35, 20);
        touch(MotionEvent.ACTION_MOVE, 40, 30);
        touch(MotionEvent.ACTION_UP, 40, 30);

        // The drag from 30,10 to 40,30 is 10,20 in the view, doubled to 20,40.
        assertEquals(new Point(20, 40), line.getTranslation());
        // The translated points add that offset to the line's 20,20 and 100,20.
        assertEquals(points(40, 60, 120, 60), line.getShapeTranslatedPoints());
    }

    @Test
    // Real pixels: the stroke is checked where it is drawn.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void remoteUnfinishedStrokeIsDrawnWithThePointsReceivedSoFar() {
        WhiteboardSurface surface = mWhiteboard.getActiveSurface();
        // Color(255,0,0,255) is opaque blue, drawn 6 wide.
        Shape stroke = ShadowWhiteboardSurfaceImpl.remoteShapeStarted(surface, "Bob", points(100, 100, 300, 100),
                false, new Color(255, 0, 0, 255), 6);
        TestStart.deliver();
        Bitmap shown = mContainer.getImageBitmap();
        // 200,100 lies on the received segment, while 300,200 is still blank.
        assertEquals(android.graphics.Color.BLUE, shown.getPixel(200, 100));
        assertEquals(android.graphics.Color.WHITE, shown.getPixel(300, 200));

        // Adding 300,300 extends the stroke down through 300,200, which turns blue.
        ShadowWhiteboardSurfaceImpl.remoteShapePointsReceived(surface, stroke, points(300, 300));
        TestStart.deliver();
        assertEquals(android.graphics.Color.BLUE, mContainer.getImageBitmap().getPixel(300, 200));
    }
}
