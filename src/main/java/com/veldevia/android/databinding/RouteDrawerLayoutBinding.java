/*
 * Binds route_drawer_layout, a ConstraintLayout root containing a RouteComponentView with id
 * routeView. inflate hands the detached root to bind, which casts it and looks up routeView
 * beneath it. bind then either returns a binding holding the root and the child, or throws a
 * NullPointerException carrying the missing id's resource name.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.route.RouteComponentView;

public final class RouteDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Holds the same ConstraintLayout as rootView; both are set from bind's cast.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RouteComponentView routeView;

  public RouteDrawerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull RouteComponentView routeView) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.routeView = routeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.route_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteDrawerLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required child view that is missing.
    int id;
    missingId: {
      // The cast runs before the lookup, so a root of another class fails with ClassCastException
      // instead of the missing-view message.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.routeView;
      RouteComponentView routeView = ViewBindings.findChildViewById(rootView, id);
      if (routeView == null) {
        break missingId;
      }

      return new RouteDrawerLayoutBinding((ConstraintLayout) rootView, rootLayout, routeView);
    }
    // Reached only through the break. getResourceName turns the numeric id into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
