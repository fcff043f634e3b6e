/*
 * Exposes a single RadioButton as the binding root through getRoot; the public rootView field is
 * not final.
 */
package com.veldevia.android.databinding;

import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TipRadiobuttonBinding implements ViewBinding {
  @NonNull
  public RadioButton rootView;

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }
}
