/*
 * Exposes a RelativeLayout root through a public mutable field that a caller must set, since
 * getRoot just returns it and gives null until then.
 */
package com.veldevia.android.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class NotificationPopupFragmentDialogBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
