/*
 * Gives typed access to a layout whose top view is a FleetInfoView. inflate builds the
 * fleet_info_panel_drawer tree and passes it to bind. bind casts the root and stores that one
 * object as both rootView and primaryFleetInfo.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.FleetInfoView;

public final class FleetInfoPanelDrawerBinding implements ViewBinding {
  @NonNull
  public final FleetInfoView rootView;

  @NonNull
  public final FleetInfoView primaryFleetInfo;

  public FleetInfoPanelDrawerBinding(@NonNull FleetInfoView rootView,
      @NonNull FleetInfoView primaryFleetInfo) {
    this.rootView = rootView;
    this.primaryFleetInfo = primaryFleetInfo;
  }

  @Override
  @NonNull
  public FleetInfoView getRoot() {
    return rootView;
  }

  @NonNull
  public static FleetInfoPanelDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent only lends layout parameters; when attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.fleet_info_panel_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FleetInfoPanelDrawerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root view is itself the fleet info view
    FleetInfoView _rootView = (FleetInfoView) rootView;

    // The root is a single view stored under both fields, so getRoot and primaryFleetInfo return
    // the same object.
    return new FleetInfoPanelDrawerBinding(_rootView, _rootView);
  }
}
