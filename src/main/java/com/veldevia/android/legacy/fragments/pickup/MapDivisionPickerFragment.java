/*
 * Fragment that hosts a DivisionPicker view and keeps it in step with the available car divisions
 * for the current pickup location. A pickup update (updatePickup, setPickupLocation,
 * setFutureRideTime) uses isFarFromLastSearch to decide between requesting fresh divisions through
 * PickupAreaUseCase and showing what DivisionManager already holds. Results come back through
 * ResultCallback and ResultDispatcher into onDivisionsResponse, forwardPickupAreas or
 * forwardSuggestedArea. DivisionManager is the shared store for available and selected divisions,
 * and outcomes are announced on the EventBus. Bus subscriptions live between onAttach and
 * onDetach, and divisionPicker exists only after onCreateView, which showDivisionList waits for by
 * retrying.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldevia.android.R;
import com.veldevia.android.controls.divisionpicker.DivisionPicker;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.PromoInfo;
import com.veldevia.android.model.pickuparea.MandatoryPickupAreaList;
import com.veldevia.android.model.pickuparea.SuggestedPickupAreaResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.DivisionManager;
import com.veldevia.android.settings.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AnalyticsFlags;
import unnamed.AnalyticsTracker;
import unnamed.DivisionsResponse;
import unnamed.PickupAreaContract;
import unnamed.PickupAreaUseCase;
import unnamed.RequestHandle;
import unnamed.UseCaseExecutor;
import com.veldevia.android.otto.events.DivisionInfoCollapseEvent;
import unnamed.DivisionPickerSelectionEvent;
import unnamed.DivisionRestoredEvent;
import com.veldevia.android.otto.events.DivisionSelectedEvent;
import unnamed.DivisionsLoadingStartedEvent;
import unnamed.DivisionReselectedEvent;
import unnamed.DivisionsRefreshedEvent;
import unnamed.FragmentHost;
import unnamed.HostActivityInterface;
import unnamed.JsonHelper;
import unnamed.LocationUtils;
import unnamed.PickupAreaListener;
import unnamed.Logger;
import unnamed.NoAvailableDivisionsEvent;
import unnamed.PickupAreaHelper;
import unnamed.PickupAreaLoadingEvent;
import unnamed.PromoSelectedEvent;
import com.veldevia.android.otto.events.ClearDivisionsEvent;
import unnamed.RideSession;
import com.veldevia.android.otto.events.RideTypeEvent;
import unnamed.EventBus;
import unnamed.Subscribe;
import unnamed.TextFormatUtils;
import unnamed.TimeUtils;

public class MapDivisionPickerFragment extends BaseFragment implements DivisionPicker.DivisionPickerListener {
    public String logTag = "GT/MapDivisionPickerFragment";

    public DivisionPicker divisionPicker;
    public PickupAreaListener pickupListener;
    public LatLng pickupLocation;
    public Geocode pickupGeocode;
    /**
     * Division keys that getSelectedDivision tries in order; entry 0 is the primary key when
     * updatePickup received one, and null or empty means no division was requested.
     */
    public String[] divisionKeys;
    public boolean isPremiumMode;
    /**
     * Chooses DivisionManager's active-only list instead of the full available list; set by
     * showDivisionList and read by publishDivisionList and applyDivisionResponse.
     */
    public boolean isFilteredList;
    /**
     * Requested ride time in milliseconds; 0 means a ride now, and the request then sends the
     * current time.
     */
    public long futureRideTimestamp;
    /**
     * Used as selectTab for the next applied response, then reset to false once that response is
     * handled.
     */
    public boolean isAutoSelect;
    /**
     * Location and time of the last handled divisions response, compared by isFarFromLastSearch;
     * either being null counts as no previous search.
     */
    public LatLng lastSearchLocation;
    public Date lastSearchTime;
    /**
     * Handle of the latest divisions request; each new request cancels it before replacing it.
     */
    public RequestHandle currentRequest;
    /**
     * Created in onCreate; carries the showDivisionList retries and the all-closed notification,
     * and its pending messages are dropped in onDetach.
     */
    public Handler handler;

    /**
     * These static entry points let ResultDispatcher and the delayed runnable in
     * onDivisionsResponse reach this fragment's members.
     */
    public static void applyResponseTo(MapDivisionPickerFragment fragment, DivisionsResponse response) {
        fragment.onDivisionsResponse(response);
    }

    public static PickupAreaListener getPickupListener(MapDivisionPickerFragment fragment) {
        return fragment.pickupListener;
    }

    public static void showEmptyDivisionsOn(MapDivisionPickerFragment fragment) {
        fragment.showEmptyDivisions();
    }

    public static void applyPickupAreasTo(MapDivisionPickerFragment fragment, MandatoryPickupAreaList pickupAreas) {
        fragment.forwardPickupAreas(pickupAreas);
    }

    public static void applySuggestedAreaTo(MapDivisionPickerFragment fragment, SuggestedPickupAreaResponse response,
            LatLng pickup, Geocode geocode, boolean selectTab) {
        fragment.forwardSuggestedArea(response, pickup, geocode, selectTab);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is resolved only once, from the host activity's FragmentHost; a failing
        // cast is caught and leaves it null, which the rest of the code treats as having no
        // listener.
        if (pickupListener == null && context instanceof HostActivityInterface) {
            FragmentHost host = (((HostActivityInterface) context).getFragmentHost());
            if (host != null) {
                try {
                    pickupListener = (PickupAreaListener) host;
                } catch (Exception ex) {
                    pickupListener = null;
                }
            }
        }

        // Registered here and unregistered in onDetach, so the @Subscribe methods only fire while
        // the fragment is attached.
        EventBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.unregister(this);
        // Drops pending showDivisionList retries and the delayed all-closed notification so they
        // cannot run after detach.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.division_picker_fragment, container, false);

        divisionPicker = view.findViewById(R.id.division_picker);
        divisionPicker.setDivisionPickerListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Subscribe
    public void onDivisionInfoCollapseEvent(DivisionInfoCollapseEvent resultEvent) {
        setPickerCollapsed(true);
    }

    @Subscribe
    public void onDivisionListReset(ClearDivisionsEvent resultEvent) {
        clearDivisionList();
    }

    @Subscribe
    public void onRideTypeChanged(RideTypeEvent event) {
        // Tabs are reset before reselecting. When no division is stored for the ride type, -1 is
        // passed, so selectDivisionForRideType falls back to the stored primary or to index 0
        // unless some division has id -1.
        resetPicker();
        CarDivision d = DivisionManager.getInstance().getSelectedDivision(event.isCorporate());
        selectDivisionForRideType(d != null ? d.getId() : -1, event.isCorporate());
    }

    public View getFirstTabView() {
        return divisionPicker.getFirstTab();
    }

    public void resetPicker() {
        divisionPicker.resetTabs();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public boolean isPickerShowing() {
        return divisionPicker.isExpanded();
    }

    public void collapsePicker() {
        setPickerCollapsed(false);
    }

    /**
     * generate and apply an empty division list response as response for request
     */
    public final void showEmptyDivisions() {
        // Cancelling also clears the tab selection. The empty response then replaces the stored
        // available divisions, and NoAvailableDivisionsEvent follows after 500 ms.
        cancelPendingRequest();

        DivisionsResponse response = new DivisionsResponse();
        response.setDivisions(new ArrayList<CarDivision>(0));
        applyDivisionResponse(response, false);
    }

    public void setViewVisibility(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }

    public void dismissPicker() {
        if (divisionPicker != null) {
            divisionPicker.refreshTabs();
        }
    }

    public void cancelPendingRequest() {
        // Exceptions from cancel are swallowed and currentRequest is not cleared, so a later call
        // may cancel the same handle again.
        try {
            if (currentRequest != null) {
                currentRequest.cancel();
            }
        } catch (Exception ex) {
            //ignore
        }

        if (divisionPicker != null) {
            divisionPicker.clearTabSelection();
        }
    }

    public void clearDivisionList() {
        // Only the picker is emptied; DivisionManager keeps its available list.
        divisionPicker.updateDivisions(new ArrayList<CarDivision>(0), -1, false);
    }

    public void clearLastSearch() {
        lastSearchLocation = null;
        lastSearchTime = null;
    }

    /**
     * Answers whether a fresh divisions request is needed. With no previous search, or one older
     * than the time threshold, the answer depends only on whether regions are disabled. Otherwise
     * it is true only when the straight-line distance exceeds the distance threshold, e.g. with a
     * 300 m threshold a move of 350 m returns true and 250 m returns false.
     */
    public final boolean isFarFromLastSearch(LatLng pickupLocation) {
        if (lastSearchTime == null || lastSearchLocation == null) {
            // no previous search
            return !Settings.getInstance().isRegionDisabled();
        }

        long maxElapsed = Settings.getInstance().getAvailabilityApiTimeThresholdInSeconds();
        // lastSearchTime is also taken from TimeUtils.now, so both times share one clock; e.g. a
        // search 90 s ago with a 60 s threshold counts as too old.
        long elapsed = TimeUtils.secondsBetween(lastSearchTime, new Date(TimeUtils.now().getTimeInMillis()));
        if (elapsed > maxElapsed) {
            // last search is too old to compare locations
            return !Settings.getInstance().isRegionDisabled();
        }

        // distanceBetween writes the distance in meters to results[0], which is the only entry
        // read.
        float[] results = new float[4];
        LatLng ll = lastSearchLocation;
        Location.distanceBetween(ll.latitude, ll.longitude, pickupLocation.latitude, pickupLocation.longitude, results);
        int maxMeters = Settings.getInstance().getAvailabilityApiDistanceThresholdInMeters();
        if (results[0] > maxMeters) {
            // location moved far from last search
            return true;
        }

        return false;
    }

    public void setPickerCollapsed(boolean collapsed) {
        divisionPicker.collapseIfExpanded(collapsed);
    }

    public final void setAutoSelect(boolean isAutoSelect) {
        // Auto-select is stored as false whenever the division animation setting is off, whatever
        // is passed.
        this.isAutoSelect = isAutoSelect && Settings.getInstance().isShowDivisionsAnimation();
    }

    /**
     * Returns the first index whose division has the given id and is active, or -1; an inactive
     * division with a matching id is skipped.
     */
    public final int findAvailableIndex(List<CarDivision> divisions, int div) {
        for (int i = 0; i < divisions.size(); i++) {
            if (divisions.get(i).getId() == div && divisions.get(i).isActive()) {
                return i;
            }
        }
        return -1;
    }

    public final void setPremiumMode(boolean isPremiumMode) {
        // Mirrored into RideSession so the session holds the same mode as this fragment.
        this.isPremiumMode = isPremiumMode;
        RideSession.getInstance().setPremiumMode(isPremiumMode);
    }

    /**
     * apply a list of division names to the picker
     */
    public void setDivisionNames(List<String> divisionNames, boolean selectTab) {
        divisionPicker.setTabLabels(divisionNames, selectTab);
    }

    public void setFutureRideTime(long millis) {
        // The picker flag is updated on every call, but divisions are re-requested only when the
        // time actually changes and a pickup is known. setPickupLocation then forces a load and
        // clears the division keys and the geocode.
        divisionPicker.setFutureRideInConfirmationScreen(millis != 0);
        if (futureRideTimestamp != millis) {
            futureRideTimestamp = millis;

            if (pickupLocation != null) {
                cancelPendingRequest();
                setPickupLocation(pickupLocation, isPremiumMode);
            }
        }
    }

    /**
     * refresh available divisions list
     */
    public void refreshDivisions() {
        // Skipped while detached; selectTab is true, so the request carries the no-driver dialog
        // flag and posts DivisionsLoadingStartedEvent.
        if (isAdded()) {
            loadAvailableDivisions(false, true);
        }
    }

    public void setPickupLocation(LatLng pickupLocation, boolean isPremiumMode) {
        // Passes no geocode and no division keys, so previously requested keys are cleared, and
        // always forces a new request when attached.
        updatePickup(false, null, pickupLocation, isPremiumMode, null, null, true);
    }

    /**
     * update pickup location in picker
     */
    public void updatePickup(boolean suppressToast, Geocode geocode, LatLng pickupLocation,
            boolean isPremiumMode, String primaryDivisionKey, String[] divisionKeys, boolean alwaysShowConnectingScreen) {

        // Builds the key list with the primary key first, e.g. primary "a" with keys {"b","c"}
        // gives {"a","b","c"}, and with null keys gives {"a"}. Without a primary key the given
        // array, possibly null, is kept as is.
        if (primaryDivisionKey != null) {
            this.divisionKeys = new String[divisionKeys != null ? divisionKeys.length + 1 : 1];
            this.divisionKeys[0] = primaryDivisionKey;
            for (int i = 1; i < this.divisionKeys.length; i++) {
                this.divisionKeys[i] = divisionKeys[i - 1];
            }
        } else {
            this.divisionKeys = divisionKeys;
        }

        // The pickup is resolved by LocationUtils from the geocode and the given location, and
        // that resolved value is what requests and distance checks use.
        this.pickupLocation = LocationUtils.resolveLatLng(geocode, pickupLocation);
        this.pickupGeocode = geocode;

        setPremiumMode(isPremiumMode);

        // Nothing is loaded while detached, but the state above is still stored, so a later
        // refreshDivisions uses it.
        if (isAdded()) {
            if (alwaysShowConnectingScreen ||
                    isFarFromLastSearch(this.pickupLocation)) {
                loadAvailableDivisions(suppressToast, true);
            } else {
                // For a nearby, recent pickup with regions disabled, only PickupAreaLoadingEvent
                // is posted. Otherwise the stored divisions are shown at once and a background
                // load without tab selection follows.
                if (Settings.getInstance().isRegionDisabled()) {
                    EventBus.getBus().post(new PickupAreaLoadingEvent());
                } else {
                    publishDivisionList();
                    loadAvailableDivisions(suppressToast, false);
                }
            }
        }
    }

    /**
     * show the divisions already in the store without waiting for a new response
     */
    public final void publishDivisionList() {
        List<CarDivision> divisions = isFilteredList
                ? DivisionManager.getInstance().getActiveAvailableDivisions(isPremiumMode)
                : DivisionManager.getInstance().getAvailableDivisions(isPremiumMode);

        // An empty list posts NoAvailableDivisionsEvent after 500 ms through a new Handler on the
        // current thread's looper. Otherwise the selected division is restored, falling back to
        // the first one when it is not in the list.
        if (divisions.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getBus().post(new NoAvailableDivisionsEvent());
                }
            }, 500);
        } else {
            EventBus.getBus().post(new DivisionsRefreshedEvent());

            int index = divisions.indexOf(getSelectedDivision());
            int selectedIndex = index < 0 ? 0 : index;
            EventBus.getBus().post(new DivisionRestoredEvent(divisions.get(selectedIndex)));
        }

        // The picker tabs are refreshed in both cases.
        dismissPicker();
    }

    /**
     * use the first division matching the requested keys, or the primary
     * division if none matches
     */
    public final CarDivision getSelectedDivision() {
        CarDivision selectedDivision = null;
        if (divisionKeys != null) {
            for (int i = 0; i < divisionKeys.length; i++) {
                String key = divisionKeys[i];
                // Keys that TextFormatUtils recognises as ids are looked up by id, other non-empty
                // keys through findDivision, and empty or null keys are skipped; the first key
                // that resolves wins.
                if (TextFormatUtils.isDivisionId(key)) {
                    selectedDivision = DivisionManager.getInstance().getDivisionById(TextFormatUtils.parseDivisionId(key), isPremiumMode);
                } else if (!TextUtils.isEmpty(key)) {
                    selectedDivision = DivisionManager.getInstance().findDivision(key, isPremiumMode);
                }

                if (selectedDivision != null) {
                    break;
                }
            }
        }

        if (selectedDivision == null) {
            // May still be null when DivisionManager holds no selection for this mode.
            selectedDivision = DivisionManager.getInstance().getSelectedDivision(isPremiumMode);
        }

        return selectedDivision;
    }

    public void showDivisions(CarDivision selected, boolean isPremiumMode, boolean selectTab, boolean alwaysShow) {
        showDivisionList(selected, isPremiumMode, selectTab, alwaysShow, false);
    }

    public void showDivisionList(final CarDivision selected, final boolean isPremiumMode, final boolean selectTab,
            final boolean alwaysShow, final boolean isFilteredList) {

        setPremiumMode(isPremiumMode);
        this.isFilteredList = isFilteredList;

        // Before onCreateView the picker is null, so the call is retried every 50 ms with the same
        // arguments until the view exists or onDetach clears the handler.
        if (divisionPicker == null) {
            // fragment not ready yet
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDivisionList(selected, isPremiumMode, selectTab, alwaysShow, isFilteredList);
                }
            }, 50);

        } else {

            // Clearing the cached division and the last search makes the next isFarFromLastSearch
            // call treat the pickup as a new search.
            if (alwaysShow) {
                AppProfile.getInstance().clearCachedAvailableDivision();
                clearLastSearch();
            }

            List<CarDivision> divisions = (isFilteredList
                    ? DivisionManager.getInstance().getActiveAvailableDivisions(isPremiumMode)
                    : DivisionManager.getInstance().getAvailableDivisions(this.isPremiumMode));

            // Stays -10 when no division was given, and auto-select is switched on instead. A
            // given division that is not in the list maps to 0, or stays -1 when the list is
            // empty.
            int selectedIndex = -10;
            if (selected != null) {
                selectedIndex = divisions.indexOf(selected);
                if (selectedIndex == -1 && divisions.size() > 0) {
                    selectedIndex = 0;
                }
            } else {
                setAutoSelect(true);
            }

            divisionPicker.setDivisions(divisions, selectedIndex, selectTab);
        }
    }

    /**
     * load divisions for selected ride type
     */
    public void selectDivisionForRideType(int rideTypeId, boolean isPremiumMode) {
        setPremiumMode(isPremiumMode);

        // currently displayed
        List<CarDivision> divisions = DivisionManager.getInstance().getAvailableDivisions(this.isPremiumMode);

        if (divisions.size() > 0) {
            // Matches the ride type id among active divisions only; failing that, the stored
            // primary division's index is used, then 0.
            int index = findAvailableIndex(divisions, rideTypeId);

            if (index == -1) {
                // no available divisions found for the ride type, fallback to primary
                CarDivision primary = DivisionManager.getInstance().getSelectedDivision(this.isPremiumMode);
                index = divisions.indexOf(primary);

                if (index == -1) {
                    index = 0;
                }
            }

            // refresh the list of displayed divisions
            divisionPicker.updateDivisions(divisions, index, false);

            //inform that the displayed divisions were refreshed
            EventBus.getBus().post(new DivisionsRefreshedEvent());
            // Selection goes through onDivisionSelected, so it is tracked in analytics and stored
            // in DivisionManager just like a tap on the picker.
            onDivisionSelected(divisions.get(index));
        } else {

            // With no divisions, pickup areas for the location take precedence. The picker is left
            // unchanged and PickupAreaLoadingEvent(true) is posted instead of the empty state.
            if (PickupAreaHelper.hasPickupAreas(pickupLocation)) {
                EventBus.getBus().post(new PickupAreaLoadingEvent(true));
            } else {
                // no divisions found
                divisionPicker.updateDivisions(divisions, -10, false);
                EventBus.getBus().post(new NoAvailableDivisionsEvent());
            }
        }
    }

    @Override
    public void onDivisionSelected(CarDivision division) {
        selectDivision(division, false);
    }

    @Override
    public void onDivisionExpanding(long timestamp) {
        EventBus.getBus().post(new DivisionPickerSelectionEvent(timestamp, true));
    }

    @Override
    public void onCollapsing(long timestamp) {
        EventBus.getBus().post(new DivisionPickerSelectionEvent(timestamp, false));
    }

    public void selectDivision(CarDivision division, boolean updateView) {
        if (!updateView) {
            // Analytics only records selections that do not ask subscribers to update the view,
            // such as taps arriving through onDivisionSelected.
            AnalyticsTracker.getInstance().trackDivisionSelected(division.getId(), division.getName(), division.isBusiness());
        }

        EventBus.getBus().post(new DivisionSelectedEvent(division, updateView));

        // The selection is stored for the current premium mode after the event has been posted.
        DivisionManager.getInstance().setSelectedCarDivision(division, this.isPremiumMode);
    }

    /**
     * update bus when promo is selected/ deselected
     */
    @Override
    public void onPromoSelected(PromoInfo promoInfo, boolean isSelected) {
        EventBus.getBus().post(new PromoSelectedEvent(promoInfo, isSelected));
    }

    public void applyDivisionResponse(DivisionsResponse response, boolean selectTab) {
        // Captured before the store is replaced so the old and new selections can be compared.
        CarDivision prevSelected = DivisionManager.getInstance().getSelectedDivision(isPremiumMode);

        //apply to store
        DivisionManager.getInstance().setAvailableDivisions(response);

        List<CarDivision> divisions = isFilteredList
                ? DivisionManager.getInstance().getActiveAvailableDivisions(isPremiumMode)
                : DivisionManager.getInstance().getAvailableDivisions(isPremiumMode);

        int selectedIndex = -10;
        if (divisions.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getBus().post(new NoAvailableDivisionsEvent());
                }
            }, 500);
        } else {
            EventBus.getBus().post(new DivisionsRefreshedEvent());

            CarDivision selectedDivision = getSelectedDivision();
            selectedIndex = divisions.indexOf(selectedDivision);

            // A selection missing from the list is logged with the response JSON and recorded as a
            // non-fatal exception; the first division is then used.
            if (selectedIndex < 0) {
                FirebaseCrashlytics.getInstance().log("response data: " + JsonHelper.toJson(response));
                FirebaseCrashlytics.getInstance()
                        .recordException(new IllegalStateException("Selected division was not found in filtered list"));
                selectedIndex = 0;
            }

            // Requested keys force a fresh DivisionSelectedEvent even when the division is
            // unchanged, with updateView false so analytics tracks it. A change without keys is
            // posted with updateView true and is not tracked. An unchanged division without keys
            // only gets the reselected and restored events.
            boolean shouldReselectDivision = this.divisionKeys != null && this.divisionKeys.length > 0;

            // the same division stays selected unless division keys were requested
            if (prevSelected == null
                    || !prevSelected.equals(selectedDivision)
                    || shouldReselectDivision) {

                selectDivision(divisions.get(selectedIndex), this.divisionKeys == null || this.divisionKeys.length <= 0);
            } else {
                if (prevSelected.equals(selectedDivision)) {
                    EventBus.getBus().post(new DivisionReselectedEvent(divisions.get(selectedIndex)));
                }
                EventBus.getBus().post(new DivisionRestoredEvent(divisions.get(selectedIndex)));
                Logger.log(logTag, "prevent sending division selected");
            }
        }

        // The picker is updated last, with -10 as the index when the list is empty.
        divisionPicker.updateDivisions(divisions, selectedIndex, selectTab);
    }

    public final void onDivisionsResponse(DivisionsResponse response) {
        if (response == null) {
            showEmptyDivisions();
            return;
        }

        // An empty result where pickup areas exist hands over to the pickup-area flow and returns
        // early, leaving the store, the auto-select flag and the last search untouched.
        if (response.getDivisions().size() == 0 && PickupAreaHelper.hasPickupAreas(this.pickupLocation)) {
            EventBus.getBus().post(new PickupAreaLoadingEvent(true));
            return;
        }

        // A pending auto-select becomes the selectTab flag for this response only.
        applyDivisionResponse(response, isAutoSelect);

        // The count matching the current mode is used: the pooled count in premium mode, the
        // regular count otherwise.
        int mallsCount = isPremiumMode ? response.getPooledMallsCount() : response.getMallsCount();
        // Tracked only on the first load with a positive count. The flag is cleared even when
        // tracking throws.
        if (!AnalyticsFlags.isMallsCountSent() && mallsCount > 0) {
            CarDivision division = getSelectedDivision();
            try {
                AnalyticsTracker.getInstance().trackMallsCount(mallsCount, division != null && division.isBusiness());
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance()
                        .recordException(new IllegalStateException("Fragment MapDivisionPickerFragment{ea6e38} not attached to a context.",
                        ex));
            }
            AnalyticsFlags.setMallsCountSent(true);
        }

        // Stamping the pickup and the time here lets isFarFromLastSearch skip reloads for nearby
        // pickups within the thresholds.
        setAutoSelect(false);
        lastSearchLocation = this.pickupLocation;
        lastSearchTime = new Date(TimeUtils.now().getTimeInMillis());

        // When closed divisions are returned and none are open, the listener is notified after 1
        // s. The runnable fetches the listener when it runs, and onDetach drops it if it is still
        // pending.
        if (response.getClosedDivisions().size() > 0 && response.getOpenDivisions().size() == 0 && pickupListener != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MapDivisionPickerFragment.getPickupListener(MapDivisionPickerFragment.this).onAllDivisionsClosed();
                }
            }, 1000);
        }
    }

    /**
     * create and trigger request to load the available divisions for pickup
     * area
     */
    public final void loadAvailableDivisions(boolean suppressToast, final boolean selectTab) {
        // The location and geocode are captured now, so the callback reports the values this
        // request was made for even if the pickup changes meanwhile.
        final LatLng requestLoc = pickupLocation;

        if (requestLoc == null) {
            return;
        }

        final Geocode geocode = pickupGeocode;
        PickupAreaContract.Request divisionParams = new PickupAreaContract.Request();

        divisionParams.serverApi = new ServerApi();
        // selectTab doubles as the no-driver dialog flag and, further down, as the trigger for
        // DivisionsLoadingStartedEvent.
        divisionParams.setShowNoDriverDialog(selectTab);
        divisionParams.setUserPhone(Settings.getInstance().getUserPhone());
        // A pickup area id is sent only when a listener exists and reports a non-empty area.
        divisionParams.setPickupAreaId((pickupListener == null || pickupListener.isPickupAreaEmpty()
                ? null : pickupListener.getPickupAreaId()));
        divisionParams.setLocation(requestLoc);
        // A timestamp of 0 means now, so the current time is sent instead.
        divisionParams.setTime(Long.valueOf(futureRideTimestamp == 0
                ? System.currentTimeMillis() : futureRideTimestamp));
        // suppressToast is handed to ResultCallback as its last argument, and ResultDispatcher
        // later passes that value as selectTab to forwardSuggestedArea.
        divisionParams.setCallback(new ResultCallback(this, requestLoc, geocode, suppressToast));

        if (currentRequest != null) {
            currentRequest.cancel();
        }

        // The new handle goes to the executor together with the request, and the next call or
        // cancelPendingRequest cancels it.
        currentRequest = createRequestHandle();
        getUseCaseExecutor().execute(divisionParams, PickupAreaUseCase.class, new UseCaseExecutor.UseCaseResponseCallback<PickupAreaContract.Response>() {
            @Override
            public void onResult(PickupAreaContract.Response response) {
                // results are delivered through ResultCallback
            }

        }, currentRequest);

        if (selectTab) {
            EventBus.getBus().post(new DivisionsLoadingStartedEvent());
        }
    }

    public final void forwardPickupAreas(MandatoryPickupAreaList pickupAreas) {
        // The areas are stored in PickupAreaHelper even when no listener is attached.
        PickupAreaHelper.setPickupAreas(pickupAreas);
        if (pickupListener != null) {
            pickupListener.onMandatoryPickupAreas(pickupAreas);
        }
    }

    public final void forwardSuggestedArea(SuggestedPickupAreaResponse response, LatLng pickup, Geocode geocode, boolean selectTab) {
        if (pickupListener != null) {
            pickupListener.onSuggestedPickupArea(response, pickup, geocode, selectTab);
        }
    }
}
