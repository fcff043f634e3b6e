/*
 * Binds an inflated base_primary_button_layout: a FrameLayout root holding a button and a separate
 * text label. inflate builds the tree and delegates to bind, which finds both children or throws
 * naming the first one missing.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class BasePrimaryButtonLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final TextView primaryButtonText;

  public BasePrimaryButtonLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull Button primaryButton, @NonNull TextView primaryButtonText) {
    this.root = rootView;
    this.primaryButton = primaryButton;
    this.primaryButtonText = primaryButtonText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static BasePrimaryButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the root take layout parameters from parent;
    // attaching happens only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.base_primary_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BasePrimaryButtonLayoutBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.primary_button;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      // The label is looked up separately from the button, so both ids must exist in the layout
      // even if one of them is hidden.
      id = R.id.primary_button_text;
      TextView primaryButtonText = ViewBindings.findChildViewById(rootView, id);
      if (primaryButtonText == null) {
        break missingId;
      }

      // The root is cast last, so a non-FrameLayout root with both children present fails here
      // with ClassCastException.
      return new BasePrimaryButtonLayoutBinding((FrameLayout) rootView, primaryButton,
          primaryButtonText);
    }
    // id holds the failed lookup's id, which getResourceName turns into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
