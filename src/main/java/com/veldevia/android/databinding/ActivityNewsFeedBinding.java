/*
 * Typed access to the news-feed layout, a ConstraintLayout root holding a FragmentContainerView.
 * inflate builds the tree unattached, adds it to parent only when asked, and calls bind, which
 * resolves the container by ID and throws if it is missing.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class ActivityNewsFeedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FragmentContainerView brazeNewsFeed;

  public ActivityNewsFeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull FragmentContainerView brazeNewsFeed) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.brazeNewsFeed = brazeNewsFeed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewsFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_news_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewsFeedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup. A root that is not a ConstraintLayout fails with
      // ClassCastException even when the child exists.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.braze_news_feed;
      FragmentContainerView brazeNewsFeed = ViewBindings.findChildViewById(rootView, id);
      if (brazeNewsFeed == null) {
        break missingId;
      }

      // rootView and rootLayout receive the same ConstraintLayout object, so a change made through
      // either field acts on one view.
      return new ActivityNewsFeedBinding(root, root, brazeNewsFeed);
    }
    // Reached only through break. id is the unfound child's ID, converted to its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
