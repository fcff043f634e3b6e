/*
 * Holds the views of one order_payment_options_activity tree. The views are a FrameLayout root, a
 * nested item binding, a LinearLayout section, two subtitles and a RecyclerView. inflate creates
 * the tree and passes the root to bind. bind casts the root first, then resolves each child by ID
 * in a fixed order. The child at concur_item_layout is not kept as a view: it is wrapped in its
 * own binding, so its inner views are reached through concurItemBinding. If any required child is
 * absent, bind throws and names the first missing ID.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * A view binding object that holds references to UI elements in the order_payment_options_activity.xml layout file.
 */
public final class OrderPaymentOptionsActivityBinding implements ViewBinding {
  /**
   * This is the same object as containerLayout, because bind passes the cast root into both slots.
   */
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final FrameLayout containerLayout;

  /**
   * This nested binding wraps the child found at concur_item_layout, not a separately inflated
   * tree, so it shares views with this binding.
   */
  @NonNull
  public final OrderPaymentOptionsItemConcurBinding concurItemBinding;

  @NonNull
  public final LinearLayout concurLayout;

  @NonNull
  public final TextView concurSubtitleText;

  @NonNull
  public final TextView paymentSubtitleText;

  /**
   * The RecyclerView is exposed as found; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerView;

  public OrderPaymentOptionsActivityBinding(@NonNull FrameLayout rootLayout,
      @NonNull FrameLayout containerLayout,
      @NonNull OrderPaymentOptionsItemConcurBinding concurItemBinding,
      @NonNull LinearLayout concurLayout, @NonNull TextView concurSubtitleText,
      @NonNull TextView paymentSubtitleText, @NonNull RecyclerView recyclerView) {
    this.rootLayout = rootLayout;
    this.containerLayout = containerLayout;
    this.concurItemBinding = concurItemBinding;
    this.concurLayout = concurLayout;
    this.concurSubtitleText = concurSubtitleText;
    this.paymentSubtitleText = paymentSubtitleText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static OrderPaymentOptionsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses the parent only for layout parameters; when attachToParent is true, the root
    // is added afterwards, so a null parent is not allowed then.
    View root = inflater.inflate(R.layout.order_payment_options_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderPaymentOptionsActivityBinding bind(@NonNull View rootView) {
    int id;

    // the first missing view stops the lookup and is reported
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout fails with
      // ClassCastException even if every child exists.
      FrameLayout containerLayout = (FrameLayout) rootView;

      id = R.id.concur_item_layout;
      // The child is fetched as a plain View, because only its presence is checked here; its own
      // type and children are left to the nested class.
      View concurItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (concurItemLayout == null) {
        break missingId;
      }
      // This is reached only after the null check, so the nested bind always gets a non-null view;
      // anything it rejects is raised from that call, not from the missingId block.
      OrderPaymentOptionsItemConcurBinding concurItemBinding =
          OrderPaymentOptionsItemConcurBinding.bind(concurItemLayout);

      // Lookups continue with concur_layout, concur_subtitle_text, payment_subtitle_text and
      // recycler_view; the first null ends the block with id still set to that ID.
      id = R.id.concur_layout;
      LinearLayout concurLayout = ViewBindings.findChildViewById(rootView, id);
      if (concurLayout == null) {
        break missingId;
      }

      id = R.id.concur_subtitle_text;
      TextView concurSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (concurSubtitleText == null) {
        break missingId;
      }

      id = R.id.payment_subtitle_text;
      TextView paymentSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (paymentSubtitleText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new OrderPaymentOptionsActivityBinding(containerLayout, containerLayout,
          concurItemBinding, concurLayout, concurSubtitleText, paymentSubtitleText, recyclerView);
    }

    // For example, if concur_item_layout is present but recycler_view is absent, every earlier
    // step succeeds and the message names recycler_view.
    String missingIdName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
  }
}
