package com.veldevia.android.legacy.activities.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;

import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract$Mode;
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
import unnamed.Context2;
import unnamed.Cache;
import unnamed.RideListener;
import unnamed.AnalyticsTracker;
import unnamed.BasePresenter;
import unnamed.PickupAddressView;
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
import unnamed.ConfirmListener;
import unnamed.MarkerListener;
import unnamed.Location2;
import unnamed.TouchListener;
import unnamed.ClickListener;

public class PickupAddressPresenter extends BasePresenter<PickupAddressView> implements
        RideListener, MapListener, LocationListener, CameraListener, ViewListener, TouchListener,
        MarkerListener, ClickListener, ConfirmListener, SearchListener, DivisionListener, LinesListener, NoteListener,
        TouchableMapView.GestureListener, TouchableMapView.CameraIdleListener, LinesSelector.Listener,
        DivisionSelector.Listener, GeocodeSelector.Listener, FieldSelector.Listener {

    private static final String TAG = "GT/PickupAddressPresenter";

    public enum UiMode {
        PICKUP_ADDRESS_MODE,
        LINES_SELECT_MODE,
        ORDER_CONFIRMATION_MODE,
        GENERIC_FIELDS_MODE,
        NOTE_TO_DRIVER_MODE,
        COMPANY_REFERENCE_MODE;

        /**
         * The value is used as an index into values(), so it must be an ordinal from 0 to 5;
         * anything else throws ArrayIndexOutOfBoundsException. Reordering the constants changes
         * which mode each stored int maps back to.
         */
        public static UiMode fromInt(int value) {
            UiMode[] values = values();
            return values[value];
        }

        /**
         * Only the pickup and confirmation modes get their own labels. Every other mode, including
         * null, is reported as "fixed prices screen".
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

    public boolean mPendingZoom;
    public boolean mUserMovement;
    public boolean mBackToSearch;
    public boolean mShowFullAddress;
    public boolean mIsFixedPriceAutoSelected;
    public LinesSelector mLinesSelector;
    public DivisionSelector mDivisionSelector;
    public GeocodeSelector mGeocodeSelector;
    public FieldSelector mFieldSelector;
    public Intent mPendingIntent;
    public Cache mCache;
    public CarDivision mSelectedCarDivision;
    public Marker mPickupMarker;
    public Marker mDestinationMarker;
    public Marker mCenterMarker;
    public Marker mAnotherPartyMarker;
    public MapObject mLineDivisionOutline;
    public MapObject mLinePath;
    public Handler mMainHandler;
    public Handler mEmbeddedHandler;
    public String mDeepLinkMetaData;
    public String mForCountryCode;
    public float mAnchorX;
    public float mAnchorY;
    public long mBackgroundTimeStamp;
    public int mTopPadding;
    public int mBottomPadding;
    public int mRetryCount;
    public boolean mFareMode;
    public boolean mInitialPinsDisplayed;
    public boolean mPendingLineSelection;
    public boolean mPendingShowAddressDialog;
    public boolean mFromSavedState;

    public UiMode mUiMode = UiMode.PICKUP_ADDRESS_MODE;
    public boolean mAnimateCars = true;
    public boolean mAutoZoomEnabled = true;
    public boolean mFollowMe = false;
    public boolean mManualFollowMe = false;

    // Repeats every 5 seconds while the pickup screen is shown; stops for line divisions.
    public Runnable mCarsAnimator = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while in pickup mode, so switching to any other mode
            // ends the loop after its current run.
            if (mUiMode == UiMode.PICKUP_ADDRESS_MODE) {
                if (getCurrentRide() != null && getCurrentRide().getCarDivision() != null) {
                    if (getCurrentRide().getCarDivision().isLineDivision()) {
                        Logger.debug(TAG, "line division selected so don't do cars animation");
                        // This returns before postDelayed, so a line division ends the loop rather
                        // than pausing it.
                        return;
                    }
                    // A detached view skips the car refresh, but the task still reposts below.
                    if (isViewAttached())
                        setPickupLocation(getView().getMapCenter(), getCurrentRide().getCarDivision());
                } else {
                    // With no ride or no division, the task skips the refresh but keeps polling,
                    // so animation starts once a division appears.
                    Logger.debug(TAG, "no division selected so delay animation for 5 seconds");
                }
                // Posting this same instance is what makes the task repeat every 5000 ms on the
                // main handler.
                mMainHandler.postDelayed(this, 5000);
            }
        }
    };

    public Runnable mDeferredRunnable = new Runnable() {
        @Override
        public void run() {
            stopAnimation();
        }
    };

    public PickupAddressPresenter(PickupAddressView view, Context2 context2) {
        super(view, context2);
    }

    public final void openPickupSearch() {
        if (!isViewAttached())
            return;

        // This clears the pending-search flag, so a queued request is used up by this call.
        AppConfig.getInstance().setPickupSearchPending(false);
        clearRideState();
        // The pickup is read after clearRideState, so it reflects whatever that call leaves in
        // place.
        Geocode geocode = getCurrentRide().getPickup();
        if (geocode == null) {
            // No pickup yet: search around the current map center.
            getView().getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(final GoogleMap map) {
                    // getMapAsync reports back later, and the view may have detached by then, so
                    // it is checked again.
                    if (!isViewAttached())
                        return;

                    Intent resultIntent = getView().createIntent(SearchAddressActivity.class);
                    resultIntent.putExtra("PARAM_TAB_NEARBY", 1);
                    resultIntent.putExtra("LOCATION_TYPE", 1);
                    resultIntent.putExtra("PARAM_FULL_ADDRESS", new FullAddressHolder());
                    resultIntent.putExtra("PARAM_WIDGET_FAVORITE", true);

                    // Without a saved pickup, the camera target becomes the search origin. Both
                    // branches open the same search under request code 20.
                    LatLng cameraCenter = map.getCameraPosition().target;
                    resultIntent.putExtra("PARAM_GEOCODE", new Geocode(cameraCenter.latitude, cameraCenter.longitude));
                    getView().startActivityForResult(resultIntent, 20);
                }
            });
        } else {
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

    public final void openDivisionInfo() {
        if (getCurrentRide() != null && getCurrentRide().getCarDivision() != null) {
            AnalyticsTracker.getInstance().trackDivisionInfo(getCurrentRide().getCarDivision().getId());
            getView().launchIntent(Intents.getInstance().createDivisionInfoIntent());
        }
    }

    public final void openSupportLink() {
        if (!isViewAttached())
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(Settings.getInstance().getSupportUrl()));
        getView().launchIntent(intent);
    }

    public final void dismissOverlay() {
        if (!isViewAttached())
            return;

        // The preference is cleared only when the overlay is actually shown, so repeated calls do
        // nothing.
        if (getView().isOverlayShown()) {
            AppConfig.getInstance().setShowOverlay(false);
            getView().hideOverlay();
        }
    }

    public final void removeMapObjects() {
        // Each reference is set to null after removal, so calling this twice is harmless and a
        // null field means the object must be recreated.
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

    public final void clearMapTouchListener() {
        if (!isViewAttached())
            return;

        getView().setMapTouchListener(null);
    }

    public final void enableLinesMode() {
        if (!isViewAttached())
            return;

        // The pending line-selection flag is cleared even when the ride is not a line ride.
        mPendingLineSelection = false;
        getView().closeBottomSheet();
        if (getCurrentRide().isLineRide()) {
            getView().setPickupPinEnabled(false);
            applyPickerPadding(MapLinePickerContract$Mode.LINE_PICKER);
            // Converts 26 dp of padding into pixels for the current screen, for example 52 px at a
            // density of 2.0.
            getView().zoomToLine(getCurrentRide().getLineBounds(),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26.0F, getView().getResources().getDisplayMetrics()));
        }
    }

    public final void updateAirportFlag() {
        // Ride tabs appear only outside restricted mode, and only when airports are enabled for
        // the country or a dialog is pending.
        configureRideTabs(!Settings.getInstance().isRestrictedMode()
                && (Settings.getUserSettings().getCountrySettings().isAirportEnabled() || DialogHelper.hasPendingDialog()));
    }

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
        // This expects a selected car division. showPickupMode, by contrast, falls back to an
        // empty title when there is none.
        getView().setDivisionTitle(getCurrentRide().getCarDivision().getTitles().getConfirmationTitle());
        AnalyticsTracker.getInstance().trackOrderConfirmation(false);
    }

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

        onPickupVisibilityChanged(true);

        getView().setDivisionTitle(getCurrentRide().getCarDivision() != null
                ? getCurrentRide().getCarDivision().getTitles().getPickupTitle() : "");
        AnalyticsTracker.getInstance().trackPickupScreen(AppConfig.getInstance().getEntryPoint());
    }

    public final boolean canShowLines(){
        // In fare mode, a lines area with a positive radius counts in place of a GPS fix.
        // Otherwise real GPS availability is required.
        boolean hasGPS = mFareMode ? Settings.getUserSettings().getCountrySettings().getLinesArea().getRadius() > 0 : Location2.isGpsAvailable();
        // Lines need both the hasLineDivisions flag and a non-empty division list in the service
        // area.
        boolean hasLineDivisions = AppConfig.getInstance().hasLineDivisions() && AppConfig.getInstance().getServiceArea().getLineDivisions().size() > 0;
        // Lines are offered only from pickup mode, never from the confirmation or field screens.
        return Settings.getInstance().isLinesEnabled() && !Settings.getInstance().isRestrictedMode() && hasLineDivisions && hasGPS && mUiMode == UiMode.PICKUP_ADDRESS_MODE;
    }

}
