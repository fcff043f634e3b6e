/*
 * Exposes a LinearLayout as the view-binding root through getRoot, which returns the public,
 * reassignable rootView field.
 */
package com.veldevia.android.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class RecentsSearchesTabsDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
