/*
 * Binds search_address_drawer_view, a RelativeLayout root holding a SearchAddressView with id
 * search and an ImageView with id switch_address. inflate passes the detached root to bind. bind
 * looks up search, then switch_address, and throws with the resource name of the first one
 * missing. The root is cast to RelativeLayout only once both are found.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.searchaddress.SearchAddressView;

/**
 * Typed references to the views of search_address_drawer_view (the order-flow search drawers'
 * field): the search field and the switch-addresses button.
 */
public final class SearchAddressDrawerViewBinding implements ViewBinding {
  /**
   * The fields are not final, so a binding can also be filled in after construction.
   */
  @NonNull
  public RelativeLayout rootView;

  public SearchAddressView search;

  public ImageView switchAddress;

  /**
   * Leaves rootView, search and switchAddress null. They must be assigned before getRoot or either
   * view field is used.
   */
  public SearchAddressDrawerViewBinding() {
  }

  public SearchAddressDrawerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull SearchAddressView search, @NonNull ImageView switchAddress) {
    this.rootView = rootView;
    this.search = search;
    this.switchAddress = switchAddress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchAddressDrawerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_address_drawer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchAddressDrawerViewBinding bind(@NonNull View rootView) {
    // id always holds the last id looked up, which after a break is the one whose view was
    // missing. For example, if only switch_address is absent, search is found and the message
    // names switch_address.
    int id;
    missingId: {
      id = R.id.search;
      SearchAddressView search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }

      id = R.id.switch_address;
      ImageView switchAddress = ViewBindings.findChildViewById(rootView, id);
      if (switchAddress == null) {
        break missingId;
      }

      return new SearchAddressDrawerViewBinding((RelativeLayout) rootView, search, switchAddress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
