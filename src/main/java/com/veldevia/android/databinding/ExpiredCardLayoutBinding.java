/*
 * Binds the expired-card layout by finding three children under a ConstraintLayout root: two text
 * views and an icon. inflate creates the tree and passes its root to bind, which either returns a
 * complete binding or throws an exception naming the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class ExpiredCardLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView card4Digits;

  @NonNull
  public final TextView cardExpired;

  @NonNull
  public final ImageView cardIcon;

  public ExpiredCardLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView card4Digits, @NonNull TextView cardExpired, @NonNull ImageView cardIcon) {
    this.rootView = rootView;
    this.card4Digits = card4Digits;
    this.cardExpired = cardExpired;
    this.cardIcon = cardIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpiredCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root instead of the parent, so
    // bind always receives the view it expects. Attaching happens afterwards; a true flag with a
    // null parent ends in NullPointerException.
    View root = inflater.inflate(R.layout.expired_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpiredCardLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are absent. With card_4_digits
      // present and both others missing, the message names card_expired, and card_icon is never
      // searched.
      id = R.id.card_4_digits;
      TextView card4Digits = ViewBindings.findChildViewById(rootView, id);
      if (card4Digits == null) {
        break missingId;
      }

      id = R.id.card_expired;
      TextView cardExpired = ViewBindings.findChildViewById(rootView, id);
      if (cardExpired == null) {
        break missingId;
      }

      id = R.id.card_icon;
      ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a missing child is reported
      // before a wrong root type would be.
      return new ExpiredCardLayoutBinding((ConstraintLayout) rootView, card4Digits, cardExpired,
          cardIcon);
    }
    // getResourceName turns the int id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
