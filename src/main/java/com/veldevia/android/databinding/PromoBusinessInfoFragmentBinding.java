/*
 * Holds a ScrollView root for view binding; getRoot returns the rootView field exactly as last
 * assigned.
 */
package com.veldevia.android.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PromoBusinessInfoFragmentBinding implements ViewBinding {
  @NonNull
  public ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
