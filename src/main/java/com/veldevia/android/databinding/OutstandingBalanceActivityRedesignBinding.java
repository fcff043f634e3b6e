/*
 * Holds typed references to the views of the outstanding-balance screen layout, so callers can
 * reach each child without repeated lookups. A caller gets an instance through inflate, which
 * builds the view tree from the layout resource and passes the root to bind, or calls bind
 * directly on a root that is already inflated. bind looks up every required child by id in a fixed
 * order. It either returns a fully populated instance or throws a NullPointerException naming the
 * first id it could not find. All fields are final and set once in the constructor, so an instance
 * never changes after it is created.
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
import com.veldevia.android.redesign.ui.customviews.LoadingButton;

public final class OutstandingBalanceActivityRedesignBinding implements ViewBinding {
  /**
   * Root of the layout and the value getRoot returns; bind also passes this same object as
   * container, so both fields refer to one view.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LoadingButton payButton;

  /**
   * Declared as a plain View, so code that needs a specific view class must cast it itself.
   */
  @NonNull
  public final View cardInfo;

  @NonNull
  public final TextView ccCta;

  @NonNull
  public final TextView ccDigits;

  @NonNull
  public final ImageView ccIcon;

  @NonNull
  public final TextView ccStatus;

  @NonNull
  public final View confirmShadow;

  @NonNull
  public final TextView lblAmount;

  @NonNull
  public final TextView lblOutstandingBalanceTitle;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final View obDivider;

  @NonNull
  public final View outstandingBalanceDetailsShadow;

  @NonNull
  public final TextView toleranceBusinessTitle;

  public OutstandingBalanceActivityRedesignBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull LoadingButton payButton,
      @NonNull View cardInfo, @NonNull TextView ccCta, @NonNull TextView ccDigits,
      @NonNull ImageView ccIcon, @NonNull TextView ccStatus, @NonNull View confirmShadow,
      @NonNull TextView lblAmount, @NonNull TextView lblOutstandingBalanceTitle,
      @NonNull RecyclerView list, @NonNull View obDivider,
      @NonNull View outstandingBalanceDetailsShadow, @NonNull TextView toleranceBusinessTitle) {
    this.rootView = rootView;
    this.container = container;
    this.payButton = payButton;
    this.cardInfo = cardInfo;
    this.ccCta = ccCta;
    this.ccDigits = ccDigits;
    this.ccIcon = ccIcon;
    this.ccStatus = ccStatus;
    this.confirmShadow = confirmShadow;
    this.lblAmount = lblAmount;
    this.lblOutstandingBalanceTitle = lblOutstandingBalanceTitle;
    this.list = list;
    this.obDivider = obDivider;
    this.outstandingBalanceDetailsShadow = outstandingBalanceDetailsShadow;
    this.toleranceBusinessTitle = toleranceBusinessTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false, so a parent, when given, supplies layout parameters without
   * the inflater adding the view; the view is then added explicitly when attachToParent is true,
   * and in every case the root goes through bind.
   */
  @NonNull
  public static OutstandingBalanceActivityRedesignBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.outstanding_balance_activity_redesign, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutstandingBalanceActivityRedesignBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first required view that is missing.
    int id;
    // Each step assigns id before it searches, so after a break id still holds the failing id; if
    // cc_cta and list were both missing, cc_cta is reported because it is checked first.
    missingId: {
      // container is the root itself, not a looked-up child, so it needs no null check and never
      // changes id; a root that is not a ConstraintLayout fails here with ClassCastException
      // before any lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.btn_pay;
      // findChildViewById is generic, so its result is cast to the declared type; a view of
      // another class under this id fails with ClassCastException instead of taking the missing-id
      // path.
      LoadingButton payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) {
        break missingId;
      }

      id = R.id.card_info;
      View cardInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardInfo == null) {
        break missingId;
      }

      id = R.id.cc_cta;
      TextView ccCta = ViewBindings.findChildViewById(rootView, id);
      if (ccCta == null) {
        break missingId;
      }

      id = R.id.cc_digits;
      TextView ccDigits = ViewBindings.findChildViewById(rootView, id);
      if (ccDigits == null) {
        break missingId;
      }

      id = R.id.cc_icon;
      ImageView ccIcon = ViewBindings.findChildViewById(rootView, id);
      if (ccIcon == null) {
        break missingId;
      }

      id = R.id.cc_status;
      TextView ccStatus = ViewBindings.findChildViewById(rootView, id);
      if (ccStatus == null) {
        break missingId;
      }

      id = R.id.confirm_shadow;
      View confirmShadow = ViewBindings.findChildViewById(rootView, id);
      if (confirmShadow == null) {
        break missingId;
      }

      id = R.id.lbl_amount;
      TextView lblAmount = ViewBindings.findChildViewById(rootView, id);
      if (lblAmount == null) {
        break missingId;
      }

      id = R.id.lbl_outstanding_balance_title;
      TextView lblOutstandingBalanceTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblOutstandingBalanceTitle == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.ob_divider;
      View obDivider = ViewBindings.findChildViewById(rootView, id);
      if (obDivider == null) {
        break missingId;
      }

      id = R.id.outstanding_balance_details_shadow;
      View outstandingBalanceDetailsShadow = ViewBindings.findChildViewById(rootView, id);
      if (outstandingBalanceDetailsShadow == null) {
        break missingId;
      }

      id = R.id.tolerance_business_title;
      TextView toleranceBusinessTitle = ViewBindings.findChildViewById(rootView, id);
      if (toleranceBusinessTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded.
      return new OutstandingBalanceActivityRedesignBinding((ConstraintLayout) rootView, container,
          payButton, cardInfo, ccCta, ccDigits, ccIcon, ccStatus, confirmShadow, lblAmount,
          lblOutstandingBalanceTitle, list, obDivider, outstandingBalanceDetailsShadow,
          toleranceBusinessTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing btn_pay
    // gives a message ending in ":id/btn_pay".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
