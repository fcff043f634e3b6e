package com.veldevia.android.legacy.activities.rideflowgetttogether.drawer

import unnamed.trigger
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.livedata.combine
import com.veldevia.android.legacy.livedata.filterBy
import com.veldevia.android.legacy.livedata.logged
import com.veldevia.android.legacy.livedata.merge
import com.veldevia.android.legacy.livedata.nonNull
import com.veldevia.android.legacy.livedata.zip
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UpdateDestinationSetting
import com.veldevia.android.legacy.model.WaitingTimeResponse
import com.veldevia.android.legacy.utils.AccessibilityUtils
import unnamed.ActiveRideState
import unnamed.AppHolder
import unnamed.DrawerEvent
import unnamed.DrawerLayoutState
import unnamed.DrawerLoadedEvent
import unnamed.DrawerSignal
import unnamed.DrawerState
import unnamed.DrawerUpdate
import unnamed.EventTracker
import unnamed.ExpandedState
import unnamed.HiddenState
import unnamed.LabelsRepository
import unnamed.Logger
import unnamed.PeekingState
import unnamed.PendingState
import unnamed.RideRepository
import unnamed.RideSettingsRepository
import unnamed.RideStateDispatcher
import unnamed.ScrollRequest
import unnamed.WalkingPathResponse

