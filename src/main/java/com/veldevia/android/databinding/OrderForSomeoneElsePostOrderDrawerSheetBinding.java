/*
 * Holds the views of one order_for_someone_else_post_order_drawer_sheet tree: a ConstraintLayout
 * root with two custom buttons, a close label, an image and a title. inflate creates the tree and
 * passes its root to bind. bind looks up five children by ID, casts the root last and stores it in
 * two fields. Any missing child stops the lookup and produces an exception naming that ID.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.customButtons.MainButtonView;
import com.veldevia.android.redesign.ui.customviews.customButtons.SecondaryButtonView;

/**
 * A view binding object that holds references to UI elements in the order_for_someone_else_post_order_drawer_sheet.xml layout file.
 */
public final class OrderForSomeoneElsePostOrderDrawerSheetBinding implements ViewBinding {
  /**
   * This is the same instance as containerLayout, because both come from the single cast of the
   * root.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * bookingToolsButton is a SecondaryButtonView and trackRideButton is a MainButtonView; each
   * lookup returns the view at its ID typed as that custom class.
   */
  @NonNull
  public final SecondaryButtonView bookingToolsButton;

  /**
   * Although named as a button, closeButton is typed as a TextView, so only TextView methods are
   * available on it.
   */
  @NonNull
  public final TextView closeButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final MainButtonView trackRideButton;

  @NonNull
  public final ConstraintLayout containerLayout;

  public OrderForSomeoneElsePostOrderDrawerSheetBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull SecondaryButtonView bookingToolsButton, @NonNull TextView closeButton,
      @NonNull ImageView imageView, @NonNull TextView titleText,
      @NonNull MainButtonView trackRideButton, @NonNull ConstraintLayout containerLayout) {
    this.rootLayout = rootLayout;
    this.bookingToolsButton = bookingToolsButton;
    this.closeButton = closeButton;
    this.imageView = imageView;
    this.titleText = titleText;
    this.trackRideButton = trackRideButton;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static OrderForSomeoneElsePostOrderDrawerSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout parameters; when attachToParent is true, the root is
    // added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.order_for_someone_else_post_order_drawer_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderForSomeoneElsePostOrderDrawerSheetBinding bind(@NonNull View rootView) {
    int id;

    // the first missing view stops the lookup and is reported
    missingId: {
      // The order is booking_tools_button, close_button, image, title, then track_ride_button;
      // whichever lookup first returns null decides the reported ID.
      id = R.id.booking_tools_button;
      SecondaryButtonView bookingToolsButton = ViewBindings.findChildViewById(rootView, id);
      if (bookingToolsButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The IDs image and title are matched across the whole subtree, so the first descendant with
      // that ID found by the search is the one bound.
      id = R.id.image;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.track_ride_button;
      MainButtonView trackRideButton = ViewBindings.findChildViewById(rootView, id);
      if (trackRideButton == null) {
        break missingId;
      }

      // The root is cast only after all five lookups, so a root that is not a ConstraintLayout
      // fails here with ClassCastException, not with the missing-ID message.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new OrderForSomeoneElsePostOrderDrawerSheetBinding(containerLayout,
          bookingToolsButton, closeButton, imageView, titleText, trackRideButton, containerLayout);
    }

    // For example, a missing track_ride_button after the other four are found leaves id at
    // track_ride_button, and the message ends with id/track_ride_button.
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
