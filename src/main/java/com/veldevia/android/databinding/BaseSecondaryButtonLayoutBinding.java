/*
 * Gives typed handles to base_secondary_button_layout. inflate creates the view tree and passes
 * its root to bind. bind finds the inner frame and its label by ID and stores them, with the root,
 * in final fields. The root must be a FrameLayout, since bind casts it.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class BaseSecondaryButtonLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout buttonLayout;

  @NonNull
  public final TextView buttonText;

  public BaseSecondaryButtonLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout buttonLayout, @NonNull TextView buttonText) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.buttonText = buttonText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseSecondaryButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false so the call returns the new layout rather than the parent.
    // When attachToParent is true the view is added by hand, so parent must not be null then.
    View root = inflater.inflate(R.layout.base_secondary_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseSecondaryButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id naming that view, so the error reports the first absent child in
    // lookup order.
    missingId: {
      id = R.id.secondary_button_layout;
      FrameLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.secondary_button_text;
      TextView buttonText = ViewBindings.findChildViewById(rootView, id);
      if (buttonText == null) {
        break missingId;
      }

      return new BaseSecondaryButtonLayoutBinding((FrameLayout) rootView, buttonLayout, buttonText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
