package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binds transport_categories_view. All six children are required, or bind throws
 * NullPointerException.
 */
public final class TransportCategoriesViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView deliveryImage;

  @NonNull
  public final TextView deliveryTitle;

  @NonNull
  public final LinearLayout deliveryLayout;

  @NonNull
  public final ImageView rideImage;

  @NonNull
  public final TextView rideTitle;

  @NonNull
  public final LinearLayout rideLayout;

  public TransportCategoriesViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deliveryImage, @NonNull TextView deliveryTitle,
      @NonNull LinearLayout deliveryLayout, @NonNull ImageView rideImage, @NonNull TextView rideTitle,
      @NonNull LinearLayout rideLayout) {
    this.rootView = rootView;
    this.deliveryImage = deliveryImage;
    this.deliveryTitle = deliveryTitle;
    this.deliveryLayout = deliveryLayout;
    this.rideImage = rideImage;
    this.rideTitle = rideTitle;
    this.rideLayout = rideLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransportCategoriesViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so bind gets the new root. addView needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.transport_categories_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransportCategoriesViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id holds the current ID, so a failure reports the first
    // missing view, delivery before ride.
    missingId: {
      id = R.id.delivery_categories_image;
      ImageView deliveryImage = ViewBindings.findChildViewById(rootView, id);
      if (deliveryImage == null) {
        break missingId;
      }

      id = R.id.delivery_categories_title;
      TextView deliveryTitle = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTitle == null) {
        break missingId;
      }

      id = R.id.delivery_layout;
      LinearLayout deliveryLayout = ViewBindings.findChildViewById(rootView, id);
      if (deliveryLayout == null) {
        break missingId;
      }

      id = R.id.ride_categories_image;
      ImageView rideImage = ViewBindings.findChildViewById(rootView, id);
      if (rideImage == null) {
        break missingId;
      }

      id = R.id.ride_categories_title;
      TextView rideTitle = ViewBindings.findChildViewById(rootView, id);
      if (rideTitle == null) {
        break missingId;
      }

      id = R.id.ride_layout;
      LinearLayout rideLayout = ViewBindings.findChildViewById(rootView, id);
      if (rideLayout == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed. A root that is not a LinearLayout
      // then throws ClassCastException.
      return new TransportCategoriesViewBinding((LinearLayout) rootView, deliveryImage,
          deliveryTitle, deliveryLayout, rideImage, rideTitle, rideLayout);
    }
    // Reached only through break. The message carries the resource name, not the numeric ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
