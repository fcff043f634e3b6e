package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * The views of favourites_sub_menu_layout: the edit, delete and close rows of a favourite's
 * options sheet.
 */
public final class FavouritesSubMenuLayoutBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @NonNull
  public final TextView closeButton;

  @NonNull
  public final TextView deleteFavourite;

  @NonNull
  public final TextView editFavourite;

  private FavouritesSubMenuLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView closeButton, @NonNull TextView deleteFavourite,
      @NonNull TextView editFavourite) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.deleteFavourite = deleteFavourite;
    this.editFavourite = editFavourite;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavouritesSubMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.favourites_sub_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavouritesSubMenuLayoutBinding bind(@NonNull View rootView) {
    // The id of the first view that is missing is named in the exception.
    int id;
    missingId: {
      id = R.id.close_button;
      TextView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.delete_favourite;
      TextView deleteFavourite = ViewBindings.findChildViewById(rootView, id);
      if (deleteFavourite == null) {
        break missingId;
      }

      id = R.id.edit_favourite;
      TextView editFavourite = ViewBindings.findChildViewById(rootView, id);
      if (editFavourite == null) {
        break missingId;
      }

      return new FavouritesSubMenuLayoutBinding((LinearLayout) rootView, closeButton,
          deleteFavourite, editFavourite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
