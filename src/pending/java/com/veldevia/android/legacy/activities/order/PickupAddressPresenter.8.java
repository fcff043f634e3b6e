package com.veldevia.android.legacy.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.collection.ArrayMap;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.legacy.model.FullAddressHolder;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupUserSelection;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.sql.SQLException;
import unnamed.SearchListener;
import unnamed.Logger;
import unnamed.ObjectDumper;
import unnamed.FavoritesRepository;
import unnamed.RouteInfo;
import unnamed.Cache;
import unnamed.RideListener;
import unnamed.AnalyticsTracker;
import unnamed.BasePresenter;
import unnamed.PickupAddressView;
import unnamed.GeocodeUtils;
import unnamed.FieldSelector;
import unnamed.ServiceLocator;
import unnamed.DivisionListener;
import unnamed.LinesSelector;
import unnamed.MapListener;
import unnamed.DistanceUtils;
import unnamed.LocationSettingsHandler;
import unnamed.GeocodeSelector;
import unnamed.LocationListener;
import unnamed.DivisionSelector;
import unnamed.CameraListener;
import unnamed.AppConfig;
import unnamed.LinesListener;
import unnamed.MapObject;
import unnamed.ViewListener;
import unnamed.Intents;
import unnamed.NoteListener;
import unnamed.DialogHelper;
import unnamed.ConfirmListener;
import unnamed.MarkerListener;
import unnamed.TouchListener;
import unnamed.ClickListener;

/**
 * Presenter for the pickup screen. It drives the map, pickup and destination selection, order
 * confirmation and the results of activities it starts, and does nothing while no view is
 * attached.
 */
