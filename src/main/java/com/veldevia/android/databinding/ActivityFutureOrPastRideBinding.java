/*
 * Holds typed references to the views of the activity_future_or_past_ride layout. Callers either
 * inflate the layout through one of the two inflate overloads or pass an already inflated root to
 * bind. bind looks up each child by id and hands the results to the constructor. If any of the
 * eight child views is absent, bind throws a NullPointerException naming the missing id. Otherwise
 * every field is set once and stays fixed, since all of them are final.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class ActivityFutureOrPastRideBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ActionBarLayoutBinding actionBar;

  @NonNull
  public final View bottomShadow;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final TextView policyText;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final View separator;

  @NonNull
  public final FrameLayout termsWrapper;

  @NonNull
  public final View topShadow;

  /**
   * Only stores the given views and checks nothing, so a direct caller must supply views that
   * match the layout.
   */
  public ActivityFutureOrPastRideBinding(@NonNull final ConstraintLayout rootView,
                                          @NonNull final ActionBarLayoutBinding actionBar,
                                          @NonNull final View bottomShadow,
                                          @NonNull final NestedScrollView nestedScrollView,
                                          @NonNull final TextView policyText,
                                          @NonNull final LinearLayout rootLayout,
                                          @NonNull final View separator,
                                          @NonNull final FrameLayout termsWrapper,
                                          @NonNull final View topShadow) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.bottomShadow = bottomShadow;
    this.nestedScrollView = nestedScrollView;
    this.policyText = policyText;
    this.rootLayout = rootLayout;
    this.separator = separator;
    this.termsWrapper = termsWrapper;
    this.topShadow = topShadow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFutureOrPastRideBinding inflate(@NonNull final LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller gets a detached root and must
    // add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFutureOrPastRideBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passes false for attachToRoot even when attaching, so the inflater returns the new root
    // rather than the parent. bind needs that root, and the addView below does the attaching
    // instead.
    final View root = inflater.inflate(R.layout.activity_future_or_past_ride, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so a caller that asks to attach must pass a
      // non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFutureOrPastRideBinding bind(@NonNull final View rootView) {
    // On the first missing view, leaves the block with that view's id for the error below.
    int id;
    missingId: {
      // If the action bar is missing, the if body below is skipped and control leaves the block
      // normally, with id still holding this value.
      id = R.id.action_bar;
      // Looks among rootView's children and their descendants; a null result means the inflated
      // layout lacks this view.
      View actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar != null) {
        // Converts the found view into the ActionBarLayoutBinding the constructor takes, before
        // the remaining lookups run.
        ActionBarLayoutBinding binding_actionBar = ActionBarLayoutBinding.bind(actionBar);
        // Each step sets id before its lookup, so id names the failed view on exit. For example,
        // with bottom_shadow absent, id holds R.id.bottom_shadow when the block is left.
        id = R.id.bottom_shadow;
        View bottomShadow = ViewBindings.findChildViewById(rootView, id);
        if (bottomShadow == null) {
          break missingId;
        }

        id = R.id.nested_scroll_view;
        NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
        if (nestedScrollView == null) {
          break missingId;
        }

        id = R.id.policy_text;
        TextView policyText = ViewBindings.findChildViewById(rootView, id);
        if (policyText == null) {
          break missingId;
        }

        id = R.id.root_layout;
        LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
        if (rootLayout == null) {
          break missingId;
        }

        id = R.id.separator;
        View separator = ViewBindings.findChildViewById(rootView, id);
        if (separator == null) {
          break missingId;
        }

        id = R.id.terms_wrapper;
        FrameLayout termsWrapper = ViewBindings.findChildViewById(rootView, id);
        if (termsWrapper == null) {
          break missingId;
        }

        id = R.id.top_shadow;
        View topShadow = ViewBindings.findChildViewById(rootView, id);
        if (topShadow == null) {
          break missingId;
        }

        // Reached only when all eight lookups succeeded. The cast assumes the layout root is a
        // ConstraintLayout and throws ClassCastException otherwise.
        return new ActivityFutureOrPastRideBinding((ConstraintLayout) rootView, binding_actionBar,
            bottomShadow, nestedScrollView, policyText, rootLayout, separator, termsWrapper,
            topShadow);
      }
    }
    // Converts the numeric id into its package:type/entry resource name, so the message names the
    // view instead of showing a bare integer.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
