/*
 * Binds a layout whose root is a ClassesView and has no child lookups, so bind only casts the root
 * and stores it as both rootView and rootAlias. inflate builds the view and passes it to bind.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.ClassesView;

public final class ClassSelectorDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final ClassesView rootView;

  @NonNull
  public final ClassesView rootAlias;

  public ClassSelectorDrawerLayoutBinding(@NonNull ClassesView rootView,
      @NonNull ClassesView rootAlias) {
    this.rootView = rootView;
    this.rootAlias = rootAlias;
  }

  @Override
  @NonNull
  public ClassesView getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassSelectorDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the ClassesView root itself; parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.class_selector_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassSelectorDrawerLayoutBinding bind(@NonNull View rootView) {
    // A null argument throws a NullPointerException with the message rootView ahead of the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here; both fields then hold this one
    // object.
    ClassesView rootAlias = (ClassesView) rootView;

    return new ClassSelectorDrawerLayoutBinding((ClassesView) rootView, rootAlias);
  }
}
