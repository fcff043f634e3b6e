/*
 * Binds the pickup instructions layout to typed fields. inflate builds it from
 * R.layout.gett_together_fleet_pickup_instructions_view_layout, optionally attaches it to a parent
 * and then calls bind. bind looks up five required child ids in order and takes the root itself as
 * rootLayout, so rootView and rootLayout are one ConstraintLayout. The first missing id ends
 * binding with a NullPointerException that names it.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class GettTogetherFleetPickupInstructionsViewLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  /**
   * Typed only as View, so any view class found under the background id is accepted.
   */
  @NonNull
  public final View background;

  @NonNull
  public final ImageView mgIcon;

  @NonNull
  public final TextView mgInstructionsText;

  @NonNull
  public final TextView mgInstructionsTitle;

  /**
   * Same object as rootView when built by bind.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  public GettTogetherFleetPickupInstructionsViewLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView arrowIcon, @NonNull View background, @NonNull ImageView mgIcon,
      @NonNull TextView mgInstructionsText, @NonNull TextView mgInstructionsTitle,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.background = background;
    this.mgIcon = mgIcon;
    this.mgInstructionsText = mgInstructionsText;
    this.mgInstructionsTitle = mgInstructionsTitle;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GettTogetherFleetPickupInstructionsViewLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params; it must be non-null if attachToParent is true,
    // because addView is then called on it.
    View root = inflater.inflate(R.layout.gett_together_fleet_pickup_instructions_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GettTogetherFleetPickupInstructionsViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.arrow_icon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.mg_icon;
      ImageView mgIcon = ViewBindings.findChildViewById(rootView, id);
      if (mgIcon == null) {
        break missingId;
      }

      id = R.id.mg_instructions_text;
      TextView mgInstructionsText = ViewBindings.findChildViewById(rootView, id);
      if (mgInstructionsText == null) {
        break missingId;
      }

      id = R.id.mg_instructions_title;
      TextView mgInstructionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (mgInstructionsTitle == null) {
        break missingId;
      }

      // No lookup happens here, so the error message can never name this field; the cast needs the
      // layout root to be a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new GettTogetherFleetPickupInstructionsViewLayoutBinding((ConstraintLayout) rootView,
          arrowIcon, background, mgIcon, mgInstructionsText, mgInstructionsTitle, rootLayout);
    }
    // Reached only through a break, with id holding the first lookup that failed; for example
    // mg_icon, when arrow_icon and background were both found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
