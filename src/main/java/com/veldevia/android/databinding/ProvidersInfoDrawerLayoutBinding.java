/*
 * Binds the providers-info drawer layout, rooted in a FrameLayout, to typed fields. inflate
 * inflates it and hands the root to bind. bind looks up a LinearLayout container and a shimmer
 * layout, in that order. It throws naming the first one not found.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.veldevia.android.R;

public final class ProvidersInfoDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout fleetsContainer;

  @NonNull
  public final ShimmerFrameLayout shimmerImgContainer;

  public ProvidersInfoDrawerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout fleetsContainer, @NonNull ShimmerFrameLayout shimmerImgContainer) {
    this.rootView = rootView;
    this.fleetsContainer = fleetsContainer;
    this.shimmerImgContainer = shimmerImgContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProvidersInfoDrawerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params without attaching. The explicit add below needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.providers_info_drawer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProvidersInfoDrawerLayoutBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    // If both children were missing, the message would name fleets_container, because it is
    // checked first.
    missingId: {
      id = R.id.fleets_container;
      LinearLayout fleetsContainer = ViewBindings.findChildViewById(rootView, id);
      if (fleetsContainer == null) {
        break missingId;
      }

      id = R.id.shimmer_img_container;
      ShimmerFrameLayout shimmerImgContainer = ViewBindings.findChildViewById(rootView, id);
      if (shimmerImgContainer == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // root of the wrong type.
      return new ProvidersInfoDrawerLayoutBinding((FrameLayout) rootView, fleetsContainer,
          shimmerImgContainer);
    }
    // id still holds the ID that failed; getResourceName turns it into a full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
