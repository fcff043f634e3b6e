/*
 * Binds the future order date picker layout to typed fields. That layout has a LinearLayout root
 * with title and subtitle texts, date and time pickup areas, a suggestions wrapper, an error text
 * and confirm controls. inflate builds the tree from R.layout.future_order_date_picker_layout and
 * passes the root to bind. bind resolves thirteen children by id, in a fixed order. It then either
 * constructs the binding or throws naming the first id that was absent. The root itself is stored
 * as both rootView and layout.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.CtaButtonView;

public final class FutureOrderDatePickerLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Both confirmFuture and confirmFutureNewDesign are required, so the layout must contain the
   * plain text view and the CtaButtonView together, even if only one is shown.
   */
  @NonNull
  public final TextView confirmFuture;

  @NonNull
  public final CtaButtonView confirmFutureNewDesign;

  @NonNull
  public final TextView confirmNow;

  @NonNull
  public final ConstraintLayout foSuggestionsWrapper;

  @NonNull
  public final TextView futureErrorDatetimeExceeded;

  /**
   * The root cast to LinearLayout, so the same object as rootView rather than a separate child.
   */
  @NonNull
  public final LinearLayout layout;

  /**
   * The area containers and their title and text views are each found by their own id. So a
   * missing pickup_date_text fails bind even when pickup_date_area is present.
   */
  @NonNull
  public final ConstraintLayout pickupDateArea;

  @NonNull
  public final TextView pickupDateText;

  @NonNull
  public final TextView pickupDateTitle;

  @NonNull
  public final ConstraintLayout pickupTimeArea;

  @NonNull
  public final TextView pickupTimeText;

  @NonNull
  public final TextView pickupTimeTitle;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Takes every view already resolved and assigns it as is; bind is what ensures none of them is
   * null.
   */
  public FutureOrderDatePickerLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView confirmFuture, @NonNull CtaButtonView confirmFutureNewDesign,
      @NonNull TextView confirmNow, @NonNull ConstraintLayout foSuggestionsWrapper,
      @NonNull TextView futureErrorDatetimeExceeded, @NonNull LinearLayout layout,
      @NonNull ConstraintLayout pickupDateArea, @NonNull TextView pickupDateText,
      @NonNull TextView pickupDateTitle, @NonNull ConstraintLayout pickupTimeArea,
      @NonNull TextView pickupTimeText, @NonNull TextView pickupTimeTitle,
      @NonNull TextView textSubtitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.confirmFuture = confirmFuture;
    this.confirmFutureNewDesign = confirmFutureNewDesign;
    this.confirmNow = confirmNow;
    this.foSuggestionsWrapper = foSuggestionsWrapper;
    this.futureErrorDatetimeExceeded = futureErrorDatetimeExceeded;
    this.layout = layout;
    this.pickupDateArea = pickupDateArea;
    this.pickupDateText = pickupDateText;
    this.pickupDateTitle = pickupDateTitle;
    this.pickupTimeArea = pickupTimeArea;
    this.pickupTimeText = pickupTimeText;
    this.pickupTimeTitle = pickupTimeTitle;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FutureOrderDatePickerLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets parent supply layout params without adding the
    // view. The addView below attaches only when asked, and bind sees the same root in both cases.
    View root = inflater.inflate(R.layout.future_order_date_picker_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FutureOrderDatePickerLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // The id variable is set before each search, so breaking out of this block leaves it holding
    // the first id not found. For example, if confirm_now and text_title are both missing, the
    // error names confirm_now only.
    missingId: {
      id = R.id.confirm_future;
      TextView confirmFuture = ViewBindings.findChildViewById(rootView, id);
      if (confirmFuture == null) {
        break missingId;
      }

      id = R.id.confirm_future_new_design;
      CtaButtonView confirmFutureNewDesign = ViewBindings.findChildViewById(rootView, id);
      if (confirmFutureNewDesign == null) {
        break missingId;
      }

      id = R.id.confirm_now;
      TextView confirmNow = ViewBindings.findChildViewById(rootView, id);
      if (confirmNow == null) {
        break missingId;
      }

      // Requires a ConstraintLayout under fo_suggestions_wrapper; the assignment relies on the
      // lookup's generic return type, so a view of another type there fails only when the value is
      // used as a ConstraintLayout.
      id = R.id.fo_suggestions_wrapper;
      ConstraintLayout foSuggestionsWrapper = ViewBindings.findChildViewById(rootView, id);
      if (foSuggestionsWrapper == null) {
        break missingId;
      }

      id = R.id.future_error_datetime_exceeded;
      TextView futureErrorDatetimeExceeded = ViewBindings.findChildViewById(rootView, id);
      if (futureErrorDatetimeExceeded == null) {
        break missingId;
      }

      // Placed after future_error_datetime_exceeded is checked, so a wrong root type throws
      // ClassCastException only once the first five children have been found.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.pickup_date_area;
      ConstraintLayout pickupDateArea = ViewBindings.findChildViewById(rootView, id);
      if (pickupDateArea == null) {
        break missingId;
      }

      id = R.id.pickup_date_text;
      TextView pickupDateText = ViewBindings.findChildViewById(rootView, id);
      if (pickupDateText == null) {
        break missingId;
      }

      id = R.id.pickup_date_title;
      TextView pickupDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickupDateTitle == null) {
        break missingId;
      }

      id = R.id.pickup_time_area;
      ConstraintLayout pickupTimeArea = ViewBindings.findChildViewById(rootView, id);
      if (pickupTimeArea == null) {
        break missingId;
      }

      id = R.id.pickup_time_text;
      TextView pickupTimeText = ViewBindings.findChildViewById(rootView, id);
      if (pickupTimeText == null) {
        break missingId;
      }

      id = R.id.pickup_time_title;
      TextView pickupTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (pickupTimeTitle == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the root is cast again for rootView,
      // yielding the same object already held in layout.
      return new FutureOrderDatePickerLayoutBinding((LinearLayout) rootView, confirmFuture,
          confirmFutureNewDesign, confirmNow, foSuggestionsWrapper, futureErrorDatetimeExceeded,
          layout, pickupDateArea, pickupDateText, pickupDateTitle, pickupTimeArea, pickupTimeText,
          pickupTimeTitle, textSubtitle, textTitle);
    }
    // Only a break reaches this; getResourceName gives the package:type/entry form, so a missing
    // pickup_time_title produces a message ending in id/pickup_time_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
