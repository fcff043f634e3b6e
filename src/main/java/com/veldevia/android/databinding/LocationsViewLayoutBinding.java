/*
 * Holds typed references to the views of the locations layout, so callers need no view lookups of
 * their own. inflate inflates the layout and hands its root to bind, or a caller passes an already
 * inflated root straight to bind. bind looks up each required child by ID and builds the binding
 * only once every lookup has succeeded. Otherwise it throws, naming the first ID that was not
 * found.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location.extra.SwipeSetableViewPager;
import com.google.android.material.tabs.TabLayout;

public final class LocationsViewLayoutBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; bind casts the root it was given only after all
   * lookups succeed, so a non-FrameLayout root fails with ClassCastException rather than a
   * missing-ID error.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView locationTitle;

  @NonNull
  public final LinearLayout locationsLayout;

  @NonNull
  public final ShimmerFrameLayout locationsShimmerLayout;

  @NonNull
  public final SwipeSetableViewPager pager;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final FrameLayout tabsDivider;

  public LocationsViewLayoutBinding(@NonNull FrameLayout root, @NonNull TextView locationTitle,
      @NonNull LinearLayout locationsLayout,
      @NonNull ShimmerFrameLayout locationsShimmerLayout, @NonNull SwipeSetableViewPager pager,
      @NonNull TabLayout tabs, @NonNull FrameLayout tabsDivider) {
    this.root = root;
    this.locationTitle = locationTitle;
    this.locationsLayout = locationsLayout;
    this.locationsShimmerLayout = locationsShimmerLayout;
    this.pager = pager;
    this.tabs = tabs;
    this.tabsDivider = tabsDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static LocationsViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToParent false lets the inflater build layout params suited to
    // that parent without adding the view. The add happens below, and only on request. The parent
    // must be non-null whenever attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.locations_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationsViewLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    // The checks run in the order written, so if both pager and tabs were absent, the message
    // names pager, since it is checked first.
    missingId: {
      id = R.id.location_title;
      TextView locationTitle = ViewBindings.findChildViewById(rootView, id);
      if (locationTitle == null) {
        break missingId;
      }

      id = R.id.locations_layout;
      LinearLayout locationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationsLayout == null) {
        break missingId;
      }

      id = R.id.locations_shimmer_layout;
      ShimmerFrameLayout locationsShimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationsShimmerLayout == null) {
        break missingId;
      }

      id = R.id.pager;
      SwipeSetableViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tabs_divider;
      FrameLayout tabsDivider = ViewBindings.findChildViewById(rootView, id);
      if (tabsDivider == null) {
        break missingId;
      }

      return new LocationsViewLayoutBinding((FrameLayout) rootView, locationTitle, locationsLayout,
          locationsShimmerLayout, pager, tabs, tabsDivider);
    }
    // Reached only through a break, when id still holds the ID whose lookup returned null.
    // getResourceName turns that int into its full resource name (package, type and entry), which
    // makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
