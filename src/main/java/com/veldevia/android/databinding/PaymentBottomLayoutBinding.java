/*
 * Holds typed references to the views of the payment bottom layout: two text views, an image view,
 * a RecyclerView and the root. inflate builds the tree and passes the root to bind. bind resolves
 * four children by id and uses the root as container. It returns a complete instance or throws a
 * NullPointerException naming the first missing id.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class PaymentBottomLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView ccPaymentSubtitle;

  @NonNull
  public final TextView ccPaymentTitle;

  /**
   * Typed as ImageView, while the outstanding-balance screen binding types its confirm_shadow view
   * as a plain View; each binding casts against its own layout.
   */
  @NonNull
  public final ImageView confirmShadow;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Same object as rootView, taken from the root in bind.
   */
  @NonNull
  public final ConstraintLayout container;

  public PaymentBottomLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView ccPaymentSubtitle, @NonNull TextView ccPaymentTitle,
      @NonNull ImageView confirmShadow, @NonNull RecyclerView recyclerView,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.ccPaymentSubtitle = ccPaymentSubtitle;
    this.ccPaymentTitle = ccPaymentTitle;
    this.confirmShadow = confirmShadow;
    this.recyclerView = recyclerView;
    this.container = container;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so a parent can supply layout parameters; addView below attaches
    // only when attachToParent is true.
    View root = inflater.inflate(R.layout.payment_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PaymentBottomLayoutBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    // Each lookup sets id before searching, so a missing recycler_view leaves that id in place for
    // the message; when several are missing, the first in this order wins.
    missingId: {
      id = R.id.cc_payment_subtitle;
      TextView ccPaymentSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (ccPaymentSubtitle == null) {
        break missingId;
      }

      id = R.id.cc_payment_title;
      TextView ccPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (ccPaymentTitle == null) {
        break missingId;
      }

      id = R.id.confirm_shadow;
      ImageView confirmShadow = ViewBindings.findChildViewById(rootView, id);
      if (confirmShadow == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Cast only after all four lookups succeed, so a root that is not a ConstraintLayout fails
      // with ClassCastException rather than the missing-id message.
      ConstraintLayout container = (ConstraintLayout) rootView;

      return new PaymentBottomLayoutBinding((ConstraintLayout) rootView, ccPaymentSubtitle,
          ccPaymentTitle, confirmShadow, recyclerView, container);
    }
    // getResourceName yields the package:type/entry form of the failing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
