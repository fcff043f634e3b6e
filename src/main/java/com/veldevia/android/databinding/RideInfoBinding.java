/*
 * Binds the ride_info layout. inflate turns the layout into views; bind then walks a fixed list of
 * child ids, checks each lookup and hands the found views to the constructor, which stores them in
 * final fields. Two included sub-layouts, under car_info and driver_info, get their own nested
 * bindings as soon as their root view is found. The root view itself fills two fields, rootLayout
 * and rootFrame. A missing child ends binding with a NullPointerException naming that id, so a
 * returned binding has every field set.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.route.RouteComponentView;

public final class RideInfoBinding implements ViewBinding {
  /**
   * Holds the same FrameLayout object as rootFrame; both come from the single rootView passed to
   * bind.
   */
  @NonNull
  public final FrameLayout rootLayout;

  /**
   * Nested binding built from the view with id car_info, so that sub-layout's children are reached
   * through this object rather than through fields here.
   */
  @NonNull
  public final CarInfoBinding carInfoBinding;

  /**
   * Filled from the view with id comapny_name_title, which is a different id from
   * company_name_title behind companyNameTitle; keep the two apart when editing either.
   */
  @NonNull
  public final TextView companyNameHeader;

  @NonNull
  public final LinearLayout commentGroup;

  @NonNull
  public final LinearLayout companyNameGroup;

  @NonNull
  public final TextView companyNameTitle;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View dividerDriverPanel;

  @NonNull
  public final LinearLayout divisionGroup;

  /**
   * Nested binding built from the view with id driver_info, while driverPanel is the separate
   * driver_panel RelativeLayout.
   */
  @NonNull
  public final DriverInfoPanelBinding driverInfoPanel;

  @NonNull
  public final RelativeLayout driverPanel;

  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final ImageView symbolImage;

  @NonNull
  public final ImageView fixPriceInfoImage;

  @NonNull
  public final LinearLayout fixPriceLayout;

  @NonNull
  public final TextView commentLabel;

  @NonNull
  public final TextView companyNameLabel;

  @NonNull
  public final TextView divisionLabel;

  @NonNull
  public final TextView fixPriceLabel;

  @NonNull
  public final TextView orderIdLabel;

  @NonNull
  public final TextView orderedLabel;

  @NonNull
  public final TextView paymentTypeLabel;

  @NonNull
  public final TextView rideTypeLabel;

  @NonNull
  public final ScrollView mainContainer;

  /**
   * Filled from the view with id oder_group, spelled as it stands in the resources.
   */
  @NonNull
  public final LinearLayout orderGroup;

  @NonNull
  public final LinearLayout orderIdGroup;

  @NonNull
  public final LinearLayout orderedGroup;

  @NonNull
  public final LinearLayout paymentTypeGroup;

  @NonNull
  public final LinearLayout referenceGroup;

  @NonNull
  public final LinearLayout rideTypeGroup;

  /**
   * Custom route view found under id routeView; a view of another class under that id makes bind
   * fail with ClassCastException.
   */
  @NonNull
  public final RouteComponentView routeView;

  /**
   * Only stores references; it does no lookups or checks. Many parameters share a type, so passing
   * two LinearLayouts or TextViews in swapped order compiles and silently binds the wrong views.
   * The call in bind has to follow this parameter order exactly.
   */
  public RideInfoBinding(@NonNull FrameLayout rootView, @NonNull CarInfoBinding carInfoBinding,
      @NonNull TextView companyNameHeader, @NonNull LinearLayout commentGroup,
      @NonNull LinearLayout companyNameGroup, @NonNull TextView companyNameTitle,
      @NonNull LinearLayout container, @NonNull View dividerDriverPanel,
      @NonNull LinearLayout divisionGroup, @NonNull DriverInfoPanelBinding driverInfoPanel,
      @NonNull RelativeLayout driverPanel, @NonNull FrameLayout rootFrame,
      @NonNull ImageView symbolImage, @NonNull ImageView fixPriceInfoImage,
      @NonNull LinearLayout fixPriceLayout, @NonNull TextView commentLabel,
      @NonNull TextView companyNameLabel, @NonNull TextView divisionLabel,
      @NonNull TextView fixPriceLabel, @NonNull TextView orderIdLabel,
      @NonNull TextView orderedLabel, @NonNull TextView paymentTypeLabel,
      @NonNull TextView rideTypeLabel, @NonNull ScrollView mainContainer,
      @NonNull LinearLayout orderGroup, @NonNull LinearLayout orderIdGroup,
      @NonNull LinearLayout orderedGroup, @NonNull LinearLayout paymentTypeGroup,
      @NonNull LinearLayout referenceGroup, @NonNull LinearLayout rideTypeGroup,
      @NonNull RouteComponentView routeView) {
    this.rootLayout = rootView;
    this.carInfoBinding = carInfoBinding;
    this.companyNameHeader = companyNameHeader;
    this.commentGroup = commentGroup;
    this.companyNameGroup = companyNameGroup;
    this.companyNameTitle = companyNameTitle;
    this.container = container;
    this.dividerDriverPanel = dividerDriverPanel;
    this.divisionGroup = divisionGroup;
    this.driverInfoPanel = driverInfoPanel;
    this.driverPanel = driverPanel;
    this.rootFrame = rootFrame;
    this.symbolImage = symbolImage;
    this.fixPriceInfoImage = fixPriceInfoImage;
    this.fixPriceLayout = fixPriceLayout;
    this.commentLabel = commentLabel;
    this.companyNameLabel = companyNameLabel;
    this.divisionLabel = divisionLabel;
    this.fixPriceLabel = fixPriceLabel;
    this.orderIdLabel = orderIdLabel;
    this.orderedLabel = orderedLabel;
    this.paymentTypeLabel = paymentTypeLabel;
    this.rideTypeLabel = rideTypeLabel;
    this.mainContainer = mainContainer;
    this.orderGroup = orderGroup;
    this.orderIdGroup = orderIdGroup;
    this.orderedGroup = orderedGroup;
    this.paymentTypeGroup = paymentTypeGroup;
    this.referenceGroup = referenceGroup;
    this.rideTypeGroup = rideTypeGroup;
    this.routeView = routeView;
  }

  /**
   * Returns the view that bind received, which is the layout's root when the binding was created
   * through inflate.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates ride_info and binds it in one call. When attachToParent is true, parent must be
   * non-null, since the root is added to it directly.
   */
  @NonNull
  public static RideInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Parent is passed so the root's layout attributes are resolved against it. Attaching is
    // always left to the explicit addView below, so inflate returns the layout root rather than
    // parent.
    View root = inflater.inflate(R.layout.ride_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Bind runs after any attach, so a missing child throws only after the root is already in
    // parent.
    return bind(root);
  }

  @NonNull
  public static RideInfoBinding bind(@NonNull View rootView) {
    // Looks up every required child view; breaks out with the id of the first one missing.
    int id;
    // Each failed lookup breaks to the end of this block with id still holding the id just tried.
    // The thrown message therefore names the first missing view in this order, and no later id is
    // checked.
    missingId: {
      id = R.id.car_info;
      View carInfo = ViewBindings.findChildViewById(rootView, id);
      if (carInfo == null) {
        break missingId;
      }
      // Binding the nested layout right after its lookup means a failure inside
      // CarInfoBinding.bind propagates before any later id here is checked.
      CarInfoBinding carInfoBinding = CarInfoBinding.bind(carInfo);

      // Looked up into comapnyNameTitle, which the constructor stores as companyNameHeader.
      id = R.id.comapny_name_title;
      TextView comapnyNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (comapnyNameTitle == null) {
        break missingId;
      }

      id = R.id.comment_group;
      LinearLayout commentGroup = ViewBindings.findChildViewById(rootView, id);
      if (commentGroup == null) {
        break missingId;
      }

      id = R.id.company_name_group;
      LinearLayout companyNameGroup = ViewBindings.findChildViewById(rootView, id);
      if (companyNameGroup == null) {
        break missingId;
      }

      id = R.id.company_name_title;
      TextView companyNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (companyNameTitle == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.divider_driver_panel;
      View dividerDriverPanel = ViewBindings.findChildViewById(rootView, id);
      if (dividerDriverPanel == null) {
        break missingId;
      }

      id = R.id.division_group;
      LinearLayout divisionGroup = ViewBindings.findChildViewById(rootView, id);
      if (divisionGroup == null) {
        break missingId;
      }

      id = R.id.driver_info;
      View driverInfo = ViewBindings.findChildViewById(rootView, id);
      if (driverInfo == null) {
        break missingId;
      }
      // Follows the same nested pattern as car_info: the found view is handed to
      // DriverInfoPanelBinding.bind, and the nested binding, not the raw view, goes to the
      // constructor.
      DriverInfoPanelBinding driverInfoPanelBinding = DriverInfoPanelBinding.bind(driverInfo);

      id = R.id.driver_panel;
      RelativeLayout driverPanel = ViewBindings.findChildViewById(rootView, id);
      if (driverPanel == null) {
        break missingId;
      }

      // The root needs no lookup. The cast throws ClassCastException if the view passed to bind is
      // not a FrameLayout, and that happens only after all earlier ids were found.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.img_symbol;
      ImageView imgSymbol = ViewBindings.findChildViewById(rootView, id);
      if (imgSymbol == null) {
        break missingId;
      }

      id = R.id.info_fix_price;
      ImageView infoFixPrice = ViewBindings.findChildViewById(rootView, id);
      if (infoFixPrice == null) {
        break missingId;
      }

      id = R.id.layout_fix_price;
      LinearLayout layoutFixPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutFixPrice == null) {
        break missingId;
      }

      id = R.id.lbl_comment;
      TextView lblComment = ViewBindings.findChildViewById(rootView, id);
      if (lblComment == null) {
        break missingId;
      }

      id = R.id.lbl_company_name;
      TextView lblCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (lblCompanyName == null) {
        break missingId;
      }

      id = R.id.lbl_division;
      TextView lblDivision = ViewBindings.findChildViewById(rootView, id);
      if (lblDivision == null) {
        break missingId;
      }

      id = R.id.lbl_fix_price;
      TextView lblFixPrice = ViewBindings.findChildViewById(rootView, id);
      if (lblFixPrice == null) {
        break missingId;
      }

      id = R.id.lbl_order_id;
      TextView lblOrderId = ViewBindings.findChildViewById(rootView, id);
      if (lblOrderId == null) {
        break missingId;
      }

      id = R.id.lbl_ordered;
      TextView lblOrdered = ViewBindings.findChildViewById(rootView, id);
      if (lblOrdered == null) {
        break missingId;
      }

      id = R.id.lbl_payment_type;
      TextView lblPaymentType = ViewBindings.findChildViewById(rootView, id);
      if (lblPaymentType == null) {
        break missingId;
      }

      id = R.id.lbl_ride_type;
      TextView lblRideType = ViewBindings.findChildViewById(rootView, id);
      if (lblRideType == null) {
        break missingId;
      }

      id = R.id.main_container;
      ScrollView mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.oder_group;
      LinearLayout oderGroup = ViewBindings.findChildViewById(rootView, id);
      if (oderGroup == null) {
        break missingId;
      }

      id = R.id.order_id_group;
      LinearLayout orderIdGroup = ViewBindings.findChildViewById(rootView, id);
      if (orderIdGroup == null) {
        break missingId;
      }

      id = R.id.ordered_group;
      LinearLayout orderedGroup = ViewBindings.findChildViewById(rootView, id);
      if (orderedGroup == null) {
        break missingId;
      }

      id = R.id.payment_type_group;
      LinearLayout paymentTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (paymentTypeGroup == null) {
        break missingId;
      }

      id = R.id.reference_group;
      LinearLayout referenceGroup = ViewBindings.findChildViewById(rootView, id);
      if (referenceGroup == null) {
        break missingId;
      }

      id = R.id.ride_type_group;
      LinearLayout rideTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (rideTypeGroup == null) {
        break missingId;
      }

      id = R.id.routeView;
      RouteComponentView routeView = ViewBindings.findChildViewById(rootView, id);
      if (routeView == null) {
        break missingId;
      }

      // rootView is passed twice, once cast here as the rootLayout argument and once as rootFrame,
      // so both fields refer to one object.
      return new RideInfoBinding((FrameLayout) rootView, carInfoBinding, comapnyNameTitle,
          commentGroup, companyNameGroup, companyNameTitle, container, dividerDriverPanel,
          divisionGroup, driverInfoPanelBinding, driverPanel, rootFrame, imgSymbol, infoFixPrice,
          layoutFixPrice, lblComment, lblCompanyName, lblDivision, lblFixPrice, lblOrderId,
          lblOrdered, lblPaymentType, lblRideType, mainContainer, oderGroup, orderIdGroup,
          orderedGroup, paymentTypeGroup, referenceGroup, rideTypeGroup, routeView);
    }
    // getResourceName gives the full package:type/entry name. For example, a missing driver_panel
    // with every earlier view present yields a message ending in id/driver_panel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
