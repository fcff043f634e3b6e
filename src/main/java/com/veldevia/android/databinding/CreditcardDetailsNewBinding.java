/*
 * Nothing here assigns rootView, so getRoot returns null until a caller sets the public ScrollView
 * field.
 */
package com.veldevia.android.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CreditcardDetailsNewBinding implements ViewBinding {
  @NonNull
  public ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
