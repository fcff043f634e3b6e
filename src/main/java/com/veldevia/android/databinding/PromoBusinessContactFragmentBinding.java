/*
 * View binding over a ScrollView root, returned as-is by getRoot from the public, non-final
 * rootView field.
 */
package com.veldevia.android.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PromoBusinessContactFragmentBinding implements ViewBinding {
  @NonNull
  public ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
