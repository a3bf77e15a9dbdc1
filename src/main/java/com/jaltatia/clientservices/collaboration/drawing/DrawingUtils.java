/*
 * Static helpers that prepare android Paint objects for drawing shapes and map the three-step size
 * enums to pixel values: setDefaultPaint sets rounding and anti-aliasing, setStyleAndColors sets
 * color and fill mode, and the get methods pick widths and font sizes.
 */
package com.jaltatia.clientservices.collaboration.drawing;

import android.graphics.Paint;

public final class DrawingUtils {

    public static int DEFAULT_LINE_WIDTH = 6;
    public static int DEFAULT_FONT_SIZE = 19;

    private static final String TAG = "DrawingUtils";

    private DrawingUtils() {
    }

    public enum LineWidth {SMALL, MEDIUM, BIG}

    public enum FontSize {SMALL, MEDIUM, BIG}

    public enum StrokeWidth {SMALL, MEDIUM, BIG}

    public static int convertColorToInt(Color color) {

        // The result is always fully opaque, since Color.rgb sets alpha to 255.
        return android.graphics.Color.rgb(color.getRed(), color.getGreen(), color.getBlue());
    }

    public static void setDefaultPaint(Paint paint) {

        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public static void setStyleAndColors(Paint paint, boolean filled, Color color) {

        // Both branches set the same color; filled only chooses FILL over STROKE.
        if (!filled) {
            paint.setColor(DrawingUtils.convertColorToInt(color));
            paint.setStyle(Paint.Style.STROKE);
        } else {
            paint.setColor(DrawingUtils.convertColorToInt(color));
            paint.setStyle(Paint.Style.FILL);
        }
    }

    public static int getStrokeWidth(StrokeWidth strokeWidth) {

        // A null argument throws NullPointerException at the switch; MEDIUM gives 6, equal to
        // DEFAULT_LINE_WIDTH.
        switch (strokeWidth) {

            case SMALL:
                return 4;
            case MEDIUM:
                return 6;
            case BIG:
                return 12;
            default:
                return 6;
        }
    }

    public static int getFontSize(FontSize fontSize) {

        switch (fontSize) {

            case SMALL:
                return 19;
            case MEDIUM:
                return 23;
            case BIG:
                return 27;
            default:
                return 19;
        }
    }

    public static int getLineThickness(LineWidth lineWidth) {

        // Line thickness grows 4, 8, 12, unlike stroke width's 4, 6, 12.
        switch (lineWidth) {

            case SMALL:
                return 4;
            case MEDIUM:
                return 8;
            case BIG:
                return 12;
            default:
                return 4;
        }
    }
}
