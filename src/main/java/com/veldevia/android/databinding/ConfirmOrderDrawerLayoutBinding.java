/*
 * Holds typed references to the views of the confirm-order drawer layout so callers avoid repeated
 * lookups. inflate builds the layout and passes its root to bind, which looks up each required
 * child by ID and passes them all to the constructor; getRoot returns the top RelativeLayout. If
 * any lookup finds nothing, bind throws a NullPointerException naming that ID, so a binding never
 * holds a null field. Fields are set once in the constructor and are final.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.ConfirmOrderCtaView;
import com.veldevia.android.redesign.ui.customviews.PaymentSwitcherView;
import com.veldevia.android.redesign.ui.gett.views.orderbutton.future.FutureOrderButtonView;

public final class ConfirmOrderDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ConfirmOrderCtaView btnOrderNow;

  @NonNull
  public final LinearLayout buttonWrapper;

  @NonNull
  public final View confirmShadow;

  @NonNull
  public final View divider;

  @NonNull
  public final FutureOrderButtonView imgFutureOrder;

  @NonNull
  public final PaymentSwitcherView paymentSwitcher;

  /**
   * Always the same object as rootView, since bind passes the cast root view for both.
   */
  @NonNull
  public final RelativeLayout rootContainer;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final View expandedView;

  @NonNull
  public final View collapsedView;

  @NonNull
  public final View drawerContent;

  public ConfirmOrderDrawerLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ConfirmOrderCtaView btnOrderNow, @NonNull LinearLayout buttonWrapper,
      @NonNull View confirmShadow, @NonNull View divider,
      @NonNull FutureOrderButtonView imgFutureOrder, @NonNull PaymentSwitcherView paymentSwitcher,
      @NonNull RelativeLayout rootContainer, @NonNull LinearLayout containerLayout,
      @NonNull View expandedView, @NonNull View collapsedView, @NonNull View drawerContent) {
    this.rootView = rootView;
    this.btnOrderNow = btnOrderNow;
    this.buttonWrapper = buttonWrapper;
    this.confirmShadow = confirmShadow;
    this.divider = divider;
    this.imgFutureOrder = imgFutureOrder;
    this.paymentSwitcher = paymentSwitcher;
    this.rootContainer = rootContainer;
    this.containerLayout = containerLayout;
    this.expandedView = expandedView;
    this.collapsedView = collapsedView;
    this.drawerContent = drawerContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmOrderDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than the
    // parent, which bind needs; attaching is done by hand below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.confirm_order_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmOrderDrawerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID that was
    // not found, so the code after the block can report exactly which view is missing.
    missingId: {
      id = R.id.btn_order_now;
      ConfirmOrderCtaView btnOrderNow = ViewBindings.findChildViewById(rootView, id);
      if (btnOrderNow == null) {
        break missingId;
      }

      id = R.id.button_wrapper;
      LinearLayout buttonWrapper = ViewBindings.findChildViewById(rootView, id);
      if (buttonWrapper == null) {
        break missingId;
      }

      id = R.id.confirm_shadow;
      View confirmShadow = ViewBindings.findChildViewById(rootView, id);
      if (confirmShadow == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.img_future_order;
      FutureOrderButtonView imgFutureOrder = ViewBindings.findChildViewById(rootView, id);
      if (imgFutureOrder == null) {
        break missingId;
      }

      id = R.id.payment_switcher;
      PaymentSwitcherView paymentSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (paymentSwitcher == null) {
        break missingId;
      }

      id = R.id.container_layout;
      LinearLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.expanded_view;
      View expandedView = ViewBindings.findChildViewById(rootView, id);
      if (expandedView == null) {
        break missingId;
      }

      id = R.id.collapsed_view;
      View collapsedView = ViewBindings.findChildViewById(rootView, id);
      if (collapsedView == null) {
        break missingId;
      }

      id = R.id.drawer_content;
      View drawerContent = ViewBindings.findChildViewById(rootView, id);
      if (drawerContent == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout whose top element is another type fails
      // here with a ClassCastException.
      RelativeLayout rootContainer = (RelativeLayout) rootView;

      return new ConfirmOrderDrawerLayoutBinding((RelativeLayout) rootView, btnOrderNow,
          buttonWrapper, confirmShadow, divider, imgFutureOrder, paymentSwitcher, rootContainer,
          containerLayout, expandedView, collapsedView, drawerContent);
    }
    // Resolves the numeric ID to its resource name, for example one ending in "id/divider" when
    // the divider lookup failed, so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
