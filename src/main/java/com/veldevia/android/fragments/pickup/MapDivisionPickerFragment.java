/*
 * Fragment that hosts a DivisionPicker view, keeps its division list in step with the pickup
 * location, and turns picker callbacks into event-bus posts. setPickupState records the pickup
 * point and any preferred division codes. It then asks PickupAreaUseCase for fresh data, or, when
 * the point is close in time and distance to the last successful lookup, reposts the cached
 * selection. The use-case callback switches to the UI thread and routes by result type: division
 * lists go through handleDivisionResponse and onDivisionsLoaded into DivisionManager and the
 * picker, while mandatory or suggested pickup areas go to the host's PickupAreaListener. The
 * pooled and filtered flags, shared by most methods, decide which DivisionManager list is read and
 * written.
 */
package com.veldevia.android.fragments.pickup;

import android.app.Activity;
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
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.PromoInfo;
import com.veldevia.android.model.pickuparea.MandatoryPickupAreaList;
import com.veldevia.android.model.pickuparea.SuggestedPickupAreaResponse;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.useCases.ServerUseCase;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.FragmentHost;
import unnamed.HostActivityInterface;
import unnamed.AnalyticsTracker;
import unnamed.AnalyticsFlags;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.legacy.fragments.BaseFragment;
import unnamed.PickupAreaListener;
import unnamed.PickupAreaResult;
import unnamed.PickupAreaContract;
import unnamed.PickupAreaUseCase;
import unnamed.DivisionsResult;
import unnamed.MandatoryAreaResult;
import unnamed.SuggestedAreaResult;
import unnamed.GeoUtils;
import unnamed.DivisionsResponse;
import unnamed.EventBus;
import unnamed.DivisionsReceivedEvent;
import unnamed.DivisionsLoadingStartedEvent;
import com.veldevia.android.otto.events.ClearDivisionsEvent;
import unnamed.DivisionsUnavailableEvent;
import com.veldevia.android.otto.events.DivisionInfoCollapseEvent;
import unnamed.DivisionExpandEvent;
import unnamed.DivisionsRefreshedEvent;
import unnamed.PromoSelectedEvent;
import com.veldevia.android.otto.events.DivisionSelectedEvent;
import com.veldevia.android.otto.events.RideTypeEvent;
import unnamed.NoAvailableDivisionsEvent;
import unnamed.DivisionRestoredEvent;
import unnamed.DivisionReselectedEvent;
import unnamed.UseCaseExecutor;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.DivisionManager;
import unnamed.RequestHandle;
import unnamed.LocationUtils;
import unnamed.Logger;
import unnamed.JsonHelper;
import unnamed.TextFormatUtils;
import unnamed.TimeUtils;
import unnamed.Subscribe;
import unnamed.CrashReporter;

public class MapDivisionPickerFragment extends BaseFragment implements DivisionPicker.DivisionPickerListener {

    /**
     * Resolved once in onAttach from the host's FragmentHost and left null when the host is not a
     * PickupAreaListener; every use below checks for null first.
     */
    private PickupAreaListener listener;

    /**
     * Zero means a ride for now: requestAddressLookup then sends the current time instead.
     */
    private long futureRideTime;
    private boolean pooled;
    /**
     * When true, division lists come from getActiveAvailableDivisions rather than
     * getAvailableDivisions.
     */
    private boolean filtered;

    /**
     * Set only after a successful division response; isOutsideRange uses this pair to skip a
     * refetch when the new point is near in both time and distance.
     */
    private LatLng lastLocation;
    private Date lastLocationTime;

    private LatLng pickupLocation;
    private Geocode pickupGeocode;
    /**
     * Passed as the animate flag when a division response arrives; it is true only for a first
     * load while the divisions animation setting is on.
     */
    private boolean autoSelect;

