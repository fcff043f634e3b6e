/*
 * Draws a rounded box and a triangular pointer in one paint color, with the pointer above the box
 * for alignment 0 or below it for alignment 1. The bounds give the box width and the box height
 * minus the pointer strip, while the pointer's x comes from the anchor rect, parent x, total width
 * and margin set through setters. Each draw rebuilds both shapes from these fields, so setRect
 * must be called before drawing.
 */
package com.veldevia.android.controls.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Balloon style bubble shape drawable with configurable corners and a pointer.
 */
public class BubbleDrawable extends Drawable {

    private RectF mBoxRect;
    private Paint mPaint;
    private Path mPointer;
    private int mColor;
    private Rect mRect;
    private int mParentY;
    private int mParentX;
    private int mWidth;
    private int mMarginLeftRight;

    private int mBoxWidth; // width of bubble without pointer
    private int mBoxHeight; // height of bubble without pointer

    private int mPointerHeight; // height of pointer
    private int mPointerWidth; // width of pointer

    private float mCornerRadius; // corner radius of the bubble
    private Rect mBoxPadding = new Rect();

    private Context mContext;

    private int mPointerAlignment;


    /**
     * Initialize bubble properties with defaults.
     *
     * @param context
     *         The context used to resolve dimensions.
     */

    public BubbleDrawable(Context context) {

        // Converts 8dp to pixels for the screen density, so 8dp at density 2.0 is 16px; the cast
        // drops any fraction.
        int pointerHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f, // wanted size in dips
                context.getResources().getDisplayMetrics()
        );

        int vertPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f, // wanted size in dips
                context.getResources().getDisplayMetrics()
        );

        int horPadding = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f, // wanted size in dips
                context.getResources().getDisplayMetrics()
        );

        setPadding(horPadding, vertPadding, horPadding, vertPadding);

        mPointerHeight = pointerHeight;
        // The triangle's base spans twice this width, centered on its tip.
        mPointerWidth = mPointerHeight * 1;

        mContext = context;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * For alignment 0 the path goes from the start point right by the width, up to the tip at y 0,
     * then left to x minus the width. Alignment 1 mirrors this below the box, so its tip lands at
     * the full bounds height.
     */
    private void updatePointerPath() {
        mPointer = new Path();
        mPointer.setFillType(Path.FillType.EVEN_ODD);

        mPointer.moveTo(pointerHorizontalStart(mPointerAlignment), pointerVerticalStart(mPointerAlignment));

        switch (mPointerAlignment) {
            case 0:
                mPointer.rLineTo(mPointerWidth, 0);
                mPointer.rLineTo(-mPointerWidth, -mPointerHeight);
                mPointer.rLineTo(-mPointerWidth, mPointerHeight);
                mPointer.close();

                break;
            case 1:
                mPointer.rLineTo(mPointerWidth, 0);
                mPointer.rLineTo(-mPointerWidth, mPointerHeight);
                mPointer.rLineTo(-mPointerWidth, -mPointerHeight);
                mPointer.close();

                break;
        }

    }

    /**
     * Gives the y of the pointer base: the top of the box for alignment 0, its bottom for
     * alignment 1, and 0 for other values.
     */
    public float pointerVerticalStart(int mPointerAlignment) {
        float result = 0;

        switch (mPointerAlignment) {
            case 0:
                result = mPointerHeight;
                break;
            case 1:
                result = mBoxHeight;
                break;
        }

        return result;
    }

    public float pointerHorizontalStart(int mPointerAlignment) {
        float result = 0;
        switch (mPointerAlignment) {
            case 0:
            case 1:
                // Integer division takes the rect's midpoint, so with parentX 0, width 1080, box
                // width 600, margin 20 and a rect from 800 to 1000, this gives 0 - 460 + 900 =
                // 440.
                result = mParentX - (mWidth - mBoxWidth - mMarginLeftRight) + ((mRect.right + mRect.left) / 2);

                // With the same numbers and a rect from 100 to 300, -460 + 200 = -260 is negative,
                // so the result becomes 0 - 20 + 200 = 180.
                if (result < 0) result= mParentX - mMarginLeftRight + ((mRect.right + mRect.left) / 2);

                break;
        }

        return result;

    }

    @Override
    public void draw(Canvas canvas) {
        // For alignment 0 the box starts below the pointer strip, and the rect is rebuilt on each
        // draw so bounds or alignment changes take effect.
        switch (mPointerAlignment) {
            case 0:
                mBoxRect = new RectF(0, mPointerHeight, mBoxWidth, mBoxHeight);
                break;
            case 1:
                mBoxRect = new RectF(0, 0, mBoxWidth, mBoxHeight);
                break;
        }

        canvas.drawRoundRect(mBoxRect, mCornerRadius, mCornerRadius, mPaint);

        updatePointerPath();
        canvas.drawPath(mPointer, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(mBoxPadding);

        // For alignment 0 the box spans y from the pointer height to the bounds height minus it,
        // so both top and bottom gain the pointer height.
        switch (mPointerAlignment) {
            case 0:
                padding.top += mPointerHeight;
                padding.bottom += mPointerHeight;
                break;
            case 1:
                padding.bottom += mPointerHeight;
                break;
        }

        return true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // With bounds of 600x200 and a 16px pointer, the box is 600 by 184 and the pointer gets
        // the remaining 16px strip.
        mBoxWidth = bounds.width();
        mBoxHeight = getBounds().height() - mPointerHeight;

        super.onBoundsChange(bounds);
    }

    /**
     * Method sets custom padding for bubble.
     */
    private void setPadding(int left, int top, int right, int bottom) {
        mBoxPadding.left = left;
        mBoxPadding.top = top;
        mBoxPadding.right = right;
        mBoxPadding.bottom = bottom;
    }

    /**
     * Sets radius of the {@link BubbleDrawable}
     *
     * @param cornerRad
     *         radius of bubble. Measured in pixels
     */
    public void setCornerRadius(float cornerRad) {
        mCornerRadius = cornerRad;
    }

    /**
     * Sets alignment of bubble pointer: 0 points up from the top, 1 points down from the bottom.
     *
     * @param mPointerAlignment
     */
    public void setPointerAlignment(int mPointerAlignment) {
        this.mPointerAlignment = mPointerAlignment;
    }

    public void setRect(Rect mRect) {
        this.mRect = mRect;
    }

    public void setParentY(int mParentY) {
        this.mParentY = mParentY;
    }

    public void setParentX(int mParentX) {
        this.mParentX = mParentX;
    }

    public void setColor(int mColor) {
        this.mColor = mColor;
        mPaint.setColor(mColor);
    }

    public void setMarginLeftRight(int mMarginLeftRight) {
        this.mMarginLeftRight = mMarginLeftRight;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }
}
