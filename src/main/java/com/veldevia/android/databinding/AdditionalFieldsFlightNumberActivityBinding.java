/*
 * Collects the views of an inflated flight-number screen into one object. inflate creates the
 * tree, with or without a parent. bind then walks twenty-nine child ids in a fixed order, wrapping
 * the offset block in its own nested binding, and either returns a fully populated instance or
 * throws. The constructor is private, so bind is the only way to create an instance. Four views
 * are exposed under two field names each, both names referring to one object, and only rootView
 * can be reassigned after construction.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.CtaButtonView;

/**
 * The views of additional_fields_flight_number_activity: the flight date and number search, the flight's
 * arrival and departure, the pickup time and its offset, and the confirm button.
 */
public final class AdditionalFieldsFlightNumberActivityBinding implements ViewBinding {
  /**
   * Not final, unlike every other field here, so it can be reassigned after bind; getRoot returns
   * whatever it holds at the time of the call.
   */
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public final FrameLayout additionalFieldsHeader;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView internalAdditionalFieldTitle;

  @NonNull
  public final TextView internalAdditionalFieldSubtitle;

  @NonNull
  public final TextView flightDateTitle;

  @NonNull
  public final TextView searchDateText;

  @NonNull
  public final TextView flightNumberTitle;
  /** The same view as {@link #flightNumberTitle}, under the name other screens use. */
  public final TextView flightNumberTxtTitle;

  @NonNull
  public final ConstraintLayout searchBox;

  @NonNull
  public final EditText searchFlightEditText;

  @NonNull
  public final ImageView searchClearButton;

  @NonNull
  public final ImageView searchErrorIcon;

  @NonNull
  public final TextView internalAdditionalFieldErrorTxt;

  @NonNull
  public final ConstraintLayout flightDetailsContainers;

  @NonNull
  public final ImageView planeIcon;

  @NonNull
  public final ImageView landingIcon;

  @NonNull
  public final TextView arrivalFlightDate;

  @NonNull
  public final TextView arrivalFlightTime;

  @NonNull
  public final TextView arrivalFlightCity;

  @NonNull
  public final TextView arrivalFlightTerminal;

  @NonNull
  public final TextView departureFlightDate;

  @NonNull
  public final TextView departureFlightTime;

  @NonNull
  public final TextView departureFlightCity;

  @NonNull
  public final TextView departureFlightTerminal;

  @NonNull
  public final TextView pickupTimeText;
  /** The same view as {@link #pickupTimeText}, under the name other screens use. */
  public final TextView pickupOffsetTitle;

  /**
   * A nested binding, not a view. bind builds it from the view under flight_offset_layout, and
   * that binding's own bind requires a LinearLayout root with content_layout, contentTv, editIv
   * and titleTv beneath it.
   */
  @NonNull
  public final AdditionalFieldsFlightNumberEditViewBinding flightOffsetLayout;
  /** The same view as {@link #flightOffsetLayout}, under the name other screens use. */
  public final AdditionalFieldsFlightNumberEditViewBinding flightOffsetPicker;

  @NonNull
  public final TextView openFutureOrderLink;

  @NonNull
  public final View confirmShadow;

  @NonNull
  public final CtaButtonView confirmButton;
  /** The same view as {@link #confirmButton}, under the name other screens use. */
  public final CtaButtonView btnCta;

