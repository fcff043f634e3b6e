/*
 * Wraps an inflated accept_terms_policy_dialog layout in typed references. inflate builds the view
 * tree and hands it to bind, which finds the button group, the title and the body under the root,
 * or throws naming the first id it could not find. The resulting object holds only these final
 * references, so callers reach the views through its fields or getRoot.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class AcceptTermsPolicyDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout buttonsGroup;

  @NonNull
  public final TextView lblBody;

  @NonNull
  public final TextView lblTitle;

  public AcceptTermsPolicyDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonsGroup, @NonNull TextView lblBody, @NonNull TextView lblTitle) {
    this.root = rootView;
    this.buttonsGroup = buttonsGroup;
    this.lblBody = lblBody;
    this.lblTitle = lblTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AcceptTermsPolicyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take the root's layout parameters
    // from parent without attaching it. Attaching is done as a separate step so one path serves
    // both cases.
    View root = inflater.inflate(R.layout.accept_terms_policy_dialog, parent, false);
    // parent must be non-null when attachToParent is true, otherwise addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcceptTermsPolicyDialogBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.buttons_group;
      LinearLayout buttonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (buttonsGroup == null) {
        break missingId;
      }

      id = R.id.lbl_body;
      TextView lblBody = ViewBindings.findChildViewById(rootView, id);
      if (lblBody == null) {
        break missingId;
      }

      id = R.id.lbl_title;
      TextView lblTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayout fails here with
      // ClassCastException rather than with the missing-view message.
      return new AcceptTermsPolicyDialogBinding((LinearLayout) rootView, buttonsGroup, lblBody,
          lblTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
