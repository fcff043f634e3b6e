/*
 * Exposes a plain View as the ViewBinding root; getRoot hands back the current value of the public
 * rootView field.
 */
package com.veldevia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NumberPickerWithSelectorWheelBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