    private DivisionPicker divisionPicker;
    private Handler handler;
    /**
     * Handle of the in-flight pickup lookup, cancelled and replaced each time a new lookup starts.
     */
    private RequestHandle pendingRequest;
    private UseCaseExecutor viewModel;
    private String logTag = "GT/MapDivisionPickerFragment";
    /**
     * Preferred division codes in priority order, built in setPickupState; when non-empty they
     * take precedence over the stored selection in getSelectedDivision and force a new
     * saveDivisionSelection in onDivisionsLoaded.
     */
    private String[] divisionCodes;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a PickupAreaListener makes the cast throw, and the catch leaves
        // listener null instead of failing the attach.
        if (listener == null && context instanceof HostActivityInterface) {
            FragmentHost fragmentHost = ((HostActivityInterface) context).getFragmentHost();

            if (fragmentHost != null) {
                try {
                    listener = (PickupAreaListener) fragmentHost;
                } catch (Exception e) {
                    listener = null;
                }
            }
        }
        // Registered here and unregistered in onDetach, so the @Subscribe handlers only run while
        // the fragment is attached.
        EventBus.register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.unregister(this);
        // Drops any pending retries posted by selectDivisionFiltered so they cannot run after
        // detach; handler is created in onCreate.
        handler.removeCallbacksAndMessages(null);
    }

    public void cancelRequest() {
        // A failure while cancelling is swallowed so that the tab selection is still cleared
        // below.
        try {
            if (pendingRequest != null) {
                pendingRequest.cancel();
            }
        } catch (Exception e) {
            /*eat it*/
        }
        if (divisionPicker != null) {
            divisionPicker.clearTabSelection();

        }
    }

    public void showPicker() {
        if (divisionPicker != null) {
            divisionPicker.refreshTabs();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.division_picker_fragment, container, false);
        divisionPicker = (DivisionPicker) layout.findViewById(R.id.division_picker);
        divisionPicker.setDivisionPickerListener(this);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public void selectDivision(final CarDivision division, final boolean pooled, final boolean animate, final boolean forceUpdate) {
        selectDivisionFiltered(division, pooled, animate, forceUpdate, false);
    }

    public void selectDivisionFiltered(final CarDivision division, final boolean pooled, final boolean animate, final boolean forceUpdate, final boolean filtered) {
        this.pooled = pooled;
        this.filtered = filtered;
        // The flags are stored first; this then retries every 50 ms until onCreateView has set
        // divisionPicker.
        if (divisionPicker == null) {
            // the picker view is not created yet, retry shortly
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    selectDivisionFiltered(division, pooled, animate, forceUpdate, filtered);
                }
            }, 50);
        } else {

            // Clearing the last location makes the next isOutsideRange call take its no-history
            // branch, so the next setPickupState refetches unless the region is disabled.
            if (forceUpdate) {
                AppProfile.getInstance().clearCachedAvailableDivision();
                clearLastLocation();
            }

            List<CarDivision> divisions;

            if (filtered) {
                divisions = DivisionManager.getInstance().getActiveAvailableDivisions(pooled);

            } else {
                divisions = DivisionManager.getInstance().getAvailableDivisions(pooled);
            }
            // Stays -10 when no division is given; a division missing from a non-empty list falls
            // back to index 0, e.g. a missing division with list [A, B] selects A; with an empty
            // list indexOf gives -1, which is kept.
            int selected = -10;
            if (division != null) {
                selected = divisions.indexOf(division);
                if (selected == -1 && divisions.size() > 0) {
                    selected = 0;
                }
            } else {
                // A null division marks the next load as a first load, which turns autoSelect on
                // if the animation setting allows.
                updateAutoSelect(true);
            }

            divisionPicker.setDivisions(divisions, selected, animate);
        }
    }

    public void setTabLabels(List<String> tabLabels, boolean showPooledLabel) {
        divisionPicker.setTabLabels(tabLabels, showPooledLabel);
    }

    public void hidePicker() {
        divisionPicker.resetTabs();
    }

    public void onDivisionsLoaded(DivisionsResponse response, boolean animate) {
        // Captured before the response is stored, so it can be compared with the division resolved
        // from the new data.
        CarDivision selectedDivision = DivisionManager.getInstance().getSelectedDivision(pooled);
        DivisionManager.getInstance().setAvailableDivisions(response);

        int selectedIndex = -10;

        List<CarDivision> filteredList;
        if (filtered) {
            filteredList = DivisionManager.getInstance().getActiveAvailableDivisions(pooled);

        } else {
            filteredList = DivisionManager.getInstance().getAvailableDivisions(pooled);
        }


        // For an empty list the picker gets index -10 and NoAvailableDivisionsEvent follows after
        // a 500 ms delay.
        if (filteredList.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().post(new NoAvailableDivisionsEvent());
                }
            }, 500);
        } else {
            EventBus.getInstance().post(new DivisionsRefreshedEvent());
            // Resolved from divisionCodes first and then from the stored selection; if it is not
            // in the new list, the response JSON and an exception are sent to CrashReporter and
            // index 0 is used.
            CarDivision currentDivision = getSelectedDivision();
            selectedIndex = filteredList.indexOf(currentDivision);
            if (selectedIndex < 0) {
                CrashReporter.log("response data: " + JsonHelper.toJson(response));
                CrashReporter.logException(new IllegalStateException("Selected division was not found in filtered list"));
                selectedIndex = 0;
            }

            // A selection is saved when none was stored, when it changed, or when preferred codes
            // were given; reloaded is false only in the codes case, so only that case (and user
            // picks) reaches the analytics call.
            if (selectedDivision == null
                    || !selectedDivision.equals(currentDivision)
                    || (divisionCodes != null && divisionCodes.length > 0)) {
                saveDivisionSelection(filteredList.get(selectedIndex), divisionCodes == null || divisionCodes.length <= 0);
            } else {
                // An unchanged selection is announced as reselected and restored without posting a
                // new DivisionSelectedEvent.
                if (selectedDivision.equals(currentDivision)) {
                    EventBus.getInstance().post(new DivisionReselectedEvent(filteredList.get(selectedIndex)));
                }

                EventBus.getInstance().post(new DivisionRestoredEvent(filteredList.get(selectedIndex)));
                Logger.debug(logTag, "prevent sending division selected");
            }
        }
        // The picker is updated in every branch, including the empty case with index -10.
        divisionPicker.updateDivisions(filteredList, selectedIndex, animate);
    }

    /**
     * Reposts the cached state for the current flags without touching DivisionManager's stored
     * selection or analytics, then refreshes the tabs; setPickupState uses it when the new point
     * is near the last lookup.
     */
    private void postSelectionEvents() {
        List<CarDivision> filteredList;
        if (filtered) {
            filteredList = DivisionManager.getInstance().getActiveAvailableDivisions(pooled);

        } else {
            filteredList = DivisionManager.getInstance().getAvailableDivisions(pooled);
        }

        if (filteredList.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().post(new NoAvailableDivisionsEvent());
                }
            }, 500);
        } else {
            EventBus.getInstance().post(new DivisionsRefreshedEvent());
            CarDivision currentDivision = getSelectedDivision();
            int selectedIndex = filteredList.indexOf(currentDivision);
            // A current division not found in the list falls back to the first entry, e.g. index
            // -1 becomes 0.
            selectedIndex = selectedIndex >= 0 ? selectedIndex : 0;
            EventBus.getInstance().post(new DivisionRestoredEvent(filteredList.get(selectedIndex)));
        }
        showPicker();
    }

    public void collapseInfo() {
        setInfoCollapsed(false);
    }

    public void setInfoCollapsed(boolean expand) {
        divisionPicker.collapseIfExpanded(expand);
    }

    /**
     * User picks arrive with reloaded false and are tracked in analytics; the event is posted
     * before DivisionManager stores the division for the current pooled flag.
     */
    public void saveDivisionSelection(CarDivision division, boolean reloaded) {
        if (!reloaded) {
            AnalyticsTracker.getInstance().trackDivisionSelected(division.getId(), division.getName(), division.isBusiness());
        }

        EventBus.getInstance().post(new DivisionSelectedEvent(division, reloaded));
        DivisionManager.getInstance().setSelectedCarDivision(division, pooled);
    }

    @Override
    public void onDivisionSelected(CarDivision division) {
        saveDivisionSelection(division, false);
    }

    @Override
    public void onDivisionExpanding(long duration) {
        EventBus.getInstance().post(new DivisionExpandEvent(duration, true));
    }

    @Override
    public void onCollapsing(long duration) {
        EventBus.getInstance().post(new DivisionExpandEvent(duration, false));
    }

    @Override
    public void onPromoSelected(PromoInfo promoInfo, boolean isManualSelected) {
        EventBus.getInstance().post(new PromoSelectedEvent(promoInfo, isManualSelected));
    }

    private void requestAddressLookup(final boolean forceAdjust, boolean showNoDriverDialog) {
        // Without a pickup location nothing is requested and no loading event is posted.
        if (pickupLocation != null) {

            // The point and geocode are copied into finals so the suggested-area callback reports
            // the location that was actually requested, even if setPickupState changes the fields
            // meanwhile.
            final LatLng coordinate = pickupLocation;
            final Geocode pickupGeocode = this.pickupGeocode;

            PickupAreaContract.Request request = new PickupAreaContract.Request();
            request.serverApi = new ServerApi();
            request.setShowNoDriverDialog(showNoDriverDialog);
            request.setUserPhone(Settings.getInstance().getUserPhone());
            // The host's pickup area id is sent only when a listener exists and its area is not
            // empty; otherwise null.
            request.setPickupAreaId(listener != null && !listener.isPickupAreaEmpty() ? listener.getPickupAreaId() : null);
            request.setLocation(coordinate);
            request.setTime(futureRideTime == 0 ? System.currentTimeMillis() : futureRideTime);
            request.setCallback(new UseCaseExecutor.UseCaseResponseCallback<PickupAreaResult>() {
                @Override
                public void onResult(final PickupAreaResult response) {
                    // Results that arrive after the fragment has left its activity are dropped;
                    // the rest are handled on the UI thread.
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response instanceof DivisionsResult) {
                                EventBus.getInstance().post(new DivisionsReceivedEvent());
                                // Any status other than SUCCEED is treated like an empty division
                                // list.
                                if (((DivisionsResult) response).status == ServerUseCase.ResponseStatus.SUCCEED) {
                                    handleDivisionResponse(((DivisionsResult) response).getResponse());
                                } else {
                                    useEmptyResponse();
                                }
                            } else if (response instanceof MandatoryAreaResult) {
                                forwardMandatoryPickupArea(((MandatoryAreaResult) response).getAreaList());
                            } else if (response instanceof SuggestedAreaResult) {
                                forwardSuggestedPickupArea(((SuggestedAreaResult) response).getResponse(), coordinate, pickupGeocode, forceAdjust);
                            }
                        }
                    });
                }
            });

            // The previous lookup is cancelled before its handle is replaced, so only the newest
            // request stays active.
            if (pendingRequest != null) {
                pendingRequest.cancel();
            }

            pendingRequest = createRequestHandle();

            // Results are delivered through the request's own callback above; the executor
            // callback passed here does nothing.
            getViewModel().execute(
                    request,
                    PickupAreaUseCase.class,
                    new UseCaseExecutor.UseCaseResponseCallback<PickupAreaContract.Response>() {
                        @Override
                        public void onResult(PickupAreaContract.Response requestValues) {

                        }
                    },
                    pendingRequest);

            // The loading event is posted only for requests made with showNoDriverDialog true, not
            // for the background refresh that follows postSelectionEvents.
            if (showNoDriverDialog) {
                EventBus.getInstance().post(new DivisionsLoadingStartedEvent());
            }
        }
    }

    private UseCaseExecutor getViewModel() {
        // Created lazily on first use and reused for every later lookup.
        if (viewModel == null) {
            viewModel = getUseCaseExecutor();
        }

        return viewModel;
    }

    /**
     * A null response is handled as an empty list; a non-null one also clears autoSelect and
     * records the location and time that isOutsideRange compares against.
     */
    private void handleDivisionResponse(DivisionsResponse response) {
        if (response != null) {
            onDivisionsLoaded(response, autoSelect);
            //send number of malls to analytics
            int mallsCount = 0;
            if (pooled) {
                mallsCount = response.getPooledMallsCount();
            } else {
                mallsCount = response.getMallsCount();
            }

            // The malls count is reported once, guarded by AnalyticsFlags, and only when it is
            // above zero.
            if (!AnalyticsFlags.isMallsCountSent() && mallsCount > 0) {
                CarDivision division = getSelectedDivision();
                AnalyticsTracker.getInstance().trackMallsCount(mallsCount, (division != null && division.isBusiness()));
                AnalyticsFlags.setMallsCountSent(true);
            }
            updateAutoSelect(false);
            lastLocation = pickupLocation;
            lastLocationTime = new Date(TimeUtils.getCalendar().getTimeInMillis());
        } else {
            useEmptyResponse();
        }
    }

    /**
     * Cancels any pending lookup and clears the tab selection, then feeds an empty list through
     * onDivisionsLoaded, which posts NoAvailableDivisionsEvent after 500 ms.
     */
    private void useEmptyResponse() {
        cancelRequest();
        DivisionsResponse emptyResponse = new DivisionsResponse();
        emptyResponse.setDivisions(new ArrayList<CarDivision>(0));
        onDivisionsLoaded(emptyResponse, false);
    }

    private void forwardMandatoryPickupArea(MandatoryPickupAreaList list) {
        if (listener != null) {
            listener.onMandatoryPickupAreas(list);
        }
    }

    private void forwardSuggestedPickupArea(SuggestedPickupAreaResponse response, LatLng oldCoordinate, Geocode oldGeocode, boolean preventRetry) {
        if (listener != null) {
            listener.onSuggestedPickupArea(response, oldCoordinate, oldGeocode, preventRetry);
        }
    }

    /**
     * Counts as a manual pickup with no preferred codes, so it always requests fresh data for a
     * valid point and clears any earlier divisionCodes.
     */
    public void setPickupLocation(LatLng geocode, boolean pooled) {
        setPickupState(false, null, geocode, pooled, null, null, true);
    }

    public void setPickupState(boolean forceAdjust, Geocode geocode, LatLng location, boolean pooled, String divisionCode, String[] divisionCodes, boolean manualPickup) {

        // The single code goes first, e.g. divisionCode "X" with divisionCodes ["Y", "Z"] gives
        // ["X", "Y", "Z"]; when divisionCode is null the given array is kept as it is.
        if (divisionCode != null) {
            this.divisionCodes = new String[divisionCodes != null ? divisionCodes.length + 1 : 1];
            this.divisionCodes[0] = divisionCode;
            for (int i = 1; i < this.divisionCodes.length; i++) {
                this.divisionCodes[i] = divisionCodes[i - 1];
            }
        } else {
            this.divisionCodes = divisionCodes;
        }

        // Location, geocode and pooled are stored even when the fragment is not added, so a later
        // reloadPickupArea or setFutureRideTime uses them.
        pickupLocation = LocationUtils.resolveLatLng(geocode, location);
        pickupGeocode = geocode;
        this.pooled = pooled;

        if (!isAdded()) {
            return;
        }

        // Order of checks: an invalid point (region enabled) reports unavailability; a manual or
        // distant point does a full lookup with the loading event; otherwise a disabled region
        // reports unavailability, and an enabled one reposts cached events and then refreshes
        // silently.
        if (!Settings.getInstance().isRegionDisabled() && !GeoUtils.isValidLocation(pickupLocation)) {
            EventBus.getInstance().post(new DivisionsUnavailableEvent(true));
        } else if (manualPickup || isOutsideRange(pickupLocation)) {
            requestAddressLookup(forceAdjust, true);
        } else {

            if (Settings.getInstance().isRegionDisabled()) {
                EventBus.getInstance().post(new DivisionsUnavailableEvent());
            } else {
                postSelectionEvents();
                requestAddressLookup(forceAdjust, false);
            }
        }
    }

    /**
     * Within the time threshold only distance counts, e.g. with a 100 m threshold a point 150 m
     * away is outside; with no history or a stale one, any point is outside unless the region is
     * disabled.
     */
    private boolean isOutsideRange(LatLng location) {
        boolean outsideRange;
        if (lastLocationTime != null && lastLocation != null
                && TimeUtils.secondsBetween(lastLocationTime, new Date(TimeUtils.getCalendar().getTimeInMillis())) <= Settings.getInstance().getAvailabilityApiTimeThresholdInSeconds()) {
            float[] result = new float[4];
            Location.distanceBetween(lastLocation.latitude, lastLocation.longitude, location.latitude, location.longitude, result);
            // distanceBetween writes the distance in metres into result[0]; the negated comparison
            // also treats a NaN distance as outside.
            outsideRange = !(result[0] <= Settings.getInstance().getAvailabilityApiDistanceThresholdInMeters());
        } else {
            outsideRange = !Settings.getInstance().isRegionDisabled();
        }
        return outsideRange;
    }

    public boolean isDivisionPickerShown() {
        return divisionPicker.isExpanded();
    }

    /**
     * Always reads the unfiltered list, whatever the filtered flag. Fallback order is an active
     * division with the id, then the stored selection, then index 0; the result is saved as a user
     * pick, so it is tracked in analytics.
     */
    public void selectDivisionById(int id, boolean pooled) {
        this.pooled = pooled;
        List<CarDivision> divisions = DivisionManager.getInstance().getAvailableDivisions(pooled);
        if (divisions.size() > 0) {

            int index = findDivisionIndex(divisions, id);

            if (index == -1) {
                index = divisions.indexOf(DivisionManager.getInstance().getSelectedDivision(pooled));

                if (index == -1) {
                    index = 0;
                }
            }

            divisionPicker.updateDivisions(divisions, index, false);

            EventBus.getInstance().post(new DivisionsRefreshedEvent());
            onDivisionSelected(divisions.get(index));
        } else {
            divisionPicker.updateDivisions(divisions, -10, false);
            EventBus.getInstance().post(new NoAvailableDivisionsEvent());
        }
    }

    private int findDivisionIndex(List<CarDivision> divisions, int selectedId) {
        for (int i = 0; i < divisions.size(); i++) {
            CarDivision division = divisions.get(i);
            // A division whose id matches but that is inactive is skipped, so the stored-selection
            // fallback is used instead.
            if (division.getId() == selectedId && division.isActive()) {
                return i;
            }
        }
        return -1;
    }

    @Subscribe
    public void onRideTypeChanged(RideTypeEvent event) {
        // Tabs are reset, and the event's corporate flag is then used as the pooled flag for both
        // the lookup and the reselection.
        divisionPicker.resetTabs();
        //no filter at start, display the entire unfiltered list.
        CarDivision selectedCar = DivisionManager.getInstance().getSelectedDivision(event.isCorporate());
        // -1 stands for no stored selection; the lookup then relies on selectDivisionById's
        // stored-selection and index-0 fallbacks.
        int id = selectedCar != null ? selectedCar.getId() : -1;
        selectDivisionById(id, event.isCorporate());
    }

    @Subscribe
    public void onDivisionInfoCollapseEvent(DivisionInfoCollapseEvent event) {
        setInfoCollapsed(true);
    }

    @Subscribe
    public void onDivisionListReset(ClearDivisionsEvent event) {
        clearDivisions();
    }

    public void clearDivisions() {
        // Clears the list with index -1, unlike the -10 used elsewhere for empty lists.
        divisionPicker.updateDivisions(new ArrayList<CarDivision>(0), -1, false);
    }

    public void clearLastLocation() {
        this.lastLocation = null;
        this.lastLocationTime = null;
    }

    public void setFutureRideTime(long time) {

        // The picker's future-ride flag is always updated, but a refetch happens only when the
        // time really changes and a pickup location is known.
        divisionPicker.setFutureRideInConfirmationScreen(time != 0);
        if (futureRideTime != time) {
            futureRideTime = time;
            if (pickupLocation != null) {
                cancelRequest();
                // Goes through setPickupLocation, so the refetch counts as manual and drops any
                // preferred division codes.
                setPickupLocation(pickupLocation, pooled);
            }

        }
    }

    private void updateAutoSelect(boolean firstLoad) {
        // True only for a first load while the divisions animation setting is on;
        // handleDivisionResponse resets it after each successful load.
        this.autoSelect = firstLoad && Settings.getInstance().isShowDivisionsAnimation();
    }

    public void setVisibility(int visibility) {
        if (getView() != null) {
            getView().setVisibility(visibility);
        }
    }

    private CarDivision getSelectedDivision() {
        CarDivision selectedCar = null;
        // Codes are tried in order: numeric ids go through getDivisionById, other non-empty codes
        // through findDivision, and the first match wins; with no match, or no codes, the stored
        // selection for the pooled flag is returned.
        if (this.divisionCodes != null) {
            for (int i = 0; i < this.divisionCodes.length; i++) {
                String divisionCode = this.divisionCodes[i];
                if (TextFormatUtils.isDivisionId(divisionCode)) {
                    selectedCar = DivisionManager.getInstance().getDivisionById(TextFormatUtils.parseDivisionId(divisionCode), pooled);
                } else if (!TextUtils.isEmpty(divisionCode)) {
                    selectedCar = DivisionManager.getInstance().findDivision(divisionCode, pooled);
                }
                if (selectedCar != null) {
                    break;
                }
            }
            if (selectedCar == null) {
                selectedCar = DivisionManager.getInstance().getSelectedDivision(pooled);
            }
        } else {
            selectedCar = DivisionManager.getInstance().getSelectedDivision(pooled);
        }
        return selectedCar;
    }

    public View getFirstTab() {
        return divisionPicker.getFirstTab();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void reloadPickupArea() {
        // Does nothing when the fragment is not added; otherwise it performs a full lookup for the
        // stored location without forcing an adjustment.
        if (isAdded()) {
            requestAddressLookup(false, true);
        }
    }

}
