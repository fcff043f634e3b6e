/*
 * Returns the plain View held in the public rootView field from getRoot; no typed children are
 * bound.
 */
package com.veldevia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FieldTimeOfArrivalBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
