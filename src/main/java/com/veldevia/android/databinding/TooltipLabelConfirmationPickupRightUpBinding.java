/*
 * Wraps a FrameLayout for ViewBinding; `getRoot` returns the public `rootView` field, which is
 * null until code assigns it.
 */
package com.veldevia.android.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TooltipLabelConfirmationPickupRightUpBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
