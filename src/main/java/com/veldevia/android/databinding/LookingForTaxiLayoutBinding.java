/*
 * Holds the views of one looking_for_taxi_layout tree. inflate builds the tree and passes its root
 * to bind. bind finds the image and radar children by ID, casts the root to FrameLayout and keeps
 * them all in final fields. A binding is returned only when both children exist; otherwise bind
 * throws, naming the first ID it could not find.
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
import com.veldevia.android.controls.RadarView;

/**
 * A view binding object that holds references to UI elements in the looking_for_taxi_layout.xml layout file.
 */
public final class LookingForTaxiLayoutBinding implements ViewBinding {
  /**
   * This is the same FrameLayout object as containerLayout, because bind passes the cast root for
   * both.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final ImageView imgMe;

  @NonNull
  public final RadarView radarView;

  @NonNull
  public final FrameLayout containerLayout;

  public LookingForTaxiLayoutBinding(@NonNull FrameLayout rootLayout, @NonNull ImageView imgMe,
      @NonNull RadarView radarView, @NonNull FrameLayout containerLayout) {
    this.rootLayout = rootLayout;
    this.imgMe = imgMe;
    this.radarView = radarView;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LookingForTaxiLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout parameters that suit it; attaching is done
    // separately below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.looking_for_taxi_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LookingForTaxiLayoutBinding bind(@NonNull View rootView) {
    int id;

    // the first missing view stops the lookup and is reported
    missingId: {
      id = R.id.img_me;
      ImageView imgMe = ViewBindings.findChildViewById(rootView, id);
      if (imgMe == null) {
        break missingId;
      }

      id = R.id.radar_view;
      RadarView radarView = ViewBindings.findChildViewById(rootView, id);
      if (radarView == null) {
        break missingId;
      }

      // The root itself acts as the container, so a root of another type fails here with
      // ClassCastException, but only after both child lookups have succeeded.
      FrameLayout containerLayout = (FrameLayout) rootView;

      return new LookingForTaxiLayoutBinding(containerLayout, imgMe, radarView,
          containerLayout);
    }

    // id still holds the last ID tried, so if img_me and radar_view are both absent, the message
    // names img_me alone.
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
