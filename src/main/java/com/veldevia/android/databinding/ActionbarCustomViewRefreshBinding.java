/*
 * Nothing here assigns rootView, so getRoot returns null until a caller sets the public ImageView
 * field.
 */
package com.veldevia.android.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActionbarCustomViewRefreshBinding implements ViewBinding {
  @NonNull
  public ImageView rootView;

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }
}
