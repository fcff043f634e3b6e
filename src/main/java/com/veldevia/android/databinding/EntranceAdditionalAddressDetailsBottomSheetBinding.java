/*
 * Binds the entrance additional-address-details bottom sheet layout, rooted at a LinearLayout, to
 * typed fields for its text input, cancel and done labels, dim overlay and containers. inflate
 * builds the tree from the layout resource and passes it to bind. bind looks up each required
 * child by ID in a fixed order and builds the binding only when every lookup succeeds. The first
 * lookup that returns null stops the search and ends in a NullPointerException naming that ID. The
 * root is stored twice, as rootView and rootContainer.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class EntranceAdditionalAddressDetailsBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText additionalAddressDetailsText;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final View dim;

  @NonNull
  public final RelativeLayout dimContainer;

  @NonNull
  public final TextView doneText;

  @NonNull
  public final TextView prefilledAddressText;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout underDimContainer;

  public EntranceAdditionalAddressDetailsBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull EditText additionalAddressDetailsText, @NonNull TextView cancelText,
      @NonNull View dim, @NonNull RelativeLayout dimContainer, @NonNull TextView doneText,
      @NonNull TextView prefilledAddressText, @NonNull LinearLayout rootContainer,
      @NonNull LinearLayout underDimContainer) {
    this.rootView = rootView;
    this.additionalAddressDetailsText = additionalAddressDetailsText;
    this.cancelText = cancelText;
    this.dim = dim;
    this.dimContainer = dimContainer;
    this.doneText = doneText;
    this.prefilledAddressText = prefilledAddressText;
    this.rootContainer = rootContainer;
    this.underDimContainer = underDimContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EntranceAdditionalAddressDetailsBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here; attaching happens by hand below, so attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.entrance_additional_address_details_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EntranceAdditionalAddressDetailsBottomSheetBinding bind(@NonNull View rootView) {
    // id is updated before every lookup so that, when control leaves the labeled block, it still
    // holds the ID that was not found.
    int id;
    // break missingId jumps past the return to the error path; the block only finishes normally by
    // returning the binding.
    missingId: {
      id = R.id.additional_address_details_text;
      EditText additionalAddressDetailsText = ViewBindings.findChildViewById(rootView, id);
      if (additionalAddressDetailsText == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.dim;
      View dim = ViewBindings.findChildViewById(rootView, id);
      if (dim == null) {
        break missingId;
      }

      id = R.id.dim_container;
      RelativeLayout dimContainer = ViewBindings.findChildViewById(rootView, id);
      if (dimContainer == null) {
        break missingId;
      }

      id = R.id.done;
      TextView doneText = ViewBindings.findChildViewById(rootView, id);
      if (doneText == null) {
        break missingId;
      }

      id = R.id.prefilled_address_text;
      TextView prefilledAddressText = ViewBindings.findChildViewById(rootView, id);
      if (prefilledAddressText == null) {
        break missingId;
      }

      // rootContainer is the root view itself, not a child, so it needs no lookup or null check; a
      // root that is not a LinearLayout throws ClassCastException here instead of the missing-view
      // error.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.under_dim_container;
      LinearLayout underDimContainer = ViewBindings.findChildViewById(rootView, id);
      if (underDimContainer == null) {
        break missingId;
      }

      return new EntranceAdditionalAddressDetailsBottomSheetBinding((LinearLayout) rootView,
          additionalAddressDetailsText, cancelText, dim, dimContainer, doneText,
          prefilledAddressText, rootContainer, underDimContainer);
    }
    // Reached only after a break. getResourceName turns the numeric ID into its full resource name
    // for the message, so a missing done label reports the name of R.id.done.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
