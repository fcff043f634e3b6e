/*
 * Gives typed access to route_drawer_view, a FrameLayout whose RouteComponentView child has id
 * routeView. The root has no second field here. bind first looks up routeView, and casts the root
 * to FrameLayout only when building the binding after that lookup succeeds. A missing child is
 * reported with its resource name in a NullPointerException.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.route.RouteComponentView;

public final class RouteDrawerViewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RouteComponentView routeView;

  public RouteDrawerViewBinding(@NonNull FrameLayout rootView,
      @NonNull RouteComponentView routeView) {
    this.rootView = rootView;
    this.routeView = routeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteDrawerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent may be null when attachToParent is false; otherwise it must be non-null for the
    // addView call below.
    View root = inflater.inflate(R.layout.route_drawer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteDrawerViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required child view that is missing.
    int id;
    missingId: {
      id = R.id.routeView;
      RouteComponentView routeView = ViewBindings.findChildViewById(rootView, id);
      if (routeView == null) {
        break missingId;
      }

      // Because the cast comes after the lookup, a missing routeView is reported before a root of
      // the wrong class could throw ClassCastException.
      return new RouteDrawerViewBinding((FrameLayout) rootView, routeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
