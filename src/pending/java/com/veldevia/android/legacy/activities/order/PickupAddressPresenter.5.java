package com.veldevia.android.legacy.activities.order;

import com.veldevia.android.legacy.GettApplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;

import androidx.collection.ArrayMap;

import com.veldevia.android.R;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract$Mode;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.utils.AccessibilityUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import unnamed.SearchListener;
import unnamed.Logger;
import unnamed.RideConstants;
import unnamed.RideDebugInfo;
import unnamed.DistanceCalculator;
import unnamed.CardDialogListener;
import unnamed.Cache;
import unnamed.RideListener;
import unnamed.AnalyticsTracker;
import unnamed.BasePresenter;
import unnamed.PickupAddressView;
import unnamed.GeocodeBundle;
import unnamed.FieldSelector;
import unnamed.DivisionListener;
import unnamed.LinesSelector;
import unnamed.MapListener;
import unnamed.GeocodeSelector;
import unnamed.LocationListener;
import unnamed.DivisionSelector;
import unnamed.CameraListener;
import unnamed.AppConfig;
import unnamed.LinesListener;
import unnamed.MapObject;
import unnamed.Images;
import unnamed.ViewListener;
import unnamed.Intents;
import unnamed.NoteListener;
import unnamed.ScrollRequest;
import unnamed.DialogHelper;
import unnamed.ConfirmListener;
import unnamed.MarkerListener;
import unnamed.PreferenceKeys;
import unnamed.TouchListener;
import unnamed.ClickListener;

/**
 * Presenter for the pickup screen. Most entry points return early while no view is attached, so
 * callbacks that arrive after detach are dropped.
 */
