/*
 * Gives typed access to a layout whose top view is a DriverInfoView. inflate builds the
 * driver_info_container tree and hands it to bind, which casts the root and stores that one object
 * in both fields.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.DriverInfoView;

public final class DriverInfoContainerBinding implements ViewBinding {
  @NonNull
  public final DriverInfoView rootView;

  @NonNull
  public final DriverInfoView primaryDriverInfo;

  public DriverInfoContainerBinding(@NonNull DriverInfoView rootView,
      @NonNull DriverInfoView primaryDriverInfo) {
    this.rootView = rootView;
    this.primaryDriverInfo = primaryDriverInfo;
  }

  @Override
  @NonNull
  public DriverInfoView getRoot() {
    return rootView;
  }

  @NonNull
  public static DriverInfoContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout parameters; when attachToParent
    // is true, parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.driver_info_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DriverInfoContainerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the driver info view
    DriverInfoView _rootView = (DriverInfoView) rootView;

    return new DriverInfoContainerBinding(_rootView, _rootView);
  }
}
