/*
 * Holds a TableRow as the root of a view binding; getRoot returns whatever rootView currently
 * holds.
 */
package com.veldevia.android.databinding;

import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PaymentSummaryTableTitleBinding implements ViewBinding {
  @NonNull
  public TableRow rootView;

  @Override
  @NonNull
  public TableRow getRoot() {
    return rootView;
  }
}
