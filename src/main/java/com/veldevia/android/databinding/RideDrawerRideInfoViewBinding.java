/*
 * Gives typed access to the ride_drawer_ride_info_view layout, a lone DrawerItemView with no child
 * views looked up. inflate creates the view and passes it to bind, which does a single cast and
 * uses that one reference for both rootView and rootRideInfoItem.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.DrawerItemView;

public final class RideDrawerRideInfoViewBinding implements ViewBinding {
  @NonNull
  public final DrawerItemView rootView;

  @NonNull
  public final DrawerItemView rootRideInfoItem;

  public RideDrawerRideInfoViewBinding(@NonNull DrawerItemView rootView,
      @NonNull DrawerItemView rootRideInfoItem) {
    this.rootView = rootView;
    this.rootRideInfoItem = rootRideInfoItem;
  }

  @Override
  @NonNull
  public DrawerItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static RideDrawerRideInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ride_drawer_ride_info_view, parent, false);
    // When attachToParent is true, parent must be non-null. The view is added by hand after
    // inflation so that the returned binding still wraps the DrawerItemView and not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideDrawerRideInfoViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    DrawerItemView rootRideInfoItem = (DrawerItemView) rootView;

    return new RideDrawerRideInfoViewBinding(rootRideInfoItem, rootRideInfoItem);
  }
}
