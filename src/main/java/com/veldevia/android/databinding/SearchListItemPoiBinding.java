/*
 * Keeps a LinearLayout binding root in a public non-final field, which getRoot returns typed as
 * LinearLayout.
 */
package com.veldevia.android.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SearchListItemPoiBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
