/*
 * Caps a ScrollView's height at a pixel limit read from XML, taking the larger of a fixed
 * maxHeight and a percentage of the screen height.
 */
package com.veldevia.android.legacy.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.veldevia.android.R;

import unnamed.DialogFactory;

public class MaxHeightScrollView extends ScrollView {

    public final int defaultMaxHeight = 200;

    public int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor's preview the attributes are not read.
        if(!isInEditMode())
            readAttributes(context, attrs);
    }

    public final void readAttributes(Context context, AttributeSet attrs) {
        if(attrs==null)
            return;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);

        maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightScrollView_maxHeight, defaultMaxHeight);

        // The percentage defaults to 0, which gives a computed cap of 0, so the fixed value is
        // used.
        int screenHeightPercent = a.getInt(R.styleable.MaxHeightScrollView_percentOfScreenHeight, 0);
        int calculatedMaxHeight = (int) (screenHeightPercent/100.0 * DialogFactory.getScreenHeight(context));
        // The larger cap wins. For example, 30% of a screen height of 2000 gives 600, which beats
        // the 200 px default.
        maxHeight = Math.max(maxHeight, calculatedMaxHeight);
        a.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height spec with AT_MOST maxHeight, so the view is at most that
        // tall and shorter when its content is.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
