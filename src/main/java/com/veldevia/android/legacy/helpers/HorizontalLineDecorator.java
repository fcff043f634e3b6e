/*
 * Draws one vertical divider strip behind a RecyclerView's items. It is inset 29dp from the left
 * edge, or from the right edge when reverse is set, and runs down to the bottom of the list. No
 * item space is reserved for the strip.
 */
package com.veldevia.android.legacy.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalLineDecorator extends RecyclerView.ItemDecoration {
    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    public Drawable divider;
    public int margin;

    public final boolean reverse;

    public HorizontalLineDecorator(Context context, boolean reverse) {
        this.reverse = reverse;
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();

        // 29dp converted to pixels. It is used both as the side inset and as the gap above the
        // strip.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 29, context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.set(0, 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        drawHorizontal(canvas, parent);
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int left = margin;
        int right = margin + divider.getIntrinsicWidth();
        // Reverse anchors the strip to the right. With a 1000 px list, a 40 px margin and a 2 px
        // divider, the strip spans 958 to 960.
        if (reverse) {
            right = parent.getWidth() - margin;
            left = right - divider.getIntrinsicWidth();
        }

        int top = margin;
        if(parent.getChildCount() > 0) {
            // The strip starts one margin below the first laid-out child's top. With no children
            // it starts at the margin.
            top = parent.getChildAt(0).getTop() + margin;
        }

        int bottom = parent.getHeight();
        divider.setBounds(left, top, right, bottom);
        divider.draw(canvas);
    }
}
