/*
 * View binding over a FrameLayout root, whose getRoot narrows the ViewBinding return type to
 * FrameLayout via rootView.
 */
package com.veldevia.android.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PromoCodeCouponItemBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
