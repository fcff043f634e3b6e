/*
 * Binds the favourite_search_fragment layout. inflate builds it detached, optionally adds it to
 * the parent, then calls bind. bind finds three included layouts by ID and wraps each in its own
 * binding. It also finds the FavouritesSetLocationOnMapView and takes the root FrameLayout itself
 * as contentLayout. The first ID whose lookup returns null ends bind with a NullPointerException
 * naming that ID.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.favourites.setlocationviews.FavouritesSetLocationOnMapView;

public final class FavouriteSearchFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ActionBarLayoutBinding actionBarLayout;

  /**
   * Same object as rootView; bind casts the root rather than finding a child, so this can never be
   * reported missing.
   */
  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final SearchAddressLayoutBinding searchAddressLayout;

  @NonNull
  public final SearchAddressResultsLayoutBinding searchAddressResultsLayout;

  @NonNull
  public final FavouritesSetLocationOnMapView setLocationOnMapView;

  public FavouriteSearchFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ActionBarLayoutBinding actionBarLayout, @NonNull FrameLayout contentLayout,
      @NonNull SearchAddressLayoutBinding searchAddressLayout,
      @NonNull SearchAddressResultsLayoutBinding searchAddressResultsLayout,
      @NonNull FavouritesSetLocationOnMapView setLocationOnMapView) {
    this.rootView = rootView;
    this.actionBarLayout = actionBarLayout;
    this.contentLayout = contentLayout;
    this.searchAddressLayout = searchAddressLayout;
    this.searchAddressResultsLayout = searchAddressResultsLayout;
    this.setLocationOnMapView = setLocationOnMapView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false so the returned view is the layout root, then adds it only
   * when attachToParent is true; a null parent therefore needs attachToParent false.
   */
  @NonNull
  public static FavouriteSearchFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favourite_search_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouriteSearchFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Each include is wrapped in its binding right after its lookup and before the next ID is
    // checked. So a failure from ActionBarLayoutBinding.bind would surface before
    // searchAddressLayout is looked up.
    missingId: {
      id = R.id.actionBarLayout;
      View actionBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionBarLayout == null) {
        break missingId;
      }
      ActionBarLayoutBinding binding_actionBarLayout = ActionBarLayoutBinding.bind(actionBarLayout);

      // A root that is not a FrameLayout fails here with ClassCastException rather than the
      // missing-ID message.
      FrameLayout contentLayout = (FrameLayout) rootView;

      id = R.id.searchAddressLayout;
      View searchAddressLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchAddressLayout == null) {
        break missingId;
      }
      SearchAddressLayoutBinding binding_searchAddressLayout = SearchAddressLayoutBinding.bind(searchAddressLayout);

      id = R.id.searchAddressResultsLayout;
      View searchAddressResultsLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchAddressResultsLayout == null) {
        break missingId;
      }
      SearchAddressResultsLayoutBinding binding_searchAddressResultsLayout = SearchAddressResultsLayoutBinding.bind(searchAddressResultsLayout);

      id = R.id.set_location_on_map_view;
      FavouritesSetLocationOnMapView setLocationOnMapView = ViewBindings.findChildViewById(rootView, id);
      if (setLocationOnMapView == null) {
        break missingId;
      }

      // Reached only after all four lookups return views; rootView and contentLayout receive the
      // same FrameLayout.
      return new FavouriteSearchFragmentBinding((FrameLayout) rootView, binding_actionBarLayout,
          contentLayout, binding_searchAddressLayout, binding_searchAddressResultsLayout,
          setLocationOnMapView);
    }
    // id still holds the ID whose lookup failed. With searchAddressResultsLayout absent, for
    // example, the message ends with that entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
