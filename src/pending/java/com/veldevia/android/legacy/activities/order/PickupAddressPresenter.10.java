package com.veldevia.android.legacy.activities.order;

import com.veldevia.android.legacy.GettApplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.legacy.BToBLead.B2bLeadActivity;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract$Mode;
import com.veldevia.android.legacy.fragments.popup.DivisionPromoDialog;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.legacy.model.FullAddressHolder;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.PromoInfo;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.model.order_fields.GenericOrderField;
import com.veldevia.android.legacy.model.order_fields.OrderField;
import com.veldevia.android.legacy.model.order_fields.ReferenceOrderField;
import com.veldevia.android.legacy.model.order_fields.SingleChoiceListOrderField;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.util.Date;
import unnamed.ActivityNavigator;
import unnamed.AnalyticsTracker;
import unnamed.AppEventBus;
import unnamed.AppProfile;
import unnamed.BasePresenter;
import unnamed.Cache;
import unnamed.CameraListener;
import unnamed.CancelFeedbackFragment;
import unnamed.CancelReasonMapper;
import unnamed.CardDialogListener;
import unnamed.ClickListener;
import unnamed.ConfirmListener;
import unnamed.DivisionIntroListener;
import unnamed.DivisionListener;
import unnamed.DivisionSelector;
import unnamed.DivisionsRequest;
import unnamed.FieldSelector;
import unnamed.GeocodeSelector;
import unnamed.GetDivisionsUseCase;
import unnamed.LinesListener;
import unnamed.LinesPanelEvent;
import unnamed.LinesSelector;
import unnamed.LocationListener;
import unnamed.LocationStore;
import unnamed.LocationUpdateEvent;
import unnamed.MapListener;
import unnamed.MapObject;
import unnamed.MarkerListener;
import unnamed.NoteListener;
import unnamed.PickupAddressView;
import unnamed.PresenterContract;
import unnamed.PromoAnalytics;
import unnamed.RequestContext;
import unnamed.RideListener;
import unnamed.SearchListener;
import unnamed.TouchListener;
import unnamed.ViewListener;

/**
 * Presenter for the pickup screen; almost every callback returns early when no view is attached,
 * and uiMode decides which of them act.
 */
