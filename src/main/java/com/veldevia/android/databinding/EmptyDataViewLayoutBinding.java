package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;

/**
 * Binds empty_data_view_layout.xml, an empty FrameLayout: the data views and logic drawer views that
 * draw nothing inflate it so that they still have a root.
 */
public final class EmptyDataViewLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  public EmptyDataViewLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyDataViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.empty_data_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EmptyDataViewLayoutBinding bind(@NonNull View rootView) {
    return new EmptyDataViewLayoutBinding((FrameLayout) rootView);
  }
}
