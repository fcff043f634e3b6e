/*
 * Binds class_list_item_layout, a FrameLayout root around one shimmer container. inflate creates
 * the layout and bind looks up that container by ID, throwing if it is absent.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.veldevia.android.R;

public final class ClassListItemLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerContainer;

  public ClassListItemLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ShimmerFrameLayout shimmerContainer) {
    this.rootView = rootView;
    this.shimmerContainer = shimmerContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated FrameLayout for bind. The manual addView that follows
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.class_list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassListItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Only shimmer_container is required; without it the block is left and its resource name goes
    // into the message.
    missingId: {
      id = R.id.shimmer_container;
      ShimmerFrameLayout shimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerContainer == null) {
        break missingId;
      }

      // bind rejects a root that is not a FrameLayout through this cast.
      return new ClassListItemLayoutBinding((FrameLayout) rootView, shimmerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
