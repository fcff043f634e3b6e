/*
 * Binds the ride_flow_map_area_layout view tree to typed fields: a FrameLayout holding three image
 * triggers and a LookingForTaxiView. inflate builds the tree from XML and passes it to bind, which
 * finds each of the four children by ID. bind returns a binding only when all four are present;
 * otherwise it throws with the resource name of the first one missing.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView;

public final class RideFlowMapAreaLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView closeGameTrigger;

  @NonNull
  public final ImageView gameTrigger1;

  @NonNull
  public final ImageView gameTrigger2;

  @NonNull
  public final LookingForTaxiView lookingForTaxiView;

  public RideFlowMapAreaLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView closeGameTrigger, @NonNull ImageView gameTrigger1,
      @NonNull ImageView gameTrigger2, @NonNull LookingForTaxiView lookingForTaxiView) {
    this.rootView = rootView;
    this.closeGameTrigger = closeGameTrigger;
    this.gameTrigger1 = gameTrigger1;
    this.gameTrigger2 = gameTrigger2;
    this.lookingForTaxiView = lookingForTaxiView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideFlowMapAreaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the parent only supplies layout params; addView below attaches it when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.ride_flow_map_area_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideFlowMapAreaLayoutBinding bind(@NonNull View rootView) {
    // Updated before every lookup so that, after a break, it identifies the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.close_game_trigger;
      ImageView closeGameTrigger = ViewBindings.findChildViewById(rootView, id);
      if (closeGameTrigger == null) {
        break missingId;
      }

      // Checked in order: if close_game_trigger is found but game_trigger_1 is not, game_trigger_2
      // and looking_for_taxi_view are never looked up and game_trigger_1 is reported.
      id = R.id.game_trigger_1;
      ImageView gameTrigger1 = ViewBindings.findChildViewById(rootView, id);
      if (gameTrigger1 == null) {
        break missingId;
      }

      id = R.id.game_trigger_2;
      ImageView gameTrigger2 = ViewBindings.findChildViewById(rootView, id);
      if (gameTrigger2 == null) {
        break missingId;
      }

      id = R.id.looking_for_taxi_view;
      LookingForTaxiView lookingForTaxiView = ViewBindings.findChildViewById(rootView, id);
      if (lookingForTaxiView == null) {
        break missingId;
      }

      // The root is cast rather than looked up; a root that is not a FrameLayout throws
      // ClassCastException here instead of the missing-view error.
      return new RideFlowMapAreaLayoutBinding((FrameLayout) rootView, closeGameTrigger, gameTrigger1, gameTrigger2, lookingForTaxiView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
