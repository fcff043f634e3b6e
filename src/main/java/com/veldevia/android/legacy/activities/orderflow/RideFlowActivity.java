package com.veldevia.android.legacy.activities.orderflow;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.GetTaxiApplication;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.activities.current.DriverInfoActivity;
import com.veldevia.android.legacy.activities.current.RideInfoActivity;
import com.veldevia.android.legacy.activities.current.SplitFareActivity;
import com.veldevia.android.legacy.activities.emailregistration.EmailRegistrationActivity;
import com.veldevia.android.legacy.activities.orderflow.drawer.RideDrawerViewModel;
import com.veldevia.android.legacy.activities.orderflow.views.DimBackgroundView;
import com.veldevia.android.legacy.activities.profile.FriendAcceptedOverlayActivity;
import com.veldevia.android.legacy.activities.profile.InviteFriendsPromotionalOverlayActivity;
import com.veldevia.android.redesign.ui.notificationsettings.NotificationsSettingsActivity;
import com.veldevia.android.legacy.controls.EtaArrivalView;
import com.veldevia.android.legacy.controls.LocateButtonView;
import com.veldevia.android.legacy.controls.ProofOfDeliveryCodeBar;
import com.veldevia.android.legacy.controls.TimeDistanceEtaView;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.fragments.current.FoundATaxiFragmentDialog;
import com.veldevia.android.legacy.fragments.current.LookingForTaxiFragment;
import com.veldevia.android.legacy.fragments.current.TopDriverFragment;
import com.veldevia.android.legacy.fragments.current.VipUpgradeFragment;
import com.veldevia.android.legacy.fragments.order.Rating.RatingHelper;
import unnamed.RatingReasonsHelper;
import com.veldevia.android.legacy.fragments.order.Rating.RatingReasonsBottomSheetFragment;
import com.veldevia.android.legacy.fragments.popup.CancelFragmentDialog;
import com.veldevia.android.legacy.fragments.popup.DriverInRideSettingsFragmentDialog;
import com.veldevia.android.legacy.fragments.popup.RatingFragmentDialog;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.loaders.LocationsTaxiLoader;
import com.veldevia.android.legacy.loaders.NearbyTaxiLoader;
import com.veldevia.android.legacy.loaders.OptOutFixedPriceLoader;
import com.veldevia.android.legacy.loaders.PopupDetailsLoader;
import com.veldevia.android.legacy.loaders.ShareRideLoader;
import com.veldevia.android.legacy.loaders.UpdateDestinationLoader;
import com.veldevia.android.legacy.loaders.WalkingPathLoader;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.model.DriverInRideSettings;
import com.veldevia.android.legacy.model.FixPriceEntity;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.LowTechFleetData;
import com.veldevia.android.legacy.model.MoreInfoBottomSheetEntity;
import com.veldevia.android.legacy.model.PopupDetails;
import com.veldevia.android.legacy.model.RemoteByTypeNotification;
import com.veldevia.android.legacy.model.RemoteNotification;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.RidePreferencesImages;
import com.veldevia.android.legacy.model.UpdateDestinationSetting;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.model.deeplink.DeepLinkData;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.EstimateAssignment.EstimateAssignmentUseCase;
import com.veldevia.android.legacy.useCases.EstimateAssignment.EstimateAssignmentUseCaseImpl;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.veldevia.android.legacy.useCases.notificationssettings.UpdatePushTokenUseCase;
import com.veldevia.android.legacy.useCases.notificationssettings.UpdatePushTokenUseCaseImpl;
import com.veldevia.android.legacy.utils.AccessibilityUtils;
import com.veldevia.android.redesign.extentions.KotlinUIExtensionsKt;
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags;
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerView;
import com.veldevia.android.redesign.ui.orderflow.activity.EditDestinationDuringRideActivity;
import com.veldevia.android.redesign.ui.orderflow.activity.GameActivity;
import com.veldevia.android.redesign.ui.gett.GettActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.squareup.picasso.Picasso;

import gett.drawer_sheet.PopUpData;

import java.util.ArrayList;
import java.util.List;

import unnamed.WalkingPathRenderer;
import unnamed.AppConfig;
import unnamed.AppHolder;
import unnamed.RideStateManager;
import unnamed.DialogActionListener;
import unnamed.RideModeController;
import unnamed.Logger;
import unnamed.RideRatingRequest;
import unnamed.RideRatingListener;
import unnamed.RideFlowListener;
import unnamed.PriceDialogListener;
import unnamed.AutoFillFeature;
import unnamed.DialogFactory;
import unnamed.DrawerCommand;
import unnamed.RideTracker;
import unnamed.SoundPlayer;
import unnamed.MarketingTextSet;
import unnamed.FareState;
import unnamed.ServiceLocator;
import unnamed.RideLogFormatter;
import unnamed.AnalyticsTracker;
import unnamed.ResourceCleaner;
import unnamed.TimeUtils;
import unnamed.SourceResolver;
import unnamed.RatingDialogListener;
import unnamed.OnClickBase;
import unnamed.MarkerIconFactory;
import unnamed.DrawerIdle;
import unnamed.UseCaseRunner;
import unnamed.UserSessionManager;
import unnamed.RouteData;
import unnamed.HomeListener;
import unnamed.RouteInfo;
import unnamed.Analytics;
import unnamed.RideStatusNotifier;
import unnamed.MarkerManager;
import unnamed.AnalyticsUtils;
import unnamed.TextAnimator;
import unnamed.PickupPoint;
import unnamed.RideEventTracker;
import unnamed.DrawerCallbacks;
import unnamed.SideMenuHelper;
import unnamed.ActivityUtils;
import unnamed.CameraUtils;
import unnamed.PopupCallback;
import unnamed.PromoConfig;
import unnamed.RideMapListener;
import unnamed.ViewModelLocator;
import unnamed.RideDrawerState;
import unnamed.SurveyLauncher;
import unnamed.ServiceTypes;
import unnamed.SoundLoadListener;
import unnamed.DriverInRideSettingsListener;
import unnamed.PhoneDialer;
import unnamed.NetworkUtils;
import androidx.core.app.NotificationManagerCompat;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import unnamed.ScreenEvent;
import unnamed.DriverSettingsRequest;
import unnamed.WaitingTimeState;
import unnamed.RideDialogCallbacks;
import unnamed.ContactLookupResult;
import unnamed.LoaderResult;
import unnamed.DialogHelper;
import unnamed.CancelListener;
import com.veldevia.android.model.WalkingPathResponse;
import unnamed.RequestHeader;
import unnamed.RideDrawerListener;
import unnamed.ScreenHelper;
import unnamed.ExperimentUtils;
import unnamed.RidePreloader;
import unnamed.RideStateIdle;

/**
 * Implements many listener interfaces so that the map view, the marker manager, dialogs,
 * fragments, the ride model and the drawer all call back into this one activity instance; several
 * of those callbacks share the fields below.
 */
