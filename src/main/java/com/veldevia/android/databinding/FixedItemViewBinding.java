/*
 * Wraps a FrameLayout root in the public rootView field, returned as is by getRoot; no child views
 * exist.
 */
package com.veldevia.android.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FixedItemViewBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

}
