/*
 * Holds the views of one looking_for_taxi_progress_view tree: a LinearLayout root with a progress
 * bar and two text views. inflate creates the tree and hands its root to bind. bind casts the root
 * first, then resolves the three children by ID in a fixed order. If all are present it returns a
 * binding; if not, it throws, naming the first missing ID.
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

/**
 * A view binding object that holds references to UI elements in the looking_for_taxi_progress_view.xml layout file.
 */
public final class LookingForTaxiProgressViewBinding implements ViewBinding {
  /**
   * This is the same object as containerLayout, because both are the cast root.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * etaText and infoText are both plain TextViews, told apart only by the IDs radar_eta_text and
   * radar_info_text that bind looked up.
   */
  @NonNull
  public final TextView etaText;

  @NonNull
  public final TextView infoText;

  public LookingForTaxiProgressViewBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout containerLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView etaText, @NonNull TextView infoText) {
    this.rootLayout = rootLayout;
    this.containerLayout = containerLayout;
    this.progressBar = progressBar;
    this.etaText = etaText;
    this.infoText = infoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LookingForTaxiProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent for layout parameters but not attached; a true
    // attachToParent adds it afterwards and so needs a non-null parent.
    View root = inflater.inflate(R.layout.looking_for_taxi_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LookingForTaxiProgressViewBinding bind(@NonNull View rootView) {
    int id;

    // the first missing view stops the lookup and is reported
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even when every child is present.
      LinearLayout containerLayout = (LinearLayout) rootView;

      // The lookups run pb_view, then radar_eta_text, then radar_info_text; the first null decides
      // which name is reported.
      id = R.id.pb_view;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.radar_eta_text;
      TextView etaText = ViewBindings.findChildViewById(rootView, id);
      if (etaText == null) {
        break missingId;
      }

      id = R.id.radar_info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      return new LookingForTaxiProgressViewBinding(containerLayout, containerLayout,
          progressBar, etaText, infoText);
    }

    // getResourceName returns the package:type/entry form, so a missing text view is reported as
    // something like package:id/radar_eta_text.
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
