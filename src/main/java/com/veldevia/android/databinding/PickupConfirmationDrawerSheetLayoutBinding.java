/*
 * Holds typed references to the views of the pickup confirmation sheet, including a map view
 * inside a card, an address text view, edit and secondary buttons, and a nested binding for an
 * included layout under positive_button. inflate builds the tree and passes the root to bind. bind
 * resolves thirteen ids in a fixed order and takes container from the root. When it reaches
 * positive_button, it delegates that subtree to ConfirmAddressDrawerLayoutBinding.bind. A missing
 * id here ends in a NullPointerException naming it, while anything the nested bind throws
 * propagates unchanged.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.PickupConfirmationSmallMap;
import com.veldevia.android.redesign.ui.customviews.SmallEditButtonView;
import com.veldevia.android.redesign.ui.customviews.customButtons.SecondaryButtonView;
import com.veldevia.android.redesign.ui.customviews.searchaddress.AddressTextView;

/**
 * Instances are created only with all fields set and never change afterwards.
 */
public final class PickupConfirmationDrawerSheetLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout addressLayout;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final SmallEditButtonView editButton;

  @NonNull
  public final AddressTextView editPickup;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final LinearLayout meetDriverAtLayout;

  @NonNull
  public final SecondaryButtonView negativeButton;

  @NonNull
  public final PickupConfirmationSmallMap pickupMap;

  @NonNull
  public final CardView pickupMapContainer;

  /**
   * Holds the binding for the included layout found under positive_button, not the view itself;
   * code reaches the included views through this nested binding.
   */
  @NonNull
  public final ConfirmAddressDrawerLayoutBinding positiveButton;

  @NonNull
  public final TextView textLabel;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView title;

  /**
   * Same object as rootView, cast from the root in bind.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * The arguments must follow the order of the call in bind; several neighbours share a type, such
   * as the TextView parameters, so a swap would compile but bind the wrong views.
   */
  public PickupConfirmationDrawerSheetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout addressLayout, @NonNull TextView contentText,
      @NonNull SmallEditButtonView editButton, @NonNull AddressTextView editPickup,
      @NonNull ImageView icon, @NonNull LinearLayout meetDriverAtLayout, @NonNull SecondaryButtonView negativeButton,
      @NonNull PickupConfirmationSmallMap pickupMap, @NonNull CardView pickupMapContainer,
      @NonNull ConfirmAddressDrawerLayoutBinding positiveButton, @NonNull TextView textLabel,
      @NonNull TextView textTitle, @NonNull TextView title, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.addressLayout = addressLayout;
    this.contentText = contentText;
    this.editButton = editButton;
    this.editPickup = editPickup;
    this.icon = icon;
    this.meetDriverAtLayout = meetDriverAtLayout;
    this.negativeButton = negativeButton;
    this.pickupMap = pickupMap;
    this.pickupMapContainer = pickupMapContainer;
    this.positiveButton = positiveButton;
    this.textLabel = textLabel;
    this.textTitle = textTitle;
    this.title = title;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PickupConfirmationDrawerSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent supplies layout parameters; the view is added only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.pickup_confirmation_drawer_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PickupConfirmationDrawerSheetLayoutBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    // Each lookup sets id first, so a break leaves the failing id in place; with both icon and
    // title missing, only icon is reported because it is checked earlier.
    missingId: {
      id = R.id.address_layout;
      LinearLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.edit_button;
      SmallEditButtonView editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.edit_pickup;
      AddressTextView editPickup = ViewBindings.findChildViewById(rootView, id);
      if (editPickup == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.meet_driver_at_layout;
      LinearLayout meetDriverAtLayout = ViewBindings.findChildViewById(rootView, id);
      if (meetDriverAtLayout == null) {
        break missingId;
      }

      id = R.id.negative_button;
      SecondaryButtonView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.pickup_map;
      PickupConfirmationSmallMap pickupMap = ViewBindings.findChildViewById(rootView, id);
      if (pickupMap == null) {
        break missingId;
      }

      id = R.id.pickup_map_container;
      CardView pickupMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickupMapContainer == null) {
        break missingId;
      }

      id = R.id.positive_button;
      // Looked up as a plain View because only its subtree matters here; the nested bind call
      // below resolves the children inside it.
      View positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }
      // Runs before text_label, text_title and title are checked; any exception it throws leaves
      // this method directly, without the missing-id message below, while id still holds
      // positive_button.
      ConfirmAddressDrawerLayoutBinding binding_positiveButton = ConfirmAddressDrawerLayoutBinding.bind(positiveButton);

      id = R.id.text_label;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Cast only after every lookup succeeds, so a root that is not a ConstraintLayout fails with
      // ClassCastException rather than the missing-id message.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new PickupConfirmationDrawerSheetLayoutBinding((ConstraintLayout) rootView,
          addressLayout, contentText, editButton, editPickup, icon, meetDriverAtLayout, negativeButton,
          pickupMap, pickupMapContainer, binding_positiveButton, textLabel, textTitle, title,
          container);
    }
    // getResourceName gives the package:type/entry name, so a missing pickup_map gives a message
    // ending in ":id/pickup_map".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
