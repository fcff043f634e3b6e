/*
 * Binds the search_address_results_layout tree, a LinearLayout root with an empty-results TextView
 * and a RecyclerView list. bind finds both children and wraps them with the root in one instance,
 * and a missing child ends in a NullPointerException naming its id.
 */
package com.veldevia.android.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class SearchAddressResultsLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView emptyRes;

  @NonNull
  public final RecyclerView resList;

  public SearchAddressResultsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyRes, @NonNull RecyclerView resList) {
    this.rootView = rootView;
    this.emptyRes = emptyRes;
    this.resList = resList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchAddressResultsLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the error below with its id.
    int id;
    missingId: {
      // empty_res is checked before res_list, so if both are absent the message names empty_res.
      id = R.id.empty_res;
      TextView emptyRes = ViewBindings.findChildViewById(rootView, id);
      if (emptyRes == null) {
        break missingId;
      }

      id = R.id.res_list;
      RecyclerView resList = ViewBindings.findChildViewById(rootView, id);
      if (resList == null) {
        break missingId;
      }

      // The cast runs only after both children are found, so a root of the wrong type that has
      // both children fails here with ClassCastException.
      return new SearchAddressResultsLayoutBinding((LinearLayout) rootView, emptyRes, resList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
