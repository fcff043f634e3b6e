/*
 * Wraps a FrameLayout for ViewBinding; `getRoot` returns whatever view was stored in the public,
 * non-final `rootView` field.
 */
package com.veldevia.android.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TooltipLabelConfirmationPickupLeftDownBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
