/*
 * Holds only a LinearLayoutCompat row root, with no inflate or bind. rootView must be assigned
 * directly, and getRoot returns whatever it holds.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

public final class CompanyListItemBinding implements ViewBinding {
  @NonNull
  public LinearLayoutCompat rootView;

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }
}
