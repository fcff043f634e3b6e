/*
 * Wraps the search_address_view layout, a LinearLayout root holding an address text view, an error
 * message, the search field with its clear button and icon, and a skip-destination label. inflate
 * builds the tree and passes it to bind, which resolves eight children by id in a fixed order and
 * passes them with the root to the constructor. If a child is absent, bind stops there and throws
 * a NullPointerException naming that id, so no partly filled binding is returned.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.searchaddress.AddressTextView;

public final class SearchAddressViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AddressTextView addressTextView;

  @NonNull
  public final TextView errorMsg;

  /**
   * Unlike in SearchAddressLayoutBinding, rootLayout here is not a cast of the root: bind fills it
   * from a looked-up child LinearLayout beneath rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ImageView searchClearButton;

  @NonNull
  public final LinearLayout searchContainer;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ImageView searchImage;

  @NonNull
  public final TextView skipDestinationText;

  public SearchAddressViewBinding(@NonNull LinearLayout rootView,
      @NonNull AddressTextView addressTextView, @NonNull TextView errorMsg,
      @NonNull LinearLayout rootLayout, @NonNull ImageView searchClearButton,
      @NonNull LinearLayout searchContainer, @NonNull EditText searchEditText,
      @NonNull ImageView searchImage, @NonNull TextView skipDestinationText) {
    this.rootView = rootView;
    this.addressTextView = addressTextView;
    this.errorMsg = errorMsg;
    this.rootLayout = rootLayout;
    this.searchClearButton = searchClearButton;
    this.searchContainer = searchContainer;
    this.searchEditText = searchEditText;
    this.searchImage = searchImage;
    this.skipDestinationText = skipDestinationText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchAddressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_address_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchAddressViewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // Lookups go in the order written, so with several children missing the error reports
      // address_text_view first, then error_msg, search_address_container and the rest.
      id = R.id.address_text_view;
      AddressTextView addressTextView = ViewBindings.findChildViewById(rootView, id);
      if (addressTextView == null) {
        break missingId;
      }

      id = R.id.error_msg;
      TextView errorMsg = ViewBindings.findChildViewById(rootView, id);
      if (errorMsg == null) {
        break missingId;
      }

      // The field name and the layout id differ here: the id is search_address_container, and that
      // is the name the error message shows if this child is missing.
      id = R.id.search_address_container;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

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

      id = R.id.skip_destination_text;
      TextView skipDestinationText = ViewBindings.findChildViewById(rootView, id);
      if (skipDestinationText == null) {
        break missingId;
      }

      // The root cast runs only after all eight lookups succeed, so a root that is not a
      // LinearLayout fails here with ClassCastException.
      return new SearchAddressViewBinding((LinearLayout) rootView, addressTextView, errorMsg,
          rootLayout, searchClearButton, searchContainer, searchEditText, searchImage,
          skipDestinationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
