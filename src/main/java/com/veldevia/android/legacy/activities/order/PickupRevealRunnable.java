/*
 * Starts the pickup reveal. It fades the layout to full opacity and scales scaleView horizontally
 * to 1 over 500 ms with an overshoot. It then hands itself to PickupRevealEndRunnable, which reads
 * these fields for the second stage.
 */
package com.veldevia.android.legacy.activities.order;

import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class PickupRevealRunnable implements Runnable {
    public final PickupAddressActivity activity;
    public final FrameLayout layout;
    public final View scaleView;
    public final ImageView icon;
    public final TextView label;
    public final View lineA, lineB;

    public PickupRevealRunnable(PickupAddressActivity activity, FrameLayout layout,
                         View scaleView, ImageView icon, TextView label, View lineA, View lineB) {
        this.activity = activity;
        this.layout = layout;
        this.scaleView = scaleView;
        this.icon = icon;
        this.label = label;
        this.lineA = lineA;
        this.lineB = lineB;
    }

    @Override
    public void run() {
        layout.animate().alpha(1);
        // The overshoot makes the scale briefly pass 1.0 before it settles. The end action runs
        // only when this animation ends normally, not when it is cancelled, so the icon, label and
        // lines appear only after scaling.
        scaleView.animate().setDuration(500).scaleX(1.0f)
                .setInterpolator(new OvershootInterpolator())
                .withEndAction(new PickupRevealEndRunnable(this));
    }
}
