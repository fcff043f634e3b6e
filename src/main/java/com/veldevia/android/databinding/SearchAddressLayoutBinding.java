/*
 * Binds the search_address_layout view tree. bind checks that the clear button, search container,
 * edit text and search image exist beneath the given root and returns them as typed fields, or
 * throws with the first missing id. The class has no inflate method, so the caller supplies a view
 * that is already inflated, as SearchAddressFragmentBinding.bind does for its nested section.
 */
package com.veldevia.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class SearchAddressLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as rootView, because both come from casting the view passed to
   * bind.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final ImageView searchClearButton;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ImageView searchImage;

  public SearchAddressLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rootLayout, @NonNull ImageView searchClearButton,
      @NonNull LinearLayout searchContainer, @NonNull EditText searchEditText,
      @NonNull ImageView searchImage) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.searchClearButton = searchClearButton;
    this.searchContainer = searchContainer;
    this.searchEditText = searchEditText;
    this.searchImage = searchImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchAddressLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // The root must be a FrameLayout, or this cast throws ClassCastException before any child is
      // checked.
      FrameLayout rootLayout = (FrameLayout) rootView;

      // Lookups run in declaration order, so when several children are missing the error names
      // search_clear_button first, then search_container, and so on.
      id = R.id.search_clear_button;
      ImageView searchClearButton = ViewBindings.findChildViewById(rootView, id);
      if (searchClearButton == null) {
        break missingId;
      }

      id = R.id.search_container;
      LinearLayout searchContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchContainer == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_image;
      ImageView searchImage = ViewBindings.findChildViewById(rootView, id);
      if (searchImage == null) {
        break missingId;
      }

      return new SearchAddressLayoutBinding((FrameLayout) rootView, rootLayout, searchClearButton,
          searchContainer, searchEditText, searchImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
