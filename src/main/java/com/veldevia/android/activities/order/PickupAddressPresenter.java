/*
 * Holds one Ride for the screen and pushes every change of it to the view. handleIntent takes the
 * ride from saved state first, then from the launch intent's PARAM_ORDER, then from the order
 * holder; a first chosen pickup creates one if none exists. Location fixes, map readiness and the
 * three pickers' callbacks arrive as calls on this presenter. The ride's division arrives as
 * event-bus events, received only between onScreenStart and onScreenStop; an order sheet asked for
 * before then waits in confirmationPending. Results of the pickup search, mandatory pickup and
 * location settings screens return through onActivityResultReceived under request codes 20, 46 and
 * 1000000.
 */
package com.veldevia.android.activities.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.activities.mandatorypickup.MandatoryPickupActivity;
import com.veldevia.android.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.model.RouteInfo;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.IntersectionGeocode;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.UserLocation;
import com.veldevia.android.model.lines.Line;
import com.veldevia.android.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.model.pickuparea.MandatoryPickupAreaList;
import com.veldevia.android.model.pickuparea.SuggestedPickupAreaResponse;
import com.veldevia.android.model.pickuparea.SuggestedPickupPoint;
import com.veldevia.android.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.settings.Settings;

import java.io.Serializable;

import unnamed.AddressPickerListener;
import unnamed.AppState;
import unnamed.FragmentHost;
import unnamed.OrderScreenListener;
import unnamed.PickupAddressContract;
import unnamed.PickupAreaListener;

/**
 * Presenter of the old generation's main screen (PickupAddressActivity): it keeps the ride being
 * ordered (pickup, drop-off, division), follows the user's location on the map, answers the
 * screen's buttons and is the FragmentHost its three pickers report to (the address picker's
 * AddressPickerListener, the lines picker's OrderScreenListener, the division picker's
 * PickupAreaListener).
 */
