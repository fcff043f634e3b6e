package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;

/**
 * Binds business_accout_activity: its root, the FrameLayout activity_root_view (the redesign
 * business account screen adds its content to it).
 */
public final class BusinessAccoutActivityBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  /** The same view as {@link #rootView}, under the layout's id. */
  @NonNull
  public final FrameLayout activityRootView;

  public BusinessAccoutActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout activityRootView) {
    this.rootView = rootView;
    this.activityRootView = activityRootView;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BusinessAccoutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BusinessAccoutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.business_accout_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BusinessAccoutActivityBinding bind(@NonNull View rootView) {
    if (!(rootView instanceof FrameLayout)) {
      throw new NullPointerException("Missing required view with ID: "
          + rootView.getResources().getResourceName(R.id.activity_root_view));
    }
    FrameLayout activityRootView = (FrameLayout) rootView;
    return new BusinessAccoutActivityBinding(activityRootView, activityRootView);
  }
}
