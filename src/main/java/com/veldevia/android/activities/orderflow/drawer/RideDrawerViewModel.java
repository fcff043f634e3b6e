package com.veldevia.android.activities.orderflow.drawer;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.model.WalkingPathResponse;

import unnamed.DrawerContent;
import unnamed.DrawerState;

/**
 * The old ride screen's bottom sheet state, shared by the screen and the sheet's views (one per
 * activity, ViewModelLocator): what the sheet reports (its peek height, its height, its state, the
 * clicks of its items, the locate button, a rating given during the ride) and what the screen tells
 * it (busy, searching, the arrival countdown, the rating, the destination loading, the walking path).
 */
public class RideDrawerViewModel extends ViewModel {

    private final MutableLiveData<Integer> peekHeight = new MutableLiveData<>();
    private final MutableLiveData<Integer> sheetHeight = new MutableLiveData<>();
    private final MutableLiveData<DrawerState> state = new MutableLiveData<>();
    private final MutableLiveData<DrawerContent> content = new MutableLiveData<>();
    private final MutableLiveData<Enums.RideDrawerClick> clicks = new MutableLiveData<>();
    private final MutableLiveData<Boolean> locateClicks = new MutableLiveData<>();
    private final MutableLiveData<Integer> duringRideRating = new MutableLiveData<>();
    private final MutableLiveData<Integer> submittedRating = new MutableLiveData<>();

    private final MutableLiveData<Boolean> busy = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> searching = new MutableLiveData<>(false);
    private final MutableLiveData<Integer> countdown = new MutableLiveData<>();
    private final MutableLiveData<Boolean> countdownFinished = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> canRate = new MutableLiveData<>();
    private final MutableLiveData<Integer> rating = new MutableLiveData<>();
    private final MutableLiveData<Boolean> destinationLoading = new MutableLiveData<>(false);
    private final MutableLiveData<WalkingPathResponse> walkingRoute = new MutableLiveData<>();
    private final MutableLiveData<Boolean> walkingPathHidden = new MutableLiveData<>(true);

    /** The sheet's peek height (px), once measured. */
    public LiveData<Integer> getPeekHeight() {
        return peekHeight;
    }

    /** The sheet's visible height (px) as it changes. */
    public LiveData<Integer> getSheetHeight() {
        return sheetHeight;
    }

    public LiveData<DrawerState> getState() {
        return state;
    }

    public void setState(DrawerState drawerState) {
        state.setValue(drawerState);
    }

    public LiveData<DrawerContent> getContent() {
        return content;
    }

    /** The sheet's item clicks (driver, call, destination, ride info, payment, split, I will be there, ...). */
    public LiveData<Enums.RideDrawerClick> getClicks() {
        return clicks;
    }

    /** The locate button's clicks (checked or not). */
    public LiveData<Boolean> getLocateClicks() {
        return locateClicks;
    }

    /** A rating given from the sheet during the ride (stars). */
    public LiveData<Integer> getDuringRideRating() {
        return duringRideRating;
    }

    /** The rating the rider submitted for this ride (stars); the screen sets it when the driver screen returns one. */
    public MutableLiveData<Integer> getSubmittedRating() {
        return submittedRating;
    }

    public LiveData<Boolean> isBusy() {
        return busy;
    }

    /** The ride is waiting on the server (cancel, busy screen); the sheet's actions wait. */
    public void setBusy(boolean value) {
        busy.setValue(value);
    }

    public LiveData<Boolean> isSearching() {
        return searching;
    }

    public void setSearching(boolean value) {
        searching.setValue(value);
    }

    public LiveData<Integer> getCountdown() {
        return countdown;
    }

    /** The arrival countdown's tick (the remaining time as the RideUiUpdater counts it). */
    public void setCountdown(int millis) {
        countdown.setValue(millis);
    }

    public LiveData<Boolean> isCountdownFinished() {
        return countdownFinished;
    }

    public void setCountdownFinished(boolean value) {
        countdownFinished.setValue(value);
    }

    public LiveData<Boolean> canRate() {
        return canRate;
    }

    /** Whether the sheet offers rating the ride (not yet rated). */
    public void setCanRate(boolean value) {
        canRate.setValue(value);
    }

    public LiveData<Integer> getRating() {
        return rating;
    }

    public void setRating(int stars) {
        rating.setValue(stars);
    }

    public LiveData<Boolean> isDestinationLoading() {
        return destinationLoading;
    }

    /** A destination change is being sent (loader 134). */
    public void setDestinationLoading(boolean value) {
        destinationLoading.setValue(value);
    }

    public LiveData<WalkingPathResponse> getWalkingRoute() {
        return walkingRoute;
    }

    /** The rider's walking path to the pickup, once loaded. */
    public void setWalkingRoute(WalkingPathResponse route) {
        walkingRoute.setValue(route);
    }

    public LiveData<Boolean> isWalkingPathHidden() {
        return walkingPathHidden;
    }

    /** Hiding the walking path drops the one shown. */
    public void setWalkingPathHidden(boolean hidden) {
        walkingPathHidden.setValue(hidden);
        if (hidden) {
            walkingRoute.setValue(null);
        }
    }
}
