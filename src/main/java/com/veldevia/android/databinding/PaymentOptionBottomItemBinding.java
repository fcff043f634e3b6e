/*
 * Holds typed references to the views of a payment option row whose root is a RelativeLayout: two
 * text views, two image views and the root, which is also exposed as container. inflate builds the
 * row and passes it to bind. bind resolves four children by id, or throws a NullPointerException
 * naming the first missing one.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class PaymentOptionBottomItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView paymentExpired;

  @NonNull
  public final ImageView paymentImage;

  @NonNull
  public final TextView paymentText;

  /**
   * Same object as rootView; bind takes it from the root, not from an id lookup.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final ImageView selectedImage;

  public PaymentOptionBottomItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView paymentExpired, @NonNull ImageView paymentImage,
      @NonNull TextView paymentText, @NonNull RelativeLayout container,
      @NonNull ImageView selectedImage) {
    this.rootView = rootView;
    this.paymentExpired = paymentExpired;
    this.paymentImage = paymentImage;
    this.paymentText = paymentText;
    this.container = container;
    this.selectedImage = selectedImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentOptionBottomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout parameters; attaching happens below
    // when requested.
    View root = inflater.inflate(R.layout.payment_option_bottom_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentOptionBottomItemBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    // The id of the failing lookup stays in id after the break; if payment_text and selected_image
    // were both missing, payment_text is reported.
    missingId: {
      id = R.id.payment_expired;
      TextView paymentExpired = ViewBindings.findChildViewById(rootView, id);
      if (paymentExpired == null) {
        break missingId;
      }

      id = R.id.payment_image;
      ImageView paymentImage = ViewBindings.findChildViewById(rootView, id);
      if (paymentImage == null) {
        break missingId;
      }

      id = R.id.payment_text;
      TextView paymentText = ViewBindings.findChildViewById(rootView, id);
      if (paymentText == null) {
        break missingId;
      }

      // Cast between lookups: a root that is not a RelativeLayout throws ClassCastException after
      // the first three lookups, so a missing selected_image would then never be reported.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.selected_image;
      ImageView selectedImage = ViewBindings.findChildViewById(rootView, id);
      if (selectedImage == null) {
        break missingId;
      }

      return new PaymentOptionBottomItemBinding((RelativeLayout) rootView, paymentExpired,
          paymentImage, paymentText, container, selectedImage);
    }
    // Builds the message from the package:type/entry name of the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
