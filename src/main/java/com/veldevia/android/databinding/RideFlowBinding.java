/*
 * Binds an AndroidX DrawerLayout root, returned by getRoot directly from the public, reassignable
 * rootView field.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

public final class RideFlowBinding implements ViewBinding {
  @NonNull
  public DrawerLayout rootView;

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }
}
