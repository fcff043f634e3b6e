/*
 * Provides a ConstraintLayout as this binding's root view; getRoot returns the public,
 * reassignable rootView field without any further checks.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class HighDemandIndicatorLayoutBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
