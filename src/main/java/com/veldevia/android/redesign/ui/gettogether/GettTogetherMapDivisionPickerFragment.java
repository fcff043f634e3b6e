/*
 * Shows a division picker for a map location and keeps the shared DivisionStore selection in step
 * with it. setLocation or refresh starts a request for the location. The reply reaches
 * onAvailableDivisions through the use-case callback, moves to the UI thread as a
 * ResponseRunnable, and returns through onResponseSuccess to handleResponse, which stores the
 * result, picks the filtered or the full list and preselects a class. Every selection, whether
 * from the picker or from code, goes through onCarClassSelected, which posts a
 * CarClassSelectedEvent and writes the store. The fragment is registered on the EventBus from
 * onAttach to onDetach, and selection calls made before onCreateView retry through the handler
 * created in onCreate.
 */
package com.veldevia.android.redesign.ui.gettogether;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.divisionpicker.GettTogheterDivisionPicker;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.fragments.pickup.usecases.AvailableDivisionsGettTogheterResponse;
import com.veldevia.android.legacy.fragments.pickup.usecases.AvailableDivisionsGettTogheterUseCase;
import com.veldevia.android.legacy.fragments.pickup.usecases.AvailableDivisionsGettTogheterUseCaseImpl;
import com.veldevia.android.legacy.model.CarClass;
import com.veldevia.android.legacy.model.PromoInfo;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import unnamed.CarClassSelectedEvent;
import unnamed.DivisionStore;
import unnamed.AvailableDivisions;
import unnamed.EventBus;
import unnamed.EventTracker;
import unnamed.DivisionExpandEvent;
import unnamed.FilterChangedEvent;
import unnamed.JsonHelper;
import unnamed.NoAvailableDivisionsEvent;
import unnamed.PromoTracker;
import unnamed.Repositories;
import unnamed.RequestHandle;
import unnamed.Tracking;
import unnamed.UseCaseExecutor;

/**
 * Picks a division class from the division response
 */
public class GettTogetherMapDivisionPickerFragment extends BaseFragment implements GettTogheterDivisionPicker.DivisionPickerListener {

    /**
     * Retry interval in milliseconds used by applyCarClassSelection while the picker view does not
     * exist yet.
     */
    private static final long DELAY_START_AFTER_CREATE = 50;
    public RequestHandle currentRequest;
    public GettTogheterDivisionPicker divisionPicker;
    public LatLng location;
    /**
     * Set by updatePromoFlag. It is passed to applyDivisions as the promo-selected flag for the
     * next response and cleared once that response has been handled.
     */
    public boolean promoEnabled;
    public Handler handler;
    /**
     * When true, the default-filtered list in DivisionStore is used. applyDivisions overwrites it
     * from each response, and the selection methods set it from their arguments.
     */
    public boolean useDefaultFilter;
    public boolean useAlternateList;
    public String logTag = "GT/GettTogetherMapDivisionPickerFragment";
    public boolean showTabs = true;
    public boolean hideFirstTab;

    public static void onResponseFailed(GettTogetherMapDivisionPickerFragment fragment) {
        fragment.clearResults();
    }

    public static void onResponseSuccess(GettTogetherMapDivisionPickerFragment fragment, AvailableDivisions result) {
        fragment.handleResponse(result);
    }

    public void hidePicker() {
        setPickerEnabled(false);
    }

    public void setPickerEnabled(boolean enabled) {
        // Expanded stands for enabled here, so hidePicker collapses the picker. Needs the picker
        // view created in onCreateView.
        divisionPicker.setExpanded(enabled);
    }

    public boolean isPickerExpanded() {
        if (divisionPicker != null)
            return divisionPicker.isExpanded();
        else
            return false;
    }

    public void setLocation(LatLng location, boolean defaultFilter) {
        this.location = location;
        this.useDefaultFilter = defaultFilter;
        // Before the fragment is added, the location is only stored; a later refresh or
        // setLocation then makes the request.
        if (isAdded())
            requestAvailableDivisions();
    }

