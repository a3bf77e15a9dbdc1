/*
 * Builds Android ShapeDrawables for whiteboard content: polylines from point lists, multi-line
 * text with an optional frame, and ovals fitted to two corner points. Each builder wraps a private
 * Shape subclass in a ShapeDrawable. It then sets stroke width, alpha, style and color on the
 * drawable's Paint, and passes that Paint to DrawingUtils.setDefaultPaint last. A picked item is
 * drawn at half opacity instead of its color's own alpha. Each Shape subclass ignores onResize, so
 * it draws at the coordinates it was given, whatever bounds the drawable has.
 */
package com.jaltatia.clientservices.collaboration.whiteboard;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

import com.jaltatia.clientservices.collaboration.DrawableHelper;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.List;

/**
 * Factory for drawable shapes.
 */
public class DrawableShapesFactory {

    /**
     * Roughly half of the 0 to 255 alpha range, used to draw picked items translucent.
     */
    public static final int HALF_OF_ALPHA_CHANNEL_VALUE = 127;

    /**
     * Creates freehand shape.
     *
     * @param points  line points.
     * @param filled  do shape should be drawn with filled flag.
     * @param picked  do shape should be drawn with picked flag.
     * @param color   stroke color.
     * @param lineWidth line width.
     * @return drawable of shape
     */
    public static Drawable createShapeDrawable(List<Point> points, boolean filled, boolean picked,
                                               Color color, int lineWidth) {
        // The points must already be in view coordinates, because the path uses them as they are.
        Shape shape = new PathShape(buildLinesPath(points));
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        setPropertiesOfShapeDrawable(shapeDrawable, filled, picked, color, lineWidth);
        return shapeDrawable;
    }

    private static Path buildLinesPath(List<Point> points) {
        Path path = new Path();
        // Needs at least one point: an empty list makes get(0) throw.
        Point beginPoint = points.get(0);
        path.moveTo(beginPoint.getX(), beginPoint.getY());
        // The loop also draws a line to the first point, which adds a zero-length segment and
        // leaves the path unchanged.
        for (Point p : points) {
            path.lineTo(p.getX(), p.getY());
        }

        // Special case for drawing a single dot.
        if(points.size() == 1){
            // A path with a single point has no length and would draw nothing. For example, a tap
            // at (5,8) adds a segment from (5,8) to (6,8), so the stroke is visible as a dot.
            path.lineTo(beginPoint.getX() + 1, beginPoint.getY());
        }

        return path;
    }

    public static Drawable createTextDrawable(String text, Point point, float fontSize, boolean picked,
                                              boolean drawWithRect, Color color) {
        // The point is the top-left of the text block; TextShape.draw measures line baselines down
        // from it.
        final TextShape textShape = new TextShape(text, fontSize, point.getX(), point.getY(), picked);
        final ShapeDrawable shapeDrawable = new ShapeDrawable(textShape);
        shapeDrawable.getPaint().setStrokeWidth(DrawingUtils.getStrokeWidth(DrawingUtils.StrokeWidth.SMALL));
        shapeDrawable.getPaint().setTextSize(fontSize);

        Paint.FontMetrics fm = new Paint.FontMetrics();
        shapeDrawable.getPaint().getFontMetrics(fm);
        // Measured with the drawable's own Paint after setTextSize, so the frame drawn when
        // drawWithRect is set matches the rendered text size.
        textShape.setTextHeight(DrawableHelper.getTextHeight(text, shapeDrawable.getPaint()));
        textShape.setTextWidth(DrawableHelper.getLongestLineWidth(text, shapeDrawable.getPaint()));
        textShape.setDrawWithRect(drawWithRect);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        shapeDrawable.getPaint().setColor(DrawingUtils.convertColorToInt(color));
        // Alpha is set after setColor because setColor replaces the alpha with the one in the
        // color int; here, picked text always gets 127 and other text always gets 255, whatever
        // the color's alpha is.
        shapeDrawable.getPaint().setAlpha(picked ? HALF_OF_ALPHA_CHANNEL_VALUE : 255);
        DrawingUtils.setDefaultPaint(shapeDrawable.getPaint());
        return shapeDrawable;
    }

    public static Drawable createCircleDrawable(Point first, Point last, boolean filled, boolean picked,
                                                Color color, int width) {
        // The first and last points are opposite corners of the box that holds the oval.
        CircleShape circleShape = new CircleShape(buildCircleRect(first, last));
        ShapeDrawable shapeDrawable = new ShapeDrawable(circleShape);
        setPropertiesOfShapeDrawable(shapeDrawable, filled, picked, color, width);
        return shapeDrawable;
    }

