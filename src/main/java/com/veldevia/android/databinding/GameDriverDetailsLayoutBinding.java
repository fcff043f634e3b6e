/*
 * Binds the driver-details layout. bind looks up six required child views under a ConstraintLayout
 * root by resource ID and packs them, with the root, into a holder whose public final fields
 * callers read directly. Lookup runs in a fixed order and stops at the first absent view, so the
 * error always names the earliest missing ID in that order. Once built, the object holds no
 * further state, and getRoot hands back the same root view it was given.
 */
package com.veldevia.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class GameDriverDetailsLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button callDriverButton;

  @NonNull
  public final ImageView callDriverButtonImage;

  @NonNull
  public final TextView carInfoSeparator;

  @NonNull
  public final TextView carNumber;

  @NonNull
  public final TextView carType;

  @NonNull
  public final TextView driverName;

  public GameDriverDetailsLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button callDriverButton, @NonNull ImageView callDriverButtonImage,
      @NonNull TextView carInfoSeparator, @NonNull TextView carNumber, @NonNull TextView carType,
      @NonNull TextView driverName) {
    this.rootView = rootView;
    this.callDriverButton = callDriverButton;
    this.callDriverButtonImage = callDriverButtonImage;
    this.carInfoSeparator = carInfoSeparator;
    this.carNumber = carNumber;
    this.carType = carType;
    this.driverName = driverName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameDriverDetailsLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single exit for any failed lookup: each null result breaks out with
    // id still holding the ID just tried, and only a full set of non-null views reaches the return
    // inside.
    missingId: {
      id = R.id.call_driver_button;
      Button callDriverButton = ViewBindings.findChildViewById(rootView, id);
      if (callDriverButton == null) {
        break missingId;
      }

      id = R.id.call_driver_button_image;
      ImageView callDriverButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (callDriverButtonImage == null) {
        break missingId;
      }

      id = R.id.car_info_separator;
      TextView carInfoSeparator = ViewBindings.findChildViewById(rootView, id);
      if (carInfoSeparator == null) {
        break missingId;
      }

      id = R.id.car_number;
      TextView carNumber = ViewBindings.findChildViewById(rootView, id);
      if (carNumber == null) {
        break missingId;
      }

      id = R.id.car_type;
      TextView carType = ViewBindings.findChildViewById(rootView, id);
      if (carType == null) {
        break missingId;
      }

      id = R.id.driver_name;
      TextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) {
        break missingId;
      }

      // The cast assumes the root passed to bind is a ConstraintLayout; any other view type fails
      // here with a ClassCastException, after all lookups have succeeded.
      return new GameDriverDetailsLayoutBinding((ConstraintLayout) rootView, callDriverButton,
          callDriverButtonImage, carInfoSeparator, carNumber, carType, driverName);
    }
    // getResourceName turns the integer left in id into its package-qualified name, so a missing
    // driver name view yields a message ending in :id/driver_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
