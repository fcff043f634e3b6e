/*
 * Binds the recents drawer layout, whose root must be a FrameLayout, to typed references for its
 * title, locations layout, shimmer placeholder, pager, tabs and tab divider. inflate builds the
 * view tree and passes it to bind, which looks up each child by id in a fixed order. The binding
 * is constructed only when all six lookups succeed; otherwise bind throws with the resource name
 * of the first missing view.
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
import com.veldevia.android.redesign.ui.orderflow.drawer.views.search.locationview.SwipeSetableViewPager;
import com.google.android.material.tabs.TabLayout;

public final class RecentsDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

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

  public RecentsDrawerLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView locationTitle,
      @NonNull LinearLayout locationsLayout, @NonNull ShimmerFrameLayout locationsShimmerLayout,
      @NonNull SwipeSetableViewPager pager, @NonNull TabLayout tabs,
      @NonNull FrameLayout tabsDivider) {
    this.rootView = rootView;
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
    return rootView;
  }

  /**
   * Inflates with attachToRoot forced to false so bind receives the layout's own root rather than
   * the parent, then adds it manually when asked; a null parent therefore works only when
   * attachToParent is false, since calling addView on null throws a NullPointerException.
   */
  @NonNull
  public static RecentsDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recents_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentsDrawerLayoutBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so after a break it names the first view that was not found;
    // for example, if tabs is absent, id is R.id.tabs and the message names tabs.
    int id;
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

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // root is not a FrameLayout.
      return new RecentsDrawerLayoutBinding((FrameLayout) rootView, locationTitle, locationsLayout,
          locationsShimmerLayout, pager, tabs, tabsDivider);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
