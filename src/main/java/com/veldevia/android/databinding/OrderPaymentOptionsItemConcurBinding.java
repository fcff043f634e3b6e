/*
 * Binds an already-inflated view whose root is a RelativeLayout to typed fields for its image, its
 * label text and a Switch. There is no inflate here: the caller supplies the view to bind. bind
 * checks the three children in order and throws a NullPointerException naming the first one that
 * is absent.
 */
package com.veldevia.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class OrderPaymentOptionsItemConcurBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Same RelativeLayout as rootView, set from the single cast in bind.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView concurImage;

  @NonNull
  public final TextView concurSwitcherText;

  @NonNull
  public final Switch switcher;

  /**
   * root is the fourth parameter, after the two children, which differs from the field order;
   * direct callers must match this order.
   */
  public OrderPaymentOptionsItemConcurBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView concurImage, @NonNull TextView concurSwitcherText,
      @NonNull RelativeLayout root, @NonNull Switch switcher) {
    this.rootView = rootView;
    this.root = root;
    this.concurImage = concurImage;
    this.concurSwitcherText = concurSwitcherText;
    this.switcher = switcher;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderPaymentOptionsItemConcurBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.concur_image;
      ImageView concurImage = ViewBindings.findChildViewById(rootView, id);
      if (concurImage == null) {
        break missingId;
      }

      id = R.id.concur_switcher_text;
      TextView concurSwitcherText = ViewBindings.findChildViewById(rootView, id);
      if (concurSwitcherText == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here, but only after
      // concur_image and concur_switcher_text were found.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.switcher;
      Switch switcher = ViewBindings.findChildViewById(rootView, id);
      if (switcher == null) {
        break missingId;
      }

      return new OrderPaymentOptionsItemConcurBinding((RelativeLayout) rootView, concurImage,
          concurSwitcherText, root, switcher);
    }
    // Reached only via break, with id naming the missing child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
