/*
 * Binds the looking-for-taxi drawer layout, whose root is a LinearLayout, to typed fields. inflate
 * builds it from R.layout.gett_together_looking_for_taxi_drawer_view, optionally attaches it, and
 * then calls bind. bind treats the root itself as containerTaxiNotFound and looks up three
 * required children. A missing child ends binding with a NullPointerException that names its id.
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

public final class GettTogetherLookingForTaxiDrawerViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView when built by bind.
   */
  @NonNull
  public final LinearLayout containerTaxiNotFound;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView radarEtaText;

  @NonNull
  public final TextView radarInfoText;

  public GettTogetherLookingForTaxiDrawerViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerTaxiNotFound, @NonNull ProgressBar progressBar,
      @NonNull TextView radarEtaText, @NonNull TextView radarInfoText) {
    this.rootView = rootView;
    this.containerTaxiNotFound = containerTaxiNotFound;
    this.progressBar = progressBar;
    this.radarEtaText = radarEtaText;
    this.radarInfoText = radarInfoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GettTogetherLookingForTaxiDrawerViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.gett_together_looking_for_taxi_drawer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GettTogetherLookingForTaxiDrawerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any id is set, but every break follows an assignment, so id is
      // always set when the throw is reached. A root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout containerTaxiNotFound = (LinearLayout) rootView;

      // The progress bar's id is pb_view, so a missing one is reported under pb_view rather than
      // under this field's name.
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

      return new GettTogetherLookingForTaxiDrawerViewBinding((LinearLayout) rootView,
          containerTaxiNotFound, progressBar, radarEtaText, radarInfoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
