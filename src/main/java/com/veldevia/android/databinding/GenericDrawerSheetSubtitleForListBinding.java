/*
 * Binds a layout whose root is itself the only bound view. bind casts the root to TextView and
 * stores it both as rootView and as subtitle, and inflate creates that layout, optionally adds it
 * to the parent and then calls bind.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;

public final class GenericDrawerSheetSubtitleForListBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView subtitle;

  public GenericDrawerSheetSubtitleForListBinding(@NonNull TextView rootView,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericDrawerSheetSubtitleForListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.generic_drawer_sheet_subtitle_for_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericDrawerSheetSubtitleForListBinding bind(@NonNull View rootView) {
    // An explicit null check takes the place of the ID lookups other bindings do, since there are
    // no children to search.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child search happens here; the root must be a TextView, otherwise this cast throws
    // ClassCastException.
    TextView subtitle = (TextView) rootView;

    return new GenericDrawerSheetSubtitleForListBinding((TextView) rootView, subtitle);
  }
}
