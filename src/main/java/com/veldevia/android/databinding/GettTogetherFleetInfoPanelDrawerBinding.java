/*
 * Binds the fleet info panel layout to typed view fields. inflate creates the view from
 * R.layout.gett_together_fleet_info_panel_drawer, optionally adds it to a parent and then calls
 * bind. bind looks up each required id in order and builds the instance only when every lookup
 * succeeds. The root ConstraintLayout is stored twice, as rootView and as gettTogetherFleetRide,
 * and a missing id stops binding with a NullPointerException that names it.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class GettTogetherFleetInfoPanelDrawerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button callDriverButton;

  /**
   * A ConstraintLayout Group has no children of its own; it refers to other views by id so their
   * visibility can be set together.
   */
  @NonNull
  public final Group callDriverButtonGroup;

  @NonNull
  public final ImageView callDriverButtonImage;

  @NonNull
  public final TextView callDriverButtonText;

  @NonNull
  public final ImageView divisionImage;

  @NonNull
  public final TextView divisionName;

  /**
   * Not looked up: bind fills it with the root, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout gettTogetherFleetRide;

  @NonNull
  public final TextView providedBy;

  public GettTogetherFleetInfoPanelDrawerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button callDriverButton, @NonNull Group callDriverButtonGroup,
      @NonNull ImageView callDriverButtonImage, @NonNull TextView callDriverButtonText,
      @NonNull ImageView divisionImage, @NonNull TextView divisionName,
      @NonNull ConstraintLayout gettTogetherFleetRide, @NonNull TextView providedBy) {
    this.rootView = rootView;
    this.callDriverButton = callDriverButton;
    this.callDriverButtonGroup = callDriverButtonGroup;
    this.callDriverButtonImage = callDriverButtonImage;
    this.callDriverButtonText = callDriverButtonText;
    this.divisionImage = divisionImage;
    this.divisionName = divisionName;
    this.gettTogetherFleetRide = gettTogetherFleetRide;
    this.providedBy = providedBy;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GettTogetherFleetInfoPanelDrawerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so parent supplies layout params; parent must be
    // non-null when attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.gett_together_fleet_info_panel_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GettTogetherFleetInfoPanelDrawerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.call_driver_button;
      Button callDriverButton = ViewBindings.findChildViewById(rootView, id);
      if (callDriverButton == null) {
        break missingId;
      }

      id = R.id.call_driver_button_group;
      Group callDriverButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (callDriverButtonGroup == null) {
        break missingId;
      }

      id = R.id.call_driver_button_image;
      ImageView callDriverButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (callDriverButtonImage == null) {
        break missingId;
      }

      id = R.id.call_driver_button_text;
      TextView callDriverButtonText = ViewBindings.findChildViewById(rootView, id);
      if (callDriverButtonText == null) {
        break missingId;
      }

      id = R.id.division_image;
      ImageView divisionImage = ViewBindings.findChildViewById(rootView, id);
      if (divisionImage == null) {
        break missingId;
      }

      id = R.id.division_name;
      TextView divisionName = ViewBindings.findChildViewById(rootView, id);
      if (divisionName == null) {
        break missingId;
      }

      // A cast of the root rather than a lookup, so id keeps division_name's value; a root that is
      // not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout gettTogetherFleetRide = (ConstraintLayout) rootView;

      id = R.id.provided_by;
      TextView providedBy = ViewBindings.findChildViewById(rootView, id);
      if (providedBy == null) {
        break missingId;
      }

      return new GettTogetherFleetInfoPanelDrawerBinding((ConstraintLayout) rootView,
          callDriverButton, callDriverButtonGroup, callDriverButtonImage, callDriverButtonText,
          divisionImage, divisionName, gettTogetherFleetRide, providedBy);
    }
    // Reached only through a break. For example, a missing division_name yields "Missing required
    // view with ID: com.veldevia.android:id/division_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
