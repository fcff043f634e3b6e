/*
 * Binds the game top view, which nests three smaller layouts. inflate builds the layout detached,
 * optionally adds it to the parent, then hands the root to bind. bind looks up each child in
 * order, and for the driver details, ride status and scoreboard children it passes the found view
 * to that layout's own bind, so a view missing deep inside a nested layout fails there rather than
 * here. Each nested binding object is stored under two field names.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.LoadingButton;

public final class GameTopViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GameDriverDetailsLayoutBinding driverDetails;
  /** The same view as {@link #driverDetails}, under the name other screens use. */
  public final GameDriverDetailsLayoutBinding gameDriverDetails;

  @NonNull
  public final TextView gameOver;

  @NonNull
  public final GameRideStatusLayoutBinding rideStatus;
  /** The same view as {@link #rideStatus}, under the name other screens use. */
  public final GameRideStatusLayoutBinding gameRideStatus;

  @NonNull
  public final LoadingButton playAgainButton;

  @NonNull
  public final GameScoreboardBinding scoreboard;
  /** The same view as {@link #scoreboard}, under the name other screens use. */
  public final GameScoreboardBinding gameScore;

  @NonNull
  public final View separator;

  public GameTopViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull GameDriverDetailsLayoutBinding driverDetails, @NonNull TextView gameOver,
      @NonNull GameRideStatusLayoutBinding rideStatus, @NonNull LoadingButton playAgainButton,
      @NonNull GameScoreboardBinding scoreboard, @NonNull View separator) {
    this.rootView = rootView;
    this.driverDetails = driverDetails;
    this.gameDriverDetails = driverDetails;
    this.gameOver = gameOver;
    this.rideStatus = rideStatus;
    this.gameRideStatus = rideStatus;
    this.playAgainButton = playAgainButton;
    this.scoreboard = scoreboard;
    this.gameScore = scoreboard;
    this.separator = separator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameTopViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new layout root itself rather than the parent,
    // which is what bind needs; attaching is then done by hand below.
    View root = inflater.inflate(R.layout.game_top_view, parent, false);
    if (attachToParent) {
      // addView runs on parent only when attachToParent is true, so callers that pass true must
      // also pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GameTopViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.game_driver_details;
      View gameDriverDetails = ViewBindings.findChildViewById(rootView, id);
      if (gameDriverDetails == null) {
        break missingId;
      }
      // The nested bind runs before the next lookup, so its own missing-view exception, naming an
      // ID from the nested layout, can surface before any later top-level ID is checked.
      GameDriverDetailsLayoutBinding binding_driverDetails = GameDriverDetailsLayoutBinding.bind(gameDriverDetails);

      id = R.id.game_over;
      TextView gameOver = ViewBindings.findChildViewById(rootView, id);
      if (gameOver == null) {
        break missingId;
      }

      id = R.id.game_ride_status;
      View gameRideStatus = ViewBindings.findChildViewById(rootView, id);
      if (gameRideStatus == null) {
        break missingId;
      }
      GameRideStatusLayoutBinding binding_rideStatus = GameRideStatusLayoutBinding.bind(gameRideStatus);

      id = R.id.play_again_button;
      // The assignment casts the found view to LoadingButton, so a view of another class under
      // this ID fails with a ClassCastException rather than reaching the missing-ID exception.
      LoadingButton playAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (playAgainButton == null) {
        break missingId;
      }

      id = R.id.scoreboard;
      View scoreboard = ViewBindings.findChildViewById(rootView, id);
      if (scoreboard == null) {
        break missingId;
      }
      GameScoreboardBinding binding_scoreboard = GameScoreboardBinding.bind(scoreboard);

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The nested binding objects, not their root views, go to the constructor; callers reach
      // inner views through them, for example scoreboard.scoreValue.
      return new GameTopViewBinding((ConstraintLayout) rootView, binding_driverDetails, gameOver,
          binding_rideStatus, playAgainButton, binding_scoreboard, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
