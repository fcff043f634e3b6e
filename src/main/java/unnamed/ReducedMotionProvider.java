/*
 * Supplies Lottie's reduced-motion mode; the Context argument may be null.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.Nullable;

import com.airbnb.lottie.configurations.reducemotion.ReducedMotionMode;

public interface ReducedMotionProvider {
  ReducedMotionMode getReducedMotionMode(@Nullable Context context);
}
