/*
 * Binds search_screen_drawer_layout, whose root is itself a SearchScreenView. bind casts the root
 * and stores that same object in both rootView and searchScreen, with no child lookups.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.SearchScreenView;

public final class SearchScreenDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final SearchScreenView rootView;

  @NonNull
  public final SearchScreenView searchScreen;

  public SearchScreenDrawerLayoutBinding(@NonNull SearchScreenView rootView,
      @NonNull SearchScreenView searchScreen) {
    this.rootView = rootView;
    this.searchScreen = searchScreen;
  }

  @Override
  @NonNull
  public SearchScreenView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchScreenDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_screen_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchScreenDrawerLayoutBinding bind(@NonNull View rootView) {
    // The explicit check turns a null argument, which the annotation only documents, into a
    // NullPointerException labelled rootView before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException.
    SearchScreenView searchScreen = (SearchScreenView) rootView;

    return new SearchScreenDrawerLayoutBinding(searchScreen, searchScreen);
  }
}
