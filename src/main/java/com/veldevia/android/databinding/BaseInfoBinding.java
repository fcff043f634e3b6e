/*
 * Pairs an inflated base_info layout with its root and nothing else: inflate creates the tree and
 * bind wraps it.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;

/**
 * Binds base_info.xml (a LinearLayout root with no bound children). getRoot returns the
 * public, non-final rootView field as it stands.
 */
public final class BaseInfoBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  public BaseInfoBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.base_info, parent, false);
    // parent must be non-null when attachToParent is true, or addView on null throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseInfoBinding bind(@NonNull View rootView) {
    // With no children to find, this cast is the only check, so a root that is not a LinearLayout
    // raises ClassCastException, and nothing else here can fail.
    return new BaseInfoBinding((LinearLayout) rootView);
  }
}
