/*
 * Binds choose_passenger_phone_drawer_sheet_layout, a ConstraintLayout sheet holding body text, a
 * negative button with its layout, and a phone list container. inflate creates the tree and defers
 * to bind, which checks four children by ID before building the binding. The root itself is stored
 * twice, as rootView and as sheetLayout.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class ChoosePassengerPhoneDrawerSheetLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView body;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final LinearLayout negativeButtonLayout;

  @NonNull
  public final LinearLayout phoneList;

  @NonNull
  public final ConstraintLayout sheetLayout;

  public ChoosePassengerPhoneDrawerSheetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView body, @NonNull TextView negativeButton,
      @NonNull LinearLayout negativeButtonLayout, @NonNull LinearLayout phoneList,
      @NonNull ConstraintLayout sheetLayout) {
    this.rootView = rootView;
    this.body = body;
    this.negativeButton = negativeButton;
    this.negativeButtonLayout = negativeButtonLayout;
    this.phoneList = phoneList;
    this.sheetLayout = sheetLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChoosePassengerPhoneDrawerSheetLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout parameters but returns the new
    // root. When attachToParent is true the view is then added by hand, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.choose_passenger_phone_drawer_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChoosePassengerPhoneDrawerSheetLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks out of this block with id still set to that view's ID. For
    // example, a layout lacking negative_button_layout fails there without phone_list being
    // checked.
    missingId: {
      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.negative_button;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.negative_button_layout;
      LinearLayout negativeButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (negativeButtonLayout == null) {
        break missingId;
      }

      id = R.id.phone_list;
      LinearLayout phoneList = ViewBindings.findChildViewById(rootView, id);
      if (phoneList == null) {
        break missingId;
      }

      // sheetLayout needs no lookup: it is the root, so it and rootView are the same object.
      ConstraintLayout sheetLayout = (ConstraintLayout) rootView;

      return new ChoosePassengerPhoneDrawerSheetLayoutBinding((ConstraintLayout) rootView, body,
          negativeButton, negativeButtonLayout, phoneList, sheetLayout);
    }
    // Reached only through a break, so id is always the ID of a missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
