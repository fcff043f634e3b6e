/*
 * Binds the loading animation's loader image and its frame. Its inflate adds the layout straight
 * into a required parent and then binds the parent itself. rootView is therefore the parent passed
 * in, and the two views are searched under it.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class LoadingAnimationViewBinding implements ViewBinding {
  /**
   * Typed as View because it holds whatever parent inflate was given rather than a root from the
   * layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView loaderImage;

  @NonNull
  public final FrameLayout loadingAnimationLayout;

  public LoadingAnimationViewBinding(@NonNull View rootView, @NonNull ImageView loaderImage,
      @NonNull FrameLayout loadingAnimationLayout) {
    this.rootView = rootView;
    this.loaderImage = loaderImage;
    this.loadingAnimationLayout = loadingAnimationLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingAnimationViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches to parent and returns parent, so the layout's views become
    // the parent's descendants before bind searches them.
    inflater.inflate(R.layout.loading_animation_view, parent);
    return bind(parent);
  }

  @NonNull
  public static LoadingAnimationViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loader_image;
      ImageView loaderImage = ViewBindings.findChildViewById(rootView, id);
      if (loaderImage == null) {
        break missingId;
      }

      id = R.id.loading_animation_layout;
      FrameLayout loadingAnimationLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimationLayout == null) {
        break missingId;
      }

      return new LoadingAnimationViewBinding(rootView, loaderImage, loadingAnimationLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
