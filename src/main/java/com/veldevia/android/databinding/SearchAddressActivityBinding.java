/*
 * Wraps search_address_activity, a FrameLayout root with a FragmentContainerView and a ViewPager2
 * beneath it. Both inflate overloads end in bind. bind casts the root, then looks up
 * searchFragmentContainer and view_pager in that order. It returns a binding only if both exist,
 * and otherwise throws a NullPointerException that names the first missing id.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.veldevia.android.R;

public final class SearchAddressActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final FragmentContainerView searchFragmentContainer;

  @NonNull
  public final ViewPager2 viewPager;

  public SearchAddressActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rootLayout, @NonNull FragmentContainerView searchFragmentContainer,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.searchFragmentContainer = searchFragmentContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand with no parent: no layout params are taken from a parent and nothing is attached, so
   * the caller places the returned root itself, for example as screen content.
   */
  @NonNull
  public static SearchAddressActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchAddressActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_address_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchAddressActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      FrameLayout rootLayout = (FrameLayout) rootView;

      // searchFragmentContainer is checked first. If both children are missing, the message names
      // searchFragmentContainer and view_pager is never looked up.
      id = R.id.searchFragmentContainer;
      FragmentContainerView searchFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchFragmentContainer == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootLayout and the cast root are the same FrameLayout, stored in two fields.
      return new SearchAddressActivityBinding((FrameLayout) rootView, rootLayout,
          searchFragmentContainer, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
