/*
 * Drives the ride pickup screen as the presenter of a PickupAddressView. It holds the screen's UI
 * mode (pickup, lines, order confirmation and three field pages) and answers map, location,
 * event-bus, picker and activity-result callbacks by telling the view what to show. The ride
 * itself is kept by the view and read back through getCurrentRide. Almost every method first
 * checks isViewAttached or isViewBridge and does nothing without a view. mUiMode changes only in
 * initPickup and setUiMode, and back presses, camera idles, menus and results all branch on it.
 * initPickup must run first, because it and initDefaults create the five handlers that later steps
 * post to.
 */
package com.veldevia.android.legacy.activities.order;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;

import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.FullAddressHolder;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import unnamed.SearchListener;
import unnamed.Logger;
import unnamed.ServiceRegistry;
import unnamed.Cache;
import unnamed.RideListener;
import unnamed.AnalyticsTracker;
import com.veldevia.android.legacy.fragments.popup.basePopup.BasePresenter;
import unnamed.PickupAddressView;
import unnamed.FieldSelector;
import unnamed.DivisionListener;
import unnamed.LinesSelector;
import unnamed.MapListener;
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
import unnamed.ConfirmListener;
import unnamed.MarkerListener;
import unnamed.Location2;
import unnamed.TouchListener;
import com.veldevia.android.fragments.order.IReference;
import android.os.Bundle;
import android.widget.AdapterView;
import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.PromoInfo;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.utils.AccessibilityUtils;
import java.util.ArrayList;
import java.util.List;
import unnamed.CardDialogListener;
import unnamed.ConfirmCallback;
import unnamed.DeviceUtils;
import unnamed.DisabledAreaEvent;
import com.veldevia.android.otto.events.DivisionInfoSizeChangeEvent;
import com.veldevia.android.otto.events.DivisionListUpdateEvent;
import unnamed.DivisionPromoEvent;
import unnamed.DivisionSelectedEvent;
import unnamed.EventBus;
import com.veldevia.android.otto.events.LocatingModeEvent;
import unnamed.RideTypes;
import unnamed.ShowMessageEvent;
import unnamed.Subscribe;
import unnamed.TabItem;
import com.veldevia.android.otto.events.UnsupportedAreaEvent;
import unnamed.UpdateDivisionEvent;
import android.widget.RelativeLayout;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.activities.current.SplitFareActivity;
import com.veldevia.android.legacy.activities.ride.FutureRideActivity;
import com.veldevia.android.redesign.ui.history.RidesHistoryActivity;
import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.deeplink.DeepLinkData;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.google.android.gms.maps.CameraUpdateFactory;
import java.util.Date;
import unnamed.DeepLinkAction;
import unnamed.DeepLinkHelper;
import unnamed.GeoUtils;
import com.veldevia.android.activities.login.utils.ChainListener;
import com.veldevia.android.activities.login.utils.LoadingChain;
import unnamed.DeliveryConstants;
import unnamed.RideRequest;
import unnamed.TimeUtils;
import com.veldevia.android.legacy.GettApplication;
import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;
import com.veldevia.android.legacy.model.OnBoardingSettings;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import unnamed.DefaultGeocodeService;
import unnamed.DriverSettingsUseCase;
import unnamed.FareModeEvent;
import unnamed.HintCallback;
import unnamed.PinStyles;
import unnamed.RideDefaults;
import unnamed.ServerRequest;
import unnamed.MandatoryUpdateTexts;
import androidx.collection.ArrayMap;
import com.veldevia.android.legacy.api.ApiException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import unnamed.RideDebugInfo;
import unnamed.PreferenceKeys;
import com.veldevia.android.legacy.activities.emailregistration.EmailRegistrationActivity;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract.Mode;
import com.veldevia.android.legacy.model.lines.Line;
import com.google.android.gms.maps.model.MarkerOptions;
import unnamed.Constants;
import unnamed.PriceQuoteRequest;
import unnamed.PriceQuoteTask;
import unnamed.DeviceInfo;
import android.view.Menu;
import android.view.MenuItem;
import androidx.core.view.MenuItemCompat;
import com.veldevia.android.legacy.core.RideService;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.InviteFriendsInfo;
import com.veldevia.android.legacy.model.RemoteNotification;
import com.veldevia.android.legacy.model.RemoteSplitFareInvitationNotification;
import com.veldevia.android.legacy.model.RemoteStreetHailInviteNotification;
import com.veldevia.android.legacy.model.order_fields.GenericOrderField;
import com.veldevia.android.legacy.model.splitfare.SplitFareParticipantsHolder;
import unnamed.AddressPreferences;
import unnamed.Analytics;
import unnamed.Callback;
import unnamed.GeocodeUtils;
import unnamed.InviteBadgeView;
import unnamed.RideInfo;
import unnamed.ScreenTracker;
import android.util.DisplayMetrics;
import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.legacy.model.UserLocation;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupUserSelection;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLngBounds;
import java.sql.SQLException;
import unnamed.JsonHelper;
import unnamed.FavoritesRepository;
import unnamed.RouteInfo;
import unnamed.ServiceLocator;
import unnamed.DistanceUtils;
import unnamed.LocationStateRepository;
import com.veldevia.android.legacy.activities.mandatorypickup.MandatoryPickupActivity;
import com.veldevia.android.legacy.model.IntersectionGeocode;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupAreaList;
import com.veldevia.android.legacy.model.pickuparea.SuggestedPickupAreaResponse;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import unnamed.AddressHistory;
import unnamed.OrderRepository;
import unnamed.RequestCallback;
import unnamed.RouteData;
import com.veldevia.android.legacy.BToBLead.B2bLeadActivity;
import com.veldevia.android.legacy.fragments.popup.DivisionPromoDialog;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.model.order_fields.OrderField;
import com.veldevia.android.legacy.model.orderfields.ReferenceOrderField;
import com.veldevia.android.legacy.model.order_fields.SingleChoiceListOrderField;
import com.google.android.gms.maps.model.CameraPosition;
import unnamed.ActivityNavigator;
import unnamed.AppProfile;
import unnamed.AppHolder;
import unnamed.CancelFeedbackFragment;
import unnamed.DivisionIntroListener;
import unnamed.DivisionsRequest;
import unnamed.GetDivisionsUseCase;
import unnamed.LinesPanelEvent;
import unnamed.LocationUpdateEvent;
import unnamed.FavoriteListHost;
import unnamed.PromoAnalytics;
import unnamed.RequestHeader;

/**
 * Several helpers call back into this one object: FieldSelector, LinesSelector, DivisionSelector,
 * GeocodeSelector, CarsSelector and the index, tracking and marker helpers. Their lazy getters
 * build them with this presenter as listener. Every listener interface implemented here therefore
 * reads and writes the same state: mUiMode, the view's ride and the flags and handlers declared
 * below.
 */
