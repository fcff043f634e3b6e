package com.veldevia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.RatingView;

/**
 * Holds the driver panel root and its named views. rootView and rootContainer refer to the same
 * LinearLayout.
 */
public final class DriverInfoPanelBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View dividerDriverLicense;

  @NonNull
  public final View dividerFreeWifi;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final TextView driverLicense;

  @NonNull
  public final RatingView driverRatingView;

  @NonNull
  public final TextView driverRatings;

  @NonNull
  public final ImageView imgDriver;

  @NonNull
  public final TextView lblFreeWifi;

  @NonNull
  public final TextView lblLicense;

  @NonNull
  public final TextView lblName;

  @NonNull
  public final LinearLayout ratingContainer;

  public DriverInfoPanelBinding(@NonNull LinearLayout rootView,
      @NonNull View dividerDriverLicense, @NonNull View dividerFreeWifi,
      @NonNull LinearLayout rootContainer, @NonNull TextView driverLicense,
      @NonNull RatingView driverRatingView, @NonNull TextView driverRatings,
      @NonNull ImageView imgDriver, @NonNull TextView lblFreeWifi, @NonNull TextView lblLicense,
      @NonNull TextView lblName, @NonNull LinearLayout ratingContainer) {
    this.rootView = rootView;
    this.dividerDriverLicense = dividerDriverLicense;
    this.dividerFreeWifi = dividerFreeWifi;
    this.rootContainer = rootContainer;
    this.driverLicense = driverLicense;
    this.driverRatingView = driverRatingView;
    this.driverRatings = driverRatings;
    this.imgDriver = imgDriver;
    this.lblFreeWifi = lblFreeWifi;
    this.lblLicense = lblLicense;
    this.lblName = lblName;
    this.ratingContainer = ratingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up every required child of rootView and fails fast if any is absent, so a binding
   * returned from here holds no null view.
   */
  @NonNull
  public static DriverInfoPanelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // id is reassigned before each lookup. On break it names exactly the view that was not found.
    // Lookups run in field order, so only the first gap is reported.
    missingId: {
      id = R.id.divider_driver_license;
      // findChildViewById is generic, so a view found under this id but of another class throws
      // ClassCastException at the assignment instead of yielding null.
      View dividerDriverLicense = ViewBindings.findChildViewById(rootView, id);
      if (dividerDriverLicense == null) {
        break missingId;
      }

      id = R.id.divider_free_wifi;
      View dividerFreeWifi = ViewBindings.findChildViewById(rootView, id);
      if (dividerFreeWifi == null) {
        break missingId;
      }

      // This is the root itself, not a child lookup. This cast, like the one in the constructor
      // call, throws ClassCastException if the layout root is not a LinearLayout.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.driver_license;
      TextView driverLicense = ViewBindings.findChildViewById(rootView, id);
      if (driverLicense == null) {
        break missingId;
      }

      id = R.id.driver_rating_img;
      RatingView driverRatingView = ViewBindings.findChildViewById(rootView, id);
      if (driverRatingView == null) {
        break missingId;
      }

      id = R.id.driver_ratings;
      TextView driverRatings = ViewBindings.findChildViewById(rootView, id);
      if (driverRatings == null) {
        break missingId;
      }

      id = R.id.img_driver;
      ImageView imgDriver = ViewBindings.findChildViewById(rootView, id);
      if (imgDriver == null) {
        break missingId;
      }

      id = R.id.lbl_free_wifi;
      TextView lblFreeWifi = ViewBindings.findChildViewById(rootView, id);
      if (lblFreeWifi == null) {
        break missingId;
      }

      id = R.id.lbl_license;
      TextView lblLicense = ViewBindings.findChildViewById(rootView, id);
      if (lblLicense == null) {
        break missingId;
      }

      id = R.id.lbl_name;
      TextView lblName = ViewBindings.findChildViewById(rootView, id);
      if (lblName == null) {
        break missingId;
      }

      id = R.id.rating_container;
      LinearLayout ratingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainer == null) {
        break missingId;
      }

      return new DriverInfoPanelBinding((LinearLayout) rootView, dividerDriverLicense,
          dividerFreeWifi, rootContainer, driverLicense, driverRatingView, driverRatings, imgDriver,
          lblFreeWifi, lblLicense, lblName, ratingContainer);
    }
    // getResourceName turns the numeric id into a readable name for the message, e.g. one ending
    // in id/lbl_name. It throws Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
