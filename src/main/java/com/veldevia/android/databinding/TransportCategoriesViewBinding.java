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
  /** The same view as {@link #deliveryImage}, under the name other screens use. */
  public final ImageView deliveryIcon;

  @NonNull
  public final TextView deliveryTitle;
  /** The same view as {@link #deliveryTitle}, under the name other screens use. */
  public final TextView deliveryText;

  @NonNull
  public final LinearLayout deliveryLayout;
  /** The same view as {@link #deliveryLayout}, under the name other screens use. */
  public final LinearLayout deliveryContainer;
  /** The same view as {@link #deliveryLayout}, under the name other screens use. */
  public final LinearLayout deliveryButton;
  /** The same view as {@link #deliveryLayout}, under the name other screens use. */
  public final LinearLayout deliveryBackground;

  @NonNull
  public final ImageView rideImage;
  /** The same view as {@link #rideImage}, under the name other screens use. */
  public final ImageView rideIcon;

  @NonNull
  public final TextView rideTitle;
  /** The same view as {@link #rideTitle}, under the name other screens use. */
  public final TextView rideText;

  @NonNull
  public final LinearLayout rideLayout;
  /** The same view as {@link #rideLayout}, under the name other screens use. */
  public final LinearLayout rideContainer;
  /** The same view as {@link #rideLayout}, under the name other screens use. */
  public final LinearLayout rideButton;
  /** The same view as {@link #rideLayout}, under the name other screens use. */
  public final LinearLayout rideBackground;

  public TransportCategoriesViewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView deliveryImage, @NonNull TextView deliveryTitle,
      @NonNull LinearLayout deliveryLayout, @NonNull ImageView rideImage, @NonNull TextView rideTitle,
      @NonNull LinearLayout rideLayout) {
    this.rootView = rootView;
    this.deliveryImage = deliveryImage;
    this.deliveryIcon = deliveryImage;
    this.deliveryTitle = deliveryTitle;
    this.deliveryText = deliveryTitle;
    this.deliveryLayout = deliveryLayout;
    this.deliveryContainer = deliveryLayout;
    this.deliveryButton = deliveryLayout;
    this.deliveryBackground = deliveryLayout;
    this.rideImage = rideImage;
    this.rideIcon = rideImage;
    this.rideTitle = rideTitle;
    this.rideText = rideTitle;
    this.rideLayout = rideLayout;
    this.rideContainer = rideLayout;
    this.rideButton = rideLayout;
    this.rideBackground = rideLayout;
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
