/*
 * Exposes a ConstraintLayout through a public, non-final rootLayout field; getRoot returns
 * whatever was last assigned, or null before any assignment.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class GettTogetherDriverInfoPanelDrawerTaxiIsHereBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootLayout;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
