/*
 * Looks up the six child views of legacy_fleet_info_panel_drawer once and keeps them in public
 * final fields. bind checks the ids in a fixed order and stops at the first missing one, throwing
 * with that id's resource name. Both inflate overloads end in bind, so a binding always has every
 * field set.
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

/**
 * Typed references to the views of legacy_fleet_info_panel_drawer, the legacy ride drawer's fleet
 * row (legacy/activities/orderflow/views/FleetInfoView; fleet_info_panel_drawer is the redesign's
 * row of another shape). bind either fills every field or throws.
 */
public final class LegacyFleetInfoPanelDrawerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Not looked up: the constructor assigns the root itself, so this field and rootView are the
   * same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout fleetInfoContainer;

  @NonNull
  public final TextView fleetTitle;

  @NonNull
  public final ImageView divisionImage;

  @NonNull
  public final TextView divisionName;

  @NonNull
  public final TextView providedBy;

  @NonNull
  public final Button callDriverButton;

  /**
   * A ConstraintLayout Group sets the visibility of all the views it references at once.
   */
  @NonNull
  public final Group callDriverButtonGroup;

  private LegacyFleetInfoPanelDrawerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fleetTitle,
      @NonNull ImageView divisionImage, @NonNull TextView divisionName, @NonNull TextView providedBy,
      @NonNull Button callDriverButton, @NonNull Group callDriverButtonGroup) {
    this.rootView = rootView;
    this.fleetInfoContainer = rootView;
    this.fleetTitle = fleetTitle;
    this.divisionImage = divisionImage;
    this.divisionName = divisionName;
    this.providedBy = providedBy;
    this.callDriverButton = callDriverButton;
    this.callDriverButtonGroup = callDriverButtonGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LegacyFleetInfoPanelDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater ignores the layout_ attributes of the root element, so the
    // root gets default layout params when it is added later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LegacyFleetInfoPanelDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the layout's root, not the parent.
    View root = inflater.inflate(R.layout.legacy_fleet_info_panel_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LegacyFleetInfoPanelDrawerBinding bind(@NonNull View rootView) {
    // Each step stores the id it is about to look up, so after a break it names the missing view,
    // not the last one found.
    int id;
    missingId: {
      id = R.id.fleet_title;
      // findChildViewById searches the descendants of rootView, skips rootView itself, and returns
      // null when no view has the id.
      TextView fleetTitle = ViewBindings.findChildViewById(rootView, id);
      if (fleetTitle == null) break missingId;
      id = R.id.division_image;
      ImageView divisionImage = ViewBindings.findChildViewById(rootView, id);
      if (divisionImage == null) break missingId;
      id = R.id.division_name;
      TextView divisionName = ViewBindings.findChildViewById(rootView, id);
      if (divisionName == null) break missingId;
      id = R.id.provided_by;
      TextView providedBy = ViewBindings.findChildViewById(rootView, id);
      if (providedBy == null) break missingId;
      id = R.id.call_driver_button;
      Button callDriverButton = ViewBindings.findChildViewById(rootView, id);
      if (callDriverButton == null) break missingId;
      id = R.id.call_driver_button_group;
      Group callDriverButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (callDriverButtonGroup == null) break missingId;
      // rootView is cast only after all six lookups succeed, so a root of another type throws
      // ClassCastException here.
      return new LegacyFleetInfoPanelDrawerBinding((ConstraintLayout) rootView, fleetTitle, divisionImage,
          divisionName, providedBy, callDriverButton, callDriverButtonGroup);
    }
    // If call_driver_button is missing, id still holds R.id.call_driver_button, and the message
    // ends with its full name, of the form package:id/call_driver_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
