/*
 * Binds the more-info drawer sheet layout to typed fields. inflate inflates it and passes the root
 * to bind. bind requires three children and throws naming the first missing one. The root is also
 * exposed a second time as rootLayout.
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

public final class MoreInfoDrawerSheetLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelAction;

  @NonNull
  public final TextView negativeButton;

  @NonNull
  public final LinearLayout negativeButtonLayout;

  /**
   * The same object as rootView: bind casts the root once and passes it for both parameters.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  public MoreInfoDrawerSheetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelAction, @NonNull TextView negativeButton,
      @NonNull LinearLayout negativeButtonLayout, @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.cancelAction = cancelAction;
    this.negativeButton = negativeButton;
    this.negativeButtonLayout = negativeButtonLayout;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreInfoDrawerSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.more_info_drawer_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreInfoDrawerSheetLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    missingId: {
      // Checked first, so if every child were absent the message would name cancel_action.
      id = R.id.cancel_action;
      TextView cancelAction = ViewBindings.findChildViewById(rootView, id);
      if (cancelAction == null) {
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

      // The cast follows the three lookups, so a missing child is reported before a root of the
      // wrong type raises ClassCastException.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new MoreInfoDrawerSheetLayoutBinding((ConstraintLayout) rootView, cancelAction,
          negativeButton, negativeButtonLayout, rootLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