public class PickupAddressPresenter implements PickupAddressContract.Presenter, FragmentHost,
        AddressPickerListener, OrderScreenListener, PickupAreaListener {

    /** The request the pickup search answers (as SearchAddressActivity's other callers use). */
    static final int REQUEST_SEARCH_PICKUP = 20;
    /** The request the mandatory pickup screen answers (the activity's startMandatoryPickup). */
    static final int REQUEST_MANDATORY_PICKUP = 46;
    /** The request the location settings resolution answers (as helpers/LocationHelper). */
    static final int REQUEST_LOCATION_SETTINGS = 1000000;

    /**
     * Bundle keys of saveState and restoreState; only the ride and the welcome flag survive a
     * recreation, and every other field starts empty again.
     */
    private static final String STATE_RIDE = "GT/PickupAddressPresenter.ride";
    private static final String STATE_WELCOME_CLOSED = "GT/PickupAddressPresenter.welcomeClosed";

    /**
     * Also the Activity itself: activity() casts it, so the view must be an Activity.
     */
    private final PickupAddressContract.View view;
    /** What holds the order being made (the base activity's order holder). */
    private final AppState orderHolder;

    /**
     * Null until saved state, the intent, the order holder or a first pickup supplies it; readRide
     * and setPickupGeocode hand the same object to the order holder.
     */
    private Ride ride;
    /**
     * Set by onMapReady and cleared by onScreenDestroy; onUserLocationChanged moves the camera on
     * a first fix only while it is set.
     */
    private GoogleMap googleMap;
    /**
     * The latest location update; null until the first one, which is how onUserLocationChanged
     * spots the first fix.
     */
    private UserLocation userLocation;
    /**
     * The last pickup the address picker reported, kept even for a region-disabled address;
     * onPickupClicked falls back to it when the ride has no pickup.
     */
    private Geocode lastGeocode;
    /**
     * Refocused by onLineDetailsTapped.
     */
    private Line selectedLine;
    private MandatoryPickupAreaList mandatoryAreas;
    /**
     * The first area of the last mandatory-area list, or null when that list was empty; the
     * division picker reads it through isPickupAreaEmpty and getPickupAreaId.
     */
    private MandatoryPickupArea pickupArea;
    /**
     * Saved with the state, so a closed welcome card stays closed after recreation.
     */
    private boolean welcomeClosed;
    private boolean pickupInProgress;
    /**
     * True between onScreenStart and onScreenStop.
     */
    private boolean started;
    /** The rider chose his pickup; the order sheet opens once the ride has its division (the legacy presenter's disabledAreaPending). */
    private boolean confirmationPending;

    /**
     * Does no work; the ride is set only once handleIntent runs.
     */
    public PickupAddressPresenter(PickupAddressContract.View view, AppState orderHolder) {
        this.view = view;
        this.orderHolder = orderHolder;
    }

    /** The screen itself (the view is the activity that made this presenter). */
    private Activity activity() {
        // Throws ClassCastException if the view is not an Activity.
        return (Activity) view;
    }

    private LatLng userLatLng() {
        // Null both before any update and while an update has no fix; callers treat null as having
        // no GPS.
        return userLocation != null && userLocation.hasLocation() ? userLocation.toLatLng() : null;
    }

    // region Launch and state

    @Override
    public void handleIntent(Intent intent, Bundle savedInstanceState) {
        // Restoring first lets a saved ride win: after a rotation the saved ride is kept and the
        // intent's PARAM_ORDER is not read.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        if (ride == null) {
            readRide(intent);
        }
        if (ride == null) {
            // Last fallback; may still leave the ride null, and the view then gets null.
            ride = orderHolder.getCurrentRide();
        }
        view.setRide(ride);
        // The first flag is true only on a fresh launch; the second tells whether split-fare
        // participants are stored.
        view.initDivisionPickers(savedInstanceState == null,
                Settings.getInstance().getSplitFareParticipantsHolder() != null,
                ride != null ? ride.getRideDivision() : null);
        readCoupon(intent);
    }

    /** The ride the screen was opened with (ScreenManager.showNewOrder puts it under PARAM_ORDER). */
    private void readRide(Intent intent) {
        // A null intent or a missing extra leaves the ride as it is.
        Serializable extra = intent != null ? intent.getSerializableExtra("PARAM_ORDER") : null;
        if (extra instanceof Ride) {
            ride = (Ride) extra;
            orderHolder.setCurrentRide(ride);
        }
    }

    /** The coupon the screen was opened with (ScreenManager.showNewOrder puts it under PARAM_COUPON). */
    private void readCoupon(Intent intent) {
        Serializable extra = intent != null ? intent.getSerializableExtra("PARAM_COUPON") : null;
        if (extra instanceof Coupon) {
            // Removing the extra shows the coupon once: onStartIntent runs readCoupon again on the
            // same intent and then finds nothing.
            intent.removeExtra("PARAM_COUPON");
            view.showCoupon((Coupon) extra);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        // With no ride nothing is written, and restoreState then leaves the ride null so
        // handleIntent reads the intent.
        if (ride != null) {
            outState.putSerializable(STATE_RIDE, ride);
        }
        outState.putBoolean(STATE_WELCOME_CLOSED, welcomeClosed);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // The instanceof check also covers a missing key, where getSerializable gives null.
        if (savedInstanceState.getSerializable(STATE_RIDE) instanceof Ride) {
            ride = (Ride) savedInstanceState.getSerializable(STATE_RIDE);
        }
        // Defaults to the current value, so a bundle without the key changes nothing.
        welcomeClosed = savedInstanceState.getBoolean(STATE_WELCOME_CLOSED, welcomeClosed);
    }

    /** The order holder's ride changed elsewhere: the screen takes it again. */
    @Override
    public void onReloadState() {
        // updateRide sets the field and the view; the holder keeps the same ride.
        updateRide(orderHolder.getCurrentRide());
        view.refreshDivisionPicker();
    }

    @Override
    public FragmentHost getFragmentHost() {
        // The presenter is itself the host the pickers report to.
        return this;
    }

    // endregion

    // region Lifecycle

    @Override
    public void onActivityStart() {
        // Redraws the user marker when the activity starts, if a fix is already known.
        LatLng latLng = userLatLng();
        if (latLng != null) {
            view.setUserLocation(latLng, false);
        }
    }

    @Override
    public void onStartIntent(Intent intent) {
        readCoupon(intent);
    }

    @Override
    public void onNewIntentFirst(Intent intent) {
        // The new intent becomes the activity's intent before its ride is read; readRide replaces
        // the ride only when PARAM_ORDER holds a Ride.
        activity().setIntent(intent);
        readRide(intent);
    }

    /** The map is ready for the new launch: the ride it brought is shown. */
    @Override
    public void onNewIntentLoaded(Intent intent) {
        if (ride != null) {
            view.setRide(ride);
            // The division is reselected only when the ride already has one.
            if (ride.getRideDivision() != null) {
                view.selectDivision(ride.getRideDivision(), true, false, true);
            }
            Geocode pickup = ride.getPickupLocation();
            if (pickup != null) {
                view.showAddressAtLocation(pickup, pickup.getLatLng());
                view.animateCameraQuick(pickup.getLatLng());
            }
        }
        readCoupon(intent);
    }

    @Override
    public void onNewIntentFromFlow(Intent intent) {
        // Both steps in order: take the new intent and ride, then show them.
        onNewIntentFirst(intent);
        onNewIntentLoaded(intent);
    }

    @Override
    public void onScreenResume() {
        view.setMyLocationEnabled(true);
        view.registerAnalytics();
    }

    @Override
    public void onScreenPause() {
        // Stops address lookups while the screen is paused.
        view.cancelAddressLoading();
    }

    @Override
    public void onScreenStart() {
        started = true;
        // Registering lets onDivisionSelected and onDivisionRestored receive events; onScreenStop
        // unregisters, so division events while stopped are not received.
        unnamed.EventBus.register(this);
        view.registerNotifications();
    }

    @Override
    public void onScreenRestart() {
        view.refreshDivisionPicker();
    }

    @Override
    public void onScreenStop() {
        started = false;
        unnamed.EventBus.unregister(this);
        // Cancels the division lookup that setPickupGeocode may have started.
        view.cancelDivisionRequest();
    }

    @Override
    public void onScreenDestroy() {
        // Without the map, later first fixes no longer move the camera.
        googleMap = null;
        view.unregisterSession();
    }

    /** The screen came to the front: the welcome card shows until the rider closes it. */
    @Override
    public void onVisible() {
        if (!welcomeClosed) {
            // The first flag is true when the screen is visible before onScreenStart ran.
            view.showWelcomeLayout(!started, true);
        }
    }

    @Override
    public void onBackPressedAction() {
        // Back closes the order sheet first, then the expanded lines, and only then the screen.
        if (view.isOrderConfirmationShown()) {
            view.dismissFragment("GT/DynamicOrderConfirmationFragment");
        } else if (view.isLinesExpandedAndVisible()) {
            view.hideLines();
        } else {
            activity().finish();
        }
    }

    // endregion

    // region Buttons

    /** The future-booking widget is closed. */
    @Override
    public void onFutureWidgetClick() {
        view.setFutureWidgetDismissed(true);
    }

    /** Back to where the rider is; without a location fix the picker shows the no-GPS state. */
    @Override
    public void onLocateClick() {
        LatLng latLng = userLatLng();
        // No fix: the no-GPS state is shown and the camera stays put.
        if (latLng == null) {
            view.showNoGpsState();
            return;
        }
        view.animateCameraWithZoom(latLng, view.getPickupDefaultZoom());
        view.setUserLocation(latLng, false);
    }

    /** The balance flag is tapped away: it fades out (onBalanceFadeOut then hides it). */
    @Override
    public void onBalanceClick() {
        view.hideBalanceGroup();
    }

    @Override
    public void onSearchClick() {
        onPickupClicked();
    }

    /** The help button shows the map's hint bubble, or hides it when shown. */
    @Override
    public void onHelpClick() {
        if (view.isIndicationFtueShown()) {
            view.hideIndicationFtue();
        } else {
            view.setBubbleContainerVisibility(View.VISIBLE);
        }
    }

    /** The VIP widget offers the VIP promotion. */
    @Override
    public void onVipWidgetClick() {
        view.showVipPromo(null);
    }

    @Override
    public void onWelcomeCloseClick() {
        // Set before hiding, so onVisible no longer shows the card and saveState keeps the choice.
        welcomeClosed = true;
        view.hideWelcomeLayout(true, true);
    }

    /** The high-demand button folds away once read. */
    @Override
    public void onHighDemandClick() {
        view.hideHighDemandButton();
    }

    @Override
    public void onBalanceFadeOut() {
        view.setBalanceVisibility(View.GONE);
    }

    @Override
    public void onBalanceFlagChanged(boolean showFlag) {
        if (showFlag) {
            // The balance group is built the first time it is needed, when it has no tag yet.
            if (view.getBalanceTag() == null) {
                view.initBalanceGroup();
            }
            view.showBalanceGroup();
        } else {
            view.hideBalanceGroup();
        }
    }

    // endregion

    // region Location and map

    @Override
    public void onUserLocationChanged(UserLocation userLocation) {
        // Read before the field is overwritten, so only the first update counts as first.
        boolean first = this.userLocation == null;
        this.userLocation = userLocation;
        LatLng latLng = userLatLng();
        // An update without a fix is kept but nothing is drawn.
        if (latLng == null) {
            return;
        }
        view.setUserLocation(latLng, false);
        // The camera jumps only on the first fix, only once the map is ready and only when the
        // ride has no pickup; a second update or a set pickup leaves it where it is.
        if (first && googleMap != null && (ride == null || ride.getPickupLocation() == null)) {
            view.moveCameraWithZoom(latLng, view.getPickupDefaultZoom());
        }
    }

    @Override
    public void onGpsEnabled() {
        view.showAccurateLocationState();
        // Recenters on the rider; if there is still no fix, onLocateClick shows the no-GPS state.
        onLocateClick();
    }

    @Override
    public void onResolutionStatus(Status status) {
        // The answer returns under this code to onActivityResultReceived, which calls
        // onGpsEnabled.
        view.resolveStatus(status, REQUEST_LOCATION_SETTINGS);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        view.setMarkerClickEnabled(true);
        // The ride's pickup wins over the rider's location; with neither, the camera is not moved.
        LatLng target = ride != null && ride.getPickupLocation() != null ? ride.getPickupLocation().getLatLng() : userLatLng();
        if (target != null) {
            view.moveCameraWithZoom(target, view.getPickupDefaultZoom());
        }
    }

    @Override
    public void onMapInitialized() {
        view.setMapPadding(0, view.getActionBarHeight(), 0, 0);
    }

    @Override
    public void onLinesAnimated() {
        view.refreshMap(true, false);
    }

    /** A division marker's tag is its division id: the tap selects that division. */
    @Override
    public boolean handleMarkerTag(String tag) {
        try {
            // A tag of "12" selects division 12; a null or non-numeric tag throws
            // NumberFormatException and returns false, leaving the tap unhandled here.
            view.selectDivisionById(Integer.parseInt(tag), false);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // endregion

    // region Results, menu and ride

    @Override
    public void onRequestResult(int requestCode, Bundle args) {
        // Sets the pickup only; unlike onActivityResultReceived it does not open the order sheet.
        if (requestCode == REQUEST_SEARCH_PICKUP && args != null && args.getSerializable("PARAM_GEOCODE") instanceof Geocode) {
            onAddressClicked((Geocode) args.getSerializable("PARAM_GEOCODE"));
        }
    }

    @Override
    public void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
        // A cancelled result or one without data is dropped for all three request codes.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_SEARCH_PICKUP && data.getSerializableExtra("PARAM_GEOCODE") instanceof Geocode) {
            onAddressClicked((Geocode) data.getSerializableExtra("PARAM_GEOCODE"));
            // The sheet opens now, or waits for the division if the ride has none yet.
            openOrderConfirmation();
        } else if (requestCode == REQUEST_MANDATORY_PICKUP) {
            view.refreshDivisionPicker();
        } else if (requestCode == REQUEST_LOCATION_SETTINGS) {
            onGpsEnabled();
        }
    }

    @Override
    public Menu createOptionsMenu(Menu menu) {
        // The menu is left as given and no item is handled here.
        return menu;
    }

    @Override
    public boolean optionsItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void handleRideChange(Ride ride) {
        updateRide(ride);
        // The ride controller is updated only when the view has one and the ride is not null.
        if (ride != null && view.hasRideController()) {
            view.setRideControllerRide(ride);
        }
    }

    @Override
    public void updateRide(Ride ride) {
        this.ride = ride;
        view.setRide(ride);
    }

    @Override
    public void onSplitFareUpdated(SplitFareParticipantsHolder holder) {
        // Stored in Settings, where handleIntent and the division picker refresh read it.
        Settings.getInstance().setSplitFareParticipantsHolder(holder);
        refreshSplitFare();
    }

    @Override
    public void refreshSplitFare() {
        view.refreshDivisionPicker();
    }

    // endregion

    // region AddressPickerListener (the address picker)

    /** The address pill opens the pickup search around the current pickup (request 20). */
    @Override
    public void onPickupClicked() {
        Intent intent = new Intent(activity(), SearchAddressActivity.class);
        intent.putExtra("PARAM_TAB_NEARBY", 1);
        intent.putExtra("LOCATION_TYPE", 1);
        // The search opens around the ride's pickup, else the last reported pickup, else the
        // camera target; with none the extra is left out.
        Geocode pickup = ride != null && ride.getPickupLocation() != null ? ride.getPickupLocation() : lastGeocode;
        if (pickup == null && view.getCameraTarget() != null) {
            pickup = new Geocode(view.getCameraTarget());
        }
        if (pickup != null) {
            intent.putExtra("PARAM_GEOCODE", pickup);
        }
        // The chosen address returns under request 20 to onActivityResultReceived.
        activity().startActivityForResult(intent, REQUEST_SEARCH_PICKUP);
    }

    @Override
    public void setPickupInProgress(boolean inProgress) {
        pickupInProgress = inProgress;
        // The lines picker is disabled while a pickup is being resolved.
        view.setLinesEnabled(!inProgress);
    }

    /** A chosen address becomes the pickup and the map goes there. */
    @Override
    public void onAddressClicked(Geocode geocode) {
        setPickupGeocode(geocode);
        if (geocode != null && geocode.getLatLng() != null) {
            view.showAddressAtLocation(geocode, geocode.getLatLng());
            view.animateCameraQuick(geocode.getLatLng());
        }
    }

    @Override
    public void onRecentLocation(LatLng point, boolean isGpsLocation) {
        if (point != null) {
            view.setRecentMarker(point);
        }
    }

    @Override
    public void setPickupGeocode(Geocode geocode) {
        lastGeocode = geocode;
        // A first pickup with no ride creates one from it and gives it to the order holder.
        if (ride == null && geocode != null) {
            ride = Ride.createFromDivision(null, geocode);
            orderHolder.setCurrentRide(ride);
            view.setRide(ride);
        }
        if (ride != null) {
            // A null geocode also clears the ride's pickup, and openOrderConfirmation then waits.
            ride.setPickupLocation(geocode);
        }
        view.setOrderPickup(geocode);
        // the division picker looks up the divisions that serve this pickup
        if (geocode != null && geocode.getLatLng() != null) {
            view.setPickupState(false, geocode, geocode.getLatLng(), false, null, null, true);
        }
    }

    /**
     * Opens the order sheet for the ride (as the legacy presenter's openOrderConfirmationFragment, after the
     * pickup search): the ride goes to it under PARAM_ORDER. Until the ride has a pickup and a division the
     * sheet waits, and the division picker's answer opens it.
     */
    private void openOrderConfirmation() {
        // Example: the search returns before the division picker answers, so the flag is set; the
        // next DivisionSelectedEvent runs takeDivision, which calls this again and opens the
        // sheet.
        if (ride == null || ride.getPickupLocation() == null || ride.getRideDivision() == null) {
            confirmationPending = true;
            return;
        }
        confirmationPending = false;
        // An order sheet already added is not added again.
        if (!view.isOrderConfirmationAdded()) {
            Bundle params = new Bundle();
            params.putSerializable("PARAM_ORDER", ride);
            params.putInt("PARAM_ORIGIN_SOURCE", 1);
            view.showOrderConfirmationFragment(params);
        }
    }

    /** The division picker chose the ride's division (its selection, or the one it kept). */
    @unnamed.Subscribe
    public void onDivisionSelected(com.veldevia.android.otto.events.DivisionSelectedEvent event) {
        // Reaches the presenter only while it is registered on the event bus.
        takeDivision(event.getCarDivision());
    }

    @unnamed.Subscribe
    public void onDivisionRestored(unnamed.DivisionRestoredEvent event) {
        takeDivision(event.getDivision());
    }

    /** The ride takes the division and its default payment (as Ride.createFromDivision). */
    private void takeDivision(com.veldevia.android.model.CarDivision division) {
        // A division with no ride, or a null division, changes nothing, but a pending sheet is
        // tried again and simply stays pending.
        if (ride != null && division != null) {
            ride.setRideDivision(division);
            ride.setBusiness(division.isBusiness());
            ride.setPaymentType(division.getDefaultPaymentType());
        }
        if (confirmationPending) {
            openOrderConfirmation();
        }
    }

    @Override
    public void onAddressChanged(Geocode geocode, boolean byHuman, LatLng userLocation, boolean withAvailableDivisions,
                                 boolean waitForDevices) {
        // A new address becomes the pickup and clears any region-disabled state before the address
        // is enabled.
        setPickupGeocode(geocode);
        view.resetRegionDisabledState();
        view.setAddressEnabled(true);
    }

    @Override
    public void onSuggestedAddressChanged(Geocode geocode, boolean byHuman, LatLng userLocation, boolean waitForDevices,
                                          boolean isClick) {
        // Handled as an ordinary address change, with available divisions set.
        onAddressChanged(geocode, byHuman, userLocation, true, waitForDevices);
    }

    @Override
    public void onRegionDisabledAddress(Geocode geocode, boolean byHuman) {
        // The address is remembered but the ride's pickup is not changed.
        lastGeocode = geocode;
        view.setAddressEnabled(false);
    }

    @Override
    public void onNoAddressMode() {
        view.setAddressEnabled(false);
    }

    @Override
    public void onNoGpsMode() {
        view.setAddressEnabled(false);
    }

    @Override
    public void onUnsupportedAreaMode() {
        // An unsupported area also drops the shown divisions.
        view.clearDivisions();
        view.setAddressEnabled(false);
    }

    @Override
    public void onRegionDisabledMode() {
        view.setAddressEnabled(false);
    }

    @Override
    public void onPickerHeightChanged() {
        // Keeps the locate button above the address pill as its height changes.
        view.setLocateButtonBottomMargin(view.getAddressPillHeight());
    }

    @Override
    public Geocode getLastGeocode() {
        return lastGeocode;
    }

    // endregion

    // region OrderScreenListener (the lines picker)

    @Override
    public void onMapInteraction() {
        view.collapseInfo();
    }

    @Override
    public void onModeChanged(MapLinePickerContract.Mode mode, MapLinePickerContract.Mode previousMode) {
        // The first flag is true for any mode except the line picker.
        view.setLineMode(mode != MapLinePickerContract.Mode.LINE_PICKER, mode);
    }

    @Override
    public void onLineSelected(Line line) {
        selectedLine = line;
        if (line != null) {
            view.focusLine(line, 0);
        }
    }

    @Override
    public void onRideReady(Ride ride) {
        updateRide(ride);
        // The summary shows the ride the lines picker finished.
        view.showRideSummary(ride);
    }

    @Override
    public void openPaymentCards() {
        activity().startActivity(new Intent(activity(), com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity.class));
    }

    @Override
    public LatLng getCurrentLocation() {
        return userLatLng();
    }

    @Override
    public void onNoLines() {
        view.hideLines();
    }

    @Override
    public void onRouteReady(Geocode start, Geocode destination, LatLng origin, LatLng routeOrigin, LatLng routeDestination,
                             LatLng destPoint) {
        if (ride != null) {
            // Pickup and destination are overwritten only when a ride exists.
            ride.setPickupLocation(start);
            ride.setDestinationLocation(destination);
        }
        // The map is fitted only when both route ends are known.
        if (routeOrigin != null && routeDestination != null) {
            view.fitMapBounds(routeOrigin, routeDestination, 0, null);
        }
    }

    @Override
    public void onPickupPointChanged(RouteInfo info) {
        view.refreshIndexState();
    }

    @Override
    public void onDropOffPointChanged(RouteInfo info) {
        view.refreshIndexState();
    }

    @Override
    public void onFareChanged(float ratio) {
        view.refreshOrderConfirmation();
    }

    @Override
    public void onAddressResolved(Geocode geocode, boolean recentAddress, boolean first, boolean byHuman) {
        // Every resolved address, of whichever kind, goes to the lines picker the same way.
        view.setLinesGeocode(geocode, false);
    }

    @Override
    public void onReverseGeocodeResolved(Geocode geocode, boolean first, boolean recentAddress) {
        view.setLinesGeocode(geocode, false);
    }

    @Override
    public void onIntersectionResolved(IntersectionGeocode geocode, boolean first, LatLng location, boolean recentAddress) {
        view.setLinesGeocode(geocode, false);
    }

    @Override
    public void onLineDetailsTapped() {
        if (selectedLine != null) {
            view.focusLine(selectedLine, 0);
        }
    }

    // endregion

    // region PickupAreaListener (the division picker)

    @Override
    public boolean isPickupAreaEmpty() {
        return pickupArea == null;
    }

    @Override
    public String getPickupAreaId() {
        // The area id as text, or null with no area.
        return pickupArea != null ? String.valueOf(pickupArea.getId()) : null;
    }

    /** The pickup lies in a mandatory pickup area: the rider picks the exact spot there. */
    @Override
    public void onMandatoryPickupAreas(MandatoryPickupAreaList list) {
        mandatoryAreas = list;
        // An empty or missing list clears the area and opens nothing.
        if (list == null || list.getMandatoryPickupAreasList() == null || list.getMandatoryPickupAreasList().isEmpty()) {
            pickupArea = null;
            return;
        }
        // Only the first area is used; the mandatory pickup screen returns under request 46, and
        // onActivityResultReceived then refreshes the division picker.
        pickupArea = list.getMandatoryPickupAreasList().get(0);
        view.showMandatoryPickupArea(pickupArea);
        Intent intent = new Intent(activity(), MandatoryPickupActivity.class);
        intent.putExtra("PARAM_MANDATORY_PICKUP_AREA", pickupArea);
        view.startMandatoryPickup(intent, REQUEST_MANDATORY_PICKUP, view.isOrderConfirmationShown(), false);
    }

    /** The lookup suggests pickup points: the first one (the best) becomes the suggested pickup. */
    @Override
    public void onSuggestedPickupArea(SuggestedPickupAreaResponse response, LatLng oldCoordinate, Geocode oldGeocode,
                                      boolean preventRetry) {
        // No points, or a point without a location, leaves the pickup unchanged.
        if (response == null || response.getSuggestedPickupPoints() == null || response.getSuggestedPickupPoints().isEmpty()) {
            return;
        }
        SuggestedPickupPoint point = response.getSuggestedPickupPoints().get(0);
        if (point.getLocation() != null) {
            // The point's coordinates become a map LatLng in latitude, longitude order.
            LatLng suggested = new LatLng(point.getLocation().getLatitude(), point.getLocation().getLongitude());
            view.setSuggestedLocation(suggested, oldCoordinate, preventRetry, false);
        }
    }

    // endregion
}
