/*
 * Exposes a LinearLayout root through ViewBinding; getRoot returns the public, mutable rootView
 * field, which no constructor here sets.
 */
package com.veldevia.android.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MandatoryPickupPointsViewRedesignBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
