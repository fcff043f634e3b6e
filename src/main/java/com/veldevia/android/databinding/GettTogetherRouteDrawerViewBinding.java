/*
 * Binds the route drawer layout, whose ConstraintLayout root holds a ride label, two frames and
 * two included layouts that get their own bindings. bind walks the ids in a fixed order. For each
 * included layout it first finds the included root, then hands it to that layout's own bind, so
 * this binding exposes child bindings instead of raw views. A missing id here leaves through the
 * labelled block, but any exception from a nested bind propagates straight out of this method.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class GettTogetherRouteDrawerViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView lblRide;

  @NonNull
  public final FrameLayout linePickup;

  /**
   * Binding for the included pickup row, built by LinePickupDrawerViewBinding.bind from the view
   * found under line_pickup_drawer_view.
   */
  @NonNull
  public final LinePickupDrawerViewBinding linePickupDrawerView;

  @NonNull
  public final FrameLayout pickupDest;

  /**
   * Same object as rootView, because bind passes the one root for both fields.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final RouteDrawerPickupDestViewBinding routeDrawerPickupDestView;

  public GettTogetherRouteDrawerViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView lblRide, @NonNull FrameLayout linePickup,
      @NonNull LinePickupDrawerViewBinding linePickupDrawerView, @NonNull FrameLayout pickupDest,
      @NonNull ConstraintLayout layout,
      @NonNull RouteDrawerPickupDestViewBinding routeDrawerPickupDestView) {
    this.rootView = rootView;
    this.lblRide = lblRide;
    this.linePickup = linePickup;
    this.linePickupDrawerView = linePickupDrawerView;
    this.pickupDest = pickupDest;
    this.layout = layout;
    this.routeDrawerPickupDestView = routeDrawerPickupDestView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GettTogetherRouteDrawerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gett_together_route_drawer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GettTogetherRouteDrawerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.lbl_ride;
      TextView lblRide = ViewBindings.findChildViewById(rootView, id);
      if (lblRide == null) {
        break missingId;
      }

      id = R.id.line_pickup;
      FrameLayout linePickup = ViewBindings.findChildViewById(rootView, id);
      if (linePickup == null) {
        break missingId;
      }

      id = R.id.line_pickup_drawer_view;
      // Looked up as a plain View because only its children matter here; the typed access comes
      // from the nested binding made next.
      View linePickupDrawerView = ViewBindings.findChildViewById(rootView, id);
      if (linePickupDrawerView == null) {
        break missingId;
      }
      // The nested lookups run at once. If the pickup row lacks one of its own ids, that bind
      // throws with the inner id, and this call ends before pickup_dest is checked.
      LinePickupDrawerViewBinding binding_linePickupDrawerView = LinePickupDrawerViewBinding.bind(linePickupDrawerView);

      id = R.id.pickup_dest;
      FrameLayout pickupDest = ViewBindings.findChildViewById(rootView, id);
      if (pickupDest == null) {
        break missingId;
      }

      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.route_drawer_pickup_dest_view;
      View routeDrawerPickupDestView = ViewBindings.findChildViewById(rootView, id);
      if (routeDrawerPickupDestView == null) {
        break missingId;
      }
      RouteDrawerPickupDestViewBinding binding_routeDrawerPickupDestView = RouteDrawerPickupDestViewBinding.bind(routeDrawerPickupDestView);

      return new GettTogetherRouteDrawerViewBinding((ConstraintLayout) rootView, lblRide,
          linePickup, binding_linePickupDrawerView, pickupDest, layout,
          binding_routeDrawerPickupDestView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
