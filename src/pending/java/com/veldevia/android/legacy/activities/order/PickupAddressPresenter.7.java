package com.veldevia.android.legacy.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import androidx.core.view.MenuItemCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.core.RideService;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.FullAddressHolder;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.InviteFriendsInfo;
import com.veldevia.android.legacy.model.RemoteNotification;
import com.veldevia.android.legacy.model.RemoteSplitFareInvitationNotification;
import com.veldevia.android.legacy.model.RemoteStreetHailInviteNotification;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.order_fields.GenericOrderField;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.List;

import unnamed.AddressPreferences;
import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.BasePresenter;
import unnamed.Cache;
import unnamed.Callback;
import unnamed.CameraListener;
import unnamed.ClickListener;
import unnamed.ConfirmListener;
import unnamed.DialogHelper;
import unnamed.DivisionListener;
import unnamed.DivisionResult;
import unnamed.DivisionSelector;
import unnamed.FieldSelector;
import unnamed.GeocodeSelector;
import unnamed.GeocodeUtils;
import unnamed.Images;
import unnamed.Intents;
import unnamed.InviteBadgeView;
import unnamed.LinesListener;
import unnamed.LinesSelector;
import unnamed.LocationListener;
import unnamed.Logger;
import unnamed.MapElement;
import unnamed.MapListener;
import unnamed.MapObject;
import unnamed.MarkerListener;
import unnamed.NoteListener;
import unnamed.PickupAddressView;
import unnamed.PreferenceKeys;
import unnamed.RideInfo;
import unnamed.RideListener;
import unnamed.ScreenTracker;
import unnamed.SearchListener;
import unnamed.TouchListener;
import unnamed.ViewListener;