public class PickupAddressPresenter extends BasePresenter<PickupAddressView> implements
        RideListener, MapListener, LocationListener, CameraListener, ViewListener, TouchListener,
        MarkerListener, IReference, ConfirmListener, SearchListener, DivisionListener, LinesListener, NoteListener,
        TouchableMapView.MapDragListener, GoogleMap.OnCameraIdleListener, LinesSelector.Listener,
        DivisionSelector.Listener, GeocodeSelector.Listener, FieldSelector.Listener {

    /**
     * Tag for the Logger calls. LOG_TAG further down holds the same text, and several log calls
     * spell the string out literally, so all of them end up under one tag.
     */
    private static final String TAG = "GT/PickupAddressPresenter";

    /**
     * The screen states. onSaveInstanceState writes mUiMode.ordinal() and initPickup reads it back
     * through fromInt, so the order of these constants is part of the saved format. Reordering or
     * inserting one would restore a different mode after the process is recreated.
     * showLinesTutorial also passes the ordinal as the tutorial id.
     */
    public enum UiMode {
        PICKUP_ADDRESS_MODE,
        LINES_SELECT_MODE,
        ORDER_CONFIRMATION_MODE,
        GENERIC_FIELDS_MODE,
        NOTE_TO_DRIVER_MODE,
        COMPANY_REFERENCE_MODE;

        /**
         * Looks the mode up by its position in values(): 0 gives PICKUP_ADDRESS_MODE and 2 gives
         * ORDER_CONFIRMATION_MODE. There is no range check, so a value below 0 or above 5 throws
         * ArrayIndexOutOfBoundsException. initPickup passes the saved int, or
         * PICKUP_ADDRESS_MODE's ordinal when the bundle lacks it.
         */
        public static UiMode fromInt(int value) {
            UiMode[] values = values();
            return values[value];
        }

        /**
         * Screen name sent with analytics by showDivisionPromo and shareRide. Only pickup and
         * order confirmation have their own name. LINES_SELECT_MODE and the three field pages all
         * fall into the last branch and report the same text.
         */
        public static String toMixpanelString(UiMode mode) {
            if (mode == PICKUP_ADDRESS_MODE)
                return "pickup screen";
            else if(mode == ORDER_CONFIRMATION_MODE)
                return "order details screen";
            else
                return "fixed prices screen";
        }
    }

    /**
     * Set when a zoom has to wait. processPendingActions consumes it once by calling
     * applyZoomFromMap, and initDefaults clears it at start-up.
     */
    public boolean mPendingZoom;
    /**
     * True when the last camera move came from the user. selectPickupAt sets it, moveMapWithZoom
     * copies its userAction argument into it, and initDefaults clears it.
     */
    public boolean mUserMovement;
    public boolean mBackToSearch;
    public boolean mShowFullAddress;
    public boolean mIsFixedPriceAutoSelected;
    /**
     * The four selector helpers stay null until their lazy getter first runs: getAddressInfoHelper
     * (LinesSelector), getDivisionSelectorField, getLineMarkerHelper (GeocodeSelector) and
     * getFieldsSelector. Code should go through the getters. The LinesSelector and GeocodeSelector
     * getters read view resources, so their first call needs an attached view.
     */
    public LinesSelector mLinesSelector;
    public DivisionSelector mDivisionSelector;
    public GeocodeSelector mGeocodeSelector;
    public FieldSelector mFieldSelector;
    /**
     * A try-again intent that handleResumeIntent holds until onDivisionChanged replays it through
     * handleTryAgainIntent and clears it. handleResumeIntent nulls it at the start of every
     * resume, so an intent from an earlier resume is dropped.
     */
    public Intent mPendingIntent;
    /**
     * The request in flight, shared by two users. requestDivisions cancels and replaces it on
     * every call. requestPriceQuote creates one only while it is null and otherwise reuses it.
     * resetPendingRequest clears it, clearMapState cancels it but keeps it, and stopOngoingWork
     * cancels and nulls it.
     */
    public Cache mCache;
    /**
     * The division the screen last took. handleDivisionSelection compares its id with a new
     * selection to tell a repeat from a new pick, onDivisionPickerToggled uses it to remember the
     * division shown when the picker opened, and requestDivisions(boolean) sends it with the
     * request.
     */
    public CarDivision mSelectedCarDivision;
    /**
     * Map markers owned by the presenter. removeMapObjects removes each one from the map and nulls
     * its field, and the drawing methods (showConfirmRoute, onMapModeChanged, the validation
     * callbacks) assign fresh ones.
     */
    public Marker mPickupMarker;
    public Marker mDestinationMarker;
    public Marker mCenterMarker;
    public Marker mAnotherPartyMarker;
    /**
     * Map shapes drawn for the line flow. removeMapObjects removes and nulls them together with
     * the markers above.
     */
    public MapObject mLineDivisionOutline;
    public MapObject mLinePath;
    /**
     * Created in initPickup. Carries the repeating cars animation (mCarsAnimator reposts itself
     * here) and the auto-refresh post from handleResumeIntent. resetHelpers, resetPendingRequest,
     * clearMapState and stopOngoingWork remove everything queued on it.
     */
    public Handler mMainHandler;
    public Handler mEmbeddedHandler;
    /**
     * Deep-link metadata. It survives a saved state under KEY_DEEP_LINK_META_DATA and is handed
     * once to the order confirmation fragment as PARAM_GMM_DATA. openOrderConfirmationFragment and
     * finishDeepLink null it after use.
     */
    public String mDeepLinkMetaData;
    /**
     * Country code of the screen's data. initPickup and syncCurrentCity set it, and
     * handleResumeIntent replaces it when the stored code differs.
     */
    public String mForCountryCode;
    /**
     * Height of the class picker tabs, read in initPickup. The top group sits at -mAnchorX when
     * hidden, and animateScrollUp and animateScrollDown slide it between 0 and -mAnchorX.
     */
    public float mAnchorX;
    /**
     * Compared with the no-GPS threshold in onLocationDisabled to decide between moving to the
     * current location at once and asking first. A search result (request 19 or 20) resets it to
     * 0.
     */
    public float mAnchorY;
    /**
     * Written to and read from the saved-state bundle under the key "mBackgroundTimeStamp"; no
     * other shown method reads it.
     */
    public long mBackgroundTimeStamp;
    /**
     * Map paddings in pixels computed by calculatePickerOffsets and applied by onMapReady,
     * setupForDivision and the division-info resize. Both stay 0 until calculatePickerOffsets has
     * run with a view.
     */
    public int mTopPadding;
    public int mBottomPadding;
    /**
     * Reset to 0 by initDefaults.
     */
    public int mRetryCount;
    /**
     * The fare tab state. handleFareToggle sets it true for tab 1 and false for tab 0, and
     * initPickup derives it from the ride's fixed price or from the saved bundle. It chooses the
     * divisions list in showDelayedDivisionPrompt, the location target and chip colour in
     * updateRideTypeUi, and the tab selected in configureRideTabs.
     */
    public boolean mFareMode;
    public boolean mInitialPinsDisplayed;
    /**
     * Consumed once by processPendingActions, which calls selectLine(0); enableLinesMode clears it
     * when lines mode starts.
     */
    public boolean mPendingLineSelection;
    /**
     * Consumed once by processPendingActions, which then opens the address details through
     * onAddressDetailsRequested.
     */
    public boolean mPendingShowAddressDialog;
    /**
     * True when initPickup found a saved-state bundle. It lengthens the line-picker delay in
     * setupForDivision to 300 ms, picks the branch in handleResumeIntent, and keeps the startup
     * prompts in initPickup from showing a second time.
     */
    public boolean mFromSavedState;

    /**
     * Starts in pickup mode. initPickup overwrites it from the bundle, and after that only
     * setUiMode changes it.
     */
    public UiMode mUiMode = UiMode.PICKUP_ADDRESS_MODE;
    /**
     * Written by setOptionsMenuVisible with the menu visibility flag.
     */
    public boolean mAnimateCars = true;
    public boolean mAutoZoomEnabled = true;
    public boolean mFollowMe = false;
    public boolean mManualFollowMe = false;

    // Repeats every 5 seconds while the pickup screen is shown; stops for line divisions.
    public Runnable mCarsAnimator = new Runnable() {
        @Override
        public void run() {
            // Only pickup mode reposts, so leaving that mode ends the loop after the current run.
            // scheduleDelayedUpdate has to queue it again.
            if (mUiMode == UiMode.PICKUP_ADDRESS_MODE) {
                if (getCurrentRide() != null && getCurrentRide().getDivision() != null) {
                    // A line division returns before the repost at the end, so the loop stops
                    // until scheduleDelayedUpdate queues it again.
                    if (getCurrentRide().getDivision().isLineDivision()) {
                        Logger.debug(TAG, "line division selected so don't do cars animation");
                        return;
                    }
                    // The refresh is a divisions request for the current camera target.
                    // setPickupLocation passes the target and the screen's division to
                    // requestDivisions, which cancels any request still running.
                    if (isViewAttached())
                        setPickupLocation(getView().getCameraTarget(), getCurrentRide().getDivision());
                } else {
                    // No request is made here, but the repost below still runs, so the loop keeps
                    // polling every 5 s until a division appears.
                    Logger.debug(TAG, "no division selected so delay animation for 5 seconds");
                }
                // Reposts on mMainHandler even when the first run was queued on carsHandler by
                // scheduleDelayedUpdate. That is why stopAnimation removes it from both handlers.
                mMainHandler.postDelayed(this, 5000);
            }
        }
    };

    /**
     * Ends the cars animation loop when run. The pickup refresh is the separate deferredRunnable,
     * which this one does not touch.
     */
    public Runnable mDeferredRunnable = new Runnable() {
        @Override
        public void run() {
            stopAnimation();
        }
    };

    /**
     * Only hands the view and the registry to BasePresenter. No handler or helper is made here, so
     * initPickup must run before any method that posts to a handler or uses carsHandler,
     * delayHandler, linesHandler or dragHandler.
     */
    public PickupAddressPresenter(PickupAddressView view, ServiceRegistry context2) {
        super(view, context2);
    }

    // ---- the steps the screen (PickupAddressActivity) calls that no member above takes ----

    /** Every start: with a location fix the user's marker is placed at once (the screen's onLocationReady). */
    public void onActivityStart() {
        if (!isViewAttached()) {
            return;
        }
        // The view's last known user position. Null means there is no fix yet; the marker is then
        // left for updatePickupLocation to place once a location callback arrives.
        LatLng latLng = getView().getUserLatLng();
        if (latLng != null) {
            getView().setUserLocation(latLng, false);
        }
    }

    /** The location provider is on again: the accurate-location state, then back to where the rider is. */
    public void onGpsEnabled() {
        if (!isViewAttached()) {
            return;
        }
        // refreshView sets locationRefreshRequested and calls requestLocation(true). locate
        // therefore runs with follow-me on (mFollowMe true), and if the view still has no position
        // it shows the no-GPS state instead.
        getView().showAccurateLocationState();
        refreshView();
    }

    /** The screen started: the bus handlers hear events again (onStop unregisters them). */
    public void onScreenStart() {
        // Pairs with the unregister call in onStop. The @Subscribe handlers below receive events
        // only between the two calls.
        EventBus.register(this);
    }

    /** The balance group has faded out (hideBalanceGroup): it leaves the layout. */
    public void onBalanceFadeOut() {
        if (isViewAttached()) {
            getView().setBalanceVisibility(View.GONE);
        }
    }

    /** The posted balance update (postBalanceUpdate): the group is set up once, then shown, or hidden. */
    public void onBalanceFlagChanged(boolean showFlag) {
        if (!isViewAttached()) {
            return;
        }
        if (showFlag) {
            // A null tag means the balance group was never set up. It is initialised on the first
            // show, and later shows reuse it.
            if (getView().getBalanceTag() == null) {
                getView().initBalanceGroup();
            }
            getView().showBalanceGroup();
        } else {
            // onBalanceFadeOut completes the hide by setting the group to GONE.
            getView().hideBalanceGroup();
        }
    }

    /** The VIP widget offers the VIP promotion. */
    public void onVipWidgetClick() {
        if (isViewAttached()) {
            getView().showVipPromo(null);
        }
    }

    /** The welcome card's close button. */
    public void onWelcomeCloseClick() {
        if (isViewAttached()) {
            getView().hideWelcomeLayout(true, true);
        }
    }

    /** The high-demand button folds away once read. */
    public void onHighDemandClick() {
        if (isViewAttached()) {
            getView().hideHighDemandButton();
        }
    }

    /**
     * A tapped map marker's tag (the screen's onMarkerClick): true (the map's own handling runs) for
     * a marker the screen's map helper shows under that key; any other tagged marker is consumed.
     */
    public boolean handleMarkerTag(String tag) {
        if (!isViewAttached() || tag == null) {
            return false;
        }
        // True only when the view's marker map exists and contains this key. A detached view, a
        // null tag, a null map or an unknown key all give false.
        return getView().getMarkers() != null && getView().getMarkers().containsKey(tag);
    }

    /**
     * The screen's ride changed (onRideChanged, reported by updateGeocode and handleRideAction): the
     * order confirmation shows the changed ride in place; elsewhere the ride is shown.
     */
    public void handleRideChange(Ride ride) {
        // A null ride is ignored, and the screen keeps showing what it had.
        if (!isViewAttached() || ride == null) {
            return;
        }
        if (mUiMode == UiMode.ORDER_CONFIRMATION_MODE) {
            // showOrderConfirmation(Ride) retries every 50 ms until the view is ready, then shows
            // a clone of the ride with the LinesSelector's address info.
            showOrderConfirmation(ride);
        } else {
            showRide(ride);
        }
    }

    /**
     * Opens the address search for the pickup with request code 20. handleActivityResult handles
     * that code together with 19, and the chosen geocode becomes the pickup there. With no pickup
     * yet the search is centred on the map camera, otherwise on the pickup.
     */
    public final void openPickupSearch() {
        if (!isViewAttached())
            return;

        // The app-wide pending-search flag is cleared first, whichever path follows.
        AppConfig.getInstance().setPickupSearchPending(false);
        // clearRideState ends any order confirmation through finishOrder(true), which rebuilds the
        // ride from its division and pickup only. The pickup read next therefore survives, while
        // other ride details such as the scheduled time are dropped.
        clearRideState();
        Geocode geocode = getCurrentRide().getPickup();
        if (geocode == null) {
            // No pickup yet: search around the current map center.
            getView().getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap map) {
                    if (!isViewAttached())
                        return;

                    Intent resultIntent = getView().createIntent(SearchAddressActivity.class);
                    resultIntent.putExtra("PARAM_TAB_NEARBY", 1);
                    resultIntent.putExtra("LOCATION_TYPE", 1);
                    resultIntent.putExtra("PARAM_FULL_ADDRESS", new FullAddressHolder());
                    resultIntent.putExtra("PARAM_WIDGET_FAVORITE", true);

                    // The camera target at the moment the map reports ready becomes the search
                    // origin. For example, a map centred on 51.5, -0.12 sends a new Geocode at
                    // 51.5, -0.12.
                    LatLng cameraCenter = map.getCameraPosition().target;
                    resultIntent.putExtra("PARAM_GEOCODE", new Geocode(cameraCenter.latitude, cameraCenter.longitude));
                    getView().startActivityForResult(resultIntent, 20);
                }
            });
        } else {
            // The same extras as the map path, except that the search starts from the ride's own
            // pickup geocode.
            Intent resultIntent = getView().createIntent(SearchAddressActivity.class);
            resultIntent.putExtra("PARAM_TAB_NEARBY", 1);
            resultIntent.putExtra("LOCATION_TYPE", 1);

            FullAddressHolder parcelable = new FullAddressHolder();
            resultIntent.putExtra("PARAM_FULL_ADDRESS", parcelable);
            resultIntent.putExtra("PARAM_WIDGET_FAVORITE", true);
            resultIntent.putExtra("PARAM_GEOCODE", geocode);

            getView().startActivityForResult(resultIntent, 20);
        }
    }

    /**
     * Nothing happens when the ride has no division. Otherwise the division id goes to analytics
     * before the division info screen opens.
     */
    public final void openDivisionInfo() {
        if (getCurrentRide() != null && getCurrentRide().getDivision() != null) {
            AnalyticsTracker.getInstance().trackDivisionInfo(getCurrentRide().getDivision().getId());
            getView().startActivity(Intents.getInstance().createDivisionInfoIntent());
        }
    }

    public final void openSupportLink() {
        if (!isViewAttached())
            return;

        // Opens the support URL from Settings in whichever app handles ACTION_VIEW for that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Settings.getInstance().getSupportUrl()));
        getView().startActivity(intent);
    }

    public final void dismissOverlay() {
        if (!isViewAttached())
            return;

        // Acts only while the overlay is shown. The AppConfig flag is cleared as well as the view
        // hidden, so the stored setting also says not to show it.
        if (getView().isOverlayShown()) {
            AppConfig.getInstance().setShowOverlay(false);
            getView().hideOverlay();
        }
    }

    /**
     * Each field is copied into a local, removed from the map and nulled, so a second call finds
     * nothing and the drawing code can add fresh objects. Only these six fields are cleared;
     * driverMarker, secondaryMarker, stopMarker and the other markers keep theirs.
     */
    public final void removeMapObjects() {
        Marker pickupMarker = mPickupMarker;
        if (pickupMarker != null) {
            pickupMarker.remove();
            mPickupMarker = null;
        }
        Marker destinationMarker = mDestinationMarker;
        if (destinationMarker != null) {
            destinationMarker.remove();
            mDestinationMarker = null;
        }
        Marker centerMarker = mCenterMarker;
        if (centerMarker != null) {
            centerMarker.remove();
            mCenterMarker = null;
        }
        Marker anotherPartyMarker = mAnotherPartyMarker;
        if (anotherPartyMarker != null) {
            anotherPartyMarker.remove();
            mAnotherPartyMarker = null;
        }
        MapObject lineDivisionOutline = mLineDivisionOutline;
        if (lineDivisionOutline != null) {
            lineDivisionOutline.remove();
            mLineDivisionOutline = null;
        }
        MapObject linePath = mLinePath;
        if (linePath != null) {
            linePath.remove();
            mLinePath = null;
        }
    }

    /**
     * With a null drag listener the map stops reporting drags to this presenter. onMapReady,
     * onDivisionChanged, finishDeepLink and the deep-link error path set the presenter back as the
     * listener.
     */
    public final void clearMapTouchListener() {
        if (!isViewAttached())
            return;

        getView().setMapDragListener(null);
    }

    /**
     * setUiMode runs this when the screen enters lines mode. The bottom sheet closes and any
     * pending line selection is dropped; the pin and camera change only when the ride itself is in
     * line mode.
     */
    public final void enableLinesMode() {
        if (!isViewAttached())
            return;

        mPendingLineSelection = false;
        getView().closeBottomSheet();
        if (getCurrentRide().isLineMode()) {
            getView().setPickupPinEnabled(false);
            // The line picker padding is applied first, so the zoom below fits the line into the
            // area left free between the panels.
            applyMapPadding(MapLinePickerContract.Mode.LINE_PICKER);
            // 26 dp converted to pixels for this display is the margin kept around the line's
            // bounds, for example 78 px at density 3.0.
            getView().zoomToLine(getCurrentRide().getLineBounds(),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26.0F, getView().getResources().getDisplayMetrics()));
        }
    }

    public final void updateAirportFlag() {
        // Tabs appear only for an unrestricted user whose country enables airports, or while a
        // dialog is pending. handleActivityResult calls this after request 36 unless a dialog is
        // already showing.
        configureRideTabs(!Settings.getUserSettings().isRestricted()
                && (Settings.getUserSettings().getCountrySettings().isAirportEnabled() || unnamed.DialogFactory.hasPendingDialog()));
    }

    /**
     * The order confirmation layout, without a ride argument: pickup bar, note, price bar and
     * order button hidden, header image 2, tabs off. The ride must already have a division,
     * because its confirmation button title is read without a check.
     */
    public void showOrderConfirmation() {
        if (!isViewAttached())
            return;

        getView().setPriceBarVisibility(View.GONE);
        getView().resetBottomPanel();
        getView().setOrderButtonVisibility(View.GONE);
        getView().setPickupPinVisibility(View.VISIBLE);
        getView().setPickupBarVisibility(View.GONE);
        getView().setNoteVisibility(View.GONE);
        getView().setHeaderImage(Images.get(2, false), true);
        getView().refreshLayout();
        configureRideTabs(false);
        getView().setDivisionTitle(getCurrentRide().getDivision().getMessages().getOrderConfirmationButtonTitle());
        AnalyticsTracker.getInstance().trackOrderConfirmation(false);
    }

    /**
     * The pickup layout, run by setUiMode when the screen enters pickup mode and by
     * onLinePickerButton. Unlike the confirmation layout it shows the pickup panel and bar, uses
     * header image 1, and rebuilds the options menu through invalidateOptionMenu(true).
     */
    public void showPickupMode() {
        if (!isViewAttached())
            return;

        getView().resetBottomPanel();
        getView().showPickupPanel();
        getView().setPriceBarVisibility(View.GONE);
        getView().setOrderButtonVisibility(View.GONE);
        getView().setPickupPinVisibility(View.VISIBLE);
        getView().setPickupBarVisibility(View.VISIBLE);
        getView().setNoteVisibility(View.GONE);
        getView().setHeaderImage(Images.get(1, false), true);
        getView().refreshLayout();
        configureRideTabs(false);

        invalidateOptionMenu(true);

        // A ride without a division gets an empty title instead of the division's pickup button
        // title.
        getView().setDivisionTitle(getCurrentRide().getDivision() != null
                ? getCurrentRide().getDivision().getMessages().getPickupButtonTitle() : "");
        AnalyticsTracker.getInstance().trackPickupScreen(AppConfig.getInstance().getEntryPoint());
    }

    public final boolean canShowLines(){
        // The location condition depends on fare mode: there it is a lines-area radius above 0,
        // otherwise GPS availability.
        boolean hasGPS = mFareMode ? Settings.getUserSettings().getCountrySettings().getLinesArea().getRadius() > 0 : Location2.isGpsAvailable();
        boolean hasLineDivisions = AppConfig.getInstance().hasServiceArea() && AppConfig.getInstance().getServiceArea().getLineDivisions().size() > 0;
        // Lines are offered only when all five conditions hold: lines enabled, user not
        // restricted, line divisions in the service area, the location condition, and pickup mode.
        // Any call made in LINES_SELECT_MODE therefore returns false.
        return Settings.getInstance().isLinesEnabled() && !Settings.getUserSettings().isRestricted() && hasLineDivisions && hasGPS && mUiMode == UiMode.PICKUP_ADDRESS_MODE;
    }

    // ---- members merged from PickupAddressPresenter.2 (the same class, another version) ----

    private static final String KEY_UI_MODE = "ui_mode";
    /**
     * Bundle keys written by onSaveInstanceState. initPickup reads the same strings as literals,
     * so renaming a constant alone would stop saved screens from restoring.
     */
    private static final String KEY_CURRENT_RIDE = "current_ride";
    private static final String KEY_SELECTED_RIDE_TYPE = "selected_ride_type";
    private static final String KEY_BACKGROUND_TIME_STAMP = "mBackgroundTimeStamp";
    private static final String KEY_DEEP_LINK_META_DATA = "deep_link_meta_data";

    // Delay before the deferred refresh runs while the line picker map is shown
    private static final long DEFERRED_REFRESH_DELAY_MILLIS = 5000;

    /**
     * Guards the one-off padding change in updateRideTypeUi. Nothing here resets it, so that
     * change happens at most once per presenter.
     */
    public boolean mapPaddingApplied;

    /**
     * Starts at 0 and is lowered once by the view's count in updateRideTypeUi. It is the top
     * padding used while the division info panel expands.
     */
    public int mapPadding;

    /**
     * Set by refreshOrder when pickup mode has no division. In the line picker it chooses between
     * showing the lines map for the first time and restarting the deferred refresh.
     */
    public boolean initialLoadDone;

    /**
     * Set by setPickupControlsHidden, cleared by hideLinePanel, and sent with every divisions
     * request.
     */
    public boolean addressPickerHidden;

    /**
     * Route overlay drawn by showRouteData. It is created on first use and kept at the camera zoom
     * by onCameraChanged.
     */
    public MapObject lineSheet;

    /**
     * Set by a LocatingModeEvent or by a stored pending pickup in initPickup. It is sent with
     * divisions requests and cleared after every divisions result through setPickupRequested.
     */
    public boolean hasPendingLocation;

    /**
     * Created in initPickup and used to run deferredRunnable. Each restart removes everything
     * queued on it first, so only the last scheduled refresh runs.
     */
    public Handler delayHandler;

    /**
     * Set when an order could not be opened because no division was known yet, and by
     * openPickupMap. Its value travels with the next divisions request.
     */
    public boolean disabledAreaPending;

    public Marker secondaryMarker;

    public boolean intentionalBack;

    /**
     * True means the camera is held in place: pickup selection on camera moves and long-press
     * moves are skipped. initPickup starts it true. setCameraLocked also turns map gestures off
     * while it is set, whereas onDisabledArea, onUnsupportedArea and zoomToNearestMarker clear
     * only the flag.
     */
    public boolean cameraFixed;

    public boolean fromBackground = false;

    /**
     * One-shot flag. A search result that waits for its mandatory-area answer sets it, and
     * onMandatoryAreas passes it to LinesSelector and then clears it.
     */
    public boolean fieldsVisible;

    /**
     * Queued on delayHandler, DEFERRED_REFRESH_DELAY_MILLIS after the lines map stops moving or a
     * refresh is scheduled. When it runs it refreshes the pickup through refreshPickup.
     */
    public Runnable deferredRunnable = new Runnable() {
        @Override
        public void run() {
            refreshPickup();
        }
    };

    public final void showErrorDialog() {
        if (!isViewAttached()) {
            return;
        }
        // A plain notice with the general error text and one OK button. The null last argument
        // means no button listener.
        getView().showInfoDialog(getResourceString(R.string.general_pop_up_dialog_title_notice), getResourceString(R.string.general_pop_up_dialog_body_error),
                getResourceString(R.string.general_pop_up_dialog_btn_ok), null);
    }

    /**
     * Refresh map camera
     */
    public final void refreshMapCamera() {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one, such as the UI thread. The move runs 50 ms later, and only when the ride's
        // division has a service area.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCurrentRide() != null &&
                        getCurrentRide().getDivision() != null &&
                        getCurrentRide().getDivision().hasServiceArea()) {
                    getView().moveCameraWithZoom(Intents.getInstance().getLastMapFocus().getTarget(),
                            Intents.getInstance().getLastMapFocus().getZoomLevel());
                }
            }
        }, 50L);
    }

    public final void showDelayedDivisionPrompt() {
        // The divisions offered for the current fare mode. The prompt is about the first of them.
        final List divisions = Intents.getInstance().getDivisions(mFareMode);
        // The prompt is skipped unless the first division exists and is business, business is
        // enabled for the user, promos are not hidden and the user is logged in.
        if (divisions == null || divisions.size() <= 0 || divisions.get(0) == null ||
                !((CarDivision) divisions.get(0)).isBusiness()
                || !Settings.getUserSettings().isBusinessEnabled()
                || AppConfig.getInstance().isPromoHidden() ||
                !Settings.getInstance().isLoggedIn()) {
            return;
        }

        // Runs two seconds later. The view is checked again, and the dialog shows only while the
        // ride's current division is found by id and is not business.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isViewAttached()) {
                    return;
                }

                CarDivision currentDivision =
                        Intents.getInstance().getDivisionById(
                                getCurrentRide().getDivision().getId());
                // A division id missing from the list gives null, and then no dialog is shown.
                if (currentDivision != null && !currentDivision.isBusiness()) {
                    getView().showDivisionDialog(((CarDivision)
                            divisions.get(0)).getDescription(),
                            0,
                            getView().getPromptCount(),
                            3,
                            new ConfirmCallback() {

                                // Positive only tracks the dismissal and resets the prompt flag.
                                // Negative tracks whether the ride's division is business at the
                                // moment of the click.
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

        // AppConfig decides from the ride count and the login state. When it says yes, the only
        // step here is showing the progress view.
        if (appConfig.shouldShowDivisionPrompt(AppHolder.getInstance().getRideCount(),
                settings.isLoggedIn())) {
            getView().setProgressVisibility(View.VISIBLE);
        }
    }

    public final void dismissPrompt() {
        if (!isViewAttached()) {
            return;
        }

        // Hides progress only while it is showing.
        if (getView().isInProgress()) {
            getView().hideProgress();
        }
    }

    /**
     * Lays out the ride-type area for the current picker state. When lines can be offered, the
     * overlay is reset in picker state 8, or when the view counts nothing and has no current
     * fragment; the location target and chip colour then follow the fare mode. Otherwise, in
     * picker state 0, a one-off padding change is applied.
     */
    public final void updateRideTypeUi() {
        if (!isViewAttached()) {
            return;
        }

        int state = getView().getPickerState();
        if (canShowLines()) {
            if (state == 8 || (getView().getCount() == 0 && getView().getCurrentFragment()
                    == null)) {
                getView().clearOverlay();
                getView().resetPickerState();
                getView().setButtonsVisible(false);
            }

            // Both branches below overwrite these, so the zero start values are never sent.
            double lat = 0;
            double lng = 0;
            // Fare mode takes the latitude from the business promo and the longitude from
            // getBusinessLongitude. Otherwise the latitude comes from the business settings and
            // the longitude from the general setting.
            if (mFareMode) {
                lat = Settings.getInstance().getBusinessSettings().getPromo().getLatitude();
                lng = Settings.getInstance().getBusinessLongitude();
            } else {
                lat = Settings.getInstance().getBusinessSettings().getLatitude();
                lng = Settings.getInstance().getLongitude();
            }
            getView().updateLocationTarget(mFareMode, lat, lng);

            getView().setChipsShape(mFareMode ? R.drawable.chips_shape_green :
                    R.drawable.chips_shape_blue);

        } else if (state == 0) {
            // Runs once per presenter. mapPadding starts at 0, so a view count of 3 makes it -3,
            // applied at top and bottom; the progress then shows and the buttons appear.
            if (!mapPaddingApplied) {
                mapPaddingApplied = true;
                mapPadding -= getView().getCount();
                getView().setTopPadding(mapPadding);
                getView().setBottomPadding(mapPadding);
                getView().showProgress(null);
                getView().setButtonsVisible(true);
            }
        }
    }

    public final void refreshRideTypeUi() {
        if (!isViewAttached()) {
            return;
        }

        int state = getView().getPickerState();
        // updateRideTypeUi reads the state again. This filter only means that nothing changes
        // outside picker state 0, or when lines cannot be offered.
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
        // The coupon overlay closes first in every mode, and the press ends there.
        if (getView().isFragmentAdded("CouponOverlayFragment")) {
            getView().hideCouponOverlay();
            return;
        }
        // In each mode the top-most sheet closes first and the press ends. Only when none is open
        // does the screen step back a level or finish.
        switch (mUiMode) {
            case PICKUP_ADDRESS_MODE:
                // Pickup mode checks the more-info sheet, then marketing, then cancellation, then
                // the fragment back stack. With none of them the activity finishes.
                if (getView().isFragmentAdded("GT/MoreInfoBottomSheetFragment")) {
                    getView().hideMoreInfo();
                    return;
                } else if (getView().isFragmentVisible("MarketingFragment")
                        && getView().isMarketingVisible()) {
                    dismissMarketing();
                    break;
                } else if (getView().isFragmentVisible("CancellationFragment")) {
                    getView().hideCancellation();
                    break;
                } else if (getView().hasBackStack()) {
                    getView().popBackStack();
                    break;
                } else {
                    getView().finish();
                }
                break;
            case ORDER_CONFIRMATION_MODE:
                // Confirmation sheets are checked in a fixed order and only the first one found
                // closes, so each press closes one sheet.
                if (getView().isFragmentVisible("GT/PriceCommunicationSelectorBottomSheetFragment")) {
                    getView().hidePriceCommunication();
                    return;
                } else if (getView().isFragmentVisible("GT/PriceBreakdownBottomSheetFragment")) {
                    getView().hidePriceBreakdown();
                    return;
                } else if (getView().isFragmentVisible("GT/AddCreditCardBottomSheetFragment")) {
                    getView().hideAddCreditCard();
                    return;
                } else if (getView().isFragmentVisible("GT/PriceNotValidBottomSheetFragment")) {
                    getView().hidePriceNotValid();
                    return;
                } else if (getView().isFragmentVisible("GT/PaymentBottomSheetFragment")) {
                    getView().hidePayment();
                    return;
                } else if (getView().isFragmentVisible("GT/SwitchPaymentBottomSheetFragment")) {
                    getView().hideSwitchPayment();
                    return;
                } else if (getView().isFragmentAdded("GT/DynamicOrderConfirmationFragment")
                        && getView().isFragmentAdded("GT/MoreInfoBottomSheetFragment")) {
                    getView().hideMoreInfo();
                    return;
                } else if (getView().isFragmentAdded("FavoriteBottomSheetFragment")) {
                    getView().hideFavoriteSheet();
                    return;
                } else if (getView().isFragmentAdded("SingleChoiceBottomSheetFragment")) {
                    getView().hideSingleChoiceSheet();
                    return;
                } else if (getView().isFragmentAdded("GT/DynamicOrderConfirmationFragment")
                        && getView().canShowExitDialog()) {
                    CardDialogListener cardDialogListener = new CardDialogListener() {

                        @Override
                        public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle
                                                       dialog) {
                            dialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle
                                                       dialog) {
                            dialog.dismissAllowingStateLoss();
                            reloadRide();
                        }
                    };
                    getView().showDialogWithActions(cardDialogListener,
                            getResourceString(R.string.general_pop_up_dialog_exit_title),
                            getResourceString(R.string.general_pop_up_dialog_exit_body),
                            getResourceString(R.string.general_pop_up_dialog_btn_ok),
                            getResourceString(R.string.general_pop_up_dialog_btn_cancel));
                } else {
                    // No sheet and no dialog: the order is dropped and the screen returns to
                    // pickup through finishOrder(true).
                    clearRideState();
                }

                break;
            case GENERIC_FIELDS_MODE:
            case NOTE_TO_DRIVER_MODE:
            case COMPANY_REFERENCE_MODE:
                // Each field page clears its fields and returns to the order confirmation.
                getView().clearFields();
                setUiMode(UiMode.ORDER_CONFIRMATION_MODE);
                break;
            case LINES_SELECT_MODE:
                // An empty lines list finishes the screen. Otherwise the multiple-choice and
                // payment sheets close, and the lines picker resets only when neither of them was
                // showing.
                if (getView().isLinesEmpty()) {
                    getView().finish();
                } else {
                    boolean multipleChoice = getView().isFragmentVisible("GT/MultipleChoiceBottomSheetFragment");
                    boolean payment = getView().isFragmentVisible("GT/PaymentBottomSheetFragment");
                    if (multipleChoice) {
                        getView().hideMultipleChoiceSheet();
                    }
                    if (payment) {
                        getView().hidePayment();
                    }
                    if (!multipleChoice && !payment) {
                        getView().resetLinesPicker();
                    }
                }
                // The menu is rebuilt in every lines-mode case, including the one that finishes.
                invalidateOptionMenu(true);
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
        // The top group slides up only while an address is being edited.
        if (getView().isAddressEditing()) {
            animateScrollUp(false);
        }
        // Clears only the flag, so gestures stay as setCameraLocked last set them. The presenter
        // becomes the drag listener again and the other map listeners are cleared.
        if (cameraFixed) {
            cameraFixed = false;
            getView().setMapDragListener((TouchableMapView.MapDragListener) this);
            getView().setMapDragListener((TouchableMapView.MapDragListener) this);
            getView().clearMapListeners();
        }
        getView().setMapOverlayVisibility(View.GONE);
        getView().setFooterVisibility(View.GONE);
        getView().invalidateMap();
        getView().supportInvalidateOptionsMenu();
        getView().setSearchVisibility(View.GONE);
        // When the view holds an edited ride, it is applied again and the map padding keeps only
        // its bottom part.
        if (getView().getRideEdit() != null) {
            getView().applyEditedRide(getView().getRideEdit());
            getView().setMapPadding(0, 0, 0, getView().getBottomPadding());
        }
    }

    @Subscribe
    public void onDivisionInfoSizeChanged(final DivisionInfoSizeChangeEvent event) {
        // A locked ride keeps its layout: an expanding panel is only tracked and nothing is
        // resized.
        if (getCurrentRide().isLocked()) {
            if (event.isExpanding()) {
                AnalyticsTracker.getInstance().trackPickupCleared();
            }
            return;
        }
        // The resize runs only when the resource flag asks for extended map padding; otherwise the
        // event changes nothing.
        if (getView().getResources().getBoolean(R.bool.pickup_screen_extend_map_padding)) {
            Runnable resizeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!isViewAttached()) {
                        return;
                    }
                    // Gestures are off during the resize and come back after the event's animation
                    // time, so the map cannot be dragged while it is being re-padded.
                    getView().setAllowGestures(false);

                    OnMapReadyCallback mapInfoCallback = new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            if (!isViewAttached()) {
                                return;
                            }

                            if (getCarsSelector().isVisible()) {
                                getView().setSpinnerVisibility(
                                        event.isExpanding() ? View.GONE : View.VISIBLE);
                            }

                            // Expanding uses mapPadding as the top padding and collapsing uses
                            // mTopPadding; the sides are 40 px and the bottom is mBottomPadding.
                            int top = event.isExpanding() ?
                                    mapPadding : mTopPadding;
                            // The target is read before the padding changes and moved to again
                            // afterwards. Google Maps padding shifts the centre of the visible
                            // area, and this keeps the same point centred.
                            LatLng target = googleMap.getCameraPosition().target;

                            googleMap.setPadding(40, top, 40, mBottomPadding);
                            // An animation time of 0, as sent by onStop, moves the camera at once.
                            // Otherwise the camera animates for that many milliseconds, for
                            // example 200 ms from onHeaderMeasured, and gestures return after the
                            // same 200 ms.
                            if (event.getAnimationTime() == 0L) {
                                getView().moveCameraTo(target);
                            } else {
                                getView().animateCameraWithDuration(target, (int) event.getAnimationTime());
                            }

                            Runnable releaseRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    getView().setAllowGestures(true);
                                }
                            };
                            getView().postMapDelayed(releaseRunnable, event.getAnimationTime());

                        }
                    };
                    getView().getMapAsync(mapInfoCallback);

                }
            };
            // Posted only while a view is attached.
            if (isViewAttached()) {
                getView().postMap(resizeRunnable);
            }

        }

    }

    @Subscribe
    public void onDivisionListUpdated(DivisionListUpdateEvent event) {
        if (!isViewAttached()) {
            return;
        }
        // The ride-type area is laid out again for the new list, and the top group slides down
        // unless an address is being edited.
        updateRideTypeUi();
        if (!getView().isAddressEditing()) {
            animateScrollDown(false);
        }

        // The business prompt is skipped while accessibility services are on.
        if (!AccessibilityUtils.isAccessibilityEnabled()) {
            showDelayedDivisionPrompt();
        }

    }

    @Subscribe
    public void onDivisionPromoInfo(DivisionPromoEvent event) {
        PromoInfo promoInfo = event.getPromoInfo();

        // Outside pickup and lines modes, an invalid selected promo falls back to its default
        // payment, when it has one, and drops its promo payment before being applied.
        if (event.isSelected()) {
            if (mUiMode != UiMode.PICKUP_ADDRESS_MODE &&
                    mUiMode != UiMode.LINES_SELECT_MODE) {
                if (!promoInfo.isValid() && promoInfo.getDefaultPayment() != null) {
                    promoInfo.setPayment(promoInfo.getDefaultPayment());
                    promoInfo.setPromoPayment(null);
                }
            }
        }

        // applyPromoInfo applies and shows only a selected promo; an unselected one is ignored
        // there.
        applyPromoInfo(promoInfo, event.isSelected());
    }

    @Subscribe
    public void onDivisionSelected(DivisionSelectedEvent event) {
        // onDivisionChanged runs first, so the ride already holds the new division.
        // handleDivisionSelection then says whether the selection is resolved: null, a repeat of
        // the remembered division, or one whose intro was just shown.
        onDivisionChanged(event.getDivision());
        boolean isResolved = handleDivisionSelection(event.getDivision());
        // A general promo is offered only for an unresolved selection, when no promo is applied or
        // the applied one has expired, when the event is not a view update, and when the division
        // has such a promo.
        if (!isResolved && (!getCurrentRide().isPromoApplied() || getCurrentRide().isPromoExpired()) && !event.isUpdateView() && event.getDivision() != null && event.getDivision().hasGeneralPromoInfo()) {
            getCurrentRide().setPromoApplied(false);
            PromoInfo promoInfo = event.getDivision().getGeneralPromoInfo();
            // With no pickup yet, an invalid promo falls back to its default payment.
            if (getCurrentRide().getPickup() == null && !promoInfo.isValid()) {
                promoInfo.setPayment(promoInfo.getDefaultPayment());
                promoInfo.setPromoPayment(null);
            }

            // Applied only in pickup or lines mode. A promo without payment is then removed from
            // the division.
            if (mUiMode == UiMode.PICKUP_ADDRESS_MODE || mUiMode == UiMode.LINES_SELECT_MODE) {
                applyPromoInfo(promoInfo, true);
                if (!promoInfo.hasPayment()) {
                    getCurrentRide().getDivision().setGeneralPromoInfo((PromoInfo) null);
                }
            }
        } else if (!getCurrentRide().isPromoApplied() && !isResolved && !event.getDivision().hasGeneralPromoInfo()) {
            if (mUiMode == UiMode.LINES_SELECT_MODE) {
                EventBus.getDefault().post(new ShowMessageEvent(700));
            }
        }
        // LinesSelector reports whether this division's required fields are filled. That result,
        // the lines-mode flag, the business ride type and the pickup go to the DivisionSelector.
        boolean isValid = getAddressInfoHelper().isValid(event.getDivision().getId(), event.getDivision().getRequiredFields(),
                fieldsVisible);
        getDivisionSelectorField().updateSelection(mUiMode == UiMode.LINES_SELECT_MODE,
                RideTypes.BUSINESS.equalsIgnoreCase(event.getDivision().getRideType()), isValid, getCurrentRide() !=
                null ? getCurrentRide().getPickup() : null);
    }

    @Subscribe
    public void onLocatingAddressChanged(LocatingModeEvent event) {
        // Stored for the next divisions request. While locating, the map's drawn content is
        // cleared.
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
        // The options menu is rebuilt only for a signed-in user who is not a guest.
        if (Settings.getInstance().getUser() != null && !Settings.getUserSettings().isGuest()) {
            getView().supportInvalidateOptionsMenu();
        }
        getView().refreshHeader();
        refreshRideTypeUi();

        // Cars, the division selector and LinesSelector wait until the map is ready before they
        // refresh.
        getView().getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                getCarsSelector().refresh();

                getDivisionSelectorField().update(
                        getCurrentRide() != null && getCurrentRide().getDivision() != null && RideTypes.BUSINESS.equalsIgnoreCase(getCurrentRide().getDivision().getRideType()),
                        getAddressInfoHelper().getSelection());
                getAddressInfoHelper().refresh();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The mode is stored as its ordinal; initPickup reads it back with UiMode.fromInt.
        outState.putInt(KEY_UI_MODE, mUiMode.ordinal());
        // The view's ride goes into the bundle as a Serializable, so a detached view cannot be
        // saved.
        outState.putSerializable(KEY_CURRENT_RIDE, getView().getRide());
        // The ride's business flag is stored under this key. initPickup reads it back into
        // mFareMode, ANDed with the profile's fixed-price flag.
        outState.putBoolean(KEY_SELECTED_RIDE_TYPE, getCurrentRide().isBusiness());
        outState.putLong(KEY_BACKGROUND_TIME_STAMP, mBackgroundTimeStamp);
        // Written only when present, so a restore reads null otherwise.
        if (mDeepLinkMetaData != null) {
            outState.putString(KEY_DEEP_LINK_META_DATA, mDeepLinkMetaData);
        }
    }

    @Override
    public void onStop() {
        // Unregister the BUS
        EventBus.unregister(this);
        // An open division panel is collapsed and the size handler runs with time 0, so the
        // padding returns instantly.
        if (isViewAttached() && getView().isDivisionOpen()) {
            getView().collapseInfo();
            onDivisionInfoSizeChanged(new DivisionInfoSizeChangeEvent(0L, false));
        }

        // Hints are hidden and fields cleared. resetHelpers then clears all helpers outside lines
        // mode; in lines mode only queued main-handler work is dropped.
        hideSearchHints();
        getFieldsSelector().clearFields();

        resetHelpers(mUiMode != UiMode.LINES_SELECT_MODE);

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
        if (cameraFixed) {
            cameraFixed = false;
            getView().setMapDragListener((TouchableMapView.MapDragListener) this);
            getView().setMapDragListener((TouchableMapView.MapDragListener) this);
            getView().clearMapListeners();
        }
    }

    @Subscribe
    public void onUpdateAvailableDivision(UpdateDivisionEvent event) {
        // The ride-type area is laid out again, then the division is applied as a new selection.
        // The division must not be null, since onDivisionChanged reads its id.
        updateRideTypeUi();
        onDivisionChanged(event.getDivision());
    }

    /**
     * Shows either the private and business tabs or just the app title. The tab widgets are
     * created on the first call (no spinner yet) and only made visible on later calls. Car-switch
     * tabs appear only when the device supports them and both switch settings allow it.
     */
    public final void configureRideTabs(boolean shouldShowTabs) {
        if (!isViewAttached()) {
            return;
        }

        if (!getView().hasSpinner()) {
            getView().initTabs();
            if (DeviceUtils.isSupported() && Settings.getInstance().isCarSwitchEnabled()
                    && AppConfig.getInstance().isCarSwitchAllowed()) {
                getView().showCarSwitchTabs();
            } else {
                getView().showRideTypeTabs();
            }
        } else {
            // 0 is View.VISIBLE, so an existing tab row and title are shown before the branch
            // below decides which one stays.
            getView().setTabsVisibility(0);
            getView().setTitleVisibility(0);
        }

        // Configure tab UI
        if (shouldShowTabs) {
            getView().setActionBarTitleVisible(false);
            ArrayList<TabItem> tabs = new ArrayList<>();
            TabItem privateRide = new TabItem(getResourceString(R.string.confirmation_screen_private_ride_tab), "");
            // The business tab carries a promo label until the business promo has been used.
            TabItem businessRide = new TabItem(getResourceString(R.string.confirmation_screen_business_ride_tab),
                    !Settings.getInstance().getBusinessSettings().isPromoUsed() ? getResourceString(R.string.business_promo_tab_promo) : "");
            tabs.add(privateRide);
            tabs.add(businessRide);
            // Tab 1 is selected in fare mode and tab 0 otherwise, on both the tab row and the
            // spinner.
            getView().setTabItems(tabs, mFareMode ? 1 : 0);
            getView().initSpinner(mFareMode ? 1 : 0,
                    new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Choosing an item goes to checkDivision, which treats the position as the
                    // fare tab.
                    checkDivision(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // When car switching is not allowed, hideSpinner runs, which hides the view's
            // progress.
            if (!AppConfig.getInstance().isCarSwitchAllowed()) {
                hideSpinner();
            }
        } else {
            getView().setActionBarTitleVisible(true);
            // Without tabs the action bar shows the app name, and the view hides either its title
            // view or its tab row, depending on its title mode.
            if (getView().isTitleMode()) {
                getView().setTitleVisibility(View.GONE);
            } else {
                getView().setTabsVisibility(View.GONE);
            }
            getView().setActionBarTitle(getResourceString(R.string.app_name));
        }
    }

    public final boolean isBusinessPromoActive() {
        // True only in fare mode, with the business promo used and either expired (expiry time
        // before now) or inactive. initPickup then turns fare mode and the fixed price off.
        return mFareMode && Settings.getInstance().getBusinessSettings().isPromoUsed() &&
                (Settings.getInstance().getBusinessSettings().getPromo().getExpiryTime() < System.currentTimeMillis()
                        || !Settings.getInstance().getBusinessSettings().getPromo().isActive());
    }

    public final void setOptionsMenuVisible(boolean visible) {
        if (!isViewAttached()) {
            return;
        }
        // The flag is stored in mAnimateCars and the menu is rebuilt; addMenuItems decides the
        // items on its own.
        mAnimateCars = visible;
        getView().supportInvalidateOptionsMenu();
    }

    public final void clearRideState() {
        // true is finishOrder's immediate flag.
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
        // In order confirmation the dynamic confirmation is torn down and the ride is rebuilt from
        // its division and pickup. The business flag is set from mFareMode and the scheduled time
        // is cleared.
        if (mUiMode == UiMode.ORDER_CONFIRMATION_MODE) {

            if (getView().isFragmentAdded("GT/DynamicOrderConfirmationFragment")) {
                getView().hideAllSheets();
                getView().removeFragment("GT/DynamicOrderConfirmationFragment");
                // clearFields is posted, so it runs after the current message, once the fragment
                // removal has been issued.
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
            showRide(Ride.create(getCurrentRide().getDivision(), address));
            getCurrentRide().setBusiness(mFareMode);
            clearTimestamp(0L);
        }
        // In every mode, queued main-handler work is dropped and the current request cleared
        // before the helpers reset.
        mMainHandler.removeCallbacksAndMessages(null);

        if (mCache != null) {
            mCache.clear();
        }

        getView().setRefreshing(false);
        resetHelpers(true);
        // The my-location layer follows the fine-location permission.
        getView().setMyLocationEnabled(hasLocationPermission());
    }

    @Override
    public void onRetry() {
        if (!isViewAttached()) {
            return;
        }
        // Re-runs the deep-link check, which restarts the link's map flow when a deep link exists
        // and location is available.
        checkForPendingOrder();

        getFieldsSelector().reset();
    }

    public final void refreshRideDisplay() {
        if (!isViewAttached()) {
            return;
        }
        if (Settings.getInstance().isAutoRefreshEnabled()) {
            // With auto refresh on, the cars update is queued 2 s later through
            // scheduleDelayedUpdate(false).
            scheduleDelayedUpdate(false);
        }

        getView().setMyLocationEnabled(hasLocationPermission());
    }

    @Override
    public void onCameraIdle() {
        if (!isViewAttached()) {
            return;
        }
        // Only lines mode reacts. The pickup camera idle is handled by onCameraIdle(LatLng).
        if (mUiMode == UiMode.LINES_SELECT_MODE) {
            if (MapLinePickerContract.Mode.LINE_PICKER ==
                    getView().getLinesMode()) {

                // Before the first load the lines map is shown at once. After it, each idle
                // restarts the deferred refresh.
                if (!initialLoadDone) {
                    showLinesMap(false);
                } else {
                    // Restart the deferred refresh while the user keeps moving the lines map
                    delayHandler.removeCallbacksAndMessages(null);
                    delayHandler.postDelayed(deferredRunnable, DEFERRED_REFRESH_DELAY_MILLIS);
                }

            } else if (MapLinePickerContract.Mode.CONFIRM_ORDER ==
                    getView().getLinesMode()) {
                // In the confirm step the map overlay comes back when the camera stops.
                getView().setMapOverlayVisibility(View.VISIBLE);
            }
        }
    }

    public final void resetSelectedRide() {
        if (!isViewAttached()) {
            return;
        }
        // Fields are re-enabled only while the ride controller is expanded; the pending-ride flag
        // is cleared in every case.
        if (getView().isRideControllerExpanded()) {
            getView().setFieldsEnabled(true);
        }
        AppConfig.getInstance().setPendingRide(false);
    }

    @Override
    public void onSpinnerTimeout() {
        // If progress is still showing when the spinner times out, the screen closes. There is no
        // attachment check, so this needs a view.
        if (getView().isInProgress()) {
            getView().finish();
        }
    }

    @Override
    public String getSelectedDivisionId() {
        // The division id of the view's ride as text, or an empty string when the view, the ride
        // or the division is missing.
        return getView() != null &&
                getView().getRide() != null &&
                getView().getRide().getDivision() != null ?
                String.valueOf(getView().getRide().getDivision().getId()) : "";
    }

    // ---- members merged from PickupAddressPresenter.3 (the same class, another version) ----

    public boolean hasLines;
    /**
     * Marker for the destination_start point in showConfirmRoute.
     */
    public Marker driverMarker;
    /**
     * Overlay for applyMapOverlay, created on first use; onCameraChanged keeps its zoom in step
     * with the camera.
     */
    public MapObject confirmSheet;
    /**
     * Top offset in pixels from calculatePickerOffsets: the picker margin plus the view's top
     * inset.
     */
    public int pickerTopOffset;
    /**
     * Gates the map path of centerMapOnPickup. checkForPendingOrder clears it while a deep link is
     * being set up.
     */
    public boolean cameraFollowing = false;

    public void centerMapOnPickup() {
        if (!isViewAttached()) {
            return;
        }

        // With a pickup, that pickup is shown directly. Without one, the camera target becomes the
        // pickup, but only while cameraFollowing is true.
        Geocode geocode = getCurrentRide().getPickup();
        if (geocode == null) {
            OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (!cameraFollowing) {
                        return;
                    }
                    LatLng target = googleMap.getCameraPosition().target;
                    Geocode geocode1 = new Geocode(target.latitude, target.longitude);
                    onPickupGeocodeChanged(geocode1);
                }
            };
            getView().getMapAsync(onMapReadyCallback);
        } else {
            onPickupGeocodeChanged(geocode);
        }
    }

    public final void handleMenuTap() {
        if (!isViewAttached()) {
            return;
        }
        String source;
        // The source text is only logged. The notification-dot path runs hideSpinner, which hides
        // progress, before the drawer opens.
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
        // A custom title is used while it exists and is not hidden. Otherwise the title is the tab
        // name for the ride's type.
        if (isViewAttached() && getView().hasCustomTitle()) {
            if (!getView().isTitleHidden()) {
                return getView().getCustomTitle();
            }
        }
        return getResourceString(getCurrentRide().isBusiness() ? R.string.confirmation_screen_business_ride_tab : R.string.confirmation_screen_private_ride_tab);
    }

    public final void openSplitFare() {
        if (isViewAttached()) {
            getView().startActivity((getView().createIntent(SplitFareActivity.class)));
        }
    }

    public final void selectCreditCard() {
        if (!isViewAttached()) {
            return;
        }
        // The card selected for the ride's type. It must exist, because its type is read directly
        // and stored in AppConfig before the dialog opens.
        CreditCard currentCard = Settings.getInstance().getCreditCardManager().getSelectedCard(getCurrentRide().isBusiness());
        AppConfig.getInstance().setSelectedCardType(currentCard.getCardType());
        getView().showCreditCardDialog(currentCard);
    }

    @Override
    public void clearLineSelection() {
        // Hides the GeocodeSelector's line markers and dismisses the LinesSelector.
        // clearDivisionSelection, clearFieldSelection and clearGeocodeSelection do the same two
        // steps.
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

        // Order of choice: future rides when that feature is on and an upcoming ride exists; the
        // history screen (request 4) when there is more than one ride; the single upcoming ride;
        // otherwise the button hides (8 is View.GONE). For example, with future rides off, one
        // ride and no upcoming ride, the button hides.
        if (Settings.getInstance().isFutureRidesEnabled() && Settings.getInstance().getUpcomingRide() != null) {
            getView().showFutureRides();
        } else if (Settings.getInstance().getRides().size() > 1) {
            Intent intent = getView().createIntent(RidesHistoryActivity.class);
            getView().startActivityForResult(intent, 4);
        } else {
            Ride order = Settings.getInstance().getUpcomingRide();
            if (order != null) {
                Intent futureRideIntent = getView().createIntent(FutureRideActivity.class);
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
        // At or below the no-GPS threshold the camera moves straight to the current location;
        // above it the user is asked first. For example, with mAnchorY reset to 0 by a search and
        // a threshold of 0, no dialog appears.
        if (mAnchorY <= Settings.getInstance().getNoGpsThreshold()) {
            moveToCurrentLocation(false);
        } else {
            CardDialogListener listener = new CardDialogListener() {
                @Override
                public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                    sheetFragment.dismissAllowingStateLoss();
                }

                @Override
                public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                    sheetFragment.dismissAllowingStateLoss();
                    moveToCurrentLocation(false);
                }
            };
            // Yes moves to the current location; No only dismisses.
            getView().showDialogWithActions(listener, getResourceString(R.string.no_gps_flow_title), getResourceString(R.string.no_gps_flow_body), getResourceString(R.string.general_pop_up_dialog_btn_yes), getResourceString(R.string.general_pop_up_dialog_btn_no));
        }
    }

    @Override
    public void onCloneRide() {
        // A clone goes to the confirmation with origin 6, not the screen's ride object, and the
        // ride itself is passed only if cloning fails. Without a division the order waits and
        // disabledAreaPending is set.
        if (getCurrentRide().getDivision() != null) {
            try {
                openOrderConfirmation(getCurrentRide().clone(), 6);
            } catch (CloneNotSupportedException rideException) {
                rideException.printStackTrace();
                openOrderConfirmation(getCurrentRide(), 6);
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
                // Only the zoom changes, to the view's default pickup zoom; the camera target
                // stays where it is.
                googleMap.moveCamera(CameraUpdateFactory.zoomTo(getView().getPickupDefaultZoom()));
            }
        };
        getView().getMapAsync(onMapReadyCallback);
    }

    @Override
    public void syncLinesMode() {
        if (isViewAttached()) {
            // The view's lines flag mirrors whether the mode is LINES_SELECT_MODE.
            getView().setLinesMode(mUiMode == UiMode.LINES_SELECT_MODE);
        }
    }

    @Override
    public Geocode getCurrentGeocode() {
        return getPickupGeocode();
    }

    // MapListener (the map address picker's reports) joined to the presenter's own handlers of
    // the same meaning.

    @Override
    public void onPickupButtonClicked() {
        // From the picker button the click is not an edit-pickup click, so an invalid house number
        // forces the additional-address page in onPickupClicked.
        onPickupClicked(false);
    }

    @Override
    public void setWaitingForDivisions(boolean waiting) {
        // Waiting for divisions shows progress (VISIBLE) and the end of the wait hides it (GONE).
        setProgressVisible(waiting ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAddressClicked(Geocode geocode) {
        onPickupSelected(geocode);
    }

    @Override
    public void onShowRecentRequested(LatLng latLng, boolean isByHuman) {
        // The human flag becomes the camera flag of the pickup update.
        onLatLngChanged(latLng, isByHuman);
    }

    @Override
    public void onGeocodeUpdated(Geocode geocode) {
        onGeocodeSelected(geocode);
    }

    @Override
    public void onAddressChanged(Geocode geocode, boolean isByHuman, LatLng latLng, boolean withAvailableDivisions,
                                 boolean isFlaggedReset) {
        // Forwards to the five-argument updatePickupLatLng, which updates LinesSelector and
        // applies the geocode as pickup.
        updatePickupLatLng(geocode, isByHuman, latLng, withAvailableDivisions, isFlaggedReset);
    }

    @Override
    public void onSuggestedAddressChanged(Geocode geocode, boolean isByHuman, LatLng latLng,
                                          boolean withAvailableDivisions, boolean isMarkerClick) {
        // The marker-click flag is not passed on. The final addressFound argument is true, so the
        // geocode is applied and, with a country code, country detection runs.
        onGeocodeSelected(geocode, isByHuman, latLng, withAvailableDivisions, true);
    }

    @Override
    public void onRegionDisabledAddress(Geocode geocode, boolean isByHuman) {
        // A disabled region only triggers country detection, with "Map" as the source for a human
        // move and "GPS" otherwise.
        onGeocodeMapSelected(geocode, isByHuman);
    }

    @Override
    public void onNoAddress() {
        // With no address, the GeocodeSelector's pickup is disabled.
        setPickupEnabled(false);
    }

    @Override
    public void onNoGps() {
        onLocationDisabled();
    }

    @Override
    public void onUnsupportedArea() {
        // The picker's reports reuse the event-bus handlers by passing freshly built events.
        onUnsupportedArea(new UnsupportedAreaEvent());
    }

    @Override
    public void onRegionDisabled() {
        onDisabledArea(new DisabledAreaEvent(false));
    }

    @Override
    public void handleAction(String action) {
        // The action text becomes the business promo source for the lead screen (request 36).
        onBusinessPromoClicked(action);
    }

    @Override
    public void onPickerResized() {
        calculatePickerOffsets();
    }

    // The note to driver page's result (MarkerListener): the note becomes the ride's comment and
    // the screen goes back to order confirmation, as the other field pages do.
    @Override
    public void onNoteToDriverDone(String note, boolean routeWhenDone) {
        if (!isViewAttached())
            return;

        getCurrentRide().setComment(note);
        setUiMode(UiMode.ORDER_CONFIRMATION_MODE);
    }

    @Override
    public void onReferenceChanged(String referenceToDriver) {
        // The reference goes to onReferenceSelected with a null type, which closes the sheet and
        // returns to the confirmation.
        onReferenceSelected(referenceToDriver, null);
    }

    // LinesListener: the marketing page's reports.
    @Override
    public void onMarketingPageLoaded() {
        // The marketing fragment is shown or marked hidden according to updateMarketingFragment's
        // main-screen check.
        updateMarketingFragment();
    }

    @Override
    public void onMarketingClose() {
        dismissMarketing();
    }

    // NoteListener: the coupon overlay's actions.
    @Override
    public void onAddCard() {
        // The add-card screen opens with "Coupon" as its source.
        if (isViewAttached())
            getView().openAddCreditCard("Coupon");
    }

    @Override
    public void onUseCoupon() {
        // Needs a view and a division. 300 ms later the ride is shown, the map moves to its pickup
        // and the confirmation opens with origin 8.
        if (isViewAttached() && getCurrentRide().getDivision() != null)
            startRideDelayed(getCurrentRide(), 8);
    }

    @Override
    public void onUseCouponForDivision(int divisionId) {
        // An unknown id gives null, and setupForDivision(null) takes the non-lines branch, which
        // leaves lines mode.
        setupForDivision(Intents.getInstance().getDivisionById(divisionId));
    }

    @Override
    public Geocode getPickupGeocode() {
        // Null when the view's ride is null. A detached view gives the pickup of a freshly created
        // ride.
        return getCurrentRide() != null ? getCurrentRide().getPickup() : null;
    }

    @Override
    public void hideLinePanel() {
        if (!isViewAttached()) {
            return;
        }
        // 8 is View.GONE; the address picker then counts as shown again.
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
        return mUiMode;
    }

    @Override
    public void onAddressDetailsRequested() {
        // Analytics falls back to 0 and empty names when there is no division.
        AnalyticsTracker.getInstance().trackDivisionDetails(getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getId() : 0, getCurrentRide().isBusiness() ? "business" : "private", getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getServiceId() : 0, getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getName() : "");
        // The details open through openEditAddress with request code 1, or through the pickup
        // search (request 19) when there is no pickup.
        showAddressDetails(getCurrentRide().getPickup(), getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getFullAddressPrimary(1) : new FullAddressHolder());
    }

    @Override
    public void clearGeocodeSelection() {
        getLineMarkerHelper().hide();
        getAddressInfoHelper().dismiss();
    }

    @Override
    public void onTrackPickup() {
        // Hands the tracking helper the mode, the pickup and the GeocodeSelector's selection.
        getTrackingHelper().trackPickupState(mUiMode, getPickupGeocode(), getLineMarkerHelper().getSelection());
    }

    @Override
    public void onRequestPickupPermission() {
        if (isViewAttached()) {
            // Launches request 1116. handleActivityResult answers it by marking the balance paid
            // in the confirmation, or by opening the order with origin 7.
            getView().launchRequest(1116);
        }
    }

    @Override
    public void onScheduleRefresh() {
        // Only in lines mode after the first load. Each call cancels the previous timer, so the
        // refresh runs once, 5 s after the last call.
        if (mUiMode == UiMode.LINES_SELECT_MODE && initialLoadDone) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(deferredRunnable, DEFERRED_REFRESH_DELAY_MILLIS);
        }
    }

    public final void applyLayoutRules() {
        if (!isViewAttached()) {
            return;
        }

        // -1 is MATCH_PARENT in both directions. The rules then fit the control group between the
        // top group and the active picker fragment. Other modes leave the layout as it is.
        RelativeLayout.LayoutParams layoutRules = new RelativeLayout.LayoutParams(-1, -1);
        if (mUiMode == UiMode.PICKUP_ADDRESS_MODE) {
            layoutRules.addRule(RelativeLayout.ABOVE, R.id.address_picker_fragment);
            layoutRules.addRule(RelativeLayout.BELOW, R.id.top_group);
            getView().setControlGroupLayoutParams(layoutRules);
        } else if (mUiMode == UiMode.LINES_SELECT_MODE) {
            layoutRules.addRule(RelativeLayout.ABOVE, R.id.lines_picker_fragment);
            layoutRules.addRule(RelativeLayout.BELOW, R.id.top_group);
            getView().setControlGroupLayoutParams(layoutRules);
        }
    }

    @Override
    public void drawPickupMarker() {
        if (isViewAttached()) {
            // The marker goes on the ride's pickup location, with 26 dp converted to pixels as its
            // size argument (78 px at density 3.0).
            getView().showPickupMarker(getCurrentRide().getPickupLocation(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26.0F, getView().getResources().getDisplayMetrics()));
        }
    }

    @Override
    public void onBusinessBannerRequested() {
        if (!isViewAttached()) {
            return;
        }

        // Fare mode reports the remaining business budget; otherwise the private balance is
        // reported.
        AnalyticsTracker.getInstance().trackBusinessBanner(mFareMode ? Settings.getInstance().getBusinessProfile().getBudget().getRemaining() : Settings.getInstance().getBusinessProfile().getPrivateBalance(), mFareMode ? "business" : "private");
        if (mFareMode) {
            CardDialogListener dialog = new CardDialogListener() {
                @Override
                public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                    AnalyticsTracker.getInstance().trackBannerPopup("ok");
                    sheetFragment.dismiss();
                }

                @Override
                public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                    AnalyticsTracker.getInstance().trackBannerPopup("ok");
                    sheetFragment.dismiss();
                }
            };
            // Remaining and total budget are formatted with "#0.##" in the settings currency
            // (12.346 shows as 12.35, 12.0 as 12), followed by today's date.
            String message = getView().getResources().getString(R.string.BusinessBanner_PopupText, GeoUtils.formatPrice(Settings.getInstance().getBusinessProfile().getBudget().getRemaining(), Settings.getInstance().getCurrency(), new java.text.DecimalFormat("#0.##")), GeoUtils.formatPrice(Settings.getInstance().getBusinessProfile().getBudget().getTotal(), Settings.getInstance().getCurrency(), new java.text.DecimalFormat("#0.##")), TimeUtils.formatDate(new Date(TimeUtils.now().getTimeInMillis()), null));
            // Both buttons track "ok" and dismiss the dialog.
            getView().showDialogWithActions(dialog, null, message, getResourceString(R.string.general_pop_up_dialog_btn_ok), null);
        } else {
            getView().showBannerInfo();
        }
    }

    public final void checkCancelledRide() {
        Logger.log("GT/PickupAddressPresenter", "check for cancelled ride");
        if (!isViewAttached()) {
            return;
        }

        // The cancellation page opens only when it is not already added, the activity is active, a
        // last ride id is known, and the current ride is a transportation ride with status
        // "Cancelled". The confirmation is disabled first.
        if (!getView().isFragmentAdded("CancellationFragment") && getView().isActivityActive()
                && AppProfile.getInstance().getLastKnownRideId() != 0 && Settings.getInstance().getCurrentRide() != null
                && Settings.getInstance().getCurrentRide().getStatus().equals("Cancelled")
                && Enums.OrderCategory.transportation.equalsIgnoreCase(Settings.getInstance().getCurrentRide().getDivision().getCategory())) {

            getView().setOrderConfirmationEnabled(false);
            CancelOrderResponse cancelOrderResponse = AppProfile.getInstance().getCancelOrderResponse();
            Bundle args = new Bundle();
            args.putSerializable("PARAM_RIDE", Settings.getInstance().getCurrentRide());
            args.putSerializable("CANCEL_RIDE_RESPONSE", cancelOrderResponse);
            getView().showCancellation(args);

        } else if (!getView().isFragmentAdded("FRAGMENT_TAG")) {
            CancelOrderResponse cancelOrderResponse = AppProfile.getInstance().getCancelOrderResponse();
            if (cancelOrderResponse != null && cancelOrderResponse.hasTitleAndMessage()) {
                Settings.getInstance().getCancellationSettings().setShown(true);
                CardDialogListener cancelListener = new CardDialogListener() {
                    @Override
                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                        sheetFragment.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                        sheetFragment.dismissAllowingStateLoss();
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().openAddCreditCard("After Cancellation");
                    }
                };
                // The add-card button exists only when the response asks for it, and its click
                // opens the add-card screen with the source "After Cancellation". The policy text
                // has a country-specific variant.
                getView().showCancellationDialog(cancelListener, cancelOrderResponse.getTitle(), cancelOrderResponse.getMessage(),
                        getResourceString(Settings.getInstance().isIsrael() ? R.string.cancel_ride_popup_policy_IL : R.string.cancel_ride_popup_policy),
                        cancelOrderResponse.isShowAddCardButton() ? getResourceString(R.string.general_pop_up_dialog_card_mendatory_btn_add_card) : null,
                        getResourceString(R.string.general_pop_up_dialog_btn_close));
            }
        }
    }

    @Override
    public void calculatePickerOffsets() {
        if (!isViewAttached()) {
            return;
        }
        // For example, a 24 px margin and a 63 px top inset give pickerTopOffset 87.
        pickerTopOffset = getView().getResources().getDimensionPixelSize(R.dimen.class_picker_balance_margin) + getView().getTopInset();
        int paddingOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getView().getResources().getDisplayMetrics());
        // With a 200 px pager and 8 dp = 21 px at density 2.625, the bottom padding is 87 + 200 -
        // 21 = 266 px.
        mBottomPadding = pickerTopOffset + getView().getResources().getDimensionPixelSize(R.dimen.class_picker_pager_height) - paddingOffset;
        // 161 dp at density 2.625 is 422.6 px, which the int cast truncates to 422.
        mTopPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 161.0F, getView().getResources().getDisplayMetrics());
    }

    public final void checkForDeepLink() {
        Logger.log("GT/PickupAddressPresenter", "checkForDeepLink");
        // Type 1 binds the link's ride and opens its confirmation. Type 2 goes to DeepLinkHelper,
        // which needs the view to be a LegacyBaseMapActivity. Other types do nothing.
        if (AppConfig.getInstance().hasDeepLinkAction()) {
            DeepLinkAction deepLinkAction = DeepLinkAction.of(AppConfig.getInstance().getDeepLink());

            if (deepLinkAction != null) {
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
        // The pending-order check runs whether or not a link action was handled.
        checkForPendingOrder();
    }

    @Override
    public void onDivisionPickerToggled(boolean opened) {
        // Opening the picker remembers the division shown. Closing it with that same division, or
        // with none remembered, forgets it and runs the location-disabled flow. Closing after
        // another division was picked changes nothing here.
        if (opened) {
            mSelectedCarDivision = getCurrentRide() != null ? divisionOf(getCurrentRide().getDivision()) : null;
        } else if (mSelectedCarDivision != null && getCurrentRide() != null && getCurrentRide().getDivision() != null
                && mSelectedCarDivision.getId() == getCurrentRide().getDivision().getId() || mSelectedCarDivision == null) {
            mSelectedCarDivision = null;
            onLocationDisabled();
        }
    }

    @Override
    public void onPickupShown() {
        if (!isViewAttached()) {
            return;
        }
        // The class picker shows, in line style when the ride's division is a line division.
        getView().showClassPicker(true, getCurrentRide() != null && getCurrentRide().getDivision() != null && getCurrentRide().getDivision().isLineDivision());
        AnalyticsTracker.getInstance().trackPickupShown();
    }

    public final boolean checkForPendingOrder() {
        // Returns true whenever a deep link exists and location is available, even if the view is
        // detached and nothing gets scheduled; otherwise false. isLocationAvailable is false only
        // when a provider is on but the permission is missing.
        if (AppConfig.getInstance().getDeepLink() != null && isLocationAvailable()) {
            OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (!isViewAttached()) {
                        return;
                    }
                    final DeepLinkData data = AppConfig.getInstance().getDeepLink();
                    // A consumed link only restores the saved ride.
                    if (data != null && data.isConsumed()) {
                        reloadRide(PickupAddressPresenter.this);
                    } else if (data != null) {
                        getView().showProgress("checkForPendingOrderDeeplink");
                        // While the link's ride is built, camera following stops and map drags are
                        // ignored. Both error paths and finishDeepLink make the presenter the drag
                        // listener again.
                        cameraFollowing = false;

                        getView().setMapDragListener((TouchableMapView.MapDragListener) null);

                        mFieldSelector.reset();

                        // The link's ride replaces the view's ride, then its class is resolved
                        // against the offered divisions.
                        Ride deepLinkRide = DeepLinkHelper.createRide(data);
                        setRide(PickupAddressPresenter.this, deepLinkRide);

                        selectDivision(PickupAddressPresenter.this, data.getDivision());

                        // Trip type 1 with the lines flow is used only for a business ride when
                        // the business profile has lines; otherwise trip type 0 without lines.
                        boolean lineFlowOnline = Settings.getInstance().getBusinessProfile().isLinesEnabled();
                        if (lineFlowOnline && (getCurrentRide().isBusiness())) {
                            getView().setTripType(1);
                            setLinesFlow(PickupAddressPresenter.this, true);
                        } else {
                            getView().setTripType(0);
                            setLinesFlow(PickupAddressPresenter.this, false);
                        }

                        getCurrentRide().setHasDestination(data.hasDestinationCoordinates());
                        RideRequest rideReq = new RideRequest(data, getCurrentRide(), Settings.getInstance().getProfile());
                        rideReq.execute(new ChainListener() {
                            @Override
                            public void onSuccess(LoadingChain resultItem) {
                                // On success the link's field values are copied onto the ride, and
                                // the link is finished, which opens the confirmation.
                                applyFieldValues(PickupAddressPresenter.this, data.getDeepLinkMetaData());
                            }

                            @Override
                            public void onError(LoadingChain resultItem, Exception e) {
                                if (!isViewAttached()) {
                                    return;
                                }
                                getView().hideProgress();
                                getView().setMapDragListener((TouchableMapView.MapDragListener) PickupAddressPresenter.this);
                                // With no location provider, the camera goes to the last location
                                // when one is known and the lines reload. The link is not finished
                                // on this path.
                                if (e != null && "No location providers available".equalsIgnoreCase(e.getMessage())) {
                                    if (Settings.getInstance().getLastLocation() != null) {
                                        Runnable moveToLastLocation = new Runnable() {
                                            @Override
                                            public void run() {
                                                getView().moveCameraWithZoom(Settings.getInstance().getLastLocation(), getView().getPickupDefaultZoom());
                                                refreshLines(PickupAddressPresenter.this);
                                            }
                                        };
                                        getView().postMap(moveToLastLocation);
                                    }
                                } else {
                                    // Any other error restores the saved ride, moves to the last
                                    // location if known, and finishes the link without a
                                    // confirmation.
                                    reloadRide(PickupAddressPresenter.this);
                                    if (Settings.getInstance().getLastLocation() != null) {
                                        OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
                                            @Override
                                            public void onMapReady(GoogleMap googleMap) {
                                                if (!isViewAttached()) {
                                                    return;
                                                }
                                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Settings.getInstance().getLastLocation(), getView().getPickupDefaultZoom()));
                                                finishDeepLink(PickupAddressPresenter.this, false);
                                            }
                                        };
                                        getView().getMapAsync(onMapReadyCallback);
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
                getView().getMapAsync(onMapReadyCallback);
            }
            return true;
        }
        return false;
    }

    /**
     * The deep link's class on the link's ride: the offered division of the ride's type (private / business) that has
     * the link's class id, UUID or external id, else that type's default division (also for a link without a class).
     * The ride takes it and it becomes the screen's selected division, as for a ride handed in by intent.
     */
    public static void selectDivision(PickupAddressPresenter presenter, CarDivision wanted) {
        Ride ride = presenter.getCurrentRide();
        boolean business = ride.isBusiness();
        CarDivision division = null;
        if (wanted != null) {
            for (CarDivision offered : Intents.getInstance().getDivisions(business)) {
                // A match is by id when it is above 0, by UUID when it is non-empty, or by
                // external id when it is above 0. The first offered division that matches on any
                // of these wins.
                if ((wanted.getId() > 0 && offered.getId() == wanted.getId())
                        || (!TextUtils.isEmpty(wanted.getUuid()) && wanted.getUuid().equals(offered.getUuid()))
                        || (wanted.getExternalId() > 0 && offered.getExternalId() == wanted.getExternalId())) {
                    division = offered;
                    break;
                }
            }
        }
        // With no class in the link, or no match, the type's default division is used, and it may
        // itself be null.
        if (division == null) {
            division = Intents.getInstance().getDefaultDivision(business);
        }
        ride.setDivision(division);
        // setDivision also records mSelectedCarDivision and runs setupForDivision.
        presenter.setDivision(division);
    }

    /**
     * The deep-link ride is complete: the link's order-field values (field key to value) go on the ride, then the link
     * is finished and the order confirmation opens with that ride (the error path finishes without it).
     */
    public static void applyFieldValues(PickupAddressPresenter presenter, java.util.Map<String, String> values) {
        if (!presenter.isViewAttached()) {
            return;
        }
        // The values are copied into a new HashMap, so the ride does not share the link's map. A
        // null or empty map leaves the ride's fields as they were.
        if (values != null && !values.isEmpty()) {
            presenter.getCurrentRide().setGenericFields(new java.util.HashMap<>(values));
        }
        // true means the confirmation opens for the current ride.
        finishDeepLink(presenter, true);
    }

    @Override
    public void onLeavePickup() {
        // The active flag goes off, queued line work is dropped (the route is cleared outside
        // lines mode), and delayed refreshes on delayHandler are cancelled.
        AppConfig.getInstance().setPickupActive(false);
        stopLineUpdates(mUiMode != UiMode.LINES_SELECT_MODE);
        Handler handler = delayHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onShowHelp() {
        if (!isViewAttached()) {
            return;
        }
        // Clicked and shown are tracked together when the dialog opens. Only the positive button
        // dismisses it and tracks the dismissal.
        AnalyticsTracker.getInstance().trackHelpClicked();
        AnalyticsTracker.getInstance().trackHelpShown();

        CardDialogListener popupListener = new CardDialogListener() {
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
                sheetFragment.dismissAllowingStateLoss();
                AnalyticsTracker.getInstance().trackHelpDismissed();
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle sheetFragment) {
            }
        };

        getView().showHelpDialog(popupListener);
    }

    // ---- members merged from PickupAddressPresenter.4 (the same class, another version) ----

    public boolean mapSettled;
    public boolean mapDragged;
    public Marker dropOffMarker;
    public Marker lineMarker;
    public Marker poiMarker;
    public MapObject pickupOverlay;
    public MapObject dropOffOverlay;
    /**
     * Runs mapIdleRunnable. onMapTouchEnded empties it before posting, so one idle runs for each
     * touch end.
     */
    public Handler dragHandler;
    public String pickupText;
    public String dropOffText;
    public float scrollOffset;
    public int headerHeight;
    public boolean orderPending;
    /**
     * Set by showLinesMap and cleared by onConfirmVisibility. A drag in the line picker shows the
     * lines map only while it is false.
     */
    public boolean confirmVisible;
    public boolean firstLaunch = true;
    /**
     * Starts true. handleFareToggle's first call clears it and only records the tab.
     */
    public boolean ignoreNextFareToggle = true;
    /**
     * Posted on dragHandler after a touch ends, and runs onMapIdle.
     */
    public Runnable mapIdleRunnable = new Runnable() {
        @Override
        public void run() {
            onMapIdle();
        }
    };

    public final void setupInitialMap() {
        // Does nothing unless ride defaults are stored.
        if (!AppConfig.getInstance().hasRideDefaults()) return;

        OnMapReadyCallback callback = new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (!isViewAttached()) return;

                RideDefaults rideDefaults = AppConfig.getInstance().getConfig(RideDefaults.class);

                // Reset the stored ride defaults once they have been read
                AppConfig.getInstance().clearRideDefaults();
                // The defaults are cleared before this null check, so defaults that fail to read
                // are consumed all the same.
                if (rideDefaults == null) return;

                // privateRide needs business mode and the defaults' private flag. It selects tab 1
                // and fare mode; otherwise tab 0 is selected and fare mode is off.
                boolean privateRide = Settings.getInstance().isBusinessMode() && rideDefaults.isPrivate();
                if(privateRide) {
                    getView().selectRideType(1);
                    mFareMode = true;
                } else {
                    getView().selectRideType(0);
                    mFareMode = false;
                }

                getCurrentRide().setDivisionSelected(true);
                getCurrentRide().setPresetDivision(rideDefaults.getDivisionData() != null);
                CarDivision division;

                // Division priority: an id other than -1, then a non-empty key, then inline
                // division data, then the default division.
                if (rideDefaults.getDivisionId() != -1)
                    division = Intents.getInstance().getDivisionById(rideDefaults.getDivisionId());
                else if (!TextUtils.isEmpty(rideDefaults.getDivisionKey()))
                    division = new CarDivision(rideDefaults.getDivisionKey());
                else if (rideDefaults.getDivisionData() != null)
                    division = new CarDivision(rideDefaults.getDivisionData());
                else
                    division = Intents.getInstance().getDefaultDivision(privateRide);

                getCurrentRide().setDivision(division);

                // The pickup update carries a label: the division's UUID, or its id, or "-1"
                // without a division. The defaults' lines are passed as priority values.
                updatePickupWithSuggestions(false, getCurrentRide().getPickup(), !getCurrentRide().isBusiness(), getCurrentRide().getDivision() != null ? (!TextUtils.isEmpty(getCurrentRide().getDivision().getUuid()) ? getCurrentRide().getDivision().getUuid() : String.valueOf(getCurrentRide().getDivision().getId())) : String.valueOf(-1), rideDefaults.getLines(), false);
            }
        };

        if (isViewAttached()) {
            getView().getMapAsync(callback);
        }
    }

    @Override
    public void onViewReady() {
        // Checks for a cancelled ride once the view is ready.
        checkCancelledRide();
    }

    @Override
    public void onCouponSuccess() {
        getView().dismissFragment("Coupon Success Dialog");
    }

    public final void checkForAppUpdate(){
        Date now = new Date();
        long lastCheckedTime = AppConfig.getInstance().getLastUpdateCheck();
        // 24*60*60*1000 is 86,400,000 ms, so the check runs at most once a day.
        if((now.getTime() - lastCheckedTime) > 24*60*60*1000){
            // A stored time of 0 means there was no earlier check; the first check only records
            // the time and shows nothing.
            final boolean shouldShowDialog = (AppConfig.getInstance().getLastUpdateCheck() == 0 ? false:true);
            // The time is saved before the update conditions and the view check, so a day with no
            // dialog still counts as checked.
            AppConfig.getInstance().setLastUpdateCheck(new Date().getTime());
            AppConfig.getInstance().save();
            // Show the update dialog only when it is enabled and a store link is set
            if (!shouldShowDialog || !Settings.getUserSettings().getCountrySettings().getVersionUpdate().isUpdateAvailable() || GeoUtils.isEmpty(Settings.getUserSettings().getCountrySettings().getVersionUpdate().getUpdateUrl())){
                return;
            }

            final CardDialogListener dialogListener = new CardDialogListener() {
                // Skip and update are both tracked; update also opens the store page through
                // openStoreForUpdate.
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

            if(!isViewAttached()) return;

            MandatoryUpdateTexts update = Settings.getUserSettings().getMandatoryUpdateTexts();

            // A recommended update gets two buttons, a mandatory one a single button. Each server
            // text replaces its resource default only when it is non-empty.
            if(!Settings.getUserSettings().isVersionUpdateMandatory()) {
                AnalyticsTracker.getInstance().trackUpdateShown("recommended");

                getView().showDialogWithActions(dialogListener,
                        update.getOptionalTitle().isEmpty() ? getResourceString(R.string.Dialog_UpdateAvailable_Title) : update.getOptionalTitle(),
                        update.getOptionalMessage().isEmpty() ? getResourceString(R.string.Dialog_UpdateAvailable) : update.getOptionalMessage(),
                        update.getOptionalUpdateButtonText().isEmpty() ? getResourceString(R.string.general_pop_up_dialog_btn_update) : update.getOptionalUpdateButtonText(),
                        update.getOptionalLaterButtonText().isEmpty() ? getResourceString(R.string.general_pop_up_dialog_btn_update_later) : update.getOptionalLaterButtonText());
            }
            else {
                AnalyticsTracker.getInstance().trackUpdateShown("mandatory");

                getView().showMandatoryUpdateDialog(dialogListener,
                        update.getMandatoryTitle().isEmpty() ? getResourceString(R.string.Dialog_UpdateRequired_Title) : update.getMandatoryTitle(),
                        update.getMandatoryMessage().isEmpty() ? getResourceString(R.string.Dialog_UpdateRequired) : update.getMandatoryMessage(),
                        update.getMandatoryButtonText().isEmpty() ? getResourceString(R.string.Dialog_UpdateRequired_Btn) : update.getMandatoryButtonText());
            }
        }
    }

    @Override
    public void onFareModeChanged(boolean enabled){
        // Nothing happens without a pickup. The flag is set on the pickup geocode itself, and the
        // view is told the ride changed.
        if(getCurrentRide() == null || getCurrentRide().getPickup() == null) return;

        Geocode geo = getCurrentRide().getPickup();
        geo.setFareMode(enabled);
        updateGeocode(geo);
    }

    @Override
    public void updateMarketingFragment() {
        if(!isViewAttached()) return;

        // On the main screen an added marketing fragment shows unless the dynamic confirmation is
        // visible. Elsewhere an added fragment is marked hidden.
        if (getView().isMainScreenShown()) {
            if (getView().isFragmentAdded("MarketingFragment") && !getView().isFragmentVisible("GT/DynamicOrderConfirmationFragment")) {
                getView().showMarketingAt(View.VISIBLE);
            }
        } else if(getView().isFragmentAdded("MarketingFragment")){
            getView().setMarketingHidden(true);
        }
    }

    public final void refreshOrderButtons() {
        if (!isViewAttached()) return;
        // Shown only when both the setting and the profile enable order buttons. Lines mode then
        // hides them regardless.
        if (Settings.getInstance().isOrderButtonsEnabled() &&
                Settings.getInstance().getUserProfile().hasOrderButtons())
            getView().setOrderButtonsVisibility(View.VISIBLE);
        else
            getView().setOrderButtonsVisibility(View.GONE);

        if (mUiMode == UiMode.LINES_SELECT_MODE)
            getView().setOrderButtonsVisibility(View.GONE);
    }

    public final boolean handleFareToggle(int fareTab) {
        // Always returns true. mFareMode is set from the tab first, and the checks below may
        // revert it.
        mFareMode = fareTab == 1;
        // The first toggle comes from the initial tab selection
        if (ignoreNextFareToggle) {
            ignoreNextFareToggle = false;
            return true;
        }
        // A blocked business account reverts to tab 0. The message says expired, or over quota
        // with the monthly quota formatted, or is empty, and both dialog buttons select tab 0.
        if (isBusinessBlocked()) {
            mFareMode = false;
            String message = Settings.getInstance().getUserProfile().getPrimaryCompany().getExpiryDate() < System.currentTimeMillis()
                    ? getResourceString(R.string.business_rules_expired)
                    : !Settings.getInstance().getUserProfile().getPrimaryCompany().isWithinQuota()
                    ? getView().getResources().getString(R.string.business_rules_monthly_quota,
                    GeoUtils.formatAmount(String.valueOf(Settings.getInstance().getUserProfile().getPrimaryCompany().getMonthlyExpenseQuota()), Settings.getInstance().getCurrency()))
                    : "";
            if (isViewAttached()) {
                CardDialogListener callbacks = new CardDialogListener() {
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
                getView().showDialogWithActions(callbacks, null, message, getResourceString(R.string.general_pop_up_dialog_btn_ok), null);
            }
            return true;
        }
        // A user not in business mode who picks tab 1 while the private-ride promo is on gets the
        // promo popup and stays out of fare mode.
        if (!Settings.getInstance().isBusinessMode()) {
            if (Settings.getInstance().showsPrivateRidePromo() && mFareMode) {
                mFareMode = false;
                showPrivateRidePromo();
            }
            return true;
        }
        if (!getCurrentRide().isBusiness() ^ mFareMode) {
            getCurrentRide().setBusiness(!mFareMode);
            getCurrentRide().setDivision(Intents.getInstance().getFareDivision(mFareMode));
            if (getCurrentRide().getDivision() != null) {
                getCurrentRide().setPaymentType(getCurrentRide().getDivision().getDefaultPaymentType());
            }
            if (isViewAttached()) {
                getView().onDivisionChanged(getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getId() : -1);
            }
            if (mUiMode == UiMode.PICKUP_ADDRESS_MODE) {
                if (!getCurrentRide().isBusiness()) {
                    getCurrentRide().setReferenceNumber(Settings.getInstance().getUserProfile().getPrimaryCompany().getDefaultReference());
                } else {
                    getCurrentRide().setReferenceNumber((String) null);
                }
            }
            EventBus.getDefault().post(new FareModeEvent(mFareMode));
            if (isViewAttached()) {
                getView().selectFareTab(fareTab);
                getView().refreshRideViews();
                updateRideTypeUi();
                getView().supportInvalidateOptionsMenu();
            }
            AnalyticsTracker.getInstance().trackFareModeChanged(mFareMode, mUiMode == UiMode.ORDER_CONFIRMATION_MODE);
        }
        return true;
    }

    @Override
    public void onMapHintRequested() {
        if (!isViewAttached()) return;

        if (!getView().isHintShown()) {
            getView().showHint(MapLinePickerContract.Mode.PICKUP_ADDRESS == getView().getLinesMode() ? 4 : 5, 50, new HintCallback() {
                @Override
                public void onHintShown() {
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

        if (MapLinePickerContract.Mode.LINE_PICKER == getView().getLinesMode()) {
            getView().showOnBoarding(false);
            getView().setMapPadding(AppConfig.getInstance().isRightToLeft(Settings.getInstance().getLanguage(), Settings.getInstance().getCountryCode())
                            ? getView().getResources().getDimensionPixelSize(R.dimen.line_map_padding_left) : 0,
                    mTopPadding + getView().getResources().getDimensionPixelSize(R.dimen.line_map_padding_top_extra), 0, getView().getFooterHeight());
        }
    }

    public final void confirmOrder(Ride ride) {
        openOrderConfirmation(ride, 2);
        getView().updateFooter(true, ride != null && ride.getDivision() != null && ride.getDivision().isFixedPrice());
    }

    @Override
    public void onMapTouchEnded() {
        dragHandler.removeCallbacksAndMessages(null);
        dragHandler.post(mapIdleRunnable);
    }

    public final FieldSelector getFieldsSelector(){
        if(mFieldSelector != null) return mFieldSelector;
        mFieldSelector = new FieldSelector(this);
        return mFieldSelector;
    }

    @Override
    public void resetPickupAddress() {
        getView().setMapPadding(0,
                getView().getActionBarHeight(),
                0, mBottomPadding);

        setupForDivision((CarDivision) null);
    }

    @Override
    public void onOrderDetailsShown() {
        trackScreen("Order Details");
    }

    public final LinesSelector getAddressInfoHelper(){
        if(mLinesSelector != null) return mLinesSelector;
        mLinesSelector = new LinesSelector(this, getView().getResources());
        return mLinesSelector;
    }

    @Override
    public void showFooterText(String text) {
        getView().setFooterText(text);
    }

    public final GeocodeSelector getLineMarkerHelper(){
        if(mGeocodeSelector != null) return mGeocodeSelector;
        mGeocodeSelector = new GeocodeSelector(this, getView().getResources());
        return mGeocodeSelector;
    }

    @Override
    public void onPageShown() {
        if (!isViewAttached()) return;

        Logger.debug("GT/PickupAddressPresenter", "on map drag build");
        scrollOffset = 0.0F;
        mapSettled = false;
        getFieldsSelector().pause();
        mapDragged = true;
        getLineMarkerHelper().pause();

        if (mUiMode == UiMode.LINES_SELECT_MODE) {
            if (MapLinePickerContract.Mode.PICKUP_ADDRESS == getView().getLinesMode()) {
                getView().collapseAddressCard();
                AnalyticsTracker.getInstance().trackPickupDrag();
                getView().setPickerPin(PinStyles.create(1, true), true);
            } else if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getView().getLinesMode()) {
                getView().collapseAddressCard();
                AnalyticsTracker.getInstance().trackDropOffDrag();
                getView().setPickerPin(PinStyles.create(2, true), true);
            } else if (MapLinePickerContract.Mode.CONFIRM_ORDER == getView().getLinesMode()) {
                getView().setConfirmState(0);
            }

            if (MapLinePickerContract.Mode.LINE_PICKER == getView().getLinesMode()) {
                if (!confirmVisible) {
                    showLinesMap(false);
                } else {
                    dragHandler.removeCallbacksAndMessages(null);
                }
            } else if ((MapLinePickerContract.Mode.PICKUP_ADDRESS == getView().getLinesMode()
                    || MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getView().getLinesMode()) && getView().arePoiButtonsShown()) {
                getView().hidePoiButtons(); // Hide the buttons that allow users to see poi
            }
        } else {
            hideMapOverlays();
            getView().setPinRaised(true);
            clearMapCache();
            updateLocateButton(false);
        }
    }

    public final DivisionSelector getDivisionSelectorField(){
        if(mDivisionSelector != null) return mDivisionSelector;
        mDivisionSelector = new DivisionSelector(this);
        return mDivisionSelector;
    }

    public final void showDialog(String text) {
        CardDialogListener callbacks = new CardDialogListener() {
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
        return isViewAttached() ? getView().getRide() : Ride.create(GettApplication.getContext());
    }

    public final void updateLocateButton(boolean located) {
        if (isViewAttached()) {
            getView().setLocateButtonImage(located ? mUiMode == UiMode.LINES_SELECT_MODE ? R.drawable.btn_small_locate : R.drawable.ic_located_home
                    : R.drawable.ic_locate_home);
        }
    }

    public final void refreshOrder() {
        if (!isViewAttached()) return;

        getView().resetOrderViews();
        if (mUiMode == UiMode.PICKUP_ADDRESS_MODE) {
            if (getCurrentRide().getDivision() != null) {
                try {
                    startRideDelayed(getCurrentRide().clone(), 1);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    startRideDelayed(getCurrentRide(), 1);
                }
            } else {
                initialLoadDone = true;
            }
        } else if (getView().isFragmentAdded("GT/DynamicOrderConfirmationFragment")) {
            if(getCurrentRide() != null && getCurrentRide().getPickup() != null){
                Geocode geo = getCurrentRide().getPickup();
                updateGeocode(geo);
                getView().setOrderPickup(geo);
            }
        }
    }

    public final void resetHelpers(boolean all) {
        if(all) {
            // Clear helpers
            getLineMarkerHelper().clear();
            getAddressInfoHelper().clear();
            getDivisionSelectorField().clear();
        }

        if (mMainHandler == null) return;

        mMainHandler.removeCallbacksAndMessages(null);

        if(isViewAttached())
            getView().onHelpersReset(all);
    }

    public final boolean hasLocationPermission(){
        return ContextCompat.checkSelfPermission(GettApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public final void animateScrollUp(boolean instant){
        if(!isViewAttached())return;

        long duration = instant ? 0 : 400;
        getView().animateTopGroup(0.0F, -mAnchorX, duration);
    }

    public final boolean isLocationAvailable() {
        boolean providerEnabled = Location2.isGpsAvailable() || Location2.isNetworkAvailable();

        return !providerEnabled || hasLocationPermission();
    }

    public final void animateScrollDown(boolean instant){
        if(!isViewAttached())return;

        long duration = instant ? 0 : 600;
        getView().animateTopGroup(-mAnchorX, 0.0F, duration);
    }

    public final void showLinesMap(boolean animatePadding){
        if(!isViewAttached()) return;

        confirmVisible = true;

        if (getView().isMapReady() && MapLinePickerContract.Mode.LINE_PICKER == getView().getLinesMode()) {
            AnalyticsTracker.getInstance().trackLineMapShown(getCurrentRide().getPickupLocation());
            getView().setLineMapVisible(true);
            getView().focusLineMap(getCurrentRide().getPickupLocation(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170.0F, getView().getResources().getDisplayMetrics()), mAnchorX, animatePadding);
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
        if(getView().isFragmentAdded("GT/DynamicOrderConfirmationFragment") && getView().isDynamicConfirmationActive()) {
            getView().saveOrderState();
            deepLinkUpdate = getView().hasDeepLinkUpdate();
            if(immediate)
                getView().removeFragment("GT/DynamicOrderConfirmationFragment");
            else
                getView().removeFragment("GT/DynamicOrderConfirmationFragment");

            getView().clearBackStack("GT/DynamicOrderConfirmationFragment");
        }
        Geocode address = getCurrentRide().getPickup();
        Ride ride = Ride.create(getCurrentRide().getDivision(), address);
        showRide(ride);
        getCurrentRide().setBusiness(!mFareMode);
        updateTimeStamp(0L);

        updatePickup(true, getCurrentRide().getPickup(), mFareMode, deepLinkUpdate);

        getView().showPickupScreen();

        setUiMode(UiMode.PICKUP_ADDRESS_MODE);

        refreshMapCamera();
    }

    public final void fetchDriverSettings() {
        if (!isViewAttached()) return;

        ServerRequest.Builder builder = new ServerRequest.Builder();
        builder.service = new DefaultGeocodeService();
        builder.companyId = Settings.getInstance().getUserProfile().getCompanyId(false);

        getView().createCache().execute(builder, DriverSettingsUseCase.class, new Cache.Callback<ServerRequest.Response>() {
            @Override
            public void onResult(ServerRequest.Response result) {
                if (!isViewAttached()) return;

                if (result.status == ServerUseCase.ResponseStatus.SUCCEED) {
                    Settings.getUserSettings().setDriverInRideSettings(result.data);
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

        mMainHandler.removeCallbacksAndMessages(null);
        Cache request = mCache;
        if (request != null) {
            request.cancel();
        }

        getView().setPinRaised(true);
    }

    public final boolean shouldShowOnboarding() {
        OnBoardingSettings onBoardingSettings = AppConfig.getInstance().getOnBoardingSettings();
        return Settings.getUserSettings().getOnboardingState().isEnabled() ||
                onBoardingSettings != null && onBoardingSettings.getPickupTutorial() != null && onBoardingSettings.getPickupTutorial().isEnabled();
    }

    // ---- members merged from PickupAddressPresenter.5 (the same class, another version) ----

    public boolean locationRefreshRequested;
    public boolean destinationSelected;
    public boolean roamingCameraRequested;
    public Marker stopMarker;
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
    public boolean firstLayout = true;
    public boolean citySyncRequested = true;
    public boolean pickupLocked = false;
    public Runnable refreshPickupRunnable = new Runnable() {
        @Override
        public void run() {
            PickupAddressPresenter.refreshPickup(PickupAddressPresenter.this);
        }
    };

    public void onPickupClicked(boolean isEditPickupLocationClicked) {
        if (!isViewAttached()) {
            return;
        }

        if (getCurrentRide() == null) {
            return;
        }

        if (getCurrentRide() == null || getCurrentRide().getPickup() == null) {
            FirebaseCrashlytics.getInstance().log("Unknown condition when clicking on pickup, Ride was " + RideDebugInfo.describe(getCurrentRide()));
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Pickup button clicked when ride or its pickup was null"));
            requestLocation(false);
            return;
        }
        AnalyticsTracker.getInstance().trackPickupClicked(getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getId() : 0, getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getName() : "",
                getCurrentRide().isBusiness() ? "business" : "private",
                Double.toString(getCurrentRide().getPickup().getLatitude()),
                Double.toString(getCurrentRide().getPickup().getLongitude()),
                getCurrentRide().getPickup().getAddress(),
                getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getEta() : 0,
                getCurrentRide().getPickup().getPoiTypeOrFirstType(),
                getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getName() : "",
                getView().getUserLatLng() != null ? DistanceUtils.distanceBetween(getCurrentRide().getPickup().getLatLng(), getView().getUserLatLng()) : 0.0,
                unnamed.GeocodeAirportKt.isAirport(getCurrentRide().getPickup()),
                !getCurrentRide().getPickup().hasFullAddress(),
                getDivisionSelectorField().isExpanded(), getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().isFixedPrice() : false);

        // Fall back to the default division when the ride has none
        if (getCurrentRide().getDivision() == null) {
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

        if (!getCurrentRide().getPickup().hasFullAddress() && getAddressInfoHelper().shouldShow()) {
            getView().showMessage(getAddressInfoHelper().getHint());
        } else if (getCurrentRide().getPickup().isInvalidHouseNumber() && !getCurrentRide().getDivision().getFullAddressPrimary(1).isShowFullAddress() || unnamed.GeocodeAirportKt.isAirport(getCurrentRide().getPickup())) {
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
            getCurrentRide().getPickup().setSource("Map with edit address");
            openEditAddress(getCurrentRide().getPickup(), getCurrentRide().getDivision().getFullAddressPrimary(1), getCurrentRide().getPickup().isInvalidHouseNumber() && !isEditPickupLocationClicked, 20);
        }
    }

    @Override
    public void refreshMode() {
        getFieldsSelector().refresh(this.mUiMode, getActiveFields(), getLineMarkerHelper().getSelectedGeocode());
    }

    public final boolean shouldShowSpecialLine() {
        PreferenceKeys keys = PreferenceKeys.INSTANCE;
        return PreferenceKeys.SPECIAL_LINE_ENABLED.get().booleanValue() && getCurrentRide().getDivision().isLineDivision() && DeliveryConstants.SPECIAL_CATEGORY.equalsIgnoreCase(getCurrentRide().getDivision().getName());
    }

    /**
     * Reposts the cars update, right away or after two seconds.
     */
    public final void scheduleDelayedUpdate(boolean noDelay) {
        carsHandler.removeCallbacksAndMessages(null);
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mCarsAnimator);
        }
        carsHandler.postDelayed(mCarsAnimator, noDelay ? 1L : 2000L);
    }

    public final boolean isViewDetached() {
        return !getView().isActivityActive();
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

        getCurrentRide().setPickupLocation(marker);
    }

    @Override
    public void handleNewIntent(Intent intent) {
        if (isViewAttached() && intent.hasExtra("PARAM_CHANGE_COUNTRY")) {
            getLineMarkerHelper().reloadCountry();
        }
    }

    public final void requestRoamingCamera(final int departureRadius) {
        if (roamingCameraRequested) {
            roamingCameraRequested = false;

            if ((getCurrentRide() == null || getCurrentRide().getDivision() == null || !getCurrentRide().getDivision().isInstantOrder()) && isViewAttached()) {
                getView().showProgress(null);
            }

            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    try {
                        PickupAddressPresenter.callHandleRideAction(PickupAddressPresenter.this,
                                getCurrentRide().clone(), departureRadius);
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                        PickupAddressPresenter presenter = PickupAddressPresenter.this;
                        PickupAddressPresenter.callHandleRideAction(presenter, presenter.getCurrentRide(), departureRadius);
                    }
                }
            });
        }
    }

    public final void showRide(Ride ride) {
        if (isViewAttached()) {
            getView().setRide(ride);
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

        TouchableMapView.MarkerClickCallback tapListener = new TouchableMapView.MarkerClickCallback() {
            @Override
            public boolean onTaggedMarkerClick(Object icon, LatLng location) {
                // Marker type 2 is handled like the requested one
                if (icon != null && icon instanceof Integer && (markerType == (Integer) icon || 2 == (Integer) icon)) {
                    getView().hidePickers();
                    PickupAddressPresenter presenter = PickupAddressPresenter.this;
                    PickupAddressPresenter.callSelectLocation(presenter, location,
                            presenter.getView().getSelectedMarkerType(), true, false, false);
                    return true;
                }

                return false;
            }
        };

        getView().setMarkerClickListener(tapListener);
    }

    @Override
    public GoogleMap getGoogleMap() {
        return getView().getGoogleMapValue();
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

        if (getView().isFragmentVisible("FavoriteBottomSheetFragment")) {
            getView().removeFragment("FavoriteBottomSheetFragment");
        }

        Bundle arguments = new Bundle();
        arguments.putInt("PARAM_INITIAL_MODE", 2);
        arguments.putInt("PARAM_PARENT_SCREEN", 1);
        arguments.putSerializable("PARAM_GEOCODE", getCurrentRide().getPickup());
        getView().showFavoriteSheet(arguments);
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

        getCurrentRide().setPickupLocation(getView().getLinesPickup());
        getCurrentRide().setDestinationLocation(getView().getLinesDropoff());
        getView().resetAddresses();
        setEditingMode(false);

        if (getCurrentRide().getDivision() != null) {
            getView().setSearchHint(getCurrentRide().getDivision().getSearchConfig().getHint());
        }

        AnalyticsTracker.getInstance().trackPickupScreenShown();
    }

    @Override
    public boolean canNavigateBack() {
        if (isViewAttached() && getView().hasOpenSheet() && !getView().isSheetAnimating()) {
            return getView().closeSheet();
        }
        return getCurrentRide() != null && (getCurrentRide().getEditType() == 1 || getCurrentRide().getEditType() == 2);
    }

    public static void callLockAddresses(PickupAddressPresenter presenter, Ride ride) {
        presenter.lockAddresses(ride);
    }

    public static Marker setPickupMarker(PickupAddressPresenter presenter, Marker marker) {
        presenter.mPickupMarker = marker;
        return marker;
    }

    @Override
    public void handleResult(Intent data) {
        if (!isViewAttached()) {
            return;
        }

        if (getView().isFragmentVisible("GT/DynamicOrderConfirmationFragment")) {
            getView().closeOrderConfirmation(false);
        }

        // Handle lines selection result
        if (mUiMode == UiMode.LINES_SELECT_MODE) {
            if (getView().isLinesVisible()) {
                getView().setLinesClickable(true);
            }

            // Check if line selection returned an error
            ApiException exception = (ApiException) data.getSerializableExtra("error");

            if (exception != null && exception.getData() != null && !exception.isSilent()) {

                if (exception.getErrorCode() == 3) {
                    CardDialogListener facListener = new CardDialogListener() {

                        @Override
                        public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialogFragment) {
                            dialogFragment.dismiss();
                        }

                        @Override
                        public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialogFragment) {
                            dialogFragment.dismiss();
                            PickupAddressPresenter presenter = PickupAddressPresenter.this;
                            PickupAddressPresenter.callOnDivisionChanged(presenter, presenter.divisionOf(presenter.getCurrentRide().getDivision()));
                            if (PickupAddressPresenter.isPickupInfoChanged(PickupAddressPresenter.this)) {
                                PickupAddressPresenter presenter1 = PickupAddressPresenter.this;
                                PickupAddressPresenter.callUpdatePickup(presenter1, true, presenter1.getCurrentRide().getPickup(),
                                        getCurrentRide().isBusiness(), false);
                            }
                        }
                    };

                    getView().showDialogWithListener(facListener, getResourceString(R.string.general_pop_up_dialog_title_notice), exception.getMessage(), getResourceString(R.string.general_pop_up_dialog_btn_ok));
                }

                AnalyticsTracker.getInstance().trackLineError(exception.getErrorCode(), exception.getMessage());
            }
        }
    }

    @Override
    public void refreshView() {
        locationRefreshRequested = true;
        requestLocation(true);
    }

    @Override
    public void onResumeLines() {
        if (!isViewAttached()) {
            return;
        }

        getView().setLinesEnabled(true);
        if (mUiMode == UiMode.LINES_SELECT_MODE && !linesLoaded) {
            showLinesMap(true);
            linesHandler.removeCallbacksAndMessages(null);
            linesHandler.postDelayed(refreshPickupRunnable, 5000L);
        } else if (mUiMode == UiMode.LINES_SELECT_MODE) {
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
        if (!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())) && isViewAttached() && !AccessibilityUtils.isAccessibilityEnabled() && specialActionRequested) {
            getView().showTutorial(3);
        }

        if (AppConfig.getInstance().hasPendingSplitFareInvitation()) {
            openSplitFare();
        } else {
            if (intent.hasExtra("PARAM_SPLIT_FARE_INVITATION") && Settings.getInstance().isSplitFareEnabled()) {
                if (mUiMode != UiMode.LINES_SELECT_MODE) {
                    clearRideState();
                }
                openSplitFareInvitation();
                return;
            }
            if (isPickupAllowed()) {
                restoreRide(Settings.getInstance().getCurrentRide());
                return;
            }
            if (intent.hasExtra("PARAM_CREDIT_CARD_EXPIRY") && AppConfig.getInstance().getExpiringCard() != null) {
                clearRideState();
                if (isViewAttached()) {
                    getView().showCardExpiry(AppConfig.getInstance().getExpiringCard());
                }
                AppConfig.getInstance().clearExpiringCard();
                return;
            }
        }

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
            getView().showAddressHolders(mUiMode != UiMode.LINES_SELECT_MODE, Settings.getInstance().isDestinationEnabled());

            citySyncRequested = true;
            syncCurrentCity();

            if (getView().isExpandedLayout()) {
                getView().collapseLayout();
            }

            getView().selectDivision(divisionOf(getCurrentRide().getDivision()), getCurrentRide().isBusiness(), true, true);
            getView().supportInvalidateOptionsMenu();

            stopOngoingWork();

            final Geocode roamingAddress = AppConfig.getInstance().getRoamingAddress();
            AppConfig.getInstance().setRoamingAddress((Geocode) null);

            // Use the roaming address if there is one, else the default location
            if (roamingAddress != null) {
                Logger.debug("GT/PickupAddressPresenter", "has roaming address " + roamingAddress.getLatLng());

                onGeocodeSelected(roamingAddress);
                updatePickup(false, roamingAddress, getCurrentRide().isBusiness(), false);

                Runnable findRunnable = new Runnable() {

                    @Override
                    public void run() {
                        getView().moveCameraTo(roamingAddress.getLatLng());
                    }
                };

                getView().postMapDelayed(findRunnable, 200L);
            } else {
                Logger.debug("GT/PickupAddressPresenter", "does not have roaming address use default " + Settings.getInstance().getDefaultLocation());

                final LatLng latLng = Settings.getInstance().getDefaultLocation();

                onGeocodeSelected(new Geocode(latLng));

                getView().moveCameraTo(latLng);

                Runnable moveRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PickupAddressPresenter.callMoveToLocation(PickupAddressPresenter.this, latLng, false, true);
                    }
                };

                getView().postMapDelayed(moveRunnable, 200L);
            }
        }
        if (getCurrentRide() != null && getCurrentRide().getDivision() != null) {
            onDivisionChanged(divisionOf(getCurrentRide().getDivision()));
        } else {
            setUiMode(UiMode.PICKUP_ADDRESS_MODE);
        }

        if (!intent.hasExtra("PARAM_CHANGE_COUNTRY")) {
            Logger.info("GT/PickupAddressPresenter", "on new intent on pickup activity pickup not locating");

            requestLocation(false);
        }

        if (Settings.getInstance().getZone() != null) {
            savedZone = Settings.getInstance().getZone().getId();
        }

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
        if (division != null && division.isActive() && getCurrentRide().getDivision() != null && getCurrentRide().getDivision().getId() != division.getId()) {
            if (isBusinessRide) {
                selectLine(0);
            }
            getCurrentRide().setDivision(division);
            getCurrentRide().setPaymentType(getCurrentRide().getDivision().getDefaultPaymentType());
            if (isViewAttached()) {
                getView().selectDivision(division.getId(), division.getPickerIconUrl());
            }
            onDivisionChanged(division);
        }
        try {
            updateRidePrice(getCurrentRide().clone(), 4);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            updateRidePrice(getCurrentRide(), 4);
        }
    }

    public final void applyMapPadding(MapLinePickerContract.Mode mode) {
        if (!isViewAttached()) {
            return;
        }
        switch (mode) {
            case LINE_PICKER:
                getView().setMapPadding(AppConfig.getInstance().isSideLinePanelEnabled(Settings.getInstance().getCountryCode(), Settings.getInstance().getCityId())
                        ? getView().getResources().getDimensionPixelSize(R.dimen.line_map_padding_left) : 0,
                        topPanelHeight + getView().getResources().getDimensionPixelSize(R.dimen.line_map_padding_top_extra), 0, getView().getLinesPanelHeight());
                break;
            case PICKUP_ADDRESS:
                getView().setMapPadding(10, getView().getActionBarHeight(), 10, bottomPanelHeight);
                break;
            case DROP_OFF_ADDRESS:
                getView().setMapPadding(10, getView().getActionBarHeight(), 10, bottomPanelHeight);
                break;
            case CONFIRM_ORDER:
                getView().setMapPadding(10, getView().getActionBarHeight(), 10, getView().getConfirmationPanelHeight());
                break;
            default:
                break;
        }
    }

    @Override
    public void setBackgroundClickable(boolean enabled) {
        if (!isViewAttached()) {
            return;
        }
        getView().setAllowGestures(enabled);
    }

    public final boolean isLineMatching(Ride ride) {
        return ride.getLine() != null && ride.getLine().isActive() && ride.getLine().getId() == ride.getLineId();
    }

    public final void lockAddresses(Ride ride) {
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
            Geocode secondStop, RouteData firstBundle, RouteData secondBundle) {
        presenter.applyGeocodes(pickup, destination, firstStop, secondStop, firstBundle, secondBundle);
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
            topPanelHeight += getView().getExtraTopOffset();
            getView().setTopOffset(topPanelHeight);
            getView().setPickerTopOffset(topPanelHeight);
        }
        if (!getView().getResources().getBoolean(R.bool.pickup_screen_extend_map_padding)) {
            getView().setMapTopPadding(topPanelHeight);
        } else if (!getView().isExpandedLayout()) {
            onDivisionInfoSizeChanged(new DivisionInfoSizeChangeEvent(200L, false));
        }
    }

    public final boolean hasFixedPrice(Ride ride) {
        return ride.getFixPrice() != null && ride.getFixPrice().getCharge() != null;
    }

    @Override
    public void onSearchCancelled() {
        getView().cancelSearch();
    }

    public static void callUpdatePickupWithLines(PickupAddressPresenter presenter, boolean moveCamera, Geocode geocode,
            boolean isBusiness, String lineName, String[] lineOptions, boolean fromSearch) {
        presenter.updatePickupWithSuggestions(moveCamera, geocode, isBusiness, lineName, lineOptions, fromSearch);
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

    public static void callApplyMapPadding(PickupAddressPresenter presenter, MapLinePickerContract.Mode mode) {
        presenter.applyMapPadding(mode);
    }

    public static void callUpdateEstimate(PickupAddressPresenter presenter, Ride ride, CarDivision division, Geocode geocode, int actionType) {
        presenter.updateEstimate(ride, division, geocode, actionType);
    }

    public static void callHandleRideAction(PickupAddressPresenter presenter, Ride ride, int actionType) {
        presenter.handleRideAction(ride, actionType);
    }

    public final void showLinePicker(MapLinePickerContract.Mode mode) {
        if (!isViewAttached()) {
            return;
        }
        getView().hidePickers();
        hideSearch();
        getView().setPostRideVisibility(0);
        getView().setCallButtonVisibility(8);
        getView().setPinIcon(Images.pinIcon(1, false), true);
        applyMapPadding(mode);
        getView().hidePickupPin();
        // 26dp converted to pixels
        getView().showLine(getCurrentRide().getLineInfo(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26.0F, getView().getResources().getDisplayMetrics()));
        getView().setLinesMode(true);
        drawLines();
        drawLineMarkers();
        getView().showLine(getCurrentRide().getDivision().getId(), getCurrentRide().getLine());
        getView().showLines();
        getView().setActionBarHomeVisible(true);
        syncCurrentCity();
    }

    public static void callSetDestination(PickupAddressPresenter presenter, Geocode geocode) {
        presenter.setDestination(geocode);
    }

    // ---- members merged from PickupAddressPresenter.6 (the same class, another version) ----

    public boolean isAutoSelectPending;

    @Override
    public void initPickup(Intent intent, Bundle savedInstanceState) {

        mUiMode = savedInstanceState != null ? UiMode.fromInt(savedInstanceState.getInt("ui_mode", UiMode.PICKUP_ADDRESS_MODE.ordinal())) : UiMode.PICKUP_ADDRESS_MODE;

        initDefaults();
        mForCountryCode = AppConfig.getInstance().getCountryCode(Settings.getInstance().getCountryCode());
        showRide(com.veldevia.android.legacy.model.Ride.create(GettApplication.getContext()));
        mFareMode = getCurrentRide().hasFixedPrice();
        //Cancel fare mode
        if (isBusinessPromoActive()) {
            mFareMode = false;
            getCurrentRide().setFixedPrice(false);
        }


        if (savedInstanceState == null) {
            if (isViewBridge()) {
                getViewBridge().initViews();
            }
            Intents.getInstance().reset();

            if (isViewBridge()) {
                getViewBridge().initDivisionPickers(false, getCurrentRide().hasFixedPrice(), null);

                mAnchorX = getViewBridge().getResources().getDimension(R.dimen.class_picker_tabs_height);
                getViewBridge().setTopGroupY(-mAnchorX);
            }
            if(Settings.getInstance().getInviteFriendsInfo() == null){
                FirebaseCrashlytics.getInstance().recordException(new NullPointerException("InviteFriends obj is null in settings"));
            }
            mFromSavedState = false;
            boolean hasSpecialAction = intent.getBooleanExtra("PARAM_PICKUP_SPECIAL_ACTION", false);
            if (!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())) && isViewBridge() && !AccessibilityUtils.isAccessibilityEnabled() && hasSpecialAction)
                 getViewBridge().showTutorial(3);
         } else {
            mFromSavedState = true;

            mFareMode =
                    savedInstanceState.getBoolean(
                            "selected_ride_type",
                            AppConfig.getInstance().isFixedPriceByDefault()) && Settings.getInstance().getUserProfile().isFixedPriceEnabled();
            mBackgroundTimeStamp = savedInstanceState.getLong("mBackgroundTimeStamp");
            Ride deserializedRide = (Ride) savedInstanceState.getSerializable("current_ride");
            if (deserializedRide != null)
                showRide(deserializedRide);
            getCurrentRide().setFixedPrice(mFareMode);
            if (getCurrentRide().getDivision() == null) {
                getCurrentRide().setDivision(Intents.getInstance().getDefaultDivision(mFareMode));
            }

            if (getCurrentRide().getDivision() != null) {
                getCurrentRide().setRideTypeName(getCurrentRide().getDivision().getRideType());
            }

            if (isViewBridge()) {
                getViewBridge().initDivisionPickers(true, getCurrentRide().hasFixedPrice(), divisionOf(getCurrentRide().getDivision()));
                mAnchorX = getViewBridge().getResources().getDimension(R.dimen.class_picker_tabs_height);
                getViewBridge().setTopGroupY(-mAnchorX);
            }

            if (Intents.getInstance().hasDivisions(mFareMode))
                animateScrollDown(true);

            if (isViewBridge() && getViewBridge().isLinesPickerOpen())
                showLinePicker(getViewBridge().getLinesMode());

            mDeepLinkMetaData = savedInstanceState.getString("deep_link_meta_data");
        }

        mMainHandler = new Handler();
        delayHandler = new Handler();

        cameraFixed = true;

        if (!mFromSavedState && !AppConfig.getInstance().hasPendingOrder()) {
            if (!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())) && Settings.getUserSettings().getCountrySettings().getVersionUpdate().isUpdateAvailable()) {
                checkForAppUpdate();
            } else if (!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())) && AppConfig.getInstance().isPickupSearchRequested()) {
                openPickupSearch();
            } else if (!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())) && isPickupAllowed()) {
                openPickupMap(Settings.getInstance().getPendingMapLocation());
            } else if (!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())) && AppConfig.getInstance().hasPendingSplitFareInvitation()) {
                openSplitFare();
            } else if (!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())) && Settings.getInstance().getPaymentInfo().isCardSelectionRequired()) {
                selectCreditCard();
            } else if (!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())) && Settings.getInstance().getPendingPickup() != null) {
                hasPendingLocation = true;
                onPickupSelected(Settings.getInstance().getPendingPickup());
            } else if (!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())) && isViewBridge() &&
                    (Settings.getInstance().getInviteFriendsInfo() != null && Settings.getInstance().getInviteFriendsInfo().isPending())) {
                getViewBridge().showInviteFriends(false);
            } else if (!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())) && isViewBridge() &&
                    (Settings.getInstance().getVersionInfo().getVersionCode() != AppConfig.getInstance().getLastVersionCode() ||
                            AppConfig.getInstance().getPushNotificationId() != -1)) {
                getViewBridge().showShareScreen(AppConfig.getInstance().getPushNotificationId() != -1 ? "push notification" : "background");
            } else if (TextUtils.isEmpty(Settings.getInstance().getUserProfile().getEmail())
                    && AppProfile.getInstance().shouldShowEmailRegScreen(Enums.EmailRegistrationPlace.AFTER_LOGIN)) {
                if (!shouldShowOnboarding()) {
                    AppProfile.getInstance().incrementEmailRegScreenShowCount(Enums.EmailRegistrationPlace.AFTER_LOGIN);
                    if (isViewBridge()) {
                        Intent emailIntent = getViewBridge()
                                .createIntent(EmailRegistrationActivity.class);
                        emailIntent.putExtra("PARAM_EVENT_TRIGGER", "Registration/Launch");
                        getViewBridge().startActivityForResult(emailIntent, 27);
                    }
                }
            } else if (!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())) && isViewBridge() && Settings.getUserSettings().isMarketingPromotionsPopupEnabled()) {
                getViewBridge().showPromoPopup();
            } else if (!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())) && isViewBridge() && !AccessibilityUtils.isAccessibilityEnabled() && !mFromSavedState) {
                getViewBridge().showTutorial(2);
            }
        }

        if (isViewBridge())
            getViewBridge().onPresenterReady();

        boolean extendMapPadding = isViewBridge() &&
                getViewBridge().getResources()
                        .getBoolean(R.bool.pickup_screen_extend_map_padding);
        if (!extendMapPadding && isViewBridge()) {
            int compassPadding = getViewBridge().getResources()
                    .getDimensionPixelSize(R.dimen.class_picker_tabs_height);
            getViewBridge().setCompassPadding(compassPadding);
        }
        if (Settings.getInstance().getInviteFriendsInfo() != null) {
            if (TextUtils.isEmpty(Settings.getInstance().getInviteFriendsInfo().getShareLink())) {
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

        if (orderConfirmationFragmentVisible && getViewBridge().isOrderConfirmationShown()) {
            getViewBridge().removeOrderConfirmation();
            getViewBridge().hideKeyboard();
        }

        updateGeocode(geocode);
        getViewBridge().setPickupAddress(getCurrentRide().getPickup());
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

        if (division != null && division.isLinesAvailable()) {
            getLineMarkerHelper().init();
            setUiMode(UiMode.LINES_SELECT_MODE);
            getAddressInfoHelper().reset();
            getDivisionSelectorField().collapse();

            getCurrentRide().setPickupMode(1);
            getCurrentRide().setLine(getCurrentRide().getLineId() > 0
                    ? division.getLinesAvailability().getLineById(getCurrentRide().getLineId())
                    : division.getLinesAvailability().getDefaultLine());
            getCurrentRide().setPickupLocation((Geocode) null);

            getViewBridge().setLocateButtonBackground(0);
            getViewBridge().setLocateButtonImage(R.drawable.btn_small_locate);
            getViewBridge().setLocateButtonBottomMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    20,
                    getViewBridge().getResources().getDisplayMetrics()));
            getViewBridge().setSearchEnabled(false);
            getViewBridge().setMenuEnabled(false);
            refreshCarsOnMap(false, division);
            getViewBridge().setLinesMode(true);
            getViewBridge().setMeIcon(R.drawable.ic_dude_main, true);
            getViewBridge().setLinesListVisibility(View.GONE);
            getViewBridge().setLinesDivision(division, getCurrentRide().getLine() != null ? getCurrentRide().getLine().getIndex() : 0);

            applyLayoutRules();
            getViewBridge().setBottomBarVisibility(View.GONE);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!isViewBridge()) return;
                    getViewBridge().setPickupPinVisible(true);
                    final int pinMeasurement = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            26, getViewBridge().getResources().getDisplayMetrics());
                    setLinePickerMode(Mode.LINE_PICKER);
                    getViewBridge().focusLine(getCurrentRide().getLine(), pinMeasurement);
                    if (getCurrentRide().getLine() == null) {
                        getCurrentRide().setLine(getCurrentRide().getLineId() > 0
                                ? division.getLinesAvailability().getLineById(getCurrentRide().getLineId()) : division.getLinesAvailability().getDefaultLine());
                    }
                    getViewBridge().drawLineRoute(getCurrentRide().getLine().getLatLngList());
                    getViewBridge().showLine((divisionOf(getCurrentRide().getDivision()) != null ? divisionOf(getCurrentRide().getDivision()) : division).getId(), getCurrentRide().getLine());
                }
            };
            getViewBridge().postMapDelayed(runnable, mFromSavedState ? 300 : 50);
            AnalyticsTracker.getInstance().trackLinesOpened(getCurrentRide().getLine(),
                    com.veldevia.android.legacy.settings.ApplicationSettings.getInstance().getRegionName());
            requestLocation(false);
            getViewBridge().showRide(getCurrentRide());
        } else {
            if (mUiMode == UiMode.LINES_SELECT_MODE) {
                setUiMode(UiMode.PICKUP_ADDRESS_MODE);
                getViewBridge().setLocateButtonImage(R.drawable.ic_located_home);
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
            getViewBridge().setLocateButtonBottomMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    15,
                    getViewBridge().getResources().getDisplayMetrics()));
            getViewBridge().setDestinationBarVisibility(View.VISIBLE);
            getViewBridge().setMeIcon(R.drawable.ic_dude_main_small, false);
            applyLayoutRules();
            getViewBridge().setBottomBarVisibility(View.VISIBLE);
            getViewBridge().setDestinationBarVisibility(View.VISIBLE);
            getViewBridge().setLinePanelVisibility(View.GONE);
            getViewBridge().setMapPadding(0, mTopPadding, 0, mBottomPadding);

            if (getCurrentRide().getLine() != null) {
                // Clear the selected line
                getViewBridge().clearLineRoute();
                getCurrentRide().setLine((Line) null);
                getCurrentRide().setPickupLocation((Geocode) null);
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

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getViewBridge().hideProgress();
                final CarDivision division = (CarDivision) intent.getSerializableExtra("PARAM_DIVISION");
                forwardRide((Ride) intent.getSerializableExtra("PARAM_ORDER"));
                getCurrentRide().setDivision(division);
                getViewBridge().setDivisionInfo(division.getId(), division.getName());
                getViewBridge().setPickupAddress(getCurrentRide().getPickup());
                getViewBridge().moveCameraTo(getCurrentRide().getPickup().getLatLng());
                setDivision(division);
                if (!division.isLinesAvailable()) {
                    try {
                        estimateRide(getCurrentRide().clone(), division, null, 5);
                    } catch (CloneNotSupportedException e1) {
                        e1.printStackTrace();
                        estimateRide(getCurrentRide(), division, null, 5);
                    }
                }
            }
        }, 2000);
    }

    @Override
    public void onUiResumed() {
        if (!isViewBridge())
            return;

        if (mUiMode == UiMode.LINES_SELECT_MODE) {
            if (Mode.LINE_PICKER == getViewBridge().getLinesMode()) {
                if (!initialLoadDone)
                    showLinesMap(false);
                else
                    delayHandler.removeCallbacksAndMessages(null);
            } else if (Mode.CONFIRM_ORDER == getViewBridge().getLinesMode()) {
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
    public void invalidateOptionMenu(boolean visible) {
        setOptionsMenuVisible(visible);
    }

    @Override
    public void onMapCenterChanged(LatLng latLng) {
        if (!isViewBridge())
            return;

        getViewBridge().animateCameraWithZoom(latLng, getViewBridge().getZoomLevel());
    }

    public void openDestinationSearch(Geocode geocode) {
        if (!isViewBridge())
            return;

        Intent intent = getViewBridge().createIntent(SearchAddressActivity.class);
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

        boolean fixedPriceEnabled = getCurrentRide() != null && getCurrentRide().getDivision() != null && getCurrentRide().getDivision().isFixedPrice();
        getViewBridge().setFixedPriceVisible(visibility, fixedPriceEnabled);
    }

    public final void requestPriceQuote(Ride ride) {
        if (!isViewBridge())
            return;

        if (hasPickupCoordinates(ride) && isRideDivisionAvailable(ride)) {
            PriceQuoteRequest.Builder builder = new PriceQuoteRequest.Builder();
            builder.geocodeService = new DefaultGeocodeService();
            builder.line = ride.getLine();
            builder.deviceInfo = new DeviceInfo();
            builder.srcCoord = ride.getPickup().getLatLng();
            builder.dstCoord = ride.getDestination() != null ? ride.getDestination().getLatLng() : null;
            builder.userCoord = Settings.getInstance().getLastLocation();
            if (mCache == null) {
                mCache = getView().createCache();
            }
            mCache.execute(builder,
                    PriceQuoteTask.class,
                    new Cache.Callback<PriceQuoteRequest.Result>() {
                        @Override
                        public void onResult(PriceQuoteRequest.Result result) {
                            if (!isViewBridge())
                                return;

                            getViewBridge().hideProgress();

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
        if (source == null || polyline == null || polyline.size() <= 0)
            return;

        getViewBridge().fitMapPoints(source, null, null, polyline);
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

        if (mUiMode != UiMode.LINES_SELECT_MODE) {
            finishOrder(false);

            if (ride != null && ride.hasScheduledDate()) {
                stopOngoingWork();
                Bundle args = new Bundle();
                args.putSerializable("PARAM_TIME", ride.getScheduleAtDate());
                args.putSerializable("PARAM_GEOCODE", ride.getPickup());
                args.putSerializable("PARAM_FLIGHT_NUMBER", ride.getFlightInformation());
                args.putSerializable("PARAM_COUPON_RESERVATION", ride.getCouponReservation());

                CardDialogListener confirmationCallback = new CardDialogListener() {

                    @Override
                    public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {

                    }

                    @Override
                    public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                        dialog.dismissAllowingStateLoss();
                    }

                };
                getViewBridge().showSelectionDialog(args, confirmationCallback);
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

            boolean orderFragmentInStack = getViewBridge().isFragmentAdded("GT/DynamicOrderConfirmationFragment");

            if (orderFragmentInStack) {
                getViewBridge().setOrderConfirmationLoading(true);
            }

            getViewBridge().setAddressInfo(getAddressInfoHelper().getAddressInfo());
            getViewBridge().showOrderConfirmation(ride.clone());

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();

            boolean orderFragmentInStack = getViewBridge().isFragmentAdded("GT/DynamicOrderConfirmationFragment");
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

        if ((mUiMode == UiMode.PICKUP_ADDRESS_MODE &&
                (getViewBridge().isMapMoved() || (force && getViewBridge().isMapReady())) &&
                !getDivisionSelectorField().handleMapMove(animated, latLng,
                        getCurrentRide() != null &&
                                getCurrentRide().getDivision() != null
                                && unnamed.DeliveryConstants.SPECIAL_CATEGORY.equalsIgnoreCase(getCurrentRide().getDivision().getCategory())))) {

                getViewBridge().setUserLocation(latLng, animated);
        }
        if (mUiMode == UiMode.PICKUP_ADDRESS_MODE && Settings.getInstance().isAutoPickupEnabled()) {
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

        applyMapPadding(oldMode);

        getViewBridge().setPickupPinVisible(false);
        getViewBridge().setLineMode(true, oldMode);
        getViewBridge().hideLineInfo();
        getViewBridge().setMapControlsEnabled(false, true);

        registerMapTapListener(0);

        if (newMode == Mode.LINE_PICKER) {
            removeMapObjects();
            getViewBridge().setLinesListVisibility(View.VISIBLE);
            getViewBridge().showLines();
            final LatLng mapPosition = getViewBridge().getMapPosition(getCurrentRide().getPickup());

            moveMapWithZoom(mapPosition,
                    getViewBridge().getLinesZoom(), true, false, false);
            AnalyticsTracker.getInstance().trackLinePickerShown(getCurrentRide().getLine());
            updateLocateButton(true);

        } else if (newMode == Mode.DROP_OFF_ADDRESS) {
            removeMapObjects();
            getViewBridge().setLinesListVisibility(View.VISIBLE);
            final LatLng position = getViewBridge().getLinesDropoff().getLatLng();

            getViewBridge().moveCameraTo(position, getViewBridge().getPickupDefaultZoom(), true);
            getViewBridge().showDropoffMarker(getViewBridge().getLinesDropoff(), true);
        } else if (newMode == Mode.CONFIRM_ORDER) {
            //prepare pin for confirmation
            if (mPickupMarker != null) {
                mPickupMarker.setIcon(unnamed.MarkerIconFactory.createPin(1, getViewBridge().getResources()));
                mPickupMarker.setAnchor(0.5f, 0.94f);
            }
            getViewBridge().setPickupPinVisible(false);

            final LatLng position = getViewBridge().getLinesDropoff().getLatLng();
            final GoogleMap.CancelableCallback cancelableCallback = new GoogleMap.CancelableCallback() {

                @Override
                public void onFinish() {
                    refreshCars();
                    getViewBridge().setPickupPinVisible(false);
                    getViewBridge().setLineMode(true, oldMode);

                    Marker marker = getViewBridge().addMarker(new MarkerOptions().anchor(0.5f, 0.84f)
                            .position(getViewBridge().getLinesPickup().getLatLng())
                            .icon(unnamed.MarkerIconFactory.createPin(
                                    2, getViewBridge().getResources()))
                            .zIndex(5));
                    mDestinationMarker = marker;
                    getViewBridge().setLinesListVisibility(View.VISIBLE);

                }

                @Override
                public void onCancel() {
                    getViewBridge().setLinesListVisibility(View.VISIBLE);

                }
            };

            getViewBridge().lockCamera(getViewBridge().getPickupDefaultZoom(), getViewBridge().getCameraPadding());
            getViewBridge().animateCamera(position, getViewBridge().getPickupDefaultZoom(),cancelableCallback);
            getViewBridge().unlockCamera(getViewBridge().getPickupDefaultZoom(), getViewBridge().getCameraPadding());
            getViewBridge().showDropoffMarker(getViewBridge().getLinesDropoff(), true);
        }
    }

    // ---- members merged from PickupAddressPresenter.7 (the same class, another version) ----

    public boolean pendingMapUpdate;
    public boolean pendingDivisionUpdate;
    public boolean showTariffsMenu = true;
    public boolean ignoreStoredAddress = false;

    public final void applyRideDelayed(final Ride ride, final CarDivision division, final Geocode geocode, final int i) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PickupAddressPresenter.applyRideDetails(PickupAddressPresenter.this, ride, division, geocode, i);
            }
        }, 300L);
    }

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
        applyPickupGeocode(fromAddress);
        showAddressDetails(animate, fromAddress, getCurrentRide().isBusiness(), false);
    }

    @Override
    public void updatePickupLatLng(Geocode geo, boolean isFromAddress, LatLng latLng, boolean b, boolean isFromFav) {
        if (!isViewBridge()) {
            return;
        }
        getAddressInfoHelper().updatePickup(geo, latLng, getPickupMarkerHelper().getMarkerPosition(),
                getDivisionSelectorField().findFavorite(geo), isFromFav);
        applyPickupGeocode(geo);
        if (!b) {
            if (TextUtils.isEmpty(geo.getFullAddress())) {
                showAddress(geo, isFromAddress ? "Map" : "GPS");
            } else {
                showAddressDetails(isFromAddress, geo, getCurrentRide().isBusiness(), false);
            }
        }
    }

    @Override
    public void handleResumeIntent(Intent intent) {
        mPendingIntent = null;
        ScreenTracker.register(this);
        if (mFromSavedState) {
            boolean showMapFareLabel = mUiMode == UiMode.PICKUP_ADDRESS_MODE || mUiMode == UiMode.LINES_SELECT_MODE || mUiMode == UiMode.ORDER_CONFIRMATION_MODE;
            setFareLabelVisible(showMapFareLabel && (Settings.getInstance().getFareConfig().isFareLabelEnabled() || DialogHelper.isFareEstimateAvailable()));
        } else if (mUiMode != UiMode.LINES_SELECT_MODE) {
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
                    onDivisionSelected(new DivisionSelectedEvent(division, true));
                } else {
                    requestDivisions(true);
                }
            }
        }

        String storedCountryCode = AppConfig.getInstance().getCountryCode(Settings.getUserSettings().getCountryId());
        if (storedCountryCode != null && !storedCountryCode.equalsIgnoreCase(mForCountryCode)) {
            mForCountryCode = storedCountryCode;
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
            mMainHandler.post(refreshPickupRunnable);
        }

        if (intent.getExtras() != null && intent.getExtras().getBoolean("PARAM_TRY_AGAIN_WITH_DIFFERENT_CLASS")) {
            if (intent.hasExtra("PARAM_ORDER")) {
                getViewBridge().dispatchAction("doTryAgainWithDifferentClass");
                mPendingIntent = intent;
            }
        } else {
            if (isViewBridge() && !Settings.getUserSettings().hasOpenOrders()) {
                if (getViewBridge().isDivisionOpen() && !getViewBridge().isFragmentVisible("GT/DynamicOrderConfirmationFragment")) {
                    getViewBridge().setSheetExpanded(false);
                    getViewBridge().hideSheetDelayed(250);
                } else if (getViewBridge().isDivisionOpen()) {
                    getViewBridge().setSheetExpanded(false);
                }
            }

            if (Settings.getInstance().getSavedPickup() != null && !ignoreStoredAddress) {
                applyPickupGeocode(Settings.getInstance().getSavedPickup());
            }
            ignoreStoredAddress = false;
            processPendingActions();
        }

        if (mUiMode == UiMode.PICKUP_ADDRESS_MODE || mUiMode == UiMode.LINES_SELECT_MODE) {
            double fare = mFareMode ? Settings.getInstance().getFareConfig().getBusinessFare().getAmount() : Settings.getInstance().getFareConfig().getMinimumFare();
            Analytics.getInstance().trackPickupScreen(fare > 0.0,
                    Settings.getInstance().isFixedPriceSupported() && Settings.getInstance().getFareConfig().hasFixedPrice(),
                    (Settings.getInstance().getCreditCardManager().getDefaultCard(getCurrentRide().isBusiness(), false) != null), getCurrentRide().isBusiness() ? "business" : "private");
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
        setCameraLocked(isEnter);
        getViewBridge().moveCameraTo(latLng);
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
            public void execute() {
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
        getViewBridge().setLineMode(true, from);
        getViewBridge().setToolbarVisible(true, false);
        updateBottomBar(1);

        if (target == MapLinePickerContract.Mode.PICKUP_ADDRESS) {
            resetLinePicker();
            getViewBridge().setFooterVisibility(0);
            getViewBridge().showPickupPin();
            getViewBridge().setSearchText(getViewBridge().getPickupText());
            final RideInfo rideInfo = getViewBridge().getCameraTarget(getCurrentRide().getPickupLocation() == null, getCurrentRide().getPickupLocation());
            moveMapWithZoom(rideInfo.getPosition(), getViewBridge().getPickupDefaultZoom(), true, rideInfo.shouldAnimate(), false);
        } else if (target == MapLinePickerContract.Mode.CONFIRM_ORDER) {
            mPickupMarker.setIcon(Images.markerIcon(2, getViewBridge().getResources()));
            mPickupMarker.setAnchor(0.5f, 0.94f);
            getViewBridge().setLinePickerVisible(false);
            final int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getViewBridge().getResources().getDisplayMetrics());
            getViewBridge().animateCameraTo(getViewBridge().getLinesPickup().getLatLng(), offset, getViewBridge().getMapBounds(), new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onFinish() {
                    getViewBridge().setLinePickerVisible(false);
                    getViewBridge().setLineMode(true, from);
                    PickupAddressPresenter.onConfirmCameraFinished(PickupAddressPresenter.this);
                    PickupAddressPresenter.setDestinationMarker(PickupAddressPresenter.this, getViewBridge().addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.84f)
                        .position(getViewBridge().getLinesDropoff().getLatLng())
                        .icon(Images.pinIcon(1, getViewBridge().getResources()))
                        .zIndex(7.0f)));
                    getViewBridge().setFooterVisibility(0);
                }
            });
            getViewBridge().showRouteBetween(getViewBridge().getLinesDropoff().getLatLng(), getViewBridge().getLinesPickup().getLatLng());
            getViewBridge().zoomToStops(getViewBridge().getLinesDropoff().getLatLng(), getViewBridge().getLinesPickup().getLatLng());
            getViewBridge().selectStop(getViewBridge().getLinesPickup(), true);
        }
    }

    @Override
    public void onMapLongPressed(LatLng latLng, int userAction) {
        if (!isViewBridge()) {
            return;
        }
        if (!cameraFixed) {
            moveMapWithZoom(latLng, userAction, false, false, true);
        }
    }

    public final void onDivisionChanged(CarDivision division) {
        if (!isViewBridge()) {
            return;
        }
        getViewBridge().setMapDragListener((TouchableMapView.MapDragListener) this);
        getViewBridge().setMapDragListener((TouchableMapView.MapDragListener) this);

        getCurrentRide().setDivision(division);
        getCurrentRide().setDivisionId(division.getId());

        Intents.getInstance().saveDivision(division, getCurrentRide().isBusiness());

        if (division.isLinesAvailable() && PreferenceKeys.SHOW_LINES_TUTORIAL.get() && !getViewBridge().isLineFtueShown()) {
            showLinesTutorial();
        }

        CarDivision curDivision = division;
        setupForDivision(curDivision);

        getViewBridge().setDivisionTitle(curDivision.getName());
        if (getViewBridge().isSplitFareAvailable() && curDivision.supportsSplitFare()) {
            showSplitFare(true);
        }

        updateState(9);
        refreshFutureRides();
        refreshPrices();
        refreshCars();

        if (mPendingIntent != null) {
            handleTryAgainIntent(mPendingIntent);
            mPendingIntent = null;
        }
    }

    @Override
    public void onRestore(Bundle icicle) {
        if (mUiMode == UiMode.LINES_SELECT_MODE) {
            setupForDivision(divisionOf(getCurrentRide().getDivision()));
        } else if (mUiMode != UiMode.PICKUP_ADDRESS_MODE) {
            if (isViewBridge()) {
                getViewBridge().hideMapControls();
            }
            setPickupControlsHidden(true);
        }
    }

    @Override
    public Menu addMenuItems(Menu menu) {
        final InviteFriendsInfo info = Settings.getInstance().getInviteFriendsInfo();
        if (isViewBridge() && info != null && Settings.getUserSettings().isInviteEnabled()) {
            if (mUiMode == UiMode.PICKUP_ADDRESS_MODE ||
                    (mUiMode == UiMode.LINES_SELECT_MODE && !isLinePickerExpanded())) {
                if (!Settings.getInstance().isMenuDisabled()) {
                    MenuItem item = menu.add(1, 203, 0, R.string.InviteFriends_Title);
                    InviteBadgeView badgeView = new InviteBadgeView(getViewBridge().getActionBarThemedContext());
                    badgeView.setAnimationDelay(info.getAnimationDelay());
                    if (info.hasCollectedReward()) {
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
                            switch (((InviteBadgeView) v).getMode()) {
                                case 1:
                                    state = "active_animating";
                                    break;
                                case 2:
                                    state = "passive";
                                    break;
                            }
                            AnalyticsTracker.getInstance().trackInviteFriendsClicked(state);

                            if (isViewBridge()) {
                                getViewBridge().openInviteFriends("pickup");
                            }
                        }
                    });
                }
            }
        }
        if (getCurrentRide() != null &&
                !Settings.getInstance().isMenuDisabled() && (!getCurrentRide().isBusiness() && Settings.getInstance().isPrivateTariffsEnabled() || getCurrentRide().isBusiness() && Settings.getInstance().isBusinessTariffsEnabled()) &&
                showTariffsMenu) {
            MenuItem tariffsItem = menu.add(1,
                    200,
                    0,
                    Settings.getInstance().isGeneralTariffs() ? R.string.Fixed_Prices_General : R.string.Fixed_Prices_UK)
                    .setIcon(Settings.getInstance().isGeneralTariffs() ? R.drawable.ic_pricing_ru : R.drawable.ic_pricing_us);
            MenuItemCompat.setShowAsAction(tariffsItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return menu;
    }

    @Override
    public void applyMapOverlay(RouteData mapElement) {
        if (confirmSheet == null) {
            confirmSheet = new MapObject(null, true);
        }
        if (isViewBridge()) {
            confirmSheet.draw(mapElement, getViewBridge().getGoogleMapValue(), getViewBridge().getResources(), 4);
        }
    }

    @Override
    public void updateProgress(final float v) {
        if (!isViewBridge()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isViewBridge()) {
                    return;
                }

                if (v == 0f) {
                    getViewBridge().setProgressVisibility(View.GONE);
                } else {
                    getViewBridge().setProgressVisibility(View.VISIBLE);
                    getViewBridge().setOverlayMaskAlpha(v);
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
        if (mUiMode == UiMode.ORDER_CONFIRMATION_MODE) {
            setUiMode(UiMode.GENERIC_FIELDS_MODE);

            Bundle args = new Bundle();
            args.putSerializable("PARAM_EXTRA_FIELD", field);
            args.putString("PARAM_FIELD_VALUE", value);

            getViewBridge().showCompanyFieldFragment(args);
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
                applyUiMode(mUiMode);
                break;
            case android.R.id.home:
                if (getViewBridge().hasBackStack()) {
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
            getViewBridge().setFavoriteOrderAddress(favoriteGeocode);
        }
    }

    public final void updateLinePicker(boolean handleCenteredMap, boolean isFromStop) {
        if (!isViewBridge()) {
            return;
        }
        getLineMarkerHelper().update(handleCenteredMap, mUiMode, getViewBridge().getLinesMode(), isFromStop);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        if (!isViewBridge()) {
            return;
        }
        getViewBridge().setMapDragListener((TouchableMapView.MapDragListener) this);
        getViewBridge().setMapDragListener((TouchableMapView.MapDragListener) this);
        getViewBridge().setMapPadding(0, mTopPadding, 0, mBottomPadding);
        getViewBridge().initMap(map, true);
    }

    @Override
    public void onCameraMoveStarted(LatLng pos) {
        if (!isViewBridge()) {
            return;
        }
        getAddressInfoHelper().onMapClicked();
        if (mUiMode == UiMode.PICKUP_ADDRESS_MODE) {
            if (!cameraFixed) {
                selectPickupAt(pos, true);
            }
        }
        if (mUiMode == UiMode.LINES_SELECT_MODE) {
            if (MapLinePickerContract.Mode.LINE_PICKER == getViewBridge().getLinesMode() && initialLoadDone) {
                delayHandler.removeCallbacksAndMessages(null);
                delayHandler.postDelayed(deferredRunnable, 5 * 1000);
            }
        }
    }

    @Override
    public void onOrderConfirmState(boolean addressConfSelected, boolean commentConfSelected) {
        if (mUiMode == UiMode.ORDER_CONFIRMATION_MODE) {
            if (addressConfSelected) {
                getViewBridge().showAddressOnly(getPickupMarkerHelper().getMarkerGeocode());
            } else if (commentConfSelected) {
                getViewBridge().showAddressOnly(getPickupMarkerHelper().getMarkerGeocode());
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
        getViewBridge().showMandatoryPickupArea(area);
    }

    @Override
    public void animateRoute(LatLng to, LatLng from, GoogleMap.CancelableCallback listener, List<LatLng> vertices) {
        if (!isViewBridge()) {
            return;
        }

        setCameraLocked(false);
        getViewBridge().fitMapPoints(from, to, listener, vertices);
    }

    @Override
    public void drawRouteOrMove(LatLng from, List<LatLng> vertices, boolean isFromAnimate) {
        if (!isViewBridge()) {
            return;
        }
        if (!isFromAnimate) {
            setCameraLocked(true);
        }

        if (vertices != null) {
            getViewBridge().fitMapPoints(from, null, null, vertices);
        } else {
            getViewBridge().moveCameraTo(from);
        }
    }

    @Override
    public void onCommand(int command, Bundle bundle) {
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
        if (mode != mUiMode) {
            boolean refreshMarkers = false;
            if (mode == UiMode.PICKUP_ADDRESS_MODE) {
                getViewBridge().showMapControls();

                if (mUiMode != UiMode.ORDER_CONFIRMATION_MODE) restorePickupMarker();

                refreshMarkers = true;
                showPickupMode();
            } else if (mode == UiMode.ORDER_CONFIRMATION_MODE) {
                getViewBridge().hideMapControls();

                if (mUiMode != UiMode.PICKUP_ADDRESS_MODE) {
                    restorePickupMarker();
                }
                refreshMarkers = true;
            } else if (mode == UiMode.LINES_SELECT_MODE) {
                getViewBridge().showMapControls();
                enableLinesMode();
            } else {
                getViewBridge().hideMapControls();
                setFareLabelVisible(false);
            }

            if (mUiMode == UiMode.PICKUP_ADDRESS_MODE) {
                setPickupControlsHidden(mode != UiMode.LINES_SELECT_MODE);
            }

            mUiMode = mode;
            refreshMarkers(refreshMarkers);
            updateTitle();
        }
    }

    @Override
    public void onSplitFareInvite(SplitFareParticipantsHolder participants) {
        RemoteSplitFareInvitationNotification notification = new RemoteSplitFareInvitationNotification(
                null,
                participants.getOwnerName(),
                participants.getCategory(),
                participants.getOrderId());
        AppConfig.getInstance().saveSplitFareInvitation(notification);
        showSplitFareInvitation();
    }

    public final void onRemoteNotification(RemoteNotification notification) {
        if (!isViewBridge()) {
            return;
        }
        RemoteStreetHailInviteNotification n = (RemoteStreetHailInviteNotification) notification;
        if ("user".equalsIgnoreCase(n.getOriginType())) {
            getViewBridge().showInviteDialog(1);
        }
    }

    public void refreshCarsOnMap(boolean lines, CarDivision division) {
        try {
            if (lines && division != null && division.isLinesAvailable()) {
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

    // ---- members merged from PickupAddressPresenter.8 (the same class, another version) ----

    private static final String LOG_TAG = "GT/PickupAddressPresenter";

    public static final String PARAM_DIVISION = "PARAM_DIVISION";


    public MapObject m_activeRequest;

    public Runnable deferredUpdatesToView = new Runnable() {
        @Override
        public void run() {
            PickupAddressPresenter.refreshPickup(PickupAddressPresenter.this);
        }
    };
    public int   mCurrentPadding_px;

    public final void openPickupMap(String[] priorityValues) {
        if (!isViewAttached())
            return;

        try {
            getView().showPickup(getCurrentRide().getPickup());
            OnMapReadyCallback onMapReadyCallback = new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (!isViewAttached())
                        return;

                    if(getCurrentRide() != null
                            && getCurrentRide().getPickup() != null){
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                getCurrentRide().getPickup().toLatLng(),
                                getView().getPickupDefaultZoom()));
                    }
                }
            };
            getView().getMapAsync(onMapReadyCallback);
            disabledAreaPending = true;
            updatePickupWithSuggestions(false, getCurrentRide().getPickup(), getCurrentRide().isBusiness(), (getCurrentRide().getDivision() != null) ? (!TextUtils.isEmpty(getCurrentRide().getDivision().getName()) ? getCurrentRide().getDivision().getName() : String.valueOf(getCurrentRide().getDivision().getId())) : String.valueOf(-1), priorityValues, false);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void zoomToNearestMarker(ArrayMap<String, RouteInfo> routeInfoArray){
        if(!isViewAttached()) return;
        try{
            if(routeInfoArray == null || routeInfoArray.size() == 0) {
                Logger.info(LOG_TAG, "no markers");
                return;
            }

            cameraFixed = false;
            DisplayMetrics displayMetrics = getView().getDisplayMetricsValue();

            // Find the marker closest to the current map position
            RouteInfo toZoom = null;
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
            LatLngBounds visibleBounds = getView().getGoogleMapValue().getProjection().getVisibleRegion().latLngBounds;

            if(toZoom != null && toZoom.getEndPoint() != null && visibleBounds.contains(toZoom.getEndPoint().getLatLng())) {
                Logger.info(LOG_TAG, "already in bounds");
                return;
            }

            float zoomLevel = getView().calculateZoomLevel(displayMetrics.widthPixels / displayMetrics.scaledDensity, (int) nearest);
            if(!(zoomLevel <= getView().getGoogleMapValue().getCameraPosition().zoom && zoomLevel >= getView().getMinZoom())){
                Logger.info(LOG_TAG, "don't move camera zoom");
                return;
            }

            Logger.info(LOG_TAG, "move camera zoom to: " + zoomLevel);
            getView().animateCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        }
        catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void applyCoupon(Coupon coupon) {
        if(coupon.getCurrentUsage() > 0){
            AnalyticsTracker.getInstance().trackCouponRedeemed(coupon.getCode(),
                    coupon.getDescription(),
                    coupon.getAmount(),
                    TextUtils.isEmpty(coupon.getCategory())?"general":coupon.getCategory(),
                    coupon.getSource()
            );
        } else {
            AnalyticsTracker.getInstance().trackCouponAdded(coupon.getCode(),
                    coupon.getDescription(),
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

    public final void openOrderConfirmationFragment(final Ride ride, CarDivision linesDivision, Geocode foundGeoCode, int origin) {
        if (!isViewAttached())
            return;

        if (ride == null) {
            Logger.error(LOG_TAG,  "Try to open order confirmation fragment from activity when ride was null");
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Try to open order confirmation fragment from activity when ride was null"));
            return;
        }

        if(ride.getDivision() != null && ride.getDivision().isFixedPrice()){
            requestPriceQuote(ride);
            return;
        }

        setUiMode(UiMode.ORDER_CONFIRMATION_MODE);

        getView().setPickupPinVisible(false);
        updatePickupGeocode(false, ride.getDivision());

        if (!getView().isFragmentAdded("GT/DynamicOrderConfirmationFragment")) {
            Bundle params = new Bundle();
            if (linesDivision != null)
                params.putSerializable(PARAM_DIVISION, linesDivision);
            try {
                params.putSerializable("PARAM_ORDER", ride.clone());
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                params.putSerializable("PARAM_ORDER", ride);
            }
            if(mDeepLinkMetaData != null) {
                params.putString("PARAM_GMM_DATA", mDeepLinkMetaData);
                mDeepLinkMetaData = null;
            }
            params.putStringArrayList("PARAM_PICKUP_AREA_DATA", getAddressInfoHelper().getPickupAreaData());
            params.putInt("PARAM_ORIGIN_SOURCE", origin);
            params.putSerializable("PARAM_GEOCODE_DESTINATION_ADDRESS", foundGeoCode);

            getView().showOrderConfirmationFragment(params);
        }
    }

    public final void openEditAddress(Geocode geocode, FullAddressHolder fullAddressHolder, boolean forceShowAdditionalAddress, int locationType) {
        if (geocode == null) {
            openPickupSearch(null, fullAddressHolder);
        } else {
            startEditAddressActivity(geocode, fullAddressHolder, forceShowAdditionalAddress, 1, locationType, true);
        }
    }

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
                    if (!isViewAttached())
                        return;

                    Intent intent = getView()
                            .createIntent(EditAddressActivity.class);
                    intent.putExtra("PARAM_PARENT_SCREEN", 1);
                    intent.putExtra("PARAM_TAB_NEARBY", 0);
                    intent.putExtra("PARAM_GEOCODE", m_geocodeForResult);
                    intent.putExtra("LOCATION_TYPE", tabResId);
                    intent.putExtra("PARAM_EDIT_ADDRESS_DESTINATION", tabResId == 2);
                    intent.putExtra("PARAM_FULL_ADDRESS", m_currentAddressData);
                    intent.putExtra("PARAM_FORCE_SHOW_ADDITIONAL_ADDRESS", showAddressFlowEvenIfAvoidDirectAddress);
                    intent.putExtra("PARAM_LATLNG_CAM_POSTION", googleMap.getCameraPosition().target);
                    getView()
                            .startActivityForResult(intent, startActivityForResultCode);
                }
            };
            getView().getMapAsync(callback);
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
        getView().resolveStatus(status, 60000);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isViewAttached())
            return;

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
            if (resultCode == Activity.RESULT_OK) {
                LocationStateRepository.Companion.getInstance().getSettingsStatus().setValue((Status) null);
                updateLinePicker(false, true);
                Logger.debug(LOG_TAG, "Client accept location settings");
            } else
                Logger.debug(LOG_TAG, "Client cancel location settings");
        }

        if (requestCode == 36) {
            getView().setBottomPadding(0);
            getView().restoreMapLayout();

            if(!(isViewAttached() && DialogHelper.isDialogShowing(getView().getSupportFragmentManager())))
                updateAirportFlag();

        }

        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: {
                    if (data != null && data.getExtras() != null) {
                        Geocode destination = (Geocode) data.getExtras().getSerializable("PARAM_GEOCODE");
                        if (data.getExtras().getBoolean("PARAM_SKIP_SEARCH_DESTINATION_FLOW", false)) {
                            onDestinationAddressSelected(destination);
                        } else if (destination != null) {
                            if (getView().isFragmentVisible("GT/DynamicOrderConfirmationFragment")) {
                                getView().setOrderDestination(destination);
                            } else {
                                onDestinationAddressSelected(destination);
                            }
                            try {
                                FavoritesRepository.getInstance().addToHistory(destination);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                }
                case 18: {
                    if (data != null && data.hasExtra("PARAM_ACTION") &&
                            "ACTION_CREATE_RIDE".equalsIgnoreCase(data.getStringExtra("PARAM_ACTION"))) {

                        Ride returned = (Ride) data.getSerializableExtra("PARAM_ORDER");

                        setGeocode(returned.getPickup());

                        getCurrentRide().setCouponCode(returned.getCouponCode());

                        CarDivision rideDivision = divisionOf(getCurrentRide().getDivision());

                        getView().showPickup(returned.getPickup());
                        getView().moveCameraTo(returned.getPickup().toLatLng());

                        if (rideDivision != null) {
                            try {
                                startRideDelayed(getCurrentRide().clone(), 8);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                                startRideDelayed(getCurrentRide(), 8);
                            }
                        } else {
                            getView().showProgress("isExpectedOrderConfirmation - REDIME_COUPONE");
                            disabledAreaPending = true;
                        }

                        updatePickupWithLabel(true, getCurrentRide().getPickup(), getCurrentRide().isBusiness(), null);


                    } else if (data != null && data.getBooleanExtra("PARAM_OPEN_ORDER_CONFIRMATION", false)) {
                        if (getCurrentRide().getDivision() != null) {
                            if(data.getIntExtra("PARAM_DIVISIONS_ID",-1) != -1){
                                CarDivision carDivision = Intents.getInstance().getDivisionById(data.getIntExtra("PARAM_DIVISIONS_ID",-1));
                                setupForDivision(carDivision);
                            } else
                                startRideDelayed(getCurrentRide(), 8);
                        } else {
                            getView().showProgress("isExpectedOrderConfirmation");
                            disabledAreaPending = true;
                        }
                    }
                    else if (data!=null && data.getSerializableExtra("PARAM_COUPON_FOR_OVERLAY")!=null)
                    {
                        Coupon returned = (Coupon) data.getSerializableExtra("PARAM_COUPON_FOR_OVERLAY");
                        AnalyticsTracker.getInstance().trackCouponOverlayShown(returned!=null?returned.getAmount():0d, returned.getCode(),returned.getDescription(), returned.getAmount(),
                                                TextUtils.isEmpty(returned.getCategory())?"general":returned.getCategory(), returned.getSource());
                        getView().showCoupon(returned);
                    }
                    break;
                }
                case 19:
                case 20: {

                    getView().hideSearchResults();
                    getLineMarkerHelper().clearSelection();
                    mAnchorY = 0;
                    final Geocode selectedGeocode = (Geocode) data.getSerializableExtra("PARAM_GEOCODE");

                    if (GeocodeUtils.requiresDetails(selectedGeocode.getPlaceId())) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setGeocode(selectedGeocode);
                            }
                        }, 300);
                    } else {
                        setGeocode(selectedGeocode);

                        if (mUiMode == UiMode.PICKUP_ADDRESS_MODE && Settings.getUserSettings().isGuest()) {
                            getView().showPickup(Settings.getInstance().getUserSettings().getDefaultPickup());
                        } else {
                            getView().showProgress("isInSearchFlowWaitingMandatoryResult");
                            fieldsVisible = true;

                            if(mUiMode != UiMode.PICKUP_ADDRESS_MODE) {
                                try {
                                    FavoritesRepository.getInstance().addToHistory(selectedGeocode);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (!getDivisionSelectorField().handleGeocode(selectedGeocode)) {
                            updatePickup(true, selectedGeocode, getCurrentRide().isBusiness(), false);
                            getView().showPickup(selectedGeocode);
                            getView().animateCameraQuick(new LatLng(selectedGeocode.getLatitude(), selectedGeocode.getLongitude()));
                            updateLocateButton(false);
                        }
                    }

                    break;
                }
                case 1200: {

                    if (data != null && data.getExtras().containsKey("PARAM_CREDITCARDS_ID")) {
                        if (!Settings.getUserSettings().isGuest()) {
                            String creditCardId = data.getExtras().getString("PARAM_CREDITCARDS_ID");
                            Settings.getInstance().getCreditCardManager().selectCardById(creditCardId);
                        }
                    }

                    if (mUiMode == UiMode.ORDER_CONFIRMATION_MODE) {
                        if(getView().isFragmentVisible("GT/DynamicOrderConfirmationFragment")) {
                            getView().refreshOrderConfirmation();
                        }
                    }

                    if(getView().isPaymentDialogShown()){
                        getView().hidePayment();
                    }

                    if (data != null && data.getBooleanExtra("PARAM_SHOULD_CALL_AVAILABLE_DIVISIONS", false))
                        getView().refreshDivisionPicker();
                }
                break;

                case 42:
                    if(getView().isFragmentVisible("GT/DynamicOrderConfirmationFragment")){
                        getView().setFlightInfo((FlightInformation)data.getExtras().getSerializable("PARAM_FLIGHT_NUMBER"));
                    }
                    break;

                case 46:
                    getAddressInfoHelper().applyUserSelection(getCurrentRide() != null && getCurrentRide().getPickup() != null ? getCurrentRide().getPickup() : null, (data != null ? (MandatoryPickupUserSelection)data.getSerializableExtra("extra_user_selection") : null), getAddressInfoHelper().getPickupArea(), false);
                    if (mUiMode == UiMode.PICKUP_ADDRESS_MODE) {
                        if (getCurrentRide().getDivision() != null) {
                            getView().hideProgress();
                            try {
                                showRide(getCurrentRide().clone());
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                                showRide(getCurrentRide());
                            }
                        } else
                            disabledAreaPending = true;
                    } else if (getView().isFragmentVisible("GT/DynamicOrderConfirmationFragment")) {
                        getView().hideProgress();

                        setGeocode(getCurrentRide().getPickup());
                        getView().setOrderPickup(getCurrentRide().getPickup());
                        getView().setPickupAreaData(getAddressInfoHelper().getPickupAreaData());
                        getView().setPickupButtonState(false, getCurrentRide() != null && getCurrentRide().getDivision() != null && getCurrentRide().getDivision().isFixedPrice());
                    }
                    break;

                case 1116:
                    if (getView().isFragmentVisible("GT/DynamicOrderConfirmationFragment")) {
                        getView().onOutstandingBalancePaid();
                    } else if (getCurrentRide().getDivision() != null) {
                        try {
                            startRideDelayed(getCurrentRide().clone(), 7);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                            startRideDelayed(getCurrentRide(), 7);
                        }
                    } else {
                        getView().showProgress("isExpectedOrderConfirmation - OUTSTANDING_BALANCE_ACTIVITY_ID");
                        disabledAreaPending = true;
                    }
                    break;
            }
        } else if (requestCode == 46) {
            getView().setPickupButtonState(true, getCurrentRide() != null && getCurrentRide().getDivision() != null && getCurrentRide().getDivision().isFixedPrice());
            getView().hideProgress();
        }

        if (requestCode == 17)
            getCurrentRide().setPaymentType(!AppConfig.getInstance().hasDefaultCreditCard() ? 0 : 2);
    }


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

        getAddressInfoHelper().setLocation(GeocodeUtils.toLocation(geocode, latLng));

        getView().setPickupState(useCam, geocode, latLng, goToLocation, label, priorityValues, updateAddress);
    }

    @Override
    public void onPickupSelected(Geocode geocode) {
        if (getCurrentRide().getDivision() != null) {

            Geocode trackedPickup = getCurrentRide().getPickup() != null ? getCurrentRide().getPickup() : geocode;
            AnalyticsTracker.getInstance().trackPickupClicked(getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getId() : 0,
                                    getCurrentRide().isBusiness() ? "business" : "private",
                                    Double.toString(trackedPickup.getLatitude()),
                                    Double.toString(trackedPickup.getLongitude()),
                                    trackedPickup.getFullAddress(),
                                    divisionOf(getCurrentRide().getDivision()) != null ? divisionOf(getCurrentRide().getDivision()).getCategoryId() : 0,
                                    trackedPickup.getSource(),
                                    getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getName() : "");

           if(geocode.isEmptyAddress())
               openAddressSearch(geocode, getCurrentRide().getDivision().getFullAddressPrimary(1), false, false);
           else
            setPickupAddress(geocode, getCurrentRide().getDivision().getFullAddressPrimary(1), false);
        } else {
            FirebaseCrashlytics.getInstance().log("selected_division " + JsonHelper.toJson(Intents.getInstance().getSelectedDivision(getCurrentRide().isBusiness())));
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("When click on pickup button getRide().getRideDivision() was null"));
        }
    }

    @Override
    public void onAddressConfirmed(Geocode geocode, FullAddressHolder model, boolean forceShowAdditionalAddress, boolean isEmptyFields) {

        // Empty fields with a mandatory pickup area open that area's pickup screen instead of
        // the address editor.
        if (isEmptyFields && getAddressInfoHelper().isPickupAreaMandatory()) {
            startMandatoryActivity(false, getAddressInfoHelper().getPickupArea(), true);
        }
        else {
            openEditAddress(geocode, model, forceShowAdditionalAddress, 20);
        }
    }

    @Override
    public void onLatLngChanged(LatLng latLng, boolean useCamera) {
        if(!isViewAttached()) return;

        updatePickupLatLng(useCamera, latLng, getCurrentRide().isBusiness(), false);
    }

    // ---- members merged from PickupAddressPresenter.9 (the same class, another version) ----

    public String activeRequest;

    public OrderRepository orderRepository;
    public LinesSelector addressInfoHelper;

    @Override
    public void onGeocodeMapSelected(Geocode geocode, boolean clickedOnMap) {
        autoDetectCountry(geocode,clickedOnMap ? "Map" : "GPS");
    }

    @Override
    public void onGeocodeSelected(Geocode geocode, boolean allowDragging, LatLng coordinate, boolean drop_marker, boolean addressFound) {

        if (!isViewBridge()) return;

        getLineMarkerHelper().onGeocodeChanged(geocode,coordinate,getDivisionSelectorField().getSelectedPoint(),getDivisionSelectorField().isSuggested(geocode),addressFound);

        applyGeocode(geocode);

        if (!drop_marker) return;

        if (!TextUtils.isEmpty(geocode.getCountryCode())) {
            autoDetectCountry(geocode,allowDragging ? "Map" : "GPS");
        } else {
            updatePickupWithLabel(allowDragging,geocode, false, getCurrentRide().getOrderSource());
        }
    }

    @Override
    public void showLinesList(List<String> lines, boolean drawDivider) {

        getViewBridge().showLines(lines,drawDivider);
    }

    public final void autoDetectCountry(Geocode geocode,String country_source){

        if (geocode == null) return;

        String country = geocode.getCountryCode();

        if (country == null || country.equalsIgnoreCase(Settings.getInstance().getCountryCode()))
        {
            return;
        }

        Logger.debug("GT/PickupAddressPresenter", "Auto detected country: " + country + " when current is " + Settings.getInstance().getCountryCode());

        boolean is_airport = "airport".equalsIgnoreCase(geocode.getPoiTypeOrFirstType());

        String country_code = geocode.getCountryCode();

        AnalyticsTracker.getInstance().trackCountryChanged(country_source, Settings.getInstance().getCountryCode(), country, country_code, is_airport);

        if (!isViewBridge()) return;

        getViewBridge().onCountryDetected(country,geocode);
    }

    @Override
    public void showSuggestedPoints(SuggestedPickupAreaResponse response, LatLng previous, Geocode target,boolean userInteracted) {

        if (!getViewBridge().isSuggestionsEnabled()) return;

        getDivisionSelectorField().showSuggestions(response,previous,target,getCurrentRide() != null
                && getCurrentRide().getDivision() != null
                ?  Constants.GEOCODE_PICKUP_FARE_IN_ORDER.equalsIgnoreCase(getCurrentRide().getDivision().getPricingType()) : true,userInteracted);
    }


    @Override
    public void moveMapBetween(LatLng pos1, LatLng pos2) {

        if (!isViewBridge()) return;

        getViewBridge().setSuggestedLocation(pos1,pos2,false,false);
    }

    @Override
    public void showGeocodeAt(Geocode geocode, LatLng coordinate) {

        if (!isViewBridge()) return;

        getViewBridge().showAddressAtMidPoint(geocode,coordinate);
    }


    @Override
    public void showRoute(LatLng pickup, List<LatLng> polyline) {

        if (!isViewBridge()) return;

        updateLocateButton(true);

        getViewBridge().fitMapPoints(pickup,null,null,polyline);
    }

    @Override
    public Marker addMarkerOnMap(MarkerOptions markerOptions, boolean t, int marker_type) {

        if (!isViewBridge()) return null;

        return getViewBridge().addMarkerWithPulse(markerOptions,t, marker_type);
    }

    @Override
    public void toggleLinesMode() {

        if (Settings.getInstance().getFareSettings().isFixedPriceEnabled()) {

            getViewBridge().setFareMode(1);

            mFareMode = true;

            handleFareToggle(1);

        } else {

            getViewBridge().setFareMode(0);

            mFareMode = false;
        }
    }

    @Override
    public void moveToLatLng(LatLng coordinate, final boolean hideAnimation, final boolean movedToCurrentLocation) {

        if (!isViewBridge()) return;

        if (!movedToCurrentLocation) updateLocateButton(hideAnimation);

        getViewBridge().setSuggestedLocation(coordinate,coordinate,true,true);
    }

    @Override
    public void showGeocodeLatLng(Geocode geocode, LatLng coordinate, boolean failed) {

        if (!isViewBridge()) return;

        updateLocateButton(failed);

        getViewBridge().showAddressAtLocation(geocode,coordinate);
    }

    @Override
    public void onMandatoryAreas(MandatoryPickupAreaList mandatoryArea) {

        if (!isViewBridge()) return;

        boolean address_info_changed = getAddressInfoHelper().update(mandatoryArea,fieldsVisible);

        getDivisionSelectorField().setMandatoryAreas(getAddressInfoHelper().getAreas(mandatoryArea));

        if (address_info_changed) refreshOrder();

        if (mUiMode == UiMode.ORDER_CONFIRMATION_MODE)
            getViewBridge().showMandatoryPickupArea(getAddressInfoHelper().getCurrentArea());

        fieldsVisible = false;
    }

    @Override
    public Polygon addPolygonOnMap(PolygonOptions options) {

        if (!isViewBridge()) return null;

        return getViewBridge().addPolygon(options);
    }

    @Override
    public void openMandatoryArea(boolean addressInfoChanged, MandatoryPickupArea area) {

        startMandatoryActivity(false,area,false);
    }

    public final void startMandatoryActivity(boolean asynchronus,
                                        final MandatoryPickupArea mandatoryPickupArea,
                                        final boolean addressInfoChanged){

        if (!addressInfoChanged)
            getAddressInfoHelper().select(getCurrentRide() != null && getCurrentRide().getPickup() != null ?
                            getCurrentRide().getPickup() : null,null ,
                            getAddressInfoHelper().getSelection(),true);

        if (asynchronus) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isViewAttached()) return;
                    getView().dismissPopups();

                    Intent mandatoryPickupIntent = getView()
                            .createIntent(MandatoryPickupActivity.class);

                    mandatoryPickupIntent.putExtra("PARAM_MANDATORY_PICKUP_AREA", mandatoryPickupArea);

                    getView()
                            .startMandatoryPickup(mandatoryPickupIntent, 46, addressInfoChanged,
                            getCurrentRide() != null
                                    && getCurrentRide().getDivision() != null
                                    && getCurrentRide().getDivision().isBusiness());
                }
            }, 100L);

        } else {

            Intent mandatoryPickupIntent = getViewBridge().createIntent(MandatoryPickupActivity.class);

            mandatoryPickupIntent.putExtra("PARAM_MANDATORY_PICKUP_AREA", mandatoryPickupArea);

            getViewBridge().startMandatoryPickup(mandatoryPickupIntent, 46, addressInfoChanged,
                    getCurrentRide() != null && getCurrentRide().getDivision() != null
                            && getCurrentRide().getDivision().isBusiness());
        }
    }

    @Override
    public void onLinePickerButton(MapLinePickerContract.Mode buttonMode, MapLinePickerContract.Mode currentMode) {

        if (!getCurrentRide().hasLine()) {
            Logger.debug("GT/PickupAddressPresenter", "on line button clicked but line was null");
            return;
        }

        switch (buttonMode) {

            case LINE_PICKER: {

                enterPickerMode(buttonMode);

                break;
            }
            case PICKUP_ADDRESS: {

                showPickupMode();

                onMapModeChanged(buttonMode,currentMode);

                break;
            }

            case DROP_OFF_ADDRESS: {

                showOrderConfirmation();

                onLinePickerModeChanged(buttonMode,currentMode);

                break;
            }

            case CONFIRM_ORDER :
                if (!isViewBridge()) return;

                clearSelection();
                showConfirmRoute(getViewBridge().getLinesPickup(),getViewBridge().getLinesDropoff(),
                null,null,null,null);
                getViewBridge().setLinesRide(getCurrentRide(),getMapCenter());
                break;
        }

    }

    @Override
    public void onLineChanged(Line line) {

        if (!isViewBridge()) return;

        Logger.debug("GT/PickupAddressPresenter", "onLineChanged: " + line.getName());

        getCurrentRide().clearLine();

        getCurrentRide().setLine(line);

        getCurrentRide().setLineState(1);

        getViewBridge().showLine(getCurrentRide().getLineInfo(),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getViewBridge().getResources().getDisplayMetrics()));

        getViewBridge().showLine(getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getColor() : 0,line);

        AnalyticsTracker.getInstance().trackLineChanged(getCurrentRide().getLineInfo(), com.veldevia.android.legacy.settings.ApplicationSettings.getInstance().getRegionName());
    }

    @Override
    public void onPoiValidated(Geocode geocode, boolean dragging_map, boolean clear_cache, boolean keep_previous_area) {

        Logger.debug("GT/PickupAddressPresenter","validation for poi success so update location");

        onLocationValidated(geocode,clear_cache,false);
    }

    @Override
    public void onIntersectionValidated(IntersectionGeocode geocode,boolean dragging_map,LatLng router_api_coordinate,boolean geocode_error) {

        if (!isViewBridge()) return;

        final LatLng mapCenter = getViewBridge().snapToLine(geocode.getLatLng());

        double meters_between_locations = GeoUtils.distanceInMeters(mapCenter,geocode.getLatLng());

        // the snapped point is used only when it lies close to the intersection
        if (meters_between_locations < 20.0) {

            Logger.debug("GT/PickupAddressPresenter","validation for intersection pass so update location");

            geocode.setLatitude(mapCenter.latitude);
            geocode.setLongitude(mapCenter.longitude);

            geocode.updateFromMap(getViewBridge().getMapRegion(),getViewBridge().getZoomLevel());

            AddressHistory.save(geocode,Settings.getInstance().getUserId());

            //geocode record has been adjusted

            getViewBridge().showLocation(geocode,false,getViewBridge().getZoomLevel());

            getViewBridge().setCenterPin(Images.getPinIcon(1,false),true);

            if (MapLinePickerContract.Mode.PICKUP_ADDRESS == getViewBridge().getLinesMode()) {
                getViewBridge().setCenterPin(Images.getPinIcon(1, false), true);
            } else if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getViewBridge().getLinesMode()) {
                getViewBridge().setCenterPin(Images.getPinIcon(2, false), true);
            }

            if (dragging_map) {

                if (MapLinePickerContract.Mode.PICKUP_ADDRESS == getViewBridge().getLinesMode()) {

                    getViewBridge().moveCameraByDistance(mapCenter, getMapCenter(), 50,500,
                            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getViewBridge().getResources().getDisplayMetrics()),
                            new GoogleMap.CancelableCallback() {

                        @Override
                        public void onFinish() {

                            getView()
                                    .showTooltip(AppConfig.getInstance().getPickupTooltip(),4, 1, new RequestCallback() {

                                @Override
                                public void onSuccess() {

                                    AppConfig.getInstance().setPickupTooltipEnabled(false);
                                }

                                @Override
                                public void onFailure() {

                                }
                            },true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    AnalyticsTracker.getInstance().trackPickupMoved(true);

                } else if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getViewBridge().getLinesMode()) {

                    OnMapReadyCallback listener = new OnMapReadyCallback() {

                        @Override
                        public void onMapReady(GoogleMap googleMap) {

                            PickupAddressPresenter.setPickupMarker(PickupAddressPresenter.this, googleMap.addMarker(new MarkerOptions().anchor(0.5F, 0.9F)
                                    .position(getView().getLinesPickup().getLatLng())
                                    .icon(unnamed.MarkerIconFactory.createPin(1,getView().getResources()))
                                    .zIndex(5.0F)));

                            getView()
                                    .fitMapBounds(mapCenter,getView().getLinesPickup().getLatLng(),
                                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                                            getView().getResources().getDisplayMetrics()),
                                    null);
                        }
                    };

                    getViewBridge().getMapAsync(listener);

                    AnalyticsTracker.getInstance().trackDropOffMoved(true,geocode_error);

                } else {

                    getViewBridge().moveCameraTo(mapCenter);
                }

            } else {

                Logger.debug("GT/PickupAddressPresenter","validation for intersection failed to request regular location");

                getViewBridge().updateLinesRequest(getCurrentRide().getLineInfo().getLineId(),false,getViewBridge().snapToLine(router_api_coordinate),false,(int) getViewBridge().getZoomLevel(),false,geocode_error);
            }
        }
    }

    @Override
    public void onLocationValidated(final Geocode geocode, boolean dragging_map,final boolean geocode_error) {

        if (!isViewBridge()) return;

        getViewBridge().showLocation(geocode,false,getViewBridge().getZoomLevel());

        if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getViewBridge().getLinesMode()) {

            getViewBridge().setCenterPin(Images.getPinIcon(2,false),true);

        } else {

            getViewBridge().setCenterPin(Images.getPinIcon(1,false),true);
        }

        if (dragging_map) {

            if (MapLinePickerContract.Mode.PICKUP_ADDRESS == getViewBridge().getLinesMode()) {

                getViewBridge().moveCameraByDistance(geocode.getLatLng(), getMapCenter(), 50,500,
                        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getViewBridge().getResources().getDisplayMetrics()),
                        new GoogleMap.CancelableCallback() {

                            @Override
                            public void onFinish() {

                                getView()
                                        .showTooltip(AppConfig.getInstance().getPickupTooltip(),4, 1, new RequestCallback() {

                                    @Override
                                    public void onSuccess() {

                                        AppConfig.getInstance().setPickupTooltipEnabled(false);
                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                },true);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });


                AnalyticsTracker.getInstance().trackPickupMoved(false);

            } else if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getViewBridge().getLinesMode()) {

                OnMapReadyCallback listener = new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS
                                != getView().getLinesMode()) return;

                        if (mPickupMarker == null) {

                            PickupAddressPresenter.setPickupMarker(PickupAddressPresenter.this, googleMap.addMarker(new MarkerOptions()
                                    .anchor(0.5F, 0.84F)
                                    .position(getView().getLinesPickup().getLatLng())
                                    .icon(unnamed.MarkerIconFactory.createPin(1, getView().getResources()))
                                    .zIndex(5.0F)));

                        }

                        if (getCurrentRide().getLine().getType() == 2) {

                            getView()
                                    .setStepAndAnimateCallback(geocode.getLatLng(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                                    getView().getResources().getDisplayMetrics()), null);

                        } else {

                            getView()
                                    .fitMapBounds(geocode.getLatLng(), getView().getLinesPickup().getLatLng(),
                                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                                    getView().getResources().getDisplayMetrics()), null);
                        }

                        AnalyticsTracker.getInstance().trackDropOffMoved(false, geocode_error);
                    }
                };

                getViewBridge().getMapAsync(listener);
            }

        } else {

            getViewBridge().moveCameraTo(geocode.getLatLng());
        }

        getViewBridge().refreshAddress();
    }

    @Override
    public void showConfirmRoute(Geocode pickup,Geocode destination,LatLng pickup_end,LatLng destination_start,LatLng destination_end,LatLng driver_location){

        if (!isViewBridge()) return;

        getViewBridge().showAddresses(getViewBridge().getLinesPickup().getFullAddress(),getViewBridge().getLinesDropoff().getFullAddress());

        applyMapPadding(MapLinePickerContract.Mode.CONFIRM_ORDER);

        getViewBridge().setConfirmMode(true);

        getViewBridge().setLineMode(false,MapLinePickerContract.Mode.CONFIRM_ORDER);

        getViewBridge().showPanels(false,false);

        clearMapTouchListener();

        getViewBridge().fitFourPoints(getCurrentRide().getPickup().getLatLng(),getCurrentRide().getDestination().getLatLng(),
                destination_end,driver_location,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getViewBridge().getResources().getDisplayMetrics()),
                new TouchableMapView.BoundsCallback() {

                    @Override
                    public void onBoundsReady() {

                        getView().onRouteShown();
                    }
                });

        getViewBridge().showAddresses(pickup.getFullAddress(),destination.getFullAddress());

        removeMapObjects();

        mPickupMarker = getViewBridge().addMarker(new MarkerOptions().position(pickup.getLatLng()).anchor(0.51F,0.84F).icon(Images.getRouteMarkerIcon(1,getViewBridge().getResources())).zIndex(5.0F));

        mDestinationMarker = getViewBridge().addMarker(new MarkerOptions().position(destination.getLatLng()).anchor(0.51F,0.84F).icon(Images.getRouteMarkerIcon(2,getViewBridge().getResources())).zIndex(5.0F));

        if (pickup_end != null) mCenterMarker = getViewBridge().addMarker(new MarkerOptions().position(pickup_end).anchor(0.5F,0.85F).icon(Images.getRouteMarkerIcon(3,getViewBridge().getResources())));

        if (destination_start != null) driverMarker = getViewBridge().addMarker(new MarkerOptions().position(destination_start).anchor(0.5F,0.85F).icon(Images.getRouteMarkerIcon(4,getViewBridge().getResources())));

    }

    @Override
    public void showRouteData(RouteData routeData) {

        if (lineSheet == null) lineSheet = new MapObject(null,true);

        if (isViewBridge()) lineSheet.draw(routeData,getViewBridge().getGoogleMapValue(),getViewBridge().getResources(), 4);
    }

    public final void moveMapForLines(LatLng coordinate, int delay, boolean immediate, boolean force, boolean select_mode) {

        if (!isViewBridge()) return;

        if (!getCurrentRide().getLineInfo().isSelected()) {

            if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getViewBridge().getLinesMode()) {

                getViewBridge().setCenterPin(Images.getPinIcon(2,false),true);

            } else {

                getViewBridge().setCenterPin(Images.getPinIcon(1,false),true);
            }
        }

        moveMapForSelect(coordinate,select_mode,delay, immediate, force);
    }

    public final void moveMapForSelect(LatLng coordinate, boolean geocode_error, int move_delay, boolean immediate, boolean force){

        if (!isViewBridge()) return;

        if (mUiMode == UiMode.LINES_SELECT_MODE && getViewBridge().isMapReady()) {

            getViewBridge().updateLinesRequest(getCurrentRide().getLineInfo().getLineId(),
                    getCurrentRide().getLineInfo().isSelected(),coordinate, geocode_error, move_delay, immediate, force);
        }
    }

    public final void applyGeocodes(Geocode pickup, Geocode destination, Geocode stop,Geocode driver,RouteData pickup_route,RouteData destination_route) {

        if (!isViewBridge()) return;

        getViewBridge().clearMap();

        getViewBridge().setPickup(stop);

        getViewBridge().setDestination(driver);

        getCurrentRide().setPickupLocation(pickup);

        getCurrentRide().setDestinationLocation(destination);

        getViewBridge().showRoute(stop,driver,pickup_route, destination_route);
    }

    // ---- members merged from PickupAddressPresenter.10 (the same class, another version) ----

    public float locationAccuracy;
    // Set once the first divisions request has been sent
    public boolean divisionsRequested = false;

    @Override
    public void onCancelReasonSelected(int reasonId, final Ride ride) {
        if (!isViewAttached())
            return;

        getView().removeFragment("CancellationFragment");
        AnalyticsTracker.getInstance().trackRideCancelled(ride, Enums.CancellationReason.getCancellationReasonName(reasonId));

        if (ride != null && "Cancelled".equalsIgnoreCase(ride.getStatus())) {
            CancelFeedbackFragment
                    fragment = new CancelFeedbackFragment();

            Bundle bundle = new Bundle();
            bundle.putString("phone", com.veldevia.android.legacy.settings.ApplicationSettings.getInstance().getUserPhone());
            bundle.putInt("orderId", ride.getRideId());
            bundle.putInt("cancelId", reasonId);

            ActivityNavigator.attachArguments(fragment, bundle);

            if (Settings.getInstance().getEnvironment() == 2) {
                if (reasonId == 3) {
                    CardDialogListener actionsListener = new CardDialogListener() {
                        @Override
                        public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                            dialog.dismissAllowingStateLoss();
                        }

                        @Override
                        public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                            dialog.dismissAllowingStateLoss();

                            if (!isViewAttached())
                                return;

                            getView().logAction("onSelectCancelReason");
                            PickupAddressPresenter.applyRideEdit(PickupAddressPresenter.this, ride);

                            ride.setStatus("Unknown");
                            ride.setCancelReason((String) null);
                            ride.setPricePaid(0);
                            ride.setEtaInSec(0);
                            ride.setDriver((Driver) null);

                            getView().showLines(mLinesSelector.getLines(), false);

                            getView().reorder(ride);
                        }

                    };
                    getView().showDialogWithActions(actionsListener,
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

        if (geocode == null) {
            OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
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
            startEditAddressActivity(geocode, fullAddressHolder, isZoomEnabled, 2, 2, false);
        }
    }

    @Override
    public void onCompanyReferenceClicked(final String referenceName, final String referenceId, final CarDivision division, final String title) {
        if (!isViewAttached())
            return;

        if (mUiMode == UiMode.ORDER_CONFIRMATION_MODE) {
            ReferenceOrderField field = (ReferenceOrderField) division.getOrderField(referenceName);
            setUiMode(UiMode.COMPANY_REFERENCE_MODE);
            Bundle args = new Bundle();
            args.putString("PARAM_REFERENCE_TITLE", title);
            args.putString("PARAM_REFERENCE_TYPE", referenceName);
            args.putString("PARAM_REFERENCE", referenceId);
            args.putBoolean("PARAM_ALLOW_FREE_TEXT", field.isAllowFreeText());
            args.putString("PARAM_VALIDATION_REGEX", field.getValidationRegex());
            args.putBoolean("PARAM_VALIDATION_FROM_LIST", field.isValidateFromList());
            args.putBoolean("PARAM_HIDDEN_LIST", field.isHiddenList());
            getView().showReferenceFragment(args);
        }
    }

    @Override
    public void onNoteToDriverClicked(String note, boolean driverAlreadyLicensed) {
        if (!isViewAttached())
            return;

        if (mUiMode == UiMode.ORDER_CONFIRMATION_MODE) {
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
            getView().setFutureRideTime(time);
    }

    @Override
    public DivisionPromoDialog showDivisionPromo(final PromoInfo promoInfo, boolean fromLines) {
        if (!isViewAttached())
            return null;

        PromoAnalytics.trackPromoShown(promoInfo, fromLines);

        CardDialogListener promoListener = new CardDialogListener() {
            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                String promoCode = promoInfo != null && !TextUtils.isEmpty(promoInfo.getPromoCode()) ? promoInfo.getPromoCode() : null;
                PromoAnalytics.trackPromoAction(promoCode, promoInfo != null ? promoInfo.getPromoId() : null, false);
            }

            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                if (promoInfo != null && !promoInfo.isInfoOnly()
                        && getCurrentRide().getPickup() != null
                        && mUiMode != UiMode.LINES_SELECT_MODE) {
                    PromoAnalytics.trackPromoAction(!TextUtils.isEmpty(promoInfo.getPromoCode()) ? promoInfo.getPromoCode() : null,
                            promoInfo.getPromoId(), true);
                    PickupAddressPresenter.this.onPickupClicked(true);
                } else {
                    if (mUiMode == UiMode.LINES_SELECT_MODE) {
                        EventBus.getInstance().post(new LinesPanelEvent(100));
                    }
                    String promoCode = promoInfo != null && !TextUtils.isEmpty(promoInfo.getPromoCode()) ? promoInfo.getPromoCode() : null;
                    PromoAnalytics.trackPromoAction(promoCode, promoInfo != null ? promoInfo.getPromoId() : null, false);
                }
            }
        };

        return getView().showPromoDialog(promoInfo, UiMode.toMixpanelString(mUiMode), fromLines, promoListener);
    }

    @Override
    public void onOrderFieldClicked(OrderField field, Integer value) {
        if (!isViewAttached())
            return;

        if (getView().isFragmentVisible("SingleChoiceBottomSheetFragment")) {
            getView().dismissFragment("SingleChoiceBottomSheetFragment");
        }

        Bundle args = new Bundle();
        args.putInt("PARAM_INITIAL_MODE", 2);
        args.putSerializable("PARAM_GEOCODE", getCurrentRide().getPickup());
        args.putSerializable("PARAM_EXTRA_FIELD", field);
        args.putInt("PARAM_FIELD_VALUE", value != null ? value.intValue() : 0);
        getView().showSingleChoiceSheet(args);
    }

    @Override
    public void onFlightNumberClicked(Geocode geocode, FlightInformation flightInformation) {
        if (!isViewAttached())
            return;

        Intent intent = getView().createIntent(EditAddressActivity.class);
        intent.putExtra("PARAM_MODE", 2);
        intent.putExtra("PARAM_FLIGHT_NUMBER", flightInformation);
        intent.putExtra("PARAM_GEOCODE", geocode);
        intent.putExtra("PARAM_FLIGHT_NUMBER_MANDATORY", getCurrentRide().getDivision().getFlightNumberField().isMandatory());
        getView().startActivityForResult(intent, 42);
    }

    @Override
    public void onBusinessPromoClicked(String source) {
        if (!isViewAttached())
            return;

        Intent intent = getView().createIntent(B2bLeadActivity.class);
        intent.putExtra("PARAM_BUSINESS_PROMO_SOURCE", source);
        intent.putExtra("PARAM_BUSINESS_PROMO_LOCATION",
                getCurrentRide() != null && getCurrentRide().getPickup() != null
                        ? getCurrentRide().getPickup().getFullAddress() : "");
        getView().startActivityForResult(intent, 36);
    }

    @Override
    public void onReferenceSelected(String reference, String referenceType) {
        if (!isViewAttached())
            return;

        getView().closeBottomSheet();
        getView().setOrderFieldValue(referenceType, reference);
        setUiMode(UiMode.ORDER_CONFIRMATION_MODE);
    }

    @Override
    public void onGenericFieldDone(GenericOrderField field, String value) {
        if (!isViewAttached())
            return;

        getView().closeBottomSheet();
        getView().setGenericOrderField(field, value);
        setUiMode(UiMode.ORDER_CONFIRMATION_MODE);
    }

    public final void openPickupSearch(Geocode geocode, final FullAddressHolder fullAddressHolder) {
        if (!isViewAttached())
            return;

        if (geocode == null) {
            OnMapReadyCallback mapReadyCallback = new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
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
    public void onFieldValueSelected(SingleChoiceListOrderField field, Integer selectedIndex) {
        if (!isViewAttached())
            return;

        getView().closeBottomSheet();
        getView().setSingleChoiceSelection(field, selectedIndex);
        setUiMode(UiMode.ORDER_CONFIRMATION_MODE);
    }

    @Override
    public void onLinePickerModeChanged(MapLinePickerContract.Mode mode) {
        getView().setLocateButtonImage(R.drawable.btn_small_locate);

        if (mode == MapLinePickerContract.Mode.PICKUP_ADDRESS) {
            getView().showPickupPin();
            getView().animateCameraTo(getMapCenter(), getView().getMapPadding(), null, null);
        } else if (mode == MapLinePickerContract.Mode.CONFIRM_ORDER) {
            getView().setPickupPinVisibility(8);
            if (getCurrentRide().getPickup() != null && getCurrentRide().getDestination() != null) {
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

        if (mUiMode == UiMode.PICKUP_ADDRESS_MODE && location != null && location.hasCoordinates()
                && (getView().canAutoCenter() || force && getView().isMapReady())) {
            if (!isRefresh && !force) {
                EventBus.getInstance().post(new LocationUpdateEvent(isRefresh, 1));
            }

            locationAccuracy = location.getAccuracy();
            LatLng lng = new LatLng(location.getLatitude(), location.getLongitude());
            getView().updateUserLocationMarker(lng, getView().getUserLocationIcon());
            updateLocateButton(true);
            updateMapLocation(lng, animate, force);
            AppProfile.getInstance().saveLastKnownUserLocation(location);
        }
    }

    @Override
    public void onCameraIdle(LatLng lng) {
        if (!isViewAttached())
            return;

        if (mUiMode == UiMode.PICKUP_ADDRESS_MODE && !cameraFixed) {
            moveMapTo(lng, true);
        } else if (mUiMode == UiMode.LINES_SELECT_MODE
                && MapLinePickerContract.Mode.LINE_PICKER == getView().getLinesMode() && isAutoSelectPending) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(deferredRunnable, DEFERRED_REFRESH_DELAY_MILLIS);
        }
    }

    @Override
    public void onCameraChanged(CameraPosition position) {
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
        boolean introEnabled = AppProfile.getInstance().isDivisionIntroPending();
        boolean introShown = false;

        if (introEnabled && !getCurrentRide().hasScheduledDate() && mUiMode == UiMode.LINES_SELECT_MODE) {
            AppProfile.getInstance().setDivisionIntroPending(false);
            if (AppProfile.getInstance().shouldShowDivisionIntro(Settings.getInstance().getCountryCode())) {
                DivisionIntroListener introListener = new DivisionIntroListener() {
                    @Override
                    public void onIntroClosed() {
                        PickupAddressPresenter.restartSearch(PickupAddressPresenter.this);
                        EventBus.getInstance().post(new LinesPanelEvent(100));
                    }
                };
                if (isViewAttached()) {
                    getView().showDivisionIntro(division, introListener);
                }
                AppProfile.getInstance().setShowDivisionIntro(false, Settings.getInstance().getCountryCode());
                introShown = true;
            } else {
                showPromoHint();
            }
        }
        return introShown;
    }

    public final void requestDivisions(LatLng location, CarDivision division) {
        if (!isViewAttached())
            return;

        DivisionsRequest.Params params = new DivisionsRequest.Params();
        params.context = new RequestHeader();
        params.location = location;
        params.division = division;
        params.forceRefresh = false;
        params.disabledAreaPending = disabledAreaPending;
        params.addressPickerHidden = addressPickerHidden;
        params.hasPendingLocation = hasPendingLocation;
        params.mapState = getLineMarkerHelper().getMapState();
        if (!divisionsRequested) {
            divisionsRequested = true;
            params.firstRequest = true;
        } else {
            params.firstRequest = false;
        }

        Cache previousRequest = mCache;
        if (previousRequest != null) {
            previousRequest.cancel();
        }
        mCache = getView().createCache();

        mCache.execute(params, GetDivisionsUseCase.class, new Cache.Callback<DivisionsRequest.Result>() {
            @Override
            public void onResult(DivisionsRequest.Result result) {
                if (!isViewAttached())
                    return;

                if (result.status == ServerUseCase.ResponseStatus.SUCCEED) {
                    Ride ride = getCurrentRide();
                    getView().showDivisions(result.divisions, true, true,
                            Integer.valueOf(ride.getDivision() != null ? ride.getDivision().getId() : -1));
                    if (result.divisionsChanged) {
                        PickupAddressPresenter.applyDivisionsMap(PickupAddressPresenter.this, getView().getDivisionsMap());
                    }
                }
                PickupAddressPresenter.setPickupRequested(PickupAddressPresenter.this, false);
            }
        }, mCache);
    }

    @Override
    public void onMapTapped() {

    }

    @Override
    public FavoriteListHost getPresenter() {
        return this;
    }

    @Override
    public void onCameraMove() {
    }

    @Override
    public void onPause() {
    }

    // ---- the presenter's own methods its call sites name ----

    public static void applyDivisionsMap(PickupAddressPresenter presenter, java.util.Map<Integer, CarDivision> divisions) {
        // The server changed the divisions: the ride keeps its division when the new map still has
        // it, else the first division of the map is taken.
        if (divisions == null || divisions.isEmpty()) {
            presenter.setDivisionsVisible(false);
            return;
        }
        presenter.setDivisionsVisible(true);
        CarDivision division = presenter.divisionOf(presenter.getCurrentRide().getDivision());
        if (division == null) {
            division = divisions.values().iterator().next();
        }
        presenter.mSelectedCarDivision = division;
        presenter.getRideTypeSelected(division);
    }

    /** The screen's division of the legacy ride's car class (the same id), or null. */
    public final CarDivision divisionOf(com.veldevia.android.legacy.model.CarClass carClass) {
        if (carClass == null || !isViewAttached() || getView().getDivisionsMap() == null) {
            return null;
        }
        return getView().getDivisionsMap().get(carClass.getId());
    }

    public final void updateGeocode(Geocode geocode) {
        if (geocode == null) {
            return;
        }
        getCurrentRide().setPickupLocation(geocode);
        if (isViewAttached()) {
            getView().onRideChanged(getCurrentRide());
        }
    }

    public final void applyGeocode(Geocode geocode) {
        updateGeocode(geocode);
        if (isViewAttached() && geocode != null) {
            getView().setOrderPickup(geocode);
        }
    }

    public final void applyPickupGeocode(Geocode geocode) {
        updateGeocode(geocode);
        if (isViewAttached() && geocode != null) {
            getView().setPickup(geocode);
        }
    }

    public final void applyPromoInfo(PromoInfo promoInfo, boolean selected) {
        if (promoInfo == null || !isViewAttached()) {
            return;
        }
        // Only a selected division's promo is applied to the ride and shown.
        if (selected) {
            getCurrentRide().setPromoApplied(promoInfo.hasPayment());
            showDivisionPromo(promoInfo, mUiMode == UiMode.LINES_SELECT_MODE);
        }
    }

    public static void applyRideDetails(PickupAddressPresenter presenter, Ride ride, CarDivision division, Geocode geocode, int actionType) {
        presenter.estimateRide(ride, division, geocode, actionType);
    }

    public final void estimateRide(Ride ride, CarDivision division, Geocode geocode, int actionType) {
        if (!isViewAttached() || ride == null) {
            return;
        }
        if (geocode != null) {
            ride.setPickupLocation(geocode);
        }
        if (division != null) {
            mSelectedCarDivision = division;
        }
        updateRidePrice(ride, actionType);
    }

    public final void updateEstimate(Ride ride, CarDivision division, Geocode geocode, int actionType) {
        estimateRide(ride, division, geocode, actionType);
        showRide(ride);
    }

    public final void updateRidePrice(Ride ride, int actionType) {
        requestPriceQuote(ride);
        handleRideAction(ride, actionType);
    }

    public final void handleRideAction(Ride ride, int actionType) {
        if (!isViewAttached() || ride == null) {
            return;
        }
        Logger.debug(TAG, "ride action " + actionType);
        // The confirmation shows the changed ride in place; elsewhere the ride is shown.
        if (mUiMode == UiMode.ORDER_CONFIRMATION_MODE) {
            getView().onRideChanged(ride);
        } else {
            showRide(ride);
        }
    }

    public static void updateRideAndZoom(PickupAddressPresenter presenter, Ride ride, int origin) {
        if (!presenter.isViewAttached() || ride == null) {
            return;
        }
        presenter.showRide(ride);
        if (ride.getPickup() != null) {
            presenter.moveMapTo(presenter.getView().getLatLngForGeocode(ride.getPickup()), true);
        }
        presenter.openOrderConfirmation(ride, origin);
    }

    public static void applyRideEdit(PickupAddressPresenter presenter, Ride ride) {
        if (!presenter.isViewAttached() || ride == null) {
            return;
        }
        // The retry after a cancel: the view takes the ride as it was (status, price, ETA, driver)
        // before the caller clears those and reorders it.
        presenter.getView().applyEditedRide(ride);
    }

    public final void clearSelection() {
        getLineMarkerHelper().hide();
        getAddressInfoHelper().dismiss();
        getFieldsSelector().clearFields();
    }

    public final void clearTimestamp(long timestamp) {
        // The rebuilt ride starts with no pickup time (0 = now).
        updateTimeStamp(timestamp);
    }

    public final void updateTimeStamp(long timestamp) {
        getCurrentRide().setScheduleAtDate(timestamp > 0 ? new Date(timestamp) : null);
        if (isViewAttached()) {
            getView().setFutureRideTime(timestamp);
        }
    }

    public final void dismissMarketing() {
        if (!isViewAttached()) {
            return;
        }
        getView().hideMarketing();
        getView().removeFragment("MarketingFragment");
    }

    public final void drawLines() {
        if (!isViewAttached() || getCurrentRide().getLine() == null) {
            return;
        }
        getView().drawLineRoute(getCurrentRide().getLine().getLatLngList());
    }

    public final void drawLineMarkers() {
        if (!isViewAttached() || getCurrentRide().getLine() == null) {
            return;
        }
        getView().initLine(getCurrentRide().getLine(), getView().getLineStepIndexValue());
    }

    public final void enterPickerMode(Mode mode) {
        setLinePickerMode(mode);
        showLinePicker(mode);
    }

    public final void setLinePickerMode(Mode mode) {
        if (!isViewAttached()) {
            return;
        }
        getView().setLineMode(mUiMode == UiMode.LINES_SELECT_MODE, mode);
        applyMapPadding(mode);
    }

    public final List<String> getActiveFields() {
        List<String> fields = new ArrayList<>();
        CarDivision division = divisionOf(getCurrentRide().getDivision());
        if (division != null) {
            fields.addAll(division.getRequiredFields());
        }
        return fields;
    }

    public LinesIndexHelper mLinesIndexHelper;

    public final LinesIndexHelper getLinesIndexHelper() {
        if (mLinesIndexHelper != null) return mLinesIndexHelper;
        mLinesIndexHelper = new LinesIndexHelper(this);
        return mLinesIndexHelper;
    }

    public PickupTrackingHelper mTrackingHelper;

    public final PickupTrackingHelper getTrackingHelper() {
        if (mTrackingHelper != null) return mTrackingHelper;
        mTrackingHelper = new PickupTrackingHelper(this);
        return mTrackingHelper;
    }

    public PickupMarkerHelper mPickupMarkerHelper;

    public final PickupMarkerHelper getPickupMarkerHelper() {
        if (mPickupMarkerHelper != null) return mPickupMarkerHelper;
        mPickupMarkerHelper = new PickupMarkerHelper(this, getView().getResources());
        return mPickupMarkerHelper;
    }

    public final boolean handleDivisionSelection(CarDivision division) {
        // Resolved: the division needs no more from the user (none, or the one already selected).
        if (division == null) {
            return true;
        }
        boolean sameDivision = mSelectedCarDivision != null && mSelectedCarDivision.getId() == division.getId();
        mSelectedCarDivision = division;
        if (!sameDivision && showDivisionIntroIfNeeded(division)) {
            return true;
        }
        return sameDivision;
    }

    public final void handlePendingOrder() {
        Ride pendingOrder = AppConfig.getInstance().getPendingOrder();
        if (pendingOrder == null) {
            return;
        }
        // The view then shows the pending order (showPendingOrder) for the ride bound here.
        lockAddresses(pendingOrder);
        showRide(pendingOrder);
    }

    public final void handleRideDeepLink() {
        // Deep-link action type 1: the ride the link describes is bound, its addresses locked,
        // and its order confirmation opened.
        if (!isViewAttached()) {
            return;
        }
        DeepLinkData data = AppConfig.getInstance().getDeepLink();
        if (data == null || data.isConsumed()) {
            return;
        }
        Ride deepLinkRide = DeepLinkHelper.createRide(data);
        lockAddresses(deepLinkRide);
        showRide(deepLinkRide);
        confirmOrder(deepLinkRide);
    }

    public final void handleTryAgainIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Ride ride = (Ride) intent.getSerializableExtra("PARAM_ORDER");
        if (ride != null) {
            showRide(ride);
            requestPriceQuote(ride);
        }
    }

    public final boolean hasPickupCoordinates(Ride ride) {
        return ride != null && ride.getPickup() != null
                && (ride.getPickup().getLatitude() != 0 || ride.getPickup().getLongitude() != 0);
    }

    public final boolean isRideDivisionAvailable(Ride ride) {
        return ride != null && ride.getDivision() != null && divisionOf(ride.getDivision()) != null;
    }

    public final void hideMapOverlays() {
        if (!isViewAttached()) {
            return;
        }
        getView().hideOverlay();
        getView().hideSearchHints();
        getView().dismissTooltip();
    }

    public final void hideSearch() {
        if (!isViewAttached()) {
            return;
        }
        getView().hideSearchResults();
        getView().setSearchVisibility(View.GONE);
    }

    public final void hideSpinner() {
        if (isViewAttached()) {
            getView().hideProgress();
        }
    }

    public final void initDefaults() {
        mUserMovement = false;
        mPendingZoom = false;
        mFromSavedState = false;
        mRetryCount = 0;
        // The handlers initPickup does not create itself (it makes mainHandler and delayHandler).
        carsHandler = new Handler(android.os.Looper.getMainLooper());
        linesHandler = new Handler(android.os.Looper.getMainLooper());
        dragHandler = new Handler(android.os.Looper.getMainLooper());
    }

    public final boolean isBusinessBlocked() {
        // A business user whose rules have expired or whose quota is used up cannot order business.
        return Settings.getInstance().isBusinessMode()
                && Settings.getInstance().getUserProfile().getPrimaryCompany() != null
                && (Settings.getInstance().getUserProfile().getPrimaryCompany().getExpiryDate() < System.currentTimeMillis()
                || !Settings.getInstance().getUserProfile().getPrimaryCompany().isWithinQuota());
    }

    public final boolean isLinePickerExpanded() {
        return isViewAttached() && getView().isLinesExpanded();
    }

    public final boolean isPickupAllowed() {
        // A saved ride with a pickup is there to be restored (handleStartIntent's "restored saved
        // ride" branch); the stored pending pickup is checked apart by the callers.
        Ride savedRide = Settings.getInstance().getCurrentRide();
        return savedRide != null && savedRide.getPickup() != null;
    }

    public static boolean isPickupInfoChanged(PickupAddressPresenter presenter) {
        Geocode pickup = presenter.getCurrentRide().getPickup();
        Geocode shown = presenter.isViewAttached() ? presenter.getView().getLinesPickup() : null;
        return pickup != null && !pickup.equals(shown);
    }

    public final void locate(boolean startMeterEnabled, boolean force) {
        if (!isViewAttached()) {
            return;
        }
        // As the old pickup screen's locate: back to where the rider is; without a location fix
        // the picker shows the no-GPS state.
        LatLng userLocation = getView().getUserLatLng();
        if (userLocation == null) {
            getView().showNoGpsState();
            return;
        }
        mFollowMe = startMeterEnabled;
        getView().animateCameraWithZoom(userLocation, getView().getPickupDefaultZoom());
        getView().setUserLocation(userLocation, force);
        updateLocateButton(true);
    }

    public final void moveMapWithZoom(LatLng position, float zoom, boolean force, boolean animate, boolean userAction) {
        // The callers pass the animate flag fourth (e.g. the lines camera target's shouldAnimate).
        if (!isViewAttached() || position == null) {
            return;
        }
        mUserMovement = userAction;
        if (animate) {
            getView().animateCameraWithZoom(position, zoom);
        } else {
            getView().moveCameraWithZoom(position, zoom);
        }
        if (force) {
            updateMapLocation(position, animate, true);
        }
    }

    public final void moveToCurrentLocation(boolean animate) {
        if (!isViewAttached()) {
            return;
        }
        LatLng userLocation = getView().getUserLatLng();
        if (userLocation == null) {
            getView().showNoGpsState();
            return;
        }
        moveMapWithZoom(userLocation, getView().getPickupDefaultZoom(), true, animate, false);
    }

    public static void onConfirmCameraFinished(PickupAddressPresenter presenter) {
        if (!presenter.isViewAttached()) {
            return;
        }
        // The confirmation camera has settled: it stays fixed there, and the footer appears.
        presenter.setCameraLocked(true);
        presenter.getView().setFooterVisibility(View.VISIBLE);
        presenter.refreshFooter(true);
    }

    public final void onDestinationAddressSelected(Geocode destination) {
        getCurrentRide().setDestinationLocation(destination);
        if (!isViewAttached()) {
            return;
        }
        destinationSelected = destination != null;
        getView().setDestination(destination);
        requestPriceQuote(getCurrentRide());
    }

    public final void onPickupGeocodeChanged(Geocode geocode) {
        updateGeocode(geocode);
        if (isViewAttached() && geocode != null) {
            getView().showPickup(geocode);
        }
    }

    public final void stopOngoingWork() {
        // Stops this screen's ongoing work: queued refreshes, the division request, line updates.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (carsHandler != null) {
            carsHandler.removeCallbacksAndMessages(null);
        }
        if (mCache != null) {
            mCache.cancel();
            mCache = null;
        }
        stopLineUpdates(true);
    }

    public final void openAddressSearch(Geocode geocode, FullAddressHolder fullAddressHolder, boolean animate, boolean isDestination) {
        if (isDestination) {
            openDestinationSearch(geocode);
        } else {
            openPickupSearch(geocode, fullAddressHolder);
        }
    }

    public final void openSearch(Geocode geocode, String source) {
        Logger.debug(TAG, "search opened from " + source);
        openPickupSearch(geocode, getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getFullAddressPrimary(1) : new FullAddressHolder());
    }

    public final void openSideMenu(String source) {
        if (!isViewAttached()) {
            return;
        }
        Logger.debug(TAG, "menu opened from " + source);
        AnalyticsTracker.getInstance().trackMenuOpened();
        getView().openDrawer(true);
    }

    public final void openSplitFareInvitation() {
        if (!isViewAttached()) {
            return;
        }
        getView().hideKeyboard();
        openSplitFare();
    }

    public final void showSplitFareInvitation() {
        if (isViewAttached() && mUiMode == UiMode.PICKUP_ADDRESS_MODE) {
            openSplitFareInvitation();
        }
    }

    public final void showSplitFare(boolean visible) {
        if (isViewAttached()) {
            getView().showSplitFare(visible);
        }
    }

    public final void processPendingActions() {
        if (!isViewAttached()) {
            return;
        }
        if (mPendingShowAddressDialog) {
            mPendingShowAddressDialog = false;
            onAddressDetailsRequested();
        }
        if (mPendingLineSelection) {
            mPendingLineSelection = false;
            selectLine(0);
        }
        if (mPendingZoom) {
            mPendingZoom = false;
            applyZoomFromMap();
        }
    }

    public final void refreshCars() {
        CarDivision division = divisionOf(getCurrentRide().getDivision());
        refreshCarsOnMap(mUiMode == UiMode.LINES_SELECT_MODE, division);
    }

    public final void refreshFutureRides() {
        if (!isViewAttached()) {
            return;
        }
        // The widget is reset but stays shown (false: not a division change), then refilled.
        getView().setFutureWidgetDismissed(false);
        getView().showFutureRides();
    }

    public final void refreshMarkers(boolean refresh) {
        if (!isViewAttached() || !refresh) {
            return;
        }
        removeMapObjects();
        drawPickupMarker();
        refreshCars();
    }

    public static void refreshPickup(PickupAddressPresenter presenter) {
        presenter.refreshPickup();
    }

    public final void refreshPickup() {
        if (!isViewAttached() || mUiMode != UiMode.PICKUP_ADDRESS_MODE) {
            return;
        }
        setPickupLocation(getView().getCameraTarget(), getCurrentRide().getDivision());
    }

    public final void setPickupLocation(LatLng location, com.veldevia.android.legacy.model.CarClass division) {
        if (location == null) {
            return;
        }
        requestDivisions(location, divisionOf(division));
    }

    public final void refreshPrices() {
        if (getCurrentRide() != null && getCurrentRide().getPickup() != null) {
            requestPriceQuote(getCurrentRide());
        }
    }

    public final void refreshUserState() {
        if (!isViewAttached()) {
            return;
        }
        getView().refreshHeader();
        getView().refreshOrderConfirmation();
        getView().supportInvalidateOptionsMenu();
        refreshRideTypeUi();
    }

    public final void resetConfirmationCamera() {
        if (!isViewAttached() || getCurrentRide().getPickup() == null) {
            return;
        }
        setCameraLocked(false);
        moveMapTo(getView().getLatLngForGeocode(getCurrentRide().getPickup()), true);
    }

    public final void resetLinePicker() {
        if (!isViewAttached()) {
            return;
        }
        getView().resetLinesPicker();
        getView().clearLinesRoute();
        getView().setLinesMode(false);
    }

    public static void restartSearch(PickupAddressPresenter presenter) {
        presenter.openPickupSearch(presenter.getCurrentRide().getPickup(), new FullAddressHolder());
    }

    public final void restoreOrderState() {
        if (!isViewAttached()) {
            return;
        }
        Ride ride = getView().getRideEdit();
        if (ride != null) {
            showRide(ride);
            setUiMode(UiMode.ORDER_CONFIRMATION_MODE);
        }
    }

    public final void restorePickupMarker() {
        if (!isViewAttached()) {
            return;
        }
        drawPickupMarker();
        getView().setPickupPinVisible(true);
    }

    public final void restoreRide(Ride ride) {
        if (ride == null) {
            return;
        }
        showRide(ride);
        if (ride.getPickup() != null) {
            updatePickup(true, ride.getPickup(), true, false);
        }
    }

    public final boolean selectLine(int lineIndex) {
        if (!isViewAttached() || getCurrentRide().getLine() == null) {
            return false;
        }
        getView().focusLine(getCurrentRide().getLine(), lineIndex);
        getView().setPickupIndex(lineIndex);
        return true;
    }

    public final void selectPickupAt(LatLng position, boolean animate) {
        if (position == null) {
            return;
        }
        mUserMovement = true;
        updateMapLocation(position, animate, true);
        updatePickupLatLng(true, position, false, true);
    }

    public final void setCameraLocked(boolean locked) {
        cameraFixed = locked;
        if (isViewAttached()) {
            getView().setAllowGestures(!locked);
        }
    }

    public final void setChecksRequired(boolean required) {
        citySyncRequested = required;
        divisionsRequested = !required && divisionsRequested;
    }

    public final void setDivisionsVisible(boolean visible) {
        if (isViewAttached()) {
            getView().setDivisionVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void setEditingMode(boolean editing) {
        if (!isViewAttached()) {
            return;
        }
        getView().setFieldsEnabled(!editing);
        getView().setSearchEnabled(!editing);
    }

    public final void setFareLabelVisible(boolean visible) {
        if (isViewAttached()) {
            getView().setFixedPriceVisible(visible, mFareMode);
        }
    }

    public final void setPickupControlsHidden(boolean hidden) {
        addressPickerHidden = hidden;
        if (!isViewAttached()) {
            return;
        }
        getView().setPickupBarVisibility(hidden ? View.GONE : View.VISIBLE);
        getView().setLocateButtonVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public static void setPickupRequested(PickupAddressPresenter presenter, boolean requested) {
        presenter.hasPendingLocation = requested;
    }

    public final void shareRide() {
        if (!isViewAttached()) {
            return;
        }
        getView().showShareScreen(UiMode.toMixpanelString(mUiMode));
    }

    public final void showAddress(Geocode geocode, String source) {
        if (!isViewAttached() || geocode == null) {
            return;
        }
        Logger.debug(TAG, "address from " + source);
        getView().showAddressOnly(geocode);
    }

    public final void showAddressDetails(Geocode geocode, FullAddressHolder fullAddressHolder) {
        openEditAddress(geocode, fullAddressHolder, false, 1);
    }

    public final void showAddressDetails(boolean isFromAddress, Geocode geocode, boolean isBusiness, boolean forceShowAdditionalAddress) {
        if (!isViewAttached() || geocode == null) {
            return;
        }
        // The geocode has a full address line: it is shown at its point and as the pickup.
        getView().showAddressAtLocation(geocode, getView().getLatLngForGeocode(geocode));
        getView().setPickupAddress(geocode);
    }

    public final void showLinesTutorial() {
        if (!isViewAttached()) {
            return;
        }
        PreferenceKeys.SHOW_LINES_TUTORIAL.set(false);
        getView().showTutorial(mUiMode.ordinal());
    }

    public final void showPickupArea(boolean animate, MandatoryPickupArea area) {
        if (!isViewAttached() || area == null) {
            return;
        }
        getView().showMandatoryPickupArea(area);
        if (animate) {
            getView().refreshMap();
        }
    }

    public final void showPrivateRidePromo() {
        if (isViewAttached()) {
            getView().showPromoPopup();
        }
    }

    public final void stopLineUpdates(boolean clearLines) {
        if (linesHandler != null) {
            linesHandler.removeCallbacksAndMessages(null);
        }
        if (clearLines && isViewAttached()) {
            getView().clearLinesRoute();
        }
    }

    public final void syncCurrentCity() {
        if (!citySyncRequested) {
            return;
        }
        citySyncRequested = false;
        mForCountryCode = AppConfig.getInstance().getCountryCode(Settings.getInstance().getCountryCode());
    }

    public final void trackScreen(String screen) {
        AnalyticsTracker.getInstance().trackScreen(screen);
    }

    public final void updateBottomBar(int state) {
        if (isViewAttached()) {
            getView().setBottomBarVisibility(state == 0 ? View.GONE : View.VISIBLE);
        }
    }

    public final void updatePickupGeocode(boolean moveCamera, com.veldevia.android.legacy.model.CarClass division) {
        Geocode pickup = getCurrentRide().getPickup();
        if (pickup == null) {
            return;
        }
        updatePickup(moveCamera, pickup, moveCamera, false);
        if (division != null) {
            refreshCarsOnMap(false, divisionOf(division));
        }
    }

    public final void updateState(int state) {
        if (isViewAttached()) {
            getView().setConfirmState(state);
        }
    }

    public final void updateTitle() {
        if (!isViewAttached()) {
            return;
        }
        getView().setActionBarTitle(resolveTitle());
    }

    public final void requestDivisions(boolean firstRequest) {
        // A first request again (after an error or with no divisions shown) for the map center.
        if (firstRequest) {
            divisionsRequested = false;
        }
        requestDivisions(getMapCenter(), mSelectedCarDivision);
    }

    public final void stopAnimation() {
        // Ends the cars animation loop: mCarsAnimator reposts itself on mainHandler, and
        // scheduleDelayedUpdate queues it on carsHandler.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacks(mCarsAnimator);
        }
        if (carsHandler != null) {
            carsHandler.removeCallbacks(mCarsAnimator);
        }
    }

    public final void reloadRide() {
        Ride ride = Settings.getInstance().getCurrentRide();
        showRide(ride != null ? ride : getCurrentRide());
        refreshPrices();
    }

    public static void reloadRide(PickupAddressPresenter presenter) {
        presenter.reloadRide();
    }

    public CarsSelector mCarsSelector;

    public final CarsSelector getCarsSelector() {
        if (mCarsSelector != null) return mCarsSelector;
        mCarsSelector = new CarsSelector(this);
        return mCarsSelector;
    }

    public final void checkDivision(int position) {
        // The spinner's tabs are the fare tabs: 0 private, 1 business.
        handleFareToggle(position);
    }

    public static void setRide(PickupAddressPresenter presenter, Ride ride) {
        presenter.showRide(ride);
    }

    public static void setDestinationMarker(PickupAddressPresenter presenter, Marker marker) {
        presenter.mDestinationMarker = marker;
    }

    public static void setLinesFlow(PickupAddressPresenter presenter, boolean enabled) {
        presenter.hasLines = enabled;
        if (presenter.isViewAttached()) {
            presenter.getView().setLinesEnabled(enabled);
        }
    }

    public static void refreshLines(PickupAddressPresenter presenter) {
        if (presenter.isViewAttached()) {
            presenter.getView().reloadLines();
        }
    }

    public static void finishDeepLink(PickupAddressPresenter presenter, boolean openConfirmation) {
        if (!presenter.isViewAttached()) {
            return;
        }
        presenter.getView().hideProgress();
        presenter.getView().setMapDragListener((TouchableMapView.MapDragListener) presenter);
        presenter.mDeepLinkMetaData = null;
        if (openConfirmation) {
            presenter.confirmOrder(presenter.getCurrentRide());
        }
    }

    public final void onMapIdle() {
        mapSettled = true;
        mapDragged = false;
        onCameraIdle();
    }

    public final void openStoreForUpdate() {
        if (!isViewAttached()) {
            return;
        }
        String packageName = getView().getActionBarThemedContext().getPackageName();
        getView().startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + packageName)));
    }

    public final void refreshFooter(boolean visible) {
        if (isViewAttached()) {
            getView().updateFooter(visible, getCurrentRide().getPickup() != null);
        }
    }

    public final void forwardRide(Ride ride) {
        if (ride != null) {
            showRide(ride);
        }
    }

    public final void setDivision(CarDivision division) {
        mSelectedCarDivision = division;
        setupForDivision(division);
    }

    public final void moveToLocation(LatLng location, final boolean moveCamera, boolean withDelay) {
        if (!isViewAttached() || location == null) {
            return;
        }
        final LatLng target = location;
        Runnable move = new Runnable() {
            @Override
            public void run() {
                if (moveCamera && isViewAttached()) {
                    getView().moveCameraTo(target);
                }
                updateMapLocation(target, moveCamera, true);
            }
        };
        if (withDelay) {
            getView().postMap(move);
        } else {
            move.run();
        }
    }

    public final void selectLocation(LatLng location, int markerType, boolean moveCamera, boolean withDelay, boolean fromSearch) {
        if (location == null) {
            return;
        }
        registerMapTapListener(markerType);
        moveToLocation(location, moveCamera, withDelay);
        updatePickupLatLng(moveCamera, location, fromSearch, true);
    }

    public final void applyLineAvailability(ArrayMap map) {
        hasLines = map != null && !map.isEmpty();
        if (!isViewAttached()) {
            return;
        }
        getView().setLinesEnabled(hasLines);
        if (hasLines) {
            getView().showDivisionMarkers(map, false, false, null);
        }
    }

    public final void showLineOptions(String[] lineOptions) {
        if (lineOptions != null) {
            showLinesList(java.util.Arrays.asList(lineOptions), false);
        }
    }

    public final void loadLines(LatLng location, CarDivision division) {
        if (location == null || division == null || !division.isLinesAvailable()) {
            return;
        }
        requestDivisions(location, division);
    }

    public final void setDestination(Geocode geocode) {
        onDestinationAddressSelected(geocode);
    }
}
