/*
 * Gives typed access to the pickup row's start address, icon and walking text under a LinearLayout
 * root. It has only bind and no inflate, so it binds a view already in the hierarchy, as the route
 * drawer binding does for its included row. The first missing id is named in a
 * NullPointerException.
 */
package com.veldevia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class LinePickupDrawerViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView journeyStartAddress;

  /**
   * Same object as rootView, passed twice by bind.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView journeyStartIcon;

  @NonNull
  public final TextView journeyStartWalking;

  public LinePickupDrawerViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView journeyStartAddress, @NonNull LinearLayout layout,
      @NonNull ImageView journeyStartIcon, @NonNull TextView journeyStartWalking) {
    this.rootView = rootView;
    this.journeyStartAddress = journeyStartAddress;
    this.layout = layout;
    this.journeyStartIcon = journeyStartIcon;
    this.journeyStartWalking = journeyStartWalking;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinePickupDrawerViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.journey_start_Address;
      TextView journeyStartAddress = ViewBindings.findChildViewById(rootView, id);
      if (journeyStartAddress == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a LinearLayout throws
      // ClassCastException only once the address text is found.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.journey_start_icon;
      ImageView journeyStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (journeyStartIcon == null) {
        break missingId;
      }

      id = R.id.journey_start_walking;
      TextView journeyStartWalking = ViewBindings.findChildViewById(rootView, id);
      if (journeyStartWalking == null) {
        break missingId;
      }

      return new LinePickupDrawerViewBinding((LinearLayout) rootView, journeyStartAddress, layout,
          journeyStartIcon, journeyStartWalking);
    }
    // The message comes from the unresolved id, so a missing walking text gives a name ending in
    // id/journey_start_walking.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
