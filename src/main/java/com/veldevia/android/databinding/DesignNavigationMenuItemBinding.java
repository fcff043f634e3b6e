/*
 * Nothing here assigns rootView, so getRoot returns null until a caller sets the public View
 * field.
 */
package com.veldevia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DesignNavigationMenuItemBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
