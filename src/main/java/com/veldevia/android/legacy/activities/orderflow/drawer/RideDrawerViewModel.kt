/*
 * Keeps the state of the ride screen's bottom drawer and turns ride data into drawer commands.
 * Ride, ride state and settings come from the three repositories as LiveData. The view reports the
 * drawer's size, scroll and resting state back through the setters. Derived streams combine both
 * into start, hide, collapse, peek, scroll-to-top and waiting-time events. drawerState is the
 * shared hub that most derived streams pair with. Many streams also read other LiveData's current
 * value when they emit, so they use whatever ride, state and settings are cached at that moment.
 */
package com.veldevia.android.legacy.activities.orderflow.drawer

import unnamed.trigger
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.livedata.filterNull
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UpdateDestinationSetting
import com.veldevia.android.legacy.model.WaitingTimeResponse
import com.veldevia.android.legacy.utils.AccessibilityUtils
import unnamed.RideAnalytics
import unnamed.AppConfig
import unnamed.DrawerCommand
import unnamed.DrawerSettings
import unnamed.DrawerViewsData
import unnamed.ExpandedDrawerState
import unnamed.HideDrawerEvent
import unnamed.InitDrawerState
import unnamed.Logger
import unnamed.PeekDrawerData
import unnamed.PeekingDrawerState
import unnamed.PeekingSheetState
import unnamed.SlidingSheetState
import unnamed.DraggingSheetState
import unnamed.RideDrawerRepository
import unnamed.RideDrawerState
import unnamed.ScreenEvent
import unnamed.RideDrawerViewTypeResolver
import unnamed.RideRepository
import unnamed.RideSettingsRepository
import unnamed.ScrollToTopData
import unnamed.StartDrawerEvent
import com.veldevia.android.model.WalkingPathResponse
import unnamed.combineWith
import unnamed.distinctValues
import unnamed.filterValues
import unnamed.logValues
import unnamed.mapValue
import unnamed.mergeWith
import unnamed.notNull
import unnamed.pairWith

