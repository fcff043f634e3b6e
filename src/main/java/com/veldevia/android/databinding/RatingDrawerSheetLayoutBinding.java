/*
 * Binds the rating_drawer_sheet_layout view tree to typed fields: a ConstraintLayout with a title,
 * a rating control, rating text and two buttons. inflate creates the tree and hands it to bind,
 * which resolves each required child by ID in a fixed order. If a child is absent, bind throws and
 * names the first one missing. The positive button is held as a nested
 * ConfirmAddressDrawerLayoutBinding rather than a plain view.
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
import com.veldevia.android.legacy.controls.RatingView;

public final class RatingDrawerSheetLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView driverRaitingText;

  @NonNull
  public final TextView negativeButton;

  /**
   * A nested binding, not a view: bind finds the positive_button view and wraps it with that
   * class's bind.
   */
  @NonNull
  public final ConfirmAddressDrawerLayoutBinding positiveButton;

  @NonNull
  public final RatingView ratingBar;

  @NonNull
  public final TextView title;

  /**
   * Same object as rootView; bind assigns the cast root to both.
   */
  @NonNull
  public final ConstraintLayout vRoot;

  public RatingDrawerSheetLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView driverRaitingText, @NonNull TextView negativeButton,
      @NonNull ConfirmAddressDrawerLayoutBinding positiveButton, @NonNull RatingView ratingBar,
      @NonNull TextView title, @NonNull ConstraintLayout vRoot) {
    this.rootView = rootView;
    this.driverRaitingText = driverRaitingText;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.ratingBar = ratingBar;
    this.title = title;
    this.vRoot = vRoot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RatingDrawerSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so the parent only supplies layout params; attaching is done
    // below when requested.
    View root = inflater.inflate(R.layout.rating_drawer_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RatingDrawerSheetLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.driver_raitingText;
      TextView driverRaitingText = ViewBindings.findChildViewById(rootView, id);
      if (driverRaitingText == null) {
        break missingId;
      }

      id = R.id.negative_button;
      TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      // Looked up as a plain View; after the null check it is handed to
      // ConfirmAddressDrawerLayoutBinding.bind, and any exception from that call propagates out of
      // this method instead of reaching the missing-ID message below.
      View positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }
      ConfirmAddressDrawerLayoutBinding binding_positiveButton = ConfirmAddressDrawerLayoutBinding.bind(positiveButton);

      id = R.id.rating_bar;
      RatingView ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Cast of the root itself, not a lookup, so it cannot trigger the missing-ID path.
      ConstraintLayout vRoot = (ConstraintLayout) rootView;

      return new RatingDrawerSheetLayoutBinding((ConstraintLayout) rootView, driverRaitingText,
          negativeButton, binding_positiveButton, ratingBar, title, vRoot);
    }
    // id still holds the ID whose lookup returned null, e.g. rating_bar if everything up to
    // positive_button was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
