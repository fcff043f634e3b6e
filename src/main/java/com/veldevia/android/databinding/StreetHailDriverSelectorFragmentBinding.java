/*
 * Wraps a single mutable RelativeLayout root as a ViewBinding; root is null until assigned, so
 * getRoot returns null before then.
 */
package com.veldevia.android.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class StreetHailDriverSelectorFragmentBinding implements ViewBinding {
  @NonNull
  public RelativeLayout root;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }
}
