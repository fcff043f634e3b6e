/*
 * Binds the ride drawer payment-info layout, a LinearLayout root with one required child, the
 * payment holder. inflate inflates the layout and hands the root to bind. bind looks up the holder
 * and casts the root. If the holder is absent, it throws naming its ID.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.DrawerItemView;

public final class RideDrawerPaymentInfoViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * The single required child, typed as the app's DrawerItemView; a view of another class with
   * this ID fails with ClassCastException in bind.
   */
  @NonNull
  public final DrawerItemView paymentHolder;

  public RideDrawerPaymentInfoViewBinding(@NonNull LinearLayout rootView,
      @NonNull DrawerItemView paymentHolder) {
    this.rootView = rootView;
    this.paymentHolder = paymentHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideDrawerPaymentInfoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching. The explicit add below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ride_drawer_payment_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideDrawerPaymentInfoViewBinding bind(@NonNull View rootView) {
    // Looks up the required child; a missing ID is reported by name.
    int id;
    missingId: {
      id = R.id.payment_holder;
      DrawerItemView paymentHolder = ViewBindings.findChildViewById(rootView, id);
      if (paymentHolder == null) {
        break missingId;
      }

      // The root is cast after the lookup, so a missing holder is reported before a root that is
      // not a LinearLayout.
      return new RideDrawerPaymentInfoViewBinding((LinearLayout) rootView, paymentHolder);
    }
    // id holds the holder's ID here; getResourceName turns it into a full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
