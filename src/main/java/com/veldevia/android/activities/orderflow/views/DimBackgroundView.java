/*
 * A black overlay that dims whatever lies beneath it. Each constructor starts it fully
 * transparent, clickable and GONE. setDimProgress then scales its alpha toward a fixed maximum and
 * shows it only while the progress is above zero. Because it is clickable, taps on the visible
 * overlay are consumed and do not reach the views behind it.
 */
package com.veldevia.android.activities.orderflow.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DimBackgroundView extends FrameLayout {

    public static final Companion companion = new Companion(null);
    /**
     * Upper bound for the overlay alpha. A progress of 1 gives alpha 0.67, and a progress of 0.5
     * gives 0.335.
     */
    private static float dimAlpha = 0.67f;

    public static final class Companion {
        /**
         * Dim background max alpha
         */
        public final float getDimAlpha() {
            return DimBackgroundView.dimAlpha;
        }

        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    public DimBackgroundView(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull((Object) context, "context");
        // All three constructors apply the same start state: black, invisible, clickable and
        // removed from layout. A view inflated from XML therefore starts hidden, just like one
        // created in code.
        setBackgroundColor(Color.BLACK);
        setAlpha(0.0f);
        // A clickable FrameLayout handles touch events itself. While it is shown, it blocks
        // touches to the content it dims.
        setClickable(true);
        setVisibility(GONE);
    }

    public DimBackgroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkParameterIsNotNull((Object) context, "context");
        Intrinsics.checkParameterIsNotNull((Object) attributeSet, "attrs");
        setBackgroundColor(Color.BLACK);
        setAlpha(0.0f);
        setClickable(true);
        setVisibility(GONE);
    }

    public DimBackgroundView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull((Object) context, "context");
        Intrinsics.checkParameterIsNotNull((Object) attributeSet, "attrs");
        setBackgroundColor(Color.BLACK);
        setAlpha(0.0f);
        setClickable(true);
        setVisibility(GONE);
    }

    /**
     * Set the dim background alpha by the given progress, hiding the view when there is no progress
     */
    public final void setDimProgress(float f) {
        // Alpha is the maximum times the progress. For example, f = 0.25 gives 0.67 * 0.25 =
        // 0.1675. A progress of 0 or less sets GONE, so the overlay leaves layout and stops
        // catching touches. Any positive value makes it VISIBLE again.
        setAlpha(companion.getDimAlpha() * f);
        setVisibility(f > 0 ? VISIBLE : GONE);
    }
}
