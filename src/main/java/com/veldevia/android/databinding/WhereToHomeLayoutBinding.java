/*
 * inflate builds the layout and hands it to bind. bind finds the pickup and destination
 * AddressTextView children by id and, only when both exist, fills a new instance field by field
 * through the no-argument constructor.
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
import com.veldevia.android.redesign.ui.customviews.searchaddress.AddressTextView;

/**
 * Binding for where_to_home_layout: the home search's pickup and destination address rows.
 */
public final class WhereToHomeLayoutBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  public AddressTextView pickupHomeAddressView;

  public AddressTextView destinationHomeAddressView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WhereToHomeLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.where_to_home_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WhereToHomeLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // pickup_home_address_view is looked up first, so the error names it when both rows are
      // missing.
      id = R.id.pickup_home_address_view;
      AddressTextView pickupHomeAddressView = ViewBindings.findChildViewById(rootView, id);
      if (pickupHomeAddressView == null) {
        break missingId;
      }

      id = R.id.destination_home_address_view;
      AddressTextView destinationHomeAddressView = ViewBindings.findChildViewById(rootView, id);
      if (destinationHomeAddressView == null) {
        break missingId;
      }

      // Fields are set after construction because the class has no constructor taking views, and
      // all three are assigned before the binding is returned.
      WhereToHomeLayoutBinding binding = new WhereToHomeLayoutBinding();
      binding.rootView = (LinearLayout) rootView;
      binding.pickupHomeAddressView = pickupHomeAddressView;
      binding.destinationHomeAddressView = destinationHomeAddressView;
      return binding;
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
