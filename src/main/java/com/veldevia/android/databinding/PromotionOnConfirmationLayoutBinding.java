/*
 * Gives ViewBinding access to a LinearLayout root; the class never assigns rootView, so getRoot
 * returns whatever the public field holds.
 */
package com.veldevia.android.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PromotionOnConfirmationLayoutBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
