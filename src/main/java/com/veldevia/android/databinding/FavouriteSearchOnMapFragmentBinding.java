/*
 * Binds the favourite search-on-map fragment layout, a FrameLayout root with a MenuButton and a
 * FavouritesDrawerView. inflate creates the tree without attaching it and adds it to parent only
 * when asked. It then passes the tree to bind. bind requires both children by ID and throws a
 * NullPointerException naming the first one it cannot find.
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
import com.veldevia.android.redesign.ui.customviews.MenuButton;
import com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews.drawer.FavouritesDrawerView;

public final class FavouriteSearchOnMapFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MenuButton menuButton;

  @NonNull
  public final FavouritesDrawerView searchOnMapDrawer;

  public FavouriteSearchOnMapFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull MenuButton menuButton, @NonNull FavouritesDrawerView searchOnMapDrawer) {
    this.rootView = rootView;
    this.menuButton = menuButton;
    this.searchOnMapDrawer = searchOnMapDrawer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouriteSearchOnMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; with attachToParent true it must be non-null,
    // as addView is then called on it.
    View root = inflater.inflate(R.layout.favourite_search_on_map_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouriteSearchOnMapFragmentBinding bind(@NonNull View rootView) {
    int id;
    // The block completes only by returning; a null lookup breaks out with id holding the ID that
    // failed.
    missingId: {
      id = R.id.menu_button;
      MenuButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.search_on_map_drawer;
      FavouritesDrawerView searchOnMapDrawer = ViewBindings.findChildViewById(rootView, id);
      if (searchOnMapDrawer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after both lookups succeed, so a missing child is
      // reported before a wrong root type.
      return new FavouriteSearchOnMapFragmentBinding((FrameLayout) rootView, menuButton,
          searchOnMapDrawer);
    }
    // getResourceName maps the numeric ID, for example that of menu_button, to its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
