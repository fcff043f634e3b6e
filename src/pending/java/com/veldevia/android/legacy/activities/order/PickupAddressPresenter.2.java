package com.veldevia.android.legacy.activities.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.PromoInfo;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.utils.AccessibilityUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.BasePresenter;
import unnamed.Cache;
import unnamed.CameraListener;
import unnamed.CardDialogListener;
import unnamed.ClickListener;
import unnamed.ConfirmCallback;
import unnamed.ConfirmListener;
import unnamed.DeviceUtils;
import unnamed.DisabledAreaEvent;
import unnamed.DivisionInfoSizeEvent;
import unnamed.DivisionListEvent;
import unnamed.DivisionListener;
import unnamed.DivisionPromoEvent;
import unnamed.DivisionSelectedEvent;
import unnamed.DivisionSelector;
import unnamed.EventBus;
import unnamed.FieldSelector;
import unnamed.GeocodeSelector;
import unnamed.Intents;
import unnamed.LinesListener;
import unnamed.LinesSelector;
import unnamed.LocatingEvent;
import unnamed.LocationListener;
import unnamed.MapListener;
import unnamed.MapObject;
import unnamed.MarkerListener;
import unnamed.NoteListener;
import unnamed.PickupAddressView;
import unnamed.RideListener;
import unnamed.RideTypes;
import unnamed.SearchListener;
import unnamed.ShowMessageEvent;
import unnamed.Subscribe;
import unnamed.TabItem;
import unnamed.TouchListener;
import unnamed.UnsupportedAreaEvent;
import unnamed.UpdateDivisionEvent;
import unnamed.ViewListener;

/**
 * Handles all the logic relating to the pickup address screen.
 */
