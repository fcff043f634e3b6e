/*
 * Typed access to the companies-list layout, a FrameLayout root holding one RecyclerView. inflate
 * builds the view tree, adds it to parent only when asked, and passes it to bind, which finds the
 * RecyclerView by ID and throws if it is absent.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class ActivityCompaniesListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView companiesRecyclerView;

  public ActivityCompaniesListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView companiesRecyclerView) {
    this.rootView = rootView;
    this.companiesRecyclerView = companiesRecyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCompaniesListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters while still returning
    // the inflated root rather than the parent. bind needs that root.
    View root = inflater.inflate(R.layout.activity_companies_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCompaniesListBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block, and id still holds the ID that was not found.
    // The message below therefore names the exact missing view.
    missingId: {
      id = R.id.companies_recycler_view;
      RecyclerView companiesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (companiesRecyclerView == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds. A root of another type fails here with
      // ClassCastException.
      return new ActivityCompaniesListBinding((FrameLayout) rootView, companiesRecyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
