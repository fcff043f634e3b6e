/*
 * Exposes a ViewFlipper root through ViewBinding; getRoot returns the public rootView field, which
 * no constructor here sets.
 */
package com.veldevia.android.databinding;

import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MapLinesPickerFragmentBinding implements ViewBinding {
  @NonNull
  public ViewFlipper rootView;

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }
}
