/*
 * Binds one favourite address item layout, rooted at a FrameLayout, to its inner LinearLayout, two
 * text rows, an image and a more button. bind looks up the five children by ID in order and throws
 * a NullPointerException naming the first missing one. The two text rows and the image are each
 * also exposed under a second field name. The constructor sets each pair from the same argument.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class FavoriteAddressItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout addressFavouriteItem;

  @NonNull
  public final TextView firstRowText;
  /** The same view as {@link #firstRowText}, under the name other screens use. */
  public final TextView firstRow;

  @NonNull
  public final ImageView image;
  /** The same view as {@link #image}, under the name other screens use. */
  public final ImageView img;

  @NonNull
  public final ImageView moreButton;

  @NonNull
  public final TextView secondRowText;
  /** The same view as {@link #secondRowText}, under the name other screens use. */
  public final TextView secondRow;

  /**
   * Nine fields from six arguments: firstRow, img and secondRow receive the same references as
   * firstRowText, image and secondRowText, so text or image set through one name shows through the
   * other.
   */
  public FavoriteAddressItemBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout addressFavouriteItem, @NonNull TextView firstRowText,
      @NonNull ImageView image, @NonNull ImageView moreButton, @NonNull TextView secondRowText) {
    this.rootView = rootView;
    this.addressFavouriteItem = addressFavouriteItem;
    this.firstRowText = firstRowText;
    this.firstRow = firstRowText;
    this.image = image;
    this.img = image;
    this.moreButton = moreButton;
    this.secondRowText = secondRowText;
    this.secondRow = secondRowText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FavoriteAddressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters; attaching is done by hand below, and requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.favorite_address_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FavoriteAddressItemBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that a break carries the missing view's ID to the
    // error path.
    missingId: {
      id = R.id.address_favourite_item;
      LinearLayout addressFavouriteItem = ViewBindings.findChildViewById(rootView, id);
      if (addressFavouriteItem == null) {
        break missingId;
      }

      id = R.id.first_row;
      TextView firstRowText = ViewBindings.findChildViewById(rootView, id);
      if (firstRowText == null) {
        break missingId;
      }

      // Found by the img ID; the constructor then stores this one view as both image and img.
      id = R.id.img;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.more_button;
      ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = R.id.second_row;
      TextView secondRowText = ViewBindings.findChildViewById(rootView, id);
      if (secondRowText == null) {
        break missingId;
      }

      return new FavoriteAddressItemBinding((FrameLayout) rootView, addressFavouriteItem,
          firstRowText, image, moreButton, secondRowText);
    }
    // Only reached via break; the resource name of the missing ID goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
