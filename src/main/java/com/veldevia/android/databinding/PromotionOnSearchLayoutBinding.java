/*
 * Binds the promotion_on_search_layout view tree to typed fields for a promotion row: an icon, a
 * text, an action icon, a click handler and a bottom spacer inside a LinearLayout root. inflate
 * builds the tree from XML and passes it to bind. bind looks up each required child by ID and
 * either returns a fully populated binding or throws. The returned object holds only view
 * references and keeps no other state.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class PromotionOnSearchLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View bottomSpace;

  @NonNull
  public final View clickHandler;

  @NonNull
  public final ImageView iconAction;

  @NonNull
  public final ImageView iconPromo;

  @NonNull
  public final ConstraintLayout layoutPromotionRow;

  /**
   * Not a separate child: bind stores the root LinearLayout here as well, so this field and
   * rootView are the same object.
   */
  @NonNull
  public final LinearLayout promotionContainer;

  @NonNull
  public final AppCompatTextView textPromo;

  public PromotionOnSearchLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View bottomSpace, @NonNull View clickHandler, @NonNull ImageView iconAction,
      @NonNull ImageView iconPromo, @NonNull ConstraintLayout layoutPromotionRow,
      @NonNull LinearLayout promotionContainer, @NonNull AppCompatTextView textPromo) {
    this.rootView = rootView;
    this.bottomSpace = bottomSpace;
    this.clickHandler = clickHandler;
    this.iconAction = iconAction;
    this.iconPromo = iconPromo;
    this.layoutPromotionRow = layoutPromotionRow;
    this.promotionContainer = promotionContainer;
    this.textPromo = textPromo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromotionOnSearchLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater use the parent's layout params
    // while leaving attachment to the explicit addView below.
    View root = inflater.inflate(R.layout.promotion_on_search_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PromotionOnSearchLayoutBinding bind(@NonNull View rootView) {
    // id holds the last ID tried, so when a lookup fails and the block is left, the message below
    // names that exact view.
    int id;
    missingId: {
      // Lookups run in a fixed order and stop at the first missing view; e.g. if bottom_space and
      // click_handler exist but icon_action does not, only icon_action is reported.
      id = R.id.bottom_space;
      View bottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (bottomSpace == null) {
        break missingId;
      }

      id = R.id.click_handler;
      View clickHandler = ViewBindings.findChildViewById(rootView, id);
      if (clickHandler == null) {
        break missingId;
      }

      id = R.id.icon_action;
      ImageView iconAction = ViewBindings.findChildViewById(rootView, id);
      if (iconAction == null) {
        break missingId;
      }

      id = R.id.icon_promo;
      ImageView iconPromo = ViewBindings.findChildViewById(rootView, id);
      if (iconPromo == null) {
        break missingId;
      }

      id = R.id.layout_promotion_row;
      ConstraintLayout layoutPromotionRow = ViewBindings.findChildViewById(rootView, id);
      if (layoutPromotionRow == null) {
        break missingId;
      }

      // A cast rather than a lookup, so this step cannot break out of the block; it throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout promotionContainer = (LinearLayout) rootView;

      id = R.id.text_promo;
      AppCompatTextView textPromo = ViewBindings.findChildViewById(rootView, id);
      if (textPromo == null) {
        break missingId;
      }

      return new PromotionOnSearchLayoutBinding((LinearLayout) rootView, bottomSpace, clickHandler,
          iconAction, iconPromo, layoutPromotionRow, promotionContainer, textPromo);
    }
    // Reached only by a break; the resource name of the failing ID becomes the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
