/*
 * Gives typed access to the share-ride row: a chevron, a loading animation, an image and a text
 * under a RelativeLayout root. inflate builds the layout with the parent's layout params and
 * delegates to bind. bind checks the four ids in order and builds the binding only when every one
 * is found. Otherwise the id that stopped it is named in a NullPointerException.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.LoadingAnimationView;

public final class GettTogetherShareRideViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView chevron;

  /**
   * Typed as LoadingAnimationView, so the view under R.id.loading must be of that class. The
   * generic result of findChildViewById is cast on assignment, and any other class throws
   * ClassCastException.
   */
  @NonNull
  public final LoadingAnimationView loading;

  @NonNull
  public final ImageView shareRideImage;

  /**
   * Same object as rootView.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final TextView shareRideText;

  public GettTogetherShareRideViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView chevron, @NonNull LoadingAnimationView loading,
      @NonNull ImageView shareRideImage, @NonNull RelativeLayout layout,
      @NonNull TextView shareRideText) {
    this.rootView = rootView;
    this.chevron = chevron;
    this.loading = loading;
    this.shareRideImage = shareRideImage;
    this.layout = layout;
    this.shareRideText = shareRideText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GettTogetherShareRideViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.gett_together_share_ride_view, parent, false);
    // The view joins the parent only here, after inflation, so when attachToParent is false the
    // parent is used just for layout params.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GettTogetherShareRideViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chevron_iv;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = R.id.loading;
      LoadingAnimationView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.share_ride_image;
      ImageView shareRideImage = ViewBindings.findChildViewById(rootView, id);
      if (shareRideImage == null) {
        break missingId;
      }

      RelativeLayout layout = (RelativeLayout) rootView;

      id = R.id.share_ride_text;
      TextView shareRideText = ViewBindings.findChildViewById(rootView, id);
      if (shareRideText == null) {
        break missingId;
      }

      return new GettTogetherShareRideViewBinding((RelativeLayout) rootView, chevron, loading,
          shareRideImage, layout, shareRideText);
    }
    // Reached only through a break, with id still holding the last id tried, which is the one
    // whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
