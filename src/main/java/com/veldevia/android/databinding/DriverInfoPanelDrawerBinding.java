/*
 * Gives typed access to every view of the driver_info_panel_drawer layout, so callers need no
 * repeated ID lookups. inflate builds the tree detached, adds it to the parent if asked, then
 * hands the root to bind. bind finds each required child under the root and wraps the included
 * waiting-time layout in its own binding. It then passes everything to the constructor. The first
 * lookup that returns null ends bind with a NullPointerException naming that ID. The root itself
 * fills rootView, driverInfoPanel and contentLayout, so all three point at one ConstraintLayout.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.RatingView;
import com.google.android.flexbox.FlexboxLayout;

/**
 * Every field is final and set once by the constructor, so a binding never changes which views it
 * points to after creation.
 */
public final class DriverInfoPanelDrawerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button callDriverButton;

  @NonNull
  public final ImageView callDriverButtonImage;

  @NonNull
  public final TextView callDriverButtonText;

  @NonNull
  public final TextView carColor;

  @NonNull
  public final ImageView carColorDivider;

  @NonNull
  public final TextView carModel;

  @NonNull
  public final TextView carPlateNumber;

  @NonNull
  public final ImageView carPlateNumberDivider;

  @NonNull
  public final View dividerDriverLicense;

  @NonNull
  public final FlexboxLayout driverDetailsFlexbox;

  @NonNull
  public final ImageView driverImage;

  /**
   * Not found by ID: bind passes the root view itself here, so this is the same object as
   * rootView.
   */
  @NonNull
  public final ConstraintLayout driverInfoPanel;
  /** The same view as {@link #driverInfoPanel}, under the name other screens use. */
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView driverLicense;

  @NonNull
  public final TextView driverName;

  @NonNull
  public final TextView driverRatings;

  @NonNull
  public final Button iWillBeThereButton;

  @NonNull
  public final TextView iWillBeThereButtonText;

  @NonNull
  public final ImageView imageViewCar;

  @NonNull
  public final Button personalizeButton;

  @NonNull
  public final ImageView personalizeButtonImage;

  @NonNull
  public final TextView personalizeButtonText;

  @NonNull
  public final TextView providedBy;

  @NonNull
  public final RatingView ratingViewDriverInfo;

  @NonNull
  public final TextView textCarIdentifier;

  /**
   * A nested binding built from the child view with ID waiting_time_drawer, not that view; reach
   * its contents through this binding's own fields.
   */
  @NonNull
  public final WaitingTimeDrawerBinding waitingTimeDrawer;

  @NonNull
  public final FrameLayout waitingTimeLayout;

  /**
   * Stores the arguments as given, with no checks of its own; bind is the path that guarantees
   * each one was actually found in the layout.
   */
  public DriverInfoPanelDrawerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button callDriverButton, @NonNull ImageView callDriverButtonImage,
      @NonNull TextView callDriverButtonText, @NonNull TextView carColor,
      @NonNull ImageView carColorDivider, @NonNull TextView carModel,
      @NonNull TextView carPlateNumber, @NonNull ImageView carPlateNumberDivider,
      @NonNull View dividerDriverLicense, @NonNull FlexboxLayout driverDetailsFlexbox,
      @NonNull ImageView driverImage, @NonNull ConstraintLayout driverInfoPanel,
      @NonNull TextView driverLicense, @NonNull TextView driverName, @NonNull TextView driverRatings,
      @NonNull Button iWillBeThereButton, @NonNull TextView iWillBeThereButtonText,
      @NonNull ImageView imageViewCar, @NonNull Button personalizeButton,
      @NonNull ImageView personalizeButtonImage, @NonNull TextView personalizeButtonText,
      @NonNull TextView providedBy, @NonNull RatingView ratingViewDriverInfo,
      @NonNull TextView textCarIdentifier, @NonNull WaitingTimeDrawerBinding waitingTimeDrawer,
      @NonNull FrameLayout waitingTimeLayout) {
    this.rootView = rootView;
    this.callDriverButton = callDriverButton;
    this.callDriverButtonImage = callDriverButtonImage;
    this.callDriverButtonText = callDriverButtonText;
    this.carColor = carColor;
    this.carColorDivider = carColorDivider;
    this.carModel = carModel;
    this.carPlateNumber = carPlateNumber;
    this.carPlateNumberDivider = carPlateNumberDivider;
    this.dividerDriverLicense = dividerDriverLicense;
    this.driverDetailsFlexbox = driverDetailsFlexbox;
    this.driverImage = driverImage;
    this.driverInfoPanel = driverInfoPanel;
    // Only an alias: no separate view exists, so anything done through contentLayout acts on
    // driverInfoPanel and the root.
    this.contentLayout = driverInfoPanel;
    this.driverLicense = driverLicense;
    this.driverName = driverName;
    this.driverRatings = driverRatings;
    this.iWillBeThereButton = iWillBeThereButton;
    this.iWillBeThereButtonText = iWillBeThereButtonText;
    this.imageViewCar = imageViewCar;
    this.personalizeButton = personalizeButton;
    this.personalizeButtonImage = personalizeButtonImage;
    this.personalizeButtonText = personalizeButtonText;
    this.providedBy = providedBy;
    this.ratingViewDriverInfo = ratingViewDriverInfo;
    this.textCarIdentifier = textCarIdentifier;
    this.waitingTimeDrawer = waitingTimeDrawer;
    this.waitingTimeLayout = waitingTimeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the inflater returns the layout's own root rather than the
   * parent, while the parent still supplies layout params. The root is added afterwards only when
   * attachToParent is true, so a null parent needs attachToParent false.
   */
  @NonNull
  public static DriverInfoPanelDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.driver_info_panel_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is where the inflated tree is checked, so a layout lacking any required ID fails here.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout that holds every ID looked up below. When several IDs are
   * absent, the order of the lookups decides which one is reported.
   */
  @NonNull
  public static DriverInfoPanelDrawerBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The labelled block acts as a jump. Any null lookup breaks out to the error path below, with
    // id still holding the ID that failed. Reaching the return means all lookups succeeded.
    missingId: {
      id = R.id.call_driver_button;
      // findChildViewById searches the views below rootView, not rootView itself, which is why the
      // root is taken by a cast further down.
      Button callDriverButton = ViewBindings.findChildViewById(rootView, id);
      if (callDriverButton == null) {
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

      id = R.id.car_color;
      TextView carColor = ViewBindings.findChildViewById(rootView, id);
      if (carColor == null) {
        break missingId;
      }

      id = R.id.car_color_divider;
      ImageView carColorDivider = ViewBindings.findChildViewById(rootView, id);
      if (carColorDivider == null) {
        break missingId;
      }

      id = R.id.car_model;
      TextView carModel = ViewBindings.findChildViewById(rootView, id);
      if (carModel == null) {
        break missingId;
      }

      id = R.id.car_plate_number;
      TextView carPlateNumber = ViewBindings.findChildViewById(rootView, id);
      if (carPlateNumber == null) {
        break missingId;
      }

      id = R.id.car_plate_number_divider;
      ImageView carPlateNumberDivider = ViewBindings.findChildViewById(rootView, id);
      if (carPlateNumberDivider == null) {
        break missingId;
      }

      id = R.id.divider_driver_license;
      View dividerDriverLicense = ViewBindings.findChildViewById(rootView, id);
      if (dividerDriverLicense == null) {
        break missingId;
      }

      id = R.id.driver_details_flexbox;
      FlexboxLayout driverDetailsFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (driverDetailsFlexbox == null) {
        break missingId;
      }

      id = R.id.driver_image;
      ImageView driverImage = ViewBindings.findChildViewById(rootView, id);
      if (driverImage == null) {
        break missingId;
      }

      // There is no lookup for the panel because the root is the panel, so it can never be
      // reported missing. A root that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout driverInfoPanel = (ConstraintLayout) rootView;

      id = R.id.driver_license;
      TextView driverLicense = ViewBindings.findChildViewById(rootView, id);
      if (driverLicense == null) {
        break missingId;
      }

      id = R.id.driver_name;
      TextView driverName = ViewBindings.findChildViewById(rootView, id);
      if (driverName == null) {
        break missingId;
      }

      id = R.id.driver_ratings;
      TextView driverRatings = ViewBindings.findChildViewById(rootView, id);
      if (driverRatings == null) {
        break missingId;
      }

      id = R.id.i_will_be_there_button;
      Button iWillBeThereButton = ViewBindings.findChildViewById(rootView, id);
      if (iWillBeThereButton == null) {
        break missingId;
      }

      id = R.id.i_will_be_there_button_text;
      TextView iWillBeThereButtonText = ViewBindings.findChildViewById(rootView, id);
      if (iWillBeThereButtonText == null) {
        break missingId;
      }

      id = R.id.image_view_car;
      ImageView imageViewCar = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCar == null) {
        break missingId;
      }

      id = R.id.personalize_button;
      Button personalizeButton = ViewBindings.findChildViewById(rootView, id);
      if (personalizeButton == null) {
        break missingId;
      }

      id = R.id.personalize_button_image;
      ImageView personalizeButtonImage = ViewBindings.findChildViewById(rootView, id);
      if (personalizeButtonImage == null) {
        break missingId;
      }

      id = R.id.personalize_button_text;
      TextView personalizeButtonText = ViewBindings.findChildViewById(rootView, id);
      if (personalizeButtonText == null) {
        break missingId;
      }

      id = R.id.provided_by;
      TextView providedBy = ViewBindings.findChildViewById(rootView, id);
      if (providedBy == null) {
        break missingId;
      }

      id = R.id.rating_view_driver_info;
      RatingView ratingViewDriverInfo = ViewBindings.findChildViewById(rootView, id);
      if (ratingViewDriverInfo == null) {
        break missingId;
      }

      id = R.id.text_car_identifier;
      TextView textCarIdentifier = ViewBindings.findChildViewById(rootView, id);
      if (textCarIdentifier == null) {
        break missingId;
      }

      id = R.id.waiting_time_drawer;
      View waitingTimeDrawer = ViewBindings.findChildViewById(rootView, id);
      if (waitingTimeDrawer == null) {
        break missingId;
      }
      // Only the include's root is checked here; what lies inside it is left to
      // WaitingTimeDrawerBinding.bind.
      WaitingTimeDrawerBinding binding_waitingTimeDrawer = WaitingTimeDrawerBinding.bind(waitingTimeDrawer);

      id = R.id.waiting_time_layout;
      FrameLayout waitingTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitingTimeLayout == null) {
        break missingId;
      }

      // Reached only when all 25 lookups returned views; the root is passed twice, once as
      // rootView and once as driverInfoPanel.
      return new DriverInfoPanelDrawerBinding((ConstraintLayout) rootView, callDriverButton,
          callDriverButtonImage, callDriverButtonText, carColor, carColorDivider, carModel,
          carPlateNumber, carPlateNumberDivider, dividerDriverLicense, driverDetailsFlexbox,
          driverImage, driverInfoPanel, driverLicense, driverName, driverRatings, iWillBeThereButton,
          iWillBeThereButtonText, imageViewCar, personalizeButton, personalizeButtonImage,
          personalizeButtonText, providedBy, ratingViewDriverInfo, textCarIdentifier,
          binding_waitingTimeDrawer, waitingTimeLayout);
    }
    // getResourceName gives the package:type/entry form. So a layout without car_model yields a
    // message ending in the car_model entry, not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so inflate and bind declare nothing and a broken layout crashes at bind time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
