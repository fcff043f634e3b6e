/*
 * Holds typed references to the views of the future_or_past_ride_time_and_class layout, so callers
 * don't have to look each child up by ID. inflate builds the view tree from that layout resource
 * and passes its root to bind. bind finds every required child by ID, casts the root to
 * ConstraintLayout, and builds the instance through the constructor. bind stops at the first
 * missing child and throws an exception naming it, so a returned binding has all its fields set.
 * The fields are final, so the references never change after construction.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class FutureOrPastRideTimeAndClassBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; constraintLayout points to this same view
   * because bind passes the root for both.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView carImage;

  @NonNull
  public final ImageView globeImage;

  @NonNull
  public final RelativeLayout orderStatusContainer;

  @NonNull
  public final ImageView orderStatusCopyOrderId;

  @NonNull
  public final LinearLayout orderStatusLayout;

  @NonNull
  public final TextView orderStatusOrderId;

  @NonNull
  public final TextView orderStatusOrderIdLbl;

  @NonNull
  public final LinearLayout orderStatusOrderInfoLayout;

  @NonNull
  public final TextView orderStatusTitle;

  @NonNull
  public final TextView subtitleOffset;

  @NonNull
  public final TextView subtitleTimeZone;

  @NonNull
  public final TextView title;

  /**
   * Only stores the references. The parameter order differs from the field order (constraintLayout
   * comes next to last), so positional calls must follow this signature, not the field list.
   */
  public FutureOrPastRideTimeAndClassBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView carImage, @NonNull ImageView globeImage,
      @NonNull RelativeLayout orderStatusContainer,
      @NonNull ImageView orderStatusCopyOrderId, @NonNull LinearLayout orderStatusLayout,
      @NonNull TextView orderStatusOrderId, @NonNull TextView orderStatusOrderIdLbl,
      @NonNull LinearLayout orderStatusOrderInfoLayout, @NonNull TextView orderStatusTitle,
      @NonNull TextView subtitleOffset, @NonNull TextView subtitleTimeZone,
      @NonNull ConstraintLayout constraintLayout, @NonNull TextView title) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.carImage = carImage;
    this.globeImage = globeImage;
    this.orderStatusContainer = orderStatusContainer;
    this.orderStatusCopyOrderId = orderStatusCopyOrderId;
    this.orderStatusLayout = orderStatusLayout;
    this.orderStatusOrderId = orderStatusOrderId;
    this.orderStatusOrderIdLbl = orderStatusOrderIdLbl;
    this.orderStatusOrderInfoLayout = orderStatusOrderInfoLayout;
    this.orderStatusTitle = orderStatusTitle;
    this.subtitleOffset = subtitleOffset;
    this.subtitleTimeZone = subtitleTimeZone;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FutureOrPastRideTimeAndClassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view afterwards, so bind always gets the layout's
    // own root rather than the parent. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.future_or_past_ride_time_and_class, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FutureOrPastRideTimeAndClassBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID of the lookup
    // that failed.
    int id;
    missingId: {
      // Lookups run in a fixed order and each one sets id before searching. If several views are
      // missing, only the first in this order is reported, for example car_image ahead of
      // globe_image.
      id = R.id.car_image;
      ImageView carImage = ViewBindings.findChildViewById(rootView, id);
      if (carImage == null) {
        break missingId;
      }

      id = R.id.globe_image;
      ImageView globeImage = ViewBindings.findChildViewById(rootView, id);
      if (globeImage == null) {
        break missingId;
      }

      id = R.id.order_status_container;
      RelativeLayout orderStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusContainer == null) {
        break missingId;
      }

      id = R.id.order_status_copy_order_id;
      ImageView orderStatusCopyOrderId = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusCopyOrderId == null) {
        break missingId;
      }

      id = R.id.order_status_layout;
      LinearLayout orderStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusLayout == null) {
        break missingId;
      }

      id = R.id.order_status_order_id;
      TextView orderStatusOrderId = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusOrderId == null) {
        break missingId;
      }

      id = R.id.order_status_order_id_lbl;
      TextView orderStatusOrderIdLbl = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusOrderIdLbl == null) {
        break missingId;
      }

      id = R.id.order_status_order_info_layout;
      LinearLayout orderStatusOrderInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusOrderInfoLayout == null) {
        break missingId;
      }

      id = R.id.order_status_title;
      TextView orderStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderStatusTitle == null) {
        break missingId;
      }

      id = R.id.subtitleOffset;
      TextView subtitleOffset = ViewBindings.findChildViewById(rootView, id);
      if (subtitleOffset == null) {
        break missingId;
      }

      id = R.id.subtitleTimeZone;
      TextView subtitleTimeZone = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTimeZone == null) {
        break missingId;
      }

      // The root itself is the ConstraintLayout. A root of any other type makes this cast throw
      // ClassCastException instead of the missing-view error.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the same root object fills both the
      // rootView and constraintLayout parameters.
      return new FutureOrPastRideTimeAndClassBinding(constraintLayout,
          carImage, globeImage, orderStatusContainer, orderStatusCopyOrderId, orderStatusLayout,
          orderStatusOrderId, orderStatusOrderIdLbl, orderStatusOrderInfoLayout, orderStatusTitle,
          subtitleOffset, subtitleTimeZone, constraintLayout, title);
    }
    // Converts the failing ID into its full resource name in package:type/entry form, so a missing
    // globe_image is reported by that name in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