public class PickupAddressPresenter extends BasePresenter<PickupAddressView> implements RideListener, MapListener, LocationListener,
        CameraListener, ViewListener, TouchListener, MarkerListener, ClickListener, ConfirmListener, SearchListener,
        DivisionListener, LinesListener, NoteListener, TouchableMapView.OnMapTouchListener,
        TouchableMapView.OnCameraMoveListener, LinesSelector.OnLineSelectedListener,
        DivisionSelector.OnDivisionSelectedListener, GeocodeSelector.OnGeocodeListener, FieldSelector.OnFieldsListener {
    public boolean locationRefreshRequested;
    public boolean destinationSelected;
    public boolean roamingCameraRequested;
    public Cache cache;
    public CarDivision selectedDivision;
    public Marker pickupMarker;
    public Marker destinationMarker;
    public Marker stopMarker;
    public Marker lineMarker;
    public MapObject pickupMapObject;
    public MapObject destinationMapObject;
    public Handler carsHandler;
    public Handler linesHandler;
    public String lastSearchQuery;
    public float mapZoom;
    public float mapBearing;
    public int topPanelHeight;
    public int bottomPanelHeight;
    public int footerHeight;
    public boolean isBusinessRide;
    public boolean linesLoaded;
    public boolean mapReady;
    public boolean cameraMoving;
    public UiMode uiMode = UiMode.PICKUP_ADDRESS_MODE;
    public boolean firstLayout = true;
    public boolean citySyncRequested = true;
    public boolean pickupLocked = false;
    public Runnable refreshPickupRunnable = new Runnable() {
        @Override
        public void run() {
            PickupAddressPresenter.refreshPickup(PickupAddressPresenter.this);
        }
    };

    /**
     * fromInt() indexes values(), so the declaration order is the int encoding: reordering or
     * inserting constants changes what stored ints mean.
     */
    public enum UiMode {
        PICKUP_ADDRESS_MODE,
        LINES_SELECT_MODE,
        ORDER_CONFIRMATION_MODE,
        GENERIC_FIELDS_MODE,
        NOTE_TO_DRIVER_MODE,
        COMPANY_REFERENCE_MODE;

        public static UiMode fromInt(int mode) {
            // Valid input is 0..5; anything else, negative included, throws
            // ArrayIndexOutOfBoundsException.
            return values()[mode];
        }

        public static String toMixpanelString(UiMode mode) {
            String result = "";

            // Only the pickup and confirmation modes have their own label; every other mode,
            // LINES_SELECT_MODE and null included, is reported as "fixed prices screen".
            if (mode == PICKUP_ADDRESS_MODE) {
                result = "pickup screen";
            } else if (mode == ORDER_CONFIRMATION_MODE) {
                result = "order details screen";
            } else {
                result = "fixed prices screen";
            }

            return result;
        }
    }

    public void onPickupClicked(boolean isEditPickupLocationClicked) {
        if (!isViewAttached()) {
            return;
        }

        // With no ride there is nothing to act on, so the click is ignored without logging.
        if (getCurrentRide() == null) {
            return;
        }

        // A ride without a pickup is recorded as a non-fatal report, and a fresh location request
        // runs instead of any pickup action.
        if (getCurrentRide() == null || getCurrentRide().getPickup() == null) {
            FirebaseCrashlytics.getInstance().log("Unknown condition when clicking on pickup, Ride was " + RideDebugInfo.describe(getCurrentRide()));
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Pickup button clicked when ride or its pickup was null"));
            requestLocation(false);
            return;
        }
        // Tracked before the default-division fallback below, so the division fields show the
        // state at click time. They default to 0, "" or false without a division, and distance is
        // 0.0 without a last location.
        AnalyticsTracker.getInstance().trackPickupClicked(getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getId() : 0, getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getName() : "",
                getCurrentRide().isBusiness() ? "business" : "private",
                Double.toString(getCurrentRide().getPickup().getLatitude()),
                Double.toString(getCurrentRide().getPickup().getLongitude()),
                getCurrentRide().getPickup().getAddress(),
                getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getEta() : 0,
                getCurrentRide().getPickup().getPlaceType(),
                getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getDisplayName(getView().getResources()) : "",
                getView().getLastLocation() != null ? DistanceCalculator.distance(getCurrentRide().getPickup().getLatLng(), getView().getLastLocation()) : 0.0,
                getCurrentRide().getPickup().isAirport(),
                getCurrentRide().getPickup().hasMissingDetails(),
                getDivisionSelectorField().isExpanded(), getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().isFixedPrice() : false);

        // Fall back to the default division when the ride has none
        if (getCurrentRide().getDivision() == null) {
            // The default division depends on the business flag. The payment type is reset right
            // after so it matches the new division.
            if (Intents.getInstance().getDefaultDivision(getCurrentRide().isBusiness()) != null) {
                getCurrentRide().setDivision(Intents.getInstance().getDefaultDivision(getCurrentRide().isBusiness()));
                getCurrentRide().setPaymentType(getCurrentRide().getDivision().getDefaultPaymentType());
            } else {
                FirebaseCrashlytics.getInstance().log("null Division when clicking on pickup, Ride was " + RideDebugInfo.describe(getCurrentRide()));
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Pickup button clicked when Division was null"));
                requestLocation(false);
                return;
            }
        }

        // Branch order matters: the missing-details hint wins over the line and airport handling.
        // && binds tighter than ||, so airport pickups always take the second branch whatever the
        // line config is.
        if (getCurrentRide().getPickup().hasMissingDetails() && getAddressInfoHelper().shouldShow()) {
            showAddressHint(getAddressInfoHelper().getHint());
        } else if (getCurrentRide().getPickup().isLineRequired() && !getCurrentRide().getDivision().getFieldConfig(1).isValid() || getCurrentRide().getPickup().isAirport()) {
            if (getCurrentRide() != null && !getCurrentRide().isBusiness() && Settings.getInstance().shouldShowLineDialog()) {
                getView().showPopup(1116);
            } else {
                if (shouldShowSpecialLine()) {
                    openPickupSearch();
                } else {
                    dispatchRideAction(10);
                }
            }
        } else {
            getCurrentRide().getPickup().setSelectionSource("Map with edit address");
            // The line-required flag is passed only when the click did not come from the
            // edit-location control.
            openAddressEditor(getCurrentRide().getPickup(), getCurrentRide().getDivision().getFieldConfig(1), getCurrentRide().getPickup().isLineRequired() && !isEditPickupLocationClicked, 20);
        }
    }

    @Override
    public void refreshMode() {
        getFieldsSelector().refresh(this.uiMode, getActiveFields(), getGeocodeSelector().getSelectedGeocode());
    }

    public final boolean shouldShowSpecialLine() {
        PreferenceKeys keys = PreferenceKeys.INSTANCE;
        // All three checks must hold, and the name compares case-insensitively. It reads the
        // ride's division without a null check, so callers need a ride with a division.
        return PreferenceKeys.SPECIAL_LINE_ENABLED.get().booleanValue() && getCurrentRide().getDivision().isLineSupported() && RideConstants.SPECIAL_DIVISION_NAME.equalsIgnoreCase(getCurrentRide().getDivision().getName());
    }

    /**
     * Reposts the cars update, right away or after two seconds.
     */
    public final void scheduleDelayedUpdate(boolean noDelay) {
        // Clearing everything first keeps at most one carsAnimator post queued. This also drops
        // any other pending message on carsHandler. With noDelay the post still waits 1 ms.
        carsHandler.removeCallbacksAndMessages(null);
        carsHandler.postDelayed(carsAnimator, noDelay ? 1L : 2000L);
    }

    /**
     * Uses the view's own active flag, not isViewAttached().
     */
    public final boolean isViewDetached() {
        return !getView().isActive();
    }

    public static void callMoveToLocation(PickupAddressPresenter presenter, LatLng location, boolean moveCamera, boolean withDelay) {
        presenter.moveToLocation(location, moveCamera, withDelay);
    }

    public static void callShowRide(PickupAddressPresenter presenter, Ride ride) {
        presenter.showRide(ride);
    }

    @Override
    public void onGeocodeSelected(final Geocode marker) {
        if (!isViewAttached()) {
            return;
        }

        getCurrentRide().setPickup(marker);
    }

    @Override
    public void handleNewIntent(Intent intent) {
        if (isViewAttached() && intent.hasExtra("PARAM_CHANGE_COUNTRY")) {
            getGeocodeSelector().reloadCountry();
        }
    }

    public final void requestRoamingCamera(final int departureRadius) {
        // One-shot: the flag is cleared before posting, so repeated calls do nothing until it is
        // set again.
        if (roamingCameraRequested) {
            roamingCameraRequested = false;

            // No progress is shown for instant-order divisions. It is shown when the ride or its
            // division is missing.
            if ((getCurrentRide() == null || getCurrentRide().getDivision() == null || !getCurrentRide().getDivision().isInstantOrder()) && isViewAttached()) {
                getView().showProgress();
            }

            // new Handler() binds to the calling thread's Looper, so this must run on a Looper
            // thread. The action runs after the current message finishes.
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Works on a clone so the action sees a snapshot of the ride. If cloning
                        // fails, the live ride is used instead.
                        PickupAddressPresenter.callHandleRideAction(PickupAddressPresenter.this,
                                PickupAddressPresenter.getRide(PickupAddressPresenter.this).clone(), departureRadius);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        PickupAddressPresenter presenter = PickupAddressPresenter.this;
                        PickupAddressPresenter.callHandleRideAction(presenter, PickupAddressPresenter.getRide(presenter), departureRadius);
                    }
                }
            });
        }
    }

    public final void showRide(Ride ride) {
        if (isViewAttached()) {
            getView().bindRide(ride);
        }
    }

    public final void requestLocation(boolean startMeterEnabled) {
        locate(startMeterEnabled, false);
    }

    public static void callSelectLocation(PickupAddressPresenter presenter, LatLng location, int markerType, boolean moveCamera,
            boolean withDelay, boolean fromSearch) {
        presenter.selectLocation(location, markerType, moveCamera, withDelay, fromSearch);
    }

    public static void callEstimateRide(PickupAddressPresenter presenter, Ride ride, CarDivision division, Geocode geocode, int actionType) {
        presenter.estimateRide(ride, division, geocode, actionType);
    }

    public final void dispatchRideAction(int actionType) {
        handleRideAction(getCurrentRide(), actionType);
    }

    public final void registerMapTapListener(final int markerType) {
        if (!isViewAttached()) {
            return;
        }

        // Returning true consumes the tap. Taps on markers with a null or non-Integer tag return
        // false and fall through to default handling.
        TouchableMapView.OnMarkerTapListener tapListener = new TouchableMapView.OnMarkerTapListener() {
            @Override
            public boolean onMarkerTap(Object icon, LatLng location) {
                // Marker type 2 is handled like the requested one
                if (icon != null && icon instanceof Integer && (markerType == (Integer) icon || 2 == (Integer) icon)) {
                    ((PickupAddressView) PickupAddressPresenter.getViewOf(PickupAddressPresenter.this)).hidePickers();
                    PickupAddressPresenter presenter = PickupAddressPresenter.this;
                    // Selects using the view's currently selected marker type, not markerType, and
                    // always moves the camera.
                    PickupAddressPresenter.callSelectLocation(presenter, location,
                            ((PickupAddressView) PickupAddressPresenter.getMapViewOf(presenter)).getSelectedMarkerType(), true, false, false);
                    return true;
                }

                return false;
            }
        };

        getView().setMarkerTapListener(tapListener);
    }

    @Override
    public GoogleMap getGoogleMap() {
        return getView().getGoogleMap();
    }

    @Override
    public void onMapRefresh() {
        if (isViewAttached()) {
            getView().refreshMap();
        }
    }

    @Override
    public void openFavorites() {
        if (!isViewAttached()) {
            return;
        }

        // Any open favorites sheet is removed first so only one instance is shown.
        if (getView().isFragmentShown("FavoriteBottomSheetFragment")) {
            getView().removeFragment("FavoriteBottomSheetFragment");
        }

        Bundle arguments = new Bundle();
        arguments.putInt("PARAM_INITIAL_MODE", 2);
        arguments.putInt("PARAM_PARENT_SCREEN", 1);
        arguments.putSerializable("PARAM_GEOCODE", getCurrentRide().getPickup());
        getView().openFavorites(arguments);
    }

    @Override
    public void resetView() {
        if (!isViewAttached()) {
            return;
        }

        getView().setPostRideVisibility(View.GONE);
        getView().hidePickers();
        getView().setFooterVisibility(View.GONE);
        getView().setCallButtonVisibility(View.VISIBLE);
        getView().setKeyboardVisibility(View.GONE);
        getView().setExtraVisibility(View.GONE);
        getView().setExtraDetailsVisibility(View.GONE);

        // Read from the view before resetAddresses(), so the ride keeps the addresses the view was
        // showing.
        getCurrentRide().setPickup(getView().getPickupGeocode());
        getCurrentRide().setDestination(getView().getDestinationGeocode());
        getView().resetAddresses();
        setEditingMode(false);

        if (getCurrentRide().getDivision() != null) {
            getView().setSearchHint(getCurrentRide().getDivision().getSearchConfig().getHint());
        }

        AnalyticsTracker.getInstance().trackPickupScreenShown();
    }

    @Override
    public boolean canNavigateBack() {
        // An open sheet takes the back press only when it is not animating; closeSheet() decides
        // the result. Otherwise back is handled only for edit types 1 and 2.
        if (isViewAttached() && getView().hasOpenSheet() && !getView().isSheetAnimating()) {
            return getView().closeSheet();
        }
        return getCurrentRide() != null && (getCurrentRide().getEditType() == 1 || getCurrentRide().getEditType() == 2);
    }

    public static void callLockAddresses(PickupAddressPresenter presenter, Ride ride) {
        presenter.lockAddresses(ride);
    }

    /**
     * Returns the assigned value so the helper can be used inside an expression.
     */
    public static Marker setPickupMarker(PickupAddressPresenter presenter, Marker marker) {
        presenter.pickupMarker = marker;
        return marker;
    }

    @Override
    public void onBackPressed() {
        clearRideState();
    }

    @Override
    public void handleResult(Intent data) {
        if (!isViewAttached()) {
            return;
        }

        // Any open order confirmation is closed before the result is processed, in every mode.
        if (getView().isFragmentShown("GT/DynamicOrderConfirmationFragment")) {
            getView().closeOrderConfirmation(false);
        }

        // Handle lines selection result
        if (uiMode == UiMode.LINES_SELECT_MODE) {
            if (getView().isLinesPanelVisible()) {
                getView().setLinesClickable(true);
            }

            // Check if line selection returned an error
            ApiException exception = (ApiException) data.getSerializableExtra("error");

            // Errors without a payload, and silent ones, are neither shown nor tracked. Only code
            // 3 gets a dialog, but every shown error is tracked.
            if (exception != null && exception.getError() != null && !exception.isSilent()) {

                if (exception.getCode() == 3) {
                    CardDialogListener facListener = new CardDialogListener() {

                        @Override
                        public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialogFragment) {
                            dialogFragment.dismiss();
                        }

                        @Override
                        public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialogFragment) {
                            // On OK, the current division is reapplied, and the pickup is re-sent
                            // with a camera move only if its info changed.
                            dialogFragment.dismiss();
                            PickupAddressPresenter presenter = PickupAddressPresenter.this;
                            PickupAddressPresenter.callOnDivisionChanged(presenter, PickupAddressPresenter.getRide(presenter).getDivision());
                            if (PickupAddressPresenter.isPickupInfoChanged(PickupAddressPresenter.this)) {
                                PickupAddressPresenter presenter1 = PickupAddressPresenter.this;
                                PickupAddressPresenter.callUpdatePickup(presenter1, true, PickupAddressPresenter.getRide(presenter1).getPickup(),
                                        PickupAddressPresenter.getRide(PickupAddressPresenter.this).isBusiness(), false);
                            }
                        }
                    };

                    getView().showDialog(facListener, getResourceString(R.string.general_pop_up_dialog_title_notice), exception.getMessage(), getResourceString(R.string.general_pop_up_dialog_btn_ok));
                }

                AnalyticsTracker.getInstance().trackLineError(exception.getCode(), exception.getMessage());
            }
        }
    }

    @Override
    public void refreshView() {
        // Set before requesting, so the flag is already true when the location request starts.
        locationRefreshRequested = true;
        requestLocation(true);
    }

    @Override
    public void onResumeLines() {
        if (!isViewAttached()) {
            return;
        }

        getView().setLinesEnabled(true);
        // Lines not loaded yet: show the lines map and refresh after 5 s. Already loaded: refresh
        // at once. Both clear pending linesHandler work first so only one refresh is queued.
        // Outside lines mode nothing is scheduled.
        if (uiMode == UiMode.LINES_SELECT_MODE && !linesLoaded) {
            showLinesMap(true);
            linesHandler.removeCallbacksAndMessages(null);
            linesHandler.postDelayed(refreshPickupRunnable, 5000L);
        } else if (uiMode == UiMode.LINES_SELECT_MODE) {
            linesHandler.removeCallbacksAndMessages(null);
            linesHandler.post(refreshPickupRunnable);
        }
    }

    @Override
    public void onRideTypeSelected(int rideType) {
        getRideTypeSelected(Intents.getInstance().getDivision(rideType));
    }

    @Override
    public void onFooterVisibilityChanged(boolean isVisible) {
        if (!isViewAttached()) {
            return;
        }
        getView().updateFooter(isVisible, getCurrentRide() != null && getCurrentRide().getDivision() != null && getCurrentRide().getDivision().isFixedPrice());
    }

    public static void callOnDivisionChanged(PickupAddressPresenter presenter, CarDivision division) {
        presenter.onDivisionChanged(division);
    }

    @Override
    public void handleStartIntent(Intent intent) {
        int savedZone = 0;
        boolean specialActionRequested = intent.getBooleanExtra("PARAM_PICKUP_SPECIAL_ACTION", false);
        // The special action is skipped while a dialog shows or touch exploration is on.
        if (!DialogHelper.isDialogShowing() && isViewAttached() && !AccessibilityUtils.isTouchExplorationEnabled() && specialActionRequested) {
            getView().performSpecialAction(3);
        }

        // A split-fare request takes priority and still falls through to create a new ride. The
        // other branches return before a new ride is built: a split-fare invitation, a restored
        // saved ride, or a card expiry notice.
        if (AppConfig.getInstance().hasSplitFareRequest()) {
            openSplitFare();
        } else {
            if (intent.hasExtra("PARAM_SPLIT_FARE_INVITATION") && AppConfig.getInstance().isSplitFareEnabled()) {
                if (uiMode != UiMode.LINES_SELECT_MODE) {
                    clearRideState();
                }
                openSplitFareInvitation();
                return;
            }
            if (isPickupAllowed()) {
                restoreRide(Settings.getInstance().getSavedRide());
                return;
            }
            if (intent.hasExtra("PARAM_CREDIT_CARD_EXPIRY") && AppConfig.getInstance().getExpiringCard() != null) {
                clearRideState();
                if (isViewAttached()) {
                    getView().showCardExpiry(AppConfig.getInstance().getExpiringCard());
                }
                // The expiring card is cleared after it is shown, so the notice appears once.
                AppConfig.getInstance().clearExpiringCard();
                return;
            }
        }

        // From here a fresh ride is bound, with the default division for its business flag. The
        // payment type is set only when such a division exists.
        showRide(Ride.create(GettApplication.getContext()));
        isBusinessRide = getCurrentRide().isBusiness();
        getCurrentRide().setDivision(Intents.getInstance().getDefaultDivision(isBusinessRide));
        if (getCurrentRide().getDivision() != null) {
            getCurrentRide().setPaymentType(getCurrentRide().getDivision().getDefaultPaymentType());
        }

        if (isViewAttached() && intent.hasExtra("PARAM_CHANGE_COUNTRY")) {

            Logger.info("GT/PickupAddressPresenter", "on new intent on change coutnry");

            getView().setIntent(intent);
            getView().hideKeyboardAndSearch();
            setChecksRequired(true);
            getView().supportInvalidateOptionsMenu();
            refreshRideTypeUi();
            getView().setupLinesView();
            getView().showAddressHolders(uiMode != UiMode.LINES_SELECT_MODE, Settings.getInstance().isDestinationEnabled());

            citySyncRequested = true;
            syncCurrentCity();

            if (getView().isExpandedLayout()) {
                getView().collapseLayout();
            }

            getView().resetForDivision(getCurrentRide().getDivision(), getCurrentRide().isBusiness(), true, true);
            getView().refreshMenu();

            onStop2();

            final Geocode roamingAddress = AppConfig.getInstance().getRoamingAddress();
            // The roaming address is consumed: it is cleared so a later intent falls back to the
            // default location.
            AppConfig.getInstance().setRoamingAddress((Geocode) null);

            // Use the roaming address if there is one, else the default location
            if (roamingAddress != null) {
                Logger.debug("GT/PickupAddressPresenter", "has roaming address " + roamingAddress.getLatLng());

                onGeocodeSelected(roamingAddress);
                updatePickup(false, roamingAddress, getCurrentRide().isBusiness(), false);

                Runnable findRunnable = new Runnable() {

                    @Override
                    public void run() {
                        ((PickupAddressView) PickupAddressPresenter.getScreenOf(PickupAddressPresenter.this)).moveCamera(roamingAddress.getLatLng());
                    }
                };

                // The camera move is deferred 200 ms, after the pickup update has been applied.
                getView().runDelayed(findRunnable, 200L);
            } else {
                Logger.debug("GT/PickupAddressPresenter", "does not have roaming address use default " + Settings.getInstance().getDefaultLocation());

                final LatLng latLng = Settings.getInstance().getDefaultLocation();

                onGeocodeSelected(new Geocode(latLng));

                // The camera moves at once. The location selection follows 200 ms later without
                // moving the camera again.
                getView().moveCamera(latLng);

                Runnable moveRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PickupAddressPresenter.callMoveToLocation(PickupAddressPresenter.this, latLng, false, true);
                    }
                };

                getView().runDelayed(moveRunnable, 200L);
            }
        }
        if (getCurrentRide() != null && getCurrentRide().getDivision() != null) {
            onDivisionChanged(getCurrentRide().getDivision());
        } else {
            setUiMode(UiMode.PICKUP_ADDRESS_MODE);
        }

        // The change-country path has already positioned the map, so a location request runs only
        // without that extra.
        if (!intent.hasExtra("PARAM_CHANGE_COUNTRY")) {
            Logger.info("GT/PickupAddressPresenter", "on new intent on pickup activity pickup not locating");

            requestLocation(false);
        }

        if (Settings.getInstance().getZone() != null) {
            // Stays 0 when no zone is saved, so any nonzero app zone id counts as a change.
            savedZone = Settings.getInstance().getZone().getId();
        }

        // && binds tighter than ||: the attach check guards only the zone comparison, and a push
        // id other than -1 triggers the call on its own.
        if (isViewAttached() && savedZone != AppConfig.getInstance().getZoneId() || AppConfig.getInstance().getPushNotificationId() != -1) {
            getView().onAppOpened(AppConfig.getInstance().getPushNotificationId() != -1 ? "push notification" : "background");
        }

        if (isViewAttached() && AppConfig.getInstance().getPendingOrder() != null) {
            handlePendingOrder();
            getView().showPendingOrder();
        }
    }

    @Override
    public void setProgressVisible(int visible) {
        getView().setProgressVisibility(visible);
    }

    public final String getResourceString(int id) {
        return getView().getResources().getString(id);
    }

    public static void callApplyLineAvailability(PickupAddressPresenter presenter, ArrayMap map) {
        presenter.applyLineAvailability(map);
    }

    public final void getRideTypeSelected(CarDivision division) {
        // Switches only to an active division that differs from a current one. Business rides
        // reset the line to index 0 first.
        if (division != null && division.isActive() && getCurrentRide().getDivision() != null && getCurrentRide().getDivision().getId() != division.getId()) {
            if (isBusinessRide) {
                selectLine(0);
            }
            getCurrentRide().setDivision(division);
            getCurrentRide().setPaymentType(getCurrentRide().getDivision().getDefaultPaymentType());
            if (isViewAttached()) {
                getView().selectDivision(division.getId(), division.getIconUrl());
            }
            onDivisionChanged(division);
        }
        // The price update runs even when no switch happened, on a clone when possible.
        try {
            updateRidePrice(getCurrentRide().clone(), 4);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            updateRidePrice(getCurrentRide(), 4);
        }
    }

    public final void applyMapPadding(MapLinePickerContract$Mode mode) {
        if (!isViewAttached()) {
            return;
        }
        switch (mode) {
            case LINE_PICKER:
                // The left padding applies only when the side line panel is enabled for the
                // current country and city. The top padding is topPanelHeight plus an extra
                // dimension, and the bottom is the lines panel height.
                getView().setMapPadding(AppConfig.getInstance().isSideLinePanelEnabled(Settings.getInstance().getCountryCode(), Settings.getInstance().getCityId())
                        ? getView().getResources().getDimensionPixelSize(R.dimen.line_map_padding_left) : 0,
                        topPanelHeight + getView().getResources().getDimensionPixelSize(R.dimen.line_map_padding_top_extra), 0, getView().getLinesPanelHeight());
                break;
            case PICKUP_ADDRESS:
                // 10 is raw pixels, not dp. Pickup and drop-off share the same padding, and other
                // modes leave the padding unchanged.
                getView().setMapPadding(10, getView().getTopBarHeight(), 10, bottomPanelHeight);
                break;
            case DROP_OFF_ADDRESS:
                getView().setMapPadding(10, getView().getTopBarHeight(), 10, bottomPanelHeight);
                break;
            case CONFIRM_ORDER:
                getView().setMapPadding(10, getView().getTopBarHeight(), 10, getView().getConfirmationPanelHeight());
                break;
            default:
                break;
        }
    }

    @Override
    public void onMapInteractionChanged(boolean enabled) {
        if (!isViewAttached()) {
            return;
        }
        getView().setMapInteractive(enabled);
    }

    public final boolean isLineMatching(Ride ride) {
        // Matches only an active line whose id equals the ride's stored line id.
        return ride.getLine() != null && ride.getLine().isActive() && ride.getLine().getId() == ride.getLineId();
    }

    public final void lockAddresses(Ride ride) {
        // Null-tolerant at every level: a missing ride, pickup or destination is skipped.
        if (ride != null) {
            if (ride.getPickup() != null) {
                ride.getPickup().setLocked(true);
            }
            if (ride.getDestination() != null) {
                ride.getDestination().setLocked(true);
            }
        }
    }

    public static boolean setLocationRefreshRequested(PickupAddressPresenter presenter, boolean requested) {
        presenter.locationRefreshRequested = requested;
        return requested;
    }

    public static void callUpdateRoute(PickupAddressPresenter presenter, Geocode pickup, Geocode destination, Geocode firstStop,
            Geocode secondStop, GeocodeBundle firstBundle, GeocodeBundle secondBundle) {
        presenter.updateRoute(pickup, destination, firstStop, secondStop, firstBundle, secondBundle);
    }

    @Override
    public void onMessage(String message) {
        if (!isViewAttached()) {
            return;
        }
        getView().showMessage(message);
    }

    @Override
    public void onTooltipDismissed() {
        getView().dismissTooltip();
    }

    public static void callUpdatePickup(PickupAddressPresenter presenter, boolean moveCamera, Geocode geocode, boolean isBusiness,
            boolean fromSearch) {
        presenter.updatePickup(moveCamera, geocode, isBusiness, fromSearch);
    }

    @Override
    public void onHeaderMeasured(boolean alreadyMeasured) {
        if (!isViewAttached()) {
            return;
        }
        if (!alreadyMeasured) {
            // Accumulates: each call with alreadyMeasured false adds the extra offset again, so
            // pass false only once per layout.
            topPanelHeight += getView().getExtraTopOffset();
            getView().setTopOffset(topPanelHeight);
            getView().setPickerTopOffset(topPanelHeight);
        }
        // The resource flag chooses between a fixed top padding and a 200 ms size-change request.
        // With the flag set, an expanded layout gets neither.
        if (!getView().getResources().getBoolean(R.bool.pickup_screen_extend_map_padding)) {
            getView().setMapTopPadding(topPanelHeight);
        } else if (!getView().isExpandedLayout()) {
            onDivisionInfoSizeChanged(new ScrollRequest(200L, false));
        }
    }

    public final boolean hasFixedPrice(Ride ride) {
        // Both the fixed price and its quote must be present.
        return ride.getFixedPrice() != null && ride.getPriceQuote() != null;
    }

    @Override
    public void onSearchCancelled() {
        getView().cancelSearch();
    }

    public static void callUpdatePickupWithLines(PickupAddressPresenter presenter, boolean moveCamera, Geocode geocode,
            boolean isBusiness, String lineName, String[] lineOptions, boolean fromSearch) {
        presenter.updatePickupWithLines(moveCamera, geocode, isBusiness, lineName, lineOptions, fromSearch);
    }

    public static String setLastSearchQuery(PickupAddressPresenter presenter, String query) {
        presenter.lastSearchQuery = query;
        return query;
    }

    public static void callShowLineOptions(PickupAddressPresenter presenter, String[] lineOptions) {
        presenter.showLineOptions(lineOptions);
    }

    public static void callLoadLines(PickupAddressPresenter presenter, LatLng location, CarDivision division) {
        presenter.loadLines(location, division);
    }

    public static boolean callSelectLine(PickupAddressPresenter presenter, int lineIndex) {
        return presenter.selectLine(lineIndex);
    }

    public static void callApplyMapPadding(PickupAddressPresenter presenter, MapLinePickerContract$Mode mode) {
        presenter.applyMapPadding(mode);
    }

    public static void callUpdateEstimate(PickupAddressPresenter presenter, Ride ride, CarDivision division, Geocode geocode, int actionType) {
        presenter.updateEstimate(ride, division, geocode, actionType);
    }

    public static void callHandleRideAction(PickupAddressPresenter presenter, Ride ride, int actionType) {
        presenter.handleRideAction(ride, actionType);
    }

    public final void showLinePicker(MapLinePickerContract$Mode mode) {
        if (!isViewAttached()) {
            return;
        }
        getView().hidePickers();
        // Pickers and search are hidden before the lines panel is shown. 0 and 8 are View.VISIBLE
        // and View.GONE.
        hideSearch();
        getView().setPostRideVisibility(0);
        getView().setCallButtonVisibility(8);
        getView().setPinIcon(Images.pinIcon(1, false), true);
        applyMapPadding(mode);
        getView().hidePickupPin();
        // 26dp converted to pixels
        getView().showLine(getCurrentRide().getLine(), (int) TypedValue.applyDimension(1, 26.0F, getView().getResources().getDisplayMetrics()));
        getView().setLinesMode(true);
        // Lines are drawn before their markers, and highlightLine reads the ride's division id, so
        // the ride needs a division here.
        drawLines();
        drawLineMarkers();
        getView().highlightLine(getCurrentRide().getDivision().getId(), getCurrentRide().getLine());
        getView().showLinesPanel();
        getView().setBackEnabled(true);
        syncCurrentCity();
    }

    public static void callSetDestination(PickupAddressPresenter presenter, Geocode geocode) {
        presenter.setDestination(geocode);
    }
}
