/*
 * Gives typed access to the views of an inflated address_text_view layout: the address icon and
 * text, the edit icon, the entrance container with its label and value, and the skip-destination
 * text. inflate produces the tree and calls bind, which checks each child in order and either
 * returns a complete binding or throws naming the first missing id. contentLayout is not a
 * separate child but the root itself.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.MiddleEllipsizeMultilineTextView;

public final class AddressTextViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView addressImage;

  /**
   * A custom text view class. bind's generic lookup casts to it on assignment, so a plain TextView
   * under address_text fails with ClassCastException.
   */
  @NonNull
  public final MiddleEllipsizeMultilineTextView addressText;

  /**
   * When built by bind, this refers to the same RelativeLayout as root.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView editAddressImage;

  @NonNull
  public final FrameLayout entranceContainer;

  @NonNull
  public final TextView entranceLabelText;

  @NonNull
  public final FrameLayout entranceLayout;

  @NonNull
  public final TextView entranceTextValue;

  @NonNull
  public final TextView skipDestinationText;

  public AddressTextViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addressImage,
      @NonNull MiddleEllipsizeMultilineTextView addressText,
      @NonNull RelativeLayout contentLayout, @NonNull ImageView editAddressImage,
      @NonNull FrameLayout entranceContainer, @NonNull TextView entranceLabelText,
      @NonNull FrameLayout entranceLayout, @NonNull TextView entranceTextValue,
      @NonNull TextView skipDestinationText) {
    this.root = rootView;
    this.addressImage = addressImage;
    this.addressText = addressText;
    this.contentLayout = contentLayout;
    this.editAddressImage = editAddressImage;
    this.entranceContainer = entranceContainer;
    this.entranceLabelText = entranceLabelText;
    this.entranceLayout = entranceLayout;
    this.entranceTextValue = entranceTextValue;
    this.skipDestinationText = skipDestinationText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AddressTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout parameters from parent
    // without being attached yet.
    View root = inflater.inflate(R.layout.address_text_view, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddressTextViewBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.address_image;
      ImageView addressImage = ViewBindings.findChildViewById(rootView, id);
      if (addressImage == null) {
        break missingId;
      }

      id = R.id.address_text;
      MiddleEllipsizeMultilineTextView addressText = ViewBindings.findChildViewById(rootView, id);
      if (addressText == null) {
        break missingId;
      }

      // The content layout is the root, cast instead of searched for. A root of another type fails
      // here, after both address lookups have succeeded, with ClassCastException.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.edit_address_image;
      ImageView editAddressImage = ViewBindings.findChildViewById(rootView, id);
      if (editAddressImage == null) {
        break missingId;
      }

      id = R.id.entrance_container;
      FrameLayout entranceContainer = ViewBindings.findChildViewById(rootView, id);
      if (entranceContainer == null) {
        break missingId;
      }

      id = R.id.entrance_label_text;
      TextView entranceLabelText = ViewBindings.findChildViewById(rootView, id);
      if (entranceLabelText == null) {
        break missingId;
      }

      id = R.id.entrance_layout;
      FrameLayout entranceLayout = ViewBindings.findChildViewById(rootView, id);
      if (entranceLayout == null) {
        break missingId;
      }

      id = R.id.entrance_text_value;
      TextView entranceTextValue = ViewBindings.findChildViewById(rootView, id);
      if (entranceTextValue == null) {
        break missingId;
      }

      id = R.id.skip_destination_text;
      TextView skipDestinationText = ViewBindings.findChildViewById(rootView, id);
      if (skipDestinationText == null) {
        break missingId;
      }

      // The arguments must follow the constructor's order. entranceContainer and entranceLayout
      // are both FrameLayouts, and several arguments are TextViews, so a swap compiles but binds
      // the wrong views.
      return new AddressTextViewBinding((RelativeLayout) rootView, addressImage, addressText,
          contentLayout, editAddressImage, entranceContainer, entranceLabelText, entranceLayout,
          entranceTextValue, skipDestinationText);
    }
    // id still holds the failed lookup's id, and getResourceName makes it readable for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
