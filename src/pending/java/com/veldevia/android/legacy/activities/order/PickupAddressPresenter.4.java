package com.veldevia.android.legacy.activities.order;

import com.veldevia.android.legacy.GettApplication;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import androidx.core.content.ContextCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.OnBoardingSettings;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.util.Date;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.BasePresenter;
import unnamed.Cache;
import unnamed.CameraListener;
import unnamed.ClickListener;
import unnamed.ConfirmListener;
import unnamed.DefaultGeocodeService;
import unnamed.DialogCallbacks;
import unnamed.DialogHelper;
import unnamed.DivisionListener;
import unnamed.DivisionSelector;
import unnamed.DriverSettingsUseCase;
import unnamed.EventBus;
import unnamed.FareModeEvent;
import unnamed.FieldSelector;
import unnamed.GeoUtils;
import unnamed.GeocodeSelector;
import unnamed.HintCallback;
import unnamed.Intents;
import unnamed.LinesListener;
import unnamed.LinesSelector;
import unnamed.LocationListener;
import unnamed.Logger;
import unnamed.MapListener;
import unnamed.MapObject;
import unnamed.MarkerListener;
import unnamed.NoteListener;
import unnamed.PickupAddressView;
import unnamed.PinStyles;
import unnamed.RideDefaults;
import unnamed.RideListener;
import unnamed.SearchListener;
import unnamed.ServerRequest;
import unnamed.TouchListener;
import unnamed.UpdateInfo;
import unnamed.ViewListener;

/**
 * Presenter for the pickup screen. Most view calls are guarded by isViewAttached because callbacks
 * can arrive after the view is gone.
 */
