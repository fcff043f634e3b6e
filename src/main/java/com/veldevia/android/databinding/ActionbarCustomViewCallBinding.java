/*
 * View binding whose getRoot returns whichever ImageView was last assigned to its public rootView
 * field.
 */
package com.veldevia.android.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActionbarCustomViewCallBinding implements ViewBinding {
  @NonNull
  public ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
