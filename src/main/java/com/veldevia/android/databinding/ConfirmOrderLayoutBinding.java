/*
 * Binds confirm_order_layout. inflate creates it, and bind looks up the order-now call-to-action
 * and the future-order button under the LinearLayout root. The root also serves as the content
 * layout, and the constructor copies orderNowButton and contentLayout into second fields, so
 * several fields share one object.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.ConfirmOrderCtaView;
import com.veldevia.android.redesign.ui.gett.customviews.future.FutureOrderButtonView;

public final class ConfirmOrderLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ConfirmOrderCtaView orderNowButton;
  /** The same view as {@link #orderNowButton}, under the name other screens use. */
  public final ConfirmOrderCtaView confirmOrderButton;

  @NonNull
  public final FutureOrderButtonView futureOrderButton;

  @NonNull
  public final LinearLayout contentLayout;
  /** The same view as {@link #contentLayout}, under the name other screens use. */
  public final LinearLayout container;

  public ConfirmOrderLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ConfirmOrderCtaView orderNowButton,
      @NonNull FutureOrderButtonView futureOrderButton, @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.orderNowButton = orderNowButton;
    this.confirmOrderButton = orderNowButton;
    this.futureOrderButton = futureOrderButton;
    this.contentLayout = contentLayout;
    this.container = contentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfirmOrderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the LinearLayout root reaches bind; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.confirm_order_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfirmOrderLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_order_now;
      ConfirmOrderCtaView orderNowButton = ViewBindings.findChildViewById(rootView, id);
      if (orderNowButton == null) {
        break missingId;
      }

      // The future-order button is found under img_future_order. A missing btn_order_now stops
      // bind before this lookup, so only the first absent view is reported.
      id = R.id.img_future_order;
      FutureOrderButtonView futureOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (futureOrderButton == null) {
        break missingId;
      }

      // contentLayout is the root cast, not a child lookup, so rootView, contentLayout and
      // container all end up as one LinearLayout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new ConfirmOrderLayoutBinding((LinearLayout) rootView, orderNowButton,
          futureOrderButton, contentLayout);
    }
    // id holds whichever of the two lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
