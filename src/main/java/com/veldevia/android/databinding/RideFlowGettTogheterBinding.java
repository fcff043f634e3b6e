/*
 * Binds the DrawerLayout root of R.layout.ride_flow_gett_togheter to thirty-two typed fields.
 * inflate builds the tree and passes its root to bind. bind looks up thirty views by id in a fixed
 * order, casts the root for drawerLayout, and hands everything to the constructor in parameter
 * order. If any lookup returns null, bind throws and builds no binding, so every field of a
 * binding made by bind is non-null. Several fields use project view classes, and a layout element
 * of another type fails its assignment with a ClassCastException.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawer.RideDrawerOld;
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.DimBackgroundView;
import com.veldevia.android.legacy.controls.EtaArrivalView;
import com.veldevia.android.legacy.controls.LocateButtonView;
import com.veldevia.android.legacy.controls.ProofOfDeliveryCodeBar;
import com.veldevia.android.legacy.controls.SwipeAnimationView;
import com.veldevia.android.legacy.controls.TimeDistanceEtaView;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewGettTogether;

public final class RideFlowGettTogheterBinding implements ViewBinding {
  /**
   * The inflated root; bind stores the same object in drawerLayout as well.
   */
  @NonNull
  public final DrawerLayout rootView;

  @NonNull
  public final LocateButtonView btnLocate;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final DimBackgroundView dimBackground;

  /**
   * Not looked up by id: bind fills it by casting the root, so in a binding from bind it is the
   * same object as rootView.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final EtaArrivalView etaArrival;

  /**
   * Typed as plain View, like toolbarShadow, so bind accepts any view class under R.id.fake_view.
   */
  @NonNull
  public final View fakeView;

  @NonNull
  public final CoordinatorLayout fullContainer;

  @NonNull
  public final LinearLayout layoutLocateEta;

  @NonNull
  public final FragmentContainerView lookingForTaxi;

  @NonNull
  public final TouchableMapView map;

  @NonNull
  public final RelativeLayout marketingContainer;

  @NonNull
  public final FrameLayout navigationView;

  @NonNull
  public final TextView olaCode;

  @NonNull
  public final ConstraintLayout olaLayout;

  @NonNull
  public final Button olaMoreInfoButton;

  @NonNull
  public final TextView olaText;

  /**
   * Bound from R.id.proof_of_Delivery_code_bar, whose capital D differs from the field's casing,
   * so search the layout with that exact spelling.
   */
  @NonNull
  public final ProofOfDeliveryCodeBar proofOfDeliveryCodeBar;

  @NonNull
  public final FrameLayout rejectOrderContainer;

  @NonNull
  public final ImageView rejectOrderOverlay;

  @NonNull
  public final RideDrawerOld rideDrawer;

  @NonNull
  public final TextView scrubLabel;

  @NonNull
  public final FrameLayout scrubLayout;

  @NonNull
  public final SideDrawerViewGettTogether sideDrawerView;

  @NonNull
  public final SwipeAnimationView swipeAnimation;

  @NonNull
  public final FrameLayout taxiArrived;

  @NonNull
  public final TimeDistanceEtaView timeDistanceEta;

  @NonNull
  public final View toolbarShadow;

  @NonNull
  public final ConstraintLayout untrackableLayout;

  /**
   * Field and id keep the spelling untrakable, while untrackableLayout and its id use untrackable;
   * renaming either side needs the layout id changed to match.
   */
  @NonNull
  public final TextView untrakableLink;

  @NonNull
  public final TextView untrakableText;

  @NonNull
  public final Button untrakableXButton;

  /**
   * Assigns each argument to the field of the same name without checks; the NonNull marks are
   * annotations only, and bind passes the root twice, as rootView and drawerLayout.
   */
  public RideFlowGettTogheterBinding(@NonNull DrawerLayout rootView,
      @NonNull LocateButtonView btnLocate, @NonNull FrameLayout contentFrame,
      @NonNull DimBackgroundView dimBackground, @NonNull DrawerLayout drawerLayout,
      @NonNull EtaArrivalView etaArrival, @NonNull View fakeView,
      @NonNull CoordinatorLayout fullContainer, @NonNull LinearLayout layoutLocateEta,
      @NonNull FragmentContainerView lookingForTaxi, @NonNull TouchableMapView map,
      @NonNull RelativeLayout marketingContainer, @NonNull FrameLayout navigationView,
      @NonNull TextView olaCode, @NonNull ConstraintLayout olaLayout,
      @NonNull Button olaMoreInfoButton, @NonNull TextView olaText,
      @NonNull ProofOfDeliveryCodeBar proofOfDeliveryCodeBar,
      @NonNull FrameLayout rejectOrderContainer, @NonNull ImageView rejectOrderOverlay,
      @NonNull RideDrawerOld rideDrawer, @NonNull TextView scrubLabel,
      @NonNull FrameLayout scrubLayout, @NonNull SideDrawerViewGettTogether sideDrawerView,
      @NonNull SwipeAnimationView swipeAnimation, @NonNull FrameLayout taxiArrived,
      @NonNull TimeDistanceEtaView timeDistanceEta, @NonNull View toolbarShadow,
      @NonNull ConstraintLayout untrackableLayout, @NonNull TextView untrakableLink,
      @NonNull TextView untrakableText, @NonNull Button untrakableXButton) {
    this.rootView = rootView;
    this.btnLocate = btnLocate;
    this.contentFrame = contentFrame;
    this.dimBackground = dimBackground;
    this.drawerLayout = drawerLayout;
    this.etaArrival = etaArrival;
    this.fakeView = fakeView;
    this.fullContainer = fullContainer;
    this.layoutLocateEta = layoutLocateEta;
    this.lookingForTaxi = lookingForTaxi;
    this.map = map;
    this.marketingContainer = marketingContainer;
    this.navigationView = navigationView;
    this.olaCode = olaCode;
    this.olaLayout = olaLayout;
    this.olaMoreInfoButton = olaMoreInfoButton;
    this.olaText = olaText;
    this.proofOfDeliveryCodeBar = proofOfDeliveryCodeBar;
    this.rejectOrderContainer = rejectOrderContainer;
    this.rejectOrderOverlay = rejectOrderOverlay;
    this.rideDrawer = rideDrawer;
    this.scrubLabel = scrubLabel;
    this.scrubLayout = scrubLayout;
    this.sideDrawerView = sideDrawerView;
    this.swipeAnimation = swipeAnimation;
    this.taxiArrived = taxiArrived;
    this.timeDistanceEta = timeDistanceEta;
    this.toolbarShadow = toolbarShadow;
    this.untrackableLayout = untrackableLayout;
    this.untrakableLink = untrakableLink;
    this.untrakableText = untrakableText;
    this.untrakableXButton = untrakableXButton;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Uses parent only to build layout params and never lets the inflater attach; the root is added
   * by hand only when attachToParent is true, which needs a non-null parent.
   */
  @NonNull
  public static RideFlowGettTogheterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.ride_flow_gett_togheter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Sets id before each lookup, so a break out of missingId leaves id on the first view not found;
   * because checks follow field order, only the first missing view is reported even when several
   * are absent, e.g. a layout lacking both map and olaText reports map.
   */
  @NonNull
  public static RideFlowGettTogheterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_locate;
      LocateButtonView btnLocate = ViewBindings.findChildViewById(rootView, id);
      if (btnLocate == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.dim_background;
      DimBackgroundView dimBackground = ViewBindings.findChildViewById(rootView, id);
      if (dimBackground == null) {
        break missingId;
      }

      // The root is cast rather than searched for, so a layout whose root is not a DrawerLayout
      // fails here with a ClassCastException, not with the missing-view message.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.eta_arrival;
      EtaArrivalView etaArrival = ViewBindings.findChildViewById(rootView, id);
      if (etaArrival == null) {
        break missingId;
      }

      id = R.id.fake_view;
      View fakeView = ViewBindings.findChildViewById(rootView, id);
      if (fakeView == null) {
        break missingId;
      }

      id = R.id.full_container;
      CoordinatorLayout fullContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullContainer == null) {
        break missingId;
      }

      id = R.id.layout_locate_eta;
      LinearLayout layoutLocateEta = ViewBindings.findChildViewById(rootView, id);
      if (layoutLocateEta == null) {
        break missingId;
      }

      id = R.id.looking_for_taxi;
      FragmentContainerView lookingForTaxi = ViewBindings.findChildViewById(rootView, id);
      if (lookingForTaxi == null) {
        break missingId;
      }

      id = R.id.map;
      TouchableMapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.marketing_container;
      RelativeLayout marketingContainer = ViewBindings.findChildViewById(rootView, id);
      if (marketingContainer == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      FrameLayout navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.ola_code;
      TextView olaCode = ViewBindings.findChildViewById(rootView, id);
      if (olaCode == null) {
        break missingId;
      }

      id = R.id.ola_layout;
      ConstraintLayout olaLayout = ViewBindings.findChildViewById(rootView, id);
      if (olaLayout == null) {
        break missingId;
      }

      id = R.id.ola_more_info_button;
      Button olaMoreInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (olaMoreInfoButton == null) {
        break missingId;
      }

      id = R.id.ola_text;
      TextView olaText = ViewBindings.findChildViewById(rootView, id);
      if (olaText == null) {
        break missingId;
      }

      id = R.id.proof_of_Delivery_code_bar;
      ProofOfDeliveryCodeBar proofOfDeliveryCodeBar = ViewBindings.findChildViewById(rootView, id);
      if (proofOfDeliveryCodeBar == null) {
        break missingId;
      }

      id = R.id.reject_order_container;
      FrameLayout rejectOrderContainer = ViewBindings.findChildViewById(rootView, id);
      if (rejectOrderContainer == null) {
        break missingId;
      }

      id = R.id.reject_order_overlay;
      ImageView rejectOrderOverlay = ViewBindings.findChildViewById(rootView, id);
      if (rejectOrderOverlay == null) {
        break missingId;
      }

      id = R.id.ride_drawer;
      RideDrawerOld rideDrawer = ViewBindings.findChildViewById(rootView, id);
      if (rideDrawer == null) {
        break missingId;
      }

      id = R.id.scrub_label;
      TextView scrubLabel = ViewBindings.findChildViewById(rootView, id);
      if (scrubLabel == null) {
        break missingId;
      }

      id = R.id.scrub_layout;
      FrameLayout scrubLayout = ViewBindings.findChildViewById(rootView, id);
      if (scrubLayout == null) {
        break missingId;
      }

      id = R.id.side_drawer_view;
      SideDrawerViewGettTogether sideDrawerView = ViewBindings.findChildViewById(rootView, id);
      if (sideDrawerView == null) {
        break missingId;
      }

      id = R.id.swipe_animation;
      SwipeAnimationView swipeAnimation = ViewBindings.findChildViewById(rootView, id);
      if (swipeAnimation == null) {
        break missingId;
      }

      id = R.id.taxi_arrived;
      FrameLayout taxiArrived = ViewBindings.findChildViewById(rootView, id);
      if (taxiArrived == null) {
        break missingId;
      }

      id = R.id.time_distance_eta;
      TimeDistanceEtaView timeDistanceEta = ViewBindings.findChildViewById(rootView, id);
      if (timeDistanceEta == null) {
        break missingId;
      }

      // Fetched as plain View, so any view class under R.id.toolbar_shadow passes.
      id = R.id.toolbar_shadow;
      View toolbarShadow = ViewBindings.findChildViewById(rootView, id);
      if (toolbarShadow == null) {
        break missingId;
      }

      id = R.id.untrackable_layout;
      ConstraintLayout untrackableLayout = ViewBindings.findChildViewById(rootView, id);
      if (untrackableLayout == null) {
        break missingId;
      }

      id = R.id.untrakable_link;
      TextView untrakableLink = ViewBindings.findChildViewById(rootView, id);
      if (untrakableLink == null) {
        break missingId;
      }

      id = R.id.untrakable_text;
      TextView untrakableText = ViewBindings.findChildViewById(rootView, id);
      if (untrakableText == null) {
        break missingId;
      }

      // Last check; reaching the return below means all thirty lookups found a view.
      id = R.id.untrakable_x_button;
      Button untrakableXButton = ViewBindings.findChildViewById(rootView, id);
      if (untrakableXButton == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list exactly; several neighbours
      // share a type (TextView, FrameLayout, ConstraintLayout, Button, View), so a swap would
      // still type-check yet bind the wrong view.
      return new RideFlowGettTogheterBinding((DrawerLayout) rootView, btnLocate, contentFrame,
          dimBackground, drawerLayout, etaArrival, fakeView, fullContainer, layoutLocateEta,
          lookingForTaxi, map, marketingContainer, navigationView, olaCode, olaLayout,
          olaMoreInfoButton, olaText, proofOfDeliveryCodeBar, rejectOrderContainer,
          rejectOrderOverlay, rideDrawer, scrubLabel, scrubLayout, sideDrawerView, swipeAnimation,
          taxiArrived, timeDistanceEta, toolbarShadow, untrackableLayout, untrakableLink,
          untrakableText, untrakableXButton);
    }
    // Converts the id left by the failed lookup into its full resource name, so a missing map view
    // yields a name ending in id/map, then reports it as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
