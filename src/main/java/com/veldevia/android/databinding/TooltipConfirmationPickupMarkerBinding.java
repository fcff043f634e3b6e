/*
 * Wraps a FrameLayout for ViewBinding; `getRoot` returns the public, non-final `rootView` field,
 * which stays null until assigned.
 */
package com.veldevia.android.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TooltipConfirmationPickupMarkerBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
