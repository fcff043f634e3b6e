/*
 * Binds the ride_summery_layout layout, a FrameLayout root whose seventeen descendants are
 * resolved by resource ID. They cover the rating, paid-by, payment, self-registration and error
 * sections, plus a list and a scroll container. inflate builds the tree unattached, adds it to
 * parent only when asked, and passes it to bind. bind checks each ID in turn, throws at the first
 * missing one, and builds the binding only when all are present. The public constructor also lets
 * callers assemble a binding from views they already hold.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.RatingView;

public final class RideSummeryLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomGroup;

  @NonNull
  public final LinearLayout containerRating;

  /**
   * Filled from R.id.driver_raiting, so the field name and the resource ID differ. Renaming either
   * one means checking the lookup in bind.
   */
  @NonNull
  public final RatingView driverRating;

  @NonNull
  public final TextView driverRatingText;

  @NonNull
  public final Button earnRides;

  @NonNull
  public final RecyclerView list;

  /**
   * Holds the same FrameLayout as rootView. bind fills it from a cast of the root, not from an ID
   * lookup.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final LinearLayout paidByContainer;

  @NonNull
  public final TextView paidByContent;

  @NonNull
  public final TextView paidByTitle;

  @NonNull
  public final RelativeLayout paymentContainer;

  @NonNull
  public final TextView rateDriverLabel;

  @NonNull
  public final NestedScrollView scrollGroup;

  @NonNull
  public final LinearLayout selfRegContainer;

  @NonNull
  public final Button selfRegCta;

  @NonNull
  public final TextView selfRegLabel;

  @NonNull
  public final TextView summaryError;

  @NonNull
  public final TextView thanksLabel;

  /**
   * Stores its arguments exactly as given, without the lookups bind performs. rootView and
   * rootFrame match only when the caller passes the same frame for both.
   */
  public RideSummeryLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomGroup, @NonNull LinearLayout containerRating,
      @NonNull RatingView driverRating, @NonNull TextView driverRatingText,
      @NonNull Button earnRides, @NonNull RecyclerView list, @NonNull FrameLayout rootFrame,
      @NonNull LinearLayout paidByContainer, @NonNull TextView paidByContent,
      @NonNull TextView paidByTitle, @NonNull RelativeLayout paymentContainer,
      @NonNull TextView rateDriverLabel, @NonNull NestedScrollView scrollGroup,
      @NonNull LinearLayout selfRegContainer, @NonNull Button selfRegCta,
      @NonNull TextView selfRegLabel, @NonNull TextView summaryError, @NonNull TextView thanksLabel) {
    this.rootView = rootView;
    this.bottomGroup = bottomGroup;
    this.containerRating = containerRating;
    this.driverRating = driverRating;
    this.driverRatingText = driverRatingText;
    this.earnRides = earnRides;
    this.list = list;
    this.rootFrame = rootFrame;
    this.paidByContainer = paidByContainer;
    this.paidByContent = paidByContent;
    this.paidByTitle = paidByTitle;
    this.paymentContainer = paymentContainer;
    this.rateDriverLabel = rateDriverLabel;
    this.scrollGroup = scrollGroup;
    this.selfRegContainer = selfRegContainer;
    this.selfRegCta = selfRegCta;
    this.selfRegLabel = selfRegLabel;
    this.summaryError = summaryError;
    this.thanksLabel = thanksLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RideSummeryLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the inflated root, not parent, is handed to bind.
    View root = inflater.inflate(R.layout.ride_summery_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RideSummeryLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out with id holding the ID just searched. The exception after the
    // block names that view.
    missingId: {
      id = R.id.bottom_group;
      LinearLayout bottomGroup = ViewBindings.findChildViewById(rootView, id);
      if (bottomGroup == null) {
        break missingId;
      }

      id = R.id.container_rating;
      LinearLayout containerRating = ViewBindings.findChildViewById(rootView, id);
      if (containerRating == null) {
        break missingId;
      }

      // Uses the resource ID exactly as declared, driver_raiting; the same ID with a Text suffix
      // is looked up next.
      id = R.id.driver_raiting;
      RatingView driverRating = ViewBindings.findChildViewById(rootView, id);
      if (driverRating == null) {
        break missingId;
      }

      id = R.id.driver_raitingText;
      TextView driverRatingText = ViewBindings.findChildViewById(rootView, id);
      if (driverRatingText == null) {
        break missingId;
      }

      id = R.id.earn_rides;
      Button earnRides = ViewBindings.findChildViewById(rootView, id);
      if (earnRides == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // No lookup is made here because the frame is the root itself. Its cast falls between the
      // lookups: a missing bottom_group or list is still reported, but a non-FrameLayout root
      // fails here with ClassCastException before paid_by_container is checked.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.paid_by_container;
      LinearLayout paidByContainer = ViewBindings.findChildViewById(rootView, id);
      if (paidByContainer == null) {
        break missingId;
      }

      id = R.id.paid_by_content;
      TextView paidByContent = ViewBindings.findChildViewById(rootView, id);
      if (paidByContent == null) {
        break missingId;
      }

      id = R.id.paid_by_title;
      TextView paidByTitle = ViewBindings.findChildViewById(rootView, id);
      if (paidByTitle == null) {
        break missingId;
      }

      id = R.id.payment_container;
      RelativeLayout paymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentContainer == null) {
        break missingId;
      }

      id = R.id.rate_driver_label;
      TextView rateDriverLabel = ViewBindings.findChildViewById(rootView, id);
      if (rateDriverLabel == null) {
        break missingId;
      }

      id = R.id.scroll_group;
      NestedScrollView scrollGroup = ViewBindings.findChildViewById(rootView, id);
      if (scrollGroup == null) {
        break missingId;
      }

      id = R.id.self_reg_container;
      LinearLayout selfRegContainer = ViewBindings.findChildViewById(rootView, id);
      if (selfRegContainer == null) {
        break missingId;
      }

      id = R.id.self_reg_cta;
      Button selfRegCta = ViewBindings.findChildViewById(rootView, id);
      if (selfRegCta == null) {
        break missingId;
      }

      id = R.id.self_reg_label;
      TextView selfRegLabel = ViewBindings.findChildViewById(rootView, id);
      if (selfRegLabel == null) {
        break missingId;
      }

      id = R.id.summary_error;
      TextView summaryError = ViewBindings.findChildViewById(rootView, id);
      if (summaryError == null) {
        break missingId;
      }

      id = R.id.thanks_label;
      TextView thanksLabel = ViewBindings.findChildViewById(rootView, id);
      if (thanksLabel == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded. rootView and rootFrame receive the same
      // object.
      return new RideSummeryLayoutBinding((FrameLayout) rootView, bottomGroup, containerRating,
          driverRating, driverRatingText, earnRides, list, rootFrame, paidByContainer, paidByContent,
          paidByTitle, paymentContainer, rateDriverLabel, scrollGroup, selfRegContainer, selfRegCta,
          selfRegLabel, summaryError, thanksLabel);
    }
    // For example, if thanks_label alone is missing, every earlier lookup passes and id holds
    // R.id.thanks_label. Its package:type/entry name then ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
