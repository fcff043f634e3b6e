/*
 * Caps a scroll view's height at a limit read from XML attributes: the larger of a fixed pixel
 * size and a percentage of the screen height.
 */
package com.veldevia.android.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.veldevia.android.R;

import unnamed.DialogFactory;

public class MaxHeightScrollView extends ScrollView
{
    /**
     * Used in pixels when the dimension attribute is absent.
     */
    private final int defaultHeight = 200;
    private int maxHeight;

    public MaxHeightScrollView(final Context context) {
        super(context);
    }

    public MaxHeightScrollView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Without attributes, and in the layout editor, maxHeight stays 0.
        if (!isInEditMode())
            applyAttributes(context, attrs);
    }

    public MaxHeightScrollView(final Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        if (!isInEditMode())
            applyAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightScrollView(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (!isInEditMode())
            applyAttributes(context, attrs);
    }

    private void applyAttributes(final Context context, final AttributeSet attrs)
    {
        if (attrs != null)
        {
            TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
            int value = values.getDimensionPixelSize(0, defaultHeight);
            // Reads an integer percentage of the screen height. For example, 25 on a 2000 px
            // screen gives 500, which then wins over a 300 px dimension.
            int percentageValue = (int)((values.getInt(1, 0) / 100.0) * DialogFactory.getScreenHeight(context));
            maxHeight = Math.max(value, percentageValue);
            values.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Replaces the parent's height limit with AT_MOST maxHeight, so shorter content wraps and
        // taller content scrolls inside the cap.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
