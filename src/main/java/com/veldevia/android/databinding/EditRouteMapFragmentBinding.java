/*
 * Wraps a layout whose root view is itself a FragmentContainerView. inflate builds the tree
 * unattached, adds it to parent only when asked, then calls bind. bind needs no child lookup; it
 * fails only on a null root or on a root of another type.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;

public final class EditRouteMapFragmentBinding implements ViewBinding {
  @NonNull
  public final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView editRouteMapFragment;

  public EditRouteMapFragmentBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView editRouteMapFragment) {
    this.rootView = rootView;
    this.editRouteMapFragment = editRouteMapFragment;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static EditRouteMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.edit_route_map_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditRouteMapFragmentBinding bind(@NonNull View rootView) {
    // A null root stops here with a NullPointerException whose message is rootView, before any
    // cast is tried.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The container is the root itself, so rootView and editRouteMapFragment end up holding the
    // same object.
    FragmentContainerView editRouteMapFragment = (FragmentContainerView) rootView;

    return new EditRouteMapFragmentBinding((FragmentContainerView) rootView, editRouteMapFragment);
  }
}
