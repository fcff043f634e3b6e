/*
 * Holds the views of one mock_map_layout tree: a RelativeLayout root, two buttons, two containers
 * and a Switch. inflate creates the tree and passes its root to bind. bind resolves the children
 * by ID one at a time, casting the root partway through, and returns a binding only when every
 * lookup succeeds. The root is stored in two fields, so getRoot and viewRoot give the same object.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * A view binding object that holds references to UI elements in the mock_map_layout.xml layout file.
 */
public final class MockMapLayoutBinding implements ViewBinding {
  /**
   * This is the same instance as viewRoot, because bind passes the cast root into both constructor
   * slots.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final Button ilButton;

  @NonNull
  public final Button ukButton;

  /**
   * fullContainer is a FrameLayout child found by ID, separate from the root; mainContainer is
   * likewise a separate RelativeLayout child.
   */
  @NonNull
  public final FrameLayout fullContainer;

  @NonNull
  public final RelativeLayout viewRoot;

  @NonNull
  public final RelativeLayout mainContainer;

  /**
   * This is the platform android.widget.Switch, so its checked state and listeners come from
   * CompoundButton.
   */
  @NonNull
  public final Switch modeSwitch;

  public MockMapLayoutBinding(@NonNull RelativeLayout rootLayout, @NonNull Button ilButton,
      @NonNull Button ukButton, @NonNull FrameLayout fullContainer, @NonNull RelativeLayout viewRoot,
      @NonNull RelativeLayout mainContainer, @NonNull Switch modeSwitch) {
    this.rootLayout = rootLayout;
    this.ilButton = ilButton;
    this.ukButton = ukButton;
    this.fullContainer = fullContainer;
    this.viewRoot = viewRoot;
    this.mainContainer = mainContainer;
    this.modeSwitch = modeSwitch;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static MockMapLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied after inflation, so passing true with a null parent fails at
    // addView instead of inside the inflater.
    View root = inflater.inflate(R.layout.mock_map_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MockMapLayoutBinding bind(@NonNull View rootView) {
    int id;

    // the first missing view stops the lookup and is reported
    missingId: {
      // The order is btn_il, btn_uk, full_container, then the root cast, main_container and
      // switch_mode; the first lookup that fails decides the error.
      id = R.id.btn_il;
      Button ilButton = ViewBindings.findChildViewById(rootView, id);
      if (ilButton == null) {
        break missingId;
      }

      id = R.id.btn_uk;
      Button ukButton = ViewBindings.findChildViewById(rootView, id);
      if (ukButton == null) {
        break missingId;
      }

      id = R.id.full_container;
      FrameLayout fullContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullContainer == null) {
        break missingId;
      }

      // Because the cast sits between lookups, a root of the wrong type is reported only if both
      // buttons and full_container were found first; if one of those is absent, the missing-ID
      // exception comes first.
      RelativeLayout viewRoot = (RelativeLayout) rootView;

      id = R.id.main_container;
      RelativeLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.switch_mode;
      Switch modeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (modeSwitch == null) {
        break missingId;
      }

      return new MockMapLayoutBinding(viewRoot, ilButton, ukButton, fullContainer,
          viewRoot, mainContainer, modeSwitch);
    }

    // id holds whichever lookup failed; for example, a missing switch_mode after all earlier
    // lookups succeed produces a message ending in id/switch_mode.
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
