/*
 * Exposes a ViewFlipper as the ViewBinding root; getRoot returns the current value of the public
 * rootView field.
 */
package com.veldevia.android.databinding;

import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MapAddressPickerFragmentBinding implements ViewBinding {
  @NonNull
  public ViewFlipper rootView;

  @Override
  @NonNull
  public ViewFlipper getRoot() {
    return rootView;
  }
}
