/*
 * Drives the local video plane with synthetic surface sizes, touch events and frame times. It
 * reads back the picture-in-picture bounds that the engine shadow last received for the layer.
 * Positions are y-up: touch() flips y against the 720 px height before building the MotionEvent,
 * so SE is the bottom-right corner. The pip follows a drag keeping the offset where it was
 * grabbed, keeps moving after release at the speed VelocityDetector measured, and settles in a
 * corner on a later drawn frame. MultiTouchGestureDetector is checked separately, turning raw
 * pointer events into single-finger and pinch callbacks.
 */
package com.jaltatia.clientservices.media.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import engine.ShadowVideoLayerLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * The app's plane view group lays out the local video plane and its picture in picture; gestures move
 * and fling the picture in picture, which snaps to a corner. Drawing is the engine's; positions are checked.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlaneTest {
    /**
     * The pip size follows from the width: 1280 / 3 truncates to 426, and 426 x 9 / 16 = 239.6
     * rounds to 240. SE's x is 1280 - 426 - 20 = 834.
     */
    private static final int W = 1280;
    private static final int H = 720;
    /** A 1280x720 surface: the pip is a third of the width, 16:9, 20 px from the edges. */
    private static final int[] SE = {W - 426 - 20, 20, 426, 240};

    /** The GL context's calls draw nothing here. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[] {GL10.class}, (proxy, method, args) -> null);

    /**
     * Set by localPlane() and read by pip(), so pip() reports on the plane built last.
     */
    private VideoLayerLocal mLayer;

    private VideoPlaneLocal localPlane() {
        Application app = RuntimeEnvironment.getApplication();
        VideoPlaneLocal plane = new VideoPlaneLocal(app);
        mLayer = new VideoLayerLocal();
        plane.setLocalVideoLayer(mLayer);
        plane.setLocalVideoHidden(false);
        return plane;
    }

    /**
     * x, y, width and height, in the same y-up terms as the test's touches.
     */
    private int[] pip() {
        ShadowVideoLayerLocal engine = Shadow.extract(mLayer);
        return engine.mBounds;
    }

    /**
     * touch(..., 1000, 100) lands 100 px above the bottom, inside the SE pip, which spans x 834 to
     * 1260 and y 20 to 260.
     */
    private static MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, H - y, 0);
    }

    @Test
    public void viewGroupLaysOutTheLocalPlaneAndItsPip() {
        PlaneViewGroup group = new PlaneViewGroup(RuntimeEnvironment.getApplication());
        VideoPlaneLocal plane = localPlane();
        group.setPlane(plane);
        group.onStart();
        PlaneRenderer renderer = ReflectionHelpers.getField(group, "m_planeRenderer");
        GLSurfaceView surface = ReflectionHelpers.getField(group, "m_glSurfaceView");
        assertSame(plane, renderer.getPlane());
        assertSame(surface, group.getChildAt(0));
        // The group holds 30 while it has a plane; it drops to 0 once the plane is removed below.
        assertEquals(30, (int) ReflectionHelpers.getField(group, "m_glFrameRate"));

        // The GL thread reports the surface size; the renderer sizes the plane and the pip.
        renderer.onSurfaceChanged(GL, W, H);
        assertArrayEquals(SE, pip());

        // The surface hands touches to the renderer: a cancelled drag settles in the nearest corner.
        assertTrue(renderer.onTouch(surface, touch(MotionEvent.ACTION_DOWN, 1000, 100)));
        renderer.onTouch(surface, touch(MotionEvent.ACTION_MOVE, 300, 400));
        // The pip keeps the 1000 - 834 = 166 px between its left edge and the grab point, so x is
        // 300 - 166 = 134.
        assertEquals(300 - (1000 - SE[0]), pip()[0]);
        renderer.onTouch(surface, touch(MotionEvent.ACTION_CANCEL, 300, 400));
        // The cancelled pip stands at x 134, y 320, with its centre at (347, 440). That is left of
        // 640 and above 360, so it settles top-left at x 20, y 720 - 240 - 20 = 460.
        plane.onDrawFrame(Plane.time() + 1);
        assertArrayEquals(new int[] {20, H - 240 - 20}, new int[] {pip()[0], pip()[1]});

        group.setPlane(null);
        assertEquals(0, (int) ReflectionHelpers.getField(group, "m_glFrameRate"));
        group.destroy();
    }

    @Test
    public void flungPipAnimatesAlongItsCurveAndSnapsToTheCornerItWasThrownTo() {
        VideoPlaneLocal plane = localPlane();
        plane.setBounds(0, 0, W, H);
        // A touch outside the pip is not its to take.
        assertFalse(plane.onTouchEvent(0, touch(MotionEvent.ACTION_DOWN, 100, 600), H));

        // Over the last 0.1 s the finger goes from 1000 to 800: -200 px, or -2000 px/s.
        assertTrue(plane.onTouchEvent(1.0, touch(MotionEvent.ACTION_DOWN, 1000, 100), H));
        plane.onTouchEvent(1.05, touch(MotionEvent.ACTION_MOVE, 900, 100), H);
        plane.onTouchEvent(1.1, touch(MotionEvent.ACTION_UP, 800, 100), H);
        // Thrown left at 2000 px/s from where the last move left it: half a second of it clamps to the left edge.
        plane.onDrawFrame(1.1);
        // At release the pip stands where the move left it, 900 - 166 = 734; the up at 800 did not
        // move it.
        assertEquals(900 - (1000 - SE[0]), pip()[0]);
        plane.onDrawFrame(1.35);
        int halfway = pip()[0];
        assertTrue(halfway > 20 && halfway < 900 - (1000 - SE[0]));
        // 734 - 2000 x 0.5 would be -266, so the 20 px margin stops it. With y still 20 it rests
        // bottom-left.
        plane.onDrawFrame(1.6);
        assertArrayEquals(new int[] {20, 20}, new int[] {pip()[0], pip()[1]});
        assertEquals(PipPlane.Corner.SW, plane.getPipCorner());

        // A drag stays inside the margins.
        plane.onTouchEvent(2.0, touch(MotionEvent.ACTION_DOWN, 100, 100), H);
        // The pip now spans x 20 to 446 and y 20 to 260, so the down at (100, 100) grabs it. The
        // far move clamps to x 20 and y 460.
        plane.onTouchEvent(2.1, touch(MotionEvent.ACTION_MOVE, -500, 2000), H);
        assertArrayEquals(new int[] {20, H - 240 - 20}, new int[] {pip()[0], pip()[1]});
    }

    @Test
    public void velocityIsTheMovingAverageOfTheLastTenthOfASecond() {
        VelocityDetector detector = new VelocityDetector();
        detector.onTouchDown(0.0, 0, 0);
        detector.onTouchMove(0.5, 10, 0);     // slow start, outside the window at the end
        detector.onTouchMove(0.55, 60, -20);
        detector.onTouchUp(0.6, 110, -40);
        // From 0.5 s to 0.6 s, x goes from 10 to 110 and y from 0 to -40, giving 1000 and -400
        // px/s.
        assertEquals(1000, detector.getVelocityX(), 1);
        assertEquals(-400, detector.getVelocityY(), 1);

        // A transfer to another finger drops the history and rebases the last point.
        detector.onTouchTransfer(1.0, 50, 0);
        detector.onTouchMove(1.05, 170, -40);
        // The last point (110, -40) is shifted by (50, 0) to (160, -40); 10 px in 0.05 s gives 200
        // px/s.
        assertEquals(200, detector.getVelocityX(), 1);
    }

    /**
     * The pointer's id, not its index, tells which finger this is.
     */
    private static MotionEvent finger(int action, int id, float x, float y) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = id;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Pointer ids equal their indexes, 0 and 1.
     */
    private static MotionEvent twoFingers(int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        float[][] xy = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < 2; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i][0];
            coords[i].y = xy[i][1];
        }
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void multiTouchReportsPinchScaleAndHandsOverToTheRemainingFinger() {
        final List<String> events = new ArrayList<>();
        MultiTouchGestureDetector detector = new MultiTouchGestureDetector(new MultiTouchGestureListener() {
            public boolean onTouchDown(double time, float x, float y) {
                events.add("down " + x + "," + y);
                return true;
            }

            public void onTouchMove(double time, float x, float y) {
                events.add("move " + x + "," + y);
            }

            public void onTouchUp(double time, float x, float y) {
                events.add("up " + x + "," + y);
            }

            public void onTouchCancel(double time) {
                events.add("cancel");
            }

            public void onTouchTransfer(double time, float rebaseX, float rebaseY) {
                events.add("transfer " + rebaseX + "," + rebaseY);
            }

            public void onTouchScaleBegan(double time) {
                events.add("scale began");
            }

            public void onTouchScaleChanged(double time, float scale) {
                events.add("scale " + scale);
            }

            public void onTouchScaleEnded(double time) {
                events.add("scale ended");
            }
        });
        // Index 1 shifted into place marks the second pointer as the one going down. The bare
        // ACTION_POINTER_UP below carries index 0, so the first finger lifts.
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The 500 is the height y is flipped against: y 100 is reported as 400.
        detector.onTouchEvent(0, finger(MotionEvent.ACTION_DOWN, 0, 100, 100), 500);
        detector.onTouchEvent(0, twoFingers(MotionEvent.ACTION_POINTER_DOWN | pointer1, 100, 100, 160, 180), 500);
        // The fingers start 100 px apart (60, 80) and end 200 px apart (120, 160), so the scale is
        // 2.0; the move reports finger 0, which stayed put.
        detector.onTouchEvent(0, twoFingers(MotionEvent.ACTION_MOVE, 100, 100, 220, 260), 500);
        detector.onTouchEvent(0, twoFingers(MotionEvent.ACTION_POINTER_UP, 100, 100, 220, 260), 500);
        detector.onTouchEvent(0, finger(MotionEvent.ACTION_UP, 1, 220, 260), 500);

        // The transfer offset is the step from the lifted finger to the remaining one, in flipped
        // terms: (220 - 100, 240 - 400) = (120, -160).
        assertEquals(java.util.Arrays.asList("down 100.0,400.0", "scale began", "scale 2.0", "move 100.0,400.0",
                "transfer 120.0,-160.0", "scale ended", "up 220.0,240.0"), events);
    }
}
