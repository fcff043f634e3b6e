/*
 * Gives a phone list row's number and type text views as fields. inflate creates
 * choose_passenger_phone_list_item, and bind finds both views under the ConstraintLayout root,
 * throwing if either is absent.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class ChoosePassengerPhoneListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView phoneNumber;

  @NonNull
  public final TextView phoneType;

  public ChoosePassengerPhoneListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView phoneNumber, @NonNull TextView phoneType) {
    this.rootView = rootView;
    this.phoneNumber = phoneNumber;
    this.phoneType = phoneType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChoosePassengerPhoneListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so the inflated row, not parent, is what bind receives. It
    // is then added to parent only on request, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.choose_passenger_phone_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChoosePassengerPhoneListItemBinding bind(@NonNull View rootView) {
    int id;
    // phone_number is checked before phone_type, so when both are missing the exception names
    // phone_number.
    missingId: {
      id = R.id.phone_number;
      TextView phoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumber == null) {
        break missingId;
      }

      id = R.id.phone_type;
      TextView phoneType = ViewBindings.findChildViewById(rootView, id);
      if (phoneType == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout fails with ClassCastException for any other root
      // type.
      return new ChoosePassengerPhoneListItemBinding((ConstraintLayout) rootView, phoneNumber,
          phoneType);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
