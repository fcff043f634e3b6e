/*
 * Binds the ride-status layout. bind finds five required children of a ConstraintLayout root in a
 * fixed order, stopping at the first absent one, and the constructor stores them in public final
 * fields. The loading progress bar is stored twice so that either field name reaches the same
 * view; nothing else is shared or changed after construction.
 */
package com.veldevia.android.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class GameRideStatusLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView gettingTaxi;

  @NonNull
  public final Group gettingTaxiView;

  @NonNull
  public final ProgressBar loading;
  /** The same view as {@link #loading}, under the name other screens use. */
  public final ProgressBar progressBar;

  @NonNull
  public final TextView rideStatus;

  @NonNull
  public final CardView rideStatusView;

  public GameRideStatusLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView gettingTaxi, @NonNull Group gettingTaxiView, @NonNull ProgressBar loading,
      @NonNull TextView rideStatus, @NonNull CardView rideStatusView) {
    this.rootView = rootView;
    this.gettingTaxi = gettingTaxi;
    this.gettingTaxiView = gettingTaxiView;
    this.loading = loading;
    // Both fields point at one ProgressBar object, so a visibility or progress change made through
    // either is seen through the other.
    this.progressBar = loading;
    this.rideStatus = rideStatus;
    this.rideStatusView = rideStatusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameRideStatusLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.getting_taxi;
      TextView gettingTaxi = ViewBindings.findChildViewById(rootView, id);
      if (gettingTaxi == null) {
        break missingId;
      }

      id = R.id.getting_taxi_view;
      // Group is a ConstraintLayout helper that controls the visibility of the views it
      // references, so toggling this one field can show or hide several children at once.
      Group gettingTaxiView = ViewBindings.findChildViewById(rootView, id);
      if (gettingTaxiView == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.ride_status;
      TextView rideStatus = ViewBindings.findChildViewById(rootView, id);
      if (rideStatus == null) {
        break missingId;
      }

      id = R.id.ride_status_view;
      CardView rideStatusView = ViewBindings.findChildViewById(rootView, id);
      if (rideStatusView == null) {
        break missingId;
      }

      return new GameRideStatusLayoutBinding((ConstraintLayout) rootView, gettingTaxi,
          gettingTaxiView, loading, rideStatus, rideStatusView);
    }
    // Reached only by a break: id still holds the last ID tried, which becomes a readable resource
    // name in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
