/*
 * Builds the car details binding. inflate creates car_info and passes the new root to bind, which
 * fetches the four text views by ID. bind constructs the binding only when all four are present,
 * and otherwise throws with the name of the absent view.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binds car_info.xml: a LinearLayout root with the car model, plate and colour (car_model,
 * car_plate, car_color) and the colour title (car_color_title). getRoot returns the public,
 * non-final rootView field as it stands.
 */
public final class CarInfoBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @NonNull
  public final TextView carModel;

  @NonNull
  public final TextView carPlate;

  @NonNull
  public final TextView carColor;

  @NonNull
  public final TextView carColorTitle;

  public CarInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView carModel, @NonNull TextView carPlate,
      @NonNull TextView carColor, @NonNull TextView carColorTitle) {
    this.rootView = rootView;
    this.carModel = carModel;
    this.carPlate = carPlate;
    this.carColor = carColor;
    this.carColorTitle = carColorTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CarInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is false here so the returned view is the inflated LinearLayout, not the parent.
    // Because the view is added afterwards, parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.car_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarInfoBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order model, plate, colour, colour title. A break leaves id on the view
    // that failed, so if plate and colour are both absent the message names car_plate.
    missingId: {
      id = R.id.car_model;
      TextView carModel = ViewBindings.findChildViewById(rootView, id);
      if (carModel == null) {
        break missingId;
      }

      id = R.id.car_plate;
      TextView carPlate = ViewBindings.findChildViewById(rootView, id);
      if (carPlate == null) {
        break missingId;
      }

      id = R.id.car_color;
      TextView carColor = ViewBindings.findChildViewById(rootView, id);
      if (carColor == null) {
        break missingId;
      }

      id = R.id.car_color_title;
      TextView carColorTitle = ViewBindings.findChildViewById(rootView, id);
      if (carColorTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view passed in is not a LinearLayout.
      return new CarInfoBinding((LinearLayout) rootView, carModel, carPlate, carColor, carColorTitle);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
