package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.ClassHighlightsView;

/**
 * Binding whose only view is the root ClassHighlightsView, exposed as both rootView and rootAlias.
 */
public final class ClassHighlightsDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final ClassHighlightsView rootView;

  @NonNull
  public final ClassHighlightsView rootAlias;

  public ClassHighlightsDrawerLayoutBinding(@NonNull ClassHighlightsView rootView,
      @NonNull ClassHighlightsView rootAlias) {
    this.rootView = rootView;
    this.rootAlias = rootAlias;
  }

  @Override
  @NonNull
  public ClassHighlightsView getRoot() {
    return rootView;
  }

  /**
   * Inflates with parent so the root gets the parent's layout params, but attaches only through
   * addView when asked; attachToParent true with a null parent throws.
   */
  @NonNull
  public static ClassHighlightsDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.class_highlights_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassHighlightsDrawerLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Same object as the root; a root of any other type fails here with ClassCastException.
    ClassHighlightsView rootAlias = (ClassHighlightsView) rootView;

    return new ClassHighlightsDrawerLayoutBinding((ClassHighlightsView) rootView, rootAlias);
  }
}
