/*
 * Holds a ConstraintLayout root that callers set directly in a public field; getRoot returns it as
 * is, null until assigned.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ListItemBrazeCustomCardViewBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  public @NonNull ConstraintLayout getRoot() {
      return rootView;
  }
}
