/*
 * Binds a FrameLayout holding one floating action button. `inflate` builds the layout detached,
 * adds it to the parent when asked, and passes it to `bind`. `bind` finds the button by the
 * booking_tool_shortcut id. If the button is absent, the labeled block breaks and a
 * NullPointerException names the missing resource.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class GettBookingFloatingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton bookingShortcutButton;

  public GettBookingFloatingBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton bookingShortcutButton) {
    this.rootView = rootView;
    this.bookingShortcutButton = bookingShortcutButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GettBookingFloatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached; when `attachToParent` is true, `parent` must be non-null
    // because `addView` is called on it.
    View root = inflater.inflate(R.layout.gett_booking_floating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GettBookingFloatingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.booking_tool_shortcut;
      FloatingActionButton bookingShortcutButton = ViewBindings.findChildViewById(rootView, id);
      if (bookingShortcutButton == null) {
        break missingId;
      }

      // This cast requires the layout root to be a FrameLayout, otherwise it throws
      // ClassCastException even though the button was found.
      return new GettBookingFloatingBinding((FrameLayout) rootView, bookingShortcutButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
