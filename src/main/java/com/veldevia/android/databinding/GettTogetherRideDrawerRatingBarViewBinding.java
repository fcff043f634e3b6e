/*
 * Gives typed access to the views of the rating bar layout. inflate builds the layout and passes
 * its root to bind. bind finds the rating text and the rating view under that root. The first id
 * it cannot find is named in a NullPointerException, so a layout that drops either id fails at
 * bind time.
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
import com.veldevia.android.legacy.controls.RatingView;

public final class GettTogetherRideDrawerRatingBarViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView under a second name, because bind passes the one root for both fields.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView ratingText;

  @NonNull
  public final RatingView ratingView;

  public GettTogetherRideDrawerRatingBarViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull TextView ratingText, @NonNull RatingView ratingView) {
    this.rootView = rootView;
    this.layout = layout;
    this.ratingText = ratingText;
    this.ratingView = ratingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GettTogetherRideDrawerRatingBarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view; adding happens below only when asked.
    View root = inflater.inflate(R.layout.gett_together_ride_drawer_rating_bar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GettTogetherRideDrawerRatingBarViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before a missing child could be reported.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.rating_text;
      TextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.rating_view;
      RatingView ratingView = ViewBindings.findChildViewById(rootView, id);
      if (ratingView == null) {
        break missingId;
      }

      return new GettTogetherRideDrawerRatingBarViewBinding((LinearLayout) rootView, layout,
          ratingText, ratingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
