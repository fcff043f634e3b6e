/*
 * Wraps the WindowInsetsAnimation constructor in a static method that passes the type mask,
 * interpolator and duration straight through.
 */
package unnamed;

import android.view.WindowInsetsAnimation;

public final class InsetsAnimationFactory {

    public static android.view.WindowInsetsAnimation createInsetsAnimation(int typeMask, android.view.animation.Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }
}