public class PickupAddressPresenter extends BasePresenter<PickupAddressView> implements
        RideListener,
        MapListener,
        LocationListener,
        CameraListener,
        ViewListener,
        TouchListener,
        MarkerListener,
        ClickListener,
        ConfirmListener,
        SearchListener,
        DivisionListener,
        LinesListener,
        NoteListener,
        TouchableMapView.CameraMoveListener,
        TouchableMapView.MapTouchListener,
        LinesSelector.Listener,
        DivisionSelector.Listener,
        GeocodeSelector.Listener,
        FieldSelector.Listener {

    public boolean addressPickerHidden;
    public boolean cameraFixed;
    public LinesSelector linesSelector;
    public DivisionSelector divisionSelector;
    public GeocodeSelector geocodeSelector;
    public Intent pendingIntent;
    public Cache activeRequest;
    public CarDivision selectedDivision;
    public Marker destinationMarker;
    public Marker pickupMarker;
    public Marker centerMarker;
    public Marker driverMarker;
    public MapObject lineSheet;
    public MapObject confirmSheet;
    public Handler mainHandler;
    public Handler delayHandler;
    public String deepLinkMetaData;
    public String countryCode;
    public float anchorX;
    public float anchorY;
    public int paddingTop;
    public int paddingBottom;
    public int retryCount;
    public boolean fareMode;
    public boolean fromSavedState;
    public boolean initialLoadDone;
    public boolean pendingMapUpdate;
    public boolean pendingDivisionUpdate;
    public UiMode uiMode = UiMode.PICKUP_ADDRESS_MODE;
    public boolean showTariffsMenu = true;
    public boolean autoCenterEnabled = true;
    public boolean ignoreStoredAddress = false;
    /**
     * This is a single shared instance, posted on delayHandler by onMapClicked.
     */
    public Runnable deferredRunnable = new Runnable() {
        @Override
        public void run() {
            PickupAddressPresenter.syncLinePickerSelection(PickupAddressPresenter.this);
        }
    };

    /**
     * fromInt indexes values(), so an int maps to a mode by declaration order. Reordering or
     * inserting constants changes what stored ints mean, and a value outside 0..5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public enum UiMode {
        PICKUP_ADDRESS_MODE, LINES_SELECT_MODE, ORDER_CONFIRMATION_MODE, GENERIC_FIELDS_MODE, NOTE_TO_DRIVER_MODE, COMPANY_REFERENCE_MODE;

        public static UiMode fromInt(int i) {
            return UiMode.values()[i];
        }

        /**
         * Only the pickup and confirmation modes get their own labels. Every other mode, including
         * LINES_SELECT_MODE, is reported as "fixed prices screen".
         */
        public static String toMixpanelString(UiMode mode) {
            if (mode == UiMode.PICKUP_ADDRESS_MODE) {
                return "pickup screen";
            } else if (mode == UiMode.ORDER_CONFIRMATION_MODE) {
                return "order details screen";
            } else {
                return "fixed prices screen";
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must be called from a thread
     * that has one. The ride details are applied 300 ms later.
     */
    public final void applyRideDelayed(final Ride ride, final CarDivision division, final Geocode geocode, final int i) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PickupAddressPresenter.applyRideDetails(PickupAddressPresenter.this, ride, division, geocode, i);
            }
        }, 300L);
    }

    /**
     * Same 300 ms deferral as applyRideDelayed, on the caller's Looper.
     */
    public final void startRideDelayed(final Ride ride, final int i) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PickupAddressPresenter.updateRideAndZoom(PickupAddressPresenter.this, ride, i);
            }
        }, 300L);
    }

    public final void applyUiMode(UiMode mode) {
        switch (mode) {
        }
    }

    public void setPickupAddress(Geocode fromAddress, FullAddressHolder address, boolean animate) {
        openAddressSearch(fromAddress, address, animate, false);
    }

    @Override
    public void updatePickupLatLng(Geocode geo, boolean isFromAddress, LatLng latLng, boolean b, boolean isFromFav) {
        if (!isViewBridge()) {
            return;
        }
        getLinesSelector().updatePickup(geo, latLng, getPickupMarker2().getMarkerPosition(),
                getDivisionSelectorField().findFavorite(geo), isFromFav);
        applyPickupGeocode(geo);
        // When b is true, only the selector and the pickup geocode are updated and no address UI
        // is shown. An empty address line falls back to showAddress, labelled "Map" or "GPS" by
        // source.
        if (!b) {
            if (GeocodeUtils.isEmpty(geo.getAddressLine())) {
                showAddress(geo, isFromAddress ? "Map" : "GPS");
            } else {
                showAddressDetails(isFromAddress, geo, getCurrentRide().isBusiness(), false);
            }
        }
    }

    @Override
    public void onGeocodeSelected(Geocode geo) {
        getDivisionSelectorField().onGeocodeSelected(geo);
    }

    @Override
    public void handleResumeIntent(Intent intent) {
        // Cleared on every resume so a previous try-again intent is never replayed. It is set
        // again only in the try-again branch below.
        pendingIntent = null;
        ScreenTracker.register(this);
        if (fromSavedState) {
            // Outside these three modes the fare label stays hidden, whatever the fare config
            // says.
            boolean showMapFareLabel = uiMode == UiMode.PICKUP_ADDRESS_MODE || uiMode == UiMode.LINES_SELECT_MODE || uiMode == UiMode.ORDER_CONFIRMATION_MODE;
            setFareLabelVisible(showMapFareLabel && (Settings.getInstance().getFareConfig().isFareLabelEnabled() || DialogHelper.isFareEstimateAvailable()));
        } else if (uiMode != UiMode.LINES_SELECT_MODE) {
            restorePickupMarker();
        }
        if (AppConfig.getInstance().getPendingPromotion() != null) {
            getViewBridge().showPromotion();
        }
        if (isViewBridge() && Intents.getInstance().hasError()) {
            getViewBridge().showDivisionsError();
            requestDivisions(true);
        } else if (isViewBridge() && !getViewBridge().hasDivisions()) {
            setDivisionsVisible(true);
            if (getCurrentRide().getDivision() == null) {
                CarDivision division = Intents.getInstance().getDefaultDivision(getCurrentRide().isBusiness());
                if (division != null) {
                    onDivisionSelected(new DivisionResult(division, true));
                } else {
                    requestDivisions(true);
                }
            }
        }

        String storedCountryCode = AppConfig.getInstance().getCountryCode(Settings.getInstance().getCountryId());
        // A null stored code leaves countryCode unchanged. Codes that differ only in case count as
        // equal.
        if (storedCountryCode != null && !storedCountryCode.equalsIgnoreCase(countryCode)) {
            countryCode = storedCountryCode;
        }

        AppConfig.getInstance().setCountryChanged(false);

        if (isViewBridge() && getViewBridge().hasSavedOrder()) {
            restoreOrderState();
        }

        refreshFutureRides();

        if (isViewBridge()) {
            getViewBridge().setNotificationCount(AppConfig.getInstance().getNotificationCount());
        }

        if (Settings.getInstance().isAutoRefreshEnabled()) {
            mainHandler.post(refreshRunnable);
        }

        // getExtras() can return null when the intent carries no extras, so it is checked before
        // reading the flag.
        if (intent.getExtras() != null && intent.getExtras().getBoolean("PARAM_TRY_AGAIN_WITH_DIFFERENT_CLASS")) {
            if (intent.hasExtra("PARAM_ORDER")) {
                getViewBridge().dispatchAction("doTryAgainWithDifferentClass");
                // Kept until onDivisionChanged, which replays it once a division is set and then
                // clears it.
                pendingIntent = intent;
            }
        } else {
            if (isViewBridge() && !AppConfig.getInstance().isOrderInProgress()) {
                // The sheet is collapsed only when no order is in progress. It is also hidden
                // after 250 ms, unless the order confirmation fragment is what it is showing.
                if (getViewBridge().isSheetExpanded() && !getViewBridge().isFragmentVisible("GT/DynamicOrderConfirmationFragment")) {
                    getViewBridge().setSheetExpanded(false);
                    getViewBridge().hideSheetDelayed(250);
                } else if (getViewBridge().isSheetExpanded()) {
                    getViewBridge().setSheetExpanded(false);
                }
            }

            // Suppresses the saved pickup for exactly one resume. The flag is reset right after,
            // so the next resume applies it again.
            if (Settings.getInstance().getSavedPickup() != null && !ignoreStoredAddress) {
                applySavedPickup(Settings.getInstance().getSavedPickup());
            }
            ignoreStoredAddress = false;
            processPendingActions();
        }

        if (uiMode == UiMode.PICKUP_ADDRESS_MODE || uiMode == UiMode.LINES_SELECT_MODE) {
            // Fare source depends on fareMode. Analytics only receives whether that amount is
            // above zero.
            double fare = fareMode ? Settings.getInstance().getFareConfig().getBusinessFare().getAmount() : Settings.getInstance().getFareConfig().getMinimumFare();
            Analytics.getInstance().trackPickupScreen(fare > 0.0,
                    Settings.getInstance().isFixedPriceSupported() && Settings.getInstance().getFareConfig().hasFixedPrice(),
                    (Settings.getInstance().getDefaultPayment() != null), getCurrentRide().isBusiness() ? "business" : "private");
        }
    }

    @Override
    public boolean handleSearchQuery(String query) {
        if (!isViewBridge()) {
            return false;
        }
        return getDivisionSelectorField().onSearchQuery(query);
    }

    @Override
    public void moveCameraTo(LatLng latLng, boolean isEnter) {
        if (!isViewBridge()) {
            return;
        }
        // The lock state follows isEnter on every call, so a later call with false releases it.
        setCameraLocked(isEnter);
        getViewBridge().moveCamera(latLng);
    }

    public final void showMandatoryPickupArea(MandatoryPickupArea area) {
        showPickupArea(false, area);
    }

    @Override
    public void showPickupOverlay() {
        if (!isViewBridge()) {
            return;
        }

        Analytics.getInstance().trackPickupOverlay();

        getViewBridge().setPickupPinVisibility(View.GONE);

        Callback listener = new Callback() {
            @Override
            public void onComplete() {
                getViewBridge().setPickupPinVisibility(View.VISIBLE);
            }
        };

        getViewBridge().showDivisionInfo(getCurrentRide().getDivision(), listener);
    }

    @Override
    public void showSearchText(String text) {
        if (isViewBridge()) {
            getViewBridge().setSearchText(text);
        }
    }

    public void onLinePickerModeChanged(final MapLinePickerContract.Mode from, final MapLinePickerContract.Mode target) {
        if (!isViewBridge()) {
            return;
        }
        setLinePickerMode(from);
        getViewBridge().setLinePickerVisible(false);
        getViewBridge().showLinePicker(true, from);
        getViewBridge().setToolbarVisible(true, false);
        updateBottomBar(1);

        if (target == MapLinePickerContract.Mode.PICKUP_ADDRESS) {
            resetLinePicker();
            getViewBridge().setFooterVisibility(0);
            getViewBridge().showPickupPin();
            getViewBridge().setSearchText(getViewBridge().getPickupText());
            // The camera target depends on whether the ride has a pickup location yet. The current
            // location is passed along even when it is null.
            final RideInfo rideInfo = getViewBridge().getCameraTarget(getCurrentRide().getPickupLocation() == null, getCurrentRide().getPickupLocation());
            moveMapWithZoom(rideInfo.getPosition(), getViewBridge().getDefaultZoom(), true, rideInfo.shouldAnimate(), false);
        } else if (target == MapLinePickerContract.Mode.CONFIRM_ORDER) {
            // The anchor is a fraction of the icon size. (0.5, 0.94) puts the map point at the
            // horizontal centre, 94% of the way down the image.
            pickupMarker.setIcon(Images.markerIcon(2, getViewBridge().getResources()));
            pickupMarker.setAnchor(0.5f, 0.94f);
            getViewBridge().setLinePickerVisible(false);
            // 70 dp converted to pixels for the current screen. For example, at density 2.0 this
            // is 140 px.
            final int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getViewBridge().getResources().getDisplayMetrics());
            getViewBridge().animateCameraTo(getViewBridge().getPickupStop().getLatLng(), offset, getViewBridge().getMapBounds(), new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {

                }

                // The destination marker and footer appear only once the camera animation
                // finishes. onCancel does nothing, so neither appears if the animation is
                // cancelled.
                @Override
                public void onFinish() {
                    getViewBridge().setLinePickerVisible(false);
                    getViewBridge().showLinePicker(true, from);
                    PickupAddressPresenter.onConfirmCameraFinished(PickupAddressPresenter.this);
                    PickupAddressPresenter.setDestinationMarker(PickupAddressPresenter.this, getViewBridge().addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.84f)
                        .position(getViewBridge().getDropoffStop().getLatLng())
                        .icon(Images.pinIcon(1, getViewBridge().getResources()))
                        .zIndex(7.0f)));
                    getViewBridge().setFooterVisibility(0);
                }
            });
            // Route, zoom and stop selection start right away, alongside the camera animation,
            // without waiting for onFinish.
            getViewBridge().showRouteBetween(getViewBridge().getDropoffStop().getKey(), getViewBridge().getPickupStop().getKey());
            getViewBridge().zoomToStops(getViewBridge().getDropoffStop().getKey(), getViewBridge().getPickupStop().getKey());
            getViewBridge().selectStop(getViewBridge().getPickupStop(), true);
        }
    }

    @Override
    public void onMapCenterChanged(LatLng latLng) {
        if (!isViewBridge()) {
            return;
        }
        getLinesSelector().onCenterChanged(latLng);
    }

    @Override
    public void dismissPrompt() {
        refreshMapCamera();
    }

    @Override
    public void onMapTapped(LatLng latLng, int userAction) {
        if (!isViewBridge()) {
            return;
        }
        // Taps are ignored while the camera is fixed.
        if (!cameraFixed) {
            moveMapWithZoom(latLng, userAction, false, false, true);
        }
    }

    public final void onDivisionChanged(CarDivision division) {
        if (!isViewBridge()) {
            return;
        }
        // Listeners are registered again here as well as in onMapReady. This way a division change
        // after the map is set up still has them attached.
        getViewBridge().setCameraMoveListener((TouchableMapView.CameraMoveListener) this);
        getViewBridge().setMapTouchListener((TouchableMapView.MapTouchListener) this);

        getCurrentRide().setDivision(division);
        getCurrentRide().setDivisionId(division.getId());

        // The division is stored separately for business and private rides. This is the value
        // handleResumeIntent reads back as the default.
        Intents.getInstance().saveDivision(division, getCurrentRide().isBusiness());

        if (division.isLines() && PreferenceKeys.SHOW_LINES_TUTORIAL.get() && !getViewBridge().isLinesTutorialShown()) {
            showLinesTutorial();
        }

        CarDivision curDivision = division;
        setupForDivision(curDivision);

        getViewBridge().setDivisionTitle(curDivision.getName());
        if (getViewBridge().isSplitFareAvailable() && curDivision.supportsSplitFare()) {
            showSplitFare(true);
        }

        // Order matters: the ride's division and setupForDivision must be done before the state
        // update and the refreshes that follow.
        updateState(9);
        refreshFutureRides();
        refreshPrices();
        refreshCars();

        // A try-again intent deferred by handleResumeIntent runs only here, after a division is in
        // place. Clearing it makes it run once.
        if (pendingIntent != null) {
            handleTryAgainIntent(pendingIntent);
            pendingIntent = null;
        }
    }

    @Override
    public void onRestore(Bundle icicle) {
        if (uiMode == UiMode.LINES_SELECT_MODE) {
            setupForDivision(getCurrentRide().getDivision());
        } else if (uiMode != UiMode.PICKUP_ADDRESS_MODE) {
            if (isViewBridge()) {
                getViewBridge().hideMapControls();
            }
            setPickupControlsHidden(true);
        }
    }

    @Override
    public Menu addMenuItems(Menu menu) {
        final InviteFriendsInfo info = Settings.getInstance().getInviteFriendsInfo();
        if (isViewBridge() && info != null && info.isEnabled()) {
            // Invite item only shows on the pickup screen, or in lines mode while the line picker
            // is collapsed.
            if (uiMode == UiMode.PICKUP_ADDRESS_MODE ||
                    (uiMode == UiMode.LINES_SELECT_MODE && !isLinePickerExpanded())) {
                if (!Settings.getInstance().isMenuDisabled()) {
                    // Item id 203 is the invite badge. Id 200, used below, is the one
                    // onMenuItemSelected matches to open tariffs.
                    MenuItem item = menu.add(1, 203, 0, R.string.InviteFriends_Title);
                    InviteBadgeView badgeView = new InviteBadgeView(getViewBridge().getActionBarThemedContext());
                    badgeView.setAnimationDelay(info.getAnimationDelay());
                    // Mode 2 means the user has already invited someone. Mode 1 means the badge
                    // has not been seen yet. Otherwise the view keeps its default mode.
                    if (info.hasInvited()) {
                        badgeView.setMode(2);
                    } else if (!AppConfig.getInstance().isInviteBadgeSeen()) {
                        badgeView.setMode(1);
                    }
                    MenuItemCompat.setActionView(item, badgeView);
                    MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
                    MenuItemCompat.getActionView(item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String state = "active";
                            // The badge mode maps to an analytics state: 1 gives
                            // "active_animating", 2 gives "passive", anything else gives "active".
                            switch (((InviteBadgeView) v).getMode()) {
                                case 1:
                                    state = "active_animating";
                                    break;
                                case 2:
                                    state = "passive";
                                    break;
                            }
                            AddressPreferences.trackInviteClick(state);

                            if (isViewBridge()) {
                                getViewBridge().openInviteFriends("pickup");
                            }
                        }
                    });
                }
            }
        }
        // Tariffs appear only if the menu is enabled, tariffs are enabled for the ride's type
        // (private or business), and showTariffsMenu is set.
        if (getCurrentRide() != null &&
                !Settings.getInstance().isMenuDisabled() && (!getCurrentRide().isBusiness() && Settings.getInstance().isPrivateTariffsEnabled() || getCurrentRide().isBusiness() && Settings.getInstance().isBusinessTariffsEnabled()) &&
                showTariffsMenu) {
            if (Settings.getInstance().isGeneralTariffs()) {
                MenuItem tariffsItem = menu.add(1,
                        200,
                        0,
                        Settings.getInstance().isGeneralTariffs() ? R.string.Fixed_Prices_General : R.string.Fixed_Prices_UK)
                        .setIcon(Settings.getInstance().isGeneralTariffs() ? R.drawable.ic_pricing_ru : R.drawable.ic_pricing_us);
                MenuItemCompat.setShowAsAction(tariffsItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return menu;
    }

    @Override
    public void applyMapOverlay(MapElement mapElement) {
        // Created once, on first use, then reused for every later overlay.
        if (confirmSheet == null) {
            confirmSheet = new MapObject(null, true);
        }
        if (isViewBridge()) {
            confirmSheet.draw(mapElement, getViewBridge().getMap(), getViewBridge().getResources(), 4);
        }
    }

    @Override
    public void updateProgress(final float v) {
        if (!isViewBridge()) {
            return;
        }
        // The view is checked again inside the runnable because it may detach before the UI thread
        // runs it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isViewBridge()) {
                    return;
                }

                // Exactly 0 hides the progress bar. Any other value, including a negative one,
                // shows it.
                if (v == 0f) {
                    getViewBridge().setProgressVisibility(View.GONE);
                } else {
                    getViewBridge().setProgressVisibility(View.VISIBLE);
                    getViewBridge().setProgress(v);
                }
            }
        };
        getViewBridge().runOnUiThread(runnable);
    }

    @Override
    public void showGenericField(GenericOrderField field, String value) {
        if (!isViewBridge()) {
            return;
        }
        // Generic fields open only from order confirmation; calls in any other mode are ignored.
        if (uiMode == UiMode.ORDER_CONFIRMATION_MODE) {
            setUiMode(UiMode.GENERIC_FIELDS_MODE);

            Bundle args = new Bundle();
            args.putSerializable("PARAM_EXTRA_FIELD", field);
            args.putString("PARAM_FIELD_VALUE", value);

            getViewBridge().openGenericField(args);
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        if (!isViewBridge()) {
            return false;
        }
        switch (item.getItemId()) {
            case 200:
                Intent intent = getViewBridge().createIntent(TariffsActivity.class);
                getViewBridge().startActivity(intent);
                applyUiMode(uiMode);
                break;
            // Back is handled, and the event reported as consumed, only while a sub-screen is
            // shown. Otherwise the drawer opens and false is returned.
            case android.R.id.home:
                if (getViewBridge().isSubScreenShown()) {
                    onBackPressed();
                    return true;
                }
                getViewBridge().openDrawer(true);
                break;
        }
        return false;
    }

    @Override
    public void showOrderDetails(String origin, boolean startedFromOrderHistory) {
        if (!isViewBridge()) {
            return;
        }
        getViewBridge().hideKeyboard();
        getViewBridge().openOrderDetails(origin, startedFromOrderHistory);
        setUiMode(UiMode.ORDER_CONFIRMATION_MODE);
    }

    @Override
    public void onFavoriteSelected(FavoriteGeocode favoriteGeocode) {
        if (!isViewBridge()) {
            return;
        }
        if (getViewBridge().isFragmentAdded("GT/DynamicOrderConfirmationFragment")) {
            getViewBridge().applyFavorite(favoriteGeocode);
        }
    }

    public final void updateLinePicker(boolean handleCenteredMap, boolean isFromStop) {
        if (!isViewBridge()) {
            return;
        }
        getLineMarkerHelper().update(handleCenteredMap, uiMode, getViewBridge().getLinePickerMode(), isFromStop);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (!isViewBridge()) {
            return;
        }
        // Padding is set before initMap, so the map starts with the final insets.
        getViewBridge().setCameraMoveListener((TouchableMapView.CameraMoveListener) this);
        getViewBridge().setMapTouchListener((TouchableMapView.MapTouchListener) this);
        getViewBridge().setMapPadding(0, paddingTop, 0, paddingBottom);
        getViewBridge().initMap(map, true);
    }

    @Override
    public void onMapClicked(LatLng pos) {
        if (!isViewBridge()) {
            return;
        }
        getLinesSelector().onMapClicked();
        // In pickup mode a click moves the pickup only when the camera is not fixed.
        if (uiMode == UiMode.PICKUP_ADDRESS_MODE) {
            if (!cameraFixed) {
                selectPickupAt(pos, true);
            }
        }
        if (uiMode == UiMode.LINES_SELECT_MODE) {
            if (MapLinePickerContract.Mode.LINE_PICKER == getViewBridge().getLinePickerMode() && initialLoadDone) {
                // This clears every callback and message on delayHandler, not just
                // deferredRunnable. Each click restarts the 5000 ms wait before the line picker is
                // synced.
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.postDelayed(deferredRunnable, 5 * 1000);
            }
        }
    }

    @Override
    public void onOrderConfirmState(boolean addressConfSelected, boolean commentConfSelected) {
        if (uiMode == UiMode.ORDER_CONFIRMATION_MODE) {
            // Either confirmation flag shows the pickup address on the map. With neither set, the
            // confirmation camera is reset.
            if (addressConfSelected) {
                getViewBridge().showAddressOnMap(getPickupMarker2().getMarkerGeocode());
            } else if (commentConfSelected) {
                getViewBridge().showAddressOnMap(getPickupMarker2().getMarkerGeocode());
            } else {
                resetConfirmationCamera();
            }
        }
    }

    @Override
    public void applyPickupArea(MandatoryPickupArea area) {
        if (!isViewBridge()) {
            return;
        }
        getViewBridge().setAreaTitle(area.getTitle());
        getViewBridge().setAreaSubtitle(area.getSubtitle());
        getViewBridge().setAreaIcon(area.getIcon());
        getViewBridge().setAreaBounds(area.getBounds());
    }

    @Override
    public void animateRoute(LatLng to, LatLng from, GoogleMap.CancelableCallback listener, List<LatLng> vertices) {
        if (!isViewBridge()) {
            return;
        }

        // Starting a route animation always releases the camera lock.
        setCameraLocked(false);
        getViewBridge().animateRoute(from, to, listener, vertices);
    }

    @Override
    public void drawRouteOrMove(LatLng from, List<LatLng> vertices, boolean isFromAnimate) {
        if (!isViewBridge()) {
            return;
        }
        // The camera is locked only for direct calls. Calls made from an animation leave the lock
        // as it is.
        if (!isFromAnimate) {
            setCameraLocked(true);
        }

        // A null vertex list means there is no route, so the map just centres on the start point.
        if (vertices != null) {
            getViewBridge().animateRoute(from, null, null, vertices);
        } else {
            getViewBridge().centerOn(from);
        }
    }

    @Override
    public void onCommand(int command, Bundle bundle) {
        // Commands arrive as ordinals of RideService.Command. Reordering that enum changes which
        // branch a command reaches.
        if (command == RideService.Command.ChangeCountryComplete.ordinal()) {
            if (isViewBridge()) {
                getViewBridge().onCountryChanged();
            }
            refreshUserState();
        } else if (command == RideService.Command.FutureRidesChanged.ordinal()) {
            Logger.debug("GT/PickupAddressPresenter", "There is new future order, update UI");
            refreshFutureRides();
        } else if (command == RideService.Command.UserBalanceUpdated.ordinal()) {
            refreshUserState();
        }
    }

    public final void setUiMode(UiMode mode) {
        if (!isViewBridge()) {
            return;
        }
        // Setting the current mode again is a no-op.
        if (mode != uiMode) {
            boolean refreshMarkers = false;
            if (mode == UiMode.PICKUP_ADDRESS_MODE) {
                getViewBridge().showMapControls();

                // The pickup marker is not restored when switching between pickup and order
                // confirmation. Those two modes share it, so it is restored only when arriving
                // from any other mode.
                if (uiMode != UiMode.ORDER_CONFIRMATION_MODE) restorePickupMarker();

                refreshMarkers = true;
                enterPickupMode();
            } else if (mode == UiMode.ORDER_CONFIRMATION_MODE) {
                getViewBridge().hideMapControls();

                if (uiMode != UiMode.PICKUP_ADDRESS_MODE) {
                    restorePickupMarker();
                }
                refreshMarkers = true;
            } else if (mode == UiMode.LINES_SELECT_MODE) {
                getViewBridge().showMapControls();
                enterLinesMode();
            } else {
                getViewBridge().hideMapControls();
                setFareLabelVisible(false);
            }

            // This reads the old mode, so it must stay before the assignment. Pickup controls are
            // hidden when leaving pickup for anything except lines mode.
            if (uiMode == UiMode.PICKUP_ADDRESS_MODE) {
                setPickupControlsHidden(mode != UiMode.LINES_SELECT_MODE);
            }

            // Assigned before refreshMarkers and updateTitle so that both see the new mode.
            uiMode = mode;
            refreshMarkers(refreshMarkers);
            updateTitle();
        }
    }

    @Override
    public void onSplitFareInvite(SplitFareParticipantsHolder participants) {
        RemoteSplitFareInvitationNotification notification = new RemoteSplitFareInvitationNotification(
                null,
                participants.getInvitationId(),
                participants.getParticipants(),
                participants.getRideId());
        AppConfig.getInstance().addNotification(notification);
        showSplitFareInvitation();
    }

    public final void onRemoteNotification(RemoteNotification notification) {
        if (!isViewBridge()) {
            return;
        }
        // The cast requires a RemoteStreetHailInviteNotification. Any other RemoteNotification
        // throws ClassCastException here.
        RemoteStreetHailInviteNotification n = (RemoteStreetHailInviteNotification) notification;
        // The comparison is case-insensitive, and a null initiator never matches, so nothing is
        // shown.
        if ("user".equalsIgnoreCase(n.getInitiator())) {
            getViewBridge().showInviteDialog(1);
        }
    }

    public void refreshCarsOnMap(boolean lines, CarDivision division) {
        try {
            // For a lines division, cars are shown regardless of the nearby-cars preference. Other
            // divisions follow that preference.
            if (lines && division != null && division.isLines()) {
                Analytics.getInstance().trackLinesDivision(division.getName());
                getViewBridge().showCars(Intents.getInstance().getCarsState().getCars(), Intents.getInstance().getCarsState().getEtas());
            } else if (PreferenceKeys.Companion.getShowNearbyCars().get()) {
                getViewBridge().showCars(Intents.getInstance().getCarsState().getCars(), Intents.getInstance().getCarsState().getEtas());
            } else {
                getViewBridge().hideCars();
            }
        } catch (Exception e) {
        }
    }
}
