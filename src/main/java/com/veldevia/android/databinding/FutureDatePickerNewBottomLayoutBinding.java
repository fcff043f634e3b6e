/*
 * Binds the future date picker bottom layout to typed fields. inflate builds the view tree from
 * R.layout.future_date_picker_new_bottom_layout and passes its root to bind. bind looks up each
 * required child by id, then either passes them all to the constructor or throws with the first id
 * it could not find. Callers then reach the views through the public final fields, and getRoot
 * returns the same root that bind received.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.CtaButtonView;

public final class FutureDatePickerNewBottomLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnNo;

  @NonNull
  public final CtaButtonView btnYes;

  @NonNull
  public final CalendarView datePicker;

  @NonNull
  public final TextView shortDate;

  @NonNull
  public final View topOrange;

  /**
   * Holds the root itself, not a child: bind casts rootView and passes that same object both here
   * and as rootView.
   */
  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView yearTitle;

  /**
   * Stores its arguments without any checks; bind is the path that guarantees each one was found.
   */
  public FutureDatePickerNewBottomLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnNo, @NonNull CtaButtonView btnYes, @NonNull CalendarView datePicker,
      @NonNull TextView shortDate, @NonNull View topOrange, @NonNull ConstraintLayout layout,
      @NonNull TextView yearTitle) {
    this.rootView = rootView;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.datePicker = datePicker;
    this.shortDate = shortDate;
    this.topOrange = topOrange;
    this.layout = layout;
    this.yearTitle = yearTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FutureDatePickerNewBottomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so parent only supplies layout params and the optional
    // addView below does the attaching; bind then runs on the same root in both cases.
    View root = inflater.inflate(R.layout.future_date_picker_new_bottom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FutureDatePickerNewBottomLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the view that
    // failed. Views are checked in a fixed order, so if both btn_no and year_title were absent
    // only btn_no would be reported.
    missingId: {
      id = R.id.btn_no;
      TextView btnNo = ViewBindings.findChildViewById(rootView, id);
      if (btnNo == null) {
        break missingId;
      }

      id = R.id.btn_yes;
      CtaButtonView btnYes = ViewBindings.findChildViewById(rootView, id);
      if (btnYes == null) {
        break missingId;
      }

      id = R.id.date_picker;
      CalendarView datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.short_date;
      TextView shortDate = ViewBindings.findChildViewById(rootView, id);
      if (shortDate == null) {
        break missingId;
      }

      id = R.id.top_orange;
      View topOrange = ViewBindings.findChildViewById(rootView, id);
      if (topOrange == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException before
      // year_title is checked; the root is not looked up by id, so it cannot fail the missing-view
      // check.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.year_title;
      TextView yearTitle = ViewBindings.findChildViewById(rootView, id);
      if (yearTitle == null) {
        break missingId;
      }

      return new FutureDatePickerNewBottomLayoutBinding((ConstraintLayout) rootView, btnNo, btnYes,
          datePicker, shortDate, topOrange, layout, yearTitle);
    }
    // Reached only through a break; getResourceName turns the int id into its package:type/entry
    // name, so a missing short_date yields a message ending in id/short_date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
