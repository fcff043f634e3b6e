/*
 * Binds a layout whose root is itself a RecyclerView with no child views to find, so bind only
 * checks the root's type and stores it twice, as rootView and rootAlias. inflate builds the view
 * and hands it to bind.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;

public final class AdditionalFieldsDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final RecyclerView rootView;

  @NonNull
  public final RecyclerView rootAlias;

  public AdditionalFieldsDrawerLayoutBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rootAlias) {
    this.rootView = rootView;
    this.rootAlias = rootAlias;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdditionalFieldsDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the RecyclerView itself; when attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.additional_fields_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdditionalFieldsDrawerLayoutBinding bind(@NonNull View rootView) {
    // A null argument throws a NullPointerException carrying the message rootView, despite the
    // annotation, before the cast can run.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException; rootAlias and rootView end up
    // as the same object.
    RecyclerView rootAlias = (RecyclerView) rootView;

    return new AdditionalFieldsDrawerLayoutBinding((RecyclerView) rootView, rootAlias);
  }
}
