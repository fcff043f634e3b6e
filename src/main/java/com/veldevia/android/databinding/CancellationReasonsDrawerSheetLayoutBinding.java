/*
 * Holds a CancellationReasonsView as the root in a public field that callers assign directly,
 * since only the default constructor exists; getRoot returns the field unchanged.
 */
package com.veldevia.android.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.redesign.ui.customviews.cancellationReasons.CancellationReasonsView;

public final class CancellationReasonsDrawerSheetLayoutBinding implements ViewBinding {
  @NonNull
  public CancellationReasonsView rootView;

  @Override
  @NonNull
  public CancellationReasonsView getRoot() {
    return rootView;
  }
}
