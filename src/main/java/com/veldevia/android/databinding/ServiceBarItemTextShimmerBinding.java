/*
 * Gives typed access to the root of R.layout.service_bar_item_text_shimmer, a ShimmerFrameLayout
 * with no looked-up children. inflate creates the tree, and bind stores its root as both rootView
 * and shimmerLayout.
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

public final class ServiceBarItemTextShimmerBinding implements ViewBinding {
  @NonNull
  public final ShimmerFrameLayout rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  public ServiceBarItemTextShimmerBinding(@NonNull ShimmerFrameLayout rootView,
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
  public static ServiceBarItemTextShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.service_bar_item_text_shimmer, parent, false);
    // With attachToParent true, parent must be non-null; the view is added after inflation because
    // inflate was told not to attach it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceBarItemTextShimmerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the given view is not a ShimmerFrameLayout; both fields then
    // refer to one object.
    return new ServiceBarItemTextShimmerBinding((ShimmerFrameLayout) rootView, (ShimmerFrameLayout) rootView);
  }
}
