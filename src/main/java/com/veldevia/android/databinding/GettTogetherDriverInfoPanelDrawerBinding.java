/*
 * Holds direct references to the driver info panel's views, so callers reach them without repeated
 * id lookups. inflate builds the panel from R.layout.gett_together_driver_info_panel_drawer,
 * optionally adds it to a parent, then hands the root to bind; bind can also be called on its own
 * with a root that is already inflated. bind looks up each required id in a fixed order, wraps the
 * waiting_time_drawer view in its own WaitingTimeDrawerBinding and passes everything to the
 * constructor, so an instance returned by bind has every required view. A missing id ends binding
 * with a NullPointerException that names that id.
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
 * Every field is final and set once in the constructor, so each field keeps pointing at the same
 * view object for the life of the binding.
 */
public final class GettTogetherDriverInfoPanelDrawerBinding implements ViewBinding {
  /**
   * Outermost view of the layout, returned by getRoot; when built by bind it is the same object as
   * containerDriverInfo and container.
   */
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

  /**
   * Looked up under the divider_driver_license id and typed only as View, so a caller that needs a
   * specific subclass has to cast it.
   */
  @NonNull
  public final View driverLicenseDivider;

  /**
   * Found under the driver_details_flexbox id; bind does not look up any id named after this
   * field.
   */
  @NonNull
  public final FlexboxLayout driverFlexContainer;
  /** The same view as {@link #driverFlexContainer}, under the name other screens use. */
  public final FlexboxLayout driverDetailsFlexbox;

  @NonNull
  public final ImageView driverImage;

  /**
   * Not looked up by id: bind fills it with the root itself, so it is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout containerDriverInfo;
  /** The same view as {@link #containerDriverInfo}, under the name other screens use. */
  public final ConstraintLayout container;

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

  /**
   * bind assigns the view found under rating_view_driver_info to this custom type, so that id must
   * belong to a RatingView.
   */
  @NonNull
  public final RatingView ratingViewDriverInfo;

  @NonNull
  public final TextView textCarIdentifier;

  /**
   * Nested binding built from the view found under waiting_time_drawer, so that view's children
   * are reached through this field rather than as fields of this class.
   */
  @NonNull
  public final WaitingTimeDrawerBinding waitingTimeDrawer;

  @NonNull
  public final FrameLayout waitingTimeLayout;

  /**
   * Stores each argument as given, with no checks of its own; the non-null guarantee comes from
   * bind, which only calls this after every lookup has succeeded.
   */
  public GettTogetherDriverInfoPanelDrawerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button callDriverButton, @NonNull ImageView callDriverButtonImage,
      @NonNull TextView callDriverButtonText, @NonNull TextView carColor,
      @NonNull ImageView carColorDivider, @NonNull TextView carModel,
      @NonNull TextView carPlateNumber, @NonNull ImageView carPlateNumberDivider,
      @NonNull View driverLicenseDivider, @NonNull FlexboxLayout driverFlexContainer,
      @NonNull ImageView driverImage, @NonNull ConstraintLayout containerDriverInfo,
      @NonNull TextView driverLicense, @NonNull TextView driverName,
      @NonNull TextView driverRatings, @NonNull Button iWillBeThereButton,
      @NonNull TextView iWillBeThereButtonText, @NonNull ImageView imageViewCar,
      @NonNull Button personalizeButton, @NonNull ImageView personalizeButtonImage,
      @NonNull TextView personalizeButtonText, @NonNull TextView providedBy,
      @NonNull RatingView ratingViewDriverInfo, @NonNull TextView textCarIdentifier,
      @NonNull WaitingTimeDrawerBinding waitingTimeDrawer, @NonNull FrameLayout waitingTimeLayout) {
    this.rootView = rootView;
    this.callDriverButton = callDriverButton;
    this.callDriverButtonImage = callDriverButtonImage;
    this.callDriverButtonText = callDriverButtonText;
    this.carColor = carColor;
    this.carColorDivider = carColorDivider;
    this.carModel = carModel;
    this.carPlateNumber = carPlateNumber;
    this.carPlateNumberDivider = carPlateNumberDivider;
    this.driverLicenseDivider = driverLicenseDivider;
    this.driverFlexContainer = driverFlexContainer;
    // Both names refer to one FlexboxLayout, so a change made through either name shows through
    // the other.
    this.driverDetailsFlexbox = driverFlexContainer;
    this.driverImage = driverImage;
    this.containerDriverInfo = containerDriverInfo;
    // Same aliasing as above: container, containerDriverInfo and, through bind, rootView all hold
    // one ConstraintLayout.
    this.container = containerDriverInfo;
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

  /**
   * Returns the outermost view, the one to pass to setContentView or to add to a parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflating with parent but attachToRoot false lets parent supply layout params while addView
   * below does the attaching. When attachToParent is true, parent must be non-null, or addView
   * throws NullPointerException. The view is added before bind runs, so if bind then fails, the
   * view is already in parent.
   */
  @NonNull
  public static GettTogetherDriverInfoPanelDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gett_together_driver_info_panel_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step stores its id in id before searching, and a null result breaks out of the missingId
   * block, skipping the constructor and reaching the throw. Lookups run in the order written, so
   * if both car_color and driver_name are missing, the message names car_color.
   */
  @NonNull
  public static GettTogetherDriverInfoPanelDrawerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.call_driver_button;
      // findChildViewById is generic, so its result is cast to the local's type on assignment; a
      // view with this id but another class fails with ClassCastException instead of taking the
      // null path.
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
      View driverLicenseDivider = ViewBindings.findChildViewById(rootView, id);
      if (driverLicenseDivider == null) {
        break missingId;
      }

      id = R.id.driver_details_flexbox;
      FlexboxLayout driverFlexContainer = ViewBindings.findChildViewById(rootView, id);
      if (driverFlexContainer == null) {
        break missingId;
      }

      id = R.id.driver_image;
      ImageView driverImage = ViewBindings.findChildViewById(rootView, id);
      if (driverImage == null) {
        break missingId;
      }

      // The root itself stands in for the driver info container, so no lookup is done and id keeps
      // driver_image's value; the cast requires the layout root to be a ConstraintLayout.
      ConstraintLayout containerDriverInfo = (ConstraintLayout) rootView;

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
      // The found view is wrapped in its own binding before waiting_time_layout is checked, so
      // this nested bind runs even when that later lookup fails.
      WaitingTimeDrawerBinding binding_waitingTimeDrawer = WaitingTimeDrawerBinding.bind(waitingTimeDrawer);

      id = R.id.waiting_time_layout;
      FrameLayout waitingTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (waitingTimeLayout == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, giving the same object as
      // containerDriverInfo.
      return new GettTogetherDriverInfoPanelDrawerBinding((ConstraintLayout) rootView,
          callDriverButton, callDriverButtonImage, callDriverButtonText, carColor, carColorDivider,
          carModel, carPlateNumber, carPlateNumberDivider, driverLicenseDivider,
          driverFlexContainer, driverImage, containerDriverInfo, driverLicense, driverName,
          driverRatings, iWillBeThereButton, iWillBeThereButtonText, imageViewCar,
          personalizeButton, personalizeButtonImage, personalizeButtonText, providedBy,
          ratingViewDriverInfo, textCarIdentifier, binding_waitingTimeDrawer, waitingTimeLayout);
    }
    // getResourceName gives the full "package:type/entry" form, e.g.
    // "com.veldevia.android:id/driver_name" when driver_name is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of inflate and bind are not forced to catch
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
