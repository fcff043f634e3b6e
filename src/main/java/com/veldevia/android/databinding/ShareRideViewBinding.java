/*
 * Binds share_ride_view, whose root is a DrawerItemView used directly as the share-ride item.
 * inflate builds the view and bind casts the root, storing that one object in both fields.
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

public final class ShareRideViewBinding implements ViewBinding {
  @NonNull
  public final DrawerItemView rootView;

  @NonNull
  public final DrawerItemView shareRideItemView;

  public ShareRideViewBinding(@NonNull DrawerItemView rootView,
      @NonNull DrawerItemView shareRideItemView) {
    this.rootView = rootView;
    this.shareRideItemView = shareRideItemView;
  }

  @Override
  @NonNull
  public DrawerItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareRideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.share_ride_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareRideViewBinding bind(@NonNull View rootView) {
    // Fails fast with a NullPointerException labelled rootView, since the annotation alone does
    // not stop a null from arriving.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed, so the only failure left is a ClassCastException when the root is
    // another view class.
    DrawerItemView shareRideItemView = (DrawerItemView) rootView;

    return new ShareRideViewBinding(shareRideItemView, shareRideItemView);
  }
}
