package com.veldevia.android.redesign.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of a screen's layout (coupon_activity.xml): its parts (buttons, content, list, main
 * button, placeholder) stand one under the other.
 */
public class GettActivityLayout extends LinearLayout {

    public GettActivityLayout(Context context) {
        this(context, null);
    }

    public GettActivityLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GettActivityLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }
}
