package com.veldevia.android.legacy.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.activities.current.SplitFareActivity;
import com.veldevia.android.legacy.activities.ride.FutureRideActivity;
import com.veldevia.android.legacy.activities.rideshistory.RidesHistoryActivity;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.FullAddressHolder;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.deeplink.DeepLinkData;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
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
import unnamed.DeepLinkAction;
import unnamed.DeepLinkHelper;
import unnamed.DivisionListener;
import unnamed.DivisionSelector;
import unnamed.FieldSelector;
import unnamed.GeneralPopUpDialog;
import unnamed.GeocodeSelector;
import unnamed.GeoUtils;
import unnamed.LinesListener;
import unnamed.LinesSelector;
import unnamed.LocationListener;
import unnamed.Logger;
import unnamed.MapListener;
import unnamed.MapObject;
import unnamed.MarkerListener;
import unnamed.NoteListener;
import unnamed.PickupAddressView;
import unnamed.ResultCallback;
import unnamed.ResultItem;
import unnamed.RideConstants;
import unnamed.RideListener;
import unnamed.RideRequest;
import unnamed.SearchListener;
import unnamed.TimeUtils;
import unnamed.TouchListener;
import unnamed.ViewListener;

public class PickupAddressPresenter extends BasePresenter<PickupAddressView>
        implements RideListener, MapListener, LocationListener, CameraListener, ViewListener,
        TouchListener, MarkerListener, ClickListener, ConfirmListener, SearchListener,
        DivisionListener, LinesListener, NoteListener, TouchableMapView.OnMapTouchListener,
        TouchableMapView.OnMapMoveListener, LinesSelector.Listener, DivisionSelector.Listener,
        GeocodeSelector.Listener, FieldSelector.Listener {

    public boolean hasLines;
    public boolean disabledAreaPending;
    public LinesSelector addressInfoHelper;
    public DivisionSelector destinationHelper;
    public GeocodeSelector dialogController;
    public FieldSelector cameraHelper;
    public Intent pendingIntent;
    public Cache activeRequest;
    public CarDivision selectedDivision;
    public Marker destinationMarker;
    public Marker pickupMarker;
    public Marker centerMarker;
    public Marker driverMarker;
    public MapObject confirmSheet;
    public MapObject lineSheet;
    public Handler mainHandler;
    public Handler delayHandler;
    public float anchorX;
    public float anchorY;
    public long backgroundTimeStamp;
    public int pickerTopOffset;
    public int paddingTop;
    public int paddingBottom;
    public boolean fareMode;
    public boolean initialLoadDone;
    public boolean addressPickerHidden;
    public UiMode uiMode = UiMode.PICKUP_ADDRESS_MODE;
    public boolean autoCenterEnabled = true;
    public boolean fromBackground = false;
    public boolean cameraFollowing = false;
    /**
     * Posted on delayHandler by onScheduleRefresh and cancelled by onLeavePickup. It runs on that
     * handler's thread, even after the screen has moved on, unless it was removed first.
     */
    public Runnable deferredRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPickup(PickupAddressPresenter.this);
        }
    };

    public void centerMapOnPickup() {
        if (!isViewAttached()) {
            return;
        }

        Geocode geocode = getCurrentRide().getPickup();
        // With no pickup set yet, the map's camera target becomes the pickup. This happens only
        // while the camera is following when the map becomes ready.
        if (geocode == null) {
            OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (!PickupAddressPresenter.isCameraFollowing(PickupAddressPresenter.this)) {
                        return;
                    }
                    LatLng target = googleMap.getCameraPosition().target;
                    Geocode geocode1 = new Geocode(target.latitude, target.longitude);
                    onPickupGeocodeChanged(geocode1);
                }
            };
            getView().runWithMap(onMapReadyCallback);
        } else {
            onPickupGeocodeChanged(geocode);
        }
    }

    @Override
    public void onBackPressed() {
        if (!isViewAttached()) {
            return;
        }

        if (getView().isFragmentVisible("MarketingFragment")) {
            getView().closeMarketingFragment();
        }
    }

    public final void handleMenuTap() {
        if (!isViewAttached()) {
            return;
        }
        String source;
        // Opening the menu from the notification dot hides the spinner first; the source string
        // tells analytics which entry point was used.
        if (getView().hasNotificationDot()) {
            hideSpinner();
            source = "notification dot";
        } else {
            source = "header menu";
        }
        openSideMenu(source);
    }

    @Override
    public String resolveTitle() {
        // The custom title is used only when a view is attached, has one and has not hidden it.
        // Otherwise the title comes from the ride type.
        if (isViewAttached() && getView().hasCustomTitle()) {
            if (!getView().isTitleHidden()) {
                return getView().getCustomTitle();
            }
        }
        return AppConfig.getInstance().getRideTypeTitle(getCurrentRide().isBusiness());
    }

    public final void openSplitFare() {
        if (isViewAttached()) {
            getView().startActivity((((PickupAddressView) getView()).createIntent(SplitFareActivity.class)));
        }
    }

    public final void selectCreditCard() {
        if (!isViewAttached()) {
            return;
        }
        CreditCard currentCard = Settings.getInstance().getPaymentSettings().getSelectedCard();
        // The card type is stored in AppConfig before the card is shown.
        AppConfig.getInstance().setSelectedCardType(currentCard.getType());
        getView().showCard(currentCard);
    }

    @Override
    public void clearLineSelection() {
        getLineMarkerHelper().hide();
        getAddressInfoHelper().dismiss();
    }

    @Override
    public boolean isFieldsShown() {
        return getDivisionSelectorField().isShown();
    }

    @Override
    public void onLineOrderDetails() {
        trackScreen("Line Order Details");
    }

    @Override
    public MandatoryPickupArea getMandatoryPickupArea() {
        return getAddressInfoHelper().getMandatoryPickupArea();
    }

    @Override
    public void clearDivisionSelection() {
        getLineMarkerHelper().hide();
        getAddressInfoHelper().dismiss();
    }

    @Override
    public void onRidesClicked() {
        if (!isViewAttached()) {
            return;
        }

        // Precedence: the future rides list if enabled and non-empty, then history when there is
        // more than one ride, then the single saved future ride. If none of these apply, the rides
        // button is hidden (8 is View.GONE).
        if (Settings.getInstance().isFutureRidesEnabled() && Settings.getInstance().hasFutureRides()) {
            getView().showFutureRides();
        } else if (Settings.getInstance().getRidesCount() > 1) {
            Intent intent = ((PickupAddressView) getView()).createIntent(RidesHistoryActivity.class);
            // Request code 4 identifies this result in the activity's result handling.
            getView().startActivityForResult(intent, 4);
        } else {
            Ride order = Settings.getInstance().getFutureRide();
            if (order != null) {
                Intent futureRideIntent = ((PickupAddressView) getView()).createIntent(FutureRideActivity.class);
                futureRideIntent.putExtra("PARAM_SOURCE", "Pickup screen");
                futureRideIntent.putExtra("PARAM_ORDER", order);
                getView().startActivity(futureRideIntent);
            } else {
                getView().setRidesButtonVisibility(8);
            }
        }
    }

    @Override
    public void onLocationDisabled() {
        if (!isViewAttached()) {
            return;
        }
        // Below or at the threshold the map moves straight to the current location. Above it, the
        // user is asked first, and only confirming moves the map.
        if (anchorY <= Settings.getInstance().getNoGpsThreshold()) {
            moveToCurrentLocation(false);
        } else {
            GeneralPopUpDialog listener = new GeneralPopUpDialog() {
                @Override
                public void onCancel(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                    sheetFragment.dismissAllowingStateLoss();
                }

                @Override
                public void onConfirm(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                    sheetFragment.dismissAllowingStateLoss();
                    moveToCurrentLocation(false);
                }
            };
            getView().showDialog(listener, getResourceString(R.string.no_gps_flow_title), getResourceString(R.string.no_gps_flow_body), getResourceString(R.string.general_pop_up_dialog_btn_yes), getResourceString(R.string.general_pop_up_dialog_btn_no));
        }
    }

    @Override
    public void onCloneRide() {
        // Without a car division no order starts; the flag is set instead.
        if (getCurrentRide().getCarDivision() != null) {
            try {
                startOrder(getCurrentRide().clone(), 6);
            } catch (CloneNotSupportedException rideException) {
                rideException.printStackTrace();
                startOrder(getCurrentRide(), 6);
            }
        } else {
            disabledAreaPending = true;
        }
    }

    @Override
    public void applyZoomFromMap() {
        if (!isViewAttached()) {
            return;
        }
        OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(((PickupAddressView) getMapViewRef(PickupAddressPresenter.this)).getDefaultZoom()));
            }
        };
        getView().runWithMap(onMapReadyCallback);
    }

    @Override
    public void syncLinesMode() {
        if (isViewAttached()) {
            getView().setLinesMode(uiMode == UiMode.LINES_SELECT_MODE);
        }
    }

    @Override
    public Geocode getPickupGeocode() {
        // Returns null when there is no current ride.
        return getCurrentRide() != null ? getCurrentRide().getPickup() : null;
    }

    @Override
    public void hideLinePanel() {
        if (!isViewAttached()) {
            return;
        }
        // Hides the line panel (8 is View.GONE) and resets the hidden flag of the address picker.
        getView().setLinePanelVisibility(8);
        addressPickerHidden = false;
    }

    @Override
    public void clearFieldSelection() {
        getLineMarkerHelper().hide();
        getAddressInfoHelper().dismiss();
    }

    @Override
    public UiMode getUiMode() {
        return uiMode;
    }

    @Override
    public void onAddressDetailsRequested() {
        // With no car division, analytics get id 0, service type 0 and an empty name, and an empty
        // address holder is shown.
        AnalyticsTracker.getInstance().trackDivisionDetails(getCurrentRide().getCarDivision() != null ? getCurrentRide().getCarDivision().getId() : 0, getCurrentRide().isBusiness() ? "business" : "private", getCurrentRide().getCarDivision() != null ? getCurrentRide().getCarDivision().getServiceType() : 0, getCurrentRide().getCarDivision() != null ? getCurrentRide().getCarDivision().getName(getView().getResources()) : "");
        showAddressDetails(getCurrentRide().getPickup(), getCurrentRide().getCarDivision() != null ? getCurrentRide().getCarDivision().getAddressHolder(1) : new FullAddressHolder());
    }

    @Override
    public void clearGeocodeSelection() {
        getLineMarkerHelper().hide();
        getAddressInfoHelper().dismiss();
    }

    @Override
    public void onTrackPickup() {
        getTrackingHelper().trackPickupState(uiMode, getPickupGeocode(), getLineMarkerHelper().getSelection());
    }

    @Override
    public void onRequestPickupPermission() {
        if (isViewAttached()) {
            getView().launchRequest(1116);
        }
    }

    @Override
    public void onScheduleRefresh() {
        // Refreshes are scheduled only in lines mode and only once the first load has finished.
        // Other calls do nothing and leave any refresh already queued.
        if (uiMode == UiMode.LINES_SELECT_MODE && initialLoadDone) {
            // Clearing the handler first keeps at most one refresh queued. Repeated calls push the
            // refresh to 5 seconds after the latest call instead of stacking runs.
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(deferredRunnable, 5000L);
        }
    }

    public final void applyLayoutRules() {
        if (!isViewAttached()) {
            return;
        }

        // -1 is MATCH_PARENT for both dimensions. The map sits between the top group and the
        // picker for the current mode; other modes leave the map's layout params unchanged.
        RelativeLayout.LayoutParams layoutRules = new RelativeLayout.LayoutParams(-1, -1);
        if (uiMode == UiMode.PICKUP_ADDRESS_MODE) {
            layoutRules.addRule(RelativeLayout.ABOVE, R.id.address_picker_fragment);
            layoutRules.addRule(RelativeLayout.BELOW, R.id.top_group);
            getView().setMapLayoutParams(layoutRules);
        } else if (uiMode == UiMode.LINES_SELECT_MODE) {
            layoutRules.addRule(RelativeLayout.ABOVE, R.id.lines_picker_fragment);
            layoutRules.addRule(RelativeLayout.BELOW, R.id.top_group);
            getView().setMapLayoutParams(layoutRules);
        }
    }

    @Override
    public void drawPickupMarker() {
        if (isViewAttached()) {
            // 26dp is converted to pixels and truncated, e.g. 52px at density 2.0.
            getView().showPickupMarker(getCurrentRide().getPickupLocation(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26.0F, getView().getResources().getDisplayMetrics()));
        }
    }

    @Override
    public void onBusinessBannerRequested() {
        if (!isViewAttached()) {
            return;
        }

        // fareMode picks both the tracked amount and the label: the remaining business budget with
        // "business", or the private balance with "private".
        AnalyticsTracker.getInstance().trackBusinessBanner(fareMode ? Settings.getInstance().getBusinessProfile().getBudget().getRemaining() : Settings.getInstance().getBusinessProfile().getPrivateBalance(), fareMode ? "business" : "private");
        if (fareMode) {
            GeneralPopUpDialog dialog = new GeneralPopUpDialog() {
                @Override
                public void onCancel(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                    // Both buttons of this popup report "ok".
                    AnalyticsTracker.getInstance().trackBannerPopup("ok");
                    sheetFragment.dismiss();
                }

                @Override
                public void onConfirm(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                    AnalyticsTracker.getInstance().trackBannerPopup("ok");
                    sheetFragment.dismiss();
                }
            };
            // The message is filled with the remaining budget, the total budget and today's date.
            String message = getView().getResources().getString(R.string.BusinessBanner_PopupText, GeoUtils.formatPrice(Settings.getInstance().getBusinessProfile().getBudget().getRemaining(), Settings.getInstance().getCurrencySymbol()), GeoUtils.formatPrice(Settings.getInstance().getBusinessProfile().getBudget().getTotal(), Settings.getInstance().getCurrencySymbol()), TimeUtils.formatDate(new Date(TimeUtils.now().getTimeInMillis())));
            getView().showDialog(dialog, null, message, getResourceString(R.string.general_pop_up_dialog_btn_ok), null);
        } else {
            getView().showBannerInfo();
        }
    }

    public final void checkCancelledRide() {
        Logger.log("GT/PickupAddressPresenter", "check for cancelled ride");
        if (!isViewAttached()) {
            return;
        }

        // The conditions short-circuit in order, so getLastRide() is known to be non-null before
        // its status is read. The status match is case-sensitive; the division type match ignores
        // case.
        if (!getView().isFragmentAdded("CancellationFragment") && getView().isScreenActive()
                && Settings.getInstance().getLastRideId() != 0 && Settings.getInstance().getLastRide() != null
                && Settings.getInstance().getLastRide().getStatus().equals("Cancelled")
                && RideConstants.DIVISION_TYPE.equalsIgnoreCase(Settings.getInstance().getLastRide().getCarDivision().getType())) {

            // Ordering is disabled before the cancellation fragment is shown.
            getView().setOrderEnabled(false);
            CancelOrderResponse cancelOrderResponse = AppConfig.getInstance().getCancelOrderResponse();
            Bundle args = new Bundle();
            args.putSerializable("PARAM_RIDE", Settings.getInstance().getLastRide());
            args.putSerializable("CANCEL_RIDE_RESPONSE", cancelOrderResponse);
            getView().showCancellationFragment(args);

        } else if (!getView().isFragmentAdded("FRAGMENT_TAG")) {
            CancelOrderResponse cancelOrderResponse = AppConfig.getInstance().getCancelOrderResponse();
            if (cancelOrderResponse != null && cancelOrderResponse.shouldShowPopup()) {
                // The popup is marked as shown before it is displayed, so it is recorded even if
                // the user never taps it.
                Settings.getInstance().getCancellationSettings().setShown(true);
                GeneralPopUpDialog cancelListener = new GeneralPopUpDialog() {
                    @Override
                    public void onCancel(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                        sheetFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onConfirm(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                        sheetFragment.dismissAllowingStateLoss();
                        // The view can be detached by the time the user confirms.
                        if (!isPresenterAttached(PickupAddressPresenter.this)) {
                            return;
                        }
                        ((PickupAddressView) getAttachedView(PickupAddressPresenter.this)).openAddCreditCard("After Cancellation");
                    }
                };
                getView().showCancellationDialog(cancelListener, cancelOrderResponse.getTitle(), cancelOrderResponse.getMessage(),
                        getResourceString(Settings.getInstance().isIsrael() ? R.string.cancel_ride_popup_policy_IL : R.string.cancel_ride_popup_policy),
                        cancelOrderResponse.isCardRequired() ? getResourceString(R.string.general_pop_up_dialog_card_mendatory_btn_add_card) : null,
                        getResourceString(R.string.general_pop_up_dialog_btn_close));
            }
        }
    }

    @Override
    public void calculatePickerOffsets() {
        if (!isViewAttached()) {
            return;
        }
        // Worked example at density 2.0: a 40px margin with a 50px top inset gives pickerTopOffset
        // 90. A 200px pager height minus 8dp (16px) gives paddingBottom 274, and 161dp gives
        // paddingTop 322. The int casts truncate the pixel values.
        pickerTopOffset = getView().getResources().getDimensionPixelSize(R.dimen.class_picker_balance_margin) + getView().getTopInset();
        int paddingOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getView().getResources().getDisplayMetrics());
        paddingBottom = pickerTopOffset + getView().getResources().getDimensionPixelSize(R.dimen.class_picker_pager_height) - paddingOffset;
        paddingTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 161.0F, getView().getResources().getDisplayMetrics());
    }

    public final void checkForDeepLink() {
        Logger.log("GT/PickupAddressPresenter", "checkForDeepLink");
        if (AppConfig.getInstance().hasDeepLinkAction()) {
            DeepLinkAction deepLinkAction = AppConfig.getInstance().getAction(DeepLinkAction.class);

            if (deepLinkAction != null) {
                // Type 1 opens a ride, type 2 is handed to DeepLinkHelper, and any other type is
                // ignored.
                switch (deepLinkAction.getType()) {
                    case 1:
                        handleRideDeepLink();
                        break;
                    case 2:
                        DeepLinkHelper.handle((LegacyBaseMapActivity) getView());
                        break;
                    default:
                        break;
                }
            }
        }
        // Pending deep-link orders are checked whatever the action type was, including when there
        // is no action.
        checkForPendingOrder();
    }

    @Override
    public void onDivisionPickerToggled(boolean opened) {
        if (opened) {
            // Records the division at the moment the picker opens so it can be compared when the
            // picker closes.
            selectedDivision = getCurrentRide() != null ? getCurrentRide().getCarDivision() : null;
        } else if (selectedDivision != null && getCurrentRide() != null && getCurrentRide().getCarDivision() != null
                && selectedDivision.getId() == getCurrentRide().getCarDivision().getId() || selectedDivision == null) {
            selectedDivision = null;
            onLocationDisabled();
        }
    }

    @Override
    public void onPickupShown() {
        if (!isViewAttached()) {
            return;
        }
        getView().showClassPicker(true, getCurrentRide() != null && getCurrentRide().getCarDivision() != null && getCurrentRide().getCarDivision().hasSubLines());
        AnalyticsTracker.getInstance().trackPickupShown();
    }

    /**
     * Returns true whenever a pending deep link exists and location is available. The return value
     * does not say whether the map callback was actually queued, because that needs an attached
     * view.
     */
    public final boolean checkForPendingOrder() {
        if (AppConfig.getInstance().hasPendingDeepLink() && isLocationAvailable()) {
            OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (!isAttachedForDeepLink(PickupAddressPresenter.this)) {
                        return;
                    }
                    final DeepLinkData data = AppConfig.getInstance().getDeepLinkData();
                    // Data already consumed is not replayed; the ride is reloaded instead.
                    if (data != null && data.isConsumed()) {
                        reloadRide(PickupAddressPresenter.this);
                    } else if (data != null) {
                        ((PickupAddressView) getPendingView(PickupAddressPresenter.this)).showLoading("checkForPendingOrderDeeplink");
                        // Camera following is switched off and map touches are unhooked so they do
                        // not reach this presenter while the deep-link ride loads. onError hooks
                        // the presenter back up as the touch listener.
                        setFollowingCamera(PickupAddressPresenter.this, false);

                        ((PickupAddressView) getListenerView(PickupAddressPresenter.this)).setMapTouchListener((TouchableMapView.OnMapTouchListener) null);

                        getFieldSelector(PickupAddressPresenter.this).reset();

                        // The deep-link ride replaces the current ride before the division and
                        // trip type are applied, so those steps act on the new ride.
                        Ride deepLinkRide = DeepLinkHelper.createRide(data);
                        setRide(PickupAddressPresenter.this, deepLinkRide);

                        selectDivision(PickupAddressPresenter.this, data.getDivision());

                        boolean lineFlowOnline = Settings.getInstance().getBusinessProfile().isLinesEnabled();
                        // Trip type 1 and the lines flow apply only when the business profile has
                        // lines enabled and the deep-link ride is a business ride. Everything else
                        // gets trip type 0 and no lines flow.
                        if (lineFlowOnline && (getRide(PickupAddressPresenter.this).isBusiness())) {
                            ((PickupAddressView) getPendingLinesView(PickupAddressPresenter.this)).setTripType(1);
                            setLinesFlow(PickupAddressPresenter.this, true);
                        } else {
                            ((PickupAddressView) getSecondaryView(PickupAddressPresenter.this)).setTripType(0);
                            setLinesFlow(PickupAddressPresenter.this, false);
                        }

                        // The destination flag is set before RideRequest is built from this ride.
                        getRide(PickupAddressPresenter.this).setHasDestination(data.getDestination() != null);
                        RideRequest rideReq = new RideRequest(data, getRide(PickupAddressPresenter.this), Settings.getInstance().getProfile());
                        rideReq.execute(new ResultCallback() {
                            @Override
                            public void onSuccess(ResultItem resultItem) {
                                applyFieldValues(PickupAddressPresenter.this, data.getFieldValues());
                            }

                            @Override
                            public void onError(ResultItem resultItem, Exception e) {
                                // The request can finish after the presenter has been detached, so
                                // nothing is touched then.
                                if (!isPresenterActive(PickupAddressPresenter.this)) {
                                    return;
                                }
                                ((PickupAddressView) getLoadingView(PickupAddressPresenter.this)).hideLoading();
                                ((PickupAddressView) getTouchView(PickupAddressPresenter.this)).setMapTouchListener((TouchableMapView.OnMapTouchListener) PickupAddressPresenter.this);
                                // Only this exact message is matched, ignoring case. In this case
                                // the ride is not reloaded: the camera moves to the last known
                                // location and lines are refreshed, or nothing more happens if
                                // there is no last location.
                                if (e != null && "No location providers available".equalsIgnoreCase(e.getMessage())) {
                                    if (Settings.getInstance().getLastLocation() != null) {
                                        Runnable moveToLastLocation = new Runnable() {
                                            @Override
                                            public void run() {
                                                ((PickupAddressView) getCameraMoveView(PickupAddressPresenter.this)).moveCamera(Settings.getInstance().getLastLocation(), ((PickupAddressView) getZoomView(PickupAddressPresenter.this)).getDefaultZoom());
                                                refreshLines(PickupAddressPresenter.this);
                                            }
                                        };
                                        ((PickupAddressView) getPostingView(PickupAddressPresenter.this)).postOnMap(moveToLastLocation);
                                    }
                                } else {
                                    // For any other error the ride is reloaded, and
                                    // finishDeepLink(false) always runs. It runs after the camera
                                    // move when a last location exists, and right away otherwise.
                                    reloadRide(PickupAddressPresenter.this);
                                    if (Settings.getInstance().getLastLocation() != null) {
                                        OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
                                            @Override
                                            public void onMapReady(GoogleMap googleMap) {
                                                // The map may be gone by the time it has loaded, and
                                                // then the camera is not moved and the deep link is
                                                // not finished here.
                                                if (!isMapAlive(PickupAddressPresenter.this)) {
                                                    return;
                                                }
                                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Settings.getInstance().getLastLocation(), ((PickupAddressView) getCameraZoomView(PickupAddressPresenter.this)).getDefaultZoom()));
                                                finishDeepLink(PickupAddressPresenter.this, false);
                                            }
                                        };
                                        ((PickupAddressView) getMapReadyView(PickupAddressPresenter.this)).runWhenMapLoaded(onMapReadyCallback);
                                    } else {
                                        finishDeepLink(PickupAddressPresenter.this, false);
                                    }

                                }
                            }
                        });
                    }
                }
            };

            if (isViewAttached()) {
                getView().runWithMap(onMapReadyCallback);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onLeavePickup() {
        AppConfig.getInstance().setPickupActive(false);
        // Line updates are stopped with true only when leaving from a mode other than lines
        // select.
        stopLineUpdates(uiMode != UiMode.LINES_SELECT_MODE);
        Handler handler = delayHandler;
        // delayHandler may still be null here; when it is set, every queued refresh is dropped.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onShowHelp() {
        if (!isViewAttached()) {
            return;
        }
        AnalyticsTracker.getInstance().trackHelpClicked();
        AnalyticsTracker.getInstance().trackHelpShown();

        GeneralPopUpDialog popupListener = new GeneralPopUpDialog() {
            @Override
            public void onConfirm(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                sheetFragment.dismissAllowingStateLoss();
                AnalyticsTracker.getInstance().trackHelpDismissed();
            }

            @Override
            public void onCancel(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
            }
        };

        getView().showHelpDialog(popupListener);
    }

    public enum UiMode {
        PICKUP_ADDRESS_MODE, LINES_SELECT_MODE, ORDER_CONFIRMATION_MODE, GENERIC_FIELDS_MODE, NOTE_TO_DRIVER_MODE, COMPANY_REFERENCE_MODE;

        public static UiMode fromInt(int uiModeValue) {
            // Maps an int to a mode by its position in values(), so reordering or inserting
            // constants changes what stored ints mean. A value below 0 or at least values().length
            // throws ArrayIndexOutOfBoundsException.
            return UiMode.values()[uiModeValue];
        }

        /**
         * Every mode except PICKUP_ADDRESS_MODE and ORDER_CONFIRMATION_MODE, null included, is
         * reported as "fixed prices screen".
         */
        public static String toMixpanelString(UiMode currentState) {
            if (currentState == PICKUP_ADDRESS_MODE) {
                return "pickup screen";
            }
            if (currentState == ORDER_CONFIRMATION_MODE) {
                return "order details screen";
            } else {
                return "fixed prices screen";
            }
        }
    }

}
