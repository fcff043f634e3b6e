/*
 * Binds the looking-for-taxi drawer layout, whose root is a LinearLayout, to typed fields. inflate
 * inflates the layout and passes its root to bind. bind requires a progress bar and two text views
 * and throws naming the first missing ID. Each text view is also published under a second field
 * name, so both names refer to one view object.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class LookingForTaxiDrawerViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * The same object as root: bind casts the root once and passes that one reference for both
   * parameters.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView radarEtaText;
  /** The same view as {@link #radarEtaText}, under the name other screens use. */
  public final TextView etaText;

  @NonNull
  public final TextView radarInfoText;
  /** The same view as {@link #radarInfoText}, under the name other screens use. */
  public final TextView subtitleText;

  public LookingForTaxiDrawerViewBinding(@NonNull LinearLayout root,
      @NonNull LinearLayout container, @NonNull ProgressBar progressBar,
      @NonNull TextView radarEtaText, @NonNull TextView radarInfoText) {
    this.root = root;
    this.container = container;
    this.progressBar = progressBar;
    this.radarEtaText = radarEtaText;
    // Each alias is assigned the same reference as its partner, so a change made through either
    // field is seen through the other.
    this.etaText = radarEtaText;
    this.radarInfoText = radarInfoText;
    this.subtitleText = radarInfoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LookingForTaxiDrawerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent must be non-null when attachToParent is true, since the
    // view is added to it here.
    View root = inflater.inflate(R.layout.looking_for_taxi_drawer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LookingForTaxiDrawerViewBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    missingId: {
      // This cast comes before any lookup, so a root of another type fails with ClassCastException
      // before a missing ID can be reported.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.pb_view;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.radar_eta_text;
      TextView radarEtaText = ViewBindings.findChildViewById(rootView, id);
      if (radarEtaText == null) {
        break missingId;
      }

      id = R.id.radar_info_text;
      TextView radarInfoText = ViewBindings.findChildViewById(rootView, id);
      if (radarInfoText == null) {
        break missingId;
      }

      return new LookingForTaxiDrawerViewBinding((LinearLayout) rootView, container, progressBar,
          radarEtaText, radarInfoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
