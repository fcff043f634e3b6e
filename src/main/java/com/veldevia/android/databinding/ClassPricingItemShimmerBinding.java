/*
 * Wraps class_pricing_item_shimmer, whose root is itself a ShimmerFrameLayout. bind therefore
 * needs no child lookup and stores that one view as both rootView and shimmerLayout.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.veldevia.android.R;

public final class ClassPricingItemShimmerBinding implements ViewBinding {
  @NonNull
  public final ShimmerFrameLayout rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  public ClassPricingItemShimmerBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull ShimmerFrameLayout shimmerLayout) {
    this.rootView = rootView;
    this.shimmerLayout = shimmerLayout;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassPricingItemShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the shimmer root itself. With attachToParent true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.class_pricing_item_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassPricingItemShimmerBinding bind(@NonNull View rootView) {
    // With no lookup to fail, a null root is rejected explicitly, using the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is any other view type.
    ShimmerFrameLayout shimmerLayout = (ShimmerFrameLayout) rootView;

    return new ClassPricingItemShimmerBinding((ShimmerFrameLayout) rootView, shimmerLayout);
  }
}
