package com.jaltatia.clientservices.collaboration;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import com.jaltatia.clientservices.client.Log;
import com.jaltatia.clientservices.collaboration.drawing.AbstractShape;
import com.jaltatia.clientservices.collaboration.drawing.Circle;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.MathUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;
import com.jaltatia.clientservices.collaboration.drawing.Segment2D;
import com.jaltatia.clientservices.collaboration.drawing.Shape;
import com.jaltatia.clientservices.collaboration.drawing.Text;
import com.jaltatia.clientservices.collaboration.whiteboard.DrawableShapesFactory;

import java.util.List;

/**
 * Helper class for drawing.
 */
public final class DrawableHelper {

    /**
     * The logs TAG.
     */
    private static final String TAG = "DrawableHelper";

    /**
     * The whiteboard width.
     */
    public static final int WHITEBOARD_WIDTH = 800;

    /**
     * The whiteboard height.
     */
    public static final int WHITEBOARD_HEIGHT = 600;

    /**
     * Prevents create an instance of the class.
     */
    private DrawableHelper() {
    }

    /**
     * Creates 800x600 white bitmap.
     *
     * @return created bitmap
     */
    public static Bitmap createWhiteboard() {
        // A new bitmap starts out fully transparent, so it is painted white to give an opaque
        // 800x600 whiteboard.
        Bitmap bitmap = Bitmap.createBitmap(WHITEBOARD_WIDTH, WHITEBOARD_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(android.graphics.Color.WHITE);

        canvas.drawRect(0, 0, WHITEBOARD_WIDTH, WHITEBOARD_HEIGHT, paint);
        return bitmap;
    }
    
    /**
     * Draws picked shape
     * @param canvas the provided canvas
     * @param sharedShape the sharedShape
     * @param drawFrame indicates whether shape frame should be draw
     */
    public static void drawShape(Canvas canvas, AbstractShape sharedShape, boolean drawFrame) {
        
        // Dispatch is by concrete type. A Shape with no points is logged and skipped, because the
        // point-based helpers read point 0. Only the Shape path checks for a null drawable; the
        // circle and text drawables are drawn directly.
        if (sharedShape instanceof Shape) {
            Shape shape = (Shape) sharedShape;
            if (shape.getShapePoints().size() > 0) {
                Drawable shapeDrawable = getShapeDrawable(sharedShape, drawFrame);
                if (shapeDrawable != null) {
                    shapeDrawable.draw(canvas);
                }
            }
            else {
                Log.e("drawShape: Shape has no points");
            }
        }
        else if (sharedShape instanceof Circle) {
            Drawable circleDrawable = getCircleDrawable(sharedShape, drawFrame);
            circleDrawable.draw(canvas);
        }
        else if(sharedShape instanceof Text){
            Drawable textDrawable = getTextDrawable(sharedShape, drawFrame);
            textDrawable.draw(canvas);
        }
        else Log.e("drawShape: Unknown shape");
    }

    /**
     * Returns text height that can be used to draw it.
     *
     * @param text  The text to draw
     * @param paint The paint object, where text size should be already set.
     * @return text height
     */
    public static float getTextHeight(final String text, final Paint paint) {
        // String.split drops trailing empty lines, so "a\n\n" counts as one line, and text made
        // only of newlines yields no lines. Example: size 20 with "a\nb" gives 2 * 20 + 10 = 50.
        final String[] lines = text.split("\n");
        // Half a line of extra offset on top of the line heights.
        float topOffsetWorkaround = paint.getTextSize() / 2;
        return ((lines.length) * paint.getTextSize() + topOffsetWorkaround);
    }

    /**
     * Returns the longest line's width that can be used to draw it.
     *
     * @param text  The text to draw
     * @param paint The paint object, where text size should be already set.
     * @return text length
     */
    public static float getLongestLineWidth(final String text, final Paint paint) {
        final String[] lines = text.split("\n");
        String longestLine = "";
        // The search starts from the measured width of an empty line. Text with no lines after the
        // split therefore returns that width.
        float bigW = paint.measureText(longestLine);
        for (int i = 0; i < lines.length; i++) {
            float w = paint.measureText(lines[i]);
            if (w > bigW) {
                bigW = w;
            }
        }
        return bigW;
    }

    /**
     * Indicates whether shape was touched .
     *
     * @param x          x coordinate
     * @param y          y coordinate
     * @param clickRange pick click range
     * @param shape      A shape to check shape boundaries.
     * @return true if shape has been got touch event
     */
    public static boolean isTouchOnAbstractShape(final int x, final int y, final float clickRange, final AbstractShape shape) {
        // Any other shape type is never reported as touched, so it can never be picked.
        if (shape instanceof Shape) {
            return isTouchOnShape(x, y, clickRange, (Shape) shape);
        }
        if (shape instanceof Circle) {
            return isTouchOnCircle(x, y, clickRange, (Circle) shape);
        }
        if (shape instanceof Text) {
            return isTouchOnText(x, y, clickRange, (Text) shape);
        }
        return false;
    }

    /**
     * Indicates whether given shape was moved by user.
     * 
     * @param shape The Abstract shape to check.
     * @return - true by change position of given shape
     */
    public static boolean shapeWasMoved(AbstractShape shape) {
        
        // A translation of exactly zero on both axes means the shape is at its original position;
        // any other value counts as moved.
        if (shape.getTranslation().getX() != 0 || shape.getTranslation().getY() != 0) {
            return true;
        }
        
        return false;
    }

    /**
     * Indicates whether text was touched.
     *
     * @param x          x coordinate
     * @param y          y coordinate
     * @param clickRange pick click range
     * @param text       A text to check boundaries.
     * @return true if text was touched.
     */
    private static boolean isTouchOnText(final int x, final int y, final float clickRange, final Text text) {
        // The touch area is a square of side clickRange centred on the touch. Example: clickRange
        // 30 at (100,100) spans 85..115 on both axes.
        RectF pointRect = new RectF(x - clickRange / 2, y - clickRange / 2, x + clickRange / 2, y + clickRange / 2);
        Point pos = text.getPosition();
        Point ofs = text.getTranslation();
        Paint paint = new Paint();
        paint.setStrokeWidth(DrawingUtils.getStrokeWidth(DrawingUtils.StrokeWidth.SMALL));
        // we use text width as text height too
        paint.setTextSize(text.getWidth());
        float textH = getTextHeight(text.getContent(), paint);
        float textW = getLongestLineWidth(text.getContent(), paint);
        RectF textRect = new RectF(pos.getX() + ofs.getX(),
                pos.getY() + ofs.getY(),
                (pos.getX() + ofs.getX() + textW),
                (pos.getY() + ofs.getY() + textH));

        // intersect() also shrinks pointRect to the overlap. The result only says whether the
        // touch square and the text box overlap.
        return pointRect.intersect(textRect);
    }

    /**
     * Indicates whether circle was touched .
     *
     * @param x          x coordinate
     * @param y          y coordinate
     * @param clickRange pick click range
     * @param circle     A circle to check circle boundaries.
     * @return true if circle was touched.
     */
    private static boolean isTouchOnCircle(final int x, final int y, final float clickRange, final Circle circle) {
        RectF pointRect = new RectF(x - clickRange / 2, y - clickRange / 2, x + clickRange / 2, y + clickRange / 2);
        // The bounding box (translation included) is a cheap reject before the exact test.
        if (pointRect.intersect(buildCircleRect(circle))) {
            PointF point = new PointF();
            Point mPointBottomRight = circle.getBottomRight();
            Point mPointTopLeft = circle.getTopLeft();
            if(shapeWasMoved(circle)) {
                Point translation = circle.getTranslation();
                mPointBottomRight = new Point(mPointBottomRight.getX() + translation.getX(), mPointBottomRight.getY() + translation.getY());
                mPointTopLeft = new Point(mPointTopLeft.getX() + translation.getX(), mPointTopLeft.getY() + translation.getY());
            }
            
            MathUtils.midpoint(mPointTopLeft.getX(), mPointTopLeft.getY(), mPointBottomRight.getX(), mPointBottomRight.getY(), point);

            // Half the box width. Example: corners (0,0) and (100,100) give 100 / 2 = 50.
            int r = Math.abs(mPointBottomRight.getX() - mPointTopLeft.getX()) / 2;
            
            if (circle.isFilled()) {
                // The raw touch is compared with a centre that already includes the translation.
                // The vertical offset is scaled by width / height, so an ellipse is tested as a
                // circle of radius r.
                int p = (int) Math.abs(x - point.x);
                int q = (int) Math.abs((y - point.y) * (mPointBottomRight.getX() - mPointTopLeft.getX())
                        / (float) (mPointBottomRight.getY() - mPointTopLeft.getY()));
                    
                // If the Manhattan distance is within r, the touch is inside. If either axis
                // exceeds r, it is outside. Only the remaining cases need the squared Euclidean
                // test.
                if (p + q <= r)
                    return true;

                if (p > r)
                    return false;

                if (q > r)
                    return false;

                return (p * p + q * q <= r * r);
            }      

            // Unfilled circle: the touch must lie on the outline, within the stroke tolerance.
            double centerX = (mPointTopLeft.getX() + mPointBottomRight.getX()) / 2;
            double centerY = (mPointTopLeft.getY() + mPointBottomRight.getY()) / 2;
            double radiusX = Math.abs(centerX - mPointTopLeft.getX());
            double radiusY = Math.abs(centerY - mPointTopLeft.getY());
            double checkX = centerX - x;
            double checkY = centerY - y;
            // The band is half of the stroke width plus the click range on each side of the
            // outline. Example: radiusX 50, width 4, clickRange 30 gives stroke 17 and a band of
            // 33..67.
            final double stroke = ((circle.getWidth() + clickRange) / 2);
            double bigRY = radiusY + stroke;
            double smallRY = radiusY - stroke;
            double bigRX = radiusX + stroke;
            double smallRX = radiusX - stroke;
            
            double valueForBigRadius = (checkX * checkX) / (bigRX * bigRX) + (checkY * checkY) / (bigRY * bigRY);
            double valueForSmallRadius = (checkX * checkX) / (smallRX * smallRX) + (checkY * checkY) / (smallRY * smallRY);

            // A hit must be inside the outer ellipse and strictly outside the inner one.
            return ((valueForBigRadius <= 1) && (valueForSmallRadius > 1));
        }
        else {
            return false;
        }
    }

    /**
     * Returns bounding rectangle for a circle.
     *
     * @param circle the Circle instance to get boundaries.
     * @return The boundaries as RectF instance.
     */
    private static RectF buildCircleRect(Circle circle) {
        // The translation is always added; it is zero for an unmoved circle, so no moved check is
        // needed here.
        Point mPointBottomRight = circle.getBottomRight();
        Point mPointTopLeft = circle.getTopLeft();
        
        Point translation = circle.getTranslation();
        return new RectF(mPointTopLeft.getX() + translation.getX(),
                mPointTopLeft.getY() + translation.getY(),
                mPointBottomRight.getX() + translation.getX(),
                mPointBottomRight.getY() + translation.getY());
    }

    /**
     * Indicates whether shape was touched .
     *
     * @param x          x coordinate
     * @param y          y coordinate
     * @param clickRange pick click range
     * @param shape      A shape to check shape boundaries.
     * @return true if shape was touched.
     */
    private static boolean isTouchOnShape(final int x, final int y, final float clickRange, final Shape shape) {
        // Precondition: the shape has at least one point, since getShapeBeginPoint reads index 0.
        RectF pointRect = new RectF(x - clickRange / 2, y - clickRange / 2, x + clickRange / 2, y + clickRange / 2);

        if (shape.isFilled()) {
            Path pointPath = new Path();
            pointPath.addRect(pointRect, Path.Direction.CW);

            Path path = buildShapeLinesPath(shape);

            RectF regionRect = new RectF();
            path.computeBounds(regionRect, true);

            Region clip = new Region();
            // The clip is the path bounds grown by 10 px per side. Parts of the touch square
            // beyond it are cut from the regions.
            clip.set((int) regionRect.left - 10,
                    (int) regionRect.top - 10,
                    (int) regionRect.right + 10,
                    (int) regionRect.bottom + 10);

            Region pointRegion = new Region();
            pointRegion.setPath(pointPath, clip);

            Region pathRegion = new Region();
            pathRegion.setPath(path, clip);

            // quickReject is a cheap bounds-only test before the full region intersection.
            if (pointRegion.quickReject(pathRegion)) {
                return false;
            }

            // Region.op returns true when the resulting intersection is non-empty.
            return pointRegion.op(pathRegion, Region.Op.INTERSECT);
        }
        else {
            PointF p = new PointF(x, y);

            final double stroke = ((shape.getWidth() + clickRange) / 2);

            // For an outline, a hit is the start point or any vertex inside the touch square, or
            // any segment within the stroke band.
            if (pointRect.contains(getShapeBeginPoint(shape).getX(), getShapeBeginPoint(shape).getY()))
                return true;

            List<Point> mPoints = shape.getShapePoints();
            if (shapeWasMoved(shape)) {
                mPoints = shape.getShapeTranslatedPoints();
            }
            
            for (Point pt : mPoints) {
                if (pointRect.contains(pt.getX(), pt.getY()))
                    return true;
            }
            if (mPoints.size() > 0) {
                // The begin point is a copy of point 0, so this first segment has zero length and
                // measures the distance to that point.
                Segment2D segment = new Segment2D(getShapeBeginPoint(shape).getX(), getShapeBeginPoint(shape).getY(), mPoints.get(0).getX(), mPoints.get(0).getY());
                if (segment.distance(p) <= stroke) {
                    return true;
                }

                for (int i = 1; i < mPoints.size(); i++) {
                    segment.set(mPoints.get(i - 1).getX(), mPoints.get(i - 1).getY(), mPoints.get(i).getX(), mPoints.get(i).getY());
                    if (segment.distance(p) <= stroke) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Build shape's path.
     *
     * @param shape A shape instance to get points from.
     * @return Created path.
     */
    private static Path buildShapeLinesPath(Shape shape) {
        Path path = new Path();
        // The path starts at point 0 and then lines to every point, including point 0 again.
        // Translated points are used once the shape has moved.
        path.moveTo(getShapeBeginPoint(shape).getX(), getShapeBeginPoint(shape).getY());

        List<Point> mPoints = shape.getShapePoints();
        if (shapeWasMoved(shape)) {
            mPoints = shape.getShapeTranslatedPoints();
        }
        
        for (Point point : mPoints) {
            path.lineTo(point.getX(), point.getY());
        }
        return path;
    }
    
    /**
     * Returns a new Point built from point 0, taken from the translated list when the shape has
     * moved.
     */
    private static Point getShapeBeginPoint(Shape shape) {
        Point beginPoint = shape.getShapePoints().get(0);
        if (shapeWasMoved(shape)) {
            beginPoint = shape.getShapeTranslatedPoints().get(0);
        }
        return new Point(beginPoint.getX(), beginPoint.getY());
    }
    
    private static Drawable getTextDrawable(AbstractShape textShape, boolean highLighting) {
        
        Text text = (Text) textShape;
        
        // Text is positioned at its stored position plus any translation.
        Point textPoint = text.getPosition();
        if (shapeWasMoved(text)) {
            Point translation = text.getTranslation();
            textPoint = new Point(textPoint.getX()+translation.getX(), textPoint.getY()+translation.getY());
        }
        
        return DrawableShapesFactory.createTextDrawable(text.getContent(), 
                                                        textPoint,
                                                        text.getWidth(),
                                                        highLighting,
                                                        false,
                                                        text.getColor());
    }
    
    private static Drawable getShapeDrawable(AbstractShape shape, boolean highLighting) {
        
        Shape mShape = (Shape) shape;
        List<Point> points = mShape.getShapePoints();
        
        if (!mShape.isMine() && !mShape.isFinished()) {
            //get all points for shared hand writing shape that not finished yet
            points = nativeGetShapeUpdatedPoints(mShape);
            // Returning null here makes drawShape skip the shape. In this branch the translated
            // points are not consulted.
            if (points.isEmpty()) {
                Log.d("getShapeDrawable: no points");
                return null;
            }
        }
        else {
        if (shapeWasMoved(mShape)) {
            points = mShape.getShapeTranslatedPoints();
        }
        }
        
        return DrawableShapesFactory.createShapeDrawable(points, 
                                                         mShape.isFilled(),
                                                         highLighting,
                                                         mShape.getColor(),
                                                         mShape.getWidth());
    }
    
    private static Drawable getCircleDrawable(AbstractShape circleShape, boolean highLighting) {
        
        Circle circle = (Circle) circleShape;
        
        // Both corners are shifted by the translation so the drawn circle follows a move.
        Point mTopLeft = circle.getTopLeft();
        Point mBottomRight = circle.getBottomRight();
        
        if (shapeWasMoved(circle)) {
            Point translation = circle.getTranslation();
            mTopLeft = new Point(mTopLeft.getX()+translation.getX(), mTopLeft.getY()+translation.getY());
            mBottomRight = new Point(mBottomRight.getX()+translation.getX(), mBottomRight.getY()+translation.getY());
        }
        
        return DrawableShapesFactory.createCircleDrawable(mTopLeft, 
                                                          mBottomRight,
                                                          circle.isFilled(),
                                                          highLighting,
                                                          circle.getColor(),
                                                          circle.getWidth());
    }
    
    private static native List<Point> nativeGetShapeUpdatedPoints(Shape shape);   
}
