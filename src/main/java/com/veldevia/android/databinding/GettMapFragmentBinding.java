package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

/**
 * rootView starts null, and getRoot returns whatever a caller last assigned.
 */
public final class GettMapFragmentBinding implements ViewBinding {
  @NonNull
  public FragmentContainerView rootView;

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }
}
