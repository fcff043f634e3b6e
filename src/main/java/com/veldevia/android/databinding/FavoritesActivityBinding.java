/*
 * Binds the favourites activity layout, a RelativeLayout root holding a
 * FavouriteEntranceBottomSheetView and a NonSwipeableViewPager. A one-argument inflate delegates
 * to the three-argument form with no parent and no attaching. bind casts the root, finds the two
 * children by ID and throws a NullPointerException naming the first one missing.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.NonSwipeableViewPager;
import com.veldevia.android.redesign.ui.customviews.searchaddress.FavouriteEntranceBottomSheetView;

public final class FavoritesActivityBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FavouriteEntranceBottomSheetView favouriteEntranceView;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final NonSwipeableViewPager viewPager;

  /**
   * The parameter order puts rootLayout before favouriteEntranceView, unlike the field order, so
   * positional callers must follow this list.
   */
  public FavoritesActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rootLayout,
      @NonNull FavouriteEntranceBottomSheetView favouriteEntranceView,
      @NonNull NonSwipeableViewPager viewPager) {
    this.rootView = rootView;
    this.favouriteEntranceView = favouriteEntranceView;
    this.rootLayout = rootLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoritesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the root gets no layout parameters from a
    // parent and addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FavoritesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favorites_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoritesActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast runs before any lookup, so a root that is not a RelativeLayout fails with
      // ClassCastException before either ID is checked; rootLayout and rootView end up as one
      // object.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.favourite_entrance_view;
      FavouriteEntranceBottomSheetView favouriteEntranceView = ViewBindings.findChildViewById(rootView, id);
      if (favouriteEntranceView == null) {
        break missingId;
      }

      id = R.id.view_pager;
      NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FavoritesActivityBinding((RelativeLayout) rootView, rootLayout,
          favouriteEntranceView, viewPager);
    }
    // Turns the ID left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
