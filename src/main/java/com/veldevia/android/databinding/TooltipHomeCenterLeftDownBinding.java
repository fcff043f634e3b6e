/*
 * Wraps a RelativeLayout for ViewBinding; `getRoot` returns the public, non-final `rootView`
 * field, which stays null until assigned.
 */
package com.veldevia.android.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TooltipHomeCenterLeftDownBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
