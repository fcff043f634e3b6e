/*
 * Binds the future order button layout to typed fields: a FrameLayout root holding an anchor view,
 * an image and a date-time text. inflate builds the tree from R.layout.future_order_btn_layout and
 * hands the root to bind. bind finds the three children by id and throws with the first missing
 * id. The root itself fills rootView, layout and futureOrderFrame.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.FtuFutureButtonAnchorView;

public final class FutureOrderBtnLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FtuFutureButtonAnchorView ftuAnchor;

  /**
   * Not found by id: bind casts the root to FrameLayout and passes it here, so layout and rootView
   * are one object.
   */
  @NonNull
  public final FrameLayout layout;
  /** The same view as {@link #layout}, under the name other screens use. */
  public final FrameLayout futureOrderFrame;

  @NonNull
  public final ImageView imgFutureOrderBtn;

  @NonNull
  public final TextView txtFutureOrderDateTimeBtn;

  public FutureOrderBtnLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FtuFutureButtonAnchorView ftuAnchor, @NonNull FrameLayout layout,
      @NonNull ImageView imgFutureOrderBtn, @NonNull TextView txtFutureOrderDateTimeBtn) {
    this.rootView = rootView;
    this.ftuAnchor = ftuAnchor;
    this.layout = layout;
    this.futureOrderFrame = layout;
    this.imgFutureOrderBtn = imgFutureOrderBtn;
    this.txtFutureOrderDateTimeBtn = txtFutureOrderDateTimeBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FutureOrderBtnLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here, so parent only supplies layout params; attaching is left to the
    // explicit addView, and bind runs on the same root either way.
    View root = inflater.inflate(R.layout.future_order_btn_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FutureOrderBtnLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order ftu_anchor, img_future_order_btn, txt_future_order_date_time_btn.
    // The id variable is set before each search, so a break leaves it naming the first one absent.
    missingId: {
      id = R.id.ftu_anchor;
      FtuFutureButtonAnchorView ftuAnchor = ViewBindings.findChildViewById(rootView, id);
      if (ftuAnchor == null) {
        break missingId;
      }

      // Requires the root to be a FrameLayout, or this cast throws ClassCastException before the
      // image and text are checked.
      FrameLayout layout = (FrameLayout) rootView;

      id = R.id.img_future_order_btn;
      ImageView imgFutureOrderBtn = ViewBindings.findChildViewById(rootView, id);
      if (imgFutureOrderBtn == null) {
        break missingId;
      }

      id = R.id.txt_future_order_date_time_btn;
      TextView txtFutureOrderDateTimeBtn = ViewBindings.findChildViewById(rootView, id);
      if (txtFutureOrderDateTimeBtn == null) {
        break missingId;
      }

      return new FutureOrderBtnLayoutBinding((FrameLayout) rootView, ftuAnchor, layout,
          imgFutureOrderBtn, txtFutureOrderDateTimeBtn);
    }
    // Only reached by a break; a missing ftu_anchor, for example, gives a message ending in
    // id/ftu_anchor, built from getResourceName's package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
