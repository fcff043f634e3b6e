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

/**
 * Binds the admin floating layout: a FrameLayout root holding the admin_tool_shortcut button.
 */
public final class GettAdminFloatingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FloatingActionButton adminToolShortcut;

  public GettAdminFloatingBinding(@NonNull FrameLayout rootView,
      @NonNull FloatingActionButton adminToolShortcut) {
    this.rootView = rootView;
    this.adminToolShortcut = adminToolShortcut;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GettAdminFloatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. With attachToParent true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.gett_admin_floating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GettAdminFloatingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the missing child view.
    int id;
    // The shortcut is the only required child. If it is absent, id still holds its resource id for
    // the message below.
    missingId: {
      id = R.id.admin_tool_shortcut;
      FloatingActionButton adminToolShortcut = ViewBindings.findChildViewById(rootView, id);
      if (adminToolShortcut == null) {
        break missingId;
      }

      return new GettAdminFloatingBinding((FrameLayout) rootView, adminToolShortcut);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
