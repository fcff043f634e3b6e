/*
 * Holds an AndroidX MotionLayout as the binding root; getRoot returns the public rootView field,
 * narrowing the return type to MotionLayout.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;

public final class SetLocationOnMapViewLayoutBinding implements ViewBinding {
  @NonNull
  public MotionLayout rootView;

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }
}
