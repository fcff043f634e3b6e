/*
 * Binds a bottom-sheet layout to typed fields. inflate builds the view tree from
 * R.layout.ride_drawer_bottom_sheet and hands its root to bind. bind looks up five descendants by
 * id, then passes them with the root to the constructor. Three fields are second names for views
 * already held, and innerLayout is the root itself, so both names reach the same object. A missing
 * id makes bind throw instead of returning a partial binding.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.veldevia.android.R;

public final class RideDrawerBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout animationContainer;
  /** The same view as {@link #animationContainer}, under the name other screens use. */
  public final FrameLayout arrowContainer;

  @NonNull
  public final LottieAnimationView animationView;
  /** The same view as {@link #animationView}, under the name other screens use. */
  public final LottieAnimationView arrowAnimation;

  @NonNull
  public final LinearLayout innerLayout;

  @NonNull
  public final LinearLayout layoutTop;
  /** The same view as {@link #layoutTop}, under the name other screens use. */
  public final LinearLayout topLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout transparentPaddingLayout;

  /**
   * Stores each argument once and copies three of them into the alias fields, so arrowContainer,
   * arrowAnimation and topLayout always equal their counterparts; nothing is looked up or checked
   * here.
   */
  public RideDrawerBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout animationContainer, @NonNull LottieAnimationView animationView,
      @NonNull LinearLayout innerLayout, @NonNull LinearLayout layoutTop,
      @NonNull RecyclerView recyclerView, @NonNull FrameLayout transparentPaddingLayout) {
    this.rootView = rootView;
    this.animationContainer = animationContainer;
    this.arrowContainer = animationContainer;
    this.animationView = animationView;
    this.arrowAnimation = animationView;
    this.innerLayout = innerLayout;
    this.layoutTop = layoutTop;
    this.topLayout = layoutTop;
    this.recyclerView = recyclerView;
    this.transparentPaddingLayout = transparentPaddingLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses parent only to build layout params and never lets the inflater attach; the root is added
   * by hand only when attachToParent is true, and then parent must be non-null or addView throws.
   */
  @NonNull
  public static RideDrawerBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ride_drawer_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup first stores its id in id, so a break out of the labeled block leaves id naming
   * the first view not found; checks run top to bottom and stop at the first miss.
   */
  @NonNull
  public static RideDrawerBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.animation_container;
      FrameLayout animationContainer = ViewBindings.findChildViewById(rootView, id);
      if (animationContainer == null) {
        break missingId;
      }

      id = R.id.animation_view;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // No lookup here: the root doubles as innerLayout, so a root of another type fails with a
      // ClassCastException rather than the missing-view message.
      LinearLayout innerLayout = (LinearLayout) rootView;

      id = R.id.layout_top;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.transparent_padding_layout;
      FrameLayout transparentPaddingLayout = ViewBindings.findChildViewById(rootView, id);
      if (transparentPaddingLayout == null) {
        break missingId;
      }

      return new RideDrawerBottomSheetBinding((LinearLayout) rootView, animationContainer,
          animationView, innerLayout, layoutTop, recyclerView, transparentPaddingLayout);
    }
    // Turns the saved id into its full resource name for the message; for example, a missing
    // layout_top gives a name ending in id/layout_top.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
