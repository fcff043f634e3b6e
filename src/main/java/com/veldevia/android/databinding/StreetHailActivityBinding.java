/*
 * Holds a FrameLayout root in a public, non-final field, which getRoot returns unchanged to
 * satisfy ViewBinding.
 */
package com.veldevia.android.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StreetHailActivityBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
