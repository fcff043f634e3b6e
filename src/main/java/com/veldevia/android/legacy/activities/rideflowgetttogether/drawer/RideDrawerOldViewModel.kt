/*
 * Turns the ride repository's ride and ride-state streams, the settings repository's destination
 * settings and the view's own height and drawer-state inputs into LiveData streams that drive a
 * ride drawer. The view reports measurements and state changes through the setters, which write
 * into the MutableLiveData fields. Derived streams such as drawerViewsLive, peekDrawerLive and the
 * start, hide and collapse events recombine those fields with the ride data. The companion's
 * buildViewTypes decides which drawer sections exist, and in what order, for a numeric ride state.
 * Both drawerViewsLive and onViewMeasured call it with the current values, so they agree on the
 * list.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawer

import unnamed.trigger
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.DriverInfoView
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.FleetInfoView
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.LookingForTaxiView
import com.veldevia.android.enums.Enums
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.livedata.combineLatest
import com.veldevia.android.legacy.livedata.filter
import com.veldevia.android.legacy.livedata.filterNull
import com.veldevia.android.legacy.livedata.log
import com.veldevia.android.legacy.livedata.mergeDifferentTypes
import com.veldevia.android.legacy.livedata.withLatestFrom
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.UpdateDestinationSetting
import com.veldevia.android.legacy.model.WaitingTimeResponse
import com.veldevia.android.legacy.utils.AccessibilityUtils
import unnamed.AppLogger
import unnamed.DrawerInputEvent
import unnamed.RideDrawerState
import unnamed.PeekingDrawerState as DrawerStateCollapse
import unnamed.ExpandedDrawerState as DrawerStateFinished
import unnamed.InitDrawerState as DrawerStateInitial
import unnamed.PeekingDrawerState as DrawerStatePeeking
import unnamed.InitDrawerState as DrawerStateStart
import unnamed.DrawerViewsData as DrawerViewsState
import unnamed.HideDrawerEvent
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.InstructionsView
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.MandatoryPickupInfoView
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.PaymentInfoView
import unnamed.PeekDrawerData as PeekDrawerState
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.RatingView2
import unnamed.RideAnalytics
import unnamed.RideDrawerRepository
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.RideInfoView
import unnamed.RideRepository
import unnamed.RideSettingsRepository
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.RouteInfoView
import unnamed.ScrollToTopData as ScrollToTopState
import com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews.ShareRideView
import unnamed.StartDrawerEvent
import unnamed.notNull
import com.veldevia.android.model.WalkingPathResponse as WalkingPath

/**
 * Holds no ride data of its own: rideLive and rideStateLive come from the injected RideRepository,
 * and several streams read their .value synchronously, which is null until the repository has
 * emitted.
 */
