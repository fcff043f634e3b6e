/*
 * Binds a layout whose root view is itself a CounterPickerView, so there are no child lookups.
 * bind casts the root and stores that one object in both rootView and counterPicker; inflate only
 * creates the view tree and delegates to bind.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.CounterPickerView;

public final class FieldsCounterDrawerSheetLayoutBinding implements ViewBinding {
  @NonNull
  public final CounterPickerView rootView;

  @NonNull
  public final CounterPickerView counterPicker;

  public FieldsCounterDrawerSheetLayoutBinding(@NonNull CounterPickerView rootView,
      @NonNull CounterPickerView counterPicker) {
    this.rootView = rootView;
    this.counterPicker = counterPicker;
  }

  @Override
  @NonNull
  public CounterPickerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FieldsCounterDrawerSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the picker itself rather than the parent, which
    // is what the cast in bind needs.
    View root = inflater.inflate(R.layout.fields_counter_drawer_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FieldsCounterDrawerSheetLayoutBinding bind(@NonNull View rootView) {
    // The only failure cases are a null root, reported by this explicit check, and a root of
    // another class, which fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CounterPickerView counterPicker = (CounterPickerView) rootView;

    return new FieldsCounterDrawerSheetLayoutBinding(counterPicker, counterPicker);
  }
}
