package unnamed;

import android.animation.ObjectAnimator;
import android.view.View;

/** Makes a view blink: its alpha runs from one value to the other and back. */
public final class TextAnimator {

    private TextAnimator() {
    }

    /**
     * @param repeatMode  ObjectAnimator's repeat mode (2: reverse)
     * @param repeatCount ObjectAnimator's repeat count (-1: forever)
     */
    public static void blink(View view, float fromAlpha, float toAlpha, long duration, int repeatMode, int repeatCount) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, fromAlpha, toAlpha);
        animator.setDuration(duration);
        animator.setRepeatMode(repeatMode);
        animator.setRepeatCount(repeatCount);
        animator.start();
    }
}
