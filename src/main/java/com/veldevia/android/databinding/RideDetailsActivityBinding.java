/*
 * Binds the ride details activity layout, rooted in a ConstraintLayout, to typed fields. inflate
 * inflates it and hands the root to bind. bind finds a fragment container and a ComposeView and
 * throws naming the first missing ID. The root is also exposed as rootContent.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class RideDetailsActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * The same object as rootView: bind casts the root and passes it for both parameters.
   */
  @NonNull
  public final ConstraintLayout rootContent;

  @NonNull
  public final ComposeView rideDetailsScreen;

  public RideDetailsActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull ConstraintLayout rootContent,
      @NonNull ComposeView rideDetailsScreen) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.rootContent = rootContent;
    this.rideDetailsScreen = rideDetailsScreen;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent and never attaches, so the root gets no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RideDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ride_details_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideDetailsActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The cast sits between the two lookups: a missing fragment_container is reported first,
      // then a wrong root type raises ClassCastException, and only after that is
      // ride_details_screen checked.
      ConstraintLayout rootContent = (ConstraintLayout) rootView;

      id = R.id.ride_details_screen;
      ComposeView rideDetailsScreen = ViewBindings.findChildViewById(rootView, id);
      if (rideDetailsScreen == null) {
        break missingId;
      }

      return new RideDetailsActivityBinding((ConstraintLayout) rootView, fragmentContainer,
          rootContent, rideDetailsScreen);
    }
    // id still holds the ID that failed; getResourceName converts it into a full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
