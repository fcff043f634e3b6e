/*
 * Wraps a RelativeLayout for ViewBinding; `getRoot` returns whatever view was stored in the
 * public, non-final `rootView` field.
 */
package com.veldevia.android.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TooltipHomeCenterRightDownBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
