/*
 * Binds the views of the order_flow_activity layout to typed fields. Both inflate overloads
 * inflate the layout without attaching it, optionally add it to the given parent, and then hand
 * the root to bind. bind finds each required child by id in field-name order. The first one that
 * is absent stops the lookups and raises a NullPointerException naming that id. A successful bind
 * passes every found view to the constructor, which only stores them, and the root DrawerLayout is
 * stored twice, as rootView and as drawerLayout.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.BadgeView;
import com.veldevia.android.redesign.ui.customviews.MenuButton;
import com.veldevia.android.redesign.ui.customviews.searchaddress.SearchScreenEntranceBottomSheetView;
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerView;
import com.veldevia.android.redesign.ui.orderflow.dataviews.OrderFlowApiTriggerDataView;
import com.veldevia.android.redesign.ui.orderflow.dataviews.OrderFlowDeepLinkDataView;
import com.veldevia.android.redesign.ui.orderflow.dataviews.OrderFlowNavigatorHandlerDataView;
import com.veldevia.android.redesign.ui.orderflow.dataviews.OrderFlowRoamingDataView;
import com.veldevia.android.redesign.ui.orderflow.drawer.DrawerConfirmationView;
import com.veldevia.android.redesign.ui.orderflow.drawer.DrawerSearchOnMapView;
import com.veldevia.android.redesign.ui.orderflow.drawer.DrawerSearchView;
import com.veldevia.android.redesign.ui.orderflow.views.CategoriesSelectorView;
import com.veldevia.android.redesign.ui.orderflow.views.HomePromotionRowView;
import com.veldevia.android.redesign.ui.orderflow.views.SetLocationOnMapView;
import com.veldevia.android.redesign.ui.orderflow.views.orderbutton.ConfirmOrderButtonView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Instances are immutable: every field is final and is set once in the constructor.
 */
