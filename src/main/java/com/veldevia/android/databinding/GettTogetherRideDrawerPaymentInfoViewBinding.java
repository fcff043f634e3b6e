/*
 * Binds the payment info drawer layout, whose root is a LinearLayout, to typed fields. inflate
 * builds it from R.layout.gett_together_ride_drawer_payment_info_view, optionally attaches it to a
 * parent and then calls bind. bind looks up six required children in order, takes the root itself
 * as containerPaymentInfo, and builds the instance only if every lookup succeeds. Otherwise it
 * throws a NullPointerException that names the first missing id.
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

public final class GettTogetherRideDrawerPaymentInfoViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView chevronIv;

  /**
   * Same object as rootView when built by bind.
   */
  @NonNull
  public final LinearLayout containerPaymentInfo;

  @NonNull
  public final TextView paymentTitleText;

  @NonNull
  public final TextView paymentTypeHeaderText;

  @NonNull
  public final ImageView paymentTypeImage;

  /**
   * Looked up after the header text and image, so if several are missing, those are reported
   * before this one.
   */
  @NonNull
  public final RelativeLayout paymentTypeLayout;

  @NonNull
  public final TextView paymentTypeText;

  public GettTogetherRideDrawerPaymentInfoViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView chevronIv, @NonNull LinearLayout containerPaymentInfo,
      @NonNull TextView paymentTitleText, @NonNull TextView paymentTypeHeaderText,
      @NonNull ImageView paymentTypeImage, @NonNull RelativeLayout paymentTypeLayout,
      @NonNull TextView paymentTypeText) {
    this.rootView = rootView;
    this.chevronIv = chevronIv;
    this.containerPaymentInfo = containerPaymentInfo;
    this.paymentTitleText = paymentTitleText;
    this.paymentTypeHeaderText = paymentTypeHeaderText;
    this.paymentTypeImage = paymentTypeImage;
    this.paymentTypeLayout = paymentTypeLayout;
    this.paymentTypeText = paymentTypeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GettTogetherRideDrawerPaymentInfoViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false lets parent supply layout params while addView
    // below does the attaching; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.gett_together_ride_drawer_payment_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GettTogetherRideDrawerPaymentInfoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chevron_iv;
      ImageView chevronIv = ViewBindings.findChildViewById(rootView, id);
      if (chevronIv == null) {
        break missingId;
      }

      // A cast of the root, not a lookup, so id keeps chevron_iv's value; a root that is not a
      // LinearLayout throws ClassCastException.
      LinearLayout containerPaymentInfo = (LinearLayout) rootView;

      id = R.id.payment_title_text;
      TextView paymentTitleText = ViewBindings.findChildViewById(rootView, id);
      if (paymentTitleText == null) {
        break missingId;
      }

      id = R.id.payment_type_header_text;
      TextView paymentTypeHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeHeaderText == null) {
        break missingId;
      }

      id = R.id.payment_type_image;
      ImageView paymentTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeImage == null) {
        break missingId;
      }

      id = R.id.payment_type_layout;
      RelativeLayout paymentTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeLayout == null) {
        break missingId;
      }

      id = R.id.payment_type_text;
      TextView paymentTypeText = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeText == null) {
        break missingId;
      }

      return new GettTogetherRideDrawerPaymentInfoViewBinding((LinearLayout) rootView, chevronIv,
          containerPaymentInfo, paymentTitleText, paymentTypeHeaderText, paymentTypeImage,
          paymentTypeLayout, paymentTypeText);
    }
    // Example: if payment_title_text and payment_type_text are both missing, only
    // payment_title_text is named, because the first break ends the lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
