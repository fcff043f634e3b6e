/*
 * Exposes a plain View root through ViewBinding; getRoot returns whatever was last assigned to
 * rootView.
 */
package com.veldevia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IntaxiEtaBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