public final class OrderFlowActivityBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind stores this same object in drawerLayout as
   * well.
   */
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final FloatingActionButton adminToolShortcut;

  @NonNull
  public final OrderFlowApiTriggerDataView apiTriggerDataView;

  @NonNull
  public final BadgeView badgeView;

  @NonNull
  public final CategoriesSelectorView categoriesTitle;

  @NonNull
  public final DrawerConfirmationView confirmationDrawer;

  @NonNull
  public final ConfirmOrderButtonView confirmationView;

  @NonNull
  public final FrameLayout dataViewsContainer;

  @NonNull
  public final OrderFlowDeepLinkDataView deepLinkDataView;

  /**
   * Not found by id: bind casts the root view itself into this field, so it is always the same
   * instance as rootView.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final SearchScreenEntranceBottomSheetView entranceView;

  @NonNull
  public final FragmentContainerView mapFragment;

  @NonNull
  public final MenuButton menuButton;

  @NonNull
  public final ScrollView navigationView;

  @NonNull
  public final SideDrawerView navigationViewContent;

  @NonNull
  public final OrderFlowNavigatorHandlerDataView navigatorHandlerDataView;

  @NonNull
  public final FrameLayout orderActivityFrame;

  @NonNull
  public final HomePromotionRowView promotionView;

  @NonNull
  public final OrderFlowRoamingDataView roamingDataView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final DrawerSearchView searchDrawer;

  @NonNull
  public final DrawerSearchOnMapView searchOnMapDrawer;

  @NonNull
  public final SetLocationOnMapView setLocationOnMapView;

  @NonNull
  public final Guideline topGuideLine;

  /**
   * Stores each argument as given with no checks, so the non-null guarantee of the fields comes
   * from bind. Parameters follow field order, and adding a view means adding a field, a parameter
   * here and a lookup in bind.
   */
  public OrderFlowActivityBinding(@NonNull DrawerLayout rootView,
      @NonNull FloatingActionButton adminToolShortcut,
      @NonNull OrderFlowApiTriggerDataView apiTriggerDataView, @NonNull BadgeView badgeView,
      @NonNull CategoriesSelectorView categoriesTitle,
      @NonNull DrawerConfirmationView confirmationDrawer,
      @NonNull ConfirmOrderButtonView confirmationView, @NonNull FrameLayout dataViewsContainer,
      @NonNull OrderFlowDeepLinkDataView deepLinkDataView, @NonNull DrawerLayout drawerLayout,
      @NonNull SearchScreenEntranceBottomSheetView entranceView,
      @NonNull FragmentContainerView mapFragment, @NonNull MenuButton menuButton,
      @NonNull ScrollView navigationView, @NonNull SideDrawerView navigationViewContent,
      @NonNull OrderFlowNavigatorHandlerDataView navigatorHandlerDataView,
      @NonNull FrameLayout orderActivityFrame, @NonNull HomePromotionRowView promotionView,
      @NonNull OrderFlowRoamingDataView roamingDataView, @NonNull ConstraintLayout rootLayout,
      @NonNull DrawerSearchView searchDrawer, @NonNull DrawerSearchOnMapView searchOnMapDrawer,
      @NonNull SetLocationOnMapView setLocationOnMapView, @NonNull Guideline topGuideLine) {
    this.rootView = rootView;
    this.adminToolShortcut = adminToolShortcut;
    this.apiTriggerDataView = apiTriggerDataView;
    this.badgeView = badgeView;
    this.categoriesTitle = categoriesTitle;
    this.confirmationDrawer = confirmationDrawer;
    this.confirmationView = confirmationView;
    this.dataViewsContainer = dataViewsContainer;
    this.deepLinkDataView = deepLinkDataView;
    this.drawerLayout = drawerLayout;
    this.entranceView = entranceView;
    this.mapFragment = mapFragment;
    this.menuButton = menuButton;
    this.navigationView = navigationView;
    this.navigationViewContent = navigationViewContent;
    this.navigatorHandlerDataView = navigatorHandlerDataView;
    this.orderActivityFrame = orderActivityFrame;
    this.promotionView = promotionView;
    this.roamingDataView = roamingDataView;
    this.rootLayout = rootLayout;
    this.searchDrawer = searchDrawer;
    this.searchOnMapDrawer = searchOnMapDrawer;
    this.setLocationOnMapView = setLocationOnMapView;
    this.topGuideLine = topGuideLine;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    // Returns the DrawerLayout that bind received as the layout root.
    return rootView;
  }

  @NonNull
  public static OrderFlowActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place getRoot() into a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderFlowActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that LayoutInflater returns the layout's own root rather
    // than parent; a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.order_flow_activity, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it
    // directly; a null parent here throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a required view is missing, the root has already been
    // added to parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static OrderFlowActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by resource name.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below; only the path where
    // every lookup succeeds reaches the return inside it.
    missingId: {
      id = R.id.admin_tool_shortcut;
      // findChildViewById searches the descendants of rootView, not rootView itself, and yields
      // null when the id is absent.
      FloatingActionButton adminToolShortcut = ViewBindings.findChildViewById(rootView, id);
      if (adminToolShortcut == null) {
        break missingId;
      }

      id = R.id.api_trigger_data_view;
      OrderFlowApiTriggerDataView apiTriggerDataView = ViewBindings.findChildViewById(rootView, id);
      if (apiTriggerDataView == null) {
        break missingId;
      }

      id = R.id.badge_view;
      BadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      id = R.id.categories_title;
      CategoriesSelectorView categoriesTitle = ViewBindings.findChildViewById(rootView, id);
      if (categoriesTitle == null) {
        break missingId;
      }

      id = R.id.confirmation_drawer;
      DrawerConfirmationView confirmationDrawer = ViewBindings.findChildViewById(rootView, id);
      if (confirmationDrawer == null) {
        break missingId;
      }

      id = R.id.confirmation_view;
      ConfirmOrderButtonView confirmationView = ViewBindings.findChildViewById(rootView, id);
      if (confirmationView == null) {
        break missingId;
      }

      id = R.id.data_views_container;
      FrameLayout dataViewsContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataViewsContainer == null) {
        break missingId;
      }

      id = R.id.deep_link_data_view;
      OrderFlowDeepLinkDataView deepLinkDataView = ViewBindings.findChildViewById(rootView, id);
      if (deepLinkDataView == null) {
        break missingId;
      }

      // The root is the drawer layout itself, and a child search would skip it, so it is cast
      // directly; this throws ClassCastException if the layout's root is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.entrance_view;
      SearchScreenEntranceBottomSheetView entranceView = ViewBindings.findChildViewById(rootView, id);
      if (entranceView == null) {
        break missingId;
      }

      id = R.id.map_fragment;
      FragmentContainerView mapFragment = ViewBindings.findChildViewById(rootView, id);
      if (mapFragment == null) {
        break missingId;
      }

      id = R.id.menu_button;
      MenuButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      ScrollView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.navigation_view_content;
      SideDrawerView navigationViewContent = ViewBindings.findChildViewById(rootView, id);
      if (navigationViewContent == null) {
        break missingId;
      }

      id = R.id.navigator_handler_data_view;
      OrderFlowNavigatorHandlerDataView navigatorHandlerDataView = ViewBindings.findChildViewById(rootView, id);
      if (navigatorHandlerDataView == null) {
        break missingId;
      }

      id = R.id.order_activity_frame;
      FrameLayout orderActivityFrame = ViewBindings.findChildViewById(rootView, id);
      if (orderActivityFrame == null) {
        break missingId;
      }

      id = R.id.promotion_view;
      HomePromotionRowView promotionView = ViewBindings.findChildViewById(rootView, id);
      if (promotionView == null) {
        break missingId;
      }

      id = R.id.roaming_data_view;
      OrderFlowRoamingDataView roamingDataView = ViewBindings.findChildViewById(rootView, id);
      if (roamingDataView == null) {
        break missingId;
      }

      // rootLayout comes from the descendant search, so it is an inner ConstraintLayout distinct
      // from the DrawerLayout root held in rootView.
      id = R.id.root_layout;
      ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.search_drawer;
      DrawerSearchView searchDrawer = ViewBindings.findChildViewById(rootView, id);
      if (searchDrawer == null) {
        break missingId;
      }

      id = R.id.search_on_map_drawer;
      DrawerSearchOnMapView searchOnMapDrawer = ViewBindings.findChildViewById(rootView, id);
      if (searchOnMapDrawer == null) {
        break missingId;
      }

      id = R.id.set_location_on_map_view;
      SetLocationOnMapView setLocationOnMapView = ViewBindings.findChildViewById(rootView, id);
      if (setLocationOnMapView == null) {
        break missingId;
      }

      id = R.id.top_guide_line;
      Guideline topGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (topGuideLine == null) {
        break missingId;
      }

      // rootView and drawerLayout receive the same object here, the cast root.
      return new OrderFlowActivityBinding((DrawerLayout) rootView, adminToolShortcut,
          apiTriggerDataView, badgeView, categoriesTitle, confirmationDrawer, confirmationView,
          dataViewsContainer, deepLinkDataView, drawerLayout, entranceView, mapFragment, menuButton,
          navigationView, navigationViewContent, navigatorHandlerDataView, orderActivityFrame,
          promotionView, roamingDataView, rootLayout, searchDrawer, searchOnMapDrawer,
          setLocationOnMapView, topGuideLine);
    }
    // id still holds the last id assigned, which belongs to the first lookup that failed. For
    // example, if menu_button is absent, every earlier lookup has succeeded, id stays
    // R.id.menu_button, and the message ends with that id's full package:id/menu_button resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    // Later lookups never run, so only the first missing id in field-name order is reported even
    // when several views are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
