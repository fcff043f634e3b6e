/*
 * Binds the payment confirmation drawer layout by resolving twelve descendants of a FrameLayout
 * root by resource ID. inflate builds the tree unattached, adds it to parent only when asked, and
 * passes it to bind. bind is the only place that calls the private constructor. bind searches for
 * the children in a fixed order and stops at the first absent one, naming it in the thrown
 * exception. Two pairs of fields are each filled from a single argument, so both names in a pair
 * point to the same view.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.veldevia.android.R;

/**
 * The order's payment row in the confirmation drawer: a shimmer shown while loading and, in its
 * place, the row (account title, payment method icon/text/expiry, CTA, concur icon, divider).
 */
public final class OrderPaymentConfirmationDrawerLayoutBinding implements ViewBinding {
  /**
   * Unlike the other fields, rootView is not final. It can be reassigned after bind, and getRoot
   * returns whatever it holds at that moment.
   */
  @NonNull
  public FrameLayout rootView;

  @NonNull
  public final ShimmerFrameLayout paymentShimmer;
  /** The same view as {@link #paymentShimmer}, under the name other screens use. */
  public final ShimmerFrameLayout shimmerLayout;

  @NonNull
  public final LinearLayout paymentConfirmationDrawerLayout;
  /** The same view as {@link #paymentConfirmationDrawerLayout}, under the name other screens use. */
  public final LinearLayout contentLayout;

  /**
   * Found by ID among the root's descendants, so it is a child view and not the FrameLayout root
   * itself.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView accountTitleText;

  @NonNull
  public final ImageView dropDownImage;

  @NonNull
  public final ImageView businessPromoDotImage;

  @NonNull
  public final ImageView paymentImage;

  @NonNull
  public final TextView paymentText;

  @NonNull
  public final TextView paymentExpired;

  @NonNull
  public final TextView paymentCta;

  @NonNull
  public final ImageView concurImage;

  /**
   * Typed as plain View, so a view of any type carrying this ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded. Each alias field
   * is assigned from the same parameter as its partner.
   */
  private OrderPaymentConfirmationDrawerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ShimmerFrameLayout paymentShimmer,
      @NonNull LinearLayout paymentConfirmationDrawerLayout, @NonNull ConstraintLayout rootLayout,
      @NonNull TextView accountTitleText, @NonNull ImageView dropDownImage,
      @NonNull ImageView businessPromoDotImage, @NonNull ImageView paymentImage,
      @NonNull TextView paymentText, @NonNull TextView paymentExpired, @NonNull TextView paymentCta,
      @NonNull ImageView concurImage, @NonNull View divider) {
    this.rootView = rootView;
    this.paymentShimmer = paymentShimmer;
    // Both names share one object, so changing the shimmer through either field affects the same
    // view.
    this.shimmerLayout = paymentShimmer;
    this.paymentConfirmationDrawerLayout = paymentConfirmationDrawerLayout;
    // Same aliasing as the shimmer pair: hiding or showing the content through contentLayout or
    // paymentConfirmationDrawerLayout acts on one LinearLayout.
    this.contentLayout = paymentConfirmationDrawerLayout;
    this.rootLayout = rootLayout;
    this.accountTitleText = accountTitleText;
    this.dropDownImage = dropDownImage;
    this.businessPromoDotImage = businessPromoDotImage;
    this.paymentImage = paymentImage;
    this.paymentText = paymentText;
    this.paymentExpired = paymentExpired;
    this.paymentCta = paymentCta;
    this.concurImage = concurImage;
    this.divider = divider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderPaymentConfirmationDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root and not parent. bind
    // searches that root's descendants.
    View root = inflater.inflate(R.layout.order_payment_confirmation_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderPaymentConfirmationDrawerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the ID just searched. The exception after
    // the block can then name the missing view.
    missingId: {
      // Lookups run in this order, so when several views are missing only the earliest in this
      // sequence is reported. For example, if both payment_text and divider are absent, only
      // payment_text is named.
      id = R.id.payment_shimmer;
      ShimmerFrameLayout paymentShimmer = ViewBindings.findChildViewById(rootView, id);
      if (paymentShimmer == null) {
        break missingId;
      }

      id = R.id.payment_confirmation_drawer_layout;
      LinearLayout paymentConfirmationDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentConfirmationDrawerLayout == null) {
        break missingId;
      }

      id = R.id.root_layout;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.account_title_text;
      TextView accountTitleText = ViewBindings.findChildViewById(rootView, id);
      if (accountTitleText == null) {
        break missingId;
      }

      id = R.id.drop_down_image;
      ImageView dropDownImage = ViewBindings.findChildViewById(rootView, id);
      if (dropDownImage == null) {
        break missingId;
      }

      id = R.id.business_promo_dot_image;
      ImageView businessPromoDotImage = ViewBindings.findChildViewById(rootView, id);
      if (businessPromoDotImage == null) {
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

      id = R.id.payment_expired;
      TextView paymentExpired = ViewBindings.findChildViewById(rootView, id);
      if (paymentExpired == null) {
        break missingId;
      }

      id = R.id.payment_cta;
      TextView paymentCta = ViewBindings.findChildViewById(rootView, id);
      if (paymentCta == null) {
        break missingId;
      }

      id = R.id.concur_image;
      ImageView concurImage = ViewBindings.findChildViewById(rootView, id);
      if (concurImage == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The FrameLayout cast comes after all twelve lookups. A missing child is reported before a
      // root of the wrong type is detected.
      return new OrderPaymentConfirmationDrawerLayoutBinding((FrameLayout) rootView, paymentShimmer,
          paymentConfirmationDrawerLayout, rootLayout, accountTitleText, dropDownImage,
          businessPromoDotImage, paymentImage, paymentText, paymentExpired, paymentCta, concurImage,
          divider);
    }
    // For example, if payment_cta is absent, id holds R.id.payment_cta. getResourceName returns
    // its package:type/entry name, which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
