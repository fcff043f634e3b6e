/*
 * Wraps a RelativeLayout root for ViewBinding; getRoot returns the current value of the public,
 * assignable rootView field.
 */
package com.veldevia.android.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class InviteFriendsFragmentBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