  /**
   * Private, so instances come only from bind, directly or through inflate, which guarantees each
   * argument was actually found. The four alias fields are filled from the same arguments here.
   */
  private AdditionalFieldsFlightNumberActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout additionalFieldsHeader,
      @NonNull ImageView btnBack,
      @NonNull ScrollView scrollView,
      @NonNull TextView internalAdditionalFieldTitle,
      @NonNull TextView internalAdditionalFieldSubtitle,
      @NonNull TextView flightDateTitle,
      @NonNull TextView searchDateText,
      @NonNull TextView flightNumberTitle,
      @NonNull ConstraintLayout searchBox,
      @NonNull EditText searchFlightEditText,
      @NonNull ImageView searchClearButton,
      @NonNull ImageView searchErrorIcon,
      @NonNull TextView internalAdditionalFieldErrorTxt,
      @NonNull ConstraintLayout flightDetailsContainers,
      @NonNull ImageView planeIcon,
      @NonNull ImageView landingIcon,
      @NonNull TextView arrivalFlightDate,
      @NonNull TextView arrivalFlightTime,
      @NonNull TextView arrivalFlightCity,
      @NonNull TextView arrivalFlightTerminal,
      @NonNull TextView departureFlightDate,
      @NonNull TextView departureFlightTime,
      @NonNull TextView departureFlightCity,
      @NonNull TextView departureFlightTerminal,
      @NonNull TextView pickupTimeText,
      @NonNull AdditionalFieldsFlightNumberEditViewBinding flightOffsetLayout,
      @NonNull TextView openFutureOrderLink,
      @NonNull View confirmShadow,
      @NonNull CtaButtonView confirmButton) {
    this.rootView = rootView;
    this.additionalFieldsHeader = additionalFieldsHeader;
    this.btnBack = btnBack;
    this.scrollView = scrollView;
    this.internalAdditionalFieldTitle = internalAdditionalFieldTitle;
    this.internalAdditionalFieldSubtitle = internalAdditionalFieldSubtitle;
    this.flightDateTitle = flightDateTitle;
    this.searchDateText = searchDateText;
    this.flightNumberTitle = flightNumberTitle;
    // Each alias is assigned its source's object, so it is non-null whenever the source is, even
    // though it carries no annotation.
    this.flightNumberTxtTitle = flightNumberTitle;
    this.searchBox = searchBox;
    this.searchFlightEditText = searchFlightEditText;
    this.searchClearButton = searchClearButton;
    this.searchErrorIcon = searchErrorIcon;
    this.internalAdditionalFieldErrorTxt = internalAdditionalFieldErrorTxt;
    this.flightDetailsContainers = flightDetailsContainers;
    this.planeIcon = planeIcon;
    this.landingIcon = landingIcon;
    this.arrivalFlightDate = arrivalFlightDate;
    this.arrivalFlightTime = arrivalFlightTime;
    this.arrivalFlightCity = arrivalFlightCity;
    this.arrivalFlightTerminal = arrivalFlightTerminal;
    this.departureFlightDate = departureFlightDate;
    this.departureFlightTime = departureFlightTime;
    this.departureFlightCity = departureFlightCity;
    this.departureFlightTerminal = departureFlightTerminal;
    this.pickupTimeText = pickupTimeText;
    this.pickupOffsetTitle = pickupTimeText;
    this.flightOffsetLayout = flightOffsetLayout;
    this.flightOffsetPicker = flightOffsetLayout;
    this.openFutureOrderLink = openFutureOrderLink;
    this.confirmShadow = confirmShadow;
    this.confirmButton = confirmButton;
    this.btnCta = confirmButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the case with no parent. The root is inflated without layout parameters from a
   * parent and is not attached anywhere.
   */
  @NonNull
  public static AdditionalFieldsFlightNumberActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdditionalFieldsFlightNumberActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive the root's layout parameters
    // from parent without attaching it.
    View root = inflater.inflate(R.layout.additional_fields_flight_number_activity, parent, false);
    // parent must be non-null when attachToParent is true, or addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdditionalFieldsFlightNumberActivityBinding bind(@NonNull View rootView) {
    // The id of the first view that is missing is named in the exception.
    int id;
    missingId: {
      // Reordering these lookups changes which id is reported when several views are missing at
      // once.
      id = R.id.additional_fields_header;
      FrameLayout additionalFieldsHeader = ViewBindings.findChildViewById(rootView, id);
      if (additionalFieldsHeader == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.internal_additional_field_title;
      TextView internalAdditionalFieldTitle = ViewBindings.findChildViewById(rootView, id);
      if (internalAdditionalFieldTitle == null) {
        break missingId;
      }

      id = R.id.internal_additional_field_subtitle;
      TextView internalAdditionalFieldSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (internalAdditionalFieldSubtitle == null) {
        break missingId;
      }

      id = R.id.flight_date_title;
      TextView flightDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (flightDateTitle == null) {
        break missingId;
      }

      id = R.id.search_date_text;
      TextView searchDateText = ViewBindings.findChildViewById(rootView, id);
      if (searchDateText == null) {
        break missingId;
      }

      id = R.id.flight_number_title;
      TextView flightNumberTitle = ViewBindings.findChildViewById(rootView, id);
      if (flightNumberTitle == null) {
        break missingId;
      }

      id = R.id.search_box;
      ConstraintLayout searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.search_flight_edit_text;
      EditText searchFlightEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchFlightEditText == null) {
        break missingId;
      }

      id = R.id.search_clear_button;
      ImageView searchClearButton = ViewBindings.findChildViewById(rootView, id);
      if (searchClearButton == null) {
        break missingId;
      }

      id = R.id.search_error_icon;
      ImageView searchErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchErrorIcon == null) {
        break missingId;
      }

      id = R.id.internal_additional_field_error_txt;
      TextView internalAdditionalFieldErrorTxt = ViewBindings.findChildViewById(rootView, id);
      if (internalAdditionalFieldErrorTxt == null) {
        break missingId;
      }

      id = R.id.flight_details_containers;
      ConstraintLayout flightDetailsContainers = ViewBindings.findChildViewById(rootView, id);
      if (flightDetailsContainers == null) {
        break missingId;
      }

      id = R.id.plane_icon;
      ImageView planeIcon = ViewBindings.findChildViewById(rootView, id);
      if (planeIcon == null) {
        break missingId;
      }

      id = R.id.landing_icon;
      ImageView landingIcon = ViewBindings.findChildViewById(rootView, id);
      if (landingIcon == null) {
        break missingId;
      }

      id = R.id.arrival_flight_date;
      TextView arrivalFlightDate = ViewBindings.findChildViewById(rootView, id);
      if (arrivalFlightDate == null) {
        break missingId;
      }

      id = R.id.arrival_flight_time;
      TextView arrivalFlightTime = ViewBindings.findChildViewById(rootView, id);
      if (arrivalFlightTime == null) {
        break missingId;
      }

      id = R.id.arrival_flight_city;
      TextView arrivalFlightCity = ViewBindings.findChildViewById(rootView, id);
      if (arrivalFlightCity == null) {
        break missingId;
      }

      id = R.id.arrival_flight_terminal;
      TextView arrivalFlightTerminal = ViewBindings.findChildViewById(rootView, id);
      if (arrivalFlightTerminal == null) {
        break missingId;
      }

      id = R.id.departure_flight_date;
      TextView departureFlightDate = ViewBindings.findChildViewById(rootView, id);
      if (departureFlightDate == null) {
        break missingId;
      }

      id = R.id.departure_flight_time;
      TextView departureFlightTime = ViewBindings.findChildViewById(rootView, id);
      if (departureFlightTime == null) {
        break missingId;
      }

      id = R.id.departure_flight_city;
      TextView departureFlightCity = ViewBindings.findChildViewById(rootView, id);
      if (departureFlightCity == null) {
        break missingId;
      }

      id = R.id.departure_flight_terminal;
      TextView departureFlightTerminal = ViewBindings.findChildViewById(rootView, id);
      if (departureFlightTerminal == null) {
        break missingId;
      }

      id = R.id.pickup_time_text;
      TextView pickupTimeText = ViewBindings.findChildViewById(rootView, id);
      if (pickupTimeText == null) {
        break missingId;
      }

      id = R.id.flight_offset_layout;
      // Fetched as a plain View because it is only needed to seed the nested binding, which checks
      // the type itself by casting its root to LinearLayout.
      View flightOffsetLayoutView = ViewBindings.findChildViewById(rootView, id);
      if (flightOffsetLayoutView == null) {
        break missingId;
      }
      // If a child is missing inside the included offset view, the nested bind throws with that
      // child's id, for example contentTv, before open_future_order_link is even searched.
      AdditionalFieldsFlightNumberEditViewBinding flightOffsetLayout = AdditionalFieldsFlightNumberEditViewBinding.bind(flightOffsetLayoutView);

      id = R.id.open_future_order_link;
      TextView openFutureOrderLink = ViewBindings.findChildViewById(rootView, id);
      if (openFutureOrderLink == null) {
        break missingId;
      }

      id = R.id.confirm_shadow;
      View confirmShadow = ViewBindings.findChildViewById(rootView, id);
      if (confirmShadow == null) {
        break missingId;
      }

      id = R.id.confirm_button;
      // Typed as CtaButtonView. A view of another class under this id fails at this assignment
      // with ClassCastException rather than with the missing-view message.
      CtaButtonView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly. Many neighbours share
      // the TextView or ImageView type, so a swap still compiles and binds the wrong view to a
      // field.
      return new AdditionalFieldsFlightNumberActivityBinding((ConstraintLayout) rootView,
          additionalFieldsHeader, btnBack, scrollView, internalAdditionalFieldTitle, internalAdditionalFieldSubtitle, flightDateTitle, searchDateText, flightNumberTitle, searchBox, searchFlightEditText, searchClearButton, searchErrorIcon, internalAdditionalFieldErrorTxt, flightDetailsContainers, planeIcon, landingIcon, arrivalFlightDate, arrivalFlightTime, arrivalFlightCity, arrivalFlightTerminal, departureFlightDate, departureFlightTime, departureFlightCity, departureFlightTerminal, pickupTimeText, flightOffsetLayout, openFutureOrderLink, confirmShadow, confirmButton);
    }
    // id still holds the failed lookup's id, and getResourceName converts it into a
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
