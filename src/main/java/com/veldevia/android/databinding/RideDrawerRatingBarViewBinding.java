/*
 * Wraps the ride_drawer_rating_bar_view layout, whose root is itself a RatingView, in a
 * ViewBinding. inflate builds the view tree and hands it to bind. bind casts the root and stores
 * it twice, so rootView and rootRatingBar always hold the same object.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.RatingView;

public final class RideDrawerRatingBarViewBinding implements ViewBinding {
  @NonNull
  public final RatingView rootView;

  @NonNull
  public final RatingView rootRatingBar;

  public RideDrawerRatingBarViewBinding(@NonNull RatingView rootView,
      @NonNull RatingView rootRatingBar) {
    this.rootView = rootView;
    this.rootRatingBar = rootRatingBar;
  }

  @Override
  @NonNull
  public RatingView getRoot() {
    return rootView;
  }

  @NonNull
  public static RideDrawerRatingBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than parent, so bind
    // always receives the RatingView. parent, when given, only supplies the layout params.
    View root = inflater.inflate(R.layout.ride_drawer_rating_bar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideDrawerRatingBarViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RatingView rootRatingBar = (RatingView) rootView;

    return new RideDrawerRatingBarViewBinding((RatingView) rootView, rootRatingBar);
  }
}
