/*
 * Binds a layout whose root is a ContactDetailsDialogView and has no children to look up, so bind
 * only checks the root's type and stores it as both rootView and rootAlias. inflate creates the
 * view and passes it to bind.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.ContactDetailsDialogView;

public final class ContactDetailsDrawerSheetBinding implements ViewBinding {
  @NonNull
  public final ContactDetailsDialogView rootView;

  @NonNull
  public final ContactDetailsDialogView rootAlias;

  public ContactDetailsDrawerSheetBinding(@NonNull ContactDetailsDialogView rootView,
      @NonNull ContactDetailsDialogView rootAlias) {
    this.rootView = rootView;
    this.rootAlias = rootAlias;
  }

  @Override
  @NonNull
  public ContactDetailsDialogView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContactDetailsDrawerSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout's own root; when attachToParent is true,
    // parent must be non-null for addView to succeed.
    View root = inflater.inflate(R.layout.contact_details_drawer_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContactDetailsDrawerSheetBinding bind(@NonNull View rootView) {
    // A null argument throws a NullPointerException carrying the message rootView before the cast
    // is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any other root class fails here with ClassCastException; the alias is the same object as
    // rootView.
    ContactDetailsDialogView rootAlias = (ContactDetailsDialogView) rootView;

    return new ContactDetailsDrawerSheetBinding((ContactDetailsDialogView) rootView, rootAlias);
  }
}
