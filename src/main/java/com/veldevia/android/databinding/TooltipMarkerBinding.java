/*
 * Wraps a FrameLayout for ViewBinding; `getRoot` returns the public `rootView` field, null until
 * code assigns it.
 */
package com.veldevia.android.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TooltipMarkerBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
