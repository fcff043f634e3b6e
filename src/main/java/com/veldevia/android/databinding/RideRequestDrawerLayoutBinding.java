/*
 * Provides a ViewBinding for ride_request_drawer_layout, whose root view is a RideRequestView with
 * no child views bound. Callers go through inflate, which delegates to bind. bind casts the root
 * once and passes that one reference as both rootView and rootRideRequest.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.RideRequestView;

public final class RideRequestDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final RideRequestView rootView;

  @NonNull
  public final RideRequestView rootRideRequest;

  public RideRequestDrawerLayoutBinding(@NonNull RideRequestView rootView,
      @NonNull RideRequestView rootRideRequest) {
    this.rootView = rootView;
    this.rootRideRequest = rootRideRequest;
  }

  @Override
  @NonNull
  public RideRequestView getRoot() {
    return rootView;
  }

  @NonNull
  public static RideRequestDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ride_request_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideRequestDrawerLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class makes this cast throw ClassCastException. A null root is rejected
    // just before, with a NullPointerException naming rootView.
    RideRequestView rootRideRequest = (RideRequestView) rootView;

    return new RideRequestDrawerLayoutBinding(rootRideRequest, rootRideRequest);
  }
}
