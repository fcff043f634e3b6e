/*
 * View binding whose getRoot returns whichever ConstraintLayout was last assigned to its public,
 * non-final rootView field.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class CreditcardListItemRedesignBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
