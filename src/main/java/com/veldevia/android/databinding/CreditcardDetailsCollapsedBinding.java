/*
 * View binding whose getRoot returns whichever ScrollView was last assigned to its public rootView
 * field.
 */
package com.veldevia.android.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CreditcardDetailsCollapsedBinding implements ViewBinding {
  @NonNull
  public ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
