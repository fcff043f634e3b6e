/*
 * Gives typed access to the views of the order_payment_switcher_layout layout. These include a
 * ShimmerFrameLayout from the Shimmer library and the app's PaymentSwitcherButtonAnchorView.
 * inflate builds the tree without attaching it, adds it to the parent if asked, and hands it to
 * bind. bind looks up seventeen required children in a fixed order, then either builds the binding
 * or throws a NullPointerException naming the first absent id. The root FrameLayout is held twice,
 * as rootView and root, and every field is final once constructed.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.PaymentSwitcherButtonAnchorView;

public final class OrderPaymentSwitcherLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Same object as rootView: bind casts the one root view to FrameLayout and passes it for both.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView accountTitleText;

  @NonNull
  public final ImageView businessPromoDotImage;

  @NonNull
  public final ImageView dropDownImage;

  /**
   * The view with id ftu_anchor must be a PaymentSwitcherButtonAnchorView or a subclass. Otherwise
   * bind fails with ClassCastException rather than with the missing-view message.
   */
  @NonNull
  public final PaymentSwitcherButtonAnchorView ftuAnchor;

  /**
   * Declared as FrameLayout, so the layout must use that class or a subclass for
   * image_payment_container.
   */
  @NonNull
  public final FrameLayout imagePaymentContainer;

  @NonNull
  public final RelativeLayout paymentContainer;

  @NonNull
  public final TextView paymentCta;

  @NonNull
  public final View paymentCtaDivider;

  @NonNull
  public final TextView paymentExpired;

  @NonNull
  public final ImageView paymentImage;

  @NonNull
  public final LinearLayout paymentRowLayout;

  @NonNull
  public final TextView paymentText;

  @NonNull
  public final ImageView paymentTitleImage;

  @NonNull
  public final LinearLayout paymentTitleLayout;

  /**
   * The view at shimmer_img_container must be a ShimmerFrameLayout; another class fails in bind
   * with ClassCastException.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerImgContainer;

  /**
   * Bound as a plain View, so a view of any class with id space is accepted.
   */
  @NonNull
  public final View space;

  @NonNull
  public final LinearLayout switcherContainer;

  /**
   * Parameter order places root after paymentTitleLayout instead of next to rootView, so a direct
   * caller must follow this list, not the field order. No argument is validated here.
   */
  public OrderPaymentSwitcherLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull TextView accountTitleText,
      @NonNull ImageView businessPromoDotImage, @NonNull ImageView dropDownImage,
      @NonNull PaymentSwitcherButtonAnchorView ftuAnchor,
      @NonNull FrameLayout imagePaymentContainer, @NonNull RelativeLayout paymentContainer,
      @NonNull TextView paymentCta, @NonNull View paymentCtaDivider,
      @NonNull TextView paymentExpired, @NonNull ImageView paymentImage,
      @NonNull LinearLayout paymentRowLayout, @NonNull TextView paymentText,
      @NonNull ImageView paymentTitleImage, @NonNull LinearLayout paymentTitleLayout,
      @NonNull FrameLayout root,
      @NonNull ShimmerFrameLayout shimmerImgContainer, @NonNull View space,
      @NonNull LinearLayout switcherContainer) {
    this.rootView = rootView;
    this.root = root;
    this.accountTitleText = accountTitleText;
    this.businessPromoDotImage = businessPromoDotImage;
    this.dropDownImage = dropDownImage;
    this.ftuAnchor = ftuAnchor;
    this.imagePaymentContainer = imagePaymentContainer;
    this.paymentContainer = paymentContainer;
    this.paymentCta = paymentCta;
    this.paymentCtaDivider = paymentCtaDivider;
    this.paymentExpired = paymentExpired;
    this.paymentImage = paymentImage;
    this.paymentRowLayout = paymentRowLayout;
    this.paymentText = paymentText;
    this.paymentTitleImage = paymentTitleImage;
    this.paymentTitleLayout = paymentTitleLayout;
    this.shimmerImgContainer = shimmerImgContainer;
    this.space = space;
    this.switcherContainer = switcherContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderPaymentSwitcherLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout parameters for the root, while false keeps it
    // detached until the optional addView below.
    View root = inflater.inflate(R.layout.order_payment_switcher_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    // Every inflated tree goes through bind's checks, so a layout lacking a required id fails at
    // inflation time.
    return bind(root);
  }

  @NonNull
  public static OrderPaymentSwitcherLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.account_title_text;
      TextView accountTitleText = ViewBindings.findChildViewById(rootView, id);
      if (accountTitleText == null) {
        break missingId;
      }

      id = R.id.business_promo_dot_image;
      ImageView businessPromoDotImage = ViewBindings.findChildViewById(rootView, id);
      if (businessPromoDotImage == null) {
        break missingId;
      }

      id = R.id.drop_down_image;
      ImageView dropDownImage = ViewBindings.findChildViewById(rootView, id);
      if (dropDownImage == null) {
        break missingId;
      }

      id = R.id.ftu_anchor;
      // The generic lookup returns whichever view carries this id. The cast to
      // PaymentSwitcherButtonAnchorView takes place at this assignment.
      PaymentSwitcherButtonAnchorView ftuAnchor = ViewBindings.findChildViewById(rootView, id);
      if (ftuAnchor == null) {
        break missingId;
      }

      id = R.id.image_payment_container;
      FrameLayout imagePaymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (imagePaymentContainer == null) {
        break missingId;
      }

      id = R.id.payment_container;
      RelativeLayout paymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentContainer == null) {
        break missingId;
      }

      id = R.id.payment_cta;
      TextView paymentCta = ViewBindings.findChildViewById(rootView, id);
      if (paymentCta == null) {
        break missingId;
      }

      id = R.id.payment_cta_divider;
      View paymentCtaDivider = ViewBindings.findChildViewById(rootView, id);
      if (paymentCtaDivider == null) {
        break missingId;
      }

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

      id = R.id.payment_row_layout;
      LinearLayout paymentRowLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentRowLayout == null) {
        break missingId;
      }

      id = R.id.payment_text;
      TextView paymentText = ViewBindings.findChildViewById(rootView, id);
      if (paymentText == null) {
        break missingId;
      }

      id = R.id.payment_title_image;
      ImageView paymentTitleImage = ViewBindings.findChildViewById(rootView, id);
      if (paymentTitleImage == null) {
        break missingId;
      }

      id = R.id.payment_title_layout;
      LinearLayout paymentTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentTitleLayout == null) {
        break missingId;
      }

      // The root cast sits after the payment_title_layout check and before the
      // shimmer_img_container lookup. A child missing earlier is reported first, and a root that
      // is not a FrameLayout throws ClassCastException only here.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.shimmer_img_container;
      ShimmerFrameLayout shimmerImgContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerImgContainer == null) {
        break missingId;
      }

      id = R.id.space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.switcher_container;
      LinearLayout switcherContainer = ViewBindings.findChildViewById(rootView, id);
      if (switcherContainer == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded, so every argument is non-null, as the
      // @NonNull fields promise.
      return new OrderPaymentSwitcherLayoutBinding((FrameLayout) rootView, accountTitleText,
          businessPromoDotImage, dropDownImage, ftuAnchor, imagePaymentContainer, paymentContainer,
          paymentCta, paymentCtaDivider, paymentExpired, paymentImage, paymentRowLayout,
          paymentText, paymentTitleImage, paymentTitleLayout, root, shimmerImgContainer, space,
          switcherContainer);
    }
    // getResourceName returns the full name, e.g. "com.veldevia.android:id/space" when the space
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // No partly filled binding is ever returned: any absent child ends here with an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