class RideDrawerViewModel(
    private val rideRepository: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository,
    private val rideDrawerRepository: RideDrawerRepository
) : ViewModel() {

    /**
     * Holds resting states only, because setDrawerState sends sliding and dragging states to
     * sheetMotion instead.
     */
    val drawerState = MutableLiveData<RideDrawerState>()
    val peekHeight = MutableLiveData<Int>()
    /**
     * Starts at 0 so the peek sum in peekDrawerState has an offset before the view reports any
     * scroll.
     */
    private val scrollOffset = MutableLiveData<Int>(0)
    /**
     * Written by both onViewMeasure and setMaxHeight, so the later call wins.
     */
    val bottomThird = MutableLiveData<Int?>()
    val rideClick = SingleTriggerLiveData<Enums.RideDrawerClick>()
    val drawerEvent = MutableLiveData<DrawerCommand?>()
    val scrollPosition = MutableLiveData<Int?>()
    private val selectedIndex = MutableLiveData<Int?>()
    val isStopped = MutableLiveData<Boolean?>()
    val isDraggable = MutableLiveData<Boolean?>()
    val isExpanded = MutableLiveData<Boolean?>()
    val orderStopped = MutableLiveData<Boolean?>()
    val selectedRideState = MutableLiveData<Int?>()
    val pendingValue = MutableLiveData<Int?>()
    val isLoading = MutableLiveData<Boolean?>()
    val isDrawerReady = MutableLiveData<Boolean?>()


    val ride: LiveData<Ride> = rideRepository.ride.notNull().mapValue { it }

    /**
     * Logs before distinctValues, so repeated states are logged but passed on only once, and null
     * states are dropped.
     */
    val rideState: LiveData<Int> = rideRepository.observeRideState()
        .logValues("RIDE_DRAWER", "ride State in drawer ")
        .distinctValues()
        .filterNull()
        .mapValue { it }

    val rideStateAndRide: LiveData<Pair<Int, Ride>> = rideState.combineWith(ride)

    val rideSettingsState: LiveData<DrawerSettings.State> =
        rideSettingsRepository.observeDrawerSettings().notNull().mapValue { it }

    /**
     * The nested pairs put the drawer state in second place, so this fires on every
     * InitDrawerState, whatever the ride and state values are.
     */
    val startDrawerState: LiveData<StartDrawerEvent> =
        rideState
            .combineWith(ride)
            .combineWith(drawerState)
            .filterValues { it.second is InitDrawerState }
            .logValues("RIDE_DRAWER", "startDrawer drawer")
            .mapValue { StartDrawerEvent }

    /**
     * The filter passes when the ride is active or the state is not 5. For example, state 5 with
     * an inactive ride is dropped, and state 4 with any ride passes.
     */
    val hideDrawerState: LiveData<HideDrawerEvent> =
        rideState.distinctValues()
            .pairWith(ride)
            .filterValues { pair ->
                pair?.second?.isActive == true || !isCollapsedState(pair?.first)
            }
            .pairWith(drawerState.distinctValues())
            .logValues("RIDE_DRAWER", "hideDrawer drawer")
            .mapValue { HideDrawerEvent }


    /**
     * Collapses only for state 5, and only when the drawer is not already expanded, so an open
     * drawer is left as it is.
     */
    val collapsedState: LiveData<DrawerCommand> =
        rideState
            .filterValues { isCollapsedState(it) }
            .pairWith(drawerState)
            .filterValues { it.second !is ExpandedDrawerState }
            .logValues("RIDE_DRAWER", "collaps drawer")
            .mapValue { DrawerCommand.COLLAPSE }


    val peekState: LiveData<DrawerViewsData> = drawerState.filterValues { it is InitDrawerState }
        .mergeWith(
            rideState
                .filterValues {
                    // && binds tighter than ||, so state 5 always passes. State 3 passes only
                    // while the ride is active.
                    isCollapsedState(it) || isRideActive(ride.value) && isHalfExpandedState(it)
                }
        )
        .mapValue {
            // The view types are built from the current cached values, not from the merged value,
            // so a drawer-state emission and a ride-state emission give the same result.
            // Eligibility is false while the ride is null.
            DrawerViewsData(
                RideDrawerViewTypeResolver.getViewTypes(
                    rideState.value,
                    ride.value,
                    rideSettingsRepository.observeUpdateDestinationSetting().value
                ),
                checkRideEligible(ride.value)
            )
        }

    /**
     * The offset is added to the peek height. For example, a peek height of 200 and an offset of
     * 40 give 240, which becomes PeekDrawerData's height.
     */
    val peekDrawerState: LiveData<PeekDrawerData> = peekHeight.combineWith(scrollOffset)
        .filterValues { it != null }
        .mapValue { it.first + it.second }
        .pairWith(drawerState)
        .logValues("RIDE_DRAWER", "DRAWER peekDrawer ")
        .mapValue {
            PeekDrawerData(
                it.first,
                shouldHideDrawer(
                    rideState.value,
                    ride.value,
                    rideSettingsRepository.observeUpdateDestinationSetting().value
                ),
                AccessibilityUtils.isTouchExplorationOn()
            )
        }


    /**
     * Scroll position 0 is sent each time the drawer returns to peeking (the oldest drawer reports
     * peeking with the sheet's geometry, PeekingSheetState).
     */
    val scrollToTop: LiveData<ScrollToTopData> = drawerState.filterValues { it is PeekingDrawerState || it is PeekingSheetState }
        .logValues("RIDE_DRAWER", "scrollToTop state peeking now  ")
        .mapValue {
            ScrollToTopData(
                0,
                shouldHideDrawer(
                    rideState.value,
                    ride.value,
                    rideSettingsRepository.observeUpdateDestinationSetting().value
                )
            )
        }

    /**
     * Only ever emits true, so collapsing cannot be observed here.
     */
    val drawerExpanded: LiveData<Boolean> =
        drawerState.filterValues { it is ExpandedDrawerState }.mapValue { true }

    /**
     * Only true values pass, so isDrawerLoaded never reports false.
     */
    private val drawerLoaded =
        rideDrawerRepository.observeDrawerLoaded()
            .logValues("RIDE_DRAWER", "isDrawer finish to load  ")
            .filterValues { it == true }
    val isDrawerLoaded: LiveData<Boolean> = drawerLoaded.mapValue { it }

    /**
     * Reads the raw repository streams rather than rideState, so nulls and repeated states reach
     * this stream too.
     */
    val waitingTime: LiveData<WaitingTimeResponse?> =
        rideRepository.observeRideState().combineWith(rideRepository.ride)
            .filterValues { it != null }
            .mapValue {
                // Waiting time is only shown in ride state 5
                filterWaitingTime(it.first == 5, it.second?.waitingTime)
            }


    /**
     * init runs in declaration order, before sheetMotion and the fields below it exist, so it may
     * only touch fields declared above. postValue delivers false later, on the main thread.
     */
    init {
        setDrawerReady(false)
    }

    fun <T> onViewMeasure(bottomThirdHeight: Int, modelClass: Class<T>) {
        Logger.debug("On View Measure: $bottomThirdHeight")
        // Either lookup can be null, and then nothing is written.
        val viewType = RideDrawerViewTypeResolver.getViewType(modelClass)
        val firstViewType = RideDrawerViewTypeResolver.getViewTypes(
            rideState.value,
            ride.value,
            rideSettingsRepository.observeUpdateDestinationSetting().value
        ).firstOrNull()

        // Only the first view of the drawer defines its peek height
        if (firstViewType != null && viewType != null && firstViewType == viewType) {
            // For example, when the measured class resolves to the first view type for the current
            // state and ride, a height of 320 becomes both the peek height and bottomThird.
            peekHeight.value = bottomThirdHeight
            bottomThird.value = bottomThirdHeight
        }
    }

    fun postDrawerEvent(input: DrawerCommand) {
        // Uses setValue, so this must be called on the main thread, as must the other setters here
        // that assign .value.
        drawerEvent.value = input
    }

    fun updateOrderStopped(input: Boolean) {
        orderStopped.value = input
        Logger.debug("LookingForTaxiViewModel updateOrderStopped $input")
    }

    fun onRideStateUpdate(rideState: Int) {
        // A state of 0 or below is not stored, so the previous selected state stays.
        if (rideState > 0) {
            selectedRideState.value = rideState
        }

        val rideTime = ride.value?.id
        // With no ride, the rating check is skipped and no collapse is sent. The drawer collapses to
        // show the rating in the taxi (state 5) while the ride is not rated yet (the ride's id keys
        // the rated mark).
        if (rideTime != null &&
            rideState == 5 &&
            !AppConfig.getInstance().isRideRated(rideTime)
        ) {
            drawerEvent.value = DrawerCommand.COLLAPSE
        }
    }

    // Helper Methods

    private fun checkRideEligible(ride: Ride?): Boolean =
        ride?.let {
            // No ride is never eligible; a ride without a hail type always is. This tree's Ride keeps
            // no hail type, so every ride is.
            val hailType: Boolean? = null
            hailType == null || hailType == true
        } ?: false

    private fun filterWaitingTime(
        state: Boolean,
        waitingTime: WaitingTimeResponse?
    ): WaitingTimeResponse? = if (state) waitingTime else null

    /**
     * Returns false only for state 1 with a ride, settings present and update-destination enabled.
     * For example, state 1 with all three present and enabled gives false, while state 3 gives
     * true at once.
     */
    private fun shouldHideDrawer(
        rideStateValue: Int?,
        ride: Ride?,
        rideSettings: UpdateDestinationSetting?
    ): Boolean =
        rideStateValue != null && rideStateValue != 1 ||
                rideStateValue == null ||
                ride == null ||
                rideSettings == null ||
                !RideDrawerViewTypeResolver.isUpdateDestinationEnabled(rideStateValue, ride, rideSettings)


    /**
     * These numbers match the checks above: 5 collapses the drawer and shows the waiting time, and
     * 3 peeks only for an active ride.
     */
    private fun isCollapsedState(state: Int?) = state == 5
    private fun isHalfExpandedState(state: Int?) = state == 3
    private fun isRideActive(ride: Ride?) = ride?.isActive == true

    fun onDrawerClick(rideDrawerClick: Enums.RideDrawerClick) {
        rideClick.trigger(rideDrawerClick)
    }

    fun setSelectedIndex(index: Int) {
        selectedIndex.value = index
    }

    fun reportRideShown() {
        // A missing state is reported as 0.
        RideAnalytics.reportRideScreenViewed(rideState.value ?: 0)
    }

    fun reportRideDrawerEvent() {
        RideAnalytics.reportRideStatusChange(rideState.value ?: 0, ride.value)
    }

    fun setDrawerReady(value: Boolean) {
        // postValue can be called from any thread. The value arrives asynchronously, so
        // isDrawerReady may still hold the old value right after this call.
        isDrawerReady.postValue(value)
    }


    fun setExpanded(value: Boolean){
        isExpanded.value = value
    }

    fun updateRepositoryFlag(value: Boolean) {
        // Only passes the flag on to the repository. No stream in this class reads it back.
        rideDrawerRepository.setDrawerEnabled(value)
    }

    fun setPeekHeight(value: Int){
        // Unlike onViewMeasure, this sets the peek height without the first-view check and leaves
        // bottomThird alone.
        peekHeight.value = value
    }

    fun setMaxHeight(maxHeight: Int){
        bottomThird.value = maxHeight
    }

    fun setWalkingPath(walkingPathResponse: WalkingPathResponse) {
        rideDrawerRepository.setWalkingPath(walkingPathResponse)
    }

    fun setDraggable(draggable: Boolean){
        isDraggable.value = draggable
    }

    fun setLoading(loading: Boolean){
        isLoading.value = loading
    }

    fun setPendingValue(pending: Int){
        pendingValue.value = pending
    }

    fun setDrawerState(state: RideDrawerState){
        // The oldest drawer (activities/orderflow) also reports the sheet's motion: dragging and each
        // slide step. Those go to sheetMotion, so that the state streams above (start, hide,
        // collapse, peek) react to the drawer's resting states only.
        if (state is SlidingSheetState || state is DraggingSheetState) {
            // Returning here keeps drawerState at the last resting state, so motion cannot
            // retrigger the start, hide, collapse or peek streams.
            sheetMotion.value = state
            return
        }
        drawerState.value = state
    }

    /** The sheet's latest motion (dragging, sliding) as the oldest drawer reports it. */
    val sheetMotion = MutableLiveData<RideDrawerState>()

    fun setScrollOffset(offset: Int){
        // Each new offset re-sums the peek height in peekDrawerState.
        scrollOffset.value = offset
    }

    // What the legacy ride screen (RideFlowActivity) reads besides: a star picked in the drawer, a
    // change of what the drawer shows, a request to move the map's camera (the drawer of this tree
    // posts none of these yet), a rating given on another screen (posted by the ride screen), the
    // fixed-price flag and whether the search panel shows.
    val ratingClicks = MutableLiveData<Int>()
    /**
     * Only declared here. Nothing in this class writes screenEvents, cameraUpdates or
     * ratingUpdates.
     */
    val screenEvents = MutableLiveData<ScreenEvent>()
    val cameraUpdates = MutableLiveData<Boolean>()
    val ratingUpdates = MutableLiveData<Int>()
    val fixedPrice = MutableLiveData<Boolean>()
    val searchVisible = MutableLiveData<Boolean>()

    fun setFixedPrice(value: Boolean) {
        fixedPrice.value = value
    }

    fun setSearchVisible(visible: Boolean) {
        searchVisible.value = visible
    }

    /** A hidden walking path leaves the drawer's walking row. */
    fun setWalkingPathHidden(hidden: Boolean) {
        // false leaves the repository unchanged. A path has to be set again through
        // setWalkingPath.
        if (hidden) {
            rideDrawerRepository.setWalkingPath(null)
        }
    }
}