@SuppressLint("StaticFieldLeak")
public class RideFlowActivity extends LegacyBaseMapActivity implements TouchableMapView.MapEventListener,
	TouchableMapView.ScaleCallback, SoundLoadListener, DriverInRideSettingsListener, RideModeController.Listener,
	RideMapListener, DrawerCallbacks, CancelListener, RideDialogCallbacks,
	RideDrawerListener,
	MarkerManager.Listener,
	RatingReasonsBottomSheetFragment.Listener,
	HomeListener,
	Ride.Listener, SideMenuHelper.Listener, RideRatingListener, RideFlowListener {

	/**
	 * Obtained in setupViewModel. Drawer-bound state such as loading, fixed price, walking path,
	 * search visibility and peek height is pushed through it rather than set on views directly.
	 */
	public RideDrawerViewModel rideDrawerViewModel;
	/**
	 * Dim overlay driven by the drawer's slide progress in onDrawerSlide; onCreateContent makes a
	 * click on it act as a back press.
	 */
	public DimBackgroundView dimBackground;
	/**
	 * Created lazily by getSideDrawerHelper, so it may be null; read it through that getter.
	 */
	public SideMenuHelper sideMenuHelper;
	public TouchableMapView mapView;
	/**
	 * Recreated by updateMapMarkersForMode and addRouteMarkers; the mode-change path adds it
	 * hidden at 0,0, and refreshMarkers or moveCameraForMode later move it to the pickup and show
	 * it. The old marker is always removed first, so only one such pin exists.
	 */
	public Marker pickupMarker;
	public String shareText;
	/**
	 * In mode 6 and in multi-pickup layouts this marker is placed on the ride destination with pin
	 * type 2, not on the driver; the driver's own icon is handled by markerManager.
	 */
	public Marker driverMarker;
	/**
	 * Created in the map-ready callback of onCreateContent, so it is null until the map loads;
	 * code that can run earlier checks it before use.
	 */
	public MarkerManager markerManager;
	/**
	 * Encoded polyline last drawn for the driver. drawDriverRoute compares a new route with it,
	 * ignoring case, and skips redrawing when they match; clearDriverRoute nulls it to force a
	 * redraw. It is saved and restored across recreation.
	 */
	public String driverRouteCache;
	/**
	 * Same role as driverRouteCache for the upcoming leg drawn by drawUpcomingRoute; saved and
	 * restored under its own key.
	 */
	public String upcomingRouteCache;
	public Polyline driverPolyline;
	public Polyline upcomingPolyline;
	public Marker upcomingDestinationMarker;
	/**
	 * Built in onCreateContent with this activity as its load listener; onSoundLoaded plays each
	 * sound once it has loaded.
	 */
	public SoundPlayer soundPlayer;
	/**
	 * Carries the delayed routeRefreshRunnable after map gestures. Its callbacks are removed
	 * before most reposts, so normally one refit is pending at a time.
	 */
	public Handler routeHandler;
	/**
	 * Drives the refreshRunnable polling loop. It is posted in onStart and showRejectOverlay and
	 * cleared in onStop, applyBusyMode and onDestroyContent.
	 */
	public Handler refreshHandler;
	/**
	 * Created on first use by startEtaCountdown and reused for its one-second ticks.
	 */
	public Handler countdownHandler;
	/**
	 * Set by requestMapRefresh when a gesture or tap starts while online, and cleared by
	 * fitCameraToRide; gesture-end callbacks schedule a refit only while it is set.
	 */
	public boolean mapRefreshPending;
	/**
	 * Set once the end-of-ride rating dialog or thanks message is shown, so later refreshMarkers
	 * calls, which run on every ride update, do not show it again.
	 */
	public boolean ratingShown;
	/**
	 * Change it only through setCurrentMode so the event tracker sees the same value. It is 0
	 * until the first switch, which applyLookingForTaxiMode uses to tell a first entry from a
	 * return.
	 */
	public int currentMode;
	/**
	 * Set when returning from the background or when state is restored. onStart consumes it by
	 * sending currentRide back to the repository as a new ride instead of adopting the base
	 * class's ride.
	 */
	public boolean resumedFromBackground;
	public View waitingView;
	public ProofOfDeliveryCodeBar proofBar;
	public TopDriverFragment topDriverFragment;
	public VipUpgradeFragment vipFragment;
	public LookingForTaxiFragment lookingFragment;
	public RideModeController modeController;
	public LocateButtonView locateButton;
	/**
	 * Destination picked for an update during the ride. The loader with id 134 reads it, and
	 * onLoadFinished clears it whether or not that update succeeded.
	 */
	public Geocode pendingGeocode;
	public FoundATaxiFragmentDialog foundTaxiDialog;
	public Toolbar toolbar;
	public TextView toolbarTitle;
	public TextView toolbarSubtitle;
	public CancelFragmentDialog cancelDialog;
	public TimeDistanceEtaView timeDistanceEta;
	public EtaArrivalView etaArrival;
	/**
	 * Result of the destination-update loader, so it is null until that loader succeeds.
	 * showPricePopup writes coordinates into it and showSurgeInfo reads its texts.
	 */
	public FixPriceEntity fixPrice;
	/**
	 * Spacer whose height, set by setMapHeight, sizes the part of the screen left for the map
	 * above the drawer.
	 */
	public View fakeView;
	/**
	 * Looked up in every onCreateOptionsMenu; null when the inflated menu has no cancel item, for
	 * example in mode 6 or for business rides.
	 */
	public MenuItem cancelMenuItem;
	/**
	 * Set by drag and pinch starts. fitCameraToRide refits the camera only when it is set and then
	 * clears it.
	 */
	public boolean mapTouched;
	/**
	 * Set once a retry after rejection is accepted; openCancelDialog passes it to the cancel
	 * dialog as the try_again argument.
	 */
	public boolean tryAgain;
	/**
	 * Set when a rejected ride comes back from the game screen. While it is set, onRideReceived
	 * drops rides that are not rejected, until onRideAccepted clears it.
	 */
	public boolean fromIntent;
	/**
	 * Read from the ride once in onCreateContent; it is not re-read when currentRide is replaced
	 * later.
	 */
	public boolean isMultiPickup;
	/**
	 * Created in onCreateContent. fetchWalkingPathDirections posts to it and may replace it during
	 * its retries; the renderer is built with the current instance.
	 */
	public Handler walkingHandler;
	public WalkingPathRenderer walkingPathRenderer;
	/**
	 * Created on demand by showMultiPickupLabel and added inside the map view;
	 * updateInfoWindowPosition keeps it beside the first tracked marker.
	 */
	public TextView multiPickupLabel;
	/**
	 * Set when the driver-location loader (id 10) is created and cleared in onLoadFinished; while
	 * it is set, refreshRunnable does not restart that loader.
	 */
	public boolean loadingNearby = false;
	public FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
	/**
	 * Set by the banner's close button; showUntrackableBanner then keeps the banner hidden for the
	 * rest of this activity's life.
	 */
	public boolean untrackableDismissed = false;
	/**
	 * Set when the close trigger is tapped; setupGameTriggers then hides the game triggers instead
	 * of showing them again.
	 */
	public boolean gameTriggersShown = false;
	/**
	 * Polling loop. In mode 1 it reloads nearby taxis with loader 132; in other modes, once a
	 * driver with a positive id is assigned and no driver-location load is running, it reloads
	 * that driver's position with loader 10. It reposts itself after getRefreshDelay on every run,
	 * so it runs until refreshHandler's callbacks are removed.
	 */
	public Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			if (currentRide != null) {
				if (currentMode == 1) {
					getSupportLoaderManager().restartLoader(132, null, RideFlowActivity.this);
				} else if (currentRide.getDriver() != null &&
					currentRide.getDriver().getDriverId() > 0 &&
					!loadingNearby) {
					Bundle taxiBundle = new Bundle();
					// onCreateLoader reads this id string back under the same key and passes it to
					// LocationsTaxiLoader.
					taxiBundle.putString("ids", String.valueOf(currentRide.getDriver().getDriverId()));
					try {
						// An exception from restarting the loader is caught and dropped, so the
						// repost below still runs and polling continues on the next tick.
						getSupportLoaderManager().restartLoader(10, taxiBundle, RideFlowActivity.this);
					} catch (Exception ignore) {
					}
				}
			}
			refreshHandler.postDelayed(this, getRefreshDelay());
		}
	};
	/**
	 * Posted two seconds after gestures end or a map tap, so the camera refits only after the user
	 * stops moving the map.
	 */
	public Runnable routeRefreshRunnable = new Runnable() {
		@Override
		public void run() {
			fitCameraToRide();
		}
	};

	/**
	 * Observer for the view model's directions data: draws the returned price route, then fits
	 * pickup and destination with 40 dp of padding added to the base amount.
	 */
	private void onPriceChanged(RouteData price) {
		mapView.showPriceRoute(price);
		fitRouteToMap(40);
	}

	/**
	 * Tap handler for the close trigger: records that the triggers were dismissed so
	 * setupGameTriggers stops showing them, sends analytics, and hides all three trigger images.
	 */
	private void onGameTriggerClicked(ImageView g1, ImageView g2, ImageView g3, View v) {
		gameTriggersShown = true;
		Analytics.getInstance().trackGameTriggerClosed(currentRide.getProductName(), (int) currentRide.getId());
		hideGameTriggers(g1, g2, g3);
	}

	/**
	 * Fades in the close trigger, margined above the drawer height; setupGameTriggers posts this
	 * five seconds after showing the game triggers. A missing view is ignored.
	 */
	private void showGameTrigger(ImageView gt1, int bottomPadding, ImageView g2, ImageView g3) {
		if (gt1 == null) {
			return;
		}
		setFabMargin(bottomPadding, gt1);
		gt1.setVisibility(View.VISIBLE);
		gt1.animate().alpha(1.0f).setDuration(1500L).start();
		gt1.setOnClickListener(v -> onGameTriggerClicked(g2, g3, gt1, v));
	}

	/**
	 * Colours the text of one action-menu item. The item views inside the ActionMenuView may not
	 * exist until layout, so the search runs in a runnable posted to that view; a null toolbar is
	 * ignored.
	 */
	public static void tintMenuItemText(Toolbar toolbar, @ColorRes final int color, @IdRes final int menuItemId) {
		if (toolbar == null) {
			return;
		}

		for (int i = 0; i < toolbar.getChildCount(); i++) {
			final View view = toolbar.getChildAt(i);
			if (view instanceof ActionMenuView) {
				final ActionMenuView actionMenuView = (ActionMenuView) view;
				actionMenuView.post(new Runnable() {
					@Override
					public void run() {
						for (int j = 0; j < actionMenuView.getChildCount(); j++) {
							final View innerView = actionMenuView.getChildAt(j);
							if (innerView instanceof ActionMenuItemView) {
								final ActionMenuItemView itemView = (ActionMenuItemView) innerView;
								if (menuItemId == itemView.getId()) {
									int textColor = ContextCompat.getColor(toolbar.getContext(), color);
									itemView.setTextColor(textColor);
								}
							}
						}
					}
				});
			}
		}
	}

	/**
	 * Starts the screen with the mode in PARAM_STATE. REORDER_TO_FRONT brings a running instance
	 * forward, and that instance gets the intent in onNewIntent, which switches to the mode.
	 */
	public static void start(Activity activity, int currentMode) {
		Intent intent = new Intent(activity, RideFlowActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("PARAM_STATE", currentMode);
		activity.startActivity(intent);
	}

	/**
	 * In modes 3, 4, 5 and 8, fits the pickup together with the device location through
	 * animateToMirroredBounds. If the map or its location fix is not ready and shouldRetry is set,
	 * it tries once more after 500 ms with retries off, so at most two attempts happen.
	 */
	public final void centerOnDriver(boolean shouldRetry) {
		if (mapView.getGoogleMap() != null && mapView.getGoogleMap().getMyLocation() != null) {
			if (currentMode == 3 || currentMode == 4 || currentMode == 5 || currentMode == 8) {
				// 70 dp converted to pixels for the screen density; at density 3 this is 210 px.
				mapView.animateToMirroredBounds(currentRide.getPickup().toLatLng(), new LatLng(mapView.getGoogleMap().getMyLocation().getLatitude(), mapView.getGoogleMap().getMyLocation().getLongitude()), (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70.0F, getResources().getDisplayMetrics()));
			}
		} else if (shouldRetry) {
			// try again in 0.5 second
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					centerOnDriver(false);
				}
			}, 500L);
		}
	}

	/**
	 * Responses without an encoded direction polyline are ignored; otherwise the drawer gets the
	 * walking path and the renderer draws it on the map.
	 */
	public final void onWalkingPathReceived(WalkingPathResponse walkingPathData) {
		if (walkingPathData != null && !TextUtils.isEmpty(walkingPathData.getDirectionPolyline())) {
			rideDrawerViewModel.setWalkingPath(walkingPathData);
			walkingPathRenderer.draw(walkingPathData, mapView.getGoogleMap(), getResources(), 5);
		}
	}

	/**
	 * Aligns markers, the ETA box, the delivery code and the end-of-ride dialogs with currentRide.
	 * It runs on every ride update and repository change, so its steps are guarded to be
	 * repeatable: markers move only when hidden or out of place, and the rating flow is guarded by
	 * ratingShown.
	 */
	public final void refreshMarkers() {
		if (currentRide != null && currentRide.getPickup() != null) {
			if (currentMode == 3 || currentMode == 4 || currentMode == 5 || currentMode == 8) {
				// Only a hidden pickup pin is moved and shown; a pin already placed by
				// moveCameraForMode, possibly adjusted for a meeting point, is left alone.
				if (pickupMarker != null && !pickupMarker.isVisible()) {
					pickupMarker.setPosition(new LatLng(
						currentRide.getPickup().getLatitude(),
						currentRide.getPickup().getLongitude()
					));
					pickupMarker.setVisible(true);
				}
				// In modes 3 and 4 a known pickup time on a ride that is not a future ride
				// replaces the live ETA, for example a scheduled time shown in the ride's time
				// zone.
				if (currentMode == 3 || currentMode == 4) {
					timeDistanceEta.setVisibilities(0, true, !isMultiPickup);
					timeDistanceEta.setDistanceInMeters(currentRide.getDriverDistance());
					if (!currentRide.isFuture() && (currentRide.getPickupTime() != null)) {
						timeDistanceEta.setScheduledTime(currentRide.getPickupTime(), currentRide.getTimeZone().getTimeZoneId());
					} else {
						timeDistanceEta.setEtaMinutes(currentRide.getEtaInSec(), true);
					}
				}
				// In modes 5 and 8, a meeting point of type 2 restarts the wait countdown; in mode
				// 5, an already started waiting timer hides both ETA views.
				if ((currentMode == 5 || currentMode == 8)
					&& currentRide.getMeetingPoint() != null && currentRide.getMeetingPoint().getType() == 2) {
					startEtaCountdown();
					if (currentMode == 5 && currentRide.getWaitingTime() != null && currentRide.getWaitingTime().getStartTime() > 0L) {
						timeDistanceEta.setVisibility(View.INVISIBLE);
						etaArrival.setVisibility(View.INVISIBLE);
					}
				}
				hideMultiPickupLabel();
			} else if (currentMode == 6) {
				// In mode 6 the destination marker and pickup pin are moved only when the marker
				// is hidden or away from the destination, so a marker already in place is not
				// reset on each update.
				if (driverMarker != null) {
					if (currentRide.getDestination() != null &&
						(!currentRide.getDestination().toLatLng().equals(driverMarker.getPosition()) || !driverMarker.isVisible())) {
						// Single-pickup rides use the raw coordinates; multi-pickup rides use
						// positions adjusted by the map view for the meeting point.
						if (!isMultiPickup) {
							driverMarker.setPosition(new LatLng(
								currentRide.getDestination().getLatitude(),
								currentRide.getDestination().getLongitude()
							));
							if (pickupMarker != null) {
								pickupMarker.setPosition(new LatLng(
									currentRide.getPickup().getLatitude(),
									currentRide.getPickup().getLongitude()
								));
							}
						} else {
							if (currentRide.getDestination().toLatLng() != null) {
								driverMarker.setPosition(mapView.adjustPosition(currentRide.getMeetingPoint(), currentRide.getDestination().toLatLng()));
							}
							if (pickupMarker != null) {
								pickupMarker.setPosition(mapView.adjustPosition(currentRide.getMeetingPoint(), currentRide.getPickup().toLatLng()));
							}
						}
						driverMarker.setVisible(true);
						if (pickupMarker != null) {
							pickupMarker.setVisible(true);
						}
					}
				}

				// update pin code if it changed
				if (currentRide.getDivision() != null) {
					// The delivery code is refreshed only while the bar is already visible;
					// applyInTaxiMode decides whether it is shown at all.
					if (currentRide.getDivision().isProofOfDeliveryRequired() &&
						proofBar.getVisibility() == View.VISIBLE &&
						!TextUtils.isEmpty(currentRide.getProofOfDeliveryCode())) {
						proofBar.setCode(currentRide.getProofOfDeliveryCode());
					}
				}
				// now fix locate btn state if needed
				locateButton.setState(currentMode);
			}

			// A completed ride with payment type 1 or 2, or one for which isRatingFlowPending
			// holds, first closes open sheets. An unrated non-business ride then gets the rating
			// dialog; anything else gets a one-time thanks message whose OK leads to the email
			// registration prompt.
			if (currentRide.getStatus().equals("Completed") && (currentRide.getPaymentType() == 1 || currentRide.getPaymentType() == 2 || isRatingFlowPending())) {
				dismissDialogs();
				// A rating of exactly 0 is read as not yet rated.
				if (currentRide.getRating() == 0F && !currentRide.isBusiness()) {
					if (!ratingShown) {
						Logger.debug("GT/RideFlowActivity", "show Rating dialog");
						showRatingDialog();
					} else {
						Logger.debug("GT/RideFlowActivity", "Rating dialog already shown");
					}
				} else {
					if (!ratingShown) {
						ratingShown = true;
						DialogHelper.showMessageDialog(getSupportFragmentManager(), new Handler(), null,
							getString(R.string.Dialog_ThanksMessage),
							getString(R.string.general_pop_up_dialog_btn_ok), this)
							.setCallback(new DialogActionListener() {
								@Override
								public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
									dialog.dismiss();
									maybeShowEmailRegistration();
								}

								@Override
								public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
									dialog.dismiss();
								}
							});
					}
				}
			}
			// The side drawer is refreshed on every call, whatever the mode or ride status.
			getSideDrawerHelper().update(currentRide);
		}
	}

	/**
	 * Replaces the markers for the target mode. Leaving mode 1 clears the nearby-taxi markers; the
	 * old pickup and second markers are always removed. New markers are created hidden at 0,0 for
	 * later placement, and gestures and listeners are set per mode.
	 */
	public final void updateMapMarkersForMode(int fromMode, int toMode, GoogleMap googleMap) {
		if (fromMode == 1) {
			if (markerManager != null) {
				markerManager.clearMarkers();
			}
		}
		if (pickupMarker != null) {
			pickupMarker.remove();
		}
		if (driverMarker != null) {
			driverMarker.remove();
		}

		// A pinned pickup snaps the camera to it at the default zoom before the mode-specific
		// setup.
		if (currentRide != null && currentRide.getPickup().isPinned()) {
			googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentRide.getPickup().toLatLng(), mapView.getDefaultZoom()));
		}

		switch (toMode) {
			// Modes 1 and 2 keep the map static: gestures off and no drag or scale listener set
			// here.
			case 1:
				applyMapSettings(googleMap, false);
				mapView.setAllowGestures(false);
				break;
			case 2:
				applyMapSettings(googleMap, false);
				mapView.setAllowGestures(false);
				break;
			// In modes 3, 4, 5 and 8 the map reacts to drags and pinches, and the device location
			// marker is enabled when the permission is granted.
			case 3:
			case 4:
			case 5:
			case 8:
				mapView.setDragListener(this);
				mapView.setScaleListener(this);
				applyMapSettings(googleMap, false);
				enableLocation();
				mapView.setAllowGestures(true);
				if (currentRide != null) {
					if (!isMultiPickup) {
						// A single-pickup ride needs only the pickup pin in these modes, so this
						// break skips the multi-pickup markers.
						pickupMarker = googleMap.addMarker(new MarkerOptions()
							.icon(MarkerIconFactory.createPin(1, getResources()))
							.anchor(0.5f, 1.0f)
							.position(new LatLng(0.0, 0.0))
							.visible(false));
						break;
					}
					// Multi-pickup rides also get the meeting-point drawing, then a pickup pin and
					// a second pin, both of the multi-pickup style.
					if (currentRide.getPickup() != null && currentRide.getDestination() != null) {
						mapView.drawMultiPickup(currentRide.getMeetingPoint(), currentRide.getPickup().toLatLng(), currentRide.getDestination().toLatLng());
					}
					// Anchor v 0.85 places the marker's point 85 percent down the image rather
					// than at its bottom edge as the 1.0 anchor of the single-pickup pins does.
					pickupMarker = googleMap.addMarker(new MarkerOptions()
						.icon(MarkerIconFactory.createMultiPickupPin(1, getResources()))
						.anchor(0.5f, 0.85f)
						.position(new LatLng(0.0, 0.0))
						.visible(false));
					driverMarker = googleMap.addMarker(new MarkerOptions()
						.icon(MarkerIconFactory.createMultiPickupPin(2, getResources()))
						.anchor(0.5f, 0.85f)
						.position(new LatLng(0.0, 0.0))
						.visible(false));
				}
				break;
			// Mode 6 enables gestures but does not enable the device location marker here.
			case 6:
				mapView.setDragListener(this);
				mapView.setScaleListener(this);
				applyMapSettings(googleMap, false);
				mapView.setAllowGestures(true);

				if (currentRide != null) {
					// Single-pickup rides get the pickup pin and the destination pin; the break
					// skips the multi-pickup drawing.
					if (!isMultiPickup) {
						pickupMarker = googleMap.addMarker(new MarkerOptions()
							.icon(MarkerIconFactory.createPin(1, getResources()))
							.anchor(0.5f, 1.0f)
							.position(new LatLng(0.0, 0.0))
							.visible(false));
						driverMarker = googleMap.addMarker(new MarkerOptions()
							.icon(MarkerIconFactory.createPin(2, getResources()))
							.anchor(0.5f, 1.0f)
							.position(new LatLng(0.0, 0.0))
							.visible(false));
						break;
					}
					if (currentRide.getPickup() != null && currentRide.getDestination() != null) {
						mapView.drawMultiPickup(currentRide.getMeetingPoint(), currentRide.getPickup().toLatLng(), currentRide.getDestination().toLatLng());
					}
					pickupMarker = googleMap.addMarker(new MarkerOptions()
						.icon(MarkerIconFactory.createMultiPickupPin(1, getResources()))
						.anchor(0.5f, 0.85f)
						.position(new LatLng(0.0, 0.0))
						.visible(false));
					driverMarker = googleMap.addMarker(new MarkerOptions()
						.icon(MarkerIconFactory.createMultiPickupPin(2, getResources()))
						.anchor(0.5f, 0.85f)
						.position(new LatLng(0.0, 0.0))
						.visible(false));
				}
				break;
			default:
				break;
		}

		// Tapping any marker stops camera following and unchecks the locate button; returning
		// false lets the map keep its default marker behaviour.
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (markerManager != null) {
					markerManager.resetFollow();
				}
				locateButton.setChecked(false);
				return false;
			}
		});
	}

	/**
	 * Opens this app's system settings page. When the user returns, request 49 in onActivityResult
	 * updates the push token if notifications are now enabled.
	 */
	public void openAppSettingsForResult() {
		Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivityForResult(intent, 49);
	}

	/**
	 * Redraws the driver polyline only when the encoded route changes, either from null to a value
	 * or to different text ignoring case; a change to null only removes the old line. The ETA box
	 * is then updated on every call.
	 */
	public final void drawDriverRoute(String newRoute, boolean isUpcomingRoute, long etaToConsumer) {
		if (driverRouteCache == null && newRoute != null || driverRouteCache != null && !driverRouteCache.equalsIgnoreCase(newRoute)) {
			Logger.debug("GT/RideFlowActivity", "on route updated draw new route");

			driverRouteCache = newRoute;
			if (driverPolyline != null) {
				driverPolyline.remove();
			}
			if (driverRouteCache != null) {
				List<LatLng> driverRoute = PolyUtil.decode(driverRouteCache);
				int colorId;
				PolylineOptions options = new PolylineOptions();
				// A route with an upcoming leg gets the lighter colour in modes 3 and 4 when the
				// division shows upcoming routes to pickup; every other case uses the dark colour.
				if (currentRide.getDivision().isShowUpcomingRouteToPickup() && isUpcomingRoute) {
					colorId = currentMode == 3 || currentMode == 4 ? R.color.blue20 : R.color.black100;
				} else {
					colorId = R.color.black100;
				}
				options.color(getResources().getColor(colorId));
				// 6 dp in pixels; at density 3 the line is 18 px wide.
				options.width(TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, getResources().getDisplayMetrics()));
				driverPolyline = mapView.getGoogleMap().addPolyline(options);
				driverPolyline.setPoints(driverRoute);
			}
		}

		// The ETA box shows etaToConsumer only in mode 6 when the division allows an on-board ETA
		// box; otherwise it is passed 0.
		boolean shouldShowEtaArrival = false;

		if (currentMode == 6) {
			if (currentRide.getDivision() != null) {
				if (currentRide.getDivision().isShowEtaBoxOnBoard()) {
					shouldShowEtaArrival = true;
				}
			}
		}

		// The tracker gets null rather than 0 when the ETA box is not shown.
		etaArrival.setEta(shouldShowEtaArrival ? etaToConsumer : 0L, currentRide.getTimeZoneId());
		RideEventTracker.Companion.getInstance().setEta(shouldShowEtaArrival ? Long.valueOf(etaToConsumer) : null);
	}

	/**
	 * Places the hidden markers for the new mode and picks what the camera does. For rides with
	 * fleet data it shows the order view or delayed driver details instead of centring on the
	 * pickup.
	 */
	public final void moveCameraForMode(int mode, GoogleMap googleMap) {
		if (mode == 5 || mode == 4 || mode == 3 || mode == 8) {
			// Does nothing until updateMapMarkersForMode has created the pickup marker.
			if (currentRide != null && currentRide.getPickup() != null && pickupMarker != null) {
				if (!isMultiPickup) {
					pickupMarker.setPosition(currentRide.getPickup().toLatLng());
				} else {
					pickupMarker.setPosition(mapView.adjustPosition(currentRide.getMeetingPoint(), currentRide.getPickup().toLatLng()));
					driverMarker.setPosition(mapView.adjustPosition(currentRide.getMeetingPoint(), currentRide.getDestination().toLatLng()));
					driverMarker.setVisible(true);
				}
				pickupMarker.setVisible(true);
				// Modes 3 and 4 cap the map's zoom at 17.
				if (mode == 4 || mode == 3) {
					getGoogleMap().setMaxZoomPreference(17.0F);
					Logger.log("set max zoom ");
				}
				// Order matters here: any ride with fleet data shows delayed driver details;
				// otherwise a ride not GPS-reliable after arrival shows the order view outside
				// mode 8; one not reliable before arrival resets the driver view in mode 8; every
				// other ride centres on the pickup, at zoom 20 in modes 3 and 4.
				if (isMultiPickupActive()) {
					showDriverDetailsDelayed();
				} else if (isFleetTrackedRide() && mode != 8) {
					showOrderView();
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickupMarker.getPosition(),
						mode == 4 || mode == 3 ? 20.0F : mapView.getDefaultZoom()));
				} else if (isFleetTrackedPickup() && mode == 8) {
					resetDriverView();
				} else {
					googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(pickupMarker.getPosition(),
						mode == 4 || mode == 3 ? 20.0F : mapView.getDefaultZoom()));
				}
			}
		} else {
			// Mode 6 moves the destination and pickup pins, directly or adjusted for the meeting
			// point, then shows the driver view or hides the untrackable banner.
			if (mode == 6) {
				if (currentRide != null && currentRide.getDestination() != null && pickupMarker != null) {
					if (!isMultiPickup) {
						driverMarker.setPosition(new LatLng(
							currentRide.getDestination().getLatitude(),
							currentRide.getDestination().getLongitude()
						));
						pickupMarker.setPosition(new LatLng(
							currentRide.getPickup().getLatitude(),
							currentRide.getPickup().getLongitude()
						));
					} else {
						driverMarker.setPosition(mapView.adjustPosition(currentRide.getMeetingPoint(), currentRide.getDestination().toLatLng()));
						pickupMarker.setPosition(mapView.adjustPosition(currentRide.getMeetingPoint(), currentRide.getPickup().toLatLng()));
					}
					driverMarker.setVisible(true);
					pickupMarker.setVisible(true);
					// Rides not GPS-reliable before arrival reset the driver view; rides without
					// fleet data hide the untrackable banner.
					if (isFleetTrackedPickup()) {
						resetDriverView();
					} else if (!isMultiPickupActive()) {
						hideUntrackable();
					}
				}
			}
		}
	}

	/**
	 * Shows the minutes left of the meeting point's free wait: arrival time plus waitMinutes minus
	 * the server-adjusted current time. While the remainder is positive it reschedules itself one
	 * second later, so the display keeps counting down.
	 */
	public final void startEtaCountdown() {
		if (currentRide.getMeetingPoint() != null && currentRide.getMeetingPoint().getWaitMinutes() > 0 && currentRide.getArrivedAt() > 0L) {
			long currentTime = TimeUtils.currentTime(Settings.getInstance().getServerTimeOffset());
			int addTime = currentRide.getMeetingPoint().getWaitMinutes() * 60 * 1000;
			// Example: waitMinutes 5 gives 300000 ms; if now is 120000 ms after arrival, eta is
			// 180000 ms, which TimeUtils.toMinutes converts for display.
			long eta = currentRide.getArrivedAt() + addTime - currentTime;
			etaArrival.setMinutes((int) TimeUtils.toMinutes(eta));
			RideEventTracker.Companion.getInstance().setEta(TimeUtils.toMinutes(eta));
			// A zero or negative remainder still updates the display once but schedules no further
			// tick.
			if (eta > 0L) {
				if (countdownHandler == null) {
					countdownHandler = new Handler();
				}
				// run again every second until the countdown ends
				countdownHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						startEtaCountdown();
					}
				}, 1000L);
			}
		}
	}

	/**
	 * Registers observers tied to this activity's lifecycle, so they stop with it. currentRide
	 * should be set before this runs, because the last step marks the fixed price as shown for a
	 * ride that AppConfig has not yet recorded as seen.
	 */
	public final void setupViewModel() {
		rideDrawerViewModel = ViewModelLocator.get(this, RideDrawerViewModel.class);
		rideDrawerViewModel.getRideClick().observe(this, new Observer<Enums.RideDrawerClick>() {
			@Override
			public void onChanged(@Nullable Enums.RideDrawerClick event) {
				onDrawerClick(event);
			}
		});

		rideDrawerViewModel.getRatingClicks().observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(@Nullable Integer integer) {
				// Null rating values are ignored; any other value starts the rating prompt with
				// the given rating.
				if (integer != null)
					showRatingPrompt(integer);
			}
		});

		rideDrawerViewModel.getDrawerState().observe(this, new Observer<RideDrawerState>() {
			@Override
			public void onChanged(@Nullable RideDrawerState rideDrawerState) {
				if (rideDrawerState != null)
					onDrawerState(rideDrawerState);
			}
		});

		rideDrawerViewModel.getScreenEvents().observe(this, new Observer<ScreenEvent>() {
			@Override
			public void onChanged(@Nullable ScreenEvent screenEvent) {
				// Any screen event refreshes the locate button and the ETA views through
				// updateGameTriggers.
				updateGameTriggers();
			}
		});

		rideDrawerViewModel.getCameraUpdates().observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(@Nullable Boolean aBoolean) {
				updateMapCamera();
			}
		});

		// With no current ride the view model's fixed-price flag keeps whatever value it had.
		if (currentRide != null) {
			rideDrawerViewModel.setFixedPrice(!AppConfig.getInstance().isRideSeen(currentRide.getId()));
		}
	}

	/**
	 * Needs fixPrice to be set; the price popup's more-info callback checks that before posting
	 * this.
	 */
	public final void showSurgeInfo() {
		MoreInfoBottomSheetEntity infoBottomSheetEntity = new MoreInfoBottomSheetEntity(
			fixPrice.getTitle(),
			fixPrice.getMoreInfoDescription(),
			null,
			getString(R.string.Surge_moreInfo_buttonText),
			true,
			0
		);
		DialogFactory.showMoreInfo(
			this,
			getSupportFragmentManager(),
			infoBottomSheetEntity,
			R.id.full_container);
	}

	/**
	 * Uses the same change check as drawDriverRoute, but here the ETA box is updated only when the
	 * upcoming route actually changed.
	 */
	public final void drawUpcomingRoute(String upcomingEncodedPolyline, long etaToConsumer) {
		if (upcomingRouteCache == null && upcomingEncodedPolyline != null
			|| upcomingRouteCache != null
			&& !upcomingRouteCache.equalsIgnoreCase(upcomingEncodedPolyline)) {
			Logger.debug("GT/RideFlowActivity", "on route updated draw new route");

			upcomingRouteCache = upcomingEncodedPolyline;
			if (upcomingPolyline != null) {
				upcomingPolyline.remove();
			}
			if (upcomingDestinationMarker != null) {
				upcomingDestinationMarker.remove();
			}

			if (upcomingRouteCache != null) {
				List<LatLng> upcomingRoute = PolyUtil.decode(upcomingRouteCache);
				PolylineOptions options = new PolylineOptions();
				options.color(getResources().getColor(R.color.black100));
				options.width(TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6.0F, getResources().getDisplayMetrics()));
				upcomingPolyline = mapView.getGoogleMap().addPolyline(options);
				upcomingPolyline.setPoints(upcomingRoute);
				// The destination marker for the upcoming leg goes on the first decoded point of
				// that leg.
				upcomingDestinationMarker = mapView.addDestinationMarker(upcomingRoute.get(0));
			}

			boolean shouldShowEtaArrival = false;
			if (currentMode == 6) {
				if (currentRide.getDivision() != null) {
					if (currentRide.getDivision().isShowEtaBoxOnBoard()) {
						shouldShowEtaArrival = true;
					}
				}
			}

			etaArrival.setEta(shouldShowEtaArrival ? etaToConsumer : 0L, currentRide.getTimeZoneId());
			RideEventTracker.Companion.getInstance().setEta(shouldShowEtaArrival ? Long.valueOf(etaToConsumer) : null);
		}
	}

	/**
	 * Adopts the holder's active ride, if any, and flags onStart to push it to the repository as a
	 * new ride.
	 */
	@Override
	public void onReturnFromBackground() {
		super.onReturnFromBackground();
		Logger.log("Back from background");
		Ride ride = AppHolder.getInstance().getActiveRide();
		if (ride != null) {
			resumedFromBackground = true;
			setCurrentRide(ride);
		}
	}

	/**
	 * Copies the ride's current pickup and destination coordinates into fixPrice so the dialog
	 * shows the latest points. Cancelling opts out of the fixed price through loader 135; more
	 * info closes the dialog and opens the surge sheet 200 ms later.
	 */
	public final void showPricePopup() {
		if (currentRide != null) {
			if (currentRide.getPickup() != null) {
				fixPrice.setOriginLatitude(currentRide.getPickup().getLatitude());
				fixPrice.setOriginLongitude(currentRide.getPickup().getLongitude());
			}
			if (currentRide.getDestination() != null) {
				fixPrice.setDestLatitude(currentRide.getDestination().getLatitude());
				fixPrice.setDestLongitude(currentRide.getDestination().getLongitude());
			}
		}

		AutoFillFeature.fragmentFixedPriceDialog(
			getSupportFragmentManager(),
			new Handler(),
			fixPrice,
			Enums.PricePopupOpenSource.ORDER_FLOW,
			this)
			.setListener(new PriceDialogListener() {
				@Override
				public void onMoreInfoClicked(DialogFragment dialog) {
					dialog.dismissAllowingStateLoss();
					if (fixPrice != null) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								showSurgeInfo();
							}
						}, 200L);
					}
				}

				@Override
				public void onCancelClicked(DialogFragment dialog) {
					getSupportLoaderManager().restartLoader(135, null, RideFlowActivity.this);
					dialog.dismissAllowingStateLoss();
				}

				@Override
				public void onConfirmClicked(DialogFragment dialog) {
					dialog.dismissAllowingStateLoss();
				}
			});
	}

	/**
	 * Stops the radar search before leaving. The game screen returns through request 1117, and
	 * handleRideResult looks there for a rejected ride.
	 */
	public final void openGame() {
		lookingFragment.stopSearch();
		Intent gameIntent = new Intent(getBaseContext(), GameActivity.class);
		gameIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		gameIntent.putExtra("RIDE_DATA", currentRide);
		startActivityForResult(gameIntent, 1117);
	}

	/**
	 * True when a survey, a push or a deep link with a view is waiting. && binds before ||, so the
	 * deep-link test needs both a link and its view.
	 */
	public final boolean isOrderFlowPending() {
		return AppConfig.getInstance().hasPendingSurvey() ||
			AppConfig.getInstance().hasPendingPush() ||
			AppConfig.getInstance().getDeepLink() != null && AppConfig.getInstance().getDeepLink().getView() != null;
	}

	/**
	 * Each drag step cancels and reposts the refit, pushing it two seconds past the latest
	 * movement.
	 */
	@Override
	public void onMapDragged(LatLng arrivedPos) {
		if (currentMode != 1 && mapRefreshPending) {
			routeHandler.removeCallbacksAndMessages(null);
			routeHandler.postDelayed(routeRefreshRunnable, 2000L);
		}
	}

	/**
	 * Decides whether smart refresh applies: true only when it is enabled and the driver's last
	 * location lies within the configured maximum distance of the pickup. Example: a 500 m maximum
	 * with the driver 320 m away gives true, so getRefreshDelay uses the configured interval.
	 */
	public final boolean isWalkingPathEligible() {
		if (Settings.getInstance().isSmartRefreshEnabled() &&
			currentRide != null &&
			currentRide.getDriver() != null &&
			currentRide.getDriver().getDriverLastLocation() != null &&
			currentRide.getPickup() != null) {
			LatLng destinationLatLng = currentRide.getPickup().toLatLng();
			LatLng rideRouteDriverLatLon = null;
			if (currentRide.getDriver() != null && currentRide.getDriver().getDriverLastLocation() != null) {
				rideRouteDriverLatLon = currentRide.getDriver().getDriverLastLocation().toLatLng();
			}

			if (destinationLatLng != null && rideRouteDriverLatLon != null) {
				double distance = SphericalUtil.computeDistanceBetween(destinationLatLng, rideRouteDriverLatLon);
				// The distance is in metres, from the spherical computation between the two
				// points.
				return Settings.getInstance().getRefreshConfig().getMaxDistance() >= distance;
			}
		}
		return false;
	}

	/**
	 * Only for rides where isDriverSettingsEnabled holds. false shows the settings dialog unless
	 * the holder reports it was already shown; true closes the dialog if it is visible.
	 */
	public final void handleDriverSettings(boolean isDisable) {
		if (!isDriverSettingsEnabled()) {
			return;
		}

		if (!isDisable) {
			if (!AppHolder.getInstance().hasShownRideSettings()) {
				showDriverSettings();
			}
		} else {
			DriverInRideSettingsFragmentDialog driverInRideSettingsFragmentDialog =
				(DriverInRideSettingsFragmentDialog) getSupportFragmentManager().findFragmentByTag("DriverInRideSettingsFragmentDialog");
			if (driverInRideSettingsFragmentDialog != null && driverInRideSettingsFragmentDialog.isVisible()) {
				driverInRideSettingsFragmentDialog.dismiss();
			}
		}
	}

	/**
	 * Uses the shareText cached by onShareLinkLoaded; the subject, title and chooser title all
	 * come from the share settings.
	 */
	public final void shareRide() {
		AnalyticsUtils.trackShare(currentMode, currentRide);

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, Settings.getInstance().getShareSettings().getShareSubject());
		sendIntent.putExtra(Intent.EXTRA_TITLE, Settings.getInstance().getShareSettings().getShareSubject());
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		startActivity(Intent.createChooser(sendIntent, Settings.getInstance().getShareSettings().getShareSubject()));
	}

	/**
	 * Sends the rating for the given ride; null fleet rating and comment ids become empty strings,
	 * and a null ride sends nothing.
	 */
	@Override
	public void submitRating(Ride ride, int id, List<Integer> reason, String commentId, long tip, String fleetRating) {
		if (ride != null) {
			RideRatingRequest rideMessage = new RideRatingRequest(
				ride,
				String.valueOf(ride.getId()),
				id,
				(fleetRating != null) ? fleetRating : "",
				reason,
				(commentId != null) ? commentId : "",
				0);
			sendRatingRequest(rideMessage);
		}
	}

	/**
	 * Future rides are skipped. Otherwise it observes the view model's directions data and asks
	 * for the pickup-to-destination route, which onPriceChanged draws when it arrives.
	 */
	public final void loadPopupDetails() {
		if (currentRide.isFuture()) {
			return;
		}
		getViewModel().getDirectionsLiveData().observe(this, np -> onPriceChanged(np));
		getViewModel().loadPriceRoute(
			currentRide.getPickup(),
			currentRide.getDestination()
		);
	}

	public final void pauseWalkingPath() {
		if (walkingPathRenderer != null) {
			walkingPathRenderer.pause();
		}
	}

	/**
	 * Pushes views below the status bar, because onCreateContent lets the window draw behind it.
	 * The toolbar's top margin is set to the bar height and the other margins are increased by it;
	 * toolbar and mapView must already be looked up.
	 */
	public final void bindViews() {
		mapView = (TouchableMapView) findViewById(R.id.map);
		View shadowView = findViewById(R.id.toolbar_shadow);
		View contentFrame = findViewById(R.id.content_frame);
		View scrubLayout = findViewById(R.id.scrub_layout);
		View navView = findViewById(R.id.navigation_view);
		View untrack = findViewById(R.id.untrakable_layout);
		View ola = findViewById(R.id.ola_layout);
		ViewGroup.MarginLayoutParams toolbarParams = (ViewGroup.MarginLayoutParams)
			toolbar.getLayoutParams();
		ViewGroup.MarginLayoutParams mapParams = (ViewGroup.MarginLayoutParams)
			mapView.getLayoutParams();
		ViewGroup.MarginLayoutParams shadowParams = (ViewGroup.MarginLayoutParams)
			shadowView.getLayoutParams();
		ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams)
			contentFrame.getLayoutParams();
		ViewGroup.MarginLayoutParams scrubParams = (ViewGroup.MarginLayoutParams)
			scrubLayout.getLayoutParams();
		ViewGroup.MarginLayoutParams untrackableParams = (ViewGroup.MarginLayoutParams)
			untrack.getLayoutParams();
		ViewGroup.MarginLayoutParams olaParams = (ViewGroup.MarginLayoutParams)
			ola.getLayoutParams();

		// Example: a 72 px status bar turns a map top margin of 10 px into 82 px and gives the
		// navigation view 72 px of top padding.
		int topMargin = ScreenHelper.Companion.getStatusBarHeight(this);
		toolbarParams.topMargin = topMargin;
		mapParams.topMargin += topMargin;
		shadowParams.topMargin += topMargin;
		contentParams.topMargin += topMargin;
		scrubParams.topMargin += topMargin;
		untrackableParams.topMargin += topMargin;
		olaParams.topMargin += topMargin;
		navView.setPadding(0, topMargin, 0, 0);
	}

	/**
	 * Saves the active ride id through the session manager so it is stored with the settings.
	 */
	public final void saveRideId(Ride ride) {
		if (ride != null) {
			Settings.getInstance().setActiveRideId(ride.getId());
			ServiceLocator.get(UserSessionManager.class).saveSettings(Settings.getInstance());
		}
	}

	/**
	 * Arrived, modes 5 and 8: hides the ETA box and delivery code bar, closes driver settings and
	 * the promo sheets, stops the search, and plays the horn when playSound is set.
	 */
	public final void applyArrivedMode(boolean playSound) {
		Logger.debug("GT/RideFlowActivity", "apply driver arrived mode");
		Analytics.getInstance().trackDriverArrived(currentRide);
		findViewById(R.id.eta_arrival).setVisibility(View.GONE);
		handleDriverSettings(true);
		proofBar.setVisibility(View.GONE);
		mapTouched = false;
		if (playSound) {
			soundPlayer.play(R.raw.horn1);
		}

		// Meeting points of type 1 or 2 start the wait countdown.
		if (currentRide != null) {
			boolean canShowCountdown = currentRide.getMeetingPoint() != null &&
				(currentRide.getMeetingPoint().getType() == 2 || currentRide.getMeetingPoint().getType() == 1);
			if (canShowCountdown) {
				startEtaCountdown();
			}
		}

		if (cancelDialog != null) {
			cancelDialog.dismissAllowingStateLoss();
		}
		if (topDriverFragment.isAdded()) {
			topDriverFragment.dismissAllowingStateLoss();
		}
		if (vipFragment.isAdded()) {
			vipFragment.dismissAllowingStateLoss();
		}
		if (foundTaxiDialog.isAdded()) {
			foundTaxiDialog.dismissAllowingStateLoss();
		}
		lookingFragment.stopSearch();
		lookingFragment.hideFoundTaxi();
		// Mode 8 clears any walking path; mode 5 fetches one.
		if (currentMode == 8) {
			clearWalkingPath();
		} else {
			fetchWalkingPathDirections();
		}
		restoreDrawerAndTitle(currentRide);
	}

	/**
	 * Clearing the cache as well as the line makes the next drawDriverRoute call redraw even an
	 * identical route.
	 */
	public final void clearDriverRoute() {
		driverRouteCache = null;
		if (driverPolyline != null) {
			driverPolyline.remove();
		}
	}

	/**
	 * Arriving, mode 4: plays the horn when playSound is set, closes driver settings and the
	 * cancel dialog, stops the search and fetches the walking path.
	 */
	public final void applyArrivingMode(boolean truck, boolean playSound) {
		Logger.debug("GT/RideFlowActivity", "apply driver arriving mode");
		if (playSound) {
			soundPlayer.play(R.raw.horn1);
		}
		handleDriverSettings(true);
		findViewById(R.id.eta_arrival).setVisibility(View.GONE);
		proofBar.setVisibility(View.GONE);
		// A country unit of "mi", compared without case, switches the ETA view to miles.
		timeDistanceEta.setDistanceUnit("mi".equalsIgnoreCase(Settings.getUserSettings().getCountryUnit()));
		lookingFragment.stopSearch();
		lookingFragment.hideFoundTaxi();
		if (cancelDialog != null) {
			cancelDialog.dismissAllowingStateLoss();
		}

		fetchWalkingPathDirections();
		restoreDrawerAndTitle(currentRide);
	}

	/**
	 * A waiting-time state or the idle state counts as open; back presses then collapse the drawer
	 * instead of leaving.
	 */
	public final boolean isDrawerOpen() {
		RideDrawerState value = rideDrawerViewModel.getDrawerState().getValue();
		return value instanceof WaitingTimeState || RideStateIdle.INSTANCE == value;
	}

	/**
	 * Clears the upcoming leg's cache, line and destination marker; the label is hidden too unless
	 * a multi-pickup route still applies.
	 */
	public final void clearUpcomingRoute() {
		upcomingRouteCache = null;
		if (upcomingPolyline != null) {
			upcomingPolyline.remove();
		}
		if (upcomingDestinationMarker != null) {
			upcomingDestinationMarker.remove();
		}
		hideMultiPickupLabel();
	}

	/**
	 * A drag start cancels any pending refit and marks a refresh as pending when none is; in mode
	 * 1 it only stops the radar animation.
	 */
	@Override
	public void onMapDragStart() {
		mapTouched = true;
		if (currentMode != 1) {
			routeHandler.removeCallbacksAndMessages(null);
			if (!mapRefreshPending) {
				requestMapRefresh();
			}
		} else {
			lookingFragment.cancelRadarAnimation();
		}
	}

	/**
	 * On the way, mode 3: records analytics and tracking, closes the cancel dialog, stops the
	 * search and fetches the walking path.
	 */
	public final void applyOnTheWayMode(boolean truck, boolean playSound) {
		Logger.debug("GT/RideFlowActivity", "apply driver on the way mode");

		Analytics.getInstance().trackDriverOnTheWay(currentRide);
		RideTracker.getInstance().trackOnTheWay(this, currentRide);

		// The assigned sound plays only when AppConfig allows it for this ride and playSound is
		// set; otherwise the ride is marked as played, so a later switch stays silent.
		if (currentRide != null && AppConfig.getInstance().shouldPlayAssignedSound(currentRide.getId()) && playSound) {
			soundPlayer.play(R.raw.assigned);
		} else if (currentRide != null) {
			AppConfig.getInstance().markAssignedSoundPlayed(currentRide.getId());
		}

		findViewById(R.id.eta_arrival).setVisibility(View.GONE);
		proofBar.setVisibility(View.GONE);
		// Rides with driver preferences get the settings dialog; other rides get the notification
		// prompt when it is due.
		if (isDriverSettingsEnabled()) {
			handleDriverSettings(false);
		} else {
			showNotificationsDialog();
		}
		timeDistanceEta.setDistanceUnit("mi".equalsIgnoreCase(Settings.getUserSettings().getCountryUnit()));
		lookingFragment.stopSearch();
		lookingFragment.hideFoundTaxi();
		if (cancelDialog != null) {
			cancelDialog.dismissAllowingStateLoss();
		}

		fetchWalkingPathDirections();
		restoreDrawerAndTitle(currentRide);
	}

	/**
	 * True when notifications are not fully on (mode other than 0) and the prompt has been shown
	 * fewer times than the limit; for example, a count of 2 with a limit of 3 still prompts.
	 */
	public final boolean shouldShowNotificationSettings() {
		return getNotificationMode() != 0 &&
			AppConfig.getInstance().getNotificationPromptCount() < Settings.getInstance().getNotificationPromptLimit();
	}

	/**
	 * Safe to call when no renderer has been created; it only acts on an existing one.
	 */
	public final void clearWalkingPath() {
		if (walkingPathRenderer != null) {
			walkingPathRenderer.clear();
		}
	}

	/**
	 * On board, mode 6: reports the distance from pickup to the driver's last location, closes
	 * sheets and dialogs, stops the search and removes the walking path.
	 */
	public final void applyInTaxiMode() {
		Logger.debug("GT/RideFlowActivity", "apply in taxi mode");
		int walkingDistance;

		try {
			if (currentRide != null &&
				currentRide.getDriver() != null &&
				currentRide.getDriver().getDriverLastLocation() != null &&
				currentRide.getPickup() != null) {
				LatLng rideRouteDriverLatLon = currentRide.getDriver().getDriverLastLocation().toLatLng();
				// Metres truncated to int; any missing piece, or any exception while computing,
				// reports 0.
				walkingDistance = (int) SphericalUtil.computeDistanceBetween(currentRide.getPickup().toLatLng(), rideRouteDriverLatLon);
			} else {
				walkingDistance = 0;
			}
		} catch (Exception e) {
			walkingDistance = 0;
		}

		Analytics.getInstance().trackInTaxi(currentRide, walkingDistance);

		RideTracker.getInstance().trackInTaxi(this, currentRide);
		handleDriverSettings(true);
		findViewById(R.id.eta_arrival).setVisibility(View.GONE);
		// The delivery code bar is shown only for non-business single-pickup rides whose division
		// requires it; for other rides its visibility is left unchanged.
		if (currentRide != null && !currentRide.isBusiness() && !isMultiPickup) {
			if (currentRide.getDivision() != null && currentRide.getDivision().isProofOfDeliveryRequired()) {
				proofBar.setCode(currentRide.getProofOfDeliveryCode());
				proofBar.setVisibility(View.VISIBLE);
			} else {
				proofBar.setVisibility(View.GONE);
			}
		}
		if (cancelDialog != null) {
			cancelDialog.dismissAllowingStateLoss();
		}
		if (topDriverFragment.isAdded()) {
			topDriverFragment.dismissAllowingStateLoss();
		}
		if (vipFragment.isAdded()) {
			vipFragment.dismissAllowingStateLoss();
		}
		if (foundTaxiDialog.isAdded()) {
			foundTaxiDialog.dismissAllowingStateLoss();
		}
		lookingFragment.stopSearch();
		lookingFragment.hideFoundTaxi();
		clearWalkingPath();
		restoreDrawerAndTitle(currentRide);
	}

	/**
	 * Binds and hides the delivery code bar and the looking-for-taxi container; the mode methods
	 * show them later as needed.
	 */
	public final void bindProofBar(int currentState) {
		proofBar = (ProofOfDeliveryCodeBar)
			findViewById(R.id.proof_of_Delivery_code_bar);
		proofBar.cancelAnimation();
		proofBar.setVisibility(View.GONE);
		// bind looking for taxi
		waitingView = findViewById(R.id.looking_for_taxi);
		waitingView.setVisibility(View.GONE);
	}

	/**
	 * Records the on-board message box as the prompt's place, then switches it to the on-board
	 * place when the user says yes, before opening registration.
	 */
	@Override
	public void onEmailRegistrationRequested() {
		AppHolder.getInstance().setEmailRegistrationPlace(Enums.EmailRegistrationPlace.ON_BOARD_MSG_BOX);
		DialogHelper.showQuestionDialog(
			getSupportFragmentManager(),
			new Handler(),
			null,
			getString(R.string.email_registration_screen_dialog_message),
			getString(R.string.general_pop_up_dialog_btn_yes),
			getString(R.string.general_pop_up_dialog_btn_no),
			this
		).setCallback(new DialogActionListener() {
			@Override
			public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
				dialog.dismissAllowingStateLoss();
				AppHolder.getInstance().setEmailRegistrationPlace(Enums.EmailRegistrationPlace.ON_BOARD);
				Intent intent = new Intent(RideFlowActivity.this, EmailRegistrationActivity.class);
				intent.putExtra("PARAM_EVENT_TRIGGER", "On Board");
				RideFlowActivity.this.startActivity(intent);
			}

			@Override
			public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
				dialog.dismissAllowingStateLoss();
			}
		});
	}

	/**
	 * showBigSearch is true when coming from another mode, as switchMode passes it. Only then are
	 * leftover sheets and taxi markers cleared and the drawer-driven search start scheduled.
	 */
	public final void applyLookingForTaxiMode(boolean showBigSearch) {
		Logger.debug("GT/RideFlowActivity", "apply looking for taxi mode");

		restoreDrawerAndTitle(currentRide);

		RideTracker.getInstance().trackLooking(this, currentRide);
		Analytics.getInstance().trackLookingForTaxi(currentRide, (currentRide != null && currentRide.getDestination() != null),
			FeatureFlags.INSTANCE.isEasterEggGameEnabled(), AppConfig.getInstance().getEasterEggCount());
		handleDriverSettings(true);
		waitingView.setVisibility(View.VISIBLE);
		proofBar.setVisibility(View.GONE);
		proofBar.clearAnimation();
		findViewById(R.id.eta_arrival).setVisibility(View.GONE);
		// The search begins only after the drawer reports its peek height, through
		// scheduleDrawerLoad and observeBottomPadding.
		if (showBigSearch) {
			if (topDriverFragment.isAdded()) {
				topDriverFragment.dismissAllowingStateLoss();
			}
			if (vipFragment.isAdded()) {
				vipFragment.dismissAllowingStateLoss();
			}
			if (foundTaxiDialog.isAdded()) {
				foundTaxiDialog.dismissAllowingStateLoss();
			}
			if (markerManager != null) {
				markerManager.clearMarkers();
			}
			scheduleDrawerLoad(true);
		}
	}

	/**
	 * Sets toolbar titles, home-as-up and the drawer lock for the mode from the division's
	 * messages and announces them to screen readers. A null ride, division or message ends in a
	 * caught NullPointerException that is logged with the mode and ride to Crashlytics, leaving
	 * the toolbar partly updated.
	 */
	public final void restoreDrawerAndTitle(Ride ride) {
		try {
			String text;
			// Mode 2 unlocks the side drawer and removes the navigation icon, as mode 1 does.
			if (currentMode == 2) {
				hideTitles();
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				resetSideDrawer();
				toolbar.setNavigationIcon(null);
				supportInvalidateOptionsMenu();
				getSupportActionBar().setTitle(ride.getDivision().getMessages().getRejectedBottomSheetHeader());
				announceTitle(ride.getDivision().getMessages().getRejectedBottomSheetHeader());

			} else if (currentMode == 1) {
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(false);
				resetSideDrawer();
				toolbar.setNavigationIcon(null);
				supportInvalidateOptionsMenu();

				// A non-blank looking subtitle moves the texts to the custom title and subtitle
				// views and blanks the action bar title.
				if (!TextUtils.isEmpty(ride.getDivision().getMessages().getLookingSubtitle().trim())) {
					getSupportActionBar().setTitle("");
					toolbarTitle.setText(ride.getDivision().getMessages().getRadarScreenTitle());
					toolbarTitle.setVisibility(View.VISIBLE);
					toolbarSubtitle.setText(ride.getDivision().getMessages().getLookingSubtitle());
					toolbarSubtitle.setVisibility(View.VISIBLE);
					announceTitle(ride.getDivision().getMessages().getRadarScreenTitle());
				} else {
					getSupportActionBar().setTitle(ride.getDivision().getMessages().getRadarScreenTitle());
				}
			} else if (currentMode == 3) {
				hideTitles();
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				supportInvalidateOptionsMenu();
				showSideDrawerTitle();

				ActionBar actionBar = getSupportActionBar();

				// Rides with fleet data use the untrackable settings title, drawn in the custom
				// title view with a blink; other rides use the division's waiting title.
				if (isMultiPickupActive()) {
					text = Settings.getInstance().getUntrackableSettings().getTitle();
				} else {
					text = ride.getDivision().getMessages().getWaitingForTaxiScreenTitle();
				}

				if (actionBar != null) {
					if (isMultiPickupActive()) {
						styleMultiPickupTitle(actionBar, text);
					} else {
						actionBar.setTitle(text);
					}
				}
				announceTitle(text);
			} else if (currentMode == 4) {
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				supportInvalidateOptionsMenu();
				showSideDrawerTitle();

				getSupportActionBar().setTitle(ride.getDivision().getMessages().getArrivingScreenTitle());
				announceTitle(ride.getDivision().getMessages().getArrivingScreenTitle());
			} else if (currentMode == 5 || currentMode == 8) {
				// Modes 5 and 8 both take the division's arrived title.
				hideTitles();
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				supportInvalidateOptionsMenu();
				showSideDrawerTitle();
				if (currentMode == 5) {
					text = ride.getDivision().getMessages().getArrivedScreenTitle();
				} else {
					text = ride.getDivision().getMessages().getArrivedScreenTitle();
				}
				getSupportActionBar().setTitle(text);
				announceTitle(text);

			} else if (currentMode == 6) {
				hideTitles();
				getSupportActionBar().setDisplayShowTitleEnabled(true);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);
				supportInvalidateOptionsMenu();
				showSideDrawerTitle();
				getSupportActionBar().setTitle(ride.getDivision().getMessages().getOnBoardScreenTitle());
				announceTitle(ride.getDivision().getMessages().getOnBoardScreenTitle());
			}
		} catch (NullPointerException e) {
			// Everything after this reports the failure without rethrowing.
			e.printStackTrace();
			crashlytics.log("current mode: " + currentMode);
			if (ride != null) {
				crashlytics.log(RideLogFormatter.format(ride));
			}
			crashlytics.recordException(new NullPointerException("Ride or ride division was null when call restoreDrawerAndTitle"));
		}
	}

	/**
	 * Rejected rides switch the screen to mode 2 once the map is ready. Other rides go to the base
	 * class unless fromIntent is set, which keeps the screen on the rejected ride from the game.
	 */
	@Override
	public void onRideReceived(final Ride ride) {
		// A null ride is not rejected and falls through to the else branch.
		if (ride != null && ride.isRejected()) {
			setCurrentRide(ride);
			mapView.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					changeMode(2, false, googleMap);
				}
			});
		} else {
			if (fromIntent) {
				return;
			}
			super.onRideReceived(ride);
		}
	}

	/**
	 * Rejected, mode 2: stops polling and search, marks the order stopped and shows a two-button
	 * popup from the division's messages. Without a division it logs the ride id and returns
	 * before the popup.
	 */
	public final void applyBusyMode() {
		Logger.debug("GT/RideFlowActivity", "apply we are busy mode");
		restoreDrawerAndTitle(currentRide);
		AnalyticsTracker.getInstance().trackRideRejected(Settings.getUserSettings().getCountrySettings().getCountryCode(), currentRide.isBusiness(),
			currentRide.getPaymentType(), Settings.getInstance().isBusinessMode()
			, currentRide.getDivision() != null ? currentRide.getDivision().getName() : "",
			Settings.getInstance().getUser().getUserType(), currentRide.isWaitingAtAirport(), (currentRide.getPickupTime() != null));

		Analytics.getInstance().trackBusy(currentRide);

		handleDriverSettings(true);
		lookingFragment.stopSearch();
		rideDrawerViewModel.updateOrderStopped(true);
		lookingFragment.hideFoundTaxi();
		clearWalkingPath();
		if (cancelDialog != null) {
			cancelDialog.dismissAllowingStateLoss();
		}
		// Polling stops here; showRejectOverlay restarts it when the user retries.
		if (refreshHandler != null) {
			refreshHandler.removeCallbacksAndMessages(null);
		}
		CarClass division = currentRide.getDivision();
		if (division == null) {
			Logger.logException(new IllegalArgumentException("RideDivision is null. RideId: " + currentRide.getId()));
			return;
		}
		CarClass.Messages msg = division.getMessages();
		String textOne = msg.getRetryText();
		String textTwo = msg.getRejectedBottomSheetEditOrder();

		PopUpData data = new PopUpData();
		data.setTitle(msg.getRejectedBottomSheetHeader());
		data.setBody(msg.getRejectedBottomSheetBody());
		data.setPositiveBtnText(textOne);
		data.setNegativeBtnText(textTwo);
		data.setPrimaryAccessibility(new PopUpData.ButtonAccessibility(textOne, 16, getString(R.string.reject_popup_button_try_again_action)));
		data.setSecondaryAccessibility(new PopUpData.ButtonAccessibility(textTwo, 16, getString(R.string.reject_popup_button_edit_order_action)));
		// The cancel item is hidden in a runnable posted to the main thread rather than
		// immediately.
		if (cancelMenuItem != null) {
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					cancelMenuItem.setVisible(false);
				}
			});
		}
		// Retry reorders the same ride through onBusyRetry; the other button reopens ordering with
		// it through onBusyEdit.
		data.setPositiveButtonClickListener(this::onBusyRetry);
		data.setNegativeButtonClickListener(this::onBusyEdit);

		// An open drawer sheet is closed first so the popup can take its place.
		if ((getDrawerPopupData() != null)) {
			dismissDrawerSheet();
		}
		showPopUp(data);
	}

	/**
	 * Runs two seconds after gestures end. In modes 5 and 8, if the map was touched, it animates
	 * to bounds holding the pickup and the first tracked point, then lets MarkerManager fit the
	 * ride's route. It always clears mapRefreshPending.
	 */
	public final void fitCameraToRide() {
		mapRefreshPending = false;
		if (currentMode == 5 || currentMode == 8) {
			if (mapTouched && currentRide != null) {
				PickupPoint pickupPoint = null;
				if (markerManager != null && markerManager.getMarkers() != null &&
					markerManager.getMarkers().size() > 0) {
					// keyAt(0) looked up with get gives the value of the first entry in the map.
					pickupPoint = markerManager.getMarkers().get(markerManager.getMarkers().keyAt(0));
				}
				LatLngBounds.Builder builder =
					LatLngBounds.builder();
				builder.include(currentRide.getPickup().toLatLng());
				if (pickupPoint != null) {
					builder.include(pickupPoint.getLocation().getLatLng());
				}

				// 200 ms animation; MarkerManager's fit runs only when it finishes, not when it is
				// cancelled.
				mapView.getGoogleMap().animateCamera(CameraUtils.INSTANCE.boundsUpdate(builder, 0, mapView),
					200, new GoogleMap.CancelableCallback() {
						@Override
						public void onFinish() {
							if (markerManager != null &&
								currentRide != null) {
								markerManager
									.fitBounds(currentRide.getRoutePoints(),
										currentRide.getPickup().toLatLng());
							}
						}

						@Override
						public void onCancel() {
						}
					});
			}
			// Cleared in modes 5 and 8 whether or not a refit happened; other modes leave the flag
			// as it was.
			mapTouched = false;
		}
	}

	/**
	 * Resets the tracker's estimate to -1 first, so a disabled feature, a missing ride or a failed
	 * response all leave -1; only a successful response stores the estimate.
	 */
	public final void estimateAssignment(boolean isEstimateAssignment) {
		RideEventTracker.Companion.getInstance().setEstimatedAssignment(-1.0D);
		if (!Settings.getInstance().isEstimateAssignmentEnabled()) {
			return;
		}
		if (currentRide == null) {
			return;
		}

		EstimateAssignmentUseCase.Request request = new EstimateAssignmentUseCase.Request();
		request.context = new RequestHeader();
		request.setRide(currentRide);
		request.setInitial(isEstimateAssignment);

		new UseCaseRunner(createUseCaseRunner())
			.execute(request, EstimateAssignmentUseCaseImpl.class, new UseCaseRunner.Callback<EstimateAssignmentUseCase.Response>() {

				@Override
				public void onResponse(EstimateAssignmentUseCase.Response response) {
					if (response.status == ServerUseCase.ResponseStatus.SUCCEED) {
						RideEventTracker.Companion.getInstance().setEstimatedAssignment(response.getEstimate());
					}
				}
			});
	}

	/**
	 * Resumes on a lazily created handler, used when the screen restarts in modes 3, 4, 5 or 8.
	 */
	public final void resumeWalkingPath() {
		if (walkingPathRenderer != null) {
			if (walkingHandler == null) {
				walkingHandler = new Handler();
			}
			walkingPathRenderer.resume(walkingHandler);
		}
	}

	/**
	 * A pinch stops following and unchecks the locate button, as a marker tap does, cancels any
	 * pending refit and marks a refresh as pending outside mode 1.
	 */
	@Override
	public void onScaleStart() {
		mapTouched = true;
		if (markerManager != null) {
			markerManager.resetFollow();
		}
		locateButton.setChecked(false);
		routeHandler.removeCallbacksAndMessages(null);
		if (currentMode != 1 && !mapRefreshPending) {
			requestMapRefresh();
		}
	}

	/**
	 * The share text is the configured share text with the ride URL appended; it is cached so
	 * later share taps skip the loader.
	 */
	public final void onShareLinkLoaded(String rideUrl) {
		shareText = (currentRide.isDelivery() ?
			Settings.getInstance().getShareSettings().getShareText() : Settings.getInstance().getShareSettings().getShareText()) + rideUrl;
		shareRide();
	}

	/**
	 * Keeps the event tracker in step with the screen's mode.
	 */
	public final void setCurrentMode(int newMode) {
		currentMode = newMode;
		RideEventTracker.Companion.getInstance().setMode(newMode);
	}

	/**
	 * Centres on the holder's last known location, at zoom 20 in modes 3 and 4 and at the default
	 * zoom otherwise.
	 */
	public final void centerOnMyLocation() {
		if (mapView != null && mapView.getGoogleMap() != null) {
			mapView.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(AppHolder.getInstance().getLastLocation().getLatLng(),
				currentMode == 4 || currentMode == 3 ? 20.0F : mapView.getDefaultZoom()));
		}
	}

	/**
	 * For rides not GPS-tracked before arrival: shows the banner and delayed pickup and
	 * destination pins, and drops the driver route.
	 */
	public final void resetDriverView() {
		showDriverDetailsDelayed();
		hideMultiPickupLabel();
		clearDriverRoute();
		enableLocation();
	}

	/**
	 * Schedules the refit two seconds after the pinch ends, when one is pending.
	 */
	@Override
	public void onScaleEnd() {
		if (currentMode != 1 && mapRefreshPending) {
			routeHandler.postDelayed(routeRefreshRunnable, 2000L);
		}
	}

	/**
	 * Needs the pickup marker to exist; the zoom follows the same rule as centerOnMyLocation.
	 */
	public final void centerOnPickupMarker() {
		if (mapView != null && mapView.getGoogleMap() != null) {
			mapView.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(pickupMarker.getPosition(),
				currentMode == 4 || currentMode == 3 ? 20.0F : mapView.getDefaultZoom()));
		}
	}

	/**
	 * Only for non-business rides whose division enables ride preferences. Each non-empty image
	 * URL in the settings is fetched with Picasso's fetch(), which loads it into Picasso's cache
	 * without a target view.
	 */
	public final void preloadRidePreferenceImages() {
		if (!(currentRide != null &&
			currentRide.getDivision() != null &&
			currentRide.getDivision().isRidePreferencesEnabled() &&
			!currentRide.isBusiness())) {
			return;
		}
		RidePreferencesImages imageBundle = Settings.getInstance().getRidePreferencesImages();
		if (imageBundle == null) {
			return;
		}
		if (!TextUtils.isEmpty(imageBundle.getDriverNoTalkImg())) {
			Picasso.get().load(imageBundle.getDriverNoTalkImg()).fetch();
		}
		if (!TextUtils.isEmpty(imageBundle.getDriverTalkImg())) {
			Picasso.get().load(imageBundle.getDriverTalkImg()).fetch();
		}
		if (!TextUtils.isEmpty(imageBundle.getRadioNoImg())) {
			Picasso.get().load(imageBundle.getRadioNoImg()).fetch();
		}
		if (!TextUtils.isEmpty(imageBundle.getRadioUPImg())) {
			Picasso.get().load(imageBundle.getRadioUPImg()).fetch();
		}
		if (!TextUtils.isEmpty(imageBundle.getTemperatureColdImg())) {
			Picasso.get().load(imageBundle.getTemperatureColdImg()).fetch();
		}
		if (!TextUtils.isEmpty(imageBundle.getTemperatureHotImg())) {
			Picasso.get().load(imageBundle.getTemperatureHotImg()).fetch();
		}
		if (!TextUtils.isEmpty(imageBundle.getDrivingSlowImg())) {
			Picasso.get().load(imageBundle.getDrivingSlowImg()).fetch();
		}
		if (!TextUtils.isEmpty(imageBundle.getDrivingFastImg())) {
			Picasso.get().load(imageBundle.getDrivingFastImg()).fetch();
		}
	}

	/**
	 * Used for rides not GPS-reliable after arrival: shows the price route, pickup and destination
	 * pins and the untrackable banner instead of a driver route, with the locate button unchecked.
	 */
	public final void showOrderView() {
		loadPopupDetails();
		addRouteMarkers();
		showUntrackableBanner();
		hideMultiPickupLabel();
		clearDriverRoute();
		enableLocation();
		locateButton.setChecked(false);
	}

	/**
	 * Shows the invite overlay for the given type and records in AppConfig that it was shown.
	 */
	@Override
	public void onInviteOverlayRequested(int b2bOverlayType) {
		Analytics.getInstance().trackInviteOverlay(currentRide, Settings.getInstance().getInviteConfig().getOverlayType());
		showInviteOverlay(b2bOverlayType);
		AppConfig.getInstance().markInviteOverlayShown();
	}

	/**
	 * Reverses showSideDrawerTitle: unlocks the side drawer and hides the drawer indicator.
	 */
	public void resetSideDrawer() {
		((SideDrawerView) findViewById(R.id.navigation_view_content)).unlockDrawer();
		setDrawerIndicatorVisible(false);
	}

	/**
	 * Places the image 12 dp from the right and bottomPadding plus 18 dp from the bottom; its
	 * layout params must be FrameLayout params.
	 */
	public final void setFabMargin(int bottomPadding, ImageView gt1) {
		FrameLayout.LayoutParams fabLayoutParams = (FrameLayout.LayoutParams) gt1.getLayoutParams();
		fabLayoutParams.setMargins(0, 0, DialogHelper.dpToPx(12), bottomPadding + DialogHelper.dpToPx(18));
		gt1.setLayoutParams(fabLayoutParams);
		gt1.requestLayout();
	}

	/**
	 * Rejected rides show the reject overlay, cancellations end the search, ride changes adopt the
	 * holder's active ride and refresh markers, and search progress ticks go to the looking
	 * fragment.
	 */
	@Override
	public void onRepositoryEvent(UserSessionManager.Event event) {
		super.onRepositoryEvent(event);
		if (event instanceof UserSessionManager.Event.Rejected) {
			showRejectOverlay(((UserSessionManager.Event.Rejected) event).getRide());
		} else if (event instanceof UserSessionManager.Event.Cancelled) {
			finishSearch();
		} else if (event instanceof UserSessionManager.Event.RideChanged) {
			setCurrentRide(AppHolder.getInstance().getActiveRide());
			refreshMarkers();
		} else if (event instanceof UserSessionManager.Event.SearchProgress) {
			lookingFragment.onSearchTick(((UserSessionManager.Event.SearchProgress) event).getData());
		}
	}

	/**
	 * In mode 2 the user is sent back to ordering through RideStatusNotifier; otherwise a cancel
	 * action goes to the repository and the drawer marks the order stopped.
	 */
	public final void cancelRide(boolean ignoreFees) {
		if (currentMode == 2) {
			RideStatusNotifier.getInstance().returnToOrder(isMultiPickup);
		} else {
			Logger.debug("GT/RideFlowActivity", "cancelRide");
			getRepository().onRideServiceInput(new RideStateManager.UserInput.ActiveRideAction(RideStateManager.RideAction.CancelRide.INSTANCE));
			rideDrawerViewModel.updateOrderStopped(true);
		}

		// Cancelling while searching, on a non-business ride with the feature flag on, stores a
		// deep link so ordering reopens with this ride.
		if (currentMode == 1 && !currentRide.isBusiness()) {
			if (FeatureFlags.INSTANCE.isReturnToConfirmationAfterCancelEnabled()) {
				DeepLinkData deepLinkData = new DeepLinkData(currentRide, false);
				AppConfig.getInstance().setDeepLink(deepLinkData);
			}
		}
	}

	/**
	 * Margins are 40 dp on the left and bottomPadding minus margin dp at the bottom; at density 2
	 * with height 600 and margin 30, the bottom margin is 540 px.
	 */
	public final void setGameTriggerMargin(int bottomPadding, ImageView gt1, int id, int margin) {
		FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) findViewById(id).getLayoutParams();
		params1.setMargins(DialogHelper.dpToPx(40), 0, 0, bottomPadding - DialogHelper.dpToPx(margin));
		gt1.setLayoutParams(params1);
		gt1.requestLayout();
	}

	/**
	 * For multi-pickup rides in modes 3, 4, 5 and 8, passes the new zoom to the walking path and
	 * repositions the label.
	 */
	@Override
	public void onCameraSettled(CameraPosition cameraPosition) {
		if (isMultiPickup) {
			if (currentMode == 3 || currentMode == 4 || currentMode == 5 || currentMode == 8) {
				updateWalkingPathZoom(cameraPosition.zoom);
				updateInfoWindowPosition();
			}
		}
	}

	/**
	 * Shown only while searching; the notification is cast to the by-type form to read its
	 * message.
	 */
	@Override
	public void onRemoteNotification(RemoteNotification remoteNotification) {
		if (currentMode == 1) {
			DialogHelper.showInfoDialog(
				getSupportFragmentManager(),
				new Handler(),
				getString(R.string.general_pop_up_dialog_title_notice),
				((RemoteByTypeNotification) remoteNotification).getMessage(),
				getString(R.string.general_pop_up_dialog_btn_ok), null,
				this);
		}
	}

	/**
	 * Fits pickup and destination with the action bar height plus padding + 20 dp; a padding of 40
	 * adds 60 dp. Any exception, such as a null ride or an unready map, is swallowed.
	 */
	public final void fitRouteToMap(int padding) {
		try {
			if (currentRide.getPickup() != null &&
				currentRide.getDestination() != null) {
				ArrayList<LatLng> pins = new ArrayList<>();
				pins.add(currentRide.getPickup().toLatLng());
				pins.add(currentRide.getDestination().toLatLng());
				mapView.animatePointsIntoView(pins, getActionBarHeight()
					+ DialogHelper.dpToPx(padding + 20), true, 200, null);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Also makes this activity the ride's listener and passes the ride to the event tracker; use
	 * it instead of assigning currentRide directly.
	 */
	public final void setCurrentRide(Ride ride) {
		currentRide = ride;
		setRideListener(this);
		RideEventTracker.Companion.getInstance().setRide(currentRide);
	}

	/**
	 * Once the map is ready, sets padding of 20 on each side and bottomPadding at the bottom, then
	 * recentres on latLng when one is given.
	 */
	public final void centerMapWithPadding(int bottomPadding, LatLng latLng) {
		if (mapView == null) {
			return;
		}

		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				mapView.setMapPadding(20, 0, 20, bottomPadding);
				if (latLng != null) {
					googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
				}
			}
		});
	}

	/**
	 * Dials only when the driver has a non-empty phone number; otherwise it just logs a warning.
	 */
	public void callDriver() {
		if (currentRide != null && currentRide.getDriver() != null && !TextUtils.isEmpty(currentRide.getDriver().getPhone())) {
			PhoneDialer.dial(this, currentRide.getDriver().getPhone());
			AnalyticsUtils.trackCallDriver(currentMode, currentRide);
		} else {
			Logger.warn("GT/RideFlowActivity", "No phone number for driver");
		}
	}

	/**
	 * Shows the untrackable banner at once, then 1.5 s later loads the price route, re-adds the
	 * pickup and destination pins and fits them into view.
	 */
	public final void showDriverDetailsDelayed() {
		showUntrackableBanner();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadPopupDetails();
				addRouteMarkers();
				fitRouteToMap(40);
			}
		}, 1500L);
	}

	/**
	 * Requests a new push token for the user's phone. On success the token is stored in the
	 * session settings and AppConfig records the update; failed responses change nothing.
	 */
	public final void updatePushToken() {
		UpdatePushTokenUseCase.Request request = new UpdatePushTokenUseCase.Request();
		request.context = new RequestHeader();
		request.setPhone(ApplicationSettings.getInstance().getUserPhone());
		request.setAppId(4);

		new UseCaseRunner(createUseCaseRunner())
			.execute(request, UpdatePushTokenUseCaseImpl.class, new UseCaseRunner.Callback<UpdatePushTokenUseCase.Response>() {

				@Override
				public void onResponse(UpdatePushTokenUseCase.Response response) {
					if (response.status == ServerUseCase.ResponseStatus.SUCCEED && response.getBody() != null) {
						ServiceLocator.get(UserSessionManager.class).updatePushToken(
							Settings.getInstance(),
							null,
							null,
							null,
							null,
							4,
							response.getBody().getToken());

						AppConfig.getInstance().markPushTokenUpdated(4);
					}
				}
			});
	}

	/**
	 * In mode 2, cancelling means returning to ordering. Otherwise a visible cancel dialog is not
	 * duplicated; a new one gets the ride, the mode and the retry flag as arguments.
	 */
	public final void openCancelDialog() {
		if (currentMode == 2) {
			Analytics.getInstance().trackBusyCancel(currentRide);
			RideStatusNotifier.getInstance().returnToOrder(isMultiPickup);
		} else {
			if (cancelDialog != null && cancelDialog.isVisible()) {
				return;
			}
			Bundle args = new Bundle();
			args.putSerializable("ride", currentRide);
			args.putInt("current_mode", currentMode);
			args.putBoolean("try_again", tryAgain);
			cancelDialog = new CancelFragmentDialog(this);
			cancelDialog.setArguments(args);
			cancelDialog.show(getSupportFragmentManager(), "CancelFragmentDialog");
			// Confirming cancels with ignoreFees set when the dialog reports no fee applies.
			cancelDialog.setCancelListener(new CancelListener() {
				@Override
				public void onPositive(CancelFragmentDialog dialog) {
					cancelDialog.dismiss();
					cancelRide(!dialog.feeApplicable);
				}

				@Override
				public void onNegative(RedesignDialogFragmentDrawerSheetHandle dialog) {
					cancelDialog.dismissAllowingStateLoss();
				}
			});
		}
	}

	/**
	 * A null ride is skipped, so onStop's clearing is harmless before a ride is loaded.
	 */
	public final void setRideListener(Ride.Listener listener) {
		if (currentRide != null) {
			currentRide.setListener(listener);
		}
	}

	/**
	 * Closes any open price popup and reopens it 200 ms later with fresh coordinates.
	 */
	@Override
	public void onPricePopupRequested() {
		DialogHelper.dismissPricePopup(getSupportFragmentManager());
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				showPricePopup();
			}
		}, 200L);
	}

	/**
	 * Runs from onStart, so a ride cancelled while the screen was away ends the search and sends
	 * the user back to ordering.
	 */
	public final void handleCancelledRide() {
		if (currentRide != null && currentRide.getStatus().equals("Cancelled")) {
			finishSearch();
			RideStatusNotifier.getInstance().returnToOrder(false);
		}
	}

	/**
	 * In mode 6 with an editable destination a warning dialog must be confirmed first; all other
	 * cases open the destination editor directly.
	 */
	public final void onAddDestinationClicked() {
		AnalyticsUtils.trackAddDestination(currentMode, currentRide);
		if (currentRide.isDestinationEditable() && currentMode == 6) {
			Analytics.getInstance().trackUpdateDestinationShown(currentRide);
			UpdateDestinationSetting updateDestinationSetting = Settings.getInstance().getUpdateDestinationSetting();
			DialogHelper.showInfoDialog(
				getSupportFragmentManager(),
				new Handler(),
				updateDestinationSetting != null ? updateDestinationSetting.getWarningPopupTitle() : "",
				updateDestinationSetting != null ? updateDestinationSetting.getWarningPopupBody() : "",
				getString(R.string.general_pop_up_dialog_btn_confirm),
				getString(R.string.general_pop_up_dialog_btn_cancel),
				this
			).setCallback(new DialogActionListener() {
				@Override
				public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
					dialog.dismiss();
					Analytics.getInstance().trackUpdateDestinationCancelled(currentRide);
				}

				@Override
				public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
					dialog.dismiss();
					openEditDestination();
					Analytics.getInstance().trackUpdateDestinationConfirmed(currentRide);
				}
			});
		} else {
			openEditDestination();
		}
	}

	/**
	 * Keeps the label's bottom edge at the tracked marker's screen point, extending left when the
	 * point is right of the screen centre. Example: width 1080, point x 700, which is past 540,
	 * and label width 200 give x = 500.
	 */
	public final void updateInfoWindowPosition() {
		if (multiPickupLabel != null && hasMultiPickupRoute()) {
			LatLng driverLatLng = getDriverLatLng();
			if (driverLatLng != null) {
				int halfWidth = mapView.getRootView().getWidth() / 2;
				Point point = mapView.getGoogleMap().getProjection().toScreenLocation(driverLatLng);
				int x;
				if (halfWidth < point.x) {
					x = point.x - multiPickupLabel.getWidth();
				} else {
					x = point.x;
				}
				multiPickupLabel.setX(x);
				multiPickupLabel.setY(point.y - multiPickupLabel.getHeight());
			}
		}
	}

	/**
	 * Resolves the theme's actionBarSize in pixels; if that fails it reads the attribute through a
	 * styled array and returns -1 when neither is set.
	 */
	public final int getActionBarHeight() {
		TypedValue typedValue = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
			return TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
		}
		TypedArray a = obtainStyledAttributes(new int[]{R.attr.actionBarSize});
		int ret = a.getDimensionPixelSize(0, -1);
		a.recycle();
		return ret;
	}

	/**
	 * When anything is pending, waits 500 ms, then either shows the promotion or survey, or
	 * reports a deep-link error and clears all three pending items.
	 */
	public final void checkPendingDeepLink() {
		if (isOrderFlowPending()) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (shouldShowSurvey()) {
						setupSurvey();
					} else {
						DialogHelper.showMessageDialog(
							getSupportFragmentManager(),
							new Handler(),
							getString(R.string.general_pop_up_dialog_title_notice),
							getString(R.string.deep_link_error_dialog),
							getString(R.string.general_pop_up_dialog_btn_ok),
							RideFlowActivity.this);
						AppConfig.getInstance().clearPendingSurvey();
						AppConfig.getInstance().clearPendingPush();
						AppConfig.getInstance().clearDeepLink();
					}
				}
			}, 500L);
		}
	}

	/**
	 * Routes drawer clicks to their handlers; null and unlisted values are ignored.
	 */
	public final void onDrawerClick(Enums.RideDrawerClick event) {
		if (event == null) return;

		switch (event) {
			case DRIVER_CLICK:
				openDriverInfo();
				break;
			case CALL_DRIVER_CLICK:
				callDriver();
				break;
			case ADD_DESTINATION_CLICK:
				onAddDestinationClicked();
				break;
			case RIDE_INFO_CLICK:
				openRideInfo();
				break;
			case PAYMENT_TYPE_CLICK:
				openPaymentType();
				break;
			case SPLIT_PAYMENT_CLICK:
				openSplitFare();
				break;
			case I_WILL_BE_THERE:
				callDriverWithRequest();
				break;
			case PERSONALIZE:
				showPersonalize();
				break;
			case WAITING_TIME_INFO:
				openWaitingTime();
				break;
			case INSTRUCTIONS:
				showPickupInstructions();
				break;
			case SHARE_RIDE:
				shareRideClicked();
				break;
			default:
				break;
		}
	}

	/**
	 * Offline, nothing is marked, so gesture ends do not schedule refits.
	 */
	public final void requestMapRefresh() {
		if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
			return;
		}
		mapRefreshPending = true;
		if (markerManager != null) {
			markerManager.resetFollow();
		}
	}

	/**
	 * Blocked for rides whose fleet data hides driver details. The driver rating is shown only in
	 * modes 6 and 8, and a result under request 6 carries an order rating.
	 */
	public final void openDriverInfo() {
		if (currentRide == null ||
			!canShowRideInfo()) return;
		AnalyticsUtils.trackDriverInfo(currentMode, currentRide);
		Intent intent = new Intent(this, DriverInfoActivity.class);
		if (currentMode == 8 || currentMode == 6) {
			intent.putExtra("PARAM_IS_HIDE_DRIVER_RATING", false);
		} else {
			intent.putExtra("PARAM_IS_HIDE_DRIVER_RATING", true);
		}
		startActivityForResult(intent, 6);
	}

	public final void hideTitles() {
		toolbarTitle.setVisibility(View.GONE);
		toolbarSubtitle.setVisibility(View.GONE);
	}

	/**
	 * Closes bottom sheets and any drawer sheet before end-of-ride dialogs appear.
	 */
	public final void dismissDialogs() {
		DialogHelper.dismissBottomSheets(getSupportFragmentManager(), true);
		DialogHelper.dismissDrawerSheet(getSupportFragmentManager());
	}

	/**
	 * Stores the ride as a deep link, then clears the task and starts the ordering activity, so
	 * this screen is gone.
	 */
	public void openOrderFlow(Ride ride) {
		Analytics.getInstance().trackEditOrder(ride);
		DeepLinkData deepLinkData = new DeepLinkData(ride, false);
		AppConfig.getInstance().setDeepLink(deepLinkData);
		Intent intent = new Intent(this, GettActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}

	/**
	 * Hides the action bar title, shows the text in the custom title view in the green headline
	 * style and makes it blink through TextAnimator.
	 */
	public final void styleMultiPickupTitle(ActionBar actionBar, String title) {
		toolbarTitle.setVisibility(View.VISIBLE);
		actionBar.setDisplayShowTitleEnabled(false);
		toolbarTitle.setText(title);
		KotlinUIExtensionsKt.setTextStyleAndColorResource(toolbarTitle,
			R.style.headline_primary_left, R.color.green10);
		TextAnimator.blink(toolbarTitle, 0.1f, 1f, 800L, 2, -1);
	}

	/**
	 * Same completion and payment test as refreshMarkers; only then does the email registration
	 * prompt follow the rating.
	 */
	@Override
	public void onRatingFinished() {
		if (currentRide.getStatus().equals("Completed") && (currentRide.getPaymentType() == 1 || currentRide.getPaymentType() == 2 || isRatingFlowPending())) {
			maybeShowEmailRegistration();
		}
	}

	/**
	 * Resets server-assigned fields to blank values and dispatches a create action, so the same
	 * ride details are ordered again.
	 */
	public final void createRideStub() {
		Logger.debug("GT/RideFlowActivity", "createRide");
		currentRide.setStatus("Unknown");
		currentRide.setDriver(null);
		currentRide.setAssignmentState(0);
		currentRide.setCreatedAt(0L);
		currentRide.setEtaInSec(0L);
		getRepository().dispatch(new UserSessionManager.Action.CreateRide(currentRide, null));
	}

	/**
	 * Needs fleet pickup instructions. Confirmed status is reported as driver_on_the_way and any
	 * other status as driver_arrived.
	 */
	public final void showPickupInstructions() {
		if (currentRide == null || currentRide.getFleetPickupInstructions() == null) {
			return;
		}

		Analytics.getInstance().trackPickupInstructionsShown(currentRide.getStatus().equals("Confirmed") ? "driver_on_the_way" : "driver_arrived");

		PopUpData data = new PopUpData();
		data.setTitle(Settings.getInstance().getPickupInstructionsSettings().getTitle());
		data.setBody(currentRide.getFleetPickupInstructions());
		data.setBodySelectable(true);
		// A long press copies the instructions to the clipboard and shows the configured copied
		// message; returning true consumes the press.
		data.setLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
					.setPrimaryClip(ClipData.newPlainText("pickup instructions",
						currentRide.getFleetPickupInstructions()));
				DialogHelper.showToast(RideFlowActivity.this, Settings.getInstance().getPickupInstructionsSettings().getCopiedMessage());
				Analytics.getInstance().trackPickupInstructionsCopied();
				return true;
			}
		});
		data.setNegativeBtnText(Settings.getInstance().getPickupInstructionsSettings().getButtonText());

		showPopUp(data);
	}

	/**
	 * The value is used as pixels for the spacer height and for the map's bottom padding, whatever
	 * the callers' parameter names suggest.
	 */
	public final void setMapHeight(int height) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fakeView
			.getLayoutParams();
		params.height = height;
		fakeView.setLayoutParams(params);
		fakeView.requestLayout();
		setMapPadding(height);

		// Game triggers are set up only when the game flag is on and touch exploration is off.
		if (FeatureFlags.INSTANCE.isEasterEggGameEnabled() && !AccessibilityUtils.isTouchExplorationOn()) {
			setupGameTriggers(height);
		}
	}

	/**
	 * Keeps the old ride id as the previous id before the stub clears the server fields.
	 */
	public final void resetRide() {
		currentRide.setPreviousRideId(currentRide.getId());
		createRideStub();
	}

	/**
	 * Stamps the passenger arrival time straight away; if the request returns an unhandled error,
	 * the stamp and the waiting start are reset and the error is shown.
	 */
	public final void callDriverWithRequest() {
		long currentTime = TimeUtils.currentTime(Settings.getInstance().getServerTimeOffset());
		Analytics.getInstance().trackPassengerComing(currentRide);
		currentRide.setPassengerArrivingAt(currentTime);

		PopupCallback callBack = new PopupCallback() {
			@Override
			public void onPostExecute(ContactLookupResult result) {
				if (result != null && result.getError() != null && !result.isErrorHandled()) {
					currentRide.setPassengerArrivingAt(0L);
					if (currentRide.getWaitingTime() != null) {
						currentRide.getWaitingTime().setStartTime(0L);
					}
					DialogHelper.showError(getBaseContext(), result.getError().getMessage());
				}
			}
		};

		Bundle bundle = new Bundle();
		bundle.putString("phone", ApplicationSettings.getInstance().getUserPhone());
		bundle.putLong("rideId", currentRide.getId());

		ExperimentUtils.execute(callBack, bundle);
	}

	/**
	 * Sends an announcement event only while touch exploration is on.
	 */
	public final void announceTitle(String announcement) {
		if (AccessibilityUtils.isTouchExplorationOn()) {
			AccessibilityManager manager = (AccessibilityManager) getSystemService(
				Context.ACCESSIBILITY_SERVICE);
			AccessibilityEvent event = AccessibilityEvent.obtain();
			event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
			event.setClassName(getClass().getName());
			event.setPackageName(getPackageName());
			event.getText().add(announcement);
			manager.sendAccessibilityEvent(event);
		}
	}

	/**
	 * Returns true only when it creates the label, so the caller keeps it hidden until its first
	 * layout gives it a size; an existing label is made visible and false is returned. Needs
	 * markerManager to hold at least one point.
	 */
	public final boolean showMultiPickupLabel() {
		if (multiPickupLabel != null) {
			if (multiPickupLabel.getVisibility() != View.VISIBLE) {
				multiPickupLabel.setVisibility(View.VISIBLE);
			}
			return false;
		}
		multiPickupLabel = new TextView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		multiPickupLabel.setPadding((int) getResources().getDimension(R.dimen.multi_pickup_marker_side_padding),
			(int) getResources().getDimension(R.dimen.multi_pickup_marker_top_padding),
			(int) getResources().getDimension(R.dimen.multi_pickup_marker_side_padding),
			(int) getResources().getDimension(R.dimen.multi_pickup_marker_bottom_padding));
		// The division's label is used when the first tracked point has an upcoming route and the
		// division shows upcoming routes; otherwise the default string.
		multiPickupLabel.setText(!TextUtils.isEmpty(markerManager.getMarkers().valueAt(0).getUpcomingRoute()) && currentRide.getDivision() != null && !TextUtils.isEmpty(currentRide.getDivision().getMultiPickupLabel())
			&& currentRide.getDivision().isShowUpcomingRouteToPickup() ? currentRide.getDivision().getMultiPickupLabel() :
			getResources().getString(R.string.multi_pickup_taxi_marker_info));
		multiPickupLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
		multiPickupLabel.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()), 1f);
		multiPickupLabel.setTextColor(getResources().getColor(R.color.multi_pickup_msrker_label_text));
		multiPickupLabel.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_label_nine));
		mapView.addView(multiPickupLabel, params);

		// Registering for marker updates lets the label follow the tracked marker.
		markerManager.setListener(this);

		return true;
	}

	/**
	 * Sends analytics, then lets RatingHelper handle the rating with the during_the_ride source.
	 */
	public void showRatingPrompt(int rating) {
		Analytics.getInstance().trackRideRating(currentRide, rating);

		RatingHelper
			.handleRating(rating, currentRide, getSupportFragmentManager(),
				this, R.id.full_container, this,
				R.id.full_container, "during_the_ride");
	}

	/**
	 * In mode 1, true only when nothing is pending. In other modes, false when the promo action
	 * type is 1 or a survey is pending; otherwise true unless the deep link targets one of the two
	 * named screens.
	 */
	public final boolean shouldShowSurvey() {
		boolean shouldShowSurvey = false;
		if (currentMode == 1) {
			if (!AppConfig.getInstance().hasPendingPush() &&
				(AppConfig.getInstance().getDeepLink() == null || AppConfig.getInstance().getDeepLink().getView() == null) &&
				!AppConfig.getInstance().hasPendingSurvey()) {
				shouldShowSurvey = true;
			}
		} else {
			String divisionId;
			if (AppConfig.getInstance().getDeepLink() != null) {
				divisionId = AppConfig.getInstance().getDeepLink().getView();
			} else {
				divisionId = null;
			}
			// A missing deep link gives null, which counts as a regular screen.
			boolean isRegularScreen = !"ru_tariff_screen".equalsIgnoreCase(divisionId) &&
				!"business_ride_screen".equalsIgnoreCase(divisionId);
			// A missing promo config counts as action type -1.
			int actionType = AppConfig.getInstance().getConfig(PromoConfig.class) != null
				? AppConfig.getInstance().getConfig(PromoConfig.class).getActionType() : -1;
			if (actionType != 1 && !AppConfig.getInstance().hasPendingSurvey()) {
				shouldShowSurvey = isRegularScreen;
			}
		}
		return shouldShowSurvey;
	}

	/**
	 * Shows the promotion, and also launches the survey when the promo action type is 2.
	 */
	public final void setupSurvey() {
		RideStatusNotifier.getInstance().showPromotion(this);
		PromoConfig config = AppConfig.getInstance().getConfig(PromoConfig.class);
		if (config != null && config.getActionType() == 2) {
			SurveyLauncher.launch(this);
		}
	}

	/**
	 * A cached link is shared at once; otherwise loader 138 fetches one and onLoadFinished shares
	 * it.
	 */
	public final void shareRideClicked() {
		if (!TextUtils.isEmpty(shareText)) {
			shareRide();
		} else if (currentRide != null) {
			rideDrawerViewModel.setLoading(true);
			getSupportLoaderManager().restartLoader(138, null, this);
		}
	}

	/**
	 * True when the floating label should follow a tracked marker. Because && binds tighter, the
	 * first check passes in mode 3, or in mode 4 only for rides that are not multi-pickup.
	 */
	public final boolean hasMultiPickupRoute() {
		if (!(currentMode == 3 || currentMode == 4 && !currentRide.isMultiPickup())) {
			return false;
		}
		if (markerManager == null ||
			markerManager.getMarkers() == null ||
			markerManager.getMarkers().size() <= 0 ||
			markerManager.getMarkers().valueAt(0) == null ||
			markerManager.getMarkers().valueAt(0).getMarker() == null) {
			return false;
		}

		// Multi-pickup rides qualify as soon as a tracked marker exists; others also need an
		// upcoming route and a division that shows upcoming routes.
		if (!currentRide.isMultiPickup()) {
			if (!TextUtils.isEmpty(markerManager.getMarkers().valueAt(0).getUpcomingRoute()) &&
				(currentRide != null && currentRide.getDivision() != null) && currentRide.getDivision().isShowUpcomingRouteToPickup()) {
				return true;
			}
		} else {
			return true;
		}

		return false;
	}

	/**
	 * Uses initLoader, which reuses an existing loader with id 12 instead of starting a new
	 * request.
	 */
	@Override
	public void onPopupDetailsRequested() {
		if (!shouldShowNotificationSettings()) {
			getSupportLoaderManager().initLoader(12, null, this);
		}
	}

	/**
	 * Fetches walking directions once per renderer: after a renderer exists it does nothing.
	 * Without a location fix it retries every 500 ms. Any exception is reported to Crashlytics.
	 */
	public final void fetchWalkingPathDirections() {
		try {
			if (!(currentRide.getDivision().isWalkingPathEnabled())) {
				Logger.debug("GT/RideFlowActivity", "walking path disabled so we don't need to fetch walking path");
				return;
			}

			Logger.debug("GT/RideFlowActivity", "walking path enabled so need to fetch walking path");
			// A renderer is created only after the distance checks pass, so a rejected distance
			// lets later calls try again.
			if (walkingPathRenderer == null) {
				if (mapView.getGoogleMap() != null && mapView.getGoogleMap().isMyLocationEnabled()) {
					if (mapView.getGoogleMap().getMyLocation() != null) {
						LatLng currentLocation = new LatLng(mapView.getGoogleMap().getMyLocation().getLatitude(),
							mapView.getGoogleMap().getMyLocation().getLongitude());
						LatLng destinationLatLon = currentRide.getPickup().toLatLng();
						if (currentRide.getMeetingPoint() != null) {
							destinationLatLon = mapView.adjustPosition(currentRide.getMeetingPoint(), currentRide.getPickup().toLatLng());
						}
						double distance = SphericalUtil.computeDistanceBetween(currentLocation, destinationLatLon);
						Logger.debug("GT/RideFlowActivity", "walking path distance in meter: " + distance);

						// Outside the configured range the drawer hides the walking path. Example:
						// with 50 m to 600 m, a distance of 400 m passes and 50 m fails because
						// the minimum is exclusive.
						if (!(distance > Settings.getInstance().getWalkingPathMinDistance() && distance <= Settings.getInstance().getWalkingPathMaxDistance())) {
							rideDrawerViewModel.setWalkingPathHidden(true);
							Logger.debug("GT/RideFlowActivity", "walking path not between " + Settings.getInstance().getWalkingPathMinDistance() + " and " + Settings.getInstance().getWalkingPathMaxDistance() + " meter");
							return;
						}
						// Hard limits on top of the settings: distances of 20 m or less, or over
						// 750 m, are never drawn.
						if (distance <= 20.0 || distance > 750.0) {
							Logger.debug("GT/RideFlowActivity", "not drawing walking path to secure ux glitches");
							return;
						}
						walkingPathRenderer = new WalkingPathRenderer(walkingHandler, false);
						final LatLng destination = destinationLatLon;
						// The request starts one second later with the device and pickup points as
						// loader arguments.
						walkingHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Logger.debug("GT/RideFlowActivity", "fetch walking path directions");
								Bundle bundle = new Bundle();
								bundle.putParcelable("PARAM_ORIGIN", currentLocation);
								bundle.putParcelable("PARAM_DESTINATION", destination);
								getSupportLoaderManager().restartLoader(137, bundle, RideFlowActivity.this);
							}
						}, 1000L);
						rideDrawerViewModel.setWalkingPathHidden(false);
					} else {
						// Each retry puts a new handler in walkingHandler before posting.
						walkingHandler = new Handler();
						walkingHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Logger.debug("GT/RideFlowActivity", "location is null post delayed 500 millisecond fetch walking path");
								fetchWalkingPathDirections();
							}
						}, 500L);
					}
				} else {
					Logger.debug("GT/RideFlowActivity", "my location disabled not drawing walking path");
				}
			}
		} catch (Exception e) {
			crashlytics.recordException(new Exception("crash in fetchWalkingPathDirections method", e));
		}
	}

	/**
	 * Same rating rule as openDriverInfo; the source comes from the current mode through
	 * SourceResolver.
	 */
	public void openRideInfo() {
		AnalyticsUtils.trackRideInfo(currentMode, currentRide);
		Intent intent = new Intent(this, RideInfoActivity.class);
		intent.putExtra("PARAM_SOURCE", SourceResolver.getInstance().getSource(currentMode));
		if (currentMode == 8 || currentMode == 6) {
			intent.putExtra("PARAM_IS_HIDE_DRIVER_RATING", false);
		} else {
			intent.putExtra("PARAM_IS_HIDE_DRIVER_RATING", true);
		}
		startActivityForResult(intent, 6);
	}

	/**
	 * Yes opens this app's settings page for result 49, where the push token can be refreshed.
	 */
	public final void showLegalDialog(MarketingTextSet.Dialog content) {
		DialogHelper.showQuestionDialog(getSupportFragmentManager(),
			new Handler(),
			content.getTitle(),
			content.getMessage(),
			content.getPositiveText(),
			content.getNegativeText(),
			this)
			.setCallback(new DialogActionListener() {
				@Override
				public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
					openAppSettingsForResult();
					dialog.dismissAllowingStateLoss();
				}

				@Override
				public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
					dialog.dismissAllowingStateLoss();
				}
			});
	}

	/**
	 * Points the camera for the current mode when the locate button or the view model asks for it.
	 * Rides with fleet data and mode 1 are skipped. A checked locate button fits the route around
	 * the pickup or destination; unchecked usually stops following and centres on the pickup.
	 */
	public final void updateMapCamera() {
		if (currentRide == null || isMultiPickupActive()) {
			return;
		}
		if (currentMode == 1) {
			return;
		}

		// For multi-pickup rides in modes 3 and 4 with location on and the button unchecked, the
		// camera fits the pickup and device location.
		if ((currentMode == 3 || currentMode == 4) && !isFleetTrackedRide()) {
			if (isMultiPickup) {
				if (locateButton.isChecked()) {
					markerManager.fitBounds(currentRide.getRoutePoints(), currentRide.getPickup().toLatLng());
				} else if (mapView.getGoogleMap() != null && mapView.getGoogleMap().isMyLocationEnabled()) {
					markerManager.resetFollow();
					centerOnDriver(true);
				} else {
					markerManager.fitBounds(currentRide.getRoutePoints(), currentRide.getPickup().toLatLng());
				}
				return;
			}
			if (locateButton.isChecked()) {
				markerManager.fitBounds(currentRide.getRoutePoints(), currentRide.getPickup().toLatLng());
			} else {
				markerManager.resetFollow();
				mapView.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(currentRide.getPickup().toLatLng(), mapView.getDefaultZoom()));
			}
			return;
		}

		// Modes 5 and 8 behave like single-pickup modes 3 and 4, each with its own fleet test.
		if ((currentMode == 5 && !isFleetTrackedRide()) || (currentMode == 8 && !isFleetTrackedPickup())) {
			if (locateButton.isChecked()) {
				markerManager.fitBounds(currentRide.getRoutePoints(), currentRide.getPickup().toLatLng());
			} else {
				markerManager.resetFollow();
				mapView.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(currentRide.getPickup().toLatLng(), mapView.getDefaultZoom()));
			}
			return;
		}

		// In mode 6 the locate button hides once the ride is final; then the whole route is fitted
		// 1.5 s later.
		if (currentMode == 6 && !isFleetTrackedPickup()) {
			locateButton.setVisibility(currentRide.isFinalStatus() ? View.GONE : View.VISIBLE);
			if (!currentRide.isFinalStatus()) {
				// if my pos btn selected show the route to the destination
				if (locateButton.isChecked()) {
					if (currentRide != null &&
						currentRide.getDestination() != null) {
						markerManager.fitBounds(currentRide.getRoutePoints(), currentRide.getDestination().toLatLng());
						return;
					}
				}

				// otherwise just fit camera bounds ..
				markerManager.fitBounds(currentRide.getRoutePoints());
				return;
			}
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					fitRouteToMapDefault();
				}
			}, 1500L);
		}
	}

	/**
	 * Ignores empty results; a returned ride with a non-zero id that is rejected is shown as
	 * rejected and sets fromIntent.
	 */
	public final void handleRideResult(Intent data) {
		if (data == null) {
			return;
		}
		Ride ride = (Ride) data.getSerializableExtra("PARAM_RIDE");
		if (ride == null) {
			return;
		}

		// Ride id 0 is treated as no ride.
		if (ride.getId() != 0L && ride.isRejected()) {
			fromIntent = true;
			onRideReceived(ride);
		}
	}

	/**
	 * The dialog gets the current ride and reports back through onSettingsSaved and
	 * onDialogClosed.
	 */
	public final void showDriverSettings() {
		DriverInRideSettingsFragmentDialog driverInRideSettingsFragmentDialog = DriverInRideSettingsFragmentDialog.newInstance();
		driverInRideSettingsFragmentDialog.setListener(this);
		Bundle bundle = new Bundle();
		bundle.putSerializable("CURRENT_ACTIVE_RIDE", currentRide);
		driverInRideSettingsFragmentDialog.setArguments(bundle);
		driverInRideSettingsFragmentDialog.show(getSupportFragmentManager(),
			"DriverInRideSettingsFragmentDialog");
	}

	/**
	 * One entry at most: the ride's division, or an empty list.
	 */
	public List<CarClass> getCarDivisions() {
		ArrayList<CarClass> carDivisions = new ArrayList<>();
		if (currentRide.getDivision() != null) {
			carDivisions.add(currentRide.getDivision());
		}
		return carDivisions;
	}

	public void openPaymentType() {
		AnalyticsUtils.trackPaymentType(currentMode, currentRide);
		openPaymentSettings();
	}

	/**
	 * Without a stored email, and when the holder allows it, the user is asked to register.
	 * Declining, or having no prompt, sends the complete-ride action at once; accepting sends it
	 * only when registration returns OK under request 27.
	 */
	public final void maybeShowEmailRegistration() {
		if (TextUtils.isEmpty(Settings.getInstance().getUser().getEmail()) && AppHolder.getInstance().shouldShowEmailRegistration(Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE_MSG_BOX)) {
			AppHolder.getInstance().setEmailRegistrationPlace(Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE_MSG_BOX);
			DialogHelper.showQuestionDialog(
				getSupportFragmentManager(),
				new Handler(),
				null,
				getString(R.string.email_registration_screen_dialog_message_ride_end),
				getString(R.string.general_pop_up_dialog_btn_yes),
				getString(R.string.general_pop_up_dialog_btn_no),
				this
			).setCallback(new DialogActionListener() {
				@Override
				public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
					dialog.dismissAllowingStateLoss();
					emitAction();
				}

				@Override
				public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
					dialog.dismissAllowingStateLoss();
					AppHolder.getInstance().setEmailRegistrationPlace(Enums.EmailRegistrationPlace.AFTER_RIDE_COMPLETE);
					Intent intent = new Intent(RideFlowActivity.this, EmailRegistrationActivity.class);
					intent.putExtra("PARAM_EVENT_TRIGGER", "Ride completed");
					RideFlowActivity.this.startActivityForResult(intent, 27);
				}
			});
		} else {
			emitAction();
		}
	}

	/**
	 * Null unless hasMultiPickupRoute holds, which guarantees a first tracked marker.
	 */
	public final LatLng getDriverLatLng() {
		if (!hasMultiPickupRoute()) {
			return null;
		}
		PickupPoint pickupPoint = markerManager.getMarkers().valueAt(0);

		return pickupPoint.getMarker().getPosition();
	}

	/**
	 * Reports the passenger count as text, then opens the same driver settings dialog.
	 */
	public final void showPersonalize() {
		Analytics.getInstance().trackPersonalize(currentRide.getId(), Integer.toString(currentRide.getPassengerCount()), currentRide);
		AnalyticsUtils.trackPersonalize(currentMode);
		showDriverSettings();
	}

	/**
	 * Does nothing without fine location permission.
	 */
	public final void enableLocation() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
			PackageManager.PERMISSION_GRANTED) {
			mapView.enableCustomMyLocationMarker(true, this, AppHolder.getInstance().getLastLocation());
		}
	}

	/**
	 * Hides the progress dialog and stops camera following.
	 */
	public final void finishSearch() {
		hideProgressDialog();
		if (markerManager != null) {
			markerManager.resetFollow();
		}
	}

	/**
	 * Replaces the pickup and destination pins with visible single-pickup pins at the ride's
	 * current coordinates; each is skipped when its point or the map is missing.
	 */
	public final void addRouteMarkers() {
		if (getGoogleMap() != null && currentRide.getDestination() != null) {
			if (driverMarker != null) {
				driverMarker.remove();
			}
			driverMarker = getGoogleMap().addMarker(new MarkerOptions()
				.icon(MarkerIconFactory.createPin(2, getResources()))
				.anchor(0.5f, 1.0f)
				.position(new LatLng(
					currentRide.getDestination().getLatitude(),
					currentRide.getDestination().getLongitude())
				).visible(true));
		}
		if (getGoogleMap() != null && currentRide.getPickup() != null) {
			if (pickupMarker != null) {
				pickupMarker.remove();
			}
			pickupMarker = getGoogleMap().addMarker(new MarkerOptions()
				.icon(MarkerIconFactory.createPin(1, getResources()))
				.anchor(0.5f, 1.0f)
				.position(new LatLng(
					currentRide.getPickup().getLatitude(),
					currentRide.getPickup().getLongitude())
				).visible(true));
		}
	}

	/**
	 * Reposts the two-second refit after a drag ends, when a refresh is pending.
	 */
	@Override
	public void onMapDragEnd(LatLng latLng) {
		if (currentMode != 1 && mapRefreshPending) {
			routeHandler.removeCallbacksAndMessages(null);
			routeHandler.postDelayed(routeRefreshRunnable, 2000L);
		}
	}

	/**
	 * Shows the scrub banner only with a non-empty reason; any other combination hides it.
	 */
	@Override
	public void onScrubChanged(boolean isScrub, String reason) {
		if (isScrub && !TextUtils.isEmpty(reason)) {
			TextView scrubLabel = (TextView) findViewById(R.id.scrub_label);
			scrubLabel.setText(reason);
			findViewById(R.id.scrub_layout).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.scrub_layout).setVisibility(View.GONE);
		}
	}

	/**
	 * Keeps the geocode for loader 134 and shows loading until onLoadFinished handles the result.
	 */
	public final void onGeocodeSelected(Geocode geocode) {
		pendingGeocode = geocode;
		rideDrawerViewModel.setLoading(true);
		restoreDrawerAndTitle(currentRide);
		getSupportLoaderManager().restartLoader(134, null, this);
	}

	/**
	 * Fades the reject overlay out over 100 ms and then hides it, closes any drawer sheet, and
	 * once the map is ready returns to mode 1 and restarts polling.
	 */
	public void showRejectOverlay(final Ride ride) {
		final View overlay = findViewById(R.id.reject_order_overlay);
		ObjectAnimator animator = ObjectAnimator.ofFloat(overlay, "alpha", 1f, 0f);
		animator.setDuration(100L);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				overlay.setVisibility(View.GONE);
				overlay.clearAnimation();
			}
		});
		animator.start();
		if ((getDrawerPopupData() != null)) {
			dismissDrawerSheet();
		}
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				hideProgressDialog();
				// The old mode is read before changeMode overwrites it, so the drawer resets to
				// idle only when leaving mode 2.
				int newMode = currentMode;
				rideDrawerViewModel.updateOrderStopped(false);
				changeMode(1, false, googleMap);

				if (newMode == 2) {
					rideDrawerViewModel.setDrawerState(DrawerIdle.INSTANCE);
				}
				// Polling was stopped by applyBusyMode, so it is restarted here.
				refreshHandler.post(refreshRunnable);
				AppConfig.getInstance().setRejectShown(false);
			}
		});
	}

	/**
	 * Shows the pin code banner when the ride has a code and the upgrade division has banner
	 * media; the code text is refreshed on every call.
	 */
	public final void showOlaCode() {
		if (currentRide != null &&
			currentRide.getOlaPinCode() != null
			&& currentRide.getUpgradeDivision() != null && currentRide.getUpgradeDivision().getMessages() != null &&
			currentRide.getUpgradeDivision().getMessages().getOlaBannerMedia() != null) {
			final TextView pinCode = (TextView) findViewById(R.id.ola_code);
			pinCode.setText(currentRide.getOlaPinCode().toString());
			// Analytics, texts, click handling and accessibility are set only when the banner goes
			// from hidden to visible.
			if (findViewById(R.id.ola_layout).getVisibility() == View.GONE) {
				Analytics.getInstance().trackOlaCodeShown(currentRide, currentMode == 3 ? "driver_on_the_way" : "driver_arrived");
				findViewById(R.id.ola_layout).setVisibility(View.VISIBLE);
				TextView olaText = (TextView) findViewById(R.id.ola_text);
				final Button moreInfoButton = (Button) findViewById(R.id.ola_more_info_button);
				olaText.setText(currentRide.getUpgradeDivision().getMessages().getOlaBannerMedia().getBannerTitle());
				moreInfoButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Analytics.getInstance().trackOlaMoreInfo(currentRide, currentMode == 3 ? "driver_on_the_way" : "driver_arrived");
						DialogHelper.showInfoDialog(
							getSupportFragmentManager(),
							new Handler(),
							currentRide.getUpgradeDivision().getMessages().getOlaBannerMedia().getPopUpTitle(),
							currentRide.getUpgradeDivision().getMessages().getOlaBannerMedia().getPopUpBody(),
							null,
							currentRide.getUpgradeDivision().getMessages().getOlaBannerMedia().getPopUpButton(),
							RideFlowActivity.this
						);
					}
				});

				// Screen readers hear a fixed prefix followed by the code instead of the bare
				// digits.
				pinCode.setAccessibilityDelegate(new View.AccessibilityDelegate() {
					@Override
					public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
						super.onInitializeAccessibilityNodeInfo(host, info);
						if (info != null) {
							info.setText(getString(R.string.redesign_accessibility_ola_pincode) + pinCode.getText());
						}
					}
				});

				moreInfoButton.setAccessibilityDelegate(new View.AccessibilityDelegate() {
					@Override
					public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
						super.onInitializeAccessibilityNodeInfo(host, info);
						if (info != null) {
							info.setText(getString(R.string.redesign_accessibility_ola_more_info_button));
						}
					}
				});
			}
		}
	}

	/**
	 * Four combinations of push permission state 4 and the system notification setting: 0 state 4
	 * and on, 2 state 4 but off, 1 another state and on, 3 another state and off.
	 */
	public final int getNotificationMode() {
		if (AppConfig.getInstance().getPushPermissionState() == 4 && NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			return 0;
		}

		if (AppConfig.getInstance().getPushPermissionState() == 4 && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			return 2;
		}

		if (AppConfig.getInstance().getPushPermissionState() != 4 && NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			return 1;
		}

		if (AppConfig.getInstance().getPushPermissionState() != 4 && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			return 3;
		}
		return 0;
	}

	/**
	 * Makes the locate button and ETA views transparent and removes the map's bottom padding while
	 * the drawer is idle.
	 */
	public final void hideMapControls() {
		locateButton.setAlpha(0f);
		timeDistanceEta.setAlpha(0f);
		etaArrival.setAlpha(0f);
		setMapPadding(0);
	}

	/**
	 * The shown analytics event fires only when the banner was hidden before the call and the ride
	 * has fleet data and a driver.
	 */
	public final void showUntrackableBanner() {
		if (findViewById(R.id.untrakable_layout).getVisibility() == View.GONE) {
			if (currentRide != null && currentRide.getLowTechFleetData() != null && currentRide.getDriver() != null) {
				LowTechFleetData fleetData = currentRide.getLowTechFleetData();
				Analytics.getInstance().trackUntrackableShown(fleetData.isGpsReliableAfterArrival(), fleetData.isGpsReliableBeforeArrival(), fleetData.isFullyTracked(),
					String.valueOf(currentRide.getDriver().getDriverId()), currentRide.getDriver().getName(), currentRide.getDriver().getCarNumber());
			}
		}
		// After the user closes it, the banner stays hidden even though the texts and listeners
		// below are still set.
		findViewById(R.id.untrakable_layout).setVisibility(untrackableDismissed ? View.GONE : View.VISIBLE);

		TextView link = (TextView) findViewById(R.id.untrakable_link);
		((TextView) findViewById(R.id.untrakable_text)).setText(Settings.getInstance().getUntrackableSettings().getText());
		link.setText(Settings.getInstance().getUntrackableSettings().getLinkText());
		link.setOnClickListener(new OnClickBase() {
			@Override
			public void onSingleClick(View view) {
				if (currentRide != null && currentRide.getLowTechFleetData() != null && currentRide.getDriver() != null) {
					LowTechFleetData fleetData = currentRide.getLowTechFleetData();
					Analytics.getInstance().trackUntrackableLinkClicked(fleetData.isGpsReliableAfterArrival(), fleetData.isGpsReliableBeforeArrival(), fleetData.isFullyTracked(),
						String.valueOf(currentRide.getDriver().getDriverId()), currentRide.getDriver().getName(), currentRide.getDriver().getCarNumber());
				}
				DialogHelper.showInfoDialog(getSupportFragmentManager(), new Handler(), Settings.getInstance().getUntrackableSettings().getDialogTitle(),
					Settings.getInstance().getUntrackableSettings().getDialogMessage(), null, Settings.getInstance().getUntrackableSettings().getDialogButton(), RideFlowActivity.this);
			}
		});
		findViewById(R.id.untrakable_x_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				untrackableDismissed = true;
				findViewById(R.id.untrakable_layout).setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Request 49 is checked whatever the result code; the other requests are handled only on
	 * RESULT_OK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 49 && NotificationManagerCompat.from(this).areNotificationsEnabled()) {
			updatePushToken();
		}

		if (resultCode == RESULT_OK) {
			if (requestCode == 1117) {
				handleRideResult(data);
			} else if (requestCode == 6) {
				// A missing rating extra reads as 0.
				float orderRating = data.getFloatExtra("PARAM_ORDER_RATING", 0.0F);
				if (currentRide != null) {
					// A driver with no ratings yet is counted as rated once, so the markers
					// refresh with the new count.
					if (currentRide.getDriver() != null && currentRide.getDriver().getRatingsCount() == 0) {
						currentRide.getDriver().setRatingsCount(currentRide.getDriver().getRatingsCount() + 1);
						refreshMarkers();
					}
					currentRide.setRating(orderRating);
				}
				rideDrawerViewModel.getRatingUpdates().postValue((int) orderRating);
			} else if (requestCode == 27) {
				emitAction();
			} else if (requestCode == 41) {
				// The split-fare screen may return a new mode; without one the current mode is
				// kept.
				if (mapView != null) {
					mapView.getMapAsync(new OnMapReadyCallback() {
						@Override
						public void onMapReady(GoogleMap googleMap) {
							int newMode = data.getIntExtra("PARAM_STATE", currentMode);
							changeMode(newMode, true, googleMap);
						}
					});
				}
			} else if (requestCode == 18 &&
				data != null &&
				data.getSerializableExtra("PARAM_COUPON_FOR_OVERLAY") != null) {
				Coupon coupon = (Coupon) data.getSerializableExtra("PARAM_COUPON_FOR_OVERLAY");
				if (coupon != null) {
					Analytics.getInstance().trackCouponOverlay(coupon.getCode(), coupon.getType(), coupon.getAmount(),
						coupon.getCode(), !TextUtils.isEmpty(coupon.getSource()) ? coupon.getSource() : "general", coupon.getCampaign());
				}
				showCouponOverlay(coupon);
			} else if (requestCode == 50 &&
				data.getSerializableExtra("PARAM_GEOCODE") != null) {
				onGeocodeSelected((Geocode) data.getSerializableExtra("PARAM_GEOCODE"));
			}
		}
	}

	/**
	 * An open drawer popup blocks back entirely. Otherwise an open drawer sheet or dialog consumes
	 * it, then the side drawer closes, then the ride drawer collapses, and only then does the base
	 * class handle it.
	 */
	@Override
	public void onBackPressed() {
		if ((getDrawerPopupData() != null)) {
			return;
		}
		if (DialogHelper.dismissDrawerSheet(getSupportFragmentManager())) {
			return;
		}

		if (DialogHelper.handleBackPress(getSupportFragmentManager())) {
			return;
		}
		if (((SideDrawerView) findViewById(R.id.navigation_view_content)).isDrawerOpen()) {
			((SideDrawerView) findViewById(R.id.navigation_view_content)).closeDrawer();
		} else if (isDrawerOpen()) {
			rideDrawerViewModel.postDrawerEvent(DrawerCommand.COLLAPSE);
		} else {
			handleBackPress();
		}
	}

	/**
	 * Builds the loader for each numbered request; unknown ids and a driver-location request on a
	 * ride id of 0 or less return null.
	 */
	@Override
	public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
		if (id == 10) {
			if (currentRide.getId() > 0L) {
				loadingNearby = true;
				// The route flag follows the mode: route to destination in mode 6, route or
				// upcoming route to pickup in modes 3, 4, 5 and 8, none otherwise.
				if (currentMode == 6) {
					return new LocationsTaxiLoader(getApplicationContext(),
						args.getString("ids"),
						currentRide.getDivision().isShowRouteToDestination(), currentRide.getId());
				} else if (currentMode == 3 || currentMode == 4 || currentMode == 5 || currentMode == 8) {
					return new LocationsTaxiLoader(getApplicationContext(),
						args.getString("ids"),
						currentRide.getDivision().isShowRouteToPickup() || currentRide.getDivision().isShowUpcomingRouteToPickup(), currentRide.getId());
				} else {
					return new LocationsTaxiLoader(getApplicationContext(),
						args.getString("ids"), false, currentRide.getId());
				}
			}
		} else if (id == 12) {
			return new PopupDetailsLoader(getApplicationContext(), ApplicationSettings.getInstance().getUserPhone(), currentRide.getId());
		} else if (id == 132) {
			return new NearbyTaxiLoader(getApplicationContext(),
				new LatLng(currentRide.getPickup().getLatitude(), currentRide.getPickup().getLongitude()),
				currentRide.getDivision(), currentRide.getId());
		} else if (id == 134) {
			return new UpdateDestinationLoader(getApplicationContext(),
				ApplicationSettings.getInstance().getUserPhone(),
				currentRide.getId(),
				pendingGeocode);
		} else if (id == 135) {
			return new OptOutFixedPriceLoader(getApplicationContext(),
				ApplicationSettings.getInstance().getUserPhone(),
				currentRide.getId());
		} else if (id == 137) {
			return new WalkingPathLoader(
				getApplicationContext(),
				args.getParcelable("PARAM_ORIGIN"),
				args.getParcelable("PARAM_DESTINATION"));

		} else if (id == 138) {
			return new ShareRideLoader(getApplicationContext(),
				currentRide.getId(), ApplicationSettings.getInstance().getUserPhone());
		}
		return null;
	}

	/**
	 * Business rides get the split-fare menu in any mode; others get the cancel menu outside modes
	 * 6 and 8 when the ride can be cancelled or is not loaded yet.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (currentRide != null && currentRide.isBusiness()) {
			inflater.inflate(R.menu.ride_menu_split_fare, menu);
		} else if (currentMode != 6) {
			if ((currentRide == null || currentRide.canBeCancelled()) && currentMode != 8) {
				inflater.inflate(R.menu.ride_menu_only_cancel, menu);
			}
		}

		// The cancel item's text is tinted after the menu view lays out.
		cancelMenuItem = menu.findItem(R.id.menu_cancel);
		if (cancelMenuItem != null) {
			tintMenuItemText(toolbar, R.color.guid_c37, R.id.menu_cancel);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	/**
	 * Defaults to mode 3 when the intent carries no state; animate is set for the switch.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				changeMode(intent.getIntExtra("PARAM_STATE", 3), true, googleMap);
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_cancel) {
			openCancelDialog();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.stopMyLocationTracking();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.startMyLocationTracking();
	}

	/**
	 * Saves the route caches, mode and ride; onCreateContent restores them and redraws the routes
	 * once the map is ready.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("mDriverRoutCache", driverRouteCache);
		outState.putString("mDriverUpcomingRoutCache", upcomingRouteCache);
		outState.putInt("currentMode", currentMode);
		outState.putSerializable("mRide", currentRide);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Resumes the map and polling, then restores per-mode work once the map is ready. Mode 1
	 * schedules the search start, modes 3, 4, 5 and 8 resume the walking path, and mode 6
	 * refreshes the delivery code.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mapView.onResume();
		refreshHandler.post(refreshRunnable);
		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(@NonNull GoogleMap googleMap) {
				if (currentMode == 1) {
					scheduleDrawerLoad(false);
				} else if (currentMode == 5 || currentMode == 8) {
					resumeWalkingPath();
				} else if (currentMode == 3 || currentMode == 4) {
					resumeWalkingPath();
				} else if (currentMode == 6) {
					if (currentRide != null &&
						currentRide.getDivision() != null &&
						currentRide.getDivision().isProofOfDeliveryRequired() &&
						proofBar != null) {
						proofBar.setCode(currentRide.getProofOfDeliveryCode());
					}
				}
			}
		});

		// A restored or backgrounded screen sends its ride to the repository as new; otherwise it
		// adopts the base class's mRide when one is set.
		if (resumedFromBackground) {
			resumedFromBackground = false;
			Logger.log("applyNewRide");
			getRepository().onRideServiceInput(new RideStateManager.UserInput.ApplyNewRide(currentRide, "RideFlowActivity"));
		} else {
			Ride ride = mRide;
			if (ride != null) {
				setCurrentRide(ride);
			}
		}
		// Runs after the ride is chosen so markers and dialogs reflect it, then checks deep links
		// and cancellation.
		refreshMarkers();
		checkPendingDeepLink();
		handleCancelledRide();
	}

	/**
	 * Detaches the ride listener, pauses the map and stops polling. Mode 1 also stops the search
	 * and clears taxi markers, and the walking-path modes pause the path.
	 */
	@Override
	public void onStop() {
		super.onStop();
		setRideListener(null);
		mapView.onPause();
		if (refreshHandler != null) {
			refreshHandler.removeCallbacksAndMessages(null);
		}
		if (currentMode == 1) {
			lookingFragment.stopSearch();
			if (markerManager != null) {
				markerManager.clearMarkers();
			}
		} else if (currentMode == 5 || currentMode == 8) {
			pauseWalkingPath();
		} else if (currentMode == 3 || currentMode == 4) {
			pauseWalkingPath();
		}

		if (proofBar != null && proofBar.getVisibility() == View.VISIBLE) {
			proofBar.cancelAnimation();
		}
	}

	/**
	 * Passes the state and fixed-price flag to the drawer; a completed ride with the rating
	 * conditions of refreshMarkers also leads to the email registration prompt.
	 */
	@Override
	public void onRideInfoChanged(int state, boolean isFixPrice) {
		rideDrawerViewModel.onRideStateUpdate(state);
		rideDrawerViewModel.setFixedPrice(isFixPrice);
		if (currentRide != null && currentRide.getStatus().equals("Completed") && (currentRide.getPaymentType() == 1 || currentRide.getPaymentType() == 2 || isRatingFlowPending())) {
			maybeShowEmailRegistration();
		}
	}

	/**
	 * Creates the helper on first call and returns the same instance afterwards.
	 */
	public final SideMenuHelper getSideDrawerHelper() {
		if (sideMenuHelper != null) {
			return sideMenuHelper;
		}
		return sideMenuHelper = new SideMenuHelper(this);
	}

	/**
	 * Hides both game triggers and updates the locate button and ETA box for the mode: hidden in
	 * 1, 2 and 6, shown in 3 and 4, and faded out in 5 and 8.
	 */
	public final void updateGameTriggers() {
		locateButton.setState(currentMode);
		ImageView gameTrigger1 = (ImageView) findViewById(R.id.game_trigger_1);
		ImageView gameTrigger2 = (ImageView) findViewById(R.id.game_trigger_2);
		gameTrigger1.setVisibility(View.GONE);
		gameTrigger2.setVisibility(View.GONE);
		if (currentMode == 1) {
			hideEta();
		} else if (currentMode == 2) {
			hideEta();
		} else if (currentMode == 3) {
			setupEtaView();
		} else if (currentMode == 4) {
			setupEtaView();
		} else if (currentMode == 5 || currentMode == 8) {
			// The fade takes 500 ms when the tracker already has a countdown value, otherwise it
			// is immediate.
			fadeEta(RideEventTracker.Companion.getInstance().getEtaCountdown().getValue() != null ? 500L : 0L);
		} else if (currentMode == 6) {
			hideEta();
		}
	}

	/**
	 * Only in mode 3 and without touch exploration: VIP rides with an upgrade division get the
	 * upgrade sheet, others the top-driver sheet, each only if not already added.
	 */
	public final void showVipOrTopDriver() {
		if (currentMode == 3 && !AccessibilityUtils.isTouchExplorationEnabled(this)) {
			if (currentRide != null && currentRide.getUpgradeDivision() != null &&
				currentRide.isVip()) {
				if (!vipFragment.isAdded()) {
					vipFragment
						.show(getSupportFragmentManager(), "VipUpgradeFragment");
				}
			} else if (!topDriverFragment.isAdded()) {
				topDriverFragment
					.show(getSupportFragmentManager(), "TopDriverFragment");
			}
		}
	}

	/**
	 * Closes the dialog and sends the chosen settings for this ride to the server.
	 */
	@Override
	public void onSettingsSaved(final DriverInRideSettingsFragmentDialog driverInRideSettingsFragmentDialog,
		DriverInRideSettings driverInRideSettings) {
		handleDriverSettings(true);
		ExperimentUtils.execute(new DriverSettingsRequest(ApplicationSettings.getInstance().getUserPhone(),
			currentRide.getId(), driverInRideSettings), new Bundle());
	}

	/** The cancel dialog's confirmation when it reaches the screen itself: as its own listener, the ride is cancelled. */
	@Override
	public void onPositive(CancelFragmentDialog dialog) {
		dialog.dismiss();
		cancelRide(!dialog.feeApplicable);
	}

	/** A rating given through the rating helper: the drawer's stars follow it. */
	@Override
	public void onRatingUpdated(int rating, boolean disableRatingBar) {
		rideDrawerViewModel.getRatingUpdates().postValue(rating);
	}

	/** The preferences dialog closed itself; the screen has nothing to restore. */
	@Override
	public void onDialogClosed() {
	}

	/**
	 * Removes the search padding and taxi markers and hides the search in the drawer.
	 */
	@Override
	public void onSearchCancelled() {
		Analytics.getInstance().trackSearchCancelled(currentRide);
		waitingView.setPadding(0, 0, 0, 0);
		if (markerManager != null) {
			markerManager.clearMarkers();
		}
		rideDrawerViewModel.setSearchVisible(false);
	}

	/**
	 * The configured interval applies only when smart refresh is on, the mode is 3, 4 or 5, and
	 * the driver is within range; otherwise 5000 ms.
	 */
	public final long getRefreshDelay() {
		if (Settings.getInstance().isSmartRefreshEnabled() &&
			(currentMode == 3 ||
				currentMode == 4 ||
				currentMode == 5) &&
			isWalkingPathEligible()) {
			return Settings.getInstance().getRefreshConfig().getInterval();
		}
		return 5000L;
	}

	/**
	 * Counts each showing toward the prompt limit. The positive action depends on the mode: 3
	 * opens notification settings, 1 updates the push token, and 2 explains the system settings.
	 */
	public final void showNotificationsDialog() {
		if (shouldShowNotificationSettings()) {
			final int mode = getNotificationMode();
			Analytics.getInstance().trackNotificationPromptShown(AnalyticsUtils.getNotificationSource(mode));
			AppConfig.getInstance().incrementNotificationPromptCount();
			DialogHelper.showNotificationPrompt(Settings.getInstance().getNotificationPrompt(), getSupportFragmentManager(), new Handler())
				.setCallback(new DialogActionListener() {
					@Override
					public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
						Analytics.getInstance().trackNotificationPromptAction("cancel");
						dialog.dismissAllowingStateLoss();
					}

					@Override
					public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
						Analytics.getInstance().trackNotificationPromptAction("enable_notifications");
						if (mode == 3) {
							Intent notificationSettingsIntent = new Intent(
								RideFlowActivity.this,
								NotificationsSettingsActivity.class);
							startActivity(notificationSettingsIntent);
						} else if (mode == 1) {
							updatePushToken();
						} else if (mode == 2) {
							showLegalDialog(Settings.getInstance().getNotificationDialogs().getOsSettingsDialog());
						}
						dialog.dismissAllowingStateLoss();
					}
				});
		}
	}

	/**
	 * Adopts the updated ride and re-runs the marker and dialog refresh.
	 */
	@Override
	public void onRideUpdated(@NonNull Ride ride) {
		super.onRideUpdated(ride);
		setCurrentRide(ride);
		refreshMarkers();
	}

	/**
	 * In mode 1, unless dismissed, shows the two game triggers with a fade, margins above the
	 * drawer and endless bobbing, and adds the close trigger five seconds later. Any other case
	 * hides all three.
	 */
	public final void setupGameTriggers(int height) {
		final ImageView gameTrigger1 = (ImageView) findViewById(R.id.game_trigger_1);
		final ImageView gameTrigger2 = (ImageView) findViewById(R.id.game_trigger_2);
		final ImageView closeGameTrigger = (ImageView) findViewById(R.id.close_game_trigger);

		// Runs on every map height change while the game flag is on, so the triggers are re-laid
		// out each time.
		if (currentMode == 1 &&
			!gameTriggersShown) {
			gameTrigger1.setVisibility(View.VISIBLE);
			gameTrigger2.setVisibility(View.VISIBLE);
			gameTrigger1.animate().alpha(1f).setDuration(1500L).start();
			gameTrigger2.animate().alpha(1f).setDuration(1500L).start();
			gameTrigger1.setOnClickListener(createGameClickListener());
			gameTrigger2.setOnClickListener(createGameClickListener());
			setGameTriggerMargin(height, gameTrigger1, R.id.game_trigger_1, 30);
			setGameTriggerMargin(height, gameTrigger2, R.id.game_trigger_2, 50);
			animateTrigger(gameTrigger1, 40, 70, 1000);
			animateTrigger(gameTrigger2, 20, 90, 1500);
			// The delayed runnable uses the height from the call that posted it.
			new Handler().postDelayed(() -> showGameTrigger(closeGameTrigger, height, gameTrigger1, gameTrigger2), 5000L);
		} else {
			hideGameTriggers(gameTrigger1, gameTrigger2, closeGameTrigger);
		}
	}

	/**
	 * Dim level and status bar follow the drawer on every call; a titlesAlpha above 1 leaves the
	 * controls and map height unchanged.
	 */
	public final void onDrawerSlide(int mapHeightPercentage, float titlesAlpha, float dimBackgroundProgress) {
		dimBackground.setDimProgress(dimBackgroundProgress);
		setStatusBarLight(dimBackgroundProgress);
		if (titlesAlpha > 1)
			return;
		locateButton.setAlpha(titlesAlpha);
		timeDistanceEta.setAlpha(titlesAlpha);
		etaArrival.setAlpha(titlesAlpha);
		setMapHeight(mapHeightPercentage);
	}

	/**
	 * Shows the rating dialog when the holder enables it, otherwise goes straight to the email
	 * prompt. Submitting or closing also leads to the email prompt.
	 */
	public final void showRatingDialog() {
		if (AppHolder.getInstance().isRatingDialogEnabled()) {
			ratingShown = true;
			RatingFragmentDialog newFragment = new RatingFragmentDialog(this);
			Bundle bundle = new Bundle();
			bundle.putString("source", "SOURCE_ORDER_FLOW");
			bundle.putInt("rating", 0);
			bundle.putString("title", currentRide.getDivision().getMessages().getDriverRatingText());
			bundle.putBoolean("is_delivery", ServiceTypes.DELIVERY.equalsIgnoreCase(currentRide.getDivision().getCategory()));
			newFragment.setArguments(bundle);
			newFragment.show(getSupportFragmentManager(), "FRAGMENT_TAG");
			newFragment.setRatingListener(new RatingDialogListener() {
				@Override
				public void onRatingSubmitted(RatingFragmentDialog dialog, int rating) {
					dialog.dismissAllowingStateLoss();
					RatingHelper
						.handleRating(rating, currentRide, getSupportFragmentManager(),
							RideFlowActivity.this, R.id.full_container, RideFlowActivity.this,
							R.id.full_container, "cash_popup");
					maybeShowEmailRegistration();
				}

				@Override
				public void onRatingChanged(RatingFragmentDialog dialog, int rating) {
					// When a rating needs reasons, the dialog closes and the reasons flow opens
					// after the bottom-sheet animation time, so only one sheet shows at a time.
					if (RatingHelper.shouldShowRatingReasons(rating,
						AppConfig.getInstance().isRideRated(currentRide.getId()),
						AppConfig.getInstance().isRideTipped(currentRide.getId()))) {
						dialog.dismissAllowingStateLoss();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								RatingHelper
									.handleRating(rating, currentRide, getSupportFragmentManager(),
										RideFlowActivity.this, R.id.full_container, RideFlowActivity.this,
										R.id.full_container, "cash_popup");
							}
						}, getResources().getInteger(
							R.integer.gett_generic_bottom_sheet_animation_duration));
					}
				}

				@Override
				public void onRatingClosed(RatingFragmentDialog dialog) {
					dialog.dismissAllowingStateLoss();
					maybeShowEmailRegistration();
				}
			});
		} else {
			maybeShowEmailRegistration();
		}
	}

	/**
	 * Above half dim the light-status-bar flag is cleared, giving light icons over the dark
	 * overlay; at half or less it is set, giving dark icons.
	 */
	public final void setStatusBarLight(float dimBackgroundProgress) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getWindow() != null) {
			int flags = getWindow().getDecorView().getSystemUiVisibility();
			if (dimBackgroundProgress > 0.5) {
				flags = flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				flags = flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}

			getWindow().getDecorView().setSystemUiVisibility(flags);
		}
	}

	/**
	 * Idle hides the map controls, waiting-time states drive the slide effects, and fare states
	 * set the map height; other states are ignored.
	 */
	public final void onDrawerState(RideDrawerState drawerState) {
		if (drawerState instanceof DrawerIdle) {
			hideMapControls();
		} else if (drawerState instanceof WaitingTimeState) {
			WaitingTimeState waitingTimeState = (WaitingTimeState) drawerState;
			onDrawerSlide(waitingTimeState.getMapHeight(),
				waitingTimeState.getTitlesAlpha(),
				waitingTimeState.getDimProgress());
		} else if (drawerState instanceof FareState) {
			applyMapHeight(((FareState) drawerState).getMapHeight());
		}
	}

	/**
	 * Starts the ETA view transparent and fills distance and time; without a ride it is made
	 * invisible instead.
	 */
	public final void setupEtaView() {
		if (currentRide != null) {
			timeDistanceEta.setAlpha(0.0F);
			timeDistanceEta.setVisibilities(0, true, !isMultiPickup);
			timeDistanceEta.setDistanceInMeters(currentRide.getDriverDistance());

			// set ETA
			if (!currentRide.isFuture() && (currentRide.getPickupTime() != null)) {
				timeDistanceEta.setScheduledTime(currentRide.getPickupTime(), currentRide.getTimeZone().getTimeZoneId());
			} else {
				timeDistanceEta.setEtaMinutes(currentRide.getEtaInSec(), true);
			}
		} else {
			timeDistanceEta.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds the screen: binds views, restores or loads the ride and mode, creates handlers and
	 * the mode controller, and defers marker setup and the first mode switch until the map is
	 * ready.
	 */
	@Override
	public void onCreateContent(Bundle savedInstanceState) {
		setContentView(R.layout.ride_flow);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		toolbarSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);
		DrawerLayout navigationDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		navigationDrawer.setScrimColor(ContextCompat.getColor(getBaseContext(), R.color.overlay));
		// The layout draws behind the status bar, which is why bindViews adds the bar height to
		// the margins.
		getWindow().getDecorView()
			.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		getWindow().setStatusBarColor(Color.TRANSPARENT);

		// Must run after the toolbar is bound, since it reads the toolbar's layout params.
		bindViews();
		ActivityUtils.INSTANCE.init();
		walkingHandler = new Handler();

		int mode;
		String lastCarPos;
		String upcomingRoute;

		// A fresh start takes the holder's active ride and the mode from the intent, defaulting to
		// 3.
		if (savedInstanceState == null) {
			setCurrentRide(AppHolder.getInstance().getActiveRide());
			saveRideId(currentRide);
			mode = getIntent().getIntExtra("PARAM_STATE", 3);
			lastCarPos = null;
			upcomingRoute = null;
		} else {
			// A restore takes the saved mode, routes and ride, and marks the screen so onStart
			// sends the ride to the repository.
			mode = savedInstanceState.getInt("currentMode");
			lastCarPos = savedInstanceState.getString("mDriverRoutCache");
			upcomingRoute = savedInstanceState.getString("mDriverUpcomingRoutCache");
			setCurrentRide((Ride) savedInstanceState.getSerializable("mRide"));
			resumedFromBackground = true;
		}

		preloadRidePreferenceImages();

		routeHandler = new Handler();
		refreshHandler = new Handler();
		soundPlayer = new SoundPlayer(this, this);

		locateButton = (LocateButtonView)
			findViewById(R.id.btn_locate);
		timeDistanceEta = (TimeDistanceEtaView)
			findViewById(R.id.time_distance_eta);
		etaArrival = (EtaArrivalView)
			findViewById(R.id.eta_arrival);
		fakeView = findViewById(R.id.fake_view);
		// Read once here; later ride changes do not update it.
		isMultiPickup = currentRide != null && currentRide.isMultiPickup();

		// Toggles the button and points the camera. Fleet rides that are partly tracked or have
		// fleet data then choose between centring and fitting the route.
		locateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				locateButton.toggle();
				updateMapCamera();

				if (currentRide != null
					&& currentRide.getLowTechFleetData() != null
					&& (isFleetTrackedPickup() && isArrivedOrDropoff() ||
					isMultiPickupActive() ||
					isFleetTrackedRide() && isOnRideMode())) {
					if (isOnRideMode()) {
						if (!locateButton.isChecked()) {
							centerOnPickupMarker();
						} else {
							fitRouteToMap(40);
						}
					} else if (isArrivedOrDropoff()) {
						if (!locateButton.isChecked()) {
							centerOnMyLocation();
						} else {
							fitRouteToMap(40);
						}
					}
				}
			}
		});

		// The fragments must exist before refreshMarkers and the mode switch use them.
		initFragments();

		// A missing division is logged to Crashlytics but does not stop the setup.
		if (currentRide != null) {
			if (currentRide.getDivision() == null) {
				crashlytics.log("current state is " + mode);
				crashlytics.log("restoring flow " + (savedInstanceState != null));
				crashlytics.log("mRide " + RideLogFormatter.format(currentRide));
				crashlytics.recordException(new IllegalStateException("Ride division was null when not expected to be"));
			}
			modeController = new RideModeController(this, Settings.getInstance(), AppConfig.getInstance(), currentRide);
			RidePreloader.getInstance().preload(currentRide.getDivision(), currentRide.getUpgradeDivision());
		}

		((SideDrawerView) findViewById(R.id.navigation_view_content)).setDrawerLayout(navigationDrawer);

		setupDrawer();
		bindProofBar(mode);
		refreshMarkers();
		// The map view is looked up again and created without saved state.
		mapView = (TouchableMapView) findViewById(R.id.map);
		mapView.onCreate(null);

		mapView.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				markerManager = new MarkerManager(mapView, googleMap);
				// From mode 0, markers for the start mode are built before changeMode, which
				// animates only on a fresh start.
				updateMapMarkersForMode(0, mode, googleMap);
				changeMode(mode, savedInstanceState == null, googleMap);

				// Saved routes are redrawn without an ETA.
				if (!TextUtils.isEmpty(lastCarPos) || !TextUtils.isEmpty(upcomingRoute)) {
					handleRouteUpdate(lastCarPos, upcomingRoute);
				}
			}
		});

		// Runs after currentRide is set, as setupViewModel requires.
		setupViewModel();

		dimBackground = (DimBackgroundView) findViewById(R.id.dim_background);
		dimBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	/**
	 * Hides the two game triggers and the close trigger.
	 */
	public final void hideGameTriggers(ImageView gameTrigger1, ImageView gameTrigger2, ImageView closeGameTrigger) {
		gameTrigger1.setVisibility(View.GONE);
		gameTrigger2.setVisibility(View.GONE);
		closeGameTrigger.setVisibility(View.GONE);
	}

	/**
	 * Stops polling and refits, releases the marker manager, clears the walking path, destroys the
	 * map view and clears the shared tracker and resources.
	 */
	@Override
	public void onDestroyContent() {
		if (refreshHandler != null) {
			refreshHandler.removeCallbacksAndMessages(null);
			if (markerManager != null) {
				markerManager.release();
			}
		}
		if (routeHandler != null) {
			routeHandler.removeCallbacksAndMessages(null);
		}
		clearWalkingPath();
		if (mapView != null) {
			mapView.onDestroy();
		}
		RideEventTracker.Companion.getInstance().clear();
		ResourceCleaner.getInstance().clear();
	}

	/**
	 * Moves the image between -from dp and to dp forever, reversing on each pass over time
	 * milliseconds.
	 */
	public final void animateTrigger(ImageView gameTrigger1, int from, int to, int time) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(gameTrigger1, View.TRANSLATION_Y,
			-DialogHelper.dpToPx(from), DialogHelper.dpToPx(to));
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		animator.setRepeatMode(ObjectAnimator.REVERSE);
		animator.setDuration(time);
		animator.start();
	}

	@Override
	public void onUserLocation(UserLocation location) {
		super.onUserLocation(location);
		mapView.updateUserLocation(location);
	}

	/**
	 * Draws the driver and upcoming legs by the division's route flags. Mode 6 with destination
	 * routes draws the driver route; when both pickup flags are set, modes 3 and 4 also draw the
	 * upcoming leg.
	 */
	public final void handleRouteUpdate(String driverRoute, String upcomingDriverRoute, long etaToTaxi) {
		if (currentRide == null || currentRide.getDivision() == null) {
			return;
		}
		// The upcoming argument decides only the driver line's colour here.
		if (currentRide.getDivision().isShowRouteToDestination() &&
			currentMode == 6) {
			drawDriverRoute(driverRoute, !TextUtils.isEmpty(upcomingDriverRoute), etaToTaxi);
		} else if (currentRide.getDivision().isShowRouteToPickup() &&
			currentRide.getDivision().isShowUpcomingRouteToPickup()) {
			// A shared ride without an upcoming leg drops the multi-pickup label.
			if (currentMode == 3 || currentMode == 4) {
				drawUpcomingRoute(upcomingDriverRoute, etaToTaxi);
				if (currentRide.isShared() && upcomingDriverRoute == null) {
					hideMultiPickupLabel();
				}
			}
			// Reached for any mode when both pickup flags are set.
			drawDriverRoute(driverRoute, !TextUtils.isEmpty(upcomingDriverRoute), etaToTaxi);
		} else if (currentRide.getDivision().isShowRouteToPickup() &&
			!currentRide.getDivision().isShowUpcomingRouteToPickup() &&
			!currentRide.isShared()) {
			drawDriverRoute(driverRoute, !TextUtils.isEmpty(upcomingDriverRoute), etaToTaxi);
		} else if (!currentRide.getDivision().isShowRouteToPickup() &&
			currentRide.getDivision().isShowUpcomingRouteToPickup()) {
			// Only upcoming routes enabled: shared rides draw what they have; a ride without an
			// upcoming leg clears both lines.
			if (currentMode == 3 || currentMode == 4) {
				if (currentRide.isShared() && upcomingDriverRoute != null) {
					drawUpcomingRoute(upcomingDriverRoute, etaToTaxi);
					drawDriverRoute(driverRoute, !TextUtils.isEmpty(upcomingDriverRoute), etaToTaxi);
				} else if (currentRide.isShared() && upcomingDriverRoute == null) {
					// Both caches are cleared before drawing, so the driver route is redrawn even
					// when unchanged.
					clearDriverRoute();
					clearUpcomingRoute();
					hideMultiPickupLabel();
					drawDriverRoute(driverRoute, !TextUtils.isEmpty(upcomingDriverRoute), etaToTaxi);
				} else if (!currentRide.isShared() && upcomingDriverRoute == null) {
					clearDriverRoute();
					clearUpcomingRoute();
				}
			}
		}
	}

	/**
	 * A new taxi waits 200 ms before observing the peek height; a plain search starts at once.
	 */
	public final void scheduleDrawerLoad(boolean foundANewTaxi) {
		if (foundANewTaxi) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					observeBottomPadding(foundANewTaxi);
				}
			}, 200L);
		} else {
			observeBottomPadding(foundANewTaxi);
		}
	}

	/**
	 * Handles each loader's result by id. Id 10 updates the driver's marker, routes and banners;
	 * 12 shows the promo sheets; 132 nearby taxis; 134 the destination update; 137 the walking
	 * path; 138 the share link.
	 */
	@Override
	public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
		super.onLoadFinished(loader, result);
		// For fleet rides the banners and driver details are handled here, and the method may
		// return before loadingNearby is cleared and before markers update.
		if (loader.getId() == 10) {
			if (currentRide != null && currentRide.getOlaPinCode() != null) {
				showOlaCode();
			} else {
				hideOlaLayout();
			}
			if (isFleetTrackedPickup() && isArrivedOrDropoff()) {
				showDriverDetailsDelayed();
				return;
			}
			if (isFleetTrackedRide() && isOnRideMode()) {
				showOrderView();
				return;
			}
			// Rides with fleet data but GPS-reliable after arrival still go on to update markers.
			if (isMultiPickupActive()) {
				showDriverDetailsDelayed();
				if (currentRide != null && currentRide.getLowTechFleetData() != null && !currentRide.getLowTechFleetData().isGpsReliableAfterArrival()) {
					return;
				}
			}

			loadingNearby = false;
			if (result == null || result.getError() != null) {
				return;
			}
			if (currentRide != null &&
				currentRide.getDivision() != null &&
				markerManager != null) {
				// The loader returns taxi points keyed by id; the first value drives the ETA and
				// routes.
				ArrayMap<String, PickupPoint> pickupPoints =
					(ArrayMap<String, PickupPoint>) result.getData();
				// In mode 6 the custom location marker is shown only when no driver point came
				// back.
				if (currentMode == 6 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
					PackageManager.PERMISSION_GRANTED) {
					mapView.enableCustomMyLocationMarker(pickupPoints.size() == 0, this, AppHolder.getInstance().getLastLocation());
				}
				// VIP rides with an upgrade division use its marker icon; others use the
				// division's icon.
				markerManager.updateMarkers(pickupPoints, true, currentMode != 1,
					(currentRide.isVip() && currentRide.getUpgradeDivision() != null) ?
						currentRide.getUpgradeDivision().getMarkerIcon() : currentRide.getDivision().getMarkerIcon());
				// The driver's ETA is overwritten only when a driver is assigned and the route
				// info has a position.
				if (pickupPoints != null && pickupPoints.size() > 0) {
					RouteInfo routeInfo = pickupPoints.valueAt(0).getRouteInfo();
					if (routeInfo != null) {
						if (currentRide.getDriver() != null && routeInfo.getDriverPosition() != null) {
							currentRide.setEtaInSec(routeInfo.getEta());
						}
						mapView.updateMultiPickupRoute(currentRide.getMeetingPoint(), routeInfo.getDriverPosition(),
							currentRide.getPickup().toLatLng());
					}
				}
				// A newly created label starts invisible and appears after its first layout gives
				// it a size to position with.
				if (hasMultiPickupRoute()) {
					if (showMultiPickupLabel()) {
						multiPickupLabel.setVisibility(View.INVISIBLE);
						multiPickupLabel.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
							@Override
							public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
								int oldRight, int oldBottom) {
								updateInfoWindowPosition();
								multiPickupLabel.setVisibility(View.VISIBLE);
							}
						});
					} else {
						updateInfoWindowPosition();
					}
				}
			}
			// Outside mode 1 the first point's routes are drawn, with its ETA seconds converted to
			// milliseconds.
			if (currentMode != 1) {
				SimpleArrayMap<String, PickupPoint> pickupPoints =
					(ArrayMap<String, PickupPoint>) result.getData();
				if (pickupPoints != null && pickupPoints.size() > 0 && currentRide != null &&
					pickupPoints.valueAt(0) != null) {
					handleRouteUpdate(pickupPoints.valueAt(0).getRoute(),
						pickupPoints.valueAt(0).getUpcomingRoute(),
						pickupPoints.valueAt(0).getEtaSeconds() * 1000L);
				}
			}
		} else if (loader.getId() == 12) {
			// The popup details go to the top-driver sheet 200 ms later, only in mode 3 for rides
			// without fleet data.
			if (result != null && result.getError() == null) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if (currentMode == 3 && !isMultiPickupActive()) {
							if (!topDriverFragment.isAdded()) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("param_popup_details", (PopupDetails) result.getData());
								topDriverFragment.setArguments(bundle);
							}
							showVipOrTopDriver();
						}
					}
				}, 200L);
			}
		} else if (loader.getId() == 132) {
			// Nearby taxis are shown only while searching and before a taxi is found.
			if (result != null && result.getError() == null && currentMode == 1 && !lookingFragment.isFoundTaxiShown()) {
				if (currentRide != null && currentRide.getDivision() != null) {
					ArrayMap<String, PickupPoint> pickupPoints =
						(ArrayMap<String, PickupPoint>) result.getData();
					if (pickupPoints != null) {
						String[] taxis = new String[pickupPoints.size()];
						for (int i = 0; i < pickupPoints.size(); i++) {
							taxis[i] = pickupPoints.keyAt(i);
						}
					}
					if (markerManager != null) {
						markerManager.updateMarkers(pickupPoints, true, false, currentRide.getDivision().getMarkerIcon());
					}
				}
			}
		} else if (loader.getId() == 134) {
			// Loading ends whatever the result.
			rideDrawerViewModel.setLoading(false);
			if (result != null && result.getError() == null) {
				fixPrice = (FixPriceEntity) result.getData();
				if (currentRide != null) {
					// A response without fixed-price info keeps the ride fixed-price; one with it
					// takes its flag.
					currentRide.setFixedPrice(fixPrice.hasFixedPrice() ? fixPrice.isFixPrice() : true);
					currentRide.setDestinationLocation(pendingGeocode);
					RideEventTracker.Companion.getInstance().setEta(currentRide.getEtaInSec());
				}
				if (!TextUtils.isEmpty(fixPrice.getComment())) {
					showPricePopup();
				}
			} else if (result != null && !result.isErrorHandled()) {
				Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
			}
			// Cleared on both success and failure, so a later update needs a new selection.
			pendingGeocode = null;

			// The camera is refitted only when markers are already on the map.
			if (markerManager != null && markerManager.hasMarkers()) {
				updateMapCamera();
			}
		} else if (loader.getId() == 135) {
			if (result != null && result.getError() == null) {
				Logger.debug("GT/RideFlowActivity", "user opt out from fixed price success");
			} else {
				Logger.debug("GT/RideFlowActivity", "user opt out from fixed price failed");
			}
		} else if (loader.getId() == 137) {
			// Walking paths arriving after the mode has left 3, 4, 5 or 8 are dropped.
			if (result != null && result.getError() == null) {
				if (currentMode == 3 || currentMode == 4 || currentMode == 5 || currentMode == 8) {
					onWalkingPathReceived((WalkingPathResponse) result.getData());
				}
			}
		} else if (loader.getId() == 138) {
			// The share loader is destroyed so the next tap fetches a new link.
			getSupportLoaderManager().destroyLoader(138);
			rideDrawerViewModel.setLoading(false);
			if (result != null && result.getError() == null) {
				String rideUrl = (String) result.getData();
				onShareLinkLoaded(rideUrl);
			} else {
				AnalyticsUtils.trackShareFailed(
					currentMode,
					currentRide);
				DialogHelper.showQuestionDialog(
					getSupportFragmentManager(),
					new Handler(),
					Settings.getInstance().getShareSettings().getErrorTitle(),
					Settings.getInstance().getShareSettings().getErrorMessage(),
					null,
					Settings.getInstance().getShareSettings().getErrorButton(),
					this);
			}
		}
	}

	/**
	 * The label is hidden only when it is visible and no multi-pickup route applies any more.
	 */
	public final void hideMultiPickupLabel() {
		if (multiPickupLabel != null && multiPickupLabel.getVisibility() == View.VISIBLE && !hasMultiPickupRoute()) {
			multiPickupLabel.setVisibility(View.GONE);
		}
	}

	/**
	 * Opens split fare with the current mode; a result under request 41 can switch modes.
	 */
	public void openSplitFare() {
		AnalyticsUtils.trackSplitFare(
			currentMode,
			currentRide);
		Intent splitFareActivity = new Intent(this, SplitFareActivity.class);
		splitFareActivity.putExtra("PARAM_STATE", currentMode);
		startActivityForResult(splitFareActivity, 41);
	}

	/**
	 * Marks the retry for the cancel dialog and records how the ride was reordered, then recreates
	 * it on the server and lets onRideReceived accept rides again.
	 */
	public void onRideAccepted(Ride ride, boolean connectedAuto) {
		tryAgain = true;
		if (connectedAuto) {
			Analytics.getInstance().trackTryAgain(ride);
		} else {
			Analytics.getInstance().trackRideReordered(ride, false,
				(ride.getDivision() != null ? ride.getDivision().getId() : null),
				(ride.getDivision() != null ? ride.getDivision().getName() : ""));
		}
		setCurrentRide(ride);
		resetRide();
		fromIntent = false;
	}

	/**
	 * Switches only when the mode differs, but checks for rating reasons on every call, with -1
	 * when there is no ride.
	 */
	public final void changeMode(int newMode, boolean animate, GoogleMap googleMap) {
		if (newMode != currentMode) {
			switchMode(newMode, animate, googleMap);
		}
		RatingReasonsHelper.INSTANCE.checkRatingReasons(currentRide != null ? currentRide.getId() : -1L,
			currentRide != null ? currentRide.getUpgradeDivision() : null, false);
	}

	/**
	 * A first tap marks a refresh and refits two seconds later; a tap while one is pending refits
	 * at once.
	 */
	@Override
	public void onMapClicked() {
		if (currentMode != 1 && !mapRefreshPending) {
			requestMapRefresh();
			routeHandler.removeCallbacksAndMessages(null);
			routeHandler.postDelayed(routeRefreshRunnable, 2000L);
		} else if (currentMode != 1) {
			routeHandler.removeCallbacksAndMessages(null);
			routeHandler.post(routeRefreshRunnable);
		}
	}

	/**
	 * Fades the ETA view out over delay milliseconds and then makes it invisible; a delay of 0
	 * hides it at once.
	 */
	public final void fadeEta(long delay) {
		timeDistanceEta
			.animate()
			.alpha(0.0F)
			.setDuration(delay)
			.withEndAction(new Runnable() {
				@Override
				public void run() {
					timeDistanceEta.setVisibility(View.INVISIBLE);
				}
			})
			.start();
	}

	/**
	 * Not shown twice; without a non-empty secondary label nothing opens.
	 */
	public final void openWaitingTime() {
		if (DialogHelper.isWaitingTimeInfoShown(getSupportFragmentManager())) {
			return;
		}

		String description;
		if (currentRide != null && currentRide.getWaitingTime() != null) {
			description = currentRide.getWaitingTime().getSecondaryLabel();
		} else {
			description = "";
		}
		if (!TextUtils.isEmpty(description)) {
			DialogHelper.showWaitingTimeInfo(
				getSupportFragmentManager(), Settings.getInstance().getWaitingTimeSettings().getTitle(),
				description, "", R.id.full_container
			);
		}
	}

	/**
	 * Rides with fleet data are forced to mode 3. Markers are rebuilt unless such a ride stays in
	 * the same mode; then the camera, controller and routes are reset and the mode's apply method
	 * runs.
	 */
	public final void switchMode(int mode, boolean animate, GoogleMap googleMap) {
		if (isMultiPickupActive()) {
			mode = 3;
		}

		int oldMode = currentMode;
		setCurrentMode(mode);
		Logger.debug("GT/RideFlowActivity", "switch from mode " + oldMode + " to mode " + currentMode);

		// A fleet-data ride already in mode 3 keeps its existing markers.
		if (!isMultiPickupActive() || oldMode != currentMode) {
			updateMapMarkersForMode(oldMode, mode, googleMap);
		}

		moveCameraForMode(mode, googleMap);

		if (modeController == null) {
			modeController = new RideModeController(this, Settings.getInstance(), AppConfig.getInstance(), currentRide);
		}

		modeController.setMode(mode);
		// Both route caches are cleared so the next location result redraws lines for the new
		// mode.
		clearDriverRoute();
		clearUpcomingRoute();

		// Coming from mode 0 means the first load, so mode 1 does not reset its sheets and
		// markers; sounds play only when animate is set.
		if (mode == 1) {
			applyLookingForTaxiMode(oldMode != 0);
		} else if (mode == 2) {
			applyBusyMode();
		} else if (mode == 3) {
			applyOnTheWayMode(oldMode == 1, animate);
		} else if (mode == 4) {
			applyArrivingMode(oldMode == 1, animate);
		} else if (mode == 5 || mode == 8) {
			applyArrivedMode(animate);
		} else if (mode == 6) {
			applyInTaxiMode();
		}
	}

	/**
	 * The sheets are new instances each time; the looking fragment comes from the layout.
	 */
	public final void initFragments() {
		topDriverFragment = new TopDriverFragment();
		vipFragment = new VipUpgradeFragment();
		foundTaxiDialog = new FoundATaxiFragmentDialog();
		lookingFragment = (LookingForTaxiFragment)
			getSupportFragmentManager().findFragmentById(R.id.looking_for_taxi);
	}

	public void updateWalkingPathZoom(float zoom) {
		if (walkingPathRenderer != null) {
			walkingPathRenderer.setZoom(zoom);
		}
	}

	/**
	 * Locks the side drawer and shows the drawer indicator; the opposite of resetSideDrawer.
	 */
	public void showSideDrawerTitle() {
		((SideDrawerView) findViewById(R.id.navigation_view_content)).lockDrawer();
		setDrawerIndicatorVisible(true);
	}

	/**
	 * Retry: reorders the same ride and starts a new search.
	 */
	private void onBusyRetry(View view) {
		onRideAccepted(currentRide, true);
	}

	private void onBusyEdit(View view) {
		openOrderFlow(currentRide);
	}

	/**
	 * Opens the destination editor centred on the pickup.
	 */
	public final void openEditDestination() {
		EditDestinationDuringRideActivity.Companion.start(
			this,
			currentRide.getPickup().toLatLng());
	}

	@Override
	public void onCloseRequested() {
		finish();
	}

	/**
	 * Modes 6 and 8.
	 */
	public final boolean isArrivedOrDropoff() {
		return currentMode == 6 || currentMode == 8;
	}

	/**
	 * Modes 3, 4 and 5; mode 8 is not included.
	 */
	public final boolean isOnRideMode() {
		return currentMode == 3 ||
			currentMode == 4 ||
			currentMode == 5;
	}

	/**
	 * Each call builds a new listener that reports the tap and opens the game.
	 */
	public final View.OnClickListener createGameClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Analytics.getInstance().trackGameTriggerClicked(AppConfig.getInstance().getEasterEggCount(), currentRide.getProductName(), (int) currentRide.getId());
				openGame();
			}
		};
	}

	/**
	 * Null until the map view is bound or its map is ready.
	 */
	@Override
	public GoogleMap getGoogleMap() {
		return mapView != null ? mapView.getGoogleMap() : null;
	}

	/**
	 * Opens the invite overlay 250 ms later, bringing an existing one to the front.
	 */
	public void showInviteOverlay(final int b2bOverlayType) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(RideFlowActivity.this, InviteFriendsPromotionalOverlayActivity.class);
				intent.putExtra("PARAM_OVERLAY_SOURCE", b2bOverlayType);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivityForResult(intent, 28);
			}
		}, 250L);
	}

	/**
	 * Driver settings apply only to non-business rides whose division enables ride preferences.
	 */
	public final boolean isDriverSettingsEnabled() {
		return currentRide != null && !currentRide.isBusiness() && currentRide.getDivision() != null && currentRide.getDivision().isRidePreferencesEnabled();
	}

	@Override
	public void onCouponReceived(Coupon coupon) {
		showCouponOverlay(coupon);
	}

	/**
	 * Payment type 4 on a business ride counts as a pending rating only when corporate rating is
	 * enabled.
	 */
	public final boolean isRatingFlowPending() {
		return currentRide.getPaymentType() == 4 && currentRide.isBusiness() && Settings.getInstance().isCorporateRatingEnabled();
	}

	/**
	 * Despite the name, true when the fleet data says the ride is neither fully tracked nor
	 * GPS-reliable before arrival.
	 */
	public final boolean isFleetTrackedPickup() {
		return currentRide != null && currentRide.getLowTechFleetData() != null
			&& !currentRide.getLowTechFleetData().isFullyTracked() && !currentRide.getLowTechFleetData().isGpsReliableBeforeArrival();
	}

	/**
	 * Despite the name, true when the fleet data says the ride is neither fully tracked nor
	 * GPS-reliable after arrival.
	 */
	public final boolean isFleetTrackedRide() {
		return currentRide != null && currentRide.getLowTechFleetData() != null
			&& !currentRide.getLowTechFleetData().isFullyTracked() && !currentRide.getLowTechFleetData().isGpsReliableAfterArrival();
	}

	/**
	 * True for any ride carrying fleet data; the code uses this name for that condition
	 * throughout.
	 */
	public final boolean isMultiPickupActive() {
		return currentRide != null && currentRide.getLowTechFleetData() != null;
	}

	// The map's other steps (TouchableMapView.MapEventListener): nothing to do on the ride screen.
	@Override
	public void onLineDragEnd(LatLng pos, int index) {
	}

	@Override
	public void onMapDragStartCancel(LatLng pos) {
	}

	@Override
	public void onMapDoubleClicked() {
	}

	@Override
	public void onGeocodeFailed(LatLng latlng, int errorCode) {
	}

	@Override
	public void onMapIdle() {
	}

	/**
	 * A failed sound load is only logged; nothing is played.
	 */
	@Override
	public void onSoundLoadFailed(int i) {
		Logger.warn("GT/RideFlowActivity", "Load of sound id " + i + " fail");
	}

	/**
	 * Rides without fleet data may show details; rides with it need its show-details flag.
	 */
	public final boolean canShowRideInfo() {
		return (currentRide != null && currentRide.getLowTechFleetData() == null) ||
			(currentRide.getLowTechFleetData() != null && currentRide.getLowTechFleetData().isShouldShowDriverDetails());
	}

	/**
	 * Fits pickup and destination with only the action bar height and 20 dp of padding.
	 */
	public final void fitRouteToMapDefault() {
		fitRouteToMap(0);
	}

	@Override
	public void onFriendAccepted() {
		FriendAcceptedOverlayActivity.start(this, Boolean.FALSE);
	}

	/**
	 * Keeps the current camera target and changes only the padding.
	 */
	public final void setMapPadding(int bottomPadding) {
		centerMapWithPadding(bottomPadding, null);
	}

	@Override
	public void onSoundLoaded(int soundId) {
		soundPlayer.play(soundId);
	}

	/**
	 * 21 is returned when the map is not ready.
	 */
	public float getMaxZoom() {
		return mapView.getGoogleMap() != null ? mapView.getGoogleMap().getMaxZoomLevel() : 21.0F;
	}

	@Override
	public boolean isMapScreen() {
		return true;
	}

	@Override
	public void onCameraMove() {
		updateInfoWindowPosition();
	}

	@Override
	public void onLoaderReset(@NonNull Loader<LoaderResult> loader) {
	}

	/**
	 * Fare states pass their map height straight to setMapHeight.
	 */
	public final void applyMapHeight(int baseHeightPercentage) {
		setMapHeight(baseHeightPercentage);
	}

	@Override
	public boolean isRideScreen() {
		return true;
	}

	@Override
	public void onCreditCardRequired() {
		showAddCreditCardDialog(getString(R.string.AddCrediCard_Dialog_Message), "Onboard Credit Dialog", false);
	}

	/**
	 * Sends the complete-ride action, the last step of the end-of-ride prompts.
	 */
	public final void emitAction() {
		getRepository().onRideServiceInput(new RideStateManager.UserInput.ActiveRideAction(RideStateManager.RideAction.CompleteRide.INSTANCE));
	}

	public final void hideOlaLayout() {
		findViewById(R.id.ola_layout).setVisibility(View.GONE);
	}

	/**
	 * Overload used when no ETA is known; passes 0.
	 */
	public final void handleRouteUpdate(String driverRoute, String upcomingDriverRoute) {
		handleRouteUpdate(driverRoute, upcomingDriverRoute, 0L);
	}

	@Override
	public void onNotificationsPromptRequested() {
		showNotificationsDialog();
	}

	public final void hideUntrackable() {
		findViewById(R.id.untrakable_layout).setVisibility(View.GONE);
	}

	@Override
	public void onRideRefreshed() {
		RideEventTracker.Companion.getInstance().setRide(currentRide);
	}

	/**
	 * One-shot observer: after the first peek height it sets the search padding and map padding,
	 * refreshes the multi-pickup drawing, then starts the accepted-ride view or the search along
	 * with the assignment estimate, and removes itself.
	 */
	public final void observeBottomPadding(final boolean foundANewTaxi) {
		rideDrawerViewModel.getPeekHeight().observe(this, new Observer<Integer>() {
			@Override
			public void onChanged(Integer integer) {
				int paddingDp;
				// A peek of 0 gives no padding; otherwise 22 dp is added, so 300 px at density 2
				// gives 344 px.
				if (integer.intValue() == 0) {
					paddingDp = 0;
				} else {
					paddingDp = integer.intValue() + DialogHelper.dpToPx(22);
				}
				waitingView.setPadding(20, 0, 20, paddingDp);
				centerMapWithPadding(paddingDp, currentRide != null &&
					currentRide.getPickup() != null ?
					currentRide.getPickup().toLatLng() : null);

				if (isMultiPickup && currentRide != null) {
					mapView.refreshMultiPickup(currentRide.getMeetingPoint());
				}
				if (foundANewTaxi) {
					lookingFragment.onRideAccepted(currentRide);
					estimateAssignment(true);
				} else {
					lookingFragment.beginSearch(currentRide, integer);
					estimateAssignment(false);
				}

				// Removing itself means later peek changes do not restart the search.
				rideDrawerViewModel.getPeekHeight().removeObserver(this);
			}
		});
	}

	public final void hideEta() {
		timeDistanceEta.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onMapPositionChanged(LatLng latLng) {
		updateInfoWindowPosition();
	}

	// The looking-for-taxi page's host (RideFlowListener): the map, and the start of the search it
	// shows (the ride's search runs on the server; the screen has nothing to start).
	@Override
	public GoogleMap getMap() {
		return getGoogleMap();
	}

	@Override
	public void startSearch() {
		Logger.debug("GT/RideFlowActivity", "search shown");
	}
}
