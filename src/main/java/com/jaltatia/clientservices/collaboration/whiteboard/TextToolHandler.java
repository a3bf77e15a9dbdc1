/*
 * Lets the user type text onto a drawing view. The first touch-down of an entry fixes where the
 * text goes, opens the soft keyboard and starts listening for key-up events that edit a buffered
 * string. Each edit rebuilds a TextShape and redraws it as a preview. The next touch-down, or a
 * tool change, commits the entry: non-empty text goes to the drawing listener at the original
 * touch point, the preview is cleared and the per-entry state is reset. The buffer, the two anchor
 * points and the current shape are shared state, and only finalDraw resets all of them.
 */
package com.jaltatia.clientservices.collaboration.whiteboard;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaltatia.clientservices.collaboration.DrawingView;
import com.jaltatia.clientservices.collaboration.ZoomableSharingView;
import com.jaltatia.clientservices.collaboration.drawing.Color;
import com.jaltatia.clientservices.collaboration.drawing.DrawingUtils;
import com.jaltatia.clientservices.collaboration.drawing.Point;

import java.util.List;

/*package*/ class TextToolHandler<T extends View & ZoomableSharingView> implements DrawingHandler.ToolHandler {
    private final InputMethodManager mInputMethodManager;
    private final DrawingView<T> mDrawingView;
    private String mContent = "";
    /**
     * Raw touch point as received in drawShape; this is the position passed to sendText on commit.
     */
    private Point mFirstTouchPosition;
    /**
     * The touch point mapped through getActualViewTouchPoints and used to place the preview; while
     * non-null it keeps the anchor fixed for the current entry.
     */
    private Point mFirstTouchBitmapPosition;
    private DrawingUtils.FontSize mFontSize;
    private final DrawingView.DrawingListener mDrawingListener;
    /**
     * Null between entries; drawShape uses it to decide whether a touch-down starts an entry or
     * commits one.
     */
    private TextShape mTextShape;

    public TextToolHandler(DrawingView<T> drawingView, DrawingView.DrawingListener drawingListener,
                           DrawingUtils.FontSize fontSize) {
        this.mDrawingView = drawingView;
        this.mFontSize = fontSize;
        this.mDrawingListener = drawingListener;

        mInputMethodManager = (InputMethodManager)mDrawingView.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void drawShape(List<Point> points, int state) {
        // Only touch-down is handled, so move and up events neither move the anchor nor commit the
        // text.
        if (state == MotionEvent.ACTION_DOWN) {
            // The newest point in the list is taken as the touch location.
            Point lastPoint = points.get(points.size() - 1);
            setUpFirstTouchPosition(lastPoint);

            if (mTextShape == null) {
                setupKeyEventListenerForView();
                showKeyboard();
                updateShape();
            } else {
                hideKeyboard();
                finalDraw();
                // The committing touch's points are emptied from the caller's list, and since
                // mTextShape is now null the next touch-down starts a fresh entry.
                points.clear();
            }
        }
    }

    private void setupKeyEventListenerForView() {
        mDrawingView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-up events are consumed (returning true); key-down events return false
                // and are left unhandled here.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_DEL) {
                        removeLastCharacter();
                    } else if (keyEvent.getUnicodeChar() != 0) {
                        // Every key-up other than DEL that maps to a character appends exactly
                        // one char from getUnicodeChar.
                        updateContent(keyEvent);
                    }
                    // The preview is redrawn after every key-up, even one such as a modifier that
                    // changed nothing.
                    updateShape();
                    return true;
                }
                return false;
            }
        });
    }

    private void hideKeyboard() {
        mDrawingView.requestFocus();
        mInputMethodManager.hideSoftInputFromWindow(mDrawingView.getWindowToken(), 0);
    }

    private void showKeyboard() {
        mDrawingView.requestFocus();
        mInputMethodManager.showSoftInput(mDrawingView, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void endDrawingShape(List<Point> points) {
    }

    @Override
    public void toolChanged(DrawingTool drawingTool) {
        finalDraw();
    }

    private void finalDraw() {
        if (mTextShape != null) {
            mTextShape.setDrawWithRect(false);
            // Empty text is not sent, for example when the user taps twice without typing, but the
            // preview is still cleared below.
            if (!mTextShape.getContent().isEmpty()) {
                mDrawingListener.sendText(mFirstTouchPosition, mTextShape.getContent(), mTextShape.getDrawingColor(),
                        mTextShape.getFontSize());
            }
            // Removes the preview drawable from the view.
            mDrawingView.draw((Drawable) null);
            mFirstTouchBitmapPosition = null;
            mFirstTouchPosition = null;
            mContent = "";
            mTextShape = null;
        }
    }

    private void updateShape() {
        // Null while no anchor is set, in which case nothing is drawn and the current shape is
        // kept.
        TextShape textShape = createTextShape();
        if (textShape != null) {
            mTextShape = textShape;
            Drawable textDrawable = DrawableShapesFactory.createTextDrawable(mTextShape.getContent(), mTextShape
                    .getPosition(), mTextShape.getFontSize(), false, mTextShape.isDrawWithRect(), mTextShape
                    .getDrawingColor());
            mDrawingView.draw(textDrawable);
        }
    }

    private TextShape createTextShape() {
        if (mFirstTouchBitmapPosition != null) {
            final int textWidth = (int)getTextWidth();
            // A new Point is built from the anchor's coordinates rather than reusing the stored
            // anchor object.
            return new TextShape(mContent, new Point(mFirstTouchBitmapPosition.getX(), mFirstTouchBitmapPosition.getY ()),
                    mDrawingView.getDrawingColor(), textWidth, DrawingUtils.getFontSize(mFontSize), true);
        }
        
        return null;
    }

    private float getTextWidth() {
        Paint paint = new Paint();
        paint.setTextSize(DrawingUtils.getFontSize(mFontSize));
        Paint.FontMetrics fm = new Paint.FontMetrics();
        paint.getFontMetrics(fm);
        // Width of the whole buffer at the configured font size in pixels.
        return paint.measureText(mContent);
    }

    private void updateContent(KeyEvent keyEvent) {
        // The int code point is narrowed to a char and appended, so "ab" plus a 'c' key becomes
        // "abc".
        final char ch = (char)keyEvent.getUnicodeChar();

        mContent += Character.toString(ch);
    }

    private void removeLastCharacter() {
        // DEL on an empty buffer leaves it unchanged.
        if (!mContent.isEmpty()) {
            mContent = mContent.substring(0, mContent.length() - 1);
        }
    }

    private void setUpFirstTouchPosition(Point firstTouchPosition) {
        // Only the first touch of an entry sets the anchor; it stays until finalDraw nulls it.
        if (mFirstTouchBitmapPosition == null) {
            final List<Point> actualDistplayTouchPoints = mDrawingView.getActualViewTouchPoints(firstTouchPosition);
            // The first of the mapped points is taken as the anchor.
            mFirstTouchBitmapPosition = actualDistplayTouchPoints.get(0);

            mFirstTouchPosition = firstTouchPosition;
        }
    }

    /**
     * One rendered state of the entry; every field except the rectangle flag is fixed at
     * construction.
     */
    private class TextShape {
        private final String mContent;
        private final Point mPosition;
        private final Color mDrawingColor;
        private final int mTextWidth;
        private final int mFontSize;
        private boolean mDrawWithRect;

        public TextShape(String content,
                         Point point,
                         Color drawingColor,
                         int textWidth,
                         int fontSize,
                         boolean drawWithRect) {
            mContent = content;
            mPosition = point;
            mDrawingColor = drawingColor;
            mTextWidth = textWidth;
            mFontSize = fontSize;
            mDrawWithRect = drawWithRect;
        }

        public void setDrawWithRect(boolean drawWithRect) {
            mDrawWithRect = drawWithRect;
        }

        public boolean isDrawWithRect() {
            return mDrawWithRect;
        }

        public String getContent() {
            return mContent;
        }

        public Color getDrawingColor() {
            return mDrawingColor;
        }

        public int getFontSize() {
            return mFontSize;
        }

        public Point getPosition() {
            return mPosition;
        }
    }
}
