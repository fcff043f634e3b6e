/*
 * Nothing here assigns rootView, so getRoot returns null until a caller sets the public TextView
 * field.
 */
package com.veldevia.android.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActionbarCustomViewWhiteTextCancelBinding implements ViewBinding {
  @NonNull
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
