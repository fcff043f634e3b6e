/*
 * Binds the redesigned scheduled future order picker layout to typed fields. Its LinearLayout root
 * holds a close button, confirm controls, titles, an error text and two included sections. inflate
 * builds the tree from R.layout.future_order_scheduled_picker_redesign and passes the root to
 * bind. bind finds each child by id. The two pickup areas are wrapped in their own nested bindings
 * rather than stored as plain views. bind then either constructs the binding or throws naming the
 * first id missing.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.CtaButtonView;
import com.veldevia.android.redesign.ui.customviews.LoadingButton;

public final class FutureOrderScheduledPickerRedesignBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout closeButton;

  @NonNull
  public final ImageView closeImage;

  /**
   * A LoadingButton here, while confirmFutureNewDesign is a CtaButtonView; both must exist for
   * bind to succeed.
   */
  @NonNull
  public final LoadingButton confirmFuture;

  @NonNull
  public final CtaButtonView confirmFutureNewDesign;

  @NonNull
  public final TextView confirmNow;

  @NonNull
  public final TextView futureErrorDatetimeExceeded;

  /**
   * The root itself cast to LinearLayout, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout layout;

  /**
   * Both pickup areas are held as AdditionalFieldsFlightNumberEditViewBinding, not as views. Their
   * inner views are reached through these nested bindings, and the area view itself is what each
   * one was bound from.
   */
  @NonNull
  public final AdditionalFieldsFlightNumberEditViewBinding pickupDateArea;

  @NonNull
  public final AdditionalFieldsFlightNumberEditViewBinding pickupTimeArea;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTopTitle;

  public FutureOrderScheduledPickerRedesignBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout closeButton, @NonNull ImageView closeImage,
      @NonNull LoadingButton confirmFuture, @NonNull CtaButtonView confirmFutureNewDesign,
      @NonNull TextView confirmNow, @NonNull TextView futureErrorDatetimeExceeded,
      @NonNull LinearLayout layout, @NonNull AdditionalFieldsFlightNumberEditViewBinding pickupDateArea,
      @NonNull AdditionalFieldsFlightNumberEditViewBinding pickupTimeArea,
      @NonNull TextView textSubtitle, @NonNull TextView textTitle, @NonNull TextView textTopTitle) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.closeImage = closeImage;
    this.confirmFuture = confirmFuture;
    this.confirmFutureNewDesign = confirmFutureNewDesign;
    this.confirmNow = confirmNow;
    this.futureErrorDatetimeExceeded = futureErrorDatetimeExceeded;
    this.layout = layout;
    this.pickupDateArea = pickupDateArea;
    this.pickupTimeArea = pickupTimeArea;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
    this.textTopTitle = textTopTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FutureOrderScheduledPickerRedesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so parent only provides layout params; the explicit addView below attaches
    // when requested, and bind runs on the same root either way.
    View root = inflater.inflate(R.layout.future_order_scheduled_picker_redesign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FutureOrderScheduledPickerRedesignBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The id variable is set before each search, so a break leaves it naming the first child not
    // found. Lookups go from close_button through text_top_title, so close_button is reported
    // first if several are absent.
    missingId: {
      id = R.id.close_button;
      FrameLayout closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.close_image;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.confirm_future;
      LoadingButton confirmFuture = ViewBindings.findChildViewById(rootView, id);
      if (confirmFuture == null) {
        break missingId;
      }

      id = R.id.confirm_future_new_design;
      CtaButtonView confirmFutureNewDesign = ViewBindings.findChildViewById(rootView, id);
      if (confirmFutureNewDesign == null) {
        break missingId;
      }

      id = R.id.confirm_now;
      TextView confirmNow = ViewBindings.findChildViewById(rootView, id);
      if (confirmNow == null) {
        break missingId;
      }

      id = R.id.future_error_datetime_exceeded;
      TextView futureErrorDatetimeExceeded = ViewBindings.findChildViewById(rootView, id);
      if (futureErrorDatetimeExceeded == null) {
        break missingId;
      }

      // Needs a LinearLayout root, or this cast throws ClassCastException after the first six
      // children have already been found.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.pickup_date_area;
      // Looked up as a plain View, because the field keeps a nested binding built from it rather
      // than the view itself.
      View pickupDateArea = ViewBindings.findChildViewById(rootView, id);
      if (pickupDateArea == null) {
        break missingId;
      }
      // Only runs once pickup_date_area was found. Anything the nested bind throws propagates
      // straight out of this method, since nothing here catches it, and skips the missing-id
      // message below.
      AdditionalFieldsFlightNumberEditViewBinding binding_pickupDateArea = AdditionalFieldsFlightNumberEditViewBinding.bind(pickupDateArea);

      id = R.id.pickup_time_area;
      View pickupTimeArea = ViewBindings.findChildViewById(rootView, id);
      if (pickupTimeArea == null) {
        break missingId;
      }
      // Builds a second, separate instance of the same binding type from the pickup_time_area
      // view, so the two areas share inner structure but not views.
      AdditionalFieldsFlightNumberEditViewBinding binding_pickupTimeArea = AdditionalFieldsFlightNumberEditViewBinding.bind(pickupTimeArea);

      id = R.id.text_subtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_top_title;
      TextView textTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTopTitle == null) {
        break missingId;
      }

      // Passes the nested bindings, not the raw area views, and casts the root again for rootView,
      // giving the same object as layout.
      return new FutureOrderScheduledPickerRedesignBinding((LinearLayout) rootView, closeButton,
          closeImage, confirmFuture, confirmFutureNewDesign, confirmNow, futureErrorDatetimeExceeded,
          layout, binding_pickupDateArea, binding_pickupTimeArea, textSubtitle, textTitle,
          textTopTitle);
    }
    // Reached only by a break; with getResourceName's package:type/entry form, a missing
    // close_image gives a message ending in id/close_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