class RideDrawerViewModel(
    private val rideRepositoryOld: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository,
    private val rideDrawerRepository: EventTracker
) : ViewModel() {

    val peekHeight = MutableLiveData<Int?>()
    private val initialHeight = MutableLiveData<Int?>(0)
    val drawerHeight = MutableLiveData<Int?>()
    val drawerState = MutableLiveData<DrawerState>()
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
    val ride: LiveData<Ride?> = rideRepositoryOld.ride.nonNull().map { it }
    /**
     * Repeats are dropped before nulls are removed, so the same state arriving twice reaches
     * observers once.
     */
    val rideState: LiveData<Int?> = rideRepositoryOld.rideState().logged("RIDE_DRAWER", "ride State in drawer ").distinctUntilChanged().nonNull().map { it }
    val rideStateAndRide: LiveData<Pair<Int?, Ride?>> = rideState.zip(ride)

    val labels: LiveData<LabelsRepository.Labels?> = rideSettingsRepository
        .labelsKey()
        .nonNull()
        .map {
            it.labelsRepository()?.value()
        }


    val drawerEvents: LiveData<DrawerEvent> = rideState.zip(ride).zip(drawerState).filterBy {
        it?.second is ActiveRideState
    }.logged("RIDE_DRAWER", "startDrawer drawer").map { DrawerEvent.Default }

    val hideEvents: LiveData<DrawerLoadedEvent> = rideState.distinctUntilChanged().merge(ride)
        .filterBy {
            // Passes when the ride is active or the state is not started.
            it?.second?.isActive() == true || !isRideStarted(it?.first)
        }
        .merge(drawerState.distinctUntilChanged())
        .logged("RIDE_DRAWER", "hideDrawer drawer").map {
            DrawerLoadedEvent.Default
        }

    val collapseStatus: LiveData<DrawerSignal> = rideState
        .filterBy { isRideStarted(it) }
        .merge(drawerState)
        .filterBy { it?.second is HiddenState }
        .logged("RIDE_DRAWER", "collaps drawer").map { DrawerSignal.Default }

    val drawerUpdate: LiveData<DrawerUpdate> = drawerState.filterBy { it is PendingState }.combine(
        rideState.filterBy { isRideStarted(it) || ((isRideActive(ride.value) && isDriverWaiting(it))) }
    ).map {
        DrawerUpdate(
            RideCalculator.visibleTypes(
                rideState.value,
                ride.value,
                rideSettingsRepository.updateDestinationSetting().value
            ),
            isRideEligible(
                ride.value
            )
        )
    }
    val peekState: LiveData<DrawerLayoutState> =
        peekHeight
            .zip(initialHeight)
            .filterBy { it != null }
            .map { it.first!! + it.second!! }
            .merge(drawerState)
            .logged("RIDE_DRAWER", "DRAWER peekDrawer ").map {
                DrawerLayoutState(
                    it.first!!,
                    isDrawerVisible(
                        rideState.value,
                        ride.value,
                        rideSettingsRepository.updateDestinationSetting().value
                    ), AccessibilityUtils.isAccessibilityEnabled()
                )
            }

    val scrollToTop: LiveData<ScrollRequest> = drawerState
        .filterBy {
            it is ExpandedState
        }.logged("RIDE_DRAWER", "scrollToTop state peeking now  ").map {
            ScrollRequest(
                0,
                isDrawerVisible(
                    rideState.value,
                    ride.value,
                    rideSettingsRepository.updateDestinationSetting().value
                )
            )
        }
    val peeking: LiveData<Boolean> = drawerState.filterBy {
        (it is PeekingState)
    }.map {
        true
    }

    fun isDrawerVisible(
        rideState: Int?,
        rideData: Ride?,
        settings: UpdateDestinationSetting?
    ): Boolean {
        // True whenever a piece is missing or the state is anything but 1. It is false only when
        // the state is 1, ride and settings are present, and RideCalculator.isShown says so.
        return ((rideState != null && rideState != 1) || rideState == null || rideData == null || settings == null || !RideCalculator.isShown(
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
     * Only true values pass, so observers never see a false.
     */
    val drawerReady: LiveData<Boolean> = rideDrawerRepository.observeDrawerLoaded().logged("RIDE_DRAWER", "isDrawer finish to load  ").filterBy { it == true }.map { it!! }

    val waitingTime: LiveData<WaitingTimeResponse?> = rideRepositoryOld.rideState()
        .zip(rideRepositoryOld.ride)
        .filterBy {
            it != null
        }.map {
            // Reads the raw repository sources, not the filtered ride, so a null ride in a
            // non-null pair makes !! throw. Waiting time is passed on only while the state is 5,
            // which isRideStarted counts as started.
            filterWaitingTime((
                it.first == 5), it.second!!.waitingTime)
        }

    init {
        setLoading(false)
    }


    fun emitDrawerClick(click: Enums.RideDrawerClick) {
        drawerClick.trigger(click)
    }

    fun setMeasuredHeight(height: Int) {
        measuredHeight.value = height
    }


    fun <T> onViewMeasured(height: Int, modelClass: Class<T>) {
        Logger.log("On View Measure: $height")
        val typeMeasured = RideCalculator.typeFor(modelClass)
        val types = RideCalculator.visibleTypes(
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
        // An unknown state is sent as 0.
        RideStateDispatcher.dispatchCollapse(rideState.value ?: 0, ride.value)
    }

    fun dispatchExpand() {
        RideStateDispatcher.dispatchExpand(rideState.value ?: 0, ride.value)
    }


    fun filterWaitingTime(enabled: Boolean, waitingTimeResponse: WaitingTimeResponse?): WaitingTimeResponse? {
        // When disabled this returns null, whatever the response holds.
        return if (!enabled) null else waitingTimeResponse
    }

    fun setLoading(isLoading: Boolean) {
        // postValue makes this callable from any thread. The value lands later on the main thread,
        // and when several posts come before it is delivered, only the last one arrives.
        loading.postValue(isLoading)
    }


    fun updateDrawerVisibility(isToShow: Boolean){
        rideDrawerRepository.setDrawerVisible(isToShow)
    }
    fun setDrawerStatus(input: DrawerSignal) {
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

    fun setDrawerState(state: DrawerState) {
        drawerState.value = state
    }

    fun setInitialHeight(height:Int){
        initialHeight.value = height
    }

    fun submitUserRating(userRating: Int) {
        // Ratings of zero or below are not stored, but the collapse check below still runs with
        // the raw value.
        if (userRating > 0)
            this.userRating.value = userRating
        // With no ride loaded, nothing is collapsed.
        ride.value?.let { ride ->
            val rideId = ride.rideId()
            if (com.veldevia.android.legacy.fragments.order.Rating.shouldCollapseAfterRating(userRating, AppHolder.getInstance().getRideRating(rideId), AppHolder.getInstance().getRideRatingThreshold(rideId))) {
                drawerInput.value = DrawerSignal.Default
            }
        }
    }

    fun isRideEligible(ride: Ride?): Boolean {
        // A null ride is never eligible. A ride with no route is eligible, and one with a route is
        // eligible only if that route is valid.
        return (ride != null && (ride.route()==null || ride.route() != null && ride.route()!!.isValid()))
    }

}
