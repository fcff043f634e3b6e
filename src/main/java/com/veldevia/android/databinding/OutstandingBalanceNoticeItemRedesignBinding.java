/*
 * Binds the notice row layout, whose only required child is one text view: inflate builds the row
 * and hands it to bind, which returns the binding or throws a NullPointerException naming the
 * missing id.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class OutstandingBalanceNoticeItemRedesignBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView noticeText;

  public OutstandingBalanceNoticeItemRedesignBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView noticeText) {
    this.rootView = rootView;
    this.noticeText = noticeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutstandingBalanceNoticeItemRedesignBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent can supply layout parameters, and adds the row only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.outstanding_balance_notice_item_redesign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutstandingBalanceNoticeItemRedesignBinding bind(@NonNull View rootView) {
    // With a single required view no labeled block is needed; the lookup and the error message
    // share this one id.
    int id = R.id.notice_text;
    TextView noticeText = ViewBindings.findChildViewById(rootView, id);
    if (noticeText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast only after the lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException once the text view has been found.
    return new OutstandingBalanceNoticeItemRedesignBinding((ConstraintLayout) rootView, noticeText
    );
  }
}