public class PickupAddressPresenter extends BasePresenter<PickupAddressView> implements RideListener, MapListener, LocationListener, CameraListener, ViewListener, TouchListener, MarkerListener, ClickListener, ConfirmListener, SearchListener, DivisionListener, LinesListener, NoteListener,
        TouchableMapView.MapTouchListener, TouchableMapView.CameraMoveListener, LinesSelector.Listener, DivisionSelector.Listener, GeocodeSelector.Listener, FieldSelector.Listener {

    public enum UiMode {
        PICKUP_ADDRESS_MODE,
        LINES_SELECT_MODE,
        ORDER_CONFIRMATION_MODE,
        GENERIC_FIELDS_MODE,
        NOTE_TO_DRIVER_MODE,
        COMPANY_REFERENCE_MODE;

        public static UiMode fromInt(int i) {
            // Maps by declaration order, so reordering or inserting constants changes what a
            // stored int restores to; a value outside 0..5 throws ArrayIndexOutOfBoundsException.
            return UiMode.values()[i];
        }

        /**
         * Every mode other than pickup and order confirmation, including lines select, note,
         * company reference and generic fields, is reported as "fixed prices screen".
         */
        public static String toMixpanelString(UiMode mode) {
            if (mode == PICKUP_ADDRESS_MODE)
                return "pickup screen";
            if (mode == ORDER_CONFIRMATION_MODE)
                return "order details screen";
            else
                return "fixed prices screen";
        }

    }

    public boolean hasPendingLocation;
    public boolean cameraFixed;
    public boolean confirmVisible;
    public boolean initialLoadDone;
    public boolean addressPickerHidden;

    public LinesSelector addressInfoHelper;
    public DivisionSelector destinationHelper;
    public FieldSelector cameraHelper;

    public Cache activeRequest;

    public CarDivision selectedDivision;

    public Marker pickupMarker;
    public Marker destinationMarker;
    public Marker centerMarker;
    public Marker driverMarker;

    public MapObject lineSheet;
    public MapObject confirmSheet;

    public Handler mainHandler;
    public Handler delayHandler;

    public String deepLinkMetaData;
    public float locationAccuracy;
    public int retryCount;
    public int paddingBottom;
    public boolean isAutoSelectPending;
    public boolean fieldsVisible;
    public boolean disabledAreaPending;

    /**
     * Starts on the pickup screen; the sheet callbacks move it into and back out of confirmation.
     */
    public UiMode uiMode = UiMode.PICKUP_ADDRESS_MODE;

    public boolean autoCenterEnabled = true;
    // Set once the first divisions request has been sent
    public boolean divisionsRequested = false;

    /**
     * Posted by onCameraIdle after a 5 s delay and removed again on the next idle.
     */
    public Runnable deferredRunnable = new Runnable() {
        @Override
        public void run() {
            PickupAddressPresenter.refreshPickup(PickupAddressPresenter.this);
        }
    };

    @Override
    public void onCancelReasonSelected(int reasonId, final Ride ride) {
        if (!isViewAttached())
            return;

        getView().removeFragment("CancellationFragment", getView().getFragmentHost());
        AnalyticsTracker.getInstance().trackRideCancelled(ride, CancelReasonMapper.fromId(reasonId));

        if (ride != null && "Cancelled".equalsIgnoreCase(ride.getStatus())) {
            CancelFeedbackFragment
                    fragment = new CancelFeedbackFragment();

            Bundle bundle = new Bundle();
            bundle.putString("phone", Settings.getInstance().getUserProfile().getPhone());
            bundle.putInt("orderId", ride.getOrderId());
            bundle.putInt("cancelId", reasonId);

            ActivityNavigator.attachArguments(fragment, bundle);

            // The retry dialog is offered only for environment 2 together with cancel reason 3;
            // all other cases stop after the feedback fragment is prepared.
            if (Settings.getInstance().getEnvironment() == 2) {
                if (reasonId == 3) {
                    CardDialogListener actionsListener = new CardDialogListener() {
                        @Override
                        public void onDismissClicked(RedesignDialogFragmentDrawerSheetHandle dialog) {
                            dialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onConfirmClicked(RedesignDialogFragmentDrawerSheetHandle dialog) {
                            dialog.dismissAllowingStateLoss();

                            // The dialog answers later, so the view may be gone by the time
                            // confirm is pressed.
                            if (!isViewAttached())
                                return;

                            getView().logAction("onSelectCancelReason");
                            PickupAddressPresenter.applyRideEdit(PickupAddressPresenter.this, ride);

                            // The ride is cleared only after applyRideEdit has run with its old
                            // status, price, ETA and driver; moving these resets above that call
                            // would hand it the cleared ride.
                            ride.setStatus("Unknown");
                            ride.setStatusReason((String) null);
                            ride.setPrice(0);
                            ride.setEta((Date) null);
                            ride.setDriver((Driver) null);

                            getView().showLines(addressInfoHelper.getLines());

                            getView().reorder(ride);
                        }

                    };
                    getView().showActionDialog(actionsListener,
                            getResourceString(R.string.cancellation_reason_retry_title),
                            getResourceString(R.string.cancellation_reason_retry_subtitle),
                            getResourceString(R.string.general_pop_up_dialog_btn_yes),
                            getResourceString(R.string.general_pop_up_dialog_btn_no ));
                }
            }
        }
    }

    @Override
    public void onDropOffSelected(Geocode geocode, final FullAddressHolder fullAddressHolder, boolean isZoomEnabled) {
        if (!isViewAttached())
            return;

        AnalyticsTracker.getInstance().trackDropOffClicked();

        // Without a geocode the search starts from the current camera target, which is only
        // readable once the map is ready.
        if (geocode == null) {
            OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // The map callback can arrive after the view is detached.
                    if(!isViewAttached())
                        return;

                    Intent intent2 = getView().createIntent(SearchAddressActivity.class);
                    intent2.putExtra("PARAM_PARENT_SCREEN", 1);
                    intent2.putExtra("PARAM_TAB_NEARBY", 0);
                    intent2.putExtra("LOCATION_TYPE", 2);
                    intent2.putExtra("PARAM_FULL_ADDRESS", fullAddressHolder);
                    intent2.putExtra("PARAM_EDIT_ADDRESS_DESTINATION", true);
                    CameraPosition cameraPosition = googleMap.getCameraPosition();
                    Geocode geocode = new Geocode(cameraPosition.target.latitude, cameraPosition.target.longitude);
                    intent2.putExtra("PARAM_GEOCODE", geocode);
                    getView().startActivityForResult(intent2, 2);
                }
            };

            getView().getMapAsync(mapReadyCallback);
        } else {
            // A known geocode opens the edit screen rather than the search.
            startEditAddressActivity(geocode, fullAddressHolder, isZoomEnabled, 2, 2, false);
        }
    }

    @Override
    public void onCompanyReferenceClicked(final String referenceName, final String referenceId, final CarDivision division, final String title) {
        if (!isViewAttached())
            return;

        // Ignored outside order confirmation; the mode switched to here is returned to
        // confirmation by onCompanyReferenceSelected.
        if (uiMode == UiMode.ORDER_CONFIRMATION_MODE) {
            // The field named by referenceName must be a ReferenceOrderField, or the cast throws;
            // a missing field fails on its first use below.
            ReferenceOrderField field = (ReferenceOrderField) division.getOrderField(referenceName);
            setUiMode(UiMode.COMPANY_REFERENCE_MODE);
            Bundle args = new Bundle();
            args.putString("PARAM_REFERENCE_TITLE", title);
            args.putString("PARAM_REFERENCE_TYPE", referenceName);
            args.putString("PARAM_REFERENCE", referenceId);
            args.putBoolean("PARAM_ALLOW_FREE_TEXT", field.isFreeTextAllowed());
            args.putString("PARAM_VALIDATION_REGEX", field.getValidationRegex());
            args.putBoolean("PARAM_VALIDATION_FROM_LIST", field.isValidatedFromList());
            args.putBoolean("PARAM_HIDDEN_LIST", field.isListHidden());
            getView().showCompanyReference(args);
        }
    }

    @Override
    public void onNoteToDriverClicked(String note, boolean driverAlreadyLicensed) {
        if (!isViewAttached())
            return;

        // Ignored outside order confirmation.
        if (uiMode == UiMode.ORDER_CONFIRMATION_MODE) {
            setUiMode(UiMode.NOTE_TO_DRIVER_MODE);
            Bundle args = new Bundle();
            args.putSerializable("PARAM_REFERENCE", note);
            args.putBoolean("PARAM_IS_ROUTING_WHEN_DONE", driverAlreadyLicensed);
            getView().showNoteToDriver(args);
        }
    }

    @Override
    public void onPickupTimeChanged(long time) {
        if (isViewAttached())
            getView().setPickupTime(time);
    }

    @Override
    public DivisionPromoDialog showDivisionPromo(final PromoInfo promoInfo, boolean fromLines) {
        if (!isViewAttached())
            return null;

        PromoAnalytics.trackPromoShown(promoInfo, fromLines);

        CardDialogListener promoListener = new CardDialogListener() {
            @Override
            public void onDismissClicked(RedesignDialogFragmentDrawerSheetHandle dialog) {
                // An empty promo code is sent to analytics as null.
                String promoCode = promoInfo != null && !TextUtils.isEmpty(promoInfo.getPromoCode()) ? promoInfo.getPromoCode() : null;
                PromoAnalytics.trackPromoAction(promoCode, promoInfo != null ? promoInfo.getPromoId() : null, false);
            }

            @Override
            public void onConfirmClicked(RedesignDialogFragmentDrawerSheetHandle dialog) {
                // The promo is applied only when it is actionable, a pickup address exists and the
                // lines panel is not open; every other confirm is tracked as declined.
                if (promoInfo != null && !promoInfo.isInfoOnly()
                        && PickupAddressPresenter.getRide2(PickupAddressPresenter.this).getPickupAddress() != null
                        && uiMode != UiMode.LINES_SELECT_MODE) {
                    PromoAnalytics.trackPromoAction(!TextUtils.isEmpty(promoInfo.getPromoCode()) ? promoInfo.getPromoCode() : null,
                            promoInfo.getPromoId(), true);
                    PickupAddressPresenter.this.onPickupClicked(true);
                } else {
                    if (uiMode == UiMode.LINES_SELECT_MODE) {
                        // In lines mode the confirm closes over the open lines panel instead of
                        // starting the order.
                        AppEventBus.getInstance().post(new LinesPanelEvent(100));
                    }
                    String promoCode = promoInfo != null && !TextUtils.isEmpty(promoInfo.getPromoCode()) ? promoInfo.getPromoCode() : null;
                    PromoAnalytics.trackPromoAction(promoCode, promoInfo != null ? promoInfo.getPromoId() : null, false);
                }
            }
        };

        return getView().showPromoDialog(promoInfo, UiMode.toMixpanelString(uiMode), fromLines, promoListener);
    }

    @Override
    public void onOrderFieldClicked(OrderField field, Integer value) {
        if (!isViewAttached())
            return;

        // An open single-choice sheet is dismissed first so only one is ever shown.
        if (getView().isFragmentShown("SingleChoiceBottomSheetFragment")) {
            getView().dismissFragment("SingleChoiceBottomSheetFragment");
        }

        Bundle args = new Bundle();
        args.putInt("PARAM_INITIAL_MODE", 2);
        args.putSerializable("PARAM_GEOCODE", getCurrentRide().getPickupAddress());
        args.putSerializable("PARAM_EXTRA_FIELD", field);
        // A null value is sent as 0.
        args.putInt("PARAM_FIELD_VALUE", value != null ? value.intValue() : 0);
        getView().showSingleChoice(args);
    }

    @Override
    public void onFlightNumberClicked(Geocode geocode, FlightInformation flightInformation) {
        if (!isViewAttached())
            return;

        Intent intent = getView().createIntent(EditAddressActivity.class);
        intent.putExtra("PARAM_MODE", 2);
        intent.putExtra("PARAM_FLIGHT_NUMBER", flightInformation);
        intent.putExtra("PARAM_GEOCODE", geocode);
        // Assumes the current ride has a division with a flight number field; either being null
        // throws here.
        intent.putExtra("PARAM_FLIGHT_NUMBER_MANDATORY", getCurrentRide().getDivision().getFlightNumberField().isMandatory());
        getView().startActivityForResult(intent, 42);
    }

    @Override
    public void onBusinessPromoClicked(String source) {
        if (!isViewAttached())
            return;

        Intent intent = getView().createIntent(B2bLeadActivity.class);
        intent.putExtra("PARAM_BUSINESS_PROMO_SOURCE", source);
        // An empty string stands in when there is no ride or no pickup address.
        intent.putExtra("PARAM_BUSINESS_PROMO_LOCATION",
                getCurrentRide() != null && getCurrentRide().getPickupAddress() != null
                        ? getCurrentRide().getPickupAddress().getAddressLine() : "");
        getView().startActivityForResult(intent, 36);
    }

    @Override
    public void onCompanyReferenceSelected(String referenceType, String reference) {
        if (!isViewAttached())
            return;

        getView().closeBottomSheet();
        getView().applyCompanyReference(referenceType, reference);
        // Closing the sheet hands control back to order confirmation.
        setUiMode(UiMode.ORDER_CONFIRMATION_MODE);
    }

    @Override
    public void onGenericFieldChanged(GenericOrderField field, String value) {
        if (!isViewAttached())
            return;

        getView().closeBottomSheet();
        getView().applyOrderFieldValue(field, value);
        // Closing the sheet hands control back to order confirmation.
        setUiMode(UiMode.ORDER_CONFIRMATION_MODE);
    }

    /**
     * Same search screen as for drop-off, but with location type 1, the nearby tab on and request
     * code 19, which tells the two results apart.
     */
    public final void openPickupSearch(Geocode geocode, final FullAddressHolder fullAddressHolder) {
        if (!isViewAttached())
            return;

        if (geocode == null) {
            OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    // The map callback can arrive after the view is detached.
                    if (!isViewAttached())
                        return;

                    Intent searchIntent = getView().createIntent(SearchAddressActivity.class);
                    searchIntent.putExtra("PARAM_TAB_NEARBY", 1);
                    searchIntent.putExtra("LOCATION_TYPE", 1);
                    searchIntent.putExtra("PARAM_FULL_ADDRESS", fullAddressHolder);
                    LatLng target = googleMap.getCameraPosition().target;
                    searchIntent.putExtra("PARAM_GEOCODE", new Geocode(target.latitude, target.longitude));
                    getView().startActivityForResult(searchIntent, 19);
                }
            };

            getView().getMapAsync(mapReadyCallback);
        } else {
            Intent intent = getView().createIntent(SearchAddressActivity.class);
            intent.putExtra("PARAM_TAB_NEARBY", 1);
            intent.putExtra("LOCATION_TYPE", 1);
            intent.putExtra("PARAM_FULL_ADDRESS", fullAddressHolder);
            intent.putExtra("PARAM_GEOCODE", geocode);
            getView().startActivityForResult(intent, 19);
        }
    }

    @Override
    public void onSingleChoiceSelected(SingleChoiceListOrderField field, int selectedIndex) {
        if (!isViewAttached())
            return;

        getView().closeBottomSheet();
        getView().applyOrderFieldChoice(field, selectedIndex);
        // Closing the sheet hands control back to order confirmation.
        setUiMode(UiMode.ORDER_CONFIRMATION_MODE);
    }

    @Override
    public void onLinePickerModeChanged(MapLinePickerContract$Mode mode) {
        // No attach check here, so a view and a current ride must exist when the mode changes.
        getView().setLocateButtonIcon(R.drawable.btn_small_locate);

        if (mode == MapLinePickerContract$Mode.PICKUP_ADDRESS) {
            getView().showPickupPin();
            animateMapTo(getView().toLatLng(getCurrentRide().getMapCenter()), getView().getMapPadding(), true, false, false);
        } else if (mode == MapLinePickerContract$Mode.CONFIRM_ORDER) {
            // 8 is View.GONE, hiding the pin while the order is confirmed.
            getView().setPickupPinVisibility(8);
            // A route needs both ends, so it is drawn only when pickup and destination are set.
            if (getCurrentRide().getPickupAddress() != null && getCurrentRide().getDestination() != null) {
                getView().showRoute();
            }
        }
    }

    @Override
    public void onUserLocationUpdated(UserLocation location, boolean force) {
        updatePickupLocation(location, false, false, force);
    }

    @Override
    public void onUserLocationReceived(UserLocation location, boolean animate, boolean isRefresh) {
        updatePickupLocation(location, animate, isRefresh, false);
    }

    public final void updatePickupLocation(UserLocation location, boolean animate, boolean isRefresh, boolean force) {
        if (!isViewAttached())
            return;

        // && binds tighter than ||, so this reads canAutoCenter() || (force && isMapReady()); a
        // forced update still needs a ready map, but an auto-center one does not.
        if (uiMode == UiMode.PICKUP_ADDRESS_MODE && location != null && location.isValid()
                && (getView().canAutoCenter() || force && getView().isMapReady())) {
            // Only plain fixes post the update event; refreshes and forced updates do not.
            if (!isRefresh && !force) {
                AppEventBus.getInstance().post(new LocationUpdateEvent(isRefresh, 1));
            }

            locationAccuracy = location.getAccuracy();
            LatLng lng = new LatLng(location.getLatitude(), location.getLongitude());
            getView().updateUserLocationMarker(lng, getView().getUserLocationIcon());
            updateLocateButton(true);
            centerOnLocation(lng, animate, force);
            // A location is stored only after it passed the checks above and the map was centered
            // on it.
            LocationStore.getInstance().saveLocation(GettApplication.getContext(), location);
        }
    }

    @Override
    public void onCameraIdle(LatLng lng) {
        if (!isViewAttached())
            return;

        // In pickup mode each idle camera resolves a new pickup from the center, unless the camera
        // is fixed.
        if (uiMode == UiMode.PICKUP_ADDRESS_MODE && !cameraFixed) {
            moveMapTo(lng, true);
        } else if (uiMode == UiMode.LINES_SELECT_MODE
                && MapLinePickerContract$Mode.LINE_PICKER == getView().getLinePickerMode() && isAutoSelectPending) {
            // Each idle camera drops the pending refresh and restarts the 5000 ms countdown, so
            // the pickup refreshes only after the camera has rested for 5 s.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(deferredRunnable, 5000L);
        }
    }

    @Override
    public void onCameraChanged(CameraPosition position) {
        // Either sheet may not exist yet, so each is checked before its zoom is synced.
        MapObject line = lineSheet;
        if (line != null) {
            line.setZoom(position.zoom);
        }
        MapObject confirm = confirmSheet;
        if (confirm != null) {
            confirm.setZoom(position.zoom);
        }
        getLineMarkerHelper().setZoom(position.zoom);
    }

    public final boolean showDivisionIntroIfNeeded(CarDivision division) {
        boolean introEnabled = Settings.getInstance().isDivisionIntroEnabled();
        boolean introShown = false;

        // The pending flag is cleared whenever these three conditions hold, even if no intro is
        // then shown.
        if (introEnabled && !getCurrentRide().isScheduled() && uiMode == UiMode.LINES_SELECT_MODE) {
            AppProfile.getInstance().setDivisionIntroPending(false);
            if (AppProfile.getInstance().shouldShowDivisionIntro(Settings.getInstance().getCountryCode())) {
                DivisionIntroListener introListener = new DivisionIntroListener() {
                    @Override
                    public void onIntroClosed() {
                        PickupAddressPresenter.restartSearch(PickupAddressPresenter.this);
                        AppEventBus.getInstance().post(new LinesPanelEvent(100));
                    }
                };
                if (isViewAttached()) {
                    getView().showDivisionIntro(division, introListener);
                }
                // Turned off for this country code even when no view was attached to show the
                // intro, and true is still returned, so the intro is counted as shown once per
                // country.
                AppProfile.getInstance().setShowDivisionIntro(false, Settings.getInstance().getCountryCode());
                introShown = true;
            } else {
                // When the intro was already used up for this country, the promo hint appears in
                // its place.
                showPromoHint();
            }
        }
        return introShown;
    }

    public final void requestDivisions(LatLng location, CarDivision division) {
        if (!isViewAttached())
            return;

        DivisionsRequest.Params params = new DivisionsRequest.Params();
        params.context = new RequestContext();
        params.location = location;
        params.division = division;
        params.forceRefresh = false;
        params.disabledAreaPending = disabledAreaPending;
        params.addressPickerHidden = addressPickerHidden;
        params.hasPendingLocation = hasPendingLocation;
        params.mapState = getLineMarkerHelper().getMapState();
        // Only the first call of this presenter's life sends firstRequest as true; every later
        // call sends false.
        if (!divisionsRequested) {
            divisionsRequested = true;
            params.firstRequest = true;
        } else {
            params.firstRequest = false;
        }

        // Cancels the request still in flight so its late result cannot overwrite the divisions of
        // this newer location; only the new cache is handed to the executor.
        Cache previousRequest = activeRequest;
        if (previousRequest != null) {
            previousRequest.cancel();
        }
        activeRequest = getView().createCache();

        // The result arrives asynchronously and may find the view already detached.
        useCaseExecutor.execute(params, GetDivisionsUseCase.class, new Cache.Callback<DivisionsRequest.Result>() {
            @Override
            public void onResult(DivisionsRequest.Result result) {
                if (!isViewAttached())
                    return;

                // On a failed status nothing is shown, and the divisions map is rebuilt only when
                // the server reports a change.
                if (result.status == ServerUseCase.ResponseStatus.SUCCEED) {
                    Ride ride = PickupAddressPresenter.getRide2(PickupAddressPresenter.this);
                    getView().showDivisions(result.divisions, true, true,
                            Integer.valueOf(ride.getDivision() != null ? ride.getDivision().getId() : -1));
                    if (result.divisionsChanged) {
                        PickupAddressPresenter.applyDivisionsMap(PickupAddressPresenter.this, getView().getDivisionsMap());
                    }
                }
                // Cleared whether the request succeeded or not, so a failed response does not
                // leave the pickup stuck as requested.
                PickupAddressPresenter.setPickupRequested(PickupAddressPresenter.this, false);
            }
        }, activeRequest);
    }

    @Override
    public void onMapTouched() {

    }

    @Override
    public PresenterContract getPresenter() {
        return this;
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public void onPause() {
    }
}
