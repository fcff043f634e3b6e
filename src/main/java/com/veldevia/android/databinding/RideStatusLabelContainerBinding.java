/*
 * Typed wrapper for ride_status_label_container, a layout made of a single RideStatusLabelView
 * root. inflate always inflates detached, attaches the result itself when asked, and calls bind.
 * bind checks for null, casts, and stores the same view in rootView and rootStatusLabel.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.RideStatusLabelView;

public final class RideStatusLabelContainerBinding implements ViewBinding {
  @NonNull
  public final RideStatusLabelView rootView;

  @NonNull
  public final RideStatusLabelView rootStatusLabel;

  public RideStatusLabelContainerBinding(@NonNull RideStatusLabelView rootView,
      @NonNull RideStatusLabelView rootStatusLabel) {
    this.rootView = rootView;
    this.rootStatusLabel = rootStatusLabel;
  }

  @Override
  @NonNull
  public RideStatusLabelView getRoot() {
    return rootView;
  }

  @NonNull
  public static RideStatusLabelContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while still returning the RideStatusLabelView itself, which bind requires.
    View root = inflater.inflate(R.layout.ride_status_label_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideStatusLabelContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RideStatusLabelView rootStatusLabel = (RideStatusLabelView) rootView;

    return new RideStatusLabelContainerBinding(rootStatusLabel, rootStatusLabel);
  }
}