public class PickupAddressPresenter extends BasePresenter<PickupAddressView> implements RideListener, MapListener,
        LocationListener, CameraListener, ViewListener, TouchListener, MarkerListener, ClickListener, ConfirmListener,
        SearchListener, DivisionListener, LinesListener, NoteListener, TouchableMapView.DragListener,
        TouchableMapView.IdleListener, LinesSelector.Listener, DivisionSelector.Listener, GeocodeSelector.Listener,
        FieldSelector.Listener {
    public boolean mapSettled;
    public boolean initialLoadDone;
    public boolean mapDragged;
    public LinesSelector addressInfoHelper;
    public DivisionSelector destinationHelper;
    public GeocodeSelector dialogController;
    public FieldSelector cameraHelper;
    public Cache pendingRequest;
    public CarDivision pendingDivision;
    public Marker pickupMarker;
    public Marker dropOffMarker;
    public Marker lineMarker;
    public Marker poiMarker;
    public MapObject pickupOverlay;
    public MapObject dropOffOverlay;
    public Handler mainHandler;
    public Handler dragHandler;
    public String pickupText;
    public String dropOffText;
    public float anchorX;
    public float scrollOffset;
    public long timeStamp;
    public int paddingTop;
    public int paddingBottom;
    public int headerHeight;
    public boolean fareMode;
    public boolean orderPending;
    public boolean confirmVisible;
    public UiMode uiMode = UiMode.PICKUP_ADDRESS_MODE;
    public boolean firstLaunch = true;
    /**
     * This starts true so that the initial tab selection is swallowed by handleFareToggle.
     */
    public boolean ignoreNextFareToggle = true;
    public Runnable mapIdleRunnable = new Runnable() {
        @Override
        public void run() {
            onMapIdle();
        }
    };

    public enum UiMode {
        PICKUP_ADDRESS_MODE,
        LINES_SELECT_MODE,
        ORDER_CONFIRMATION_MODE,
        GENERIC_FIELDS_MODE,
        NOTE_TO_DRIVER_MODE,
        COMPANY_REFERENCE_MODE;

        /**
         * This relies on declaration order, so reordering constants changes the mapping. An index
         * outside 0..5 throws ArrayIndexOutOfBoundsException.
         */
        public static UiMode fromInt(int index) {
            return values()[index];
        }

        /**
         * Every mode other than pickup and order confirmation, including lines selection, is
         * reported as the fixed prices screen.
         */
        public static String toMixpanelString(UiMode mode) {
            if (mode == PICKUP_ADDRESS_MODE) {
                return "pickup screen";
            }
            if (mode == ORDER_CONFIRMATION_MODE) {
                return "order details screen";
            }
            return "fixed prices screen";
        }
    }

    public final void setupInitialMap() {
        // Without stored ride defaults, the map is not even requested.
        if (!AppConfig.getInstance().hasRideDefaults()) return;

        OnMapReadyCallback callback = new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // The map may become ready after the view has detached.
                if (!isViewAttached()) return;

                RideDefaults rideDefaults = (RideDefaults) AppConfig.getInstance().get(RideDefaults.class);

                // Reset the stored ride defaults once they have been read
                AppConfig.getInstance().clearRideDefaults();
                if (rideDefaults == null) return;

                // Only a business user whose defaults ask for a private ride gets tab 1 and
                // fareMode true. Everyone else gets tab 0.
                boolean privateRide = Settings.getInstance().getProfile().isBusinessUser() && rideDefaults.isPrivate();
                if(privateRide) {
                    getView().selectRideType(1);
                    fareMode = true;
                } else {
                    getView().selectRideType(0);
                    fareMode = false;
                }

                getCurrentRide().setDivisionSelected(true);
                getCurrentRide().setPresetDivision(rideDefaults.getDivisionData() != null);
                CarDivision division;

                // Precedence is explicit id (unless -1), then a non-empty key, then division data,
                // then the default division for the chosen ride type.
                if (rideDefaults.getDivisionId() != -1)
                    division = new CarDivision(rideDefaults.getDivisionId());
                else if (!TextUtils.isEmpty(rideDefaults.getDivisionKey()))
                    division = new CarDivision(rideDefaults.getDivisionKey());
                else if (rideDefaults.getDivisionData() != null)
                    division = new CarDivision(rideDefaults.getDivisionData());
                else
                    division = Intents.getInstance().getDefaultDivision(privateRide);

                getCurrentRide().setDivision(division);

                // The division is passed as its key when that is non-empty, otherwise as its
                // numeric id, and as "-1" when there is no division.
                showLinesList(false, getCurrentRide().getPickup(), getCurrentRide().isPrivate(), getCurrentRide().getDivision() != null ? (!TextUtils.isEmpty(getCurrentRide().getDivision().getKey()) ? getCurrentRide().getDivision().getKey() : String.valueOf(getCurrentRide().getDivision().getId())) : String.valueOf(-1), rideDefaults.getLines(), false);
            }
        };

        if (isViewAttached()) {
            getView().getMapAsync(callback);
        }
    }

    @Override
    public void onViewReady() {
        checkCancelledRide();
    }

    @Override
    public void onCouponSuccess() {
        getView().dismissDialog("Coupon Success Dialog");
    }

    public final void checkForAppUpdate(){
        Date now = new Date();
        long lastCheckedTime = AppConfig.getInstance().getLastUpdateCheck();
        // 24*60*60*1000 = 86,400,000 ms, which fits in an int. The dialog path runs at most once
        // per day.
        if((now.getTime() - lastCheckedTime) > 24*60*60*1000){
            // A stored value of 0 means no check was ever recorded. The first run only stores the
            // timestamp and shows no dialog.
            final boolean shouldShowDialog = (AppConfig.getInstance().getLastUpdateCheck() == 0 ? false:true);
            // The timestamp is saved before the enabled, store-link and attached checks. A check
            // that ends without a dialog still waits a full day before the next try.
            AppConfig.getInstance().setLastUpdateCheck(new Date().getTime());
            AppConfig.getInstance().save();
            // Show the update dialog only when it is enabled and a store link is set
            if (!shouldShowDialog || !Settings.getInstance().isUpdateCheckEnabled() || GeoUtils.isEmpty(Settings.getInstance().getStoreUrl())){
                return;
            }

            final DialogCallbacks dialogListener = new DialogCallbacks() {
                @Override
                public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                    AnalyticsTracker.getInstance().trackUpdateAction("skip");
                    dialog.dismissAllowingStateLoss();
                }

                @Override
                public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                    AnalyticsTracker.getInstance().trackUpdateAction("update");
                    dialog.dismissAllowingStateLoss();
                    openStoreForUpdate();
                }
            };

            // The timestamp is already saved, so a detached view here skips the dialog until the
            // next day.
            if(!isViewAttached()) return;

            UpdateInfo update = Settings.getInstance().getUpdateInfo();

            if(!Settings.getInstance().isUpdateMandatory()) {
                AnalyticsTracker.getInstance().trackUpdateShown("recommended");

                // Each server text falls back to a resource string when empty. isEmpty is called
                // directly, so these getters must not return null.
                getView().showUpdateDialog(dialogListener,
                        update.getTitle().isEmpty() ? getResourceString(R.string.Dialog_UpdateAvailable_Title) : update.getTitle(),
                        update.getMessage().isEmpty() ? getResourceString(R.string.Dialog_UpdateAvailable) : update.getMessage(),
                        update.getUpdateButton().isEmpty() ? getResourceString(R.string.general_pop_up_dialog_btn_update) : update.getUpdateButton(),
                        update.getLaterButton().isEmpty() ? getResourceString(R.string.general_pop_up_dialog_btn_update_later) : update.getLaterButton());
            }
            else {
                AnalyticsTracker.getInstance().trackUpdateShown("mandatory");

                getView().showMandatoryUpdateDialog(dialogListener,
                        update.getMandatoryTitle().isEmpty() ? getResourceString(R.string.Dialog_UpdateRequired_Title) : update.getMandatoryTitle(),
                        update.getMandatoryMessage().isEmpty() ? getResourceString(R.string.Dialog_UpdateRequired) : update.getMandatoryMessage(),
                        update.getMandatoryButton().isEmpty() ? getResourceString(R.string.Dialog_UpdateRequired_Btn) : update.getMandatoryButton());
            }
        }
    }

    @Override
    public void onFareModeChanged(boolean enabled){
        if(getCurrentRide() == null || getCurrentRide().getPickup() == null) return;

        Geocode geo = getCurrentRide().getPickup();
        geo.setFareMode(enabled);
        updateGeocode(geo);
    }

    @Override
    public void updateMarketingFragment() {
        if(!isViewAttached()) return;

        if (getView().isMainScreenShown()) {
            // The marketing fragment is shown only while the dynamic order confirmation is not
            // visible.
            if (getView().hasFragment("MarketingFragment") && !getView().isFragmentVisible("GT/DynamicOrderConfirmationFragment")) {
                getView().setMarketingVisibility(View.VISIBLE);
            }
        } else if(getView().hasFragment("MarketingFragment")){
            getView().setMarketingHidden(true);
        }
    }

    public final void refreshOrderButtons() {
        if (!isViewAttached()) return;
        if (Settings.getInstance().isOrderButtonsEnabled() &&
                Settings.getInstance().getProfile().hasOrderButtons())
            getView().setOrderButtonsVisibility(View.VISIBLE);
        else
            getView().setOrderButtonsVisibility(View.GONE);

        // Lines selection always hides the order buttons, whatever the settings say.
        if (uiMode == UiMode.LINES_SELECT_MODE)
            getView().setOrderButtonsVisibility(View.GONE);
    }

    public final boolean handleFareToggle(int fareTab) {
        fareMode = fareTab == 1;
        // The first toggle comes from the initial tab selection
        if (ignoreNextFareToggle) {
            ignoreNextFareToggle = false;
            return true;
        }
        // A blocked business user is forced back out of fare mode. An expired rule wins over an
        // exceeded quota in the message, and the message is empty when neither applies.
        if (isBusinessBlocked()) {
            fareMode = false;
            // The expiry time is compared as epoch milliseconds against the current clock.
            String message = Settings.getInstance().getProfile().getBusinessRules().getExpiryTime() < System.currentTimeMillis()
                    ? getResourceString(R.string.business_rules_expired)
                    : !Settings.getInstance().getProfile().getBusinessRules().isWithinQuota()
                    ? getView().getResources().getString(R.string.business_rules_monthly_quota,
                    GeoUtils.formatAmount(Settings.getInstance().getProfile().getBusinessRules().getMonthlyQuota(), Settings.getInstance().getCurrency()))
                    : "";
            if (isViewAttached()) {
                DialogCallbacks callbacks = new DialogCallbacks() {
                    // Both buttons select tab 0 again, so the tab shown matches the forced
                    // fareMode of false.
                    @Override
                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        if (!isViewAttached()) return;
                        getView().selectRideType(0);
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        if (!isViewAttached()) return;
                        getView().selectRideType(0);
                        dialog.dismissAllowingStateLoss();
                    }
                };
                getView().showAlertDialog(callbacks, null, message, getResourceString(R.string.general_pop_up_dialog_btn_ok), null);
            }
            return true;
        }
        // Non-business users never change the ride here. With the promo enabled, choosing tab 1
        // reverts fareMode and shows the promo instead.
        if (!Settings.getInstance().getProfile().isBusinessUser()) {
            if (Settings.getInstance().showsPrivateRidePromo() && fareMode) {
                fareMode = false;
                showPrivateRidePromo();
            }
            return true;
        }
        // The XOR is true only when the ride's private flag differs from the requested mode, so
        // picking the tab already in effect changes nothing and is not tracked.
        if (getCurrentRide().isPrivate() ^ fareMode) {
            getCurrentRide().setPrivate(fareMode);
            // The division is replaced by the fare division for the new mode. Its default option
            // is applied only when it is non-null, and the view gets -1 otherwise.
            getCurrentRide().setDivision(Intents.getInstance().getFareDivision(fareMode));
            if (getCurrentRide().getDivision() != null) {
                getCurrentRide().setSelectedOption(getCurrentRide().getDivision().getDefaultOption());
            }
            if (isViewAttached()) {
                getView().onDivisionChanged(getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getId() : -1);
            }
            // The reference is touched only on the pickup screen. A private ride takes the
            // business default reference, and any other ride has it cleared.
            if (uiMode == UiMode.PICKUP_ADDRESS_MODE) {
                if (getCurrentRide().isPrivate()) {
                    getCurrentRide().setReference(Settings.getInstance().getProfile().getBusinessRules().getDefaultReference());
                } else {
                    getCurrentRide().setReference((String) null);
                }
            }
            EventBus.getDefault().post(new FareModeEvent(fareMode));
            if (isViewAttached()) {
                getView().selectFareTab(fareTab);
                getView().refreshRideViews();
                updateRideTypeUi();
                getView().supportInvalidateOptionsMenu();
            }
            AnalyticsTracker.getInstance().trackFareModeChanged(fareMode, uiMode == UiMode.ORDER_CONFIRMATION_MODE);
        }
        return true;
    }

    @Override
    public void onMapHintRequested() {
        if (!isViewAttached()) return;

        if (!getView().isHintShown()) {
            // Hint 4 is used in pickup-address picker mode and hint 5 in every other mode.
            getView().showHint(MapLinePickerContract.Mode.PICKUP_ADDRESS == getView().getPickerMode() ? 4 : 5, 50, new HintCallback() {
                @Override
                public void onHintShown() {
                    // The pending flag is cleared only when the hint actually shows, not when it
                    // closes.
                    AppConfig.getInstance().setHintPending(false);
                }

                @Override
                public void onHintClosed() {}
            }, true);
        }
    }

    public final void onConfirmVisibility() {
        if (!isViewAttached()) return;
        confirmVisible = false;

        if (MapLinePickerContract.Mode.LINE_PICKER == getView().getPickerMode()) {
            getView().showOnBoarding(false);
            // Left padding is applied only for right-to-left layouts. Top padding adds the extra
            // line-map offset to paddingTop, and bottom padding matches the footer.
            getView().setLineMapPadding(AppConfig.getInstance().isRightToLeft(Settings.getInstance().getLanguage(), Settings.getInstance().getCountryCode())
                            ? getView().getResources().getDimensionPixelSize(R.dimen.line_map_padding_left) : 0,
                    paddingTop + getView().getResources().getDimensionPixelSize(R.dimen.line_map_padding_top_extra), 0, getView().getFooterHeight());
        }
    }

    public final void confirmOrder(Ride ride) {
        openOrderConfirmation(ride, 2);
        // The fixed-price flag is false when the ride or its division is null.
        getView().showOrderConfirmation(true, ride != null && ride.getDivision() != null && ride.getDivision().hasFixedPrice());
    }

    @Override
    public void onMapTouchEnded() {
        // Pending callbacks are dropped first, so at most one idle run is queued per touch end.
        dragHandler.removeCallbacksAndMessages(null);
        dragHandler.post(mapIdleRunnable);
    }

    /**
     * Created on first use and reused after that, so pause and clear act on the same instance.
     */
    public final FieldSelector getFieldsSelector(){
        if(cameraHelper != null) return cameraHelper;
        cameraHelper = new FieldSelector(this);
        return cameraHelper;
    }

    @Override
    public void resetPickupAddress() {
        getView().setMapPadding(0,
                getView().getHeaderHeight(),
                0, paddingBottom);

        setupForDivision((CarDivision) null);
    }

    @Override
    public void onOrderDetailsShown() {
        trackScreen("Order Details");
    }

    public final LinesSelector getAddressInfoHelper(){
        if(addressInfoHelper != null) return addressInfoHelper;
        // The first call needs an attached view to read resources.
        addressInfoHelper = new LinesSelector(this, getView().getResources());
        return addressInfoHelper;
    }

    @Override
    public void showFooterText(String text) {
        getView().setFooterText(text);
    }

    public final GeocodeSelector getLineMarkerHelper(){
        if(dialogController != null) return dialogController;
        dialogController = new GeocodeSelector(this, getView().getResources());
        return dialogController;
    }

    @Override
    public void onMapDragStarted() {
        if (!isViewAttached()) return;

        Logger.debug("GT/PickupAddressPresenter", "on map drag build");
        // Drag start marks the map unsettled and pauses both selectors until the map goes idle
        // again.
        scrollOffset = 0.0F;
        mapSettled = false;
        getFieldsSelector().pause();
        mapDragged = true;
        getLineMarkerHelper().pause();

        if (uiMode == UiMode.LINES_SELECT_MODE) {
            if (MapLinePickerContract.Mode.PICKUP_ADDRESS == getView().getPickerMode()) {
                getView().collapseAddressCard();
                AnalyticsTracker.getInstance().trackPickupDrag();
                getView().setPickerPin(PinStyles.create(1, true), true);
            } else if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getView().getPickerMode()) {
                getView().collapseAddressCard();
                AnalyticsTracker.getInstance().trackDropOffDrag();
                getView().setPickerPin(PinStyles.create(2, true), true);
            } else if (MapLinePickerContract.Mode.CONFIRM_ORDER == getView().getPickerMode()) {
                getView().setConfirmState(0);
            }

            if (MapLinePickerContract.Mode.LINE_PICKER == getView().getPickerMode()) {
                // In line-picker mode, the first drag shows the line map, which sets
                // confirmVisible. Later drags only cancel pending drag-handler work, including a
                // queued idle run.
                if (!confirmVisible) {
                    showLinesMap(false);
                } else {
                    dragHandler.removeCallbacksAndMessages(null);
                }
            } else if ((MapLinePickerContract.Mode.PICKUP_ADDRESS == getView().getPickerMode()
                    || MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getView().getPickerMode()) && getView().arePoiButtonsShown()) {
                getView().hidePoiButtons(); // Hide the buttons that allow users to see poi
            }
        } else {
            // Outside lines selection, a drag hides overlays, raises the pin, clears the map and
            // shows the locate icon as not located.
            hideMapOverlays();
            getView().setPinRaised(true);
            clearMapCache();
            updateLocateButton(false);
        }
    }

    public final DivisionSelector getDivisionSelectorField(){
        if(destinationHelper != null) return destinationHelper;
        destinationHelper = new DivisionSelector(this);
        return destinationHelper;
    }

    public final void showDialog(String text) {
        DialogCallbacks callbacks = new DialogCallbacks() {
            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                dialog.dismissAllowingStateLoss();
            }
        };
        getView().showInfoDialog(callbacks, text, Settings.getInstance().getDialogButtonText());
    }

    public final Ride getCurrentRide(){
        // When detached, the ride is rebuilt from the application context.
        return isViewAttached() ? getView().getRide() : Ride.fromContext(GettApplication.getContext());
    }

    public final void updateLocateButton(boolean located) {
        if (isViewAttached()) {
            // The located icon differs in lines selection, and the unlocated icon is the same in
            // every mode.
            getView().setLocateButtonIcon(located ? uiMode == UiMode.LINES_SELECT_MODE ? R.drawable.btn_small_locate : R.drawable.ic_located_home
                    : R.drawable.ic_locate_home);
        }
    }

    public final void refreshOrder() {
        if (!isViewAttached()) return;

        getView().resetOrderViews();
        if (uiMode == UiMode.PICKUP_ADDRESS_MODE) {
            if (getCurrentRide().getDivision() != null) {
                // A clone lets the delayed start work on a snapshot of the ride. If cloning fails,
                // the live ride is passed instead.
                try {
                    startRideDelayed(getCurrentRide().clone(), 1);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    startRideDelayed(getCurrentRide(), 1);
                }
            } else {
                // Without a division no ride is started, but the initial load still counts as
                // done.
                initialLoadDone = true;
            }
        } else if (getView().isFragmentAdded("GT/DynamicOrderConfirmationFragment")) {
            if(getCurrentRide() != null && getCurrentRide().getPickup() != null){
                Geocode geo = getCurrentRide().getPickup();
                updateGeocode(geo);
                getView().updatePickupAddress(geo);
            }
        }
    }

    /**
     * The getters create any helper that does not exist yet, so clearing always has an instance.
     * Queued handler work is cleared for both values of all.
     */
    public final void resetHelpers(boolean all) {
        if(all) {
            // Clear helpers
            getLineMarkerHelper().clear();
            getAddressInfoHelper().clear();
            getDivisionSelectorField().clear();
        }

        // With no handler, the view is not told about the reset.
        if (mainHandler == null) return;

        mainHandler.removeCallbacksAndMessages(null);

        if(isViewAttached())
            getView().onHelpersReset(all);
    }

    public final boolean hasLocationPermission(){
        return ContextCompat.checkSelfPermission(GettApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public final void animateScrollUp(boolean instant){
        if(!isViewAttached())return;

        // Scrolling up takes 400 ms and scrolling down takes 600 ms, and instant uses 0 for
        // either.
        long duration = instant ? 0 : 400;
        getView().animateLineMap(0.0F, -anchorX, duration);
    }

    public final boolean isLocationAvailable() {
        boolean providerEnabled = AppConfig.getInstance().getLocationSettings().isGpsProviderEnabled() || AppConfig.getInstance().getLocationSettings().isNetworkProviderEnabled();

        // This returns true when no GPS or network provider is enabled, whatever the permission.
        // The permission matters only once a provider is on.
        return !providerEnabled || hasLocationPermission();
    }

    public final void animateScrollDown(boolean instant){
        if(!isViewAttached())return;

        long duration = instant ? 0 : 600;
        getView().animateLineMap(-anchorX, 0.0F, duration);
    }

    public final boolean isBusinessPromoActive(){
        // The promo counts as active only when promo settings exist and cover the current city.
        return Settings.getInstance().getPromoSettings() != null && Settings.getInstance().getPromoSettings().isActiveFor(Settings.getInstance().getCityId());
    }

    public final void showLinesMap(boolean animatePadding){
        if(!isViewAttached()) return;

        // This is set even when the map is not ready or the picker is in another mode.
        confirmVisible = true;

        if (getView().isMapReady() && MapLinePickerContract.Mode.LINE_PICKER == getView().getPickerMode()) {
            AnalyticsTracker.getInstance().trackLineMapShown(getCurrentRide().getPickupLocation());
            getView().setLineMapVisible(true);
            // 170 dp is converted to pixels for the screen density, for example 340 px at density
            // 2.0.
            getView().focusLineMap(getCurrentRide().getPickupLocation(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170.0F, getView().getResources().getDisplayMetrics()), anchorX, animatePadding);
        }
    }

    public final void clearMapCache(){
        if(isViewAttached()) {
            getView().clearMap();
        }
    }

    @Override
    public LatLng getMapCenter(){
        return getFieldsSelector().getCenter();
    }

    public final void hideSearchHints(){
        if (!isViewAttached()) return;
        if(getView().areSearchHintsShown())
            getView().hideSearchHints();
    }

    public final void finishOrder(boolean immediate) {
        if(!isViewAttached()) return;

        getView().setProgressVisibility(View.GONE);
        boolean deepLinkUpdate = false;
        // The order state and the deep-link flag are read before the confirmation fragment is
        // removed.
        if(getView().isFragmentAdded("GT/DynamicOrderConfirmationFragment") && getView().isDynamicConfirmationActive()) {
            getView().saveOrderState();
            deepLinkUpdate = getView().hasDeepLinkUpdate();
            if(immediate)
                getView().removeFragmentImmediately("GT/DynamicOrderConfirmationFragment");
            else
                getView().removeFragmentAnimated("GT/DynamicOrderConfirmationFragment");

            getView().clearBackStack("GT/DynamicOrderConfirmationFragment");
        }
        // The ride is rebuilt from the current division and pickup before its private flag is set
        // from fareMode. The pickup is updated before the pickup screen and mode are restored.
        Geocode address = getCurrentRide().getPickup();
        Ride ride = Ride.create(getCurrentRide().getDivision(), address);
        showRide(ride);
        getCurrentRide().setPrivate(fareMode);
        updateTimeStamp(0L);

        updatePickup(true, getCurrentRide().getPickup(), fareMode, deepLinkUpdate);

        getView().showPickupScreen();

        setUiMode(UiMode.PICKUP_ADDRESS_MODE);

        refreshMapCamera();
    }

    public final void fetchDriverSettings() {
        if (!isViewAttached()) return;

        ServerRequest.Builder builder = new ServerRequest.Builder();
        builder.service = new DefaultGeocodeService();
        builder.companyId = Settings.getInstance().getProfile().getCompanyId();

        // The result is tied to the view's lifecycle owner and ignored once detached. A failed
        // response leaves the stored driver settings unchanged.
        requestCache.execute(builder, DriverSettingsUseCase.class, new Cache.Callback<ServerRequest.Response>() {
            @Override
            public void onResult(ServerRequest.Response result) {
                if (!isViewAttached()) return;

                if (result.status == ServerUseCase.ResponseStatus.SUCCEED) {
                    Settings.getInstance().setDriverSettings(result.data);
                }
            }
        }, getView().getLifecycleOwner());
    }

    public final void clearMapState(boolean clearWIB){
        if (!isViewAttached()) return;

        getFieldsSelector().pause();
        if(clearWIB){
            getView().setWhereIsBubbleVisible(false);
        }

        // mainHandler must already be set here, because unlike resetHelpers there is no null
        // check.
        mainHandler.removeCallbacksAndMessages(null);
        Cache request = pendingRequest;
        if (request != null) {
            request.cancel();
        }

        getView().setPinRaised(true);
    }

    public final boolean shouldShowOnboarding() {
        OnBoardingSettings onBoardingSettings = AppConfig.getInstance().getOnBoardingSettings();
        // Forced onboarding wins. Otherwise the settings, the pickup tutorial and its enabled flag
        // must all be present and true.
        return DialogHelper.isOnBoardingForced() ||
                onBoardingSettings != null && onBoardingSettings.getPickupTutorial() != null && onBoardingSettings.getPickupTutorial().isEnabled();
    }
}
