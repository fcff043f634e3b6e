/*
 * Binds a layout whose root is a ClassHighlightsView, stored as both rootView and rootAlias, and
 * then tries two optional lookups for a title and a container. inflate builds the view and hands
 * it to bind. Unlike the required children in other bindings, these lookups never throw, and their
 * fields are filled in after construction.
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
import com.veldevia.android.redesign.ui.customviews.ClassHighlightsView;

public final class ClassHighlightsDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final ClassHighlightsView rootView;

  @NonNull
  public final ClassHighlightsView rootAlias;

  /**
   * The title and the clickable container of the order-flow drawer's highlight
   * (orderflow ClassHighlightsDrawerView). This layout's root draws the highlight itself (Compose),
   * so they are looked up only when the layout holds them, else null.
   */
  public TextView classHighlightsTitle;

  public View classHighlightsContainer;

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
    // A null argument throws a NullPointerException with the message rootView before the cast
    // runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a ClassHighlightsView fails here with ClassCastException; rootAlias and
    // rootView are then the same object.
    ClassHighlightsView rootAlias = (ClassHighlightsView) rootView;

    ClassHighlightsDrawerLayoutBinding binding =
        new ClassHighlightsDrawerLayoutBinding((ClassHighlightsView) rootView, rootAlias);
    // Plain findViewById is used, which also checks rootView itself and returns null when the id
    // is absent, so a missing title or container leaves the field null instead of failing the
    // bind.
    binding.classHighlightsTitle = rootView.findViewById(R.id.class_highlights_title);
    binding.classHighlightsContainer = rootView.findViewById(R.id.class_highlights_container);
    return binding;
  }
}