public class PickupAddressPresenter extends BasePresenter<PickupAddressView> implements RideListener, MapListener,
        LocationListener, CameraListener, ViewListener, TouchListener,
        MarkerListener, ClickListener, ConfirmListener, SearchListener,
        DivisionListener, LinesListener, NoteListener, TouchableMapView.MapTouchListener,
        TouchableMapView.MapClickListener, LinesSelector.Listener, DivisionSelector.Listener, GeocodeSelector.Listener, FieldSelector.Listener {

    /**
     * The UI mode for this screen
     */
    public enum UiMode {
        PICKUP_ADDRESS_MODE,
        LINES_SELECT_MODE,
        ORDER_CONFIRMATION_MODE,
        GENERIC_FIELDS_MODE,
        NOTE_TO_DRIVER_MODE,
        COMPANY_REFERENCE_MODE;

        /**
         * Maps a stored ordinal back to a mode. This must stay the inverse of the ordinal written
         * in onSaveInstanceState, so reordering or inserting constants changes which mode a saved
         * state restores to. An index outside 0..5 throws ArrayIndexOutOfBoundsException.
         */
        public static UiMode fromInt(int i) {
            return UiMode.values()[i];
        }

        /**
         * Only the pickup and confirmation modes get their own label. Every other mode, including
         * lines selection and the field modes, reports "fixed prices screen".
         */
        public static String toMixpanelString(UiMode uiMode) {
            if (uiMode == PICKUP_ADDRESS_MODE)
                return "pickup screen";
            else if (uiMode == ORDER_CONFIRMATION_MODE)
                return "order details screen";
            else
                return "fixed prices screen";
        }
    }

    private static final String KEY_UI_MODE = "ui_mode";
    private static final String KEY_CURRENT_RIDE = "current_ride";
    private static final String KEY_SELECTED_RIDE_TYPE = "selected_ride_type";
    private static final String KEY_BACKGROUND_TIME_STAMP = "mBackgroundTimeStamp";
    private static final String KEY_DEEP_LINK_META_DATA = "deep_link_meta_data";

    // Delay before the deferred refresh runs while the line picker map is shown
    private static final long DEFERRED_REFRESH_DELAY_MILLIS = 5000;

    public boolean fromSavedState;

    // The current UI mode state
    public UiMode uiMode = UiMode.PICKUP_ADDRESS_MODE;

    public boolean mapPaddingApplied;

    public int mapPadding;

    public boolean initialLoadDone;

    // The current business ride selection
    public boolean fareMode;

    public boolean addressPickerHidden;

    public MapObject lineSheet;

    public Marker destinationMarker;

    public Marker pickupMarker;

    public float anchorY;

    public Handler mainHandler;

    public int paddingTop;
    public int paddingBottom;

    public boolean hasPendingLocation;

    public Handler delayHandler;

    public Intent pendingIntent;

    public boolean disabledAreaPending;

    public Marker secondaryMarker;

    public Cache cache;

    public boolean intentionalBack;

    public long backgroundTimeStamp;

    public String deepLinkMetaData;

    public String countryCode;

    public boolean cameraFixed;

    public boolean fromBackground = false;

    public CarDivision selectedDivision;

    public boolean fieldsVisible;

    public Runnable deferredRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPickup();
        }
    };

    public boolean animateCars = true;

    public boolean autoCenterEnabled = true;

    public final void showErrorDialog() {
        if (!isViewAttached()) {
            return;
        }
        getView().showDialog(getResourceString(R.string.general_pop_up_dialog_title_notice), getResourceString(R.string.general_pop_up_dialog_body_error),
                getResourceString(R.string.general_pop_up_dialog_btn_ok), null);
    }

    /**
     * Refresh map camera
     */
    public final void refreshMapCamera() {
        // A Handler created with no arguments uses the calling thread's Looper, so this must be
        // called from a Looper thread. The ride is read when the 50 ms delay ends, not when the
        // runnable is posted.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCurrentRide() != null &&
                        getCurrentRide().getDivision() != null &&
                        getCurrentRide().getDivision().hasServiceArea()) {
                    getView().focusMap(Intents.getInstance().getLastMapFocus().getTarget(),
                            Intents.getInstance().getLastMapFocus().getZoomLevel());
                }
            }
        }, 50L);
    }

    public final void showDelayedDivisionPrompt() {
        // The list is captured now. The dialog shown two seconds later uses the description of
        // this list's first entry.
        final List divisions = Intents.getInstance().getDivisions(fareMode);
        // The prompt is offered only when the first division is business, business is enabled,
        // promos are not hidden and the user is logged in. An empty list or a null first entry
        // returns early.
        if (divisions == null || divisions.size() <= 0 || divisions.get(0) == null ||
                !((CarDivision) divisions.get(0)).isBusiness()
                || !AppConfig.getInstance().isBusinessEnabled()
                || AppConfig.getInstance().isPromoHidden() ||
                !Settings.getInstance().isLoggedIn()) {
            return;
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isViewAttached()) {
                    return;
                }

                CarDivision currentDivision =
                        Intents.getInstance().getDivisionById(
                                getCurrentRide().getDivision().getId());
                // No dialog appears unless the current division is still found and is not
                // business.
                if (currentDivision != null && !currentDivision.isBusiness()) {
                    getView().showDivisionDialog(((CarDivision)
                            divisions.get(0)).getDescription().getText(),
                            0,
                            getView().getPromptCount(),
                            3,
                            new ConfirmCallback() {

                                @Override
                                public void onPositive() {
                                    AnalyticsTracker.getInstance().trackDismiss();
                                    AppConfig.getInstance().setPromptShown
                                            (false);
                                }

                                @Override
                                public void onNegative() {
                                    AnalyticsTracker.getInstance().trackBusinessSelected(getCurrentRide().getDivision().isBusiness());
                                }

                            });
                }

            }
        }, 2000L);
    }

    public final void showPromoHint() {
        if (!isViewAttached()) {
            return;
        }

        AppConfig appConfig = AppConfig.getInstance();
        Settings settings = Settings.getInstance();

        // The loading view is shown only when AppConfig decides from ride count and login state;
        // otherwise nothing changes.
        if (appConfig.shouldShowDivisionPrompt(settings.getRideCount(),
                settings.isLoggedIn())) {
            getView().setLoadingVisibility(View.VISIBLE);
        }
    }

    public final void dismissPrompt() {
        if (!isViewAttached()) {
            return;
        }

        if (getView().isSpinnerShowing()) {
            getView().hideSpinnerNow();
        }
    }

    public final void updateRideTypeUi() {
        if (!isViewAttached()) {
            return;
        }

        int state = getView().getPickerState();
        // The overlay and picker are reset when the picker state is 8, or when nothing is counted
        // and no fragment is current.
        if (canShowLines()) {
            if (state == 8 || (getView().getCount() == 0 && getView().getCurrentFragment()
                    == null)) {
                getView().clearOverlay();
                getView().resetPickerState();
                getView().setButtonsVisible(false);
            }

            double lat = 0;
            double lng = 0;
            // Both coordinates start at 0 and are always overwritten by one of the branches. Fare
            // mode takes the promo latitude and the business longitude.
            if (fareMode) {
                lat = Settings.getInstance().getBusinessSettings().getPromo().getLatitude();
                lng = Settings.getInstance().getBusinessLongitude();
            } else {
                lat = Settings.getInstance().getBusinessSettings().getLatitude();
                lng = Settings.getInstance().getLongitude();
            }
            getView().updateLocationTarget(fareMode, lat, lng);

            // Green chips in fare mode, blue otherwise.
            getView().setChipsShape(fareMode ? R.drawable.chips_shape_green :
                    R.drawable.chips_shape_blue);

        } else if (state == 0) {
            // Padding is applied once per presenter. For example, mapPadding 120 and count 20 set
            // top and bottom to 100. Later calls skip this, so the subtraction never accumulates.
            if (!mapPaddingApplied) {
                mapPaddingApplied = true;
                mapPadding -= getView().getCount();
                getView().setTopPadding(mapPadding);
                getView().setBottomPadding(mapPadding);
                getView().showLoading();
                getView().setButtonsVisible(true);
            }
        }
    }

    public final void refreshRideTypeUi() {
        if (!isViewAttached()) {
            return;
        }

        int state = getView().getPickerState();
        // This passes through only the two cases updateRideTypeUi acts on: lines can be shown, or
        // picker state 0.
        if (state == 0
                || canShowLines()) {
            updateRideTypeUi();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isViewAttached()) {
            return;
        }
        // The coupon overlay is checked before the mode, so in every mode it is dismissed first.
        if (getView().hasFragment("CouponOverlayFragment")) {
            getView().dismissCoupon();
            return;
        }
        switch (uiMode) {
            case PICKUP_ADDRESS_MODE:
                // In pickup mode one press closes the topmost item. The screen finishes only when
                // no sheet, fragment or back stack entry remains.
                if (getView().hasFragment("GT/MoreInfoBottomSheetFragment")) {
                    getView().dismissMoreInfo();
                    return;
                } else if (getView().isFragmentShown("MarketingFragment")
                        && getView().isMarketingVisible()) {
                    dismissMarketing();
                    break;
                } else if (getView().isFragmentShown("CancellationFragment")) {
                    getView().dismissCancellation();
                    break;
                } else if (getView().hasBackStack()) {
                    getView().popBackStack();
                    break;
                } else {
                    getView().finishScreen();
                }
                break;
            case ORDER_CONFIRMATION_MODE:
                // One sheet is dismissed per press, in this fixed priority order. The exit dialog
                // is reached only when none of these sheets is showing.
                if (getView().isFragmentShown("GT/PriceCommunicationSelectorBottomSheetFragment")) {
                    getView().dismissPriceCommunication();
                    return;
                } else if (getView().isFragmentShown("GT/PriceBreakdownBottomSheetFragment")) {
                    getView().dismissPriceBreakdown();
                    return;
                } else if (getView().isFragmentShown("GT/AddCreditCardBottomSheetFragment")) {
                    getView().dismissAddCard();
                    return;
                } else if (getView().isFragmentShown("GT/PriceNotValidBottomSheetFragment")) {
                    getView().dismissPriceNotValid();
                    return;
                } else if (getView().isFragmentShown("GT/PaymentBottomSheetFragment")) {
                    getView().dismissPayment();
                    return;
                } else if (getView().isFragmentShown("GT/SwitchPaymentBottomSheetFragment")) {
                    getView().dismissSwitchPayment();
                    return;
                } else if (getView().isFragmentAttached("GT/DynamicOrderConfirmationFragment")
                        && getView().hasFragment("GT/MoreInfoBottomSheetFragment")) {
                    getView().dismissMoreInfo();
                    return;
                } else if (getView().hasFragment("FavoriteBottomSheetFragment")) {
                    getView().dismissFavorite();
                    return;
                } else if (getView().hasFragment("SingleChoiceBottomSheetFragment")) {
                    getView().dismissSingleChoice();
                    return;
                } else if (getView().isFragmentAttached("GT/DynamicOrderConfirmationFragment")
                        && getView().canShowExitDialog()) {
                    CardDialogListener cardDialogListener = new CardDialogListener() {

                        // The positive choice only closes the dialog and keeps the order. The
                        // negative choice closes it and reloads the ride.
                        @Override
                        public void onPositive(RedesignDialogFragmentDrawerSheetHandle
                                                       dialog) {
                            dialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onNegative(RedesignDialogFragmentDrawerSheetHandle
                                                       dialog) {
                            dialog.dismissAllowingStateLoss();
                            reloadRide();
                        }
                    };
                    getView().showExitDialog(cardDialogListener,
                            getResourceString(R.string.general_pop_up_dialog_exit_title),
                            getResourceString(R.string.general_pop_up_dialog_exit_body),
                            getResourceString(R.string.general_pop_up_dialog_btn_ok),
                            getResourceString(R.string.general_pop_up_dialog_btn_cancel));
                } else {
                    // With no sheet or dialog to handle, the ride is finished through
                    // finishOrder(true).
                    clearRideState();
                }

                break;
            case GENERIC_FIELDS_MODE:
            case NOTE_TO_DRIVER_MODE:
            case COMPANY_REFERENCE_MODE:
                // Field modes drop their input and return to order confirmation.
                getView().clearFields();
                setUiMode(UiMode.ORDER_CONFIRMATION_MODE);
                break;
            case LINES_SELECT_MODE:
                if (getView().isLinesEmpty()) {
                    getView().finishScreen();
                } else {
                    // Both sheets are dismissed in the same press if both are shown. The picker
                    // resets only when neither was shown.
                    boolean multipleChoice = getView().isFragmentShown("GT/MultipleChoiceBottomSheetFragment");
                    boolean payment = getView().isFragmentShown("GT/PaymentBottomSheetFragment");
                    if (multipleChoice) {
                        getView().dismissMultipleChoice();
                    }
                    if (payment) {
                        getView().dismissPayment();
                    }
                    if (!multipleChoice && !payment) {
                        getView().resetLinesPicker();
                    }
                }
                // Runs in both branches, including after finishScreen.
                onPickupVisibilityChanged(true);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onDisabledArea(DisabledAreaEvent event) {
        if (!isViewAttached()) {
            return;
        }
        getView().clearPickupDetails();
        updateRideTypeUi();
        if (getView().isAddressEditing()) {
            animateScrollUp(false);
        }
        // The listeners are re-added only once, and the flag is cleared to make this idempotent.
        if (cameraFixed) {
            cameraFixed = false;
            // The casts pick which add overload receives the presenter, because it implements
            // several listener interfaces.
            getView().addTouchListener((TouchableMapView.MapTouchListener) this);
            getView().addClickListener((TouchableMapView.MapClickListener) this);
            getView().clearMapListeners();
        }
        getView().setMapOverlayVisibility(View.GONE);
        getView().setFooterVisibility(View.GONE);
        getView().invalidateMap();
        getView().supportInvalidateOptionsMenu();
        getView().setSearchVisibility(View.GONE);
        if (getView().getRideEdit() != null) {
            getView().applyEditedRide(getView().getRideEdit());
            getView().setMapPadding(0, 0, 0, getView().getBottomPadding());
        }
    }

    @Subscribe
    public void onDivisionInfoSizeChanged(final DivisionInfoSizeEvent event) {
        // A locked ride never changes padding; an expand event is only tracked.
        if (getCurrentRide().isLocked()) {
            if (event.isExpanded()) {
                AnalyticsTracker.getInstance().trackPickupCleared();
            }
            return;
        }
        if (getView().getResources().getBoolean(R.bool.pickup_screen_extend_map_padding)) {
            Runnable resizeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) {
                        return;
                    }
                    // Gestures stay off for the length of the resize. With a delay of 300 ms the
                    // camera animates for 300 ms and gestures return 300 ms after posting.
                    getView().setMapGesturesEnabled(false);

                    OnMapReadyCallback mapInfoCallback = new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            if (!isViewAttached()) {
                                return;
                            }

                            if (getCarsSelector().isVisible()) {
                                getView().setSpinnerVisibility(
                                        event.isExpanded() ? View.GONE : View.VISIBLE);
                            }

                            // Expanded info uses mapPadding at the top and collapsed uses
                            // paddingTop. Horizontal padding is a fixed 40 on both sides.
                            int top = event.isExpanded() ?
                                    mapPadding : paddingTop;
                            // The target is read before the padding changes, so the camera
                            // re-centres on the same point once the padding has shifted.
                            LatLng target = googleMap.getCameraPosition().target;

                            googleMap.setPadding(40, top, 40, paddingBottom);
                            if (event.getDelayMillis() == 0L) {
                                getView().moveCameraTo(target);
                            } else {
                                getView().animateToZoom(target, (int) event.getDelayMillis());
                            }

                            Runnable releaseRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    getView().setMapGesturesEnabled(true);
                                }
                            };
                            getView().postDelayed(releaseRunnable, event.getDelayMillis());

                        }
                    };
                    getView().getMapAsync(mapInfoCallback);

                }
            };
            if (isViewAttached()) {
                getView().postRunnable(resizeRunnable);
            }

        }

    }

    @Subscribe
    public void onDivisionListUpdated(DivisionListEvent event) {
        if (!isViewAttached()) {
            return;
        }
        updateRideTypeUi();
        if (!getView().isAddressEditing()) {
            animateScrollDown(false);
        }

        // The timed prompt is never scheduled while accessibility is enabled.
        if (!AccessibilityUtils.isEnabled()) {
            showDelayedDivisionPrompt();
        }

    }

    @Subscribe
    public void onDivisionPromoInfo(DivisionPromoEvent event) {
        PromoInfo promoInfo = event.getPromoInfo();

        // The fallback applies only to a selected division outside pickup and lines modes. An
        // invalid promo with a default payment reverts to that payment before it is applied.
        if (event.isSelected()) {
            if (uiMode != UiMode.PICKUP_ADDRESS_MODE &&
                    uiMode != UiMode.LINES_SELECT_MODE) {
                if (!promoInfo.isValid() && promoInfo.getDefaultPayment() != null) {
                    promoInfo.setPayment(promoInfo.getDefaultPayment());
                    promoInfo.setPromoPayment(null);
                }
            }
        }

        applyPromoInfo(promoInfo, event.isSelected());
    }

    @Subscribe
    public void onDivisionSelected(DivisionSelectedEvent event) {
        onDivisionChanged(event.getDivision());
        boolean isResolved = handleDivisionSelection(event.getDivision());
        // A promo is applied only when selection was unresolved, no unexpired promo is applied
        // yet, the selection came from the user, and the division has a promo.
        if (!isResolved && (!getCurrentRide().isPromoApplied() || getCurrentRide().isPromoExpired()) && !event.isAutomatic() && event.getDivision() != null && event.getDivision().hasPromo()) {
            getCurrentRide().setPromoApplied(false);
            PromoInfo promoInfo = event.getDivision().getPromoInfo();
            // With no pickup yet, an invalid promo falls back to its default payment.
            if (getCurrentRide().getPickup() == null && !promoInfo.isValid()) {
                promoInfo.setPayment(promoInfo.getDefaultPayment());
                promoInfo.setPromoPayment(null);
            }

            if (uiMode == UiMode.PICKUP_ADDRESS_MODE || uiMode == UiMode.LINES_SELECT_MODE) {
                applyPromoInfo(promoInfo, true);
                // A promo without a payment is removed from the division after it has been
                // applied.
                if (!promoInfo.hasPayment()) {
                    getCurrentRide().getDivision().setPromoInfo((PromoInfo) null);
                }
            }
        } else if (!getCurrentRide().isPromoApplied() && !isResolved && !event.getDivision().hasPromo()) {
            // The message is posted only in lines selection mode.
            if (uiMode == UiMode.LINES_SELECT_MODE) {
                EventBus.getDefault().post(new ShowMessageEvent(700));
            }
        }
        // Validity checks the division's required fields against the current field visibility. The
        // selector also gets the lines mode flag, the business flag and the pickup, or null when
        // there is no ride.
        boolean isValid = getAddressInfoHelper().isValid(event.getDivision().getId(), event.getDivision().getRequiredFields(),
                fieldsVisible);
        getDivisionSelectorField().updateSelection(uiMode == UiMode.LINES_SELECT_MODE,
                RideTypes.BUSINESS.equalsIgnoreCase(event.getDivision().getRideType()), isValid, getCurrentRide() !=
                null ? getCurrentRide().getPickup() : null);
    }

    @Subscribe
    public void onLocatingAddressChanged(LocatingEvent event) {
        // Only the start of locating clears the map cache; the end of locating just updates the
        // flag.
        hasPendingLocation = event.isLocating();
        if (hasPendingLocation) {
            clearMapCache();
        }
    }

    @Override
    public void onResume() {
        if (!isViewAttached()) {
            return;
        }
        // The menu is rebuilt only for a signed-in user who is not a guest.
        if (Settings.getInstance().getUser() != null && !Settings.getInstance().getUser().isGuest()) {
            getView().supportInvalidateOptionsMenu();
        }
        getView().refreshHeader();
        refreshRideTypeUi();

        // Selector refreshes wait until the map is ready.
        getView().getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                getCarsSelector().refresh();

                getDivisionSelector().update(
                        getCurrentRide() != null && getCurrentRide().getDivision() != null && RideTypes.BUSINESS.equalsIgnoreCase(getCurrentRide().getDivision().getRideType()),
                        getLinesSelector().getSelection());
                getLinesSelector().refresh();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored as an ordinal, so it pairs with UiMode.fromInt on restore.
        outState.putInt(KEY_UI_MODE, uiMode.ordinal());
        outState.putSerializable(KEY_CURRENT_RIDE, getView().getCurrentRideSnapshot());
        outState.putBoolean(KEY_SELECTED_RIDE_TYPE, getCurrentRide().isBusiness());
        outState.putLong(KEY_BACKGROUND_TIME_STAMP, backgroundTimeStamp);
        // The key is written only when there is metadata, so a restored bundle has no entry for a
        // null value.
        if (deepLinkMetaData != null) {
            outState.putString(KEY_DEEP_LINK_META_DATA, deepLinkMetaData);
        }
    }

    @Override
    public void onStop() {
        // Unregister the BUS
        EventBus.unregister(this);
        // The bus is unregistered just above, so the collapse is applied by calling the handler
        // directly. A zero delay moves the camera at once and re-enables gestures with no wait.
        if (isViewAttached() && getView().isSheetExpanded()) {
            getView().collapseSheet();
            onDivisionInfoSizeChanged(new DivisionInfoSizeEvent(0L, false));
        }

        hideSearchHints();
        getFieldsSelector().clearFields();

        // Helpers are reset with true in every mode except lines selection.
        resetHelpers(uiMode != UiMode.LINES_SELECT_MODE);

    }

    @Subscribe
    public void onUnsupportedArea(UnsupportedAreaEvent event) {
        if (!isViewAttached()) {
            return;
        }
        updateRideTypeUi();
        if (getView().isAddressEditing()) {
            animateScrollUp(false);
        }
        // Same listener restore as for a disabled area, under the same one-time flag.
        if (cameraFixed) {
            cameraFixed = false;
            getView().addTouchListener((TouchableMapView.MapTouchListener) this);
            getView().addClickListener((TouchableMapView.MapClickListener) this);
            getView().clearMapListeners();
        }
    }

    @Subscribe
    public void onUpdateAvailableDivision(UpdateDivisionEvent event) {
        updateRideTypeUi();
        onDivisionChanged(event.getDivision());
    }

    public final void configureRideTabs(boolean shouldShowTabs) {
        if (!isViewAttached()) {
            return;
        }

        // Tabs are built once. Later calls only show them again, where 0 is View.VISIBLE.
        if (!getView().areTabsInitialized()) {
            getView().initTabs();
            if (DeviceUtils.isSupported() && Settings.getInstance().isCarSwitchEnabled()
                    && AppConfig.getInstance().isCarSwitchAllowed()) {
                getView().showCarSwitchTabs();
            } else {
                getView().showRideTypeTabs();
            }
        } else {
            getView().setTabsVisibility(0);
            getView().setTitleVisibility(0);
        }

        // Configure tab UI
        if (shouldShowTabs) {
            getView().setShowTitle(false);
            ArrayList<TabItem> tabs = new ArrayList<>();
            // Position 0 is the private ride and position 1 is business. checkDivision receives
            // these positions and fareMode selects 1, so this order must hold.
            TabItem privateRide = new TabItem(getResourceString(R.string.confirmation_screen_private_ride_tab), "");
            // The business tab shows the promo label until the business promo is marked used.
            TabItem businessRide = new TabItem(getResourceString(R.string.confirmation_screen_business_ride_tab),
                    !Settings.getInstance().getBusinessSettings().isPromoUsed() ? getResourceString(R.string.business_promo_tab_promo) : "");
            tabs.add(privateRide);
            tabs.add(businessRide);
            getView().setTabItems(tabs, fareMode ? 1 : 0);
            getView().setTabSelectedListener(fareMode ? 1 : 0,
                    new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    checkDivision(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // The spinner is hidden whenever car switching is not allowed.
            if (!AppConfig.getInstance().isCarSwitchAllowed()) {
                hideSpinner();
            }
        } else {
            getView().setShowTitle(true);
            if (getView().isTitleMode()) {
                getView().setTitleVisibility(View.GONE);
            } else {
                getView().setTabsVisibility(View.GONE);
            }
            getView().setTitle(getResourceString(R.string.app_name));
        }
    }

    public final boolean isBusinessPromoActive() {
        // True only in fare mode with the promo used and either past its expiry time or inactive.
        return fareMode && Settings.getInstance().getBusinessSettings().isPromoUsed() &&
                (Settings.getInstance().getBusinessSettings().getPromo().getExpiryTime() < System.currentTimeMillis()
                        || !Settings.getInstance().getBusinessSettings().getPromo().isActive());
    }

    public final void setOptionsMenuVisible(boolean visible) {
        if (!isViewAttached()) {
            return;
        }
        animateCars = visible;
        getView().supportInvalidateOptionsMenu();
    }

    public final void clearRideState() {
        finishOrder(true);
    }

    @Override
    public void onRefreshContent() {
        if (!isViewAttached()) {
            return;
        }
        getView().refreshContent();
    }

    public final void resetPendingRequest() {
        if (!isViewAttached()) {
            return;
        }
        if (uiMode == UiMode.ORDER_CONFIRMATION_MODE) {

            if (getView().hasFragment("GT/DynamicOrderConfirmationFragment")) {
                getView().hideAllSheets();
                getView().removeFragment("GT/DynamicOrderConfirmationFragment");
                // Fields are cleared on a later loop pass, after the fragment removal; attachment
                // is checked again then.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().clearFields();
                    }
                });
            }

            Geocode address = getCurrentRide().getPickup();
            // The ride is rebuilt from only the division and the pickup. The business flag is then
            // restored from fareMode.
            applyRide(Ride.create(getCurrentRide().getDivision(), address));
            getCurrentRide().setBusiness(fareMode);
            clearTimestamp(0L);
        }
        // Drops every pending callback on mainHandler, which must already be set.
        mainHandler.removeCallbacksAndMessages(null);

        if (cache != null) {
            cache.clear();
        }

        getView().setRefreshing(false);
        resetHelpers(true);
        getView().setLocationPermission(hasLocationPermission());
    }

    @Override
    public void onRetry() {
        if (!isViewAttached()) {
            return;
        }
        checkForPendingOrder();

        getFieldsSelector().reset();
    }

    public final void refreshRideDisplay() {
        if (!isViewAttached()) {
            return;
        }
        if (Settings.getInstance().isAutoRefreshEnabled()) {
            scheduleDelayedUpdate(false);
        }

        getView().setLocationPermission(hasLocationPermission());
    }

    @Override
    public void onCameraIdle() {
        if (!isViewAttached()) {
            return;
        }
        if (uiMode == UiMode.LINES_SELECT_MODE) {
            // Before the initial load the line picker shows the lines map; afterwards each idle
            // only reschedules the deferred refresh.
            if (MapLinePickerContract.Mode.LINE_PICKER ==
                    getView().getLinePickerMode()) {

                if (!initialLoadDone) {
                    showLinesMap(false);
                } else {
                    // Restart the deferred refresh while the user keeps moving the lines map
                    delayHandler.removeCallbacksAndMessages(null);
                    delayHandler.postDelayed(deferredRunnable, DEFERRED_REFRESH_DELAY_MILLIS);
                }

            } else if (MapLinePickerContract.Mode.CONFIRM_ORDER ==
                    getView().getLinePickerMode()) {
                getView().setMapOverlayVisibility(View.VISIBLE);
            }
        }
    }

    public final void resetSelectedRide() {
        if (!isViewAttached()) {
            return;
        }
        if (getView().isRidePanelVisible()) {
            getView().setFieldsEnabled(true);
        }
        AppConfig.getInstance().setPendingRide(false);
    }

    @Override
    public void onSpinnerTimeout() {
        if (getView().isSpinnerShowing()) {
            getView().finishActivity();
        }
    }

    @Override
    public String getSelectedDivisionId() {
        // Returns an empty string, never null, when there is no view, snapshot or division.
        return getView() != null &&
                getView().getCurrentRideSnapshot() != null &&
                getView().getCurrentRideSnapshot().getDivision() != null ?
                getView().getCurrentRideSnapshot().getDivision().getId() : "";
    }
}
