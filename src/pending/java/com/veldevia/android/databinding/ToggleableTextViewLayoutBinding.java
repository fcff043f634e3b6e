package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Root-only binding over a MotionLayout. The field starts null until assigned.
 */
public final class ToggleableTextViewLayoutBinding implements ViewBinding {
  @NonNull
  public MotionLayout root;

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return root;
  }
}
