package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.redesign.ui.customviews.HomeErrorScreenView;

/**
 * Binding whose root is the error screen view. getRoot returns rootView.
 */
public final class HomeScreenErrorDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public HomeErrorScreenView rootView;

  @Override
  @NonNull
  public HomeErrorScreenView getRoot() {
    return rootView;
  }
}
