package com.veldevia.android.legacy.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.veldevia.android.R;
import com.veldevia.android.GetTaxiApplication;
import com.veldevia.android.legacy.activities.emailregistration.EmailRegistrationActivity;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract.Mode;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.FullAddressHolder;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.lines.Line;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.utils.AccessibilityUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import java.util.List;
import unnamed.SearchListener;
import unnamed.Constants;
import unnamed.PriceQuoteRequest;
import unnamed.PriceQuoteTask;
import unnamed.CardDialogListener;
import unnamed.Cache;
import unnamed.RideListener;
import unnamed.AnalyticsTracker;
import unnamed.BasePresenter;
import unnamed.PickupAddressView;
import unnamed.UpdateChecker;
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
import unnamed.DialogHelper;
import unnamed.DefaultGeocodeService;
import unnamed.ConfirmListener;
import unnamed.MarkerListener;
import unnamed.TouchListener;
import unnamed.DeviceInfo;
import unnamed.ClickListener;
import unnamed.FeatureFlags;

/**
 * This class extracts out all of the Controller's logic to a Presenter.
 */
public class PickupAddressPresenter extends BasePresenter<PickupAddressView>
        implements RideListener, MapListener, LocationListener,
        CameraListener, ViewListener, TouchListener,
        MarkerListener, ClickListener,
        ConfirmListener, SearchListener,
        DivisionListener, LinesListener,
        NoteListener, TouchableMapView.OnMapTouchListener,
        TouchableMapView.OnMapReleaseListener, LinesSelector.Callback,
        DivisionSelector.Callback,
        GeocodeSelector.Callback,
        FieldSelector.Callback {
    public boolean hasPendingLocation = false;
    public String countryCode;
    public Handler mainHandler;
    public Handler delayHandler;
    public long backgroundTimeStamp;
    public String deepLinkMetaData;
    public boolean isAutoSelectPending;
    public CarDivision selectedDivision;
    public boolean fromBackground = false;
    public Cache activeRequest;
    public GeocodeSelector dialogController;

    public Marker pickupMarker;
    public MapObject confirmSheet;
    public LinesSelector addressInfoHelper;
    public MapObject lineSheet;
    public Marker destinationMarker;
    public boolean fieldsVisible;
    public Marker centerMarker;
    public Marker driverMarker;
    public boolean fareMode;

    public boolean cameraFollowing;
    public boolean autoCenterEnabled = true;
    public boolean addressPickerHidden;

    public int paddingBottom;
    public int retryCount;
    public float anchorX;
    public float anchorY;

    public int paddingTop;

    public boolean fromSavedState;
    public boolean cameraFixed;
    public boolean initialLoadDone;

    public UiMode uiMode = UiMode.PICKUP_ADDRESS_MODE;
    public Intent pendingIntent;

    public enum UiMode {
        PICKUP_ADDRESS_MODE,
        LINES_SELECT_MODE,
        ORDER_CONFIRMATION_MODE,
        GENERIC_FIELDS_MODE,
        NOTE_TO_DRIVER_MODE,
        COMPANY_REFERENCE_MODE;

        /**
         * The saved int is an ordinal, so reordering or inserting constants changes which mode a
         * saved state restores to. An index outside 0..5 throws ArrayIndexOutOfBoundsException.
         */
        public static UiMode fromInt(int i1) {
            return values()[i1];
        }

        /**
         * Only the pickup and order-confirmation modes have their own label. Every other mode gets
         * "fixed prices screen", including LINES_SELECT_MODE and the note and field modes.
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

    @Override
    public void initPickup(Intent intent, Bundle savedInstanceState) {

        // A missing "ui_mode" key falls back to the pickup mode's ordinal, so a bundle saved
        // without it restores to pickup.
        uiMode = savedInstanceState != null ? UiMode.fromInt(savedInstanceState.getInt("ui_mode", UiMode.PICKUP_ADDRESS_MODE.ordinal())) : UiMode.PICKUP_ADDRESS_MODE;

        initDefaults();
        countryCode = AppConfig.getInstance().getCountryCode(Settings.getInstance().getCountryIso());
        showRide2(com.veldevia.android.legacy.model.Ride.newInstance(GetTaxiApplication.getInstance()));
        fareMode = getCurrentRide().isFixedPrice();
        //Cancel fare mode
        if (isBusinessPromoActive()) {
            fareMode = false;
            getCurrentRide().setFixedPrice(false);
        }


        if (savedInstanceState == null) {
            if (isViewBridge()) {
                getViewBridge().initViews();
            }
            Intents.getInstance().reset();

            if (isViewBridge()) {
                getViewBridge().initDivisionPicker(false, getCurrentRide().isFixedPrice(), null);

                // The picker is shifted up by the class-picker tab height. The same dimension is
                // used on fresh and restored starts so both layouts line up.
                anchorX = getViewBridge().getResources().getDimension(R.dimen.class_picker_tabs_height);
                getViewBridge().setPickerTranslation(-anchorX);
            }
            // A missing invite-friends object is only reported as a non-fatal; start-up continues.
            // Later reads of it guard against null again.
            if(Settings.getInstance().getInviteFriendsInfo() == null){
                FirebaseCrashlytics.getInstance().recordException(new NullPointerException("InviteFriends obj is null in settings"));
            }
            fromSavedState = false;
            boolean hasSpecialAction = intent.getBooleanExtra("PARAM_PICKUP_SPECIAL_ACTION", false);
            // Tutorial 3 appears only on a fresh start that asked for the special action, with no
            // dialog open and accessibility off.
            if (!DialogHelper.isDialogShowing() && isViewBridge() && !AccessibilityUtils.isAccessibilityEnabled() && hasSpecialAction)
                 getViewBridge().showTutorial(3);
         } else {
            fromSavedState = true;

            // A restored fixed-price choice holds only while the user profile still allows fixed
            // prices. If the key is absent, the app-wide default is used under the same profile
            // check.
            fareMode =
                    savedInstanceState.getBoolean(
                            "selected_ride_type",
                            AppConfig.getInstance().isFixedPriceByDefault()) && Settings.getInstance().getUserProfile().isFixedPriceEnabled();
            backgroundTimeStamp = savedInstanceState.getLong("mBackgroundTimeStamp");
            // If the bundle has no ride, the ride created by showRide2 above stays current. The
            // fixed-price flag is then forced to match fareMode either way.
            Ride deserializedRide = (Ride) savedInstanceState.getSerializable("current_ride");
            if (deserializedRide != null)
                showRide2(deserializedRide);
            getCurrentRide().setFixedPrice(fareMode);
            // A restored ride without a division gets the default for the current fare mode. The
            // ride type is copied only when a division was actually found, because the default can
            // also be null.
            if (getCurrentRide().getDivision() == null) {
                getCurrentRide().setDivision(Intents.getInstance().getDefaultDivision(fareMode));
            }

            if (getCurrentRide().getDivision() != null) {
                getCurrentRide().setRideType(getCurrentRide().getDivision().getRideType());
            }

            if (isViewBridge()) {
                getViewBridge().initDivisionPicker(true, getCurrentRide().isFixedPrice(), getCurrentRide().getDivision());
                anchorX = getViewBridge().getResources().getDimension(R.dimen.class_picker_tabs_height);
                getViewBridge().setPickerTranslation(-anchorX);
            }

            if (Intents.getInstance().hasDivisions(fareMode))
                animateScrollDown(true);

            if (isViewBridge() && getViewBridge().isLinePickerShown())
                showLinePicker();

            deepLinkMetaData = savedInstanceState.getString("deep_link_meta_data");
        }

        // These handlers bind to the looper of the calling thread, so this must run on the main
        // thread. delayHandler's queued work is cleared in onUiResumed.
        mainHandler = new Handler();
        delayHandler = new Handler();

        cameraFixed = true;

        // Start-up actions run only on a fresh launch with no pending order. The else-if chain
        // runs at most one of them, in this priority order: update, pickup search, pickup map,
        // split fare, card selection, pending pickup, invite friends, share screen, email
        // registration, promo popup, tutorial.
        if (!fromSavedState && !AppConfig.getInstance().hasPendingOrder()) {
            if (!DialogHelper.isDialogShowing() && UpdateChecker.isUpdateRequired()) {
                showDialog("update");
            } else if (!DialogHelper.isDialogShowing() && AppConfig.getInstance().isPickupSearchRequested()) {
                openPickupSearch();
            } else if (!DialogHelper.isDialogShowing() && isPickupAllowed()) {
                openPickupMap(Settings.getInstance().getPendingMapLocation());
            } else if (!DialogHelper.isDialogShowing() && AppConfig.getInstance().isSplitFareRequested()) {
                openSplitFare();
            } else if (!DialogHelper.isDialogShowing() && Settings.getInstance().getPaymentInfo().isCardSelectionRequired()) {
                selectCreditCard();
            } else if (!DialogHelper.isDialogShowing() && Settings.getInstance().getPendingPickup() != null) {
                // The flag is set before onPickupSelected so that code handling the selection can
                // tell it came from a stored pending pickup.
                hasPendingLocation = true;
                onPickupSelected(Settings.getInstance().getPendingPickup());
            } else if (!DialogHelper.isDialogShowing() && isViewBridge() &&
                    (Settings.getInstance().getInviteFriendsInfo() != null && Settings.getInstance().getInviteFriendsInfo().isPending())) {
                getViewBridge().showInviteFriends(false);
            } else if (!DialogHelper.isDialogShowing() && isViewBridge() &&
                    (Settings.getInstance().getVersionInfo().getVersionCode() != AppConfig.getInstance().getLastVersionCode() ||
                            AppConfig.getInstance().getPushNotificationId() != -1)) {
                getViewBridge().showShareScreen(AppConfig.getInstance().getPushNotificationId() != -1 ? "push notification" : "background");
            } else if (TextUtils.isEmpty(Settings.getInstance().getUserProfile().getEmail())
                    && AppConfig.getInstance().shouldShowEmailRegistration(Enums.EmailRegistrationPlace.AFTER_LOGIN)) {
                if (!shouldShowOnboarding()) {
                    // Registration is marked as shown before the activity launches, so the prompt
                    // is not offered again even without a view. The result arrives under request
                    // code 27.
                    AppConfig.getInstance().setEmailRegistrationShown(Enums.EmailRegistrationPlace.AFTER_LOGIN);
                    if (isViewBridge()) {
                        Intent emailIntent = ((PickupAddressView) getViewBridge())
                                .createIntent(EmailRegistrationActivity.class);
                        emailIntent.putExtra("PARAM_EVENT_TRIGGER", "Registration/Launch");
                        getViewBridge().startActivityForResult(emailIntent, 27);
                    }
                }
            } else if (!DialogHelper.isDialogShowing() && isViewBridge() && FeatureFlags.getInstance().isPromoPopupEnabled()) {
                getViewBridge().showPromoPopup();
            } else if (!DialogHelper.isDialogShowing() && isViewBridge() && !AccessibilityUtils.isAccessibilityEnabled() && !fromSavedState) {
                getViewBridge().showTutorial(2);
            }
        }

        if (isViewBridge())
            getViewBridge().onPresenterReady();

        boolean extendMapPadding = isViewBridge() &&
                getViewBridge().getResources()
                        .getBoolean(R.bool.pickup_screen_extend_map_padding);
        // Compass padding equals the tab height in pixels, and is applied only where the resources
        // do not extend the map padding.
        if (!extendMapPadding && isViewBridge()) {
            int compassPadding = getViewBridge().getResources()
                    .getDimensionPixelSize(R.dimen.class_picker_tabs_height);
            getViewBridge().setCompassPadding(compassPadding);
        }
        // Driver settings are fetched only when the invite info exists but has no share URL yet.
        if (Settings.getInstance().getInviteFriendsInfo() != null) {
            if (TextUtils.isEmpty(Settings.getInstance().getInviteFriendsInfo().getShareUrl())) {
                fetchDriverSettings();
            }
        }else{
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("getInviteFriendsInfo() in settings is null"));
        }

        AppConfig.getInstance().onPickupScreenShown();
        getFieldsSelector().refresh();
    }

    public final void applyGeocodeSelection(Geocode geocode) {
        if (!isViewBridge())
            return;

        boolean orderConfirmationFragmentVisible = getViewBridge().isFragmentAdded("GT/DynamicOrderConfirmationFragment");

        // The confirmation is dismissed only when its fragment is both added and currently shown.
        // This keeps the dismiss call off a fragment that was never attached.
        if (orderConfirmationFragmentVisible && getViewBridge().isOrderConfirmationShown()) {
            getViewBridge().dismissOrderConfirmation();
            getViewBridge().hideKeyboard();
        }

        updateGeocode(geocode);
        getViewBridge().setPickupAddress(getCurrentRide().getPickupGeocode());
        openSearch(geocode, "Search");
    }

    /**
     * Sets ths UI state to a specific division.
     *
     * @param division The specified division
     */
    public final void setupForDivision(final CarDivision division) {
        if (!isViewBridge())
            return;

        // A null division takes the regular-pickup branch.
        if (division != null && division.isLinesDivision()) {
            getLineMarkerHelper().init();
            setUiMode(UiMode.LINES_SELECT_MODE);
            getAddressInfoHelper().reset();
            getDivisionSelectorField().collapse();

            // In lines mode the pickup comes from the selected line, so the free geocode is
            // cleared. The line is looked up by the stored id when it is positive, otherwise the
            // division's default line is used.
            getCurrentRide().setPickupMode(1);
            getCurrentRide().setLine(getCurrentRide().getLineId() > 0
                    ? division.getLines().findLine(getCurrentRide().getLineId())
                    : division.getLines().getDefaultLine());
            getCurrentRide().setGeocode((Geocode) null);

            getViewBridge().setLocateButtonBackground(0);
            getViewBridge().setLocateButtonIcon(R.drawable.btn_small_locate);
            // Padding is given in dp and converted to pixels; for example, 20dp at density 2.0
            // gives 40px. The regular mode below uses 15dp.
            getViewBridge().setLocateButtonPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20,
                    getViewBridge().getResources().getDisplayMetrics()));
            getViewBridge().setSearchEnabled(false);
            getViewBridge().setMenuEnabled(false);
            refreshCarsOnMap(false, division);
            getViewBridge().setLinesMode(true);
            getViewBridge().setPickupPinIcon(R.drawable.ic_dude_main, true);
            getViewBridge().setLinesListVisibility(View.GONE);
            // Index 0 is shown in the header when no line could be resolved.
            getViewBridge().showLinesHeader(division, getCurrentRide().getLine() != null ? getCurrentRide().getLine().getIndex() : 0);

            applyLayoutRules();
            getViewBridge().setBottomBarVisibility(View.GONE);

            // The line drawing is deferred until the view has laid out. After a restore the wait
            // is longer, 300 ms instead of 50 ms.
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!isViewBridge()) return;
                    getViewBridge().setPickupPinVisible(true);
                    final int pinMeasurement = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            26, getViewBridge().getResources().getDisplayMetrics());
                    setPickerMode(Mode.LINE_PICKER);
                    getViewBridge().showLineOnMap(getCurrentRide().getLine(), pinMeasurement);
                    // findLine may have returned null earlier, so the line is resolved again here
                    // before its route is drawn.
                    if (getCurrentRide().getLine() == null) {
                        getCurrentRide().setLine(getCurrentRide().getLineId() > 0
                                ? division.getLines().findLine(getCurrentRide().getLineId()) : division.getLines().getDefaultLine());
                    }
                    getViewBridge().drawLineRoute(getCurrentRide().getLine().getRoute());
                    // The ride's own division is preferred; the division argument is used only
                    // when the ride has none.
                    getViewBridge().showLineInfo((getCurrentRide().getDivision() != null ? getCurrentRide().getDivision() : division).getId(), getCurrentRide().getLine());
                }
            };
            getViewBridge().runDelayed(runnable, fromSavedState ? 300 : 50);
            AnalyticsTracker.getInstance().trackLinesOpened(getCurrentRide().getLine(),
                    AppConfig.getInstance().getRegionName(Settings.getInstance().getCountryIso(),
                            Settings.getInstance().getCityId()));
            requestLocation(false);
            getViewBridge().showRide(getCurrentRide());
        } else {
            // Only leaving lines mode resets the UI mode and locate icon. Any other current mode
            // is kept.
            if (uiMode == UiMode.LINES_SELECT_MODE) {
                setUiMode(UiMode.PICKUP_ADDRESS_MODE);
                getViewBridge().setLocateButtonIcon(R.drawable.ic_located_home);
            }
            getViewBridge().setPickupPinVisible(true);
            getViewBridge().setMapMode(0);
            getViewBridge().setSearchEnabled(true);
            getViewBridge().setMenuEnabled(true);
            refreshCarsOnMap(true, division);
            getViewBridge().setLinesMode(false);
            getViewBridge().setBottomBarVisibility(View.VISIBLE);
            getViewBridge().setAddressBarVisibility(View.VISIBLE);
            getViewBridge().setLocateButtonBackground(R.drawable.circle_button_bg_selector);
            getViewBridge().setLocateButtonPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    15,
                    getViewBridge().getResources().getDisplayMetrics()));
            getViewBridge().setDestinationBarVisibility(View.VISIBLE);
            getViewBridge().setPickupPinIcon(R.drawable.ic_dude_main_small, false);
            applyLayoutRules();
            getViewBridge().setBottomBarVisibility(View.VISIBLE);
            getViewBridge().setDestinationBarVisibility(View.VISIBLE);
            getViewBridge().setLinesPanelVisibility(View.GONE);
            getViewBridge().setMapPadding(0, paddingTop, 0, paddingBottom);

            // Leaving lines mode with a line selected clears the route, line, geocode and price
            // together, so no stale line-based quote survives. The footer is rebuilt 100 ms later,
            // after the reset.
            if (getCurrentRide().getLine() != null) {
                // Clear the selected line
                getViewBridge().clearLineRoute();
                getCurrentRide().setLine((Line) null);
                getCurrentRide().setGeocode((Geocode) null);
                getCurrentRide().clearPrice();
                getViewBridge().resetFooter();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshFooter(false);
                    }
                }, 100);
            }
        }
    }

    /**
     * Handles a new incoming intent.
     *
     * @param intent The incoming {@link Intent} object
     */
    public final void handleIntent(final Intent intent) {
        if (!isViewBridge())
            return;

        // The ride and division from the intent are applied after a fixed 2 s delay, and the
        // progress indicator stays up until then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((PickupAddressView) getViewBridge()).hideProgress();
                final CarDivision division = (CarDivision) intent.getSerializableExtra("PARAM_DIVISION");
                forwardRide((Ride) intent.getSerializableExtra("PARAM_ORDER"));
                getCurrentRide().setDivision(division);
                getViewBridge().setDivisionInfo(division.getId(), division.getName());
                getViewBridge().setPickupAddress(getCurrentRide().getPickupGeocode());
                getViewBridge().centerMapOn(getCurrentRide().getPickupGeocode().getLatLng());
                setDivision(division);
                // Ride state is applied only for non-lines divisions. It gets a clone of the
                // current ride, and falls back to the live ride if cloning fails.
                if (!division.isLinesDivision()) {
                    try {
                        applyRideState(getCurrentRide().clone(), division, null, 5);
                    } catch (CloneNotSupportedException e1) {
                        e1.printStackTrace();
                        applyRideState(getCurrentRide(), division, null, 5);
                    }
                }
            }
        }, 2000);
    }

    @Override
    public void onUiResumed() {
        if (!isViewBridge())
            return;

        if (uiMode == UiMode.LINES_SELECT_MODE) {
            // On resume in the line picker, the lines map is shown once before the initial load
            // finishes. Afterwards, any pending delayed callbacks are cancelled instead.
            if (Mode.LINE_PICKER == getViewBridge().getPickerMode()) {
                if (!initialLoadDone)
                    showLinesMap(false);
                else
                    delayHandler.removeCallbacksAndMessages(null);
            } else if (Mode.CONFIRM_ORDER == getViewBridge().getPickerMode()) {
                getViewBridge().setAddressBarVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets the pickup geocode.
     *
     * @param geocode the new pickup geocode
     */
    public final void setGeocode(Geocode geocode) {
        applyRideDelayed(getCurrentRide(), null, geocode, 3);
    }

    @Override
    public void onPickupVisibilityChanged(boolean visible) {
        setOptionsMenuVisible(visible);
    }

    @Override
    public void onMapCenterChanged(LatLng latLng) {
        if (!isViewBridge())
            return;

        getViewBridge().animateCameraTo(latLng, getViewBridge().getCurrentZoom());
    }

    @Override
    public void onCameraIdle() {
        if (!isViewBridge())
            return;

        getViewBridge().refreshAddress();
    }

    public void openDestinationSearch(Geocode geocode) {
        if (!isViewBridge())
            return;

        Intent intent = ((PickupAddressView) getViewBridge()).createIntent(SearchAddressActivity.class);
        intent.putExtra("PARAM_PARENT_SCREEN", 1);
        intent.putExtra("PARAM_TAB_NEARBY", 0);
        intent.putExtra("LOCATION_TYPE", 2);
        intent.putExtra("PARAM_FULL_ADDRESS", new FullAddressHolder());
        intent.putExtra("PARAM_EDIT_ADDRESS_DESTINATION", true);
        intent.putExtra("PARAM_GEOCODE", geocode);
        intent.putExtra("PARAM_IS_MANDATORY_DESTINATION_FLOW", true);
        getViewBridge().startActivityForResult(intent, 2);
    }

    @Override
    public void onNextStepRequested() {
        if (!isViewBridge())
            return;
        shareRide();
    }

    @Override
    public void setFixedPriceVisible(boolean visibility) {
        if (!isViewBridge())
            return;

        boolean fixedPriceEnabled = getCurrentRide() != null && getCurrentRide().getDivision() != null && getCurrentRide().getDivision().isFixedPriceEnabled();
        getViewBridge().setFixedPriceVisible(visibility, fixedPriceEnabled);
    }

    public final void requestPriceQuote(Ride ride) {
        if (!isViewBridge())
            return;

        // A quote is requested only when the ride has pickup coordinates and an available
        // division. The progress indicator is hidden on both paths.
        if (hasPickupCoordinates(ride) && isRideDivisionAvailable(ride)) {
            PriceQuoteRequest.Builder builder = new PriceQuoteRequest.Builder();
            builder.geocodeService = new DefaultGeocodeService();
            builder.line = ride.getLine();
            builder.deviceInfo = new DeviceInfo();
            builder.srcCoord = ride.getSourceGeocode().getLatLng();
            builder.dstCoord = ride.getDestinationGeocode().getLatLng();
            builder.userCoord = Settings.getInstance().getLastLocation();
            requestCache.execute(builder,
                    PriceQuoteTask.class,
                    new Cache.Callback<PriceQuoteRequest.Result>() {
                        @Override
                        public void onResult(PriceQuoteRequest.Result result) {
                            // The callback may arrive after the view is gone, so the view is
                            // checked again. Geocodes are applied only when the result reports
                            // success.
                            if (!isViewBridge())
                                return;

                            ((PickupAddressView) getViewBridge()).hideProgress();

                            if (result.success) {
                                applyGeocodes(result.pickupGeocode, result.dropoffGeocode, result.pickupAddress, result.dropoffAddress, null, null);
                            }
                        }
                    },
                    getViewBridge().getRequestTag());
        } else {
            getViewBridge().hideProgress();
        }
    }

    @Override
    public void drawRoute(LatLng source, List<LatLng> polyline) {
        // A missing source or an empty polyline draws nothing.
        if (source == null || polyline == null || polyline.size() <= 0)
            return;

        ((PickupAddressView) getViewBridge()).showRoute(source, null, null, polyline);
    }

    /**
     * Updates the UI with the data from the ride that we passed to it.
     *
     * @param ride The {@code Ride} object we are to visualize
     */
    @Override
    public void bindRide(Ride ride) {
        if (!isViewBridge())
            return;

        getViewBridge().hideProgress();

        // In lines mode the selected ride is reset instead of finishing the order.
        if (uiMode != UiMode.LINES_SELECT_MODE) {
            finishOrder(false);

            // A scheduled ride stops this screen's ongoing work before showing the scheduled-ride
            // dialog. Cancel leaves the dialog open; only confirm dismisses it.
            if (ride != null && ride.isScheduled()) {
                onStop2();
                Bundle args = new Bundle();
                args.putSerializable("PARAM_TIME", ride.getScheduledTime());
                args.putSerializable("PARAM_GEOCODE", ride.getPickupGeocode());
                args.putSerializable("PARAM_FLIGHT_NUMBER", ride.getFlightNumber());
                args.putSerializable("PARAM_COUPON_RESERVATION", ride.getCouponReservation());

                CardDialogListener confirmationCallback = new CardDialogListener() {

                    @Override
                    public void onCancel(RedesignDialogFragmentDrawerSheetHandle dialog) {

                    }

                    @Override
                    public void onConfirm(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        dialog.dismissAllowingStateLoss();
                    }

                };
                getViewBridge().showScheduledRideDialog(args, confirmationCallback);
            }
        } else {
            this.resetSelectedRide();
        }
    }

    public final void moveMapTo(LatLng latLng, boolean force) {
        updateMapLocation(latLng, force, false);
    }

    /**
     * Sets the UI into order confirmation mode
     *
     * @param ride The {@code Ride} object we are to visualize
     */
    @Override
    public void showOrderConfirmation(final Ride ride) {
        if (!isViewBridge())
            return;

        // Retry until the view is ready
        if (!getViewBridge().isReady()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showOrderConfirmation(ride);
                }
            }, 50);
            return;
        }

        try {

            boolean orderFragmentInStack = getViewBridge().isFragmentInStack("GT/DynamicOrderConfirmationFragment");

            if (orderFragmentInStack) {
                getViewBridge().setOrderConfirmationLoading(true);
            }

            getViewBridge().setAddressInfo(getAddressInfoHelper().getAddressInfo());
            // The confirmation receives a clone, not the live ride. If cloning fails, the loading
            // state is turned off and no confirmation is shown.
            getViewBridge().showOrderConfirmation(ride.clone());

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();

            boolean orderFragmentInStack = getViewBridge().isFragmentInStack("GT/DynamicOrderConfirmationFragment");
            if (orderFragmentInStack) {
                getViewBridge().setOrderConfirmationLoading(false);
            }
        }
    }

    /**
     * Updates the map UI to place the center of the Google Map at the specified location.
     *
     * @param latLng the position to center the camera of the map on
     */
    public final void updateMapLocation(LatLng latLng, boolean animated, boolean force) {
        if (!isViewBridge())
            return;

        // The pickup pin moves only in pickup mode. The map must have been moved, or the move
        // forced on a ready map, and the division selector must not have consumed the move itself.
        if ((uiMode == UiMode.PICKUP_ADDRESS_MODE &&
                (getViewBridge().isMapMoved() || (force && getViewBridge().isMapReady())) &&
                !getDivisionSelectorField().handleMapMove(animated, latLng,
                        getCurrentRide() != null &&
                                getCurrentRide().getDivision() != null
                                && Constants.SPECIAL_DIVISION_TYPE.equalsIgnoreCase(getCurrentRide().getDivision().getType())))) {

                getViewBridge().setPickupLocation(latLng, animated);
        }
        // With auto-pickup on, a delayed update is scheduled in pickup mode even when the pin did
        // not move.
        if (uiMode == UiMode.PICKUP_ADDRESS_MODE && Settings.getInstance().isAutoPickupEnabled()) {
            scheduleDelayedUpdate(false);
        }
    }

    @Override
    public void setPickupEnabled(boolean enabled) {
        if (!isViewBridge())
            return;

        getLineMarkerHelper().setEnabled(enabled);
    }

    public void onMapModeChanged(final Mode oldMode, final Mode newMode) {
        if (!isViewBridge())
            return;

        // Padding is applied for the mode being left, before the pin is hidden and map controls
        // are disabled for the new mode.
        applyPickerPadding(oldMode);

        getViewBridge().setPickupPinVisible(false);
        getViewBridge().updatePickerMode(true, oldMode);
        getViewBridge().hideLineInfo();
        getViewBridge().setMapControlsEnabled(false, true);

        // The map tap listener is re-registered with 0 on every mode change, before the per-mode
        // setup.
        registerMapTapListener(0);

        if (newMode == Mode.LINE_PICKER) {
            removeMarkers();
            getViewBridge().setLinesListVisibility(View.VISIBLE);
            getViewBridge().showLinesList();
            final LatLng mapPosition = getViewBridge().getMapPosition(getCurrentRide().getSourceGeocode());

            moveMapWithZoom(mapPosition,
                    getViewBridge().getLinesZoom(), true, false, false);
            AnalyticsTracker.getInstance().trackLinePickerShown(getCurrentRide().getLine());
            updateLocateButton(true);

        } else if (newMode == Mode.DROP_OFF_ADDRESS) {
            removeMarkers();
            getViewBridge().setLinesListVisibility(View.VISIBLE);
            final LatLng position = getViewBridge().getDropoffGeocode().getLatLng();

            getViewBridge().moveCameraTo(position, getViewBridge().getDefaultZoom(), true);
            getViewBridge().showDropoffMarker(getViewBridge().getDropoffGeocode(), true);
        } else if (newMode == Mode.CONFIRM_ORDER) {
            //prepare pin for confirmation
            pickupMarker.setIcon(Images.getPickupPin(1, getViewBridge().getResources()));
            pickupMarker.setAnchor(0.5f, 0.94f);
            getViewBridge().setPickupPinVisible(false);

            final LatLng position = getViewBridge().getDropoffGeocode().getLatLng();
            final GoogleMap.CancelableCallback cancelableCallback = new GoogleMap.CancelableCallback() {

                @Override
                public void onFinish() {
                    refreshCars();
                    getViewBridge().setPickupPinVisible(false);
                    getViewBridge().updatePickerMode(true, oldMode);

                    // The marker sits at the pickup geocode with zIndex 5, so it draws above
                    // markers left at the default zIndex 0. It is kept in destinationMarker.
                    Marker marker = getViewBridge().addMarker(new MarkerOptions().anchor(0.5f, 0.84f)
                            .position(getViewBridge().getPickupGeocode().getLatLng())
                            .icon(Images.getMarkerIcon(
                                    2, getViewBridge().getResources()))
                            .zIndex(5));
                    destinationMarker = marker;
                    getViewBridge().setLinesListVisibility(View.VISIBLE);

                }

                @Override
                public void onCancel() {
                    // The lines list is made visible whether the camera animation finishes or is
                    // cancelled.
                    getViewBridge().setLinesListVisibility(View.VISIBLE);

                }
            };

            // The camera is locked to the default zoom and padding around the animation, then
            // unlocked right after the animation starts.
            getViewBridge().lockCamera(getViewBridge().getDefaultZoom(), getViewBridge().getCameraPadding());
            getViewBridge().animateCamera(position, getViewBridge().getDefaultZoom(),cancelableCallback);
            getViewBridge().unlockCamera(getViewBridge().getDefaultZoom(), getViewBridge().getCameraPadding());
            getViewBridge().showDropoffMarker(getViewBridge().getDropoffGeocode(), true);
        }
    }

}
