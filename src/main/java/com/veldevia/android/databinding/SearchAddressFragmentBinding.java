/*
 * Wraps the inflated search_address_fragment layout, a FrameLayout root holding an action bar, a
 * linear container and two nested search sections, so callers reach each view through a typed
 * field instead of looking it up by id. inflate creates the view tree and hands it to bind. bind
 * finds each required child, wraps the three included sections in their own bindings, and builds
 * the instance, or throws naming the first child it could not find. All fields are set once in the
 * constructor and refer to views of a single inflated tree.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class SearchAddressFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ActionBarLayoutBinding actionBarLayoutBinding;

  @NonNull
  public final LinearLayout linearContainer;

  /**
   * Same object as rootView: bind casts the one root view for both fields, so either field reaches
   * the same FrameLayout.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final SearchAddressLayoutBinding searchAddressLayoutBinding;

  @NonNull
  public final SearchAddressResultsLayoutBinding searchAddressResultsLayoutBinding;

  public SearchAddressFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ActionBarLayoutBinding actionBarLayoutBinding,
      @NonNull LinearLayout linearContainer, @NonNull FrameLayout rootLayout,
      @NonNull SearchAddressLayoutBinding searchAddressLayoutBinding,
      @NonNull SearchAddressResultsLayoutBinding searchAddressResultsLayoutBinding) {
    this.rootView = rootView;
    this.actionBarLayoutBinding = actionBarLayoutBinding;
    this.linearContainer = linearContainer;
    this.rootLayout = rootLayout;
    this.searchAddressLayoutBinding = searchAddressLayoutBinding;
    this.searchAddressResultsLayoutBinding = searchAddressResultsLayoutBinding;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchAddressFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params from it, while false keeps the view
    // unattached so attachment happens below, once, and only when asked.
    View root = inflater.inflate(R.layout.search_address_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchAddressFragmentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      id = R.id.actionBarLayout;
      // Each lookup sets id first, so when several children are missing the error names the first
      // one in this order: action bar, linear container, search section, results section.
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      ActionBarLayoutBinding actionBarLayoutBinding = ActionBarLayoutBinding.bind(actionBarLayout);

      id = R.id.linear_container;
      LinearLayout linearContainer = ViewBindings.findChildViewById(rootView, id);
      if (linearContainer == null) {
        break missingId;
      }

      FrameLayout rootLayout = (FrameLayout) rootView;

      id = R.id.searchAddressLayout;
      View searchAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchAddressLayout == null) {
        break missingId;
      }
      SearchAddressLayoutBinding searchAddressLayoutBinding = SearchAddressLayoutBinding.bind(searchAddressLayout);

      id = R.id.searchAddressResultsLayout;
      View searchAddressResultsLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchAddressResultsLayout == null) {
        break missingId;
      }
      SearchAddressResultsLayoutBinding searchAddressResultsLayoutBinding = SearchAddressResultsLayoutBinding.bind(searchAddressResultsLayout);

      return new SearchAddressFragmentBinding((FrameLayout) rootView, actionBarLayoutBinding,
          linearContainer, rootLayout, searchAddressLayoutBinding,
          searchAddressResultsLayoutBinding);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry, so the message
    // names the missing view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
