/*
 * Checks how DrawableHelper.isTouchOnAbstractShape decides whether a touch picks a whiteboard
 * shape. Filled ellipses are hit anywhere inside, while unfilled ones and lines are hit only
 * within the click range of their outline, and text within its box. Shapes are added to the active
 * surface of a started whiteboard and probed at fixed coordinates through the Hits helper.
 */
package com.jaltatia.clientservices.collaboration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltatia.clientservices.TestStart;
import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The hit-tests that pick a whiteboard shape for the move and delete tools. */
@RunWith(RobolectricTestRunner.class)
public class DrawableHelperTest {
    /**
     * Alpha comes first in Color's arguments, so this is opaque black.
     */
    private static final Color BLACK = new Color(255, 0, 0, 0);
    private WhiteboardSurface mSurface;

    @Before
    public void setUp() {
        Whiteboard whiteboard = CollaborationServiceTest.startedCollaboration().getWhiteboard();
        whiteboard.start(null);
        TestStart.deliver();
        mSurface = whiteboard.getActiveSurface();
    }

    @Test
    public void filledCircleIsHitInsideAndRingOnlyNearItsOutline() {
        Hits disc = new Hits(
                mSurface.addCircle(new Point(0, 0), new Point(100, 100), true, BLACK, 4, null));
        Hits ring = new Hits(
                mSurface.addCircle(new Point(0, 0), new Point(100, 100), false, BLACK, 4, null));

        assertTrue(disc.at(50, 50));
        assertFalse(ring.at(50, 50));
        // 50,3 lies 3 units inside the outline, within the range of 10, so both the disc and the
        // ring are hit.
        assertTrue(disc.at(50, 3));
        assertTrue(ring.at(50, 3));
        assertTrue(ring.at(97, 50));
        // 160,160 is well outside the box for both shapes.
        assertFalse(disc.at(160, 160));
        assertFalse(ring.at(160, 160));
    }

    @Test
    public void filledEllipseIsHitInsideItsOutlineOnly() {
        Hits disc = new Hits(
                mSurface.addCircle(new Point(0, 0), new Point(100, 100), true, BLACK, 4, null));
        Hits tall = new Hits(
                mSurface.addCircle(new Point(0, 0), new Point(20, 200), true, BLACK, 4, null));

        // Inside the box's corner, but outside the disc.
        assertFalse(disc.at(10, 10));
        // The 20 by 200 box gives an ellipse centred at 10,100 with semi-axes 10 and 100. 10,180
        // is 80 of those 100 units below the centre on the vertical axis, so it is inside.
        assertTrue(tall.at(10, 180));
    }

    @Test
    public void lineIsHitAlongItsSegmentOnly() {
        Hits line = new Hits(mSurface.addShape(
                Arrays.asList(new Point(0, 0), new Point(100, 100)), false, true, BLACK, 4, null));

        // 50,52 is 2 units off the segment from 0,0 to 100,100.
        assertTrue(line.at(50, 52));
        // An endpoint counts as on the segment.
        assertTrue(line.at(100, 100));
        // Inside the line's bounding box, but far from the segment.
        assertFalse(line.at(80, 10));
        // On the line's extension, past its end.
        assertFalse(line.at(150, 150));
    }

    @Test
    public void textIsHitWithinItsBox() {
        Hits text = new Hits(
                mSurface.addText(new Point(100, 100), "Hello", BLACK, 20, null));

        assertTrue(text.at(105, 110));
        assertFalse(text.at(100, 200));
        assertFalse(text.at(20, 105));
    }

    /** Touches with the default click range of a whiteboard at scale 1. */
    private static final class Hits {
        private final AbstractShape mShape;

        Hits(AbstractShape shape) {
            mShape = shape;
        }

        boolean at(int x, int y) {
            // 10 is the click range passed for every probe, matching scale 1.
            return DrawableHelper.isTouchOnAbstractShape(x, y, 10, mShape);
        }
    }
}
