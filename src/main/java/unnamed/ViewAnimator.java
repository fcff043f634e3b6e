package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations of the address screens.
 */
public final class ViewAnimator {

    private static final long FADE_DURATION_MS = 300;

    private ViewAnimator() {
    }

    /**
     * Shows the view by fading it in from transparent; the returned set can be cancelled.
     */
    public static AnimatorSet fadeIn(View view) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f));
        set.setDuration(FADE_DURATION_MS);
        set.start();
        return set;
    }

    /**
     * Stops a running animation of the view and hides the view.
     */
    public static void cancelAnimation(View view, AnimatorSet animatorSet) {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        view.setVisibility(View.GONE);
        view.setAlpha(1f);
    }
}
