/*
 * Runs after the pickup scale animation ends: it fades in the icon over 100 ms and the label over
 * 250 ms, then has the activity animate both lines.
 */
package com.veldevia.android.legacy.activities.order;

public class PickupRevealEndRunnable implements Runnable {
    public final PickupRevealRunnable outer;

    public PickupRevealEndRunnable(PickupRevealRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.icon.animate().alpha(1).setDuration(100);
        outer.label.animate().alpha(1).setDuration(250);
        outer.activity.animateLinesIn(outer.lineA, outer.lineB);
    }
}
