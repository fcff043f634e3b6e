/*
 * Binds the twelve child views of orderflow_route_drawer_layout plus its root, with routeContainer
 * and rootView holding the same object. bind casts the root first, then looks up each child in a
 * fixed order: the pickup rows, the entrance views, then the destination rows. It builds the
 * binding only when every lookup succeeds. The first missing id ends the lookups and becomes the
 * message of a NullPointerException, so a layout edit that drops or renames one of these ids fails
 * at bind time.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binding of orderflow_route_drawer_layout: the order-flow route drawer's own layout (the address rows,
 * their notes and the entrance button); the root ConstraintLayout is also routeContainer.
 */
public final class OrderflowRouteDrawerLayoutBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it is the same object as routeContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout routeContainer;

  /**
   * Each label and its FrameLayout wrapper are looked up separately by id, and nothing here checks
   * that the label sits inside its wrapper.
   */
  @NonNull
  public final FrameLayout lblPickupWrapper;

  @NonNull
  public final TextView lblPickup;

  @NonNull
  public final FrameLayout lblPickupAdditionalWrapper;

  @NonNull
  public final TextView lblPickupAdditional;

  /**
   * The four entrance fields come from their own ids, found in the same search as the pickup and
   * destination views.
   */
  @NonNull
  public final FrameLayout entranceContainer;

  @NonNull
  public final LinearLayout entranceButtonContainer;

  @NonNull
  public final TextView entranceLabelText;

  @NonNull
  public final TextView entranceTextValue;

  @NonNull
  public final FrameLayout lblDestinationWrapper;

  @NonNull
  public final TextView lblDestination;

  @NonNull
  public final FrameLayout lblDestinationAdditionalWrapper;

  @NonNull
  public final TextView lblDestinationAdditional;

  private OrderflowRouteDrawerLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout routeContainer,
      @NonNull FrameLayout lblPickupWrapper,
      @NonNull TextView lblPickup,
      @NonNull FrameLayout lblPickupAdditionalWrapper,
      @NonNull TextView lblPickupAdditional,
      @NonNull FrameLayout entranceContainer,
      @NonNull LinearLayout entranceButtonContainer,
      @NonNull TextView entranceLabelText,
      @NonNull TextView entranceTextValue,
      @NonNull FrameLayout lblDestinationWrapper,
      @NonNull TextView lblDestination,
      @NonNull FrameLayout lblDestinationAdditionalWrapper,
      @NonNull TextView lblDestinationAdditional) {
    this.rootView = rootView;
    this.routeContainer = routeContainer;
    this.lblPickupWrapper = lblPickupWrapper;
    this.lblPickup = lblPickup;
    this.lblPickupAdditionalWrapper = lblPickupAdditionalWrapper;
    this.lblPickupAdditional = lblPickupAdditional;
    this.entranceContainer = entranceContainer;
    this.entranceButtonContainer = entranceButtonContainer;
    this.entranceLabelText = entranceLabelText;
    this.entranceTextValue = entranceTextValue;
    this.lblDestinationWrapper = lblDestinationWrapper;
    this.lblDestination = lblDestination;
    this.lblDestinationAdditionalWrapper = lblDestinationAdditionalWrapper;
    this.lblDestinationAdditional = lblDestinationAdditional;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderflowRouteDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the layout's ConstraintLayout root, not the parent.
    View root = inflater.inflate(R.layout.orderflow_route_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderflowRouteDrawerLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any child is searched. routeContainer needs no id lookup.
      ConstraintLayout routeContainer = (ConstraintLayout) rootView;
      id = R.id.lblPickupWrapper;
      // findChildViewById searches only the descendants of rootView and returns null when the id
      // is absent. A view of another type throws ClassCastException on assignment instead of
      // breaking out.
      FrameLayout lblPickupWrapper = ViewBindings.findChildViewById(rootView, id);
      if (lblPickupWrapper == null) {
        break missingId;
      }
      id = R.id.lblPickup;
      TextView lblPickup = ViewBindings.findChildViewById(rootView, id);
      if (lblPickup == null) {
        break missingId;
      }
      id = R.id.lblPickupAdditionalWrapper;
      FrameLayout lblPickupAdditionalWrapper = ViewBindings.findChildViewById(rootView, id);
      if (lblPickupAdditionalWrapper == null) {
        break missingId;
      }
      id = R.id.lblPickupAdditional;
      TextView lblPickupAdditional = ViewBindings.findChildViewById(rootView, id);
      if (lblPickupAdditional == null) {
        break missingId;
      }
      // The entrance views are checked between the pickup and destination rows, so a layout
      // missing several ids reports only the first of them in this order.
      id = R.id.entranceContainer;
      FrameLayout entranceContainer = ViewBindings.findChildViewById(rootView, id);
      if (entranceContainer == null) {
        break missingId;
      }
      id = R.id.entranceButtonContainer;
      LinearLayout entranceButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (entranceButtonContainer == null) {
        break missingId;
      }
      id = R.id.entranceLabelText;
      TextView entranceLabelText = ViewBindings.findChildViewById(rootView, id);
      if (entranceLabelText == null) {
        break missingId;
      }
      id = R.id.entranceTextValue;
      TextView entranceTextValue = ViewBindings.findChildViewById(rootView, id);
      if (entranceTextValue == null) {
        break missingId;
      }
      id = R.id.lblDestinationWrapper;
      FrameLayout lblDestinationWrapper = ViewBindings.findChildViewById(rootView, id);
      if (lblDestinationWrapper == null) {
        break missingId;
      }
      id = R.id.lblDestination;
      TextView lblDestination = ViewBindings.findChildViewById(rootView, id);
      if (lblDestination == null) {
        break missingId;
      }
      id = R.id.lblDestinationAdditionalWrapper;
      FrameLayout lblDestinationAdditionalWrapper = ViewBindings.findChildViewById(rootView, id);
      if (lblDestinationAdditionalWrapper == null) {
        break missingId;
      }
      id = R.id.lblDestinationAdditional;
      TextView lblDestinationAdditional = ViewBindings.findChildViewById(rootView, id);
      if (lblDestinationAdditional == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view; rootView is cast again here, giving the
      // same object as routeContainer.
      return new OrderflowRouteDrawerLayoutBinding((ConstraintLayout) rootView, routeContainer, lblPickupWrapper, lblPickup, lblPickupAdditionalWrapper, lblPickupAdditional, entranceContainer, entranceButtonContainer, entranceLabelText, entranceTextValue, lblDestinationWrapper, lblDestination, lblDestinationAdditionalWrapper, lblDestinationAdditional);
    }
    // If lblPickup is missing, id still holds R.id.lblPickup, and the exception message ends with
    // its full name, of the form package:id/lblPickup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
