/*
 * Binds a layout whose root is itself a LegalClarityNoteView. bind checks the root for null and
 * casts it, with no child lookups. That one object is stored as both rootView and root.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.LegalClarityNoteView;

public final class RideDrawerLegalClarityNoteViewBinding implements ViewBinding {
  @NonNull
  public final LegalClarityNoteView rootView;

  /**
   * The same object as rootView, since bind passes the single cast root for both parameters.
   */
  @NonNull
  public final LegalClarityNoteView root;

  public RideDrawerLegalClarityNoteViewBinding(@NonNull LegalClarityNoteView rootView,
      @NonNull LegalClarityNoteView root) {
    this.rootView = rootView;
    this.root = root;
  }

  @Override
  @NonNull
  public LegalClarityNoteView getRoot() {
    return rootView;
  }

  @NonNull
  public static RideDrawerLegalClarityNoteViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ride_drawer_legal_clarity_note_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideDrawerLegalClarityNoteViewBinding bind(@NonNull View rootView) {
    // An explicit null check, so a null root fails with a NullPointerException whose message is
    // the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a LegalClarityNoteView fails here with ClassCastException.
    LegalClarityNoteView root = (LegalClarityNoteView) rootView;

    return new RideDrawerLegalClarityNoteViewBinding((LegalClarityNoteView) rootView, root);
  }
}
