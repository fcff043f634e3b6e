package com.veldevia.android.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The root is itself the TextView; no child views are bound here.
 */
public final class CancellationReasonItemBinding implements ViewBinding {
  @NonNull
  public TextView rootView;

  @NonNull
  @Override
  public TextView getRoot() {
    return rootView;
  }

}
