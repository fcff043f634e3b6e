/*
 * Gives typed access to the ride-info row: a chevron image, an info image and a text, all under a
 * RelativeLayout root. bind looks them up in that order and stops at the first one missing,
 * throwing a NullPointerException that names its id. inflate builds the layout and delegates to
 * bind.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class GettTogetherRideDrawerRideInfoViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final ImageView rideInfoImage;

  /**
   * Alias of rootView, because bind hands the same root object for both fields.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView rideInfoText;

  public GettTogetherRideDrawerRideInfoViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView chevron, @NonNull ImageView rideInfoImage,
      @NonNull RelativeLayout layout, @NonNull TextView rideInfoText) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.rideInfoImage = rideInfoImage;
    this.layout = layout;
    this.rideInfoText = rideInfoText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GettTogetherRideDrawerRideInfoViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gett_together_ride_drawer_ride_info_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GettTogetherRideDrawerRideInfoViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches only inside the root's children, so the root's own id never
      // matches. A root that is not a ViewGroup finds nothing, and the chevron lookup fails first.
      id = R.id.chevron_iv;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.ride_info_image;
      ImageView rideInfoImage = ViewBindings.findChildViewById(rootView, id);
      if (rideInfoImage == null) {
        break missingId;
      }

      // The cast comes after two lookups, so a wrong root type throws ClassCastException only when
      // both images were found.
      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.ride_info_text;
      TextView rideInfoText = ViewBindings.findChildViewById(rootView, id);
      if (rideInfoText == null) {
        break missingId;
      }

      return new GettTogetherRideDrawerRideInfoViewBinding((RelativeLayout) rootView, chevron,
          rideInfoImage, layout, rideInfoText);
    }
    // getResourceName turns the id int back into a package:type/entry string, for example one
    // ending in id/ride_info_text when that text view is the one missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
