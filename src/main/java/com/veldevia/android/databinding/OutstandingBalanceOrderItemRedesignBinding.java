/*
 * Holds typed references to the views of one order row in the outstanding-balance list. inflate
 * builds the row from its layout resource and passes the root to bind. bind resolves thirteen
 * children by id in a fixed order and takes container from the root itself. It either returns a
 * complete instance or throws a NullPointerException naming the first missing id. The instance is
 * immutable after construction.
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

public final class OutstandingBalanceOrderItemRedesignBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final View addressSpacer;

  /**
   * Found under the id background_ob_payment_data, so the field name and the id differ; searches
   * in the layout must use the id.
   */
  @NonNull
  public final View backgroundPaymentData;

  @NonNull
  public final View cardInfo;

  @NonNull
  public final TextView lblDebtAmount;

  @NonNull
  public final TextView lblOrderId;

  @NonNull
  public final TextView obCardNumber;

  @NonNull
  public final ImageView obCardNumberIcon;

  @NonNull
  public final TextView obDestinationAddress;

  @NonNull
  public final ImageView obDestinationIcon;

  /**
   * Same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView obOrderDate;

  @NonNull
  public final TextView obPickupAddress;

  @NonNull
  public final ImageView obPickupAddressIcon;

  @NonNull
  public final ImageView obRouteDots;

  /**
   * The parameter order must match the call in bind exactly; several neighbouring parameters share
   * a type, such as the three View parameters, so a swap would still compile but would bind the
   * wrong views.
   */
  public OutstandingBalanceOrderItemRedesignBinding(@NonNull ConstraintLayout rootView,
      @NonNull View addressSpacer, @NonNull View backgroundPaymentData, @NonNull View cardInfo,
      @NonNull TextView lblDebtAmount, @NonNull TextView lblOrderId, @NonNull TextView obCardNumber,
      @NonNull ImageView obCardNumberIcon, @NonNull TextView obDestinationAddress,
      @NonNull ImageView obDestinationIcon, @NonNull ConstraintLayout container,
      @NonNull TextView obOrderDate, @NonNull TextView obPickupAddress,
      @NonNull ImageView obPickupAddressIcon, @NonNull ImageView obRouteDots) {
    this.rootView = rootView;
    this.addressSpacer = addressSpacer;
    this.backgroundPaymentData = backgroundPaymentData;
    this.cardInfo = cardInfo;
    this.lblDebtAmount = lblDebtAmount;
    this.lblOrderId = lblOrderId;
    this.obCardNumber = obCardNumber;
    this.obCardNumberIcon = obCardNumberIcon;
    this.obDestinationAddress = obDestinationAddress;
    this.obDestinationIcon = obDestinationIcon;
    this.container = container;
    this.obOrderDate = obOrderDate;
    this.obPickupAddress = obPickupAddress;
    this.obPickupAddressIcon = obPickupAddressIcon;
    this.obRouteDots = obRouteDots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutstandingBalanceOrderItemRedesignBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout parameters; the explicit addView
    // below does the attaching when requested.
    View root = inflater.inflate(R.layout.outstanding_balance_order_item_redesign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutstandingBalanceOrderItemRedesignBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    // Each lookup sets id first, so a break leaves the failing id in place; with both lbl_order_id
    // and ob_route_dots missing, only lbl_order_id is reported because it comes earlier.
    missingId: {
      id = R.id.address_spacer;
      View addressSpacer = ViewBindings.findChildViewById(rootView, id);
      if (addressSpacer == null) {
        break missingId;
      }

      id = R.id.background_ob_payment_data;
      View backgroundPaymentData = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPaymentData == null) {
        break missingId;
      }

      id = R.id.card_info;
      View cardInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardInfo == null) {
        break missingId;
      }

      id = R.id.lbl_debt_amount;
      TextView lblDebtAmount = ViewBindings.findChildViewById(rootView, id);
      if (lblDebtAmount == null) {
        break missingId;
      }

      id = R.id.lbl_order_id;
      TextView lblOrderId = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderId == null) {
        break missingId;
      }

      id = R.id.ob_card_number;
      TextView obCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (obCardNumber == null) {
        break missingId;
      }

      id = R.id.ob_card_number_icon;
      ImageView obCardNumberIcon = ViewBindings.findChildViewById(rootView, id);
      if (obCardNumberIcon == null) {
        break missingId;
      }

      id = R.id.ob_destination_address;
      TextView obDestinationAddress = ViewBindings.findChildViewById(rootView, id);
      if (obDestinationAddress == null) {
        break missingId;
      }

      id = R.id.ob_destination_icon;
      ImageView obDestinationIcon = ViewBindings.findChildViewById(rootView, id);
      if (obDestinationIcon == null) {
        break missingId;
      }

      // The cast sits between lookups but does not change id, so a later failure on ob_order_date
      // still reports that id; a root that is not a ConstraintLayout throws ClassCastException
      // here, after the first nine lookups have succeeded.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.ob_order_date;
      TextView obOrderDate = ViewBindings.findChildViewById(rootView, id);
      if (obOrderDate == null) {
        break missingId;
      }

      id = R.id.ob_pickup_address;
      TextView obPickupAddress = ViewBindings.findChildViewById(rootView, id);
      if (obPickupAddress == null) {
        break missingId;
      }

      id = R.id.ob_pickup_address_icon;
      ImageView obPickupAddressIcon = ViewBindings.findChildViewById(rootView, id);
      if (obPickupAddressIcon == null) {
        break missingId;
      }

      id = R.id.ob_route_dots;
      ImageView obRouteDots = ViewBindings.findChildViewById(rootView, id);
      if (obRouteDots == null) {
        break missingId;
      }

      // Reached only when every lookup found its view.
      return new OutstandingBalanceOrderItemRedesignBinding((ConstraintLayout) rootView,
          addressSpacer, backgroundPaymentData, cardInfo, lblDebtAmount, lblOrderId, obCardNumber,
          obCardNumberIcon, obDestinationAddress, obDestinationIcon, container, obOrderDate,
          obPickupAddress, obPickupAddressIcon, obRouteDots);
    }
    // Turns the numeric id into its package:type/entry name, so a missing ob_route_dots gives a
    // message ending in ":id/ob_route_dots".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
