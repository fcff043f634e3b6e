/*
 * Binds the favourite summary fragment layout, a FrameLayout root containing an included action
 * bar, an address section and a search field with clear button and title. bind looks up each child
 * by ID. For the included action bar it wraps the found view in its own ActionBarLayoutBinding, so
 * that nested binding is built during this bind. Any missing ID ends in a NullPointerException
 * naming it.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.searchaddress.AddressTextView;

public final class FavouriteSummeryFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * A nested binding rather than a view; its root is the view found under the actionBarLayout ID,
   * and its own fields reach the action bar's children.
   */
  @NonNull
  public final ActionBarLayoutBinding actionBarLayout;

  @NonNull
  public final LinearLayout addressLayout;

  @NonNull
  public final TextView addressTitle;

  @NonNull
  public final AddressTextView fullAddressTextContainer;

  @NonNull
  public final ImageView searchClearButton;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final TextView searchTitle;

  public FavouriteSummeryFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ActionBarLayoutBinding actionBarLayout, @NonNull LinearLayout addressLayout,
      @NonNull TextView addressTitle, @NonNull AddressTextView fullAddressTextContainer,
      @NonNull ImageView searchClearButton, @NonNull EditText searchEditText,
      @NonNull TextView searchTitle) {
    this.rootView = rootView;
    this.actionBarLayout = actionBarLayout;
    this.addressLayout = addressLayout;
    this.addressTitle = addressTitle;
    this.fullAddressTextContainer = fullAddressTextContainer;
    this.searchClearButton = searchClearButton;
    this.searchEditText = searchEditText;
    this.searchTitle = searchTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouriteSummeryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so parent only lends layout parameters; attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.favourite_summery_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouriteSummeryFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionBarLayout;
      // Fetched as a plain View because it is only used as the root for the nested binding.
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      // The nested binding is built as soon as its root is found, ahead of the remaining lookups
      // below.
      ActionBarLayoutBinding binding_actionBarLayout = ActionBarLayoutBinding.bind(actionBarLayout);

      id = R.id.address_layout;
      LinearLayout addressLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressLayout == null) {
        break missingId;
      }

      id = R.id.address_title;
      TextView addressTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressTitle == null) {
        break missingId;
      }

      // findChildViewById returns a generic type that is cast on assignment, so a view of another
      // class under this ID fails with ClassCastException rather than a null.
      id = R.id.full_address_text_container;
      AddressTextView fullAddressTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullAddressTextContainer == null) {
        break missingId;
      }

      id = R.id.search_clear_button;
      ImageView searchClearButton = ViewBindings.findChildViewById(rootView, id);
      if (searchClearButton == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_title;
      TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTitle == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw view, to the constructor; the root is cast to
      // FrameLayout only at this point, after all lookups succeed.
      return new FavouriteSummeryFragmentBinding((FrameLayout) rootView, binding_actionBarLayout,
          addressLayout, addressTitle, fullAddressTextContainer, searchClearButton, searchEditText,
          searchTitle);
    }
    // Reached only via break; the resource name of the last assigned id identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
