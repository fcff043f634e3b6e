/*
 * Stand-in for com.hardsoftstudio.real.textview.views.RealTextView of the RealTextView library
 * (com.hardsoftstudio:real-text-view, a JCenter-era artifact that no registry here serves). The app
 * uses it as a plain TextView (text, typeface, max lines), so it is one, with the inflation
 * constructors.
 */
package com.hardsoftstudio.real.textview.views;

import android.content.Context;
import android.util.AttributeSet;

import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

public class RealTextView extends AppCompatTextView {

    public RealTextView(Context context) {
        super(context);
    }

    public RealTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RealTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The smallest size (sp) the text may shrink to so that it fits: uniform auto-size from this
     * size up to the current text size.
     */
    public void setMinTextSize(int minTextSizeSp) {
        int currentSp = Math.round(getTextSize() / getResources().getDisplayMetrics().scaledDensity);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this, minTextSizeSp,
                Math.max(minTextSizeSp, currentSp), 1, TypedValue.COMPLEX_UNIT_SP);
    }
}
