/*
 * Wraps a FrameLayout for ViewBinding; it has no inflate or bind, so `getRoot` returns the
 * `rootView` field as assigned.
 */
package com.veldevia.android.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TooltipLabelConfirmationPickupLeftUpBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
