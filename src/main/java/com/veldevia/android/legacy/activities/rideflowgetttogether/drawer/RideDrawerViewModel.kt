/*
 * Keeps the ride drawer's UI state as LiveData and derives the drawer's event streams from the
 * repository's ride and ride state. The view pushes its measured heights, drawer state and user
 * input through the setters. The derived streams combine or sample these with the ride streams,
 * and several of them rebuild their value from the current rideState, ride and destination setting
 * at the moment they emit. Because they are built with androidx map, they run only while something
 * observes them.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawer

import unnamed.trigger
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.livedata.mergeDifferentTypes
import com.veldevia.android.legacy.livedata.filter
import com.veldevia.android.legacy.livedata.log
import com.veldevia.android.legacy.livedata.withLatestFrom
import com.veldevia.android.legacy.livedata.filterNull
import com.veldevia.android.legacy.livedata.combineLatest
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UpdateDestinationSetting
import com.veldevia.android.legacy.model.WaitingTimeResponse
import com.veldevia.android.legacy.utils.AccessibilityUtils
import unnamed.InitDrawerState
import unnamed.AppHolder
import unnamed.StartDrawerEvent
import unnamed.PeekDrawerData
import unnamed.HideDrawerEvent
import unnamed.DrawerInputEvent as DrawerSignal
import unnamed.RideDrawerState
import unnamed.DrawerViewsData as DrawerUpdate
import unnamed.RideDrawerRepository
import unnamed.ExpandedDrawerState
import unnamed.PeekingDrawerState
import unnamed.Logger
import unnamed.PeekingDrawerState as PeekingState
import unnamed.DrawerResetState as PendingState
import unnamed.RideRepository
import unnamed.RideSettingsRepository
import unnamed.RideStateDispatcher
import unnamed.ScrollToTopData as ScrollRequest
import com.veldevia.android.model.WalkingPathResponse
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawer.RideDrawerOldViewModel.Companion as RideCalculator

class RideDrawerViewModel(
    private val rideRepositoryOld: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository,
    private val rideDrawerRepository: RideDrawerRepository
) : ViewModel() {

    val peekHeight = MutableLiveData<Int?>()
    /**
     * Starts at 0, so it adds nothing to the peek sum until setInitialHeight is called.
     */
    private val initialHeight = MutableLiveData<Int?>(0)
    val drawerHeight = MutableLiveData<Int?>()
    val drawerState = MutableLiveData<RideDrawerState>()
    val drawerClick = SingleTriggerLiveData<Enums.RideDrawerClick>()
    val drawerInput = MutableLiveData<DrawerSignal>()
    val stateHeight = MutableLiveData<Int>()
    private val measuredHeight = MutableLiveData<Int>()
    val visible = MutableLiveData<Boolean>()
    val locked = MutableLiveData<Boolean>()
    val expanded = MutableLiveData<Boolean>()

    val canceled = MutableLiveData<Boolean>()
    val userRating = MutableLiveData<Int?>()
    val rating = MutableLiveData<Int?>()
    val lockRequested = MutableLiveData<Boolean>()
    val loading = MutableLiveData<Boolean>()
    val ride: LiveData<Ride?> = rideRepositoryOld.ride.filterNull().map { it }
    /**
     * Nulls are removed before repeats are dropped, so the same state arriving twice reaches
     * observers once.
     */
    val rideState: LiveData<Int?> = rideRepositoryOld.rideState().log("RIDE_DRAWER", "ride State in drawer ").filterNull().distinctUntilChanged().map { it }
    val rideStateAndRide: LiveData<Pair<Int?, Ride?>> = rideState.combineLatest(ride)

    val labels: LiveData<Map<String, String>?> = rideSettingsRepository
        .labelsKey()
        .filterNull()
        .map {
            it.getRideLabels()?.getLabels()
        }


    /**
     * The nested pair holds ((state, ride), drawerState); a StartDrawerEvent is emitted on each
     * change only while the latest drawer state is InitDrawerState.
     */
    val drawerEvents: LiveData<StartDrawerEvent> = rideState.combineLatest(ride).combineLatest(drawerState).filter {
        it?.second is InitDrawerState
    }.log("RIDE_DRAWER", "startDrawer drawer").map { StartDrawerEvent }

    /**
     * Each distinct ride state, taken with the current ride, passes when the ride is active or the
     * state is not 5. The paired drawer state is sampled but dropped, so only the bare
     * HideDrawerEvent reaches observers.
     */
    val hideEvents: LiveData<HideDrawerEvent> = rideState.distinctUntilChanged().withLatestFrom(ride)
        .filter {
            it?.second?.isActive() == true || !isRideStarted(it?.first)
        }
        .withLatestFrom(drawerState.distinctUntilChanged())
        .log("RIDE_DRAWER", "hideDrawer drawer").map {
            HideDrawerEvent
        }

    /**
     * Emits the collapse signal when the state reaches 5 while the drawer is peeking; state 5
     * while expanded emits nothing.
     */
    val collapseStatus: LiveData<DrawerSignal> = rideState
        .filter { isRideStarted(it) }
        .withLatestFrom(drawerState)
        .filter { it?.second is PeekingDrawerState }
        .log("RIDE_DRAWER", "collaps drawer").map { DrawerSignal }

    /**
     * Fires on a PendingState drawer state, on state 5, or on state 3 with an active ride, e.g.
     * state 3 with an inactive ride is dropped. The trigger's own value is ignored and the view
     * types are rebuilt from the current values.
     */
    val drawerUpdate: LiveData<DrawerUpdate> = drawerState.filter { it is PendingState }.mergeDifferentTypes(
        rideState.filter { isRideStarted(it) || ((isRideActive(ride.value) && isDriverWaiting(it))) }
    ).map {
        DrawerUpdate(
            RideCalculator.buildViewTypes(
                rideState.value,
                ride.value,
                rideSettingsRepository.updateDestinationSetting().value
            ),
            isRideEligible(
                ride.value
            )
        )
    }
    /**
     * Peek height is the sum of the two heights, e.g. peek 200 and initial 40 give 240, paired
     * with the current visibility and the touch-exploration flag.
     */
    val peekState: LiveData<PeekDrawerData> =
        peekHeight
            .combineLatest(initialHeight)
            .filter { it != null }
            .map { it.first!! + it.second!! }
            .withLatestFrom(drawerState)
            .log("RIDE_DRAWER", "DRAWER peekDrawer ").map {
                PeekDrawerData(
                    it.first!!,
                    isDrawerVisible(
                        rideState.value,
                        ride.value,
                        rideSettingsRepository.updateDestinationSetting().value
                    ), AccessibilityUtils.isTouchExplorationOn()
                )
            }

    /**
     * Each ExpandedDrawerState asks the view to scroll to position 0, carrying the visibility
     * computed from the current values.
     */
    val scrollToTop: LiveData<ScrollRequest> = drawerState
        .filter {
            it is ExpandedDrawerState
        }.log("RIDE_DRAWER", "scrollToTop state peeking now  ").map {
            ScrollRequest(
                0,
                isDrawerVisible(
                    rideState.value,
                    ride.value,
                    rideSettingsRepository.updateDestinationSetting().value
                )
            )
        }
    /**
     * Emits only true, once for each peeking state; leaving the peeking state emits nothing.
     */
    val peeking: LiveData<Boolean> = drawerState.filter {
        (it is PeekingState)
    }.map {
        true
    }

    fun isDrawerVisible(
        rideState: Int?,
        rideData: Ride?,
        settings: UpdateDestinationSetting?
    ): Boolean {
        // The drawer is hidden only when the state is exactly 1, ride and settings are both
        // present, and shouldHideRoute says to hide. For example, state 5 returns true without
        // calling shouldHideRoute, and state 1 with a null ride also returns true.
        return ((rideState != null && rideState != 1) || rideState == null || rideData == null || settings == null || !RideCalculator.shouldHideRoute(
            rideState,
            rideData,
            settings
        ))
    }

    fun isRideStarted(state: Int?): Boolean {
        return state != null && state == 5
    }

    fun isDriverWaiting(state: Int?): Boolean {
        return state != null && state == 3
    }

    fun isRideActive(ride: Ride?): Boolean {
        return ride != null && ride.isActive()
    }

    /**
     * False and null values are filtered out, so observers only ever see true.
     */
    val drawerReady: LiveData<Boolean> = rideDrawerRepository.observeDrawerLoaded().log("RIDE_DRAWER", "isDrawer finish to load  ").filter { it == true }.map { it!! }

    /**
     * Outside state 5 this emits null rather than nothing, which clears any waiting time the view
     * showed before.
     */
    val waitingTime: LiveData<WaitingTimeResponse?> = rideRepositoryOld.rideState()
        .combineLatest(rideRepositoryOld.ride)
        .filter {
            it != null
        }.map {
            // Reads the raw repository sources, not the filtered ride, so the ride may be null
            // here. Waiting time is passed on only while the state is 5,
            // which isRideStarted counts as started.
            filterWaitingTime((
                it.first == 5), it.second?.getWaitingTime())
        }

    init {
        // postValue applies false later on the main thread, so loading has no value right after
        // construction.
        setLoading(false)
    }


    fun emitDrawerClick(click: Enums.RideDrawerClick) {
        drawerClick.trigger(click)
    }

    fun setMeasuredHeight(height: Int) {
        measuredHeight.value = height
    }


    /**
     * For example, if the measured view resolves to the same type as types[0] and measures 180,
     * both heights become 180. Any other view, an empty type list or an unresolvable class leaves
     * the heights unchanged.
     */
    fun <T> onViewMeasured(height: Int, modelClass: Class<T>) {
        Logger.log("On View Measure: $height")
        val typeMeasured = RideCalculator.resolveViewType(modelClass)
        val types = RideCalculator.buildViewTypes(
            rideState.value,
            ride.value,
            rideSettingsRepository.updateDestinationSetting().value
        )
        // Only the first visible view type drives the drawer heights
        if (types.isNotEmpty() && (types[0] != null) && typeMeasured != null && types[0] == typeMeasured) {
            peekHeight.value = height
            drawerHeight.value = height
        }
    }

    fun dispatchCollapse() {
        // An unknown ride state is passed on as 0.
        RideStateDispatcher.dispatchCollapse(rideState.value ?: 0, ride.value)
    }

    fun dispatchExpand() {
        RideStateDispatcher.dispatchExpand(rideState.value ?: 0, ride.value)
    }


    fun filterWaitingTime(enabled: Boolean, waitingTimeResponse: WaitingTimeResponse?): WaitingTimeResponse? {
        return if (!enabled) null else waitingTimeResponse
    }

    fun setLoading(isLoading: Boolean) {
        // postValue lets this be called from any thread; the new value reaches observers
        // asynchronously, and only the latest posted value is kept if several arrive before it is
        // applied.
        loading.postValue(isLoading)
    }


    fun updateDrawerVisibility(isToShow: Boolean){
        rideDrawerRepository.setDrawerVisible(isToShow)
    }
    fun setDrawerStatus(input: DrawerSignal) {
        // Sets the input signal directly, the same field that submitUserRating writes when the
        // drawer should collapse.
        drawerInput.value = input
    }

    fun setPeekHeight(height: Int) {
        peekHeight.value = height
    }

    fun setDrawerHeight(height: Int){
        drawerHeight.value = height
    }

    fun setWalkingPath(walkingPathResponse: WalkingPathResponse) {
        rideDrawerRepository.setWalkingPath(walkingPathResponse)
    }

    fun setLocked(isLock: Boolean) {
        locked.value = isLock
    }


    fun setOrderStopped(isCanceled: Boolean) {
        canceled.value = isCanceled
        Logger.log("LookingForTaxiViewModel updateOrderStopped $isCanceled")
    }

    fun setLockRequested(shouldLock: Boolean) {
        lockRequested.value = shouldLock
    }

    fun setRating(rating: Int) {
        this.rating.value = rating
    }

    /**
     * Every drawerState-based stream reacts to this: InitDrawerState starts the drawer, the
     * peeking state feeds peeking and collapseStatus, ExpandedDrawerState triggers scrollToTop and
     * PendingState triggers drawerUpdate.
     */
    fun setDrawerState(state: RideDrawerState) {
        drawerState.value = state
    }

    fun setInitialHeight(height:Int){
        initialHeight.value = height
    }

    fun submitUserRating(userRating: Int) {
        // Ratings of 0 or below are not stored, but they still go through the collapse check
        // below.
        if (userRating > 0)
            this.userRating.value = userRating
        // Without a ride nothing further happens, so the drawer does not collapse.
        ride.value?.let { ride ->
            val rideId = ride.getId()
            // The ride's stored rating is the lower bound and the threshold the upper. For
            // example, a stored 3 and a threshold of 4 collapse the drawer for a rating of 3 or 4.
            // If the stored rating is above the threshold, the range is empty and the drawer never
            // collapses.
            if (shouldCollapseAfterRating(userRating, AppHolder.getInstance().getRideRating(rideId), AppHolder.getInstance().getRideRatingThreshold(rideId))) {
                drawerInput.value = DrawerSignal
            }
        }
    }

    fun isRideEligible(ride: Ride?): Boolean {
        // A null ride is never eligible. This tree's Ride keeps no route of its own (route() of the
        // older model, valid or not), so every ride counts as one with no route: eligible (as the
        // twin RideDrawerOldViewModel.isPickupReady).
        return ride != null
    }

    /**
     * Whether the drawer collapses after the user's rating: the rating lies between the ride's stored
     * rating and the lowest rating for which rating reasons are asked (AppHolder), both included.
     */
    private fun shouldCollapseAfterRating(rating: Int, lowerBound: Int, upperBound: Int): Boolean =
        rating in lowerBound..upperBound

}
