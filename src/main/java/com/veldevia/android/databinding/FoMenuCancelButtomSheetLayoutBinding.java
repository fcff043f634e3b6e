/*
 * Binds the order-menu cancel bottom sheet, which has a LinearLayout root and three pairs of a
 * TextView and a LinearLayout: back to order, cancel order and contact. inflate creates the tree
 * and hands its root to bind. bind looks up the six children in a fixed order and returns a
 * binding only when all are found; otherwise it throws an exception with the name of the first
 * missing id.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class FoMenuCancelButtomSheetLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView backToOrder;

  /**
   * Each layout field is a separate view from its TextView; the binding keeps both, so the two are
   * found and typed independently.
   */
  @NonNull
  public final LinearLayout backToOrderLayout;

  @NonNull
  public final TextView cancelOrder;

  @NonNull
  public final LinearLayout cancelOrderLayout;

  @NonNull
  public final TextView contact;

  @NonNull
  public final LinearLayout contactLayout;

  public FoMenuCancelButtomSheetLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView backToOrder, @NonNull LinearLayout backToOrderLayout,
      @NonNull TextView cancelOrder, @NonNull LinearLayout cancelOrderLayout,
      @NonNull TextView contact, @NonNull LinearLayout contactLayout) {
    this.rootView = rootView;
    this.backToOrder = backToOrder;
    this.backToOrderLayout = backToOrderLayout;
    this.cancelOrder = cancelOrder;
    this.cancelOrderLayout = cancelOrderLayout;
    this.contact = contact;
    this.contactLayout = contactLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FoMenuCancelButtomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the sheet's own LinearLayout rather than the
    // parent, which the root cast in bind depends on. Attaching follows; a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fo_menu_cancel_buttom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FoMenuCancelButtomSheetLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Each text view is searched before its layout. If back_to_order is found but
      // back_to_order_layout is not, the block exits there, and cancel_order and the later ids are
      // never searched.
      id = R.id.back_to_order;
      TextView backToOrder = ViewBindings.findChildViewById(rootView, id);
      if (backToOrder == null) {
        break missingId;
      }

      id = R.id.back_to_order_layout;
      LinearLayout backToOrderLayout = ViewBindings.findChildViewById(rootView, id);
      if (backToOrderLayout == null) {
        break missingId;
      }

      id = R.id.cancel_order;
      TextView cancelOrder = ViewBindings.findChildViewById(rootView, id);
      if (cancelOrder == null) {
        break missingId;
      }

      id = R.id.cancel_order_layout;
      LinearLayout cancelOrderLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelOrderLayout == null) {
        break missingId;
      }

      id = R.id.contact;
      TextView contact = ViewBindings.findChildViewById(rootView, id);
      if (contact == null) {
        break missingId;
      }

      id = R.id.contact_layout;
      LinearLayout contactLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactLayout == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all six lookups succeed; another root type
      // throws ClassCastException here.
      return new FoMenuCancelButtomSheetLayoutBinding((LinearLayout) rootView, backToOrder,
          backToOrderLayout, cancelOrder, cancelOrderLayout, contact, contactLayout);
    }
    // id holds the last id tried, which is the missing one because each assignment comes before
    // its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
