/*
 * Wraps the included offset editor layout so its content area, text, edit icon and title are
 * reachable as fields. It has no inflate method: it is built through bind from a view that an
 * enclosing layout already inflated, as the flight-number screen binding does. Three of the views
 * carry a second field name, and each pair holds the same object.
 */
package com.veldevia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class AdditionalFieldsFlightNumberEditViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ConstraintLayout contentLayout;
  /** The same view as {@link #contentLayout}, under the name other screens use. */
  public final ConstraintLayout contentClick;

  @NonNull
  public final TextView contentTv;
  /** The same view as {@link #contentTv}, under the name other screens use. */
  public final TextView offsetText;

  @NonNull
  public final ImageView editIv;

  @NonNull
  public final TextView titleTv;
  /** The same view as {@link #titleTv}, under the name other screens use. */
  public final TextView titleText;

  /**
   * Public, but when bind is used, each argument has already been found, and the constructor fills
   * each alias from the same argument as its source.
   */
  public AdditionalFieldsFlightNumberEditViewBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView contentTv,
      @NonNull ImageView editIv, @NonNull TextView titleTv) {
    this.root = rootView;
    this.contentLayout = contentLayout;
    this.contentClick = contentLayout;
    this.contentTv = contentTv;
    this.offsetText = contentTv;
    this.editIv = editIv;
    this.titleTv = titleTv;
    this.titleText = titleTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AdditionalFieldsFlightNumberEditViewBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // All four children are required. In this order, the first one missing is the one named in
      // the exception, so when the enclosing binding reaches this method, its error names an id
      // from this layout.
      id = R.id.content_layout;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.contentTv;
      TextView contentTv = ViewBindings.findChildViewById(rootView, id);
      if (contentTv == null) {
        break missingId;
      }

      id = R.id.editIv;
      ImageView editIv = ViewBindings.findChildViewById(rootView, id);
      if (editIv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after the child lookups, so a root of the wrong type
      // with every child present fails here with ClassCastException.
      return new AdditionalFieldsFlightNumberEditViewBinding((LinearLayout) rootView, contentLayout,
          contentTv, editIv, titleTv);
    }
    // id holds the id of the failed lookup, and getResourceName turns it into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
