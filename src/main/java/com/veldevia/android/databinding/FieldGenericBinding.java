/*
 * Exposes a LinearLayout root held in the public rootView field through getRoot; no children are
 * bound.
 */
package com.veldevia.android.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FieldGenericBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
