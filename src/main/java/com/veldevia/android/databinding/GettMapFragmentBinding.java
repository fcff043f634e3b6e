/*
 * Wraps a layout whose root is a FragmentContainerView and keeps only that root, in a mutable
 * field. inflate attaches to parent only when attachToParent is set and parent is non-null. It
 * then calls bind, which checks the root's type before filling the field.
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

public final class GettMapFragmentBinding implements ViewBinding {
  @NonNull
  public FragmentContainerView rootView;

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static GettMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gett_map_fragment, parent, false);
    // If attachToParent is set but parent is null, the add is skipped and the binding is still
    // returned, unattached.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** The layout's root is the fragment container itself. */
  @NonNull
  public static GettMapFragmentBinding bind(@NonNull View rootView) {
    // instanceof is false for null as well. Both a null root and a root of another type therefore
    // end in NullPointerException with the message rootView.
    if (!(rootView instanceof FragmentContainerView)) {
      throw new NullPointerException("rootView");
    }
    GettMapFragmentBinding binding = new GettMapFragmentBinding();
    binding.rootView = (FragmentContainerView) rootView;
    return binding;
  }
}
