/*
 * Binds the coupon screen layout, exposing its root, a content frame, a coupon list, a search
 * field, a placeholder block with title and subtitle, and a layout holding a main and a secondary
 * button. The inflate overloads build the tree and pass it to bind, which looks up nine required
 * children in a fixed order. bind either returns a binding with every field non-null or throws
 * naming the first missing id.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.GettActivityLayout;
import com.veldevia.android.redesign.ui.customviews.customButtons.MainButtonView;
import com.veldevia.android.redesign.ui.customviews.customButtons.SecondaryButtonView;
import com.veldevia.android.redesign.ui.customviews.searchaddress.SearchAddressView;

public final class CouponActivityBinding implements ViewBinding {
  @NonNull
  public final GettActivityLayout rootView;

  @NonNull
  public final LinearLayout buttonsLayout;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final RecyclerView couponRecyclerView;

  @NonNull
  public final MainButtonView mainButton;

  @NonNull
  public final LinearLayout placeholderLayout;

  @NonNull
  public final TextView placeholderSubtitle;

  @NonNull
  public final TextView placeholderTitle;

  @NonNull
  public final SearchAddressView searchCouponView;

  @NonNull
  public final SecondaryButtonView secondaryButton;

  /**
   * All arguments are stored as given without checks; bind is the path that guarantees they were
   * found under the same root.
   */
  public CouponActivityBinding(@NonNull GettActivityLayout rootView,
      @NonNull LinearLayout buttonsLayout, @NonNull FrameLayout contentLayout,
      @NonNull RecyclerView couponRecyclerView, @NonNull MainButtonView mainButton,
      @NonNull LinearLayout placeholderLayout, @NonNull TextView placeholderSubtitle,
      @NonNull TextView placeholderTitle, @NonNull SearchAddressView searchCouponView,
      @NonNull SecondaryButtonView secondaryButton) {
    this.rootView = rootView;
    this.buttonsLayout = buttonsLayout;
    this.contentLayout = contentLayout;
    this.couponRecyclerView = couponRecyclerView;
    this.mainButton = mainButton;
    this.placeholderLayout = placeholderLayout;
    this.placeholderSubtitle = placeholderSubtitle;
    this.placeholderTitle = placeholderTitle;
    this.searchCouponView = searchCouponView;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public GettActivityLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouponActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from one and is left unattached, so the
    // caller must add it or set it as content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouponActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the layout's root rather than parent; if
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.coupon_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouponActivityBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported in the exception below.
    int id;
    // The block is left either by the return at its end, when all nine lookups succeed, or by a
    // break that keeps the failing id for the message after the block.
    missingId: {
      id = R.id.buttons_layout;
      LinearLayout buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.content_layout;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.coupon_recyclerView;
      // findChildViewById casts to the requested type without a check, so a view of another class
      // under coupon_recyclerView throws ClassCastException rather than the missing-view error.
      RecyclerView couponRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (couponRecyclerView == null) {
        break missingId;
      }

      id = R.id.main_button;
      MainButtonView mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      id = R.id.placeholder_layout;
      LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
      if (placeholderLayout == null) {
        break missingId;
      }

      id = R.id.placeholder_subtitle;
      TextView placeholderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (placeholderSubtitle == null) {
        break missingId;
      }

      // The placeholder title and subtitle are separate lookups even though they sit with
      // placeholder_layout; each must exist on its own or bind fails.
      id = R.id.placeholder_title;
      TextView placeholderTitle = ViewBindings.findChildViewById(rootView, id);
      if (placeholderTitle == null) {
        break missingId;
      }

      id = R.id.search_coupon_view;
      SearchAddressView searchCouponView = ViewBindings.findChildViewById(rootView, id);
      if (searchCouponView == null) {
        break missingId;
      }

      id = R.id.secondary_button;
      SecondaryButtonView secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // A root that is not the expected root layout class fails with ClassCastException only here,
      // after all child lookups have passed.
      return new CouponActivityBinding((GettActivityLayout) rootView, buttonsLayout, contentLayout,
          couponRecyclerView, mainButton, placeholderLayout, placeholderSubtitle, placeholderTitle,
          searchCouponView, secondaryButton);
    }
    // Lookups run top to bottom, so with both main_button and secondary_button missing the message
    // names main_button, in the full package:id/main_button form from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
