/*
 * Holds typed references to the views of the order_payment_options_item layout, so callers can
 * reach them without repeated id lookups. inflate creates that layout and passes it to bind. bind
 * finds each required child by id in a fixed order, then either builds the binding or throws
 * naming the first absent id. Every field is final and is set once in the constructor. rootView
 * and root refer to the same RelativeLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class OrderPaymentOptionsItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Same instance as rootView: bind fills both from the one root view cast to RelativeLayout.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout paymentDetails;

  @NonNull
  public final TextView paymentExpired;

  @NonNull
  public final LinearLayout paymentExpiredLayout;

  @NonNull
  public final ImageView paymentImage;

  @NonNull
  public final TextView paymentSubText;

  @NonNull
  public final ImageView paymentSubTextImage;

  @NonNull
  public final LinearLayout paymentSubTextWrapper;

  @NonNull
  public final TextView paymentText;

  @NonNull
  public final ImageView selectedImage;

  /**
   * The arguments are not in field order, because root comes after paymentText, so a direct caller
   * must follow this parameter list. Nothing is checked here; only bind ensures that each argument
   * was actually found.
   */
  public OrderPaymentOptionsItemBinding(@NonNull RelativeLayout rootView,
      @NonNull View divider, @NonNull LinearLayout paymentDetails,
      @NonNull TextView paymentExpired, @NonNull LinearLayout paymentExpiredLayout,
      @NonNull ImageView paymentImage, @NonNull TextView paymentSubText,
      @NonNull ImageView paymentSubTextImage, @NonNull LinearLayout paymentSubTextWrapper,
      @NonNull TextView paymentText, @NonNull RelativeLayout root,
      @NonNull ImageView selectedImage) {
    this.rootView = rootView;
    this.root = root;
    this.divider = divider;
    this.paymentDetails = paymentDetails;
    this.paymentExpired = paymentExpired;
    this.paymentExpiredLayout = paymentExpiredLayout;
    this.paymentImage = paymentImage;
    this.paymentSubText = paymentSubText;
    this.paymentSubTextImage = paymentSubTextImage;
    this.paymentSubTextWrapper = paymentSubTextWrapper;
    this.paymentText = paymentText;
    this.selectedImage = selectedImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderPaymentOptionsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that the root's layout parameters can be built from it, but
    // attaching is left to the step below. When attachToParent is true, parent must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.order_payment_options_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs its checks on the new tree, so a layout lacking any required id fails here rather
    // than at a later use.
    return bind(root);
  }

  /**
   * Views are looked up in the order below, and only the first missing id is reported, e.g.
   * "Missing required view with ID: com.veldevia.android:id/divider". A child whose class differs
   * from the declared type throws ClassCastException at its assignment instead.
   */
  @NonNull
  public static OrderPaymentOptionsItemBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.payment_details;
      LinearLayout paymentDetails = ViewBindings.findChildViewById(rootView, id);
      if (paymentDetails == null) {
        break missingId;
      }

      id = R.id.payment_expired;
      TextView paymentExpired = ViewBindings.findChildViewById(rootView, id);
      if (paymentExpired == null) {
        break missingId;
      }

      id = R.id.payment_expired_layout;
      LinearLayout paymentExpiredLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentExpiredLayout == null) {
        break missingId;
      }

      id = R.id.payment_image;
      ImageView paymentImage = ViewBindings.findChildViewById(rootView, id);
      if (paymentImage == null) {
        break missingId;
      }

      id = R.id.payment_sub_text;
      TextView paymentSubText = ViewBindings.findChildViewById(rootView, id);
      if (paymentSubText == null) {
        break missingId;
      }

      id = R.id.payment_sub_text_image;
      ImageView paymentSubTextImage = ViewBindings.findChildViewById(rootView, id);
      if (paymentSubTextImage == null) {
        break missingId;
      }

      id = R.id.payment_sub_text_wrapper;
      LinearLayout paymentSubTextWrapper = ViewBindings.findChildViewById(rootView, id);
      if (paymentSubTextWrapper == null) {
        break missingId;
      }

      id = R.id.payment_text;
      TextView paymentText = ViewBindings.findChildViewById(rootView, id);
      if (paymentText == null) {
        break missingId;
      }

      // This cast comes after the payment_text check and before the selected_image lookup. A
      // missing earlier child is therefore reported before a root of the wrong type could throw
      // ClassCastException here.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.selected_image;
      ImageView selectedImage = ViewBindings.findChildViewById(rootView, id);
      if (selectedImage == null) {
        break missingId;
      }

      return new OrderPaymentOptionsItemBinding((RelativeLayout) rootView, divider,
          paymentDetails, paymentExpired, paymentExpiredLayout, paymentImage, paymentSubText,
          paymentSubTextImage, paymentSubTextWrapper, paymentText, root, selectedImage);
    }
    // This line is reached only through a break. id still holds the identifier of the failed
    // lookup, because each step sets id before it searches.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