    public final void requestAvailableDivisions() {
        // Without a location nothing is requested, and any current request is left running.
        if (location == null)
            return;

        AvailableDivisionsGettTogheterUseCase.Request request = new AvailableDivisionsGettTogheterUseCase.Request();
        request.tracker = new EventTracker();
        request.setParallel(true);
        request.setUserId(String.valueOf(ApplicationSettings.getInstance().getUserId()));
        request.setToken(null);
        request.setLocation(location);
        request.setTimestamp(System.currentTimeMillis());
        request.setCallback(new UseCaseExecutor.UseCaseResponseCallback<AvailableDivisionsGettTogheterResponse>() {
            @Override
            public void onResponse(AvailableDivisionsGettTogheterResponse response) {
                onAvailableDivisions(response);
            }
        });
        // The previous handle is cancelled before it is replaced, so the fragment holds only one
        // handle at a time.
        if (currentRequest != null)
            currentRequest.cancel();
        currentRequest = createRequestHandle();
        getUseCaseExecutor().execute(request, AvailableDivisionsGettTogheterUseCaseImpl.class, new UseCaseExecutor.UseCaseResponseCallback<Object>() {
        }, currentRequest);
    }

    public final void onAvailableDivisions(AvailableDivisionsGettTogheterResponse response) {
        // A reply that arrives after the fragment has left its activity is dropped, because there
        // is no activity to post to the UI thread.
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new ResponseRunnable(this, response));
    }

    public final void handleResponse(AvailableDivisions response) {
        // Null, missing and empty divisions all take the clear path, so applyDivisions never
        // receives an empty response from here.
        if (response == null || response.getDivisions() == null || response.getDivisions().size() == 0) {
            clearResults();
            return;
        }

        // Runs before the promo id is chosen because applyDivisions resets useDefaultFilter from
        // the response. For example, if the default-filtered list is empty, useDefaultFilter
        // becomes false and the unfiltered promo id is read.
        applyDivisions(response, promoEnabled);
        int promoId;
        if (useDefaultFilter)
            promoId = response.getFilteredPromoId();
        else
            promoId = response.getPromoId();
        // Reports once per pending promo and only for a positive id. The pending flag is cleared
        // even when the report throws.
        if (PromoTracker.isPending() && promoId > 0) {
            CarClass selectedCarClass = getSelectedCarClass();
            try {

                // Without a selected class, the report gets false, an empty name and zeros for
                // price, ETA and capacity.
                Repositories.getInstance().reportPromoDivision(promoId, selectedCarClass != null && selectedCarClass.isFixedPrice(),
                        selectedCarClass != null && getResources() != null ? selectedCarClass.getName() : "",
                        selectedCarClass != null ? selectedCarClass.getPrice() : 0,
                        0.0, selectedCarClass != null ? selectedCarClass.getEta() : 0,
                        null, selectedCarClass != null ? selectedCarClass.getCapacity() : 0);

            } catch (Exception ex) {
                // A failure is recorded to Crashlytics instead of being thrown, so the list update
                // above still stands.
                FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Fragment GettTogetherMapDivisionPickerFragment{ea6e38} not attached to a context.", ex));
            }
            PromoTracker.setPending(false);
        }
        // Always clears the promo flag, so arming it affects only one handled response.
        updatePromoFlag(false);
    }

    public void applyDivisions(AvailableDivisions result, boolean isPromoSelected) {
        DivisionStore.getInstance().setResult(result);
        // The default filter is used exactly when it leaves at least one class; otherwise the full
        // list is shown.
        useDefaultFilter = DivisionStore.getInstance().getDivisions(true).size() > 0;
        List<CarClass> divisions = DivisionStore.getInstance().getDivisions(useDefaultFilter);
        EventBus.getBus().post(new FilterChangedEvent(useDefaultFilter));
        // Looks up the stored selection in the chosen list. A null or absent selection gives -1,
        // which is logged together with the response JSON and replaced by the first class.
        int defaultDivisionPosition = divisions.indexOf(getSelectedCarClass());
        if (defaultDivisionPosition < 0) {
            FirebaseCrashlytics.getInstance().log("response data: " + JsonHelper.toJson(result));
            FirebaseCrashlytics.getInstance().recordException(new IllegalStateException("Selected division was not found in filtered list"));
            defaultDivisionPosition = 0;
        }
        // The selection is marked as internally generated, so no selection report is sent. The
        // picker is updated even when the list is empty.
        if (divisions.size() > 0)
            onCarClassSelected(divisions.get(defaultDivisionPosition), true);
        divisionPicker.updateCarClasses(divisions, defaultDivisionPosition, isPromoSelected);
    }

    public final CarClass getSelectedCarClass() {
        return DivisionStore.getInstance().getSelected(useDefaultFilter);
    }

    public final void updatePromoFlag(boolean shouldUpdate) {
        // Passing true takes effect only if promos are enabled in Settings; passing false always
        // clears the flag.
        promoEnabled = shouldUpdate && Settings.getInstance().isPromoEnabled();
    }

    public final void clearResults() {
    }

    public void setViewVisibility(int viewVisibility) {
        if (getView() != null)
            getView().setVisibility(viewVisibility);
    }

    @Override
    public void onPromoSelected(PromoInfo promo, boolean isSelected) {
    }

    public void updateDivisions(int carClassId, boolean useDefaultFilter) {
        this.useDefaultFilter = useDefaultFilter;
        List<CarClass> divisions = DivisionStore.getInstance().getDivisions(this.useDefaultFilter);
        if (divisions.size() > 0) {
            int position = findCarClassIndex(divisions, carClassId);
            if (position == -1) {
                // The fallback order is the first enabled class with the id, then the stored
                // selection, then index 0. For example, if id 7 is present but disabled, nothing
                // is found and the stored selection is used when it is in the list.
                position = divisions.indexOf(DivisionStore.getInstance().getSelected(useDefaultFilter));
                if (position == -1) {
                    position = 0;
                }
            }
            divisionPicker.updateCarClasses(divisions, position, false);
            // Goes through onClassSelected, so this choice made by code is reported like a pick
            // from the picker.
            onClassSelected(divisions.get(position));
        } else {
            // With no classes, the picker is emptied and a NoAvailableDivisionsEvent is posted to
            // listeners.
            divisionPicker.updateCarClasses(divisions, -10, false);
            EventBus.getBus().post(new NoAvailableDivisionsEvent());
        }
    }

    public final int findCarClassIndex(List<CarClass> list, int classIdToFind) {
        // Disabled classes never match, even when the id is right; the first enabled match wins.
        for (int i = 0; i < list.size(); i++)
            if (list.get(i).getId() == classIdToFind && list.get(i).isEnabled())
                return i;
        return -1;
    }

    public void clearDivisions() {
        divisionPicker.updateCarClasses(new ArrayList<CarClass>(0), -1, false);
    }

    public void selectCarClass(CarClass carClass, boolean filtered, boolean byId, boolean tracked) {
        applyCarClassSelection(carClass, filtered, byId, tracked, false);
    }

    /**
     * The filter flags are stored before the picker check. A retry keeps includeCommit, so it reads
     * the same list that was asked for. Retries repeat every 50 ms until the view exists, and
     * onDetach cancels them.
     */
    public void applyCarClassSelection(CarClass carClass, boolean filtered, boolean byId, boolean tracked, boolean includeCommit) {
        this.useDefaultFilter = filtered;
        this.useAlternateList = includeCommit;
        if (this.divisionPicker == null) {
            // Needs the handler from onCreate. Each retry stores the same flags again before it
            // checks the picker.
            handler.postDelayed(new Runnable() {
                public void run() {
                    applyCarClassSelection(carClass, filtered, byId, tracked, includeCommit);
                }
            }, DELAY_START_AFTER_CREATE);
        } else {
            if (tracked)
                Tracking.getInstance().trackSelection();
            List<CarClass> divisions;
            // includeCommit chooses DivisionStore's full list instead of the shown one; in both
            // cases, filtered chooses the filter.
            if (includeCommit)
                divisions = DivisionStore.getInstance().getAllDivisions(filtered);
            else
                divisions = DivisionStore.getInstance().getDivisions(filtered);

            int position;
            if (carClass != null) {
                position = divisions.indexOf(carClass);
                // A class that is not in the list falls back to the first entry; with an empty
                // list the position stays -1.
                if (position == -1 && divisions.size() > 0) {
                    position = 0;
                }
            } else {
                // With no class given, the promo flag is armed, so the next handled response
                // passes it to applyDivisions.
                updatePromoFlag(true);
                // no car class to preselect
                position = -10;
            }
            // Only setCarClasses receives byId; updateCarClasses is used everywhere else. This
            // method posts no selection event itself.
            divisionPicker.setCarClasses(divisions, position, byId);
        }
    }

    @Override
    public void onClassSelected(CarClass carClass) {
        onCarClassSelected(carClass, false);
    }

    public void onCarClassSelected(CarClass carClass, boolean internallyGenerated) {
        if (!internallyGenerated) {
            // Only selections from the picker or from callers are reported to the repository;
            // internally generated ones only post the event. carClass must not be null here.
            Repositories.getInstance().reportDivisionSelected(carClass.getId(), carClass.getCategory(), carClass.isFixedPrice(), carClass.getName(), carClass.getPrice());
        }
        EventBus.getBus().post(new CarClassSelectedEvent(carClass, internallyGenerated));
        // The selection is stored under the current filter, so switching the filter later reads a
        // different stored selection.
        DivisionStore.getInstance().setSelected(carClass, useDefaultFilter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so events reach the fragment only while it is
        // attached.
        EventBus.register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built this way binds to the looper of the thread running onCreate, so the
        // selection retries run on that thread.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gett_togheter_division_picker_fragment, container, false);
        divisionPicker = root.findViewById(R.id.division_picker);
        divisionPicker.setDivisionPickerListener(this);
        // Applies any tab flags that setup stored before the view existed, at a time when
        // applyTabsVisibility returned early.
        applyTabsVisibility();
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onExpand(long animationDuration) {
        EventBus.getBus().post(new DivisionExpandEvent(animationDuration, true));
    }

    @Override
    public void onCollapse(long animationDuration) {
        EventBus.getBus().post(new DivisionExpandEvent(animationDuration, false));
    }

    public View getFirstTabView() {
        return divisionPicker.getFirstTab();
    }

    /**
     * Prepares the picker for the map screen: the tabs shown or not, the first tab hidden when
     * hideFirstTab, and the class to preselect (in the default-filtered list when filtered).
     */
    public void setup(CarClass selectedCarClass, boolean showTabs, boolean filtered, boolean hideFirstTab) {
        this.showTabs = showTabs;
        this.hideFirstTab = hideFirstTab;
        applyTabsVisibility();
        selectCarClass(selectedCarClass, filtered, false, false);
    }

    public final void applyTabsVisibility() {
        if (divisionPicker == null)
            return;
        divisionPicker.setVisibility(showTabs ? View.VISIBLE : View.GONE);
        // The first tab may be absent, so its visibility is set only when it exists. When the
        // whole picker is hidden, hideFirstTab is still stored for later.
        if (divisionPicker.getFirstTab() != null)
            divisionPicker.getFirstTab().setVisibility(hideFirstTab ? View.GONE : View.VISIBLE);
    }

    /** Asks the server again for the classes at the current location. */
    public void refresh() {
        requestAvailableDivisions();
    }

    /** Empties the shown list. */
    public void reset() {
        clearDivisions();
    }

    public boolean isExpanded() {
        return isPickerExpanded();
    }

    public View getContentView() {
        return getView();
    }

    /**
     * Marks the class at index as the best price. The picker's tabs have no best-price mark in this
     * tree's layout, so nothing is shown.
     */
    public void setBestPrice(int index, boolean isBestPrice) {
    }

    /**
     * A new location: the classes there are requested when payAttentionToLocation, otherwise the
     * location is only kept for the next request.
     */
    public void updateLocation(LatLng location, boolean payAttentionToLocation) {
        // The request keeps the current filter flag.
        if (payAttentionToLocation)
            setLocation(location, useDefaultFilter);
        else
            this.location = location;
    }

    /** While the line picker is shown the division picker is hidden. */
    public void setLinePickerMode(boolean isLinePickerMode) {
        setViewVisibility(isLinePickerMode ? View.GONE : View.VISIBLE);
    }

    /** Selects the class at index of the shown list (ignored when out of range). */
    public void setSelectedIndex(int index) {
        List<CarClass> divisions = DivisionStore.getInstance().getDivisions(useDefaultFilter);
        // The range is checked against the list for the current filter, which is the list the
        // picker shows.
        if (index < 0 || index >= divisions.size() || divisionPicker == null)
            return;
        divisionPicker.updateCarClasses(divisions, index, false);
        // Reported as a selection through onClassSelected.
        onClassSelected(divisions.get(index));
    }
}
