/*
 * Exposes only a root ConstraintLayout through a public, reassignable field; getRoot returns null
 * until the field is assigned.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class BadgeViewLayoutBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
