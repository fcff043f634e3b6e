/*
 * Gives typed access to the order-payment bottom layout. The only factory, inflate, builds an
 * empty binding, inflates and optionally attaches the root, then finds the two children by ID. The
 * fields are public and non-final, so callers can replace them.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class OrderPaymentBottomLayoutNewBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @NonNull
  public RecyclerView companiesRecyclerView;

  @NonNull
  public TextView nameTextView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderPaymentBottomLayoutNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    OrderPaymentBottomLayoutNewBinding binding = new OrderPaymentBottomLayoutNewBinding();
    // The inflated root is cast to LinearLayout, so the layout's root must be one. The parent
    // supplies layout params but is added to only when attachToParent is true.
    binding.rootView = (LinearLayout) inflater.inflate(com.veldevia.android.R.layout.order_payment_bottom_layout_new, parent, false);
    if (attachToParent) {
      parent.addView(binding.rootView);
    }
    // Both children are found by plain findViewById on the root after inflation, with no
    // missing-ID check.
    binding.companiesRecyclerView = binding.rootView.findViewById(com.veldevia.android.R.id.companies_recycler_view);
    binding.nameTextView = binding.rootView.findViewById(com.veldevia.android.R.id.name_text_view);
    return binding;
  }
}
