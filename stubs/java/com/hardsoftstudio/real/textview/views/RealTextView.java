/*
 * Stand-in for com.hardsoftstudio.real.textview.views.RealTextView of the RealTextView library
 * (com.hardsoftstudio:real-text-view, a JCenter-era artifact that no registry here serves). The app
 * uses it as a plain TextView (text, typeface, max lines), so it is one, with the inflation
 * constructors.
 */
package com.hardsoftstudio.real.textview.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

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
}
