/*
 * Draws the theme's list divider as a single strip running down one side of a RecyclerView, inset
 * 29 dp from the left edge, or from the right edge when RTL is set. The strip starts 29 dp below
 * the first visible child's top and ends at the bottom of the list, and items get no extra
 * spacing.
 */
package com.veldevia.android.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;

public class HorizontalLineDecorator extends RecyclerView.ItemDecoration {
    /**
     * Theme attribute that supplies the divider drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
    private final boolean isRTL;

    private Drawable mDivider;
    private int offset;

    public HorizontalLineDecorator(Context context, boolean isRTL) {
        this.isRTL = isRTL;


        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        mDivider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();


        // 29 dp converted to pixels; it serves as both the side inset and the gap above the strip.
        offset = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                29, context.getResources().getDisplayMetrics());
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawHorizontal(c, parent);
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        // Example in RTL: width 1080, offset 87 px and divider width 2 give left 991 and right
        // 993.
        final int left = isRTL ? parent.getWidth() - offset - mDivider.getIntrinsicWidth() : offset;
        final int right = isRTL ? parent.getWidth() - offset : mDivider.getIntrinsicWidth() + offset;
        // Follows the first child's top, so the strip scrolls with the content; an empty list
        // starts it at the offset.
        final int topOffset = parent.getChildCount() > 0 ? (parent.getChildAt(0).getTop() + offset) : offset;
        mDivider.setBounds(left, topOffset, right, parent.getHeight());
        mDivider.draw(c);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Zero offsets, so the strip overlaps the items instead of taking space.
        outRect.set(0, 0, 0, 0);
    }

}
