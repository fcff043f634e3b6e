/*
 * Wraps a plain View as the root of a view binding; getRoot returns whatever rootView currently
 * holds.
 */
package com.veldevia.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PaymentSettingsBusinessPromoItemBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
