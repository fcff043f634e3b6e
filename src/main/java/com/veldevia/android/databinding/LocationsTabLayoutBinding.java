package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binding for {@code R.layout.locations_tab_layout}.
 *
 * <p>All view objects must be created and accessed on the main (UI) thread because {@link View} usage is owned by the UI toolkit.</p>
 */
public final class LocationsTabLayoutBinding implements ViewBinding {
  /**
   * The root view inflated from {@code locations_tab_layout.xml}.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * The {@link RecyclerView} of this layout.
   */
  @NonNull
  public final RecyclerView recyclerView;

  public LocationsTabLayoutBinding(@NonNull ConstraintLayout root, @NonNull RecyclerView recyclerView) {
    this.root = root;
    this.recyclerView = recyclerView;
  }

  /**
   * Returns the root {@link ConstraintLayout} for {@code locations_tab_layout.xml}.
   *
   * <p>Threading: call from the main (UI) thread so callers can safely access the returned view’s hierarchy.</p>
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflate a new {@code locations_tab_layout.xml} view and return a bound {@link LocationsTabLayoutBinding}.
   *
   * <p>Threading: must be called on the main thread because inflation produces a view hierarchy owned by the UI toolkit.</p>
   *
   * @param inflater the {@link LayoutInflater} used to inflate {@code R.layout.locations_tab_layout}.
   * @param parent optional parent view group used when {@code attachToParent} is {@code true}; may be {@code null}.
   * @param attachToParent whether the inflated view should be added to {@code parent}.
   */
  @NonNull
  public static LocationsTabLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated detached so the returned view is the layout root rather than parent; parent still
    // provides layout params.
    View view = inflater.inflate(R.layout.locations_tab_layout, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null.
      parent.addView(view);
    }
    return bind(view);
  }

  /**
   * Bind an already-inflated root {@link View} instance to this binding.
   *
   * <p>Threading: must be called on the main thread, since it uses {@link ViewBindings#findChildViewById} on the already created view hierarchy (which should also be touched only on that thread).</p>
   *
   * @param rootView the root view inflated from {@code locations_tab_layout.xml}.
   */
  @NonNull
  public static LocationsTabLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The break leaves id set to recycler_view, which the exception below resolves to its resource
    // name.
    missingId: {
      id = R.id.recycler_view;
      // recycler_view must be a RecyclerView; another view type there fails with
      // ClassCastException at this assignment rather than the missing-view message.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast happens only after recycler_view is found; a root that is not a ConstraintLayout
      // throws ClassCastException.
      return new LocationsTabLayoutBinding((ConstraintLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
