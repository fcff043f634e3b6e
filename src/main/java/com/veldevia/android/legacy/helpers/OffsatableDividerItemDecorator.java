/*
 * Draws the theme's list divider between RecyclerView rows, with the line shortened by start and
 * end offsets given in dp. Every item reserves a gap below it as tall as the divider. onDraw
 * paints the divider into that gap under each visible child except the last.
 */
package com.veldevia.android.legacy.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class OffsatableDividerItemDecorator extends RecyclerView.ItemDecoration {
    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public Drawable divider;
    public final int startOffset;
    public final int endOffset;

    public OffsatableDividerItemDecorator(Context context, int startOffset, int endOffset) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        // Offsets arrive in dp and are stored in pixels, so on a 2.0-density screen 16 becomes 32.
        this.startOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, startOffset, context.getResources().getDisplayMetrics());
        this.endOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, endOffset, context.getResources().getDisplayMetrics());

    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // The gap is reserved for every item, including the last, even though no divider is drawn
        // under the last visible child.
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        drawVertical(canvas, parent);
    }

    public void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft() + startOffset;
        final int right = parent.getWidth() - parent.getPaddingRight() - endOffset;

        // The loop stops one short of the child count, so the last laid-out child gets no divider.
        // With 4 children, dividers go under indices 0 to 2.
        final int childCount = parent.getChildCount() - 1;
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, which is where the gap reserved
            // by getItemOffsets begins.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);

        }
    }
}