public class PickupAddressPresenter extends BasePresenter<PickupAddressView> implements
        RideListener, MapListener, LocationListener, CameraListener, TouchableMapView.OnMapTouchListener, ViewListener, TouchListener, MarkerListener,
        ClickListener, ConfirmListener, SearchListener, DivisionListener, TouchableMapView.OnMapMoveListener, LinesSelector.Listener, LinesListener,
        DivisionSelector.Listener, GeocodeSelector.Callback, FieldSelector.Callback, NoteListener {

    private static final String LOG_TAG = "GT/PickupAddressPresenter";

    public enum UiMode {
            PICKUP_ADDRESS_MODE,
            LINES_SELECT_MODE,
            ORDER_CONFIRMATION_MODE,
            GENERIC_FIELDS_MODE,
            NOTE_TO_DRIVER_MODE,
            COMPANY_REFERENCE_MODE;

        /**
         * Maps by ordinal, so reordering or inserting constants changes which mode a stored int
         * restores. An int outside 0..5 throws ArrayIndexOutOfBoundsException.
         */
        public static UiMode fromInt(int intMode) {
            UiMode[] allValues = UiMode.values();
            return allValues[intMode];
        }

        /**
         * Only the pickup and order confirmation modes have their own names. Every other mode,
         * including lines select and note to driver, is reported as "fixed prices screen".
         */
        public static String toMixpanelString(UiMode uiMode){
            if(uiMode == PICKUP_ADDRESS_MODE)
                return "pickup screen";
            else if (uiMode == ORDER_CONFIRMATION_MODE)
                return "order details screen";
            else
                return "fixed prices screen";
        }
    }

    public static final String PARAM_DIVISION = "PARAM_DIVISION";

    public CarDivision m_selectedDivision;
    public Cache m_cache;

    public Marker m_pickupMarker;
    public Marker m_destinationMarker;
    public Marker m_centerMarker;
    public Marker m_driverMarker;


    public MapObject m_activeRequest;
    public Handler m_mainHandler;

    public String    m_deepLinkMetaData;
    public UiMode    m_uiMode = UiMode.PICKUP_ADDRESS_MODE;

    public String    m_countryCode;

    public Runnable deferredUpdatesToView = new Runnable() {
        @Override
        public void run() {
            PickupAddressPresenter.refreshPickup(PickupAddressPresenter.this);
        }
    };

    public float mAnchorX;
    public float mAnchorY;
    public int   mCurrentPadding_px;

    public boolean m_isFieldsVisible;
    public boolean m_disabledAreaPending;

    public GeocodeSelector m_geocodeSelector;

    public    boolean m_isCameraFixed;
    public boolean m_isAutoSelectPending;
    public int m_retryCount;

    /**
     * Shows the current pickup, centres the camera on it once the map has loaded, and refreshes
     * the pickup with the division label. Any exception is only printed, so a failure leaves the
     * screen partly updated.
     */
    public final void openPickupMap(String[] priorityValues) {
        if (!isViewAttached())
            return;

        try {
            getView().showPickup(getCurrentRide().getPickup());
            OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (!PickupAddressPresenter.isMapReady(PickupAddressPresenter.this))
                        return;

                    // The ride or its pickup may be gone by the time the map loads, so the camera
                    // moves only when both are still present.
                    if(PickupAddressPresenter.getRide(PickupAddressPresenter.this) != null
                            && PickupAddressPresenter.getRide(PickupAddressPresenter.this).getPickup() != null){
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                PickupAddressPresenter.getRide(PickupAddressPresenter.this).getPickup().toLatLng(),
                                ((PickupAddressView) PickupAddressPresenter.getAttachedView(PickupAddressPresenter.this)).getDefaultZoom()));
                    }
                }
            };
            getView().runWhenMapLoaded(onMapReadyCallback);
            m_disabledAreaPending = true;
            // The label is the division's label when it is non-empty, otherwise its id as text,
            // otherwise "-1" when there is no division. For example, a division with an empty
            // label and id 5 gives "5".
            updatePickupWithSuggestions(false, getCurrentRide().getPickup(), getCurrentRide().isBusiness(), (getCurrentRide().getRideDivision() != null) ? (!TextUtils.isEmpty(getCurrentRide().getRideDivision().getLabel()) ? getCurrentRide().getRideDivision().getLabel() : String.valueOf(getCurrentRide().getRideDivision().getId())) : String.valueOf(-1), priorityValues, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zooms out just far enough to take in the route start point nearest to the user. It leaves
     * the camera alone when there are no routes, when that route's end point is already visible,
     * or when the zoom would be out of range.
     */
    public final void zoomToNearestMarker(ArrayMap<String, RouteInfo> routeInfoArray){
        if(!isViewAttached()) return;
        try{
            if(routeInfoArray == null || routeInfoArray.size() == 0) {
                Logger.info(LOG_TAG, "no markers");
                return;
            }

            // The camera is released before any of the early returns below, so it stays unfixed
            // even when the zoom is not changed.
            m_isCameraFixed = false;
            DisplayMetrics displayMetrics = getView().getDisplayMetrics();

            // Find the marker closest to the current map position
            RouteInfo toZoom = null;
            // -1 marks "no distance yet". Real distances are never negative, so the first route
            // always wins the first comparison.
            double nearest = -1;
            for (String roomIdKey : routeInfoArray.keySet()) {
                RouteInfo routeInfo = routeInfoArray.get(roomIdKey);
                double dist = DistanceUtils.distance(getView().getUserLatLng().latitude,
                        getView().getUserLatLng().longitude,
                        routeInfo.getStartPoint().getLatLng().latitude,
                        routeInfo.getStartPoint().getLatLng().longitude);

                if (nearest == -1 || nearest > dist) {
                    nearest = dist;
                    toZoom = routeInfo;
                }
            }

            Logger.info(LOG_TAG, "minimum distance: " + nearest);
            LatLngBounds visibleBounds = getView().getMap().getProjection().getVisibleRegion().latLngBounds;

            if(toZoom != null && toZoom.getEndPoint() != null && visibleBounds.contains(toZoom.getEndPoint().getLatLng())) {
                Logger.info(LOG_TAG, "already in bounds");
                return;
            }

            // The screen width is given in scaled pixels, and the distance is truncated to an int.
            // For example, 1080 px at a scaledDensity of 3 gives a width of 360.
            float zoomLevel = getView().calculateZoomLevel(displayMetrics.widthPixels / displayMetrics.scaledDensity, (int) nearest);
            // Zoom levels only move outward: a level above the current zoom, or below the view's
            // minimum, leaves the camera as it is.
            if(!(zoomLevel <= getView().getMap().getCameraPosition().zoom && zoomLevel >= getView().getMinZoomLevel())){
                Logger.info(LOG_TAG, "don't move camera zoom");
                return;
            }

            Logger.info(LOG_TAG, "move camera zoom to: " + zoomLevel);
            getView().moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        }
        catch (Exception e) {
            // Any failure, such as a route with no start point or a map not yet available, is
            // recorded to Crashlytics and not rethrown.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void applyCoupon(Coupon coupon) {
        // Redeemed and newly added coupons are tracked as different events. An empty category is
        // reported as "general". Tracking happens even when no view is attached.
        if(coupon.isRedeemed()){
            AnalyticsTracker.getInstance().trackCouponRedeemed(coupon.getCode(),
                    coupon.getName(),
                    coupon.getAmount(),
                    TextUtils.isEmpty(coupon.getCategory())?"general":coupon.getCategory(),
                    coupon.getSource()
            );
        } else {
            AnalyticsTracker.getInstance().trackCouponAdded(coupon.getCode(),
                    coupon.getName(),
                    coupon.getAmount(),
                    TextUtils.isEmpty(coupon.getCategory())?"general":coupon.getCategory(),
                    coupon.getSource());
        }

        if (isViewAttached())
            getView().showCoupon(coupon);
    }

    @Override
    public void onUserLocationChanged(UserLocation userLocation) {
        if(!isViewAttached()) return;
        getLinesIndexHelper().onUserLocationChanged(userLocation,
                                getLineMarkerHelper().getVisibleLines());
    }

    public final void openOrderConfirmation(final Ride ride, int origin){
        openOrderConfirmationFragment(ride,null,null, origin);
    }

    /**
     * Opens order confirmation for the ride unless the ride's division needs a price quote. In
     * that case the quote is requested and the UI mode stays unchanged.
     */
    public final void openOrderConfirmationFragment(final Ride ride, CarDivision linesDivision, Geocode foundGeoCode, int origin) {
        if (!isViewAttached())
            return;

        if (ride == null) {
            Logger.error(LOG_TAG,  "Try to open order confirmation fragment from activity when ride was null");
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Try to open order confirmation fragment from activity when ride was null"));
            return;
        }

        if(ride.getRideDivision() != null && ride.getRideDivision().requiresPriceQuote()){
            requestPriceQuote(ride);
            return;
        }

        setUiMode(UiMode.ORDER_CONFIRMATION_MODE);

        getView().setPickupPinVisible(false);
        updatePickupGeocode(false, ride.getRideDivision());

        // The fragment is added only once. If it is already added, nothing below runs, including
        // consuming the deep link data.
        if (!getView().isFragmentAdded("GT/DynamicOrderConfirmationFragment")) {
            Bundle params = new Bundle();
            if (linesDivision != null)
                params.putSerializable(PARAM_DIVISION, linesDivision);
            try {
                // A clone is passed when possible. If cloning is not supported, the live ride
                // instance goes into the bundle instead.
                params.putSerializable("PARAM_ORDER", ride.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                params.putSerializable("PARAM_ORDER", ride);
            }
            // Deep link metadata is handed over once and then cleared, so a later confirmation
            // does not reuse it.
            if(m_deepLinkMetaData != null) {
                params.putString("PARAM_GMM_DATA", m_deepLinkMetaData);
                m_deepLinkMetaData = null;
            }
            params.putStringArrayList("PARAM_PICKUP_AREA_DATA", getAddressInfoHelper().getPickupAreaData());
            params.putInt("PARAM_ORIGIN_SOURCE", origin);
            params.putSerializable("PARAM_GEOCODE_DESTINATION_ADDRESS", foundGeoCode);

            getView().showOrderConfirmation(params);
        }
    }

    /**
     * A null geocode falls back to address search. Otherwise locationType becomes the request code
     * of the edit activity, and the tab is always 1, so the destination flag is false.
     */
    public final void openEditAddress(Geocode geocode, FullAddressHolder fullAddressHolder, boolean forceShowAdditionalAddress, int locationType) {
        if (geocode == null) {
            openAddressSearch(null, fullAddressHolder);
        } else {
            startEditAddressActivity(geocode, fullAddressHolder, forceShowAdditionalAddress, 1, locationType, true);
        }
    }

    /**
     * Starts the edit address screen for a result. With prepareMapForAddressSearchFlow, the intent
     * is built only once the map is ready and carries the current camera target. Otherwise it
     * carries the geocode's own position. A null geocode does nothing.
     */
    public final void startEditAddressActivity(final Geocode m_geocodeForResult, final FullAddressHolder m_currentAddressData, final boolean showAddressFlowEvenIfAvoidDirectAddress, final int tabResId, final int startActivityForResultCode, boolean prepareMapForAddressSearchFlow) {

        if (!isViewAttached())
            return;

        if (m_geocodeForResult == null) {
            return;
        }

        if (prepareMapForAddressSearchFlow) {
            OnMapReadyCallback callback = new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (!PickupAddressPresenter.isMapAvailable(PickupAddressPresenter.this))
                        return;

                    Intent intent = ((PickupAddressView) PickupAddressPresenter.getMapObjectView(PickupAddressPresenter.this))
                            .createIntent(EditAddressActivity.class);
                    intent.putExtra("PARAM_PARENT_SCREEN", 1);
                    intent.putExtra("PARAM_TAB_NEARBY", 0);
                    intent.putExtra("PARAM_GEOCODE", m_geocodeForResult);
                    intent.putExtra("LOCATION_TYPE", tabResId);
                    // Tab 2 is the only value that marks the edit as a destination edit.
                    intent.putExtra("PARAM_EDIT_ADDRESS_DESTINATION", tabResId == 2);
                    intent.putExtra("PARAM_FULL_ADDRESS", m_currentAddressData);
                    intent.putExtra("PARAM_FORCE_SHOW_ADDITIONAL_ADDRESS", showAddressFlowEvenIfAvoidDirectAddress);
                    intent.putExtra("PARAM_LATLNG_CAM_POSTION", googleMap.getCameraPosition().target);
                    ((PickupAddressView) PickupAddressPresenter.getPickupMapView(PickupAddressPresenter.this))
                            .startActivityForResult(intent, startActivityForResultCode);
                }
            };
            getView().runWhenMapReady(callback);
        } else {
            Intent intent = getView().createIntent(EditAddressActivity.class);
            intent.putExtra("PARAM_PARENT_SCREEN", 1);
            intent.putExtra("PARAM_TAB_NEARBY", 0);
            intent.putExtra("PARAM_GEOCODE", m_geocodeForResult);
            intent.putExtra("LOCATION_TYPE", tabResId);
            intent.putExtra("PARAM_EDIT_ADDRESS_DESTINATION", tabResId == 2);
            intent.putExtra("PARAM_FULL_ADDRESS", m_currentAddressData);
            intent.putExtra("PARAM_FORCE_SHOW_ADDITIONAL_ADDRESS", showAddressFlowEvenIfAvoidDirectAddress);
            intent.putExtra("PARAM_LATLNG_CAM_POSTION", m_geocodeForResult.getLatLng());

            getView().startActivityForResult(intent, startActivityForResultCode);
        }
    }

    @Override
    public void onLocationSettingsError(Status status) {
        // 60000 is the request code that handleActivityResult checks for the location settings
        // result.
        getView().resolveLocationSettings(status, 60000);
    }

    /**
     * The first block reacts to the request code whatever the result. The switch below runs only
     * for RESULT_OK (-1). Request codes 46 and 17 also have handling outside the switch.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isViewAttached())
            return;

        // The lines are refreshed only when the secure location providers setting can be read back
        // as non-null.
        if(requestCode == 21
                && android.provider.Settings.Secure.getString(getView().getContentResolver(),
                "location_providers_allowed") != null) {
            updateLinePicker(false, true);

        } else if (requestCode == 28) {
            getView().refreshNotificationState();
        } else if (requestCode == 27 ||
            requestCode == 47 ||
            requestCode == 48){

            updateLinePicker(false, true);
        } else if (requestCode == 60000) {
            // Accepting the location settings prompt clears the pending status, so the error is
            // not reported again.
            if (resultCode == -1) {
                ServiceLocator.get(LocationSettingsHandler.class).setPendingStatus((Status) null);
                updateLinePicker(false, true);
                Logger.debug(LOG_TAG, "Client accept location settings");
            } else
                Logger.debug(LOG_TAG, "Client cancel location settings");
        }

        if (requestCode == 36) {
            getView().setBottomPadding(0);
            getView().restoreMapLayout();

            if(!DialogHelper.isDialogShowing())
                updateAirportFlag();

        }

        if(resultCode == -1) {
            switch (requestCode) {
                case 2: {
                    if (data != null && data.getExtras() != null) {
                        Geocode destination = (Geocode) data.getExtras().getSerializable("PARAM_GEOCODE");
                        // With the skip flag set, the destination is passed on even when it is
                        // null, and it is not added to recents.
                        if (data.getExtras().getBoolean("PARAM_SKIP_SEARCH_DESTINATION_FLOW", false)) {
                            onDestinationAddressSelected(destination);
                        } else if (destination != null) {
                            if (getView().isFragmentShown("GT/DynamicOrderConfirmationFragment")) {
                                getView().updateDestination(destination);
                            } else {
                                onDestinationAddressSelected(destination);
                            }
                            try {
                                FavoritesRepository.getInstance().addRecent(destination);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
                // This code handles three mutually exclusive outcomes, checked in order: creating
                // a ride, opening order confirmation, and showing a coupon overlay.
                case 18: {
                    if (data != null && data.hasExtra("PARAM_ACTION") &&
                            "ACTION_CREATE_RIDE".equalsIgnoreCase(data.getStringExtra("PARAM_ACTION"))) {

                        // The returned order is expected to be present when the create action is
                        // set, because its pickup and coupon are read without a null check.
                        Ride returned = (Ride) data.getSerializableExtra("PARAM_ORDER");

                        setGeocodeDirect(returned.getPickup());

                        getCurrentRide().setCoupon(returned.getCoupon());

                        CarDivision rideDivision = getCurrentRide().getRideDivision();

                        getView().showPickup(returned.getPickup());
                        getView().centerMap(returned.getPickup().toLatLng());

                        if (rideDivision != null) {
                            try {
                                // Ride start needs a division. Without one, loading is shown and
                                // m_disabledAreaPending is set.
                                startRideDelayed(getCurrentRide().clone(), 8);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                                startRideDelayed(getCurrentRide(), 8);
                            }
                        } else {
                            getView().showLoading("isExpectedOrderConfirmation - REDIME_COUPONE");
                            m_disabledAreaPending = true;
                        }

                        updatePickupWithLabel(true, getCurrentRide().getPickup(), getCurrentRide().isBusiness(), null);


                    } else if (data != null && data.getBooleanExtra("PARAM_OPEN_ORDER_CONFIRMATION", false)) {
                        if (getCurrentRide().getRideDivision() != null) {
                            // -1 means no division id was returned, so the ride starts with the
                            // current division.
                            if(data.getIntExtra("PARAM_DIVISIONS_ID",-1) != -1){
                                CarDivision carDivision = Intents.getInstance().getDivisionById(data.getIntExtra("PARAM_DIVISIONS_ID",-1));
                                setupForDivision(carDivision);
                            } else
                                startRideDelayed(getCurrentRide(), 8);
                        } else {
                            getView().showLoading("isExpectedOrderConfirmation");
                            m_disabledAreaPending = true;
                        }
                    }
                    else if (data!=null && data.getSerializableExtra("PARAM_COUPON_FOR_OVERLAY")!=null)
                    {
                        Coupon returned = (Coupon) data.getSerializableExtra("PARAM_COUPON_FOR_OVERLAY");
                        AnalyticsTracker.getInstance().trackCouponOverlayShown(returned!=null?returned.getAmount():0d, returned.getCode(),returned.getName(), returned.getAmount(),
                                                TextUtils.isEmpty(returned.getCategory())?"general":returned.getCategory(), returned.getSource());
                        getView().showCoupon(returned);
                    }
                    break;
                }
                // Pickup searches report back with request code 19 or 20. A result is expected
                // here because data is read without a null check.
                case 19:
                case 20: {

                    getView().hideSearchResults();
                    getLineMarkerHelper().clearSelection();
                    mAnchorY = 0;
                    final Geocode selectedGeocode = (Geocode) data.getSerializableExtra("PARAM_GEOCODE");

                    // A geocode that still needs details is applied after 300 ms through a Handler
                    // on the current thread's looper. It is not applied directly.
                    if (GeocodeUtils.requiresDetails(selectedGeocode.getPlaceId())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PickupAddressPresenter.setGeocode(PickupAddressPresenter.this, selectedGeocode);
                            }
                        }, 300);
                    } else {
                        setGeocodeDirect(selectedGeocode);

                        // A guest in pickup mode sees the default pickup from user settings. Every
                        // other case shows loading and makes the fields visible.
                        if (m_uiMode == UiMode.PICKUP_ADDRESS_MODE && Settings.getInstance().isGuestMode()) {
                            getView().showPickup(Settings.getInstance().getUserSettings().getDefaultPickup());
                        } else {
                            getView().showLoading("isInSearchFlowWaitingMandatoryResult");
                            m_isFieldsVisible = true;

                            // The selection is saved to recents only outside pickup mode. A
                            // database failure is only printed.
                            if(m_uiMode != UiMode.PICKUP_ADDRESS_MODE) {
                                try {
                                    FavoritesRepository.getInstance().addRecent(selectedGeocode);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // When the division selector field does not handle the geocode, the
                        // geocode becomes the pickup and the camera animates to it.
                        if (!getDivisionSelectorField().handleGeocode(selectedGeocode)) {
                            updatePickup(true, selectedGeocode, getCurrentRide().isBusiness(), false);
                            getView().showPickup(selectedGeocode);
                            getView().animateToLocation(new LatLng(selectedGeocode.getLatitude(), selectedGeocode.getLongitude()));
                            updateLocateButton(false);
                        }
                    }

                    break;
                }
                case 1200: {

                    // The returned card is stored only for non-guest users. Guests keep their
                    // payment settings unchanged.
                    if (data != null && data.getExtras().containsKey("PARAM_CREDITCARDS_ID")) {
                        if (!Settings.getInstance().isGuestMode()) {
                            String creditCardId = data.getExtras().getString("PARAM_CREDITCARDS_ID");
                            Settings.getInstance().getPaymentSettings().setCreditCardId(creditCardId);
                        }
                    }

                    if (m_uiMode == UiMode.ORDER_CONFIRMATION_MODE) {
                        if(getView().isFragmentShown("GT/DynamicOrderConfirmationFragment")) {
                            getView().refreshPaymentMethods();
                        }
                    }

                    if(getView().isPaymentDialogShown()){
                        getView().dismissPaymentDialog();
                    }

                    if (data != null && data.getBooleanExtra("PARAM_SHOULD_CALL_AVAILABLE_DIVISIONS", false))
                        getView().requestAvailableDivisions();
                }
                break;

                case 42:
                    if(getView().isFragmentShown("GT/DynamicOrderConfirmationFragment")){
                        getView().setFlightInformation((FlightInformation)data.getExtras().getSerializable("PARAM_FLIGHT_NUMBER"));
                    }
                    break;

                case 46:
                    // The user's pickup area choice is applied to the current pickup. When the
                    // pickup or the returned selection is missing, null is passed instead.
                    getAddressInfoHelper().applyUserSelection(getCurrentRide() != null && getCurrentRide().getPickup() != null ? getCurrentRide().getPickup() : null, (data != null ? (MandatoryPickupUserSelection)data.getSerializableExtra("extra_user_selection") : null), getAddressInfoHelper().getPickupArea(), false);
                    if (m_uiMode == UiMode.PICKUP_ADDRESS_MODE) {
                        if (getCurrentRide().getRideDivision() != null) {
                            getView().hideLoading();
                            try {
                                showRide(getCurrentRide().clone());
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                                showRide(getCurrentRide());
                            }
                        } else
                            m_disabledAreaPending = true;
                    } else if (getView().isFragmentShown("GT/DynamicOrderConfirmationFragment")) {
                        getView().hideLoading();

                        setGeocodeDirect(getCurrentRide().getPickup());
                        getView().updatePickupAddress(getCurrentRide().getPickup());
                        getView().setPickupAreaData(getAddressInfoHelper().getPickupAreaData());
                        getView().setPickupButtonState(false, getCurrentRide() != null && getCurrentRide().getRideDivision() != null && getCurrentRide().getRideDivision().hasFixedPrice());
                    }
                    break;

                // After an outstanding balance is paid, an open confirmation fragment is told
                // first. Otherwise the ride is started with code 7, or loading is shown when there
                // is no division yet.
                case 1116:
                    if (getView().isFragmentShown("GT/DynamicOrderConfirmationFragment")) {
                        getView().onOutstandingBalancePaid();
                    } else if (getCurrentRide().getRideDivision() != null) {
                        try {
                            startRideDelayed(getCurrentRide().clone(), 7);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                            startRideDelayed(getCurrentRide(), 7);
                        }
                    } else {
                        getView().showLoading("isExpectedOrderConfirmation - OUTSTANDING_BALANCE_ACTIVITY_ID");
                        m_disabledAreaPending = true;
                    }
                    break;
            }
        } else if (requestCode == 46) {
            getView().setPickupButtonState(true, getCurrentRide() != null && getCurrentRide().getRideDivision() != null && getCurrentRide().getRideDivision().hasFixedPrice());
            getView().hideLoading();
        }

        // Whatever the result, returning from request 17 resets the payment type: 2 when default
        // payment is enabled, 0 otherwise.
        if (requestCode == 17)
            getCurrentRide().setPaymentType(!AppConfig.getInstance().isDefaultPaymentEnabled() ? 0 : 2);
    }


    /**
     * All the pickup update overloads end in updatePickupFull. They pass either a geocode or a
     * LatLng, with the other null.
     */
    public final void updatePickup(boolean useCam, Geocode geocode, boolean goToLocation, boolean updatePickupAddress) {
        updatePickupWithSuggestions(useCam, geocode, goToLocation, null, null, updatePickupAddress);
    }

    public final void updatePickupLatLng(boolean useCam, LatLng latLng, boolean goToLocation, boolean updatePickupAddress) {
        updatePickupFull(useCam, null, latLng, goToLocation, null, null, updatePickupAddress);
    }

    public final void updatePickupWithLabel(boolean useCam, Geocode geocode, boolean goToLocation, String label) {
        updatePickupWithSuggestions(useCam, geocode, goToLocation, label, null, false);
    }

    public final void updatePickupWithSuggestions(boolean useCam, Geocode geocode, boolean goToLocation, String label, String[] priorityValues, boolean updateAddress) {
        updatePickupFull(useCam, geocode, null, goToLocation, label, priorityValues, updateAddress);
    }

    public final void updatePickupFull(boolean useCam, Geocode geocode, LatLng latLng, boolean goToLocation, String label, String[] priorityValues, boolean updateAddress) {
        if(!isViewAttached()) return;

        // The address helper's location is set before the view updates, so any pickup area lookup
        // sees the new point.
        getAddressInfoHelper().setLocation(GeocodeUtils.toLocation(geocode, latLng));

        getView().updatePickup(useCam, geocode, latLng, goToLocation, label, priorityValues, updateAddress);
    }

    @Override
    public void onPickupSelected(Geocode geocode) {
        // Without a division, the click is not acted on. Crashlytics gets the selected division
        // dump and a recorded exception, and nothing is thrown.
        if (getCurrentRide().getRideDivision() != null) {

            AnalyticsTracker.getInstance().trackPickupClicked(getCurrentRide().getRideDivision() != null ? getCurrentRide().getRideDivision().getId() : 0,
                                    getCurrentRide().isBusiness() ? "business" : "private",
                                    Double.toString(getCurrentRide().getPickup().getLatitude()),
                                    Double.toString(getCurrentRide().getPickup().getLongitude()),
                                    getCurrentRide().getPickup().getAddressLine(),
                                    getCurrentRide().getRideDivision() != null ? getCurrentRide().getRideDivision().getCategoryId() : 0,
                                    getCurrentRide().getPickup().getSource(),
                                    getCurrentRide().getRideDivision() != null ? getCurrentRide().getRideDivision().getDisplayName(getView().getResources()) : "");

           // A geocode that needs an address search opens the search. Otherwise the address is set
           // directly. Both use the division's address holder for type 1.
           if(geocode.requiresAddressSearch())
               openAddressSearch(geocode, getCurrentRide().getRideDivision().getAddressHolder(1));
           else
            setPickupAddress(geocode, getCurrentRide().getRideDivision().getAddressHolder(1), false);
        } else {
            FirebaseCrashlytics.getInstance().log("selected_division " + ObjectDumper.dump(Intents.getInstance().getSelectedDivision(getCurrentRide().isBusiness())));
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("When click on pickup button getRide().getRideDivision() was null"));
        }
    }

    @Override
    public void onAddressConfirmed(Geocode geocode, FullAddressHolder model, boolean forceShowAdditionalAddress, boolean isEmptyFields) {

        // Empty fields with a mandatory pickup area snap the pickup to that area instead of
        // opening the address editor.
        if (isEmptyFields && getAddressInfoHelper().isPickupAreaMandatory()) {
            updatePickupGeocode(false, getAddressInfoHelper().getPickupArea(), true);
        }
        else {
            // 20 is used as the request code, so the result comes back through the 19/20 case of
            // handleActivityResult.
            openEditAddress(geocode, model, forceShowAdditionalAddress, 20);
        }
    }

    @Override
    public void onLatLngChanged(LatLng latLng, boolean useCamera) {
        if(!isViewAttached()) return;

        // Only a position is known here, so the pickup is updated without a geocode.
        updatePickupLatLng(useCamera, latLng, getCurrentRide().isBusiness(), false);
    }
}
