/*
 * Binds class_shimmer_layout. inflate creates the layout, and bind finds the ShimmerFrameLayout
 * image container inside the FrameLayout root, keeping both in final fields or throwing if the
 * container is missing.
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

public final class ClassShimmerLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ShimmerFrameLayout shimmerImgContainer;

  public ClassShimmerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ShimmerFrameLayout shimmerImgContainer) {
    this.rootView = rootView;
    this.shimmerImgContainer = shimmerImgContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClassShimmerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, inflate returns the inflated layout rather than parent, so bind receives
    // the right root. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.class_shimmer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClassShimmerLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The one lookup is shimmer_img_container; its absence leaves id set for the error message
    // below.
    missingId: {
      id = R.id.shimmer_img_container;
      ShimmerFrameLayout shimmerImgContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerImgContainer == null) {
        break missingId;
      }

      // A root other than FrameLayout makes this cast throw.
      return new ClassShimmerLayoutBinding((FrameLayout) rootView, shimmerImgContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