    private static void setPropertiesOfShapeDrawable(ShapeDrawable shapeDrawable, boolean filled,
                                                     boolean picked, Color color, int lineWidth) {
        shapeDrawable.getPaint().setStrokeWidth(lineWidth);
        // Alpha goes on the drawable rather than the Paint, so the color's own alpha applies
        // unless the shape is picked.
        shapeDrawable.setAlpha(picked ? HALF_OF_ALPHA_CHANNEL_VALUE : color.getAlpha());
        DrawingUtils.setStyleAndColors(shapeDrawable.getPaint(), filled, color);
        DrawingUtils.setDefaultPaint(shapeDrawable.getPaint());
    }

    private static RectF buildCircleRect(Point first, Point last) {
        // Both corner points are passed as they are, so dragging up or left gives left greater
        // than right or top greater than bottom.
        return new RectF(first.getX(), first.getY(), last.getX(), last.getY());
    }

    /**
     * Draws a prebuilt Path with whatever Paint the ShapeDrawable gives it.
     */
    private static class PathShape extends Shape {
        private Path path;

        public PathShape(Path path) {
            this.path = path;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // The save and restore pair keeps canvas state around the draw call.
            canvas.save();
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        @Override
        protected void onResize(float width, float height) {
            // Do nothing.
        }

        @Override
        public PathShape clone() throws CloneNotSupportedException {
            final PathShape shape = (PathShape) super.clone();
            // Copies the Path so a cloned drawable does not share its geometry with the original.
            shape.path = new Path(this.path);
            return shape;
        }
    }

    private static class TextShape extends Shape {
        private String text;
        private float fontSize;
        private float x;
        private float y;
        private boolean isPicked;
        /**
         * Padding in pixels between the text and its frame, applied on all four sides.
         */
        private static final int offset = 3;
        private boolean mDrawWithRect;
        private float mTextHeight;
        private float mTextWidth;
        private final Rect bounds;
        private final Paint rectPaint;

        public TextShape(String text, float fontSize, float x, float y, boolean isPicked) {
            this.text = text;
            this.fontSize = fontSize;
            this.x = x;
            this.y = y;
            this.isPicked = isPicked;
            bounds = new Rect();
            rectPaint = new Paint();
            rectPaint.setStrokeWidth(DrawingUtils.getStrokeWidth(DrawingUtils.StrokeWidth.SMALL));
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setColor(android.graphics.Color.BLACK);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // Each line's baseline sits one font size below the previous one. For example, with
            // y=100, fontSize=20 and the text "a\nb", "a" is drawn at baseline 120 and "b" at 140.
            float fromTop = y + fontSize;
            final String[] lines = text.split("\n");
            for(int i = 0; i < lines.length; i++) {
                final String line = lines[i];
                canvas.drawText(line, x, fromTop, paint);
                fromTop += fontSize;
            }

            if (mDrawWithRect) {
                // With x=10, y=100, a measured height of 40 and a width of 60, the frame is left
                // 7, top 97, right 73 and bottom 143; values are cut to int.
                bounds.top = (int) (y - offset);
                bounds.left = (int) (x - offset);
                bounds.bottom = (int) (y + mTextHeight + offset);
                bounds.right = (int) (x + mTextWidth + offset);
                canvas.drawRect(bounds, rectPaint);
            }

        }

        @Override
        public Shape clone() throws CloneNotSupportedException {
            final TextShape shape = (TextShape) super.clone();
            shape.text = this.text;
            shape.fontSize = this.fontSize;
            shape.x = this.x;
            shape.y = this.y;
            shape.isPicked = this.isPicked;
            return shape;
        }

        public void setTextHeight(float textHeight) {
            mTextHeight = textHeight;
        }

        public void setTextWidth(float textWidth) {
            mTextWidth = textWidth;
        }

        public void setDrawWithRect(boolean drawWithRect) {
            mDrawWithRect = drawWithRect;
        }
    }

    private static class CircleShape extends Shape {
        private RectF mRectF;

        public CircleShape(RectF rectF) {
            mRectF = rectF;
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // drawOval fills or strokes depending on the style already set on the Paint through
            // setStyleAndColors.
            canvas.drawOval(mRectF, paint);
        }

        @Override
        protected final void onResize(float width, float height) {
            // Do nothing.
        }

        protected final RectF getRectF() {
            return mRectF;
        }

        @Override
        public CircleShape clone() throws CloneNotSupportedException {
            final CircleShape shape = (CircleShape) super.clone();
            // Copies the bounding rectangle so a cloned drawable does not share it with the
            // original.
            shape.mRectF = new RectF(this.mRectF);
            return shape;
        }
    }
}
