/*
 * Binds a pickup and destination layout from an already inflated root. bind looks up each required
 * child by id in a fixed order, stops at the first missing one with a NullPointerException naming
 * it, and otherwise passes all views to the constructor, which stores them in final fields. There
 * is no inflate method, so callers inflate the layout themselves and then call bind. The root
 * ConstraintLayout fills both rootLayout and contentLayout.
 */
package com.veldevia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AddDestinationView;

public final class RouteDrawerPickupDestViewBinding implements ViewBinding {
  /**
   * Same object as contentLayout; both are the rootView given to bind.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Custom destination view found under id dest_layout; a view of another class under that id
   * fails with ClassCastException in bind.
   */
  @NonNull
  public final AddDestinationView destLayout;

  /**
   * Bound from id horezontal_divider and typed as a plain View, so any view class under that id is
   * accepted.
   */
  @NonNull
  public final View horizontalDivider;

  @NonNull
  public final ImageView destMarkerImage;

  @NonNull
  public final TextView pickupRow1Label;

  @NonNull
  public final TextView pickupRow2Label;

  @NonNull
  public final TextView pickupEtaLabel;

  @NonNull
  public final ImageView pickupImage;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView subtitlePickupEta;

  /**
   * Bound from id vertical_divider2, typed as ImageView.
   */
  @NonNull
  public final ImageView verticalDivider;

  @NonNull
  public final ImageView wifiImage;

  /**
   * Stores references only. Arguments follow the field order, and the call in bind passes the root
   * twice, as rootView and as contentLayout.
   */
  public RouteDrawerPickupDestViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull AddDestinationView destLayout, @NonNull View horizontalDivider,
      @NonNull ImageView destMarkerImage, @NonNull TextView pickupRow1Label,
      @NonNull TextView pickupRow2Label, @NonNull TextView pickupEtaLabel,
      @NonNull ImageView pickupImage, @NonNull ConstraintLayout contentLayout,
      @NonNull TextView subtitlePickupEta, @NonNull ImageView verticalDivider,
      @NonNull ImageView wifiImage) {
    this.rootLayout = rootView;
    this.destLayout = destLayout;
    this.horizontalDivider = horizontalDivider;
    this.destMarkerImage = destMarkerImage;
    this.pickupRow1Label = pickupRow1Label;
    this.pickupRow2Label = pickupRow2Label;
    this.pickupEtaLabel = pickupEtaLabel;
    this.pickupImage = pickupImage;
    this.contentLayout = contentLayout;
    this.subtitlePickupEta = subtitlePickupEta;
    this.verticalDivider = verticalDivider;
    this.wifiImage = wifiImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static RouteDrawerPickupDestViewBinding bind(@NonNull View rootView) {
    // Looks up every required child view; breaks out with the id of the first one missing.
    int id;
    // Breaking out keeps id at the id just looked up, which the code after the block turns into
    // the error message.
    missingId: {
      id = R.id.dest_layout;
      AddDestinationView destLayout = ViewBindings.findChildViewById(rootView, id);
      if (destLayout == null) {
        break missingId;
      }

      id = R.id.horezontal_divider;
      View horezontalDivider = ViewBindings.findChildViewById(rootView, id);
      if (horezontalDivider == null) {
        break missingId;
      }

      id = R.id.img_dest_marker;
      ImageView imgDestMarker = ViewBindings.findChildViewById(rootView, id);
      if (imgDestMarker == null) {
        break missingId;
      }

      id = R.id.lbl_pickup_row1;
      TextView lblPickupRow1 = ViewBindings.findChildViewById(rootView, id);
      if (lblPickupRow1 == null) {
        break missingId;
      }

      id = R.id.lbl_pickup_row2;
      TextView lblPickupRow2 = ViewBindings.findChildViewById(rootView, id);
      if (lblPickupRow2 == null) {
        break missingId;
      }

      id = R.id.pickup_eta;
      TextView pickupEta = ViewBindings.findChildViewById(rootView, id);
      if (pickupEta == null) {
        break missingId;
      }

      id = R.id.pickup_img;
      ImageView pickupImg = ViewBindings.findChildViewById(rootView, id);
      if (pickupImg == null) {
        break missingId;
      }

      // This is a cast with no lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here, after the seven lookups above have succeeded.
      ConstraintLayout pickupCl = (ConstraintLayout) rootView;

      id = R.id.subtitle_pickup_eta;
      TextView subtitlePickupEta = ViewBindings.findChildViewById(rootView, id);
      if (subtitlePickupEta == null) {
        break missingId;
      }

      id = R.id.vertical_divider2;
      ImageView verticalDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (verticalDivider2 == null) {
        break missingId;
      }

      id = R.id.wifi_img;
      ImageView wifiImg = ViewBindings.findChildViewById(rootView, id);
      if (wifiImg == null) {
        break missingId;
      }

      return new RouteDrawerPickupDestViewBinding((ConstraintLayout) rootView, destLayout,
          horezontalDivider, imgDestMarker, lblPickupRow1, lblPickupRow2, pickupEta,
          pickupImg, pickupCl, subtitlePickupEta, verticalDivider2, wifiImg);
    }
    // For example, a missing wifi_img with all earlier views present gives a message ending in
    // id/wifi_img.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
