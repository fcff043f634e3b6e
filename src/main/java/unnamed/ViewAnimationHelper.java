package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Small view animations of the legacy screens: the edit address screen's hint above the map (it
 * drops in and then gently bounces until stopped) and the mandatory pickup tooltip (fades in and
 * out).
 */
public final class ViewAnimationHelper {

    private static final long DURATION_MS = 300L;

    private ViewAnimationHelper() {
    }

    /** Shows the view with a drop-in, then bounces it until {@link #stopAnimation} is called; returns the running animation. */
    public static AnimatorSet startAnimation(View view) {
        view.setVisibility(View.VISIBLE);
        float drop = -view.getResources().getDisplayMetrics().density * 16;
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
        ObjectAnimator dropIn = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, drop, 0f);
        ObjectAnimator bounce = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, drop / 4, 0f);
        bounce.setRepeatCount(ObjectAnimator.INFINITE);
        bounce.setDuration(DURATION_MS * 4);
        AnimatorSet show = new AnimatorSet();
        show.playTogether(fade, dropIn);
        show.setDuration(DURATION_MS);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(show, bounce);
        set.start();
        return set;
    }

    /** Stops an animation of {@link #startAnimation} and leaves the view shown in place. */
    public static void stopAnimation(View view, AnimatorSet animation) {
        if (animation != null) {
            animation.cancel();
        }
        view.setAlpha(1f);
        view.setTranslationY(0f);
    }

    /** Fades the view in (visible first); the listener, when given, hears the animation. */
    public static void showAnimated(View view, Animator.AnimatorListener listener) {
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(DURATION_MS);
        if (listener != null) {
            fade.addListener(listener);
        }
        fade.start();
    }

    /** Fades the view out and then hides it (GONE); the listener, when given, hears the animation. */
    public static void hideAnimated(final View view, Animator.AnimatorListener listener) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), 0f).setDuration(DURATION_MS);
        fade.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                view.setAlpha(1f);
            }
        });
        if (listener != null) {
            fade.addListener(listener);
        }
        fade.start();
    }
}
