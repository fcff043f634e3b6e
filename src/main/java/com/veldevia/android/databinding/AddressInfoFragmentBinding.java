/*
 * View binding whose getRoot returns whichever NonSwipeableViewPager was last assigned to its
 * public, non-final rootView field.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.legacy.controls.NonSwipeableViewPager;

public final class AddressInfoFragmentBinding implements ViewBinding {
  @NonNull
  public NonSwipeableViewPager rootView;

  @Override
  @NonNull
  public NonSwipeableViewPager getRoot() {
    return rootView;
  }
}
