/*
 * Exposes a GettTogheterDivisionPicker root through ViewBinding; getRoot returns the public
 * rootView field, which no constructor here sets.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.legacy.controls.divisionpicker.GettTogheterDivisionPicker;

public final class GettTogheterDivisionPickerFragmentBinding implements ViewBinding {
  @NonNull
  public GettTogheterDivisionPicker rootView;

  @Override
  @NonNull
  public GettTogheterDivisionPicker getRoot() {
    return rootView;
  }
}
