/*
 * Draws a drawable divider after each visible RecyclerView child and reserves room for it: below
 * the child when the orientation is 1, to its right when it is 0. The constructors choose the
 * drawable: the theme's listDivider, a resource, or a resource inset from the left that also sets
 * hideLastDivider. RecyclerView calls the view-based getItemOffsets. That overload empties the
 * last adapter item's offset when hideLastDivider is set; otherwise super forwards it to the
 * position-based overload overridden here. onDraw picks drawVertical or drawHorizontal from
 * mOrientation.
 */
package com.veldevia.android.legacy.helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.gettdesign.util.UtilsKt;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    /**
     * It clears only the space reserved for the last item; drawVertical and drawHorizontal still
     * loop over every child.
     */
    public boolean hideLastDivider = false;

    public Drawable mDivider;

    // 0 = horizontal list, 1 = vertical list
    public int mOrientation;

    public DividerItemDecoration(Context context, int orientation, int inset,
                                 int drawable) {
        final Drawable mdivider = UtilsKt.gettDrawable(context, drawable);
        // Only the left edge is inset, so a vertical line starts inset pixels in from the left
        // padding; an inset of 16 with padding 0 draws from x=16.
        mDivider = new InsetDrawable(mdivider, inset, 0, 0, 0);
        hideLastDivider = true;
        setOrientation(orientation);
    }

    /** The theme's list divider (android:listDivider, ATTRS). */
    public DividerItemDecoration(Context context, int orientation) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        // Index 0 is ATTRS[0], android.R.attr.listDivider; the TypedArray is recycled after the
        // single read.
        mDivider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    public DividerItemDecoration(Context context, int orientation, int drawable) {
        mDivider = UtilsKt.gettDrawable(context, drawable);
        setOrientation(orientation);
    }

    /** The space a divider takes in a vertical list. */
    public int getDividerHeight() {
        return mDivider.getIntrinsicHeight();
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // A vertical list reserves the drawable's intrinsic height under each item, and a
        // horizontal one its intrinsic width to the right.
        if (mOrientation == 1) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect
                                       outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With an empty adapter the last index is -1, which equals RecyclerView.NO_POSITION, so a
        // view without an adapter position also gets an empty offset.
        if (hideLastDivider && position == parent.getAdapter().getItemCount() - 1) {
            outRect.setEmpty();
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }

    /**
     * The divider spans the padded height; a child whose right edge is 200, with right margin 8
     * and a divider 2 wide, gets bounds x 208 to 210.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            // The cast relies on RecyclerView giving its children RecyclerView.LayoutParams.
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + mDivider.getIntrinsicWidth();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // A child with bottom 300, bottom margin 0 and a divider 1 high gets bounds y 300 to
            // 301, across the padded width.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + mDivider.getIntrinsicHeight();
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    /**
     * ItemDecoration.onDraw runs before the children are drawn, so the dividers sit underneath the
     * items.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (mOrientation == 1) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    public void setOrientation(int orientation) {
        // Any value other than 0 or 1 throws, so a bad orientation fails in the constructor rather
        // than while drawing.
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        mOrientation = orientation;
    }
}