class RideDrawerOldViewModel(
    private val rideRepositoryOld: RideRepository,
    private val rideSettingsRepository: RideSettingsRepository,
    private val rideDrawerRepository: RideDrawerRepository,
) : ViewModel() {

    /**
     * [drawerState] - the current state of the ride drawer
     * [fullHeight] - full absolute height of the drawer view, returned after measurement
     * [extraHeight] - the height that is added to [peekHeight]
     * [clickEvents] - store ui's events requests
     * [inputState] - drawer state input
     * [pendingIndicator] - visibility of the pending indicator
     * [lockedState] - indicates if the ride drawer should be locked (can't be moved)
     * [ratingLive] - set the order rating
     * [lockRequestedLive] - set value if view was locked for drag
     * [rideLive] - the current Ride data
     */
    val peekHeight = MutableLiveData<Int>()
    /**
     * extraHeight starts at 0, so the peek sum equals peekHeight alone until setExpandedHeight
     * writes a value.
     */
    private val extraHeight = MutableLiveData(0)
    val fullHeight = MutableLiveData<Int>()
    val drawerState = MutableLiveData<RideDrawerState>()
    val clickEvents = SingleTriggerLiveData<Enums.RideDrawerClick>()
    val inputState = MutableLiveData<DrawerInputEvent>()
    val pendingIndicator = MutableLiveData<Int>()
    private val measuredHeight = MutableLiveData<Int>()
    val visibilityLive = MutableLiveData<Boolean>()
    val lockedState = MutableLiveData<Boolean>()
    val isPeekEnabled = MutableLiveData<Boolean>()
    val orderStopped = MutableLiveData<Boolean>()
    val userRatingLive = MutableLiveData<Int>()
    val ratingLive = MutableLiveData<Int>()
    val lockRequestedLive = MutableLiveData<Boolean>()
    val loadingLive = MutableLiveData<Boolean>()
    /**
     * notNull and the identity map leave the stream typed as LiveData<Ride>, yet readers of
     * rideLive.value still see null before the first ride arrives.
     */
    val rideLive: LiveData<Ride> = rideRepositoryOld.getRide().notNull().map { it }
    /**
     * The stream is logged and then deduplicated, so repeating the same state number does not
     * re-emit; nulls are dropped only after the dedupe.
     */
    val rideStateLive: LiveData<Int> = rideRepositoryOld.getRideState()
        .log(RIDE_DRAWER, "ride State in drawer ")
        .distinctUntilChanged()
        .filterNull()
        .map { it }

    val rideStateAndRide = rideStateLive.combineLatest(rideLive)
    val labelsLive = rideSettingsRepository.getLabelsKey().filterNull()
        .map { labelsKey -> labelsKey.getRideLabels()?.getLabels() }

    /**
     * Each element is a pair whose second part is the drawer state and whose first part is the
     * ride-state and ride pair. Only an InitDrawerState passes, and the payload is replaced by the
     * StartDrawerEvent object.
     */
    val startDrawerEvents: LiveData<StartDrawerEvent> = rideStateLive.combineLatest(rideLive)
        .combineLatest(drawerState)
        .filter {
            val state = it?.second
            state is DrawerStateStart
        }
        .log(RIDE_DRAWER, "startDrawer drawer")
        .map {
            StartDrawerEvent
        }

    /**
     * Fires when the ride reports isClosed or the state is anything but 5, for example state 3
     * with an open ride. The drawer state is paired in but then dropped by the map.
     */
    val hideDrawerEvents: LiveData<HideDrawerEvent> = rideStateLive
        .distinctUntilChanged()
        .withLatestFrom(rideLive)
        .filter { pair ->
            pair?.second?.isClosed() == true || !isRideStateActive(pair?.first)
        }
        .withLatestFrom(drawerState.distinctUntilChanged())
        .log(RIDE_DRAWER, "hideDrawer drawer")
        .map {
            HideDrawerEvent
        }

    /**
     * Only state 5 while the drawer sits in PeekingDrawerState yields an input event.
     * DrawerStateCollapse and DrawerStatePeeking both alias that same type, so scrollToTopLive
     * reacts to the same drawer state.
     */
    val collapseEvents: LiveData<DrawerInputEvent> = rideStateLive
        .filter {
            isRideStateActive(it)
        }
        .withLatestFrom(drawerState)
        .filter {
            it?.second is DrawerStateCollapse
        }
        .log(RIDE_DRAWER, "collaps drawer")
        .map {
            DrawerInputEvent
        }

    /**
     * Rebuilds the section list when the drawer enters InitDrawerState (DrawerStateInitial and
     * DrawerStateStart alias that one type), when the state becomes 5, or when it becomes 3 with a
     * closed ride. The emitted value is ignored, and the map rereads the current ride, state and
     * settings. Example: state 3 with a closed ride takes the 3-4-5 branch of buildViewTypes, and
     * addPaymentView then leaves payment out.
     */
    val drawerViewsLive = drawerState
        .filter { it is DrawerStateInitial }
        .mergeDifferentTypes(
            rideStateLive.filter {
                isRideStateActive(it) || (isRideDone(
                    rideLive.value
                ) && isRideStateWaiting(it))
            }
        )
        .map {
            DrawerViewsState(
                buildViewTypes(
                    rideStatus = rideStateLive.value,
                    ride = rideLive.value,
                    settings = rideSettingsRepository.getUpdateDestinationSetting().value
                ),
                isPickupReady(rideLive.value)
            )
        }

    /**
     * Adds the expanded extra to the peek height: peekHeight 200 with extraHeight 50 gives 200 +
     * 50 = 250. The paired drawer state is not used in the result; the map keeps the sum and adds
     * the update flag and whether touch exploration is on.
     */
    val peekDrawerLive = peekHeight.combineLatest(extraHeight)
        .filter {
            it != null
        }
        .map {
            it.first + it.second
        }
        .withLatestFrom(drawerState)
        .log(RIDE_DRAWER, "DRAWER peekDrawer ")
        .map {
            PeekDrawerState(
                it.first,
                isViewsUpdateNeeded(
                    rideStateLive.value,
                    rideLive.value,
                    rideSettingsRepository.getUpdateDestinationSetting().value
                ),
                AccessibilityUtils.isTouchExplorationOn()
            )
        }

    /**
     * Each time the drawer enters PeekingDrawerState, this asks for a scroll to offset 0, together
     * with the same update flag that peekDrawerLive computes.
     */
    val scrollToTopLive = drawerState
        .filter { it is DrawerStatePeeking }
        .log(RIDE_DRAWER, "scrollToTop state peeking now  ")
        .map {
            ScrollToTopState(
                0,
                isViewsUpdateNeeded(
                    rideStateLive.value,
                    rideLive.value,
                    rideSettingsRepository.getUpdateDestinationSetting().value
                )
            )
        }

    /**
     * Emits true on every ExpandedDrawerState value and nothing for other states, so it never
     * emits false.
     */
    val drawerStateFlagLive = drawerState
        .filter { it is DrawerStateFinished }
        .map { true }

    /**
     * Only true passes the filter, which is what makes the non-null assertion hold.
     */
    val drawerFinishedLive =
        rideDrawerRepository.observeDrawerLoaded().log(RIDE_DRAWER, "isDrawer finish to load  ").filter {
            it == true
        }.map {
            it!!
        }

    /**
     * Reads the repository's raw streams, without the dedupe and null filtering of rideStateLive.
     * The waiting time passes through only in state 5: state 5 with a response gives that
     * response, state 3 gives null, and a missing ride gives null as well.
     */
    val waitingTimeLive =
        rideRepositoryOld.getRideState().combineLatest(rideRepositoryOld.getRide()).filter { it != null }
            .map {
                filterWaitingTime(
                    it.first == 5,
                    it.second?.getWaitingTime()
                )
            }

    /**
     * postValue delivers on the main thread later, so loadingLive.value can still be null right
     * after construction.
     */
    init {
        setLoading(false)
    }

    fun onClick(click: Enums.RideDrawerClick) {
        clickEvents.trigger(click)
    }

    fun setMeasuredHeight(height: Int) {
        this.measuredHeight.value = height
    }

    /**
     * The view reports its own class, and resolveViewType maps it to a section type; only the
     * section at index 0 of a freshly built list may set heights. Example: in state 1 the list
     * starts with LOOKING_FOR_TAXI, so only a LookingForTaxiView measurement updates peekHeight
     * and fullHeight, and that update then feeds peekDrawerLive.
     */
    fun <T> onViewMeasured(height: Int, modelClass: Class<T>) {
        AppLogger.info("On View Measure: $height")
        val viewType = resolveViewType(modelClass)
        val viewTypes = buildViewTypes(
            rideStateLive.value,
            rideLive.value,
            rideSettingsRepository.getUpdateDestinationSetting().value
        )
        // only the first view of the drawer defines its heights
        if (viewTypes.isNotEmpty() && viewType != null && viewTypes[0] == viewType) {
            this.peekHeight.value = height
            this.fullHeight.value = height
        }
    }

    /**
     * postValue lets callers on any thread set the flag; if several posts land before the main
     * thread runs, only the last one is kept.
     */
    fun setLoading(isLoading: Boolean) {
        loadingLive.postValue(isLoading)
    }

    fun setDrawerShown(isToShow: Boolean) {
        rideDrawerRepository.setDrawerVisible(isToShow)
    }

    fun setInput(input: DrawerInputEvent) {
        this.inputState.value = input
    }

    fun setPeekHeight(peekHeight: Int) {
        this.peekHeight.value = peekHeight
    }

    fun setFullHeight(fullHeight: Int) {
        this.fullHeight.value = fullHeight
    }

    fun setWalkingPath(walkingPathResponse: WalkingPath) {
        rideDrawerRepository.setWalkingPath(walkingPathResponse)
    }

    fun setLocked(isLock: Boolean) {
        this.lockedState.value = isLock
    }

    fun setOrderStopped(isCanceled: Boolean) {
        this.orderStopped.value = isCanceled
        AppLogger.info("LookingForTaxiViewModel updateOrderStopped $isCanceled")
    }

    fun setLockRequested(shouldLock: Boolean) {
        this.lockRequestedLive.value = shouldLock
    }

    fun setRating(rating: Int) {
        this.ratingLive.value = rating
    }

    /**
     * Every stream filtered on drawer state reacts to this. InitDrawerState rebuilds the sections
     * and can start the drawer, PeekingDrawerState scrolls to top and can collapse, and
     * ExpandedDrawerState raises drawerStateFlagLive.
     */
    fun setDrawerState(state: RideDrawerState) {
        this.drawerState.value = state
    }

    /**
     * Writes extraHeight, the amount that peekDrawerLive adds to peekHeight.
     */
    fun setExpandedHeight(expandedHeight: Int) {
        this.extraHeight.value = expandedHeight
    }

    /**
     * A rating of 0 or less leaves userRatingLive unchanged.
     */
    fun applyUserRating(userRating: Int) {
        if (userRating > 0) this.userRatingLive.value = userRating
        rideLive.value?.let {
            // The bounds would be looked up per ride id, and a rating inside them would push an input
            // event to the drawer. This tree keeps no per-ride rating bounds (RatingConfig's lower/upper
            // bound of the older settings), so no rating is in range.
            val inRange = false
            if (inRange) {
                this.inputState.value = DrawerInputEvent
            }
        }
    }

    fun isPickupReady(ride: Ride?): Boolean {
        ride?.let {
            // Missing pickup info counts as ready, while a missing ride counts as not ready. This tree's
            // Ride keeps no pickup info (getPickupInfo of the older model), so a ride is ready.
            return true
        } ?: run {
            return false
        }
    }

    /**
     * A missing ride state is reported as 0.
     */
    fun dispatchRideStartEvent() {
        RideAnalytics.reportRideScreenViewed(
            rideStateLive.value ?: 0
        )
    }

    fun dispatchRideEndEvent() {
        RideAnalytics.reportRideStatusChange(
            rideStateLive.value ?: 0,
            rideLive.value
        )
    }

    /**
     * waitingTimeLive passes state == 5 as isJustPickedUp, so only that state lets the response
     * through.
     */
    fun filterWaitingTime(
        isJustPickedUp: Boolean,
        waitingTimeResponse: WaitingTimeResponse?
    ): WaitingTimeResponse? {
        return if (isJustPickedUp) waitingTimeResponse else null
    }

    /**
     * A known state other than 1 always needs an update, and a null state does too. In state 1
     * with ride and setting present, the answer is the inverse of shouldHideRoute. Example: state
     * 1 with a pending-settings ride whose car class disables destination update hides the route,
     * so this returns false. In state 1 with a missing ride or setting, this returns true.
     */
    fun isViewsUpdateNeeded(
        rideState: Int?,
        ride: Ride?,
        updateDestinationSetting: UpdateDestinationSetting?,
    ): Boolean {
        if (rideState != null && rideState != 1) {
            return true
        }

        return if (rideState != null && ride != null && updateDestinationSetting != null) {
            !shouldHideRoute(
                rideState,
                ride,
                updateDestinationSetting
            )
        } else {
            true
        }
    }

    /**
     * Only state 5 counts as active; null is not active.
     */
    fun isRideStateActive(
        rideStatus: Int?,
    ): Boolean {
        return rideStatus?.let {
            it == 5
        } ?: run {
            false
        }
    }

    /**
     * Only state 3 counts as waiting; null is not.
     */
    fun isRideStateWaiting(
        rideState: Int?,
    ): Boolean {
        return rideState?.let {
            it == 3
        } ?: run {
            false
        }
    }

    fun isRideDone(
        ride: Ride?,
    ): Boolean {
        return ride?.isClosed() ?: false
    }

    companion object {
        private const val RIDE_DRAWER = "RIDE_DRAWER"

        /**
         * A missing driver makes the check null == true, which is false, so DRIVER_INFO is added.
         */
        fun addDriverOrFleetView(
            views: MutableList<Enums.RideDrawerViewType>,
            ride: Ride,
        ) {
            if (ride.getDriver()?.isNameSameAsPartner() == true) {
                views.add(Enums.RideDrawerViewType.FLEET_INFO)
            } else {
                views.add(Enums.RideDrawerViewType.DRIVER_INFO)
            }
        }

        /**
         * INSTRUCTIONS needs both a pickup and non-blank fleet pickup instructions.
         */
        fun addInstructionsView(
            views: MutableList<Enums.RideDrawerViewType>,
            ride: Ride,
        ) {
            ride.getPickup()?.let {
                if (!ride.getFleetPickupInstructions().isNullOrBlank()) {
                    views += Enums.RideDrawerViewType.INSTRUCTIONS
                }
            }
        }

        fun addLookingForTaxiView(views: MutableList<Enums.RideDrawerViewType>) {
            views += Enums.RideDrawerViewType.LOOKING_FOR_TAXI
        }

        /**
         * Must run after addInstructionsView: when INSTRUCTIONS is already in the list, the
         * mandatory pickup section is left out even for a mandatory pickup order.
         */
        fun addMandatoryPickupView(
            views: MutableList<Enums.RideDrawerViewType>,
            ride: Ride,
        ) {
            if (Enums.RideDrawerViewType.INSTRUCTIONS !in views && ride.getPickupLocation()?.isMandatoryPickupOrder() == true) {
                views += Enums.RideDrawerViewType.MANDETORY_PICKUP_INFO
            }
        }

        /**
         * Closed rides get no payment section.
         */
        fun addPaymentView(views: MutableList<Enums.RideDrawerViewType>, ride: Ride) {
            if (!ride.isClosed()) {
                views += Enums.RideDrawerViewType.PAYMENT_INFO
            }
        }

        fun addRatingView(views: MutableList<Enums.RideDrawerViewType>, ride: Ride) {
            if (!ride.isClosed()) {
                views += Enums.RideDrawerViewType.RATING
            }
        }

        fun addRideInfoView(views: MutableList<Enums.RideDrawerViewType>) {
            views += Enums.RideDrawerViewType.RIDE_INFO
        }

        /**
         * A null setting makes the check null == false, which is false, so no route section is
         * added. The section is added only when shouldHideRoute actually returns false.
         */
        fun addRouteInfoView(
            views: MutableList<Enums.RideDrawerViewType>,
            rideState: Int,
            ride: Ride,
            updateDestinationSetting: UpdateDestinationSetting?,
        ) {
            if (updateDestinationSetting?.let {
                    shouldHideRoute(rideState, ride, it)
                } == false) {
                views += Enums.RideDrawerViewType.ROUTE_INFO
            }
        }

        fun addShareRideView(views: MutableList<Enums.RideDrawerViewType>, ride: Ride) {
            views += Enums.RideDrawerViewType.SHARE_RIDE
        }

        /**
         * isAssignableFrom is true when modelClass is that view class or one of its supertypes.
         * The first matching branch wins, so the branch order decides the result for a class that
         * several branches accept.
         */
        fun <T> resolveViewType(modelClass: Class<T>): Enums.RideDrawerViewType? {
            return when {
                modelClass.isAssignableFrom(LookingForTaxiView::class.java) ->
                    Enums.RideDrawerViewType.LOOKING_FOR_TAXI

                modelClass.isAssignableFrom(RouteInfoView::class.java) ->
                    Enums.RideDrawerViewType.ROUTE_INFO

                modelClass.isAssignableFrom(DriverInfoView::class.java) ->
                    Enums.RideDrawerViewType.DRIVER_INFO

                modelClass.isAssignableFrom(PaymentInfoView::class.java) ->
                    Enums.RideDrawerViewType.PAYMENT_INFO

                modelClass.isAssignableFrom(RideInfoView::class.java) ->
                    Enums.RideDrawerViewType.RIDE_INFO

                modelClass.isAssignableFrom(RatingView2::class.java) ->
                    Enums.RideDrawerViewType.RATING

                modelClass.isAssignableFrom(InstructionsView::class.java) ->
                    Enums.RideDrawerViewType.INSTRUCTIONS

                modelClass.isAssignableFrom(MandatoryPickupInfoView::class.java) ->
                    Enums.RideDrawerViewType.MANDETORY_PICKUP_INFO

                modelClass.isAssignableFrom(ShareRideView::class.java) ->
                    Enums.RideDrawerViewType.SHARE_RIDE

                modelClass.isAssignableFrom(FleetInfoView::class.java) ->
                    Enums.RideDrawerViewType.FLEET_INFO
                else -> null
            }
        }

        /**
         * A missing driver allows the section; otherwise DriverInfoView decides from the driver.
         */
        fun isDriverInfoAllowed(ride: Ride): Boolean {
            return ride.getDriver()?.let {
                DriverInfoView.shouldShowProfileNameAndPhone(it)
            } ?: true
        }

        /**
         * Only details whose isIncomplete returns false make this false.
         */
        fun isSettingsPending(ride: Ride): Boolean {
            // Null settings count as pending (the ride's details: missing or incomplete, as the redesign's
            // ride drawer reads them).
            return ride.getDetails()?.isIncomplete() != false
        }

        /**
         * Routes are never hidden once settings are no longer pending. While they are pending, any
         * one reason hides them: a car class that is present but lacks destination update, a
         * business ride when business users are not enabled, or isSettingsBlocking for the state.
         * A null car class alone does not hide the route.
         */
        fun shouldHideRoute(
            rideState: Int,
            ride: Ride,
            settings: UpdateDestinationSetting,
        ): Boolean {
            if (isSettingsPending(ride)) {
                return (ride.getCarClass() != null && ride.getCarClass()?.isUpdateDestinationEnable() != true) ||
                        (ride.isBusiness() && !settings.isBusinessUserEnabled()) ||
                        isSettingsBlocking(
                            rideState,
                            settings
                        )
            }
            return false
        }

        /**
         * Each state group checks its own screen flag: state 1 the radar flag, states 3 or 4 the
         * driver-on-the-way flag, and states 5 or 6 the on-board flag. Any other state, such as 2
         * or 8, never blocks.
         */
        fun isSettingsBlocking(
            rideState: Int,
            updateDestinationSetting: UpdateDestinationSetting,
        ): Boolean {
            return (rideState == 1 && !updateDestinationSetting.isRadarScreenEnabled())
                    || ((rideState == 3 || rideState == 4) && !updateDestinationSetting.isDriverIsOnTheWayScreenEnabled())
                    || ((rideState == 5 || rideState == 6) && !updateDestinationSetting.isOnBoardScreenEnabled())
        }

        /**
         * The list order matters. onViewMeasured treats index 0 as the view that sets heights, and
         * addMandatoryPickupView must see what addInstructionsView added. A null ride or state,
         * and any unlisted state such as 7, give an empty list.
         */
        fun buildViewTypes(
            rideStatus: Int?,
            ride: Ride?,
            settings: UpdateDestinationSetting?,
        ): MutableList<Enums.RideDrawerViewType> {
            val views = mutableListOf<Enums.RideDrawerViewType>()
            if (ride == null || rideStatus == null) {
                AppLogger.debug(RIDE_DRAWER, "Ride or Ride State are null")
                return views
            }
            AppLogger.debug(RIDE_DRAWER, "Load views for state :$rideStatus")
            when (rideStatus) {
                1 -> {
                    addLookingForTaxiView(views)
                    addRouteInfoView(views, rideStatus, ride, settings)
                    addShareRideView(views, ride)
                }
                // The list is still empty at this point, so state 2 returns no sections.
                2 -> {
                    views.clear()
                }
                // States 3 to 5 put the pickup sections first, so index 0 is INSTRUCTIONS,
                // MANDETORY_PICKUP_INFO, or the driver or fleet section when neither pickup
                // section applies.
                3,
                4,
                5,
                -> {
                    addInstructionsView(views, ride)
                    addMandatoryPickupView(views, ride)
                    addDriverOrFleetView(views, ride)
                    addRouteInfoView(views, rideStatus, ride, settings)
                    addPaymentView(views, ride)
                    addShareRideView(views, ride)
                    addRideInfoView(views)
                }
                // States 6 and 8 start with the rating section, which addRatingView adds only for
                // an open ride, and they show driver or fleet info only when isDriverInfoAllowed
                // returns true.
                6,
                8,
                -> {
                    addRatingView(views, ride)
                    if (isDriverInfoAllowed(ride)) {
                        addDriverOrFleetView(views, ride)
                    }
                    addRouteInfoView(views, rideStatus, ride, settings)
                    addPaymentView(views, ride)
                    addShareRideView(views, ride)
                    addRideInfoView(views)
                }
            }
            return views
        }
    }

}
