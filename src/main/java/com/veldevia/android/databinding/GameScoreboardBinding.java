/*
 * Binds the scoreboard layout. bind looks up four required TextViews under a ConstraintLayout
 * root, stopping at the first one not found, and the constructor stores them. The two
 * highest-score views are each exposed under a second field name as well, so six text fields point
 * at four views; the holder keeps no other state.
 */
package com.veldevia.android.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class GameScoreboardBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView highestTitle;
  /** The same view as {@link #highestTitle}, under the name other screens use. */
  public final TextView bestScoreTitle;

  @NonNull
  public final TextView highestValue;
  /** The same view as {@link #highestValue}, under the name other screens use. */
  public final TextView bestScoreValue;

  @NonNull
  public final TextView scoreTitle;

  @NonNull
  public final TextView scoreValue;

  public GameScoreboardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView highestTitle,
      @NonNull TextView highestValue, @NonNull TextView scoreTitle, @NonNull TextView scoreValue) {
    this.rootView = rootView;
    this.highestTitle = highestTitle;
    // The aliases are filled from the same constructor arguments, not from separate lookups, so
    // highestTitle == bestScoreTitle and highestValue == bestScoreValue hold for every instance.
    this.bestScoreTitle = highestTitle;
    this.highestValue = highestValue;
    this.bestScoreValue = highestValue;
    this.scoreTitle = scoreTitle;
    this.scoreValue = scoreValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GameScoreboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.highest_title;
      TextView highestTitle = ViewBindings.findChildViewById(rootView, id);
      if (highestTitle == null) {
        break missingId;
      }

      id = R.id.highest_value;
      TextView highestValue = ViewBindings.findChildViewById(rootView, id);
      if (highestValue == null) {
        break missingId;
      }

      id = R.id.score_title;
      TextView scoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (scoreTitle == null) {
        break missingId;
      }

      id = R.id.score_value;
      TextView scoreValue = ViewBindings.findChildViewById(rootView, id);
      if (scoreValue == null) {
        break missingId;
      }

      // Four lookups have succeeded at this point; the aliases need no IDs of their own because
      // the constructor derives them.
      return new GameScoreboardBinding((ConstraintLayout) rootView, highestTitle, highestValue,
          scoreTitle, scoreValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout with no score_value child ends in this throw with id equal to
    // R.id.score_value.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
