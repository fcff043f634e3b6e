/*
 * Binds a layout whose root is itself a PricingView. inflate inflates it and passes the root to
 * bind. bind needs no child lookups: it checks the root for null and casts it. The root is then
 * exposed both as rootView and as pricingView.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.PricingView;

public final class PricingDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final PricingView rootView;

  /**
   * The same object as rootView, since bind passes the one cast root for both parameters.
   */
  @NonNull
  public final PricingView pricingView;

  public PricingDrawerLayoutBinding(@NonNull PricingView rootView,
      @NonNull PricingView pricingView) {
    this.rootView = rootView;
    this.pricingView = pricingView;
  }

  @Override
  @NonNull
  public PricingView getRoot() {
    return rootView;
  }

  @NonNull
  public static PricingDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pricing_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PricingDrawerLayoutBinding bind(@NonNull View rootView) {
    // An explicit null check, so a null root fails with a NullPointerException whose message is
    // the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a PricingView fails here with ClassCastException.
    PricingView pricingView = (PricingView) rootView;

    return new PricingDrawerLayoutBinding((PricingView) rootView, pricingView);
  }
}
