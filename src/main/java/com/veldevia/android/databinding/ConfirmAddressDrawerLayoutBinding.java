/*
 * Binds a confirm-address drawer whose FrameLayout root holds a confirm button. The class offers
 * only bind, so the caller inflates the layout and passes in its root.
 */
package com.veldevia.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class ConfirmAddressDrawerLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button confirmButton;
  /** The same view as {@link #confirmButton}, under the name other screens use. */
  public final Button buttonConfirm;

  public ConfirmAddressDrawerLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull Button confirmButton) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.buttonConfirm = confirmButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmAddressDrawerLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // bind requires only button_confirm, and if it is missing the exception names that ID. The
      // root must be a FrameLayout or the cast throws.
      id = R.id.button_confirm;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      return new ConfirmAddressDrawerLayoutBinding((FrameLayout) rootView, confirmButton);
    }
    // Reached only after a failed lookup, with id holding button_confirm.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
