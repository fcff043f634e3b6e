/*
 * Drives the map screen of the ride-ordering flow by turning the flow's state stream, drawer
 * modes, user settings, the ride entity and map gesture events into values written onto mapState
 * and composeState. These values cover pin visibility, the locate and route button, the ETA box,
 * map padding, indicator cards, first-time hints and the radar mode. Most streams switchMap on
 * gettFlow.observeStates(), so each GettStates case picks its own source and a state change
 * cancels the previous one. Construction wires everything in subscribeToMapState through
 * addDisposable, while onResume adds the radar and padding streams to resumeSubscriptions, which
 * onPause and the next onResume clear. Several streams write the same locateStates value, so
 * whichever emits last decides the button.
 */
package com.veldevia.android.redesign.ui.gett.map

import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.showSafetyToolkit
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseMapViewModel
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.DudeIsVisibleParams as DudeParams
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateAndRouteButtonParams as LocateAndRouteParams
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateButtonVisibility
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.TimeDistanceEta
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.FtuParams
import com.veldevia.android.redesign.ui.composeables.FeatureTab as FtuType
import com.veldevia.android.redesign.ui.composeables.LocateStates
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode as MyLocationDotState
import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import com.veldevia.android.redesign.ui.map.RideFlowMapState as RideFlowMapParams
import com.veldevia.gettdesign.util.GettColorAsState
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.max
import unnamed.BookingState
import unnamed.ConfirmationDrawerNavigator
import unnamed.DateFormatUtils
import unnamed.EtaBoxState
import unnamed.EtaText
import io.reactivex.rxjava3.kotlin.Observables
import unnamed.GettFlow
import unnamed.HomeSearchDrawerNavigator
import unnamed.CardItem
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapEvents
import unnamed.MapPadding
import unnamed.MapSettings
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.RideFlowDrawerNavigator
import unnamed.SafetyToolkitMedia
import unnamed.SearchOnMapDrawerNavigator
import unnamed.TransportState
import unnamed.UserSessionManager
import io.reactivex.rxjava3.core.Observable
/**
 * The view model for the ride-ordering map. All its subscriptions are started from the init block
 * or from onResume, and they are held by addDisposable or resumeSubscriptions. Tap callbacks
 * inside CardItem values push into primarySubject, secondarySubject and tertiarySubject, and
 * streams further down react to those pushes. Because Kotlin runs initializers in textual order,
 * the fields read by subscribeToMapState must stay declared above the init block.
 */
@StabilityInferred(parameters = 0)
class GettMapViewModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserSessionManager,
    mapNotifier: MapEvents,
    locationRepository: LocationRepository,
) : BaseMapViewModel(mapNotifier, locationRepository) {


    /**
     * The drawer navigators are read from gettFlow.orderParams once, at construction. Their
     * drawerUiModeSubject, drawerPeekSizeSubject and promoHeightSubject streams drive pin, button,
     * placeholder and padding decisions.
     */
    private val homeSearchDrawerNavigator: HomeSearchDrawerNavigator = gettFlow.orderParams.searchDrawer
    private val searchOnMapDrawerNavigator: SearchOnMapDrawerNavigator = gettFlow.orderParams.searchOnMapDrawer
    private val confirmationDrawerNavigator: ConfirmationDrawerNavigator = gettFlow.orderParams.confirmationDrawer
    private val rideFlowDrawerNavigator: RideFlowDrawerNavigator = gettFlow.orderParams.rideDrawer

    // The transport categories answer (TransportState) the order flow holds.
    private val futureOrderState = gettFlow.orderStateInteractor

    /**
     * This processor supplies the category settings for MapSettings and the order media whose
     * texts label the indicator cards.
     */
    private val orderConfirmationViewModel = gettFlow.actionProcessor
    private val rideFlowState: RideFlowState = gettFlow.orderStateStore

    // Last position reported by the safety toolkit indicator, 0 when it is hidden
    private val selectedPosition: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)


    /**
     * Returns null when there is no time, the time is 0, or the ETA to pickup is not to be shown.
     * Otherwise it rounds seconds down to whole minutes, with a floor of 1. For example, 30 s
     * gives 0.5, which truncates to 0 and is raised to 1, shown as "01". A value of 600 s gives
     * "10", and 90 s gives 1.5, which truncates to 1 and is shown as "01".
     */
    private fun buildTimeLabel(timeInSec: Long?, shouldShowEtaToPickup: Boolean): EtaText? {
        if (timeInSec == null || timeInSec == 0L || !shouldShowEtaToPickup) return null
        // The "00" integer part pads single-digit minutes to two digits, so 5 becomes "05".
        // Because the value is a whole number, the fraction digits never print.
        val decimalFormat = DecimalFormat("00.##")
        val timeInMin = max(1, (timeInSec / 60f).toInt())
        val minString = decimalFormat.format(timeInMin.toDouble())
        return EtaText(
            text = NativeText.Simple(minString),
            suffix = NativeText.Resource(id = R.string.Main_Min)
        )
    }

    /**
     * Formats the scheduled pickup time in the ride's own time zone. It adds an "AM" or "PM"
     * suffix only when the device uses 12-hour time, so in 24-hour mode the suffix is null.
     */
    private fun buildScheduledTimeLabel(scheduledTime: Date, timeZoneId: String): EtaText {
        val timeZone = TimeZone.getTimeZone(timeZoneId)
        val scheduledCalendar = Calendar.getInstance(timeZone).apply {
            time = scheduledTime
        }
        val scheduledTimeString = DateFormatUtils.formatShortTimeZone(scheduledTime, timeZoneId)
        val scheduledAmPmString = if (!DateFormatUtils.is24HourFormat()) {
            // The half of the day is read from a calendar set to the same zone the text is
            // formatted in. This keeps the suffix in step with the printed hour even when the
            // device zone differs.
            if (scheduledCalendar.get(Calendar.AM_PM) == Calendar.AM) "AM" else "PM"
        } else null
        return EtaText(
            text = NativeText.Simple(scheduledTimeString),
            suffix = scheduledAmPmString?.let { NativeText.Simple(it) }
        )
    }

    /**
     * A scheduled time takes precedence over the live ETA. Only a non-null date strictly after the
     * epoch counts, so a Date of 0 falls through to the minutes label. A missing
     * shouldShowEtaToPickup is read as false, which makes the minutes branch return null.
     */
    internal fun buildTimeLabelForModel(timeDistanceEta: TimeDistanceEta): EtaText? {
        return if (timeDistanceEta.scheduledTime != null && timeDistanceEta.scheduledTime.time > 0) {
            buildScheduledTimeLabel(timeDistanceEta.scheduledTime, timeDistanceEta.timeZoneId.orEmpty())
        } else {
            buildTimeLabel(
                timeInSec = timeDistanceEta.timeInSec,
                shouldShowEtaToPickup = timeDistanceEta.shouldShowEtaToPickup ?: false
            )
        }
    }

    /**
     * Returns null for a distance of zero or below, which leaves the right side of the ETA box
     * empty. The raw distance is divided by 1609.344 for miles or by 1000 for kilometres, then
     * printed with at most two decimals. For example, 2500 becomes "2.5" with a km suffix, or
     * "1.55" with a mi suffix.
     */
    internal fun buildDistanceLabelForModel(timeDistanceEta: TimeDistanceEta): EtaText? {
        val format = DecimalFormat("##.##")
        if (timeDistanceEta.distance <= 0) return null
        val distance = timeDistanceEta.distance
        val formattedDistance = if (timeDistanceEta.useMiles) {
            format.format(distance / 1609.344)
        } else {
            format.format(distance / 1000f)
        }
        return EtaText(
            text = NativeText.Simple(formattedDistance),
            suffix = if (timeDistanceEta.useMiles) {
                NativeText.Resource(R.string.Main_Mi)
            } else NativeText.Resource(R.string.Main_Km),
        )
    }

    /**
     * The current media is kept unless the categories are loaded, some category has delivery
     * selected, and at least one ride's car class is in the delivery category. A null ride or a
     * null car class never matches. An empty list keeps the current media.
     */
    private fun selectCategoryMedia(
        rides: List<Ride?>,
        currentCategoryMedia: BookingState,
        transportCategoriesResponseData: TransportState,
    ): BookingState {
        // Any state other than Loaded, such as a response still loading or one that failed, keeps
        // the media passed in.
        if (transportCategoriesResponseData !is TransportState.Loaded) {
            return currentCategoryMedia
        }

        val hasDeliverySelected =
            transportCategoriesResponseData.transportCategoriesResponse.categories
                .any { it.isDelivery() && it.isSelected() }

        if (!hasDeliverySelected) {
            return currentCategoryMedia
        }

        // The delivery media is read before the rides are checked, but it is returned only when
        // some ride's car class is marked as delivery.
        val deliveryEstimationData =
            transportCategoriesResponseData.transportCategoriesResponse.deliveryEstimation().media()

        val isDeliveryInEstimations = rides.any { ride ->
            ride?.rideCarClass?.isDelivery == true
        }

        return if (isDeliveryInEstimations) {
            deliveryEstimationData
        } else {
            currentCategoryMedia
        }
    }


    /**
     * Each drag end, scale end and marker click is paired with the latest flow state and then
     * logged. Because withLatestFrom is used, events that arrive before observeStates has emitted
     * once are dropped.
     */
    private fun subscribeToMapEvents() {
        addDisposable(
            mapNotifier
                .getDragEnd()
                .withLatestFrom(gettFlow.observeStates())
                .subscribe { Logger.debug("dragPin") }
        )

        addDisposable(
            mapNotifier
                .getScaleEnd()
                .withLatestFrom(gettFlow.observeStates())
                .subscribe { Logger.debug("scale") }
        )

        addDisposable(
            mapNotifier
                .getMarkerClicked()
                .withLatestFrom(gettFlow.observeStates())
                .map { data ->
                    data
                }
                .subscribe { Logger.debug("ride") }
        )
    }

    /**
     * This block runs after every field declared above it and before resumeSubscriptions, which is
     * safe because subscribeToMapState never reads resumeSubscriptions.
     */
    init {
        subscribeToMapState()
    }

    /** What onResume subscribes: a pause or the next resume ends it, so resumes do not pile it up. */
    private val resumeSubscriptions = CompositeDisposable().also { addDisposable(it) }

    /**
     * Clearing, rather than disposing, lets the same composite accept the streams that the next
     * onResume adds.
     */
    override fun onPause() {
        super.onPause()
        resumeSubscriptions.clear()
    }

    /**
     * Wires every construction-time stream. Each one is registered through addDisposable, so they
     * live as long as the view model, unlike the resume-scoped streams.
     */
    private fun subscribeToMapState() {
        Logger.debug("onCreate")

        subscribeToMapEvents()

        // Only true ready signals refresh the map state, so a false ready value is ignored.
        addDisposable(
            mapNotifier
                .getMapReady().filter { it }
                .subscribe {
                    mapState.refresh()
                },
        )

        // The ride-flow map area is shown only in ActiveRide. distinctUntilChanged on the boolean
        // means a new Show, carrying a refresh callback, is built once per entry into ActiveRide
        // and not on every ActiveRide emission.
        addDisposable(
            gettFlow
                .observeStates()
                .map { state -> state is GettStates.ActiveRide }
                .distinctUntilChanged()
                .map { isActive ->
                    when (isActive) {
                        true -> RideFlowMapParams.Show({ mapState.refresh() })
                        false -> RideFlowMapParams.Hidden
                    }
                }.subscribe {
                    mapState.rideFlowMapAreaParams.value = it
                },
        )

        // Map gestures are allowed in every state except OrderingHome. Repeated states with the
        // same answer do not call onAllowMapGestures again.
        addDisposable(
            gettFlow.observeStates().map { state ->
                state !is GettStates.OrderingHome
            }.distinctUntilChanged().subscribe { value ->
                Logger.debug("allowMapGestures $value")
                mapState.onAllowMapGestures(value)
            },
        )


        // Each state chooses how the my-location dot behaves. ActiveRide disables it on every
        // ride-state emission. OrderEdit enables it with true only in confirmation. OrderingHome
        // re-checks on each ride entity emission, but the check reads the captured state and not
        // the ride. HomeScreen enables it with false once a user location arrives. switchMap drops
        // the previous state's source.
        addDisposable(
            gettFlow.observeStates()
                .switchMap { state ->
                    when (state) {
                        is GettStates.ActiveRide -> gettFlow.observeRideState()
                            .map { MyLocationDotState.Disable }

                        is GettStates.OrderEdit -> {
                            Observable.just(
                                if (state.isConfirmationState()) {
                                    MyLocationDotState.Enable(true)
                                } else {
                                    MyLocationDotState.Disable
                                }
                            )
                        }

                        is GettStates.OrderingHome -> userManagementRepository.rideEntityStream()
                            .map { state.isConfirmationState() }.distinctUntilChanged().map { enabled ->
                                if (enabled) MyLocationDotState.Enable(true) else MyLocationDotState.Disable
                            }

                        is GettStates.HomeScreen -> locationRepository.userLocations()
                            .map { MyLocationDotState.Enable(false) }
                    }
                }
                .distinctUntilChanged()
                .subscribe { enable ->
                    Logger.debug("enableMyLocationDot $enable")
                    mapState.onEnableMyLocationDot(enable)
                },
        )

        // The user settings stream is shared so the two derived streams below reuse one upstream
        // subscription.
        val userDetailState = userManagementRepository.userSettingsStream()
            .map { it }
            .shareInScope()

        // The locate button is hidden on search screens and shown elsewhere. Nothing is emitted
        // until user settings have emitted at least once, because withLatestFrom waits for them.
        // The settings value itself is ignored.
        val shouldShowLocateButtonState = gettFlow.observeStates().withLatestFrom(
            userDetailState,
        ).map { (state, _) ->
            LocateButtonVisibility(!state.isSearchScreen(), false)
        }.shareInScope()


        // Computes whether the route control should show on the home screen. The result is true
        // while the search-on-map drawer is not expanded. It waits for a state and a drawer mode,
        // and it drops updates until both user settings and a user location have emitted once.
        val shouldShowLookingForTaxiState = Observable.combineLatest(
            gettFlow.observeStates(),
            gettFlow.orderParams.searchOnMapDrawer.drawerUiModeSubject.map { it.isExpanded() },
        ) { state, isExpanded -> state to isExpanded }
            .withLatestFrom(
                userDetailState,
                locationRepository.userLocations(),
            )
            .map { (stateAndExpanded, _, _) ->
                stateAndExpanded.second
            }
            .map { isExpanded ->
                !isExpanded
            }.shareInScope()

        // Each clear event from the map notifier empties the map state.
        addDisposable(
            mapNotifier
                .getClear()
                .subscribe {
                    Logger.debug("clearMap")
                    mapState.onClearMap()
                },
        )

        // The pin ("dude") visibility is decided per state, and the first matching predicate wins.
        // In confirmation the pin shows while the confirmation drawer is closed. Choosing a
        // destination on the map shows it. Search, choosing pickup on the map, additional fields
        // and ride summary hide it. Any other state switches to never, so the pin keeps its last
        // value.
        addDisposable(
            gettFlow.observeStates()
                .switchMap { state ->
                    when {

                        state.isConfirmationState() -> {
                            confirmationDrawerNavigator.drawerUiModeSubject.map { it.isExpanded() }
                                .map { isOpen ->
                                    DudeParams(!isOpen)
                                }
                        }

                        state.isSearchScreen() -> Observable.just(
                            DudeParams(
                                show = false,
                            ),
                        )

                        state.isChoosePickupOnMap() -> Observable.just(
                            DudeParams(
                                show = false,
                            ),
                        )

                        state.isChooseDestinationOnMap() -> Observable.just(
                            DudeParams(
                                show = true,
                            ),
                        )

                        state.isAdditionalFieldsState() -> Observable.just(
                            DudeParams(
                                show = false,
                            ),
                        )

                        state.isRideSummary() -> Observable.just(
                            DudeParams(
                                show = false,
                            ),
                        )

                        else -> Observable.never<DudeParams>()
                    }
                }
                .distinctUntilChanged { previous, current -> previous == current }
                .subscribe {
                    Logger.debug("dudeIsVisible $it")
                    mapState.dudeState.isVisible.value = it.show
                },
        )

        addDisposable(
            gettFlow.observeStates()
                .switchMap { state ->
                    when (state) {
                        is GettStates.ActiveRide -> gettFlow.observeRideState()
                            .switchMap {
                                mapNotifier.getMoveInProgress().filter { isMoving -> !isMoving }.map { LocateButtonVisibility(true, false) }
                            }

                        is GettStates.OrderEdit -> {
                            if (state.isConfirmationState()) {
                                confirmationDrawerNavigator.drawerUiModeSubject.map { it.isExpanded() }
                                    .switchMap { isOpen -> Observable.just(LocateButtonVisibility(!isOpen, false)) }
                            } else {
                                Observable.just(
                                    LocateButtonVisibility(
                                        show = false,
                                        isAnimation = false,
                                    ),
                                )
                            }
                        }

                        is GettStates.HomeScreen -> {
                            // Home-screen branches, checked in order: a locate requested by the
                            // user reuses the shared visibility stream, a non-search screen uses a
                            // timed reveal, and the remaining search screens hide the button.
                            when {
                                state.isLocateByUser() -> shouldShowLocateButtonState
                                !state.isSearchScreen() -> {
                                    // emits true at once and false a second later
                                    val isDragging = Observable
                                        .just(false)
                                        .delay(1000L, TimeUnit.MILLISECONDS)
                                        .startWithItem(true)

                                    // Starts hidden. combineLatest waits for a first stop-moving
                                    // event. If the map stops before one second has passed,
                                    // dragging is still true, so the button stays hidden. Once the
                                    // one-second false arrives, the button shows. If the map never
                                    // reports a stop, the button stays hidden.
                                    Observables.combineLatest(
                                        isDragging,
                                        mapNotifier.getMoveInProgress().filter { isMoving -> !isMoving },
                                    ).map { (dragging, _) -> LocateButtonVisibility(!dragging, false) }
                                        .startWithItem(
                                            LocateButtonVisibility(
                                                show = false,
                                                isAnimation = false,
                                            ),
                                        )
                                }

                                else -> Observable.just(
                                    LocateButtonVisibility(
                                        show = false,
                                        isAnimation = false,
                                    ),
                                )
                            }
                        }

                        is GettStates.OrderingHome -> Observable.never<LocateButtonVisibility>()
                    }
                }
                .distinctUntilChanged { previous, current -> previous == current }
                .map { locateButtonVisibility ->
                    LocateStates.Locate(
                        locateButtonVisibility.show,
                        recenterAction
                    )
                }
                .subscribe {
                    Logger.debug("locateButtonIsVisible end $it")
                    mapState.locateButtonState.locateStates.value = it
                },
        )

        // Drives the route variant of the button. In ActiveRide it hides on a drag start or when a
        // move begins, and it shows on a locate tap, a route tap or a settled move, but only after
        // the ride state has emitted once. HomeScreen reuses the looking-for-taxi visibility,
        // OrderEdit hides it, and OrderingHome emits nothing.
        addDisposable(
            gettFlow.observeStates().switchMap { state ->

                when (state) {
                    is GettStates.ActiveRide -> {
                        val hideOnGesture = Observable.merge(
                            mapNotifier.getDragStart(),
                            mapNotifier.getMoveInProgress().filter { isMoving -> isMoving }
                        ).map { false }

                        // The middle source waits for movement to stop and then switches to the
                        // next stop-moving event. A settled map can therefore re-show the button
                        // after it was hidden by a gesture.
                        val showOnRecenter = Observable.merge(
                            mapNotifier.getLocateClicked(),
                            mapNotifier.getMoveInProgress().distinctUntilChanged().filter { isMoving -> !isMoving }
                                .switchMap { mapNotifier.getMoveInProgress().filter { isMoving -> !isMoving } },
                            mapNotifier.getRouteClicked(),
                        )

                        Observable.merge(
                            hideOnGesture,
                            showOnRecenter.withLatestFrom(gettFlow.observeRideState())
                                .map { true },
                        )
                    }

                    is GettStates.HomeScreen -> {
                        shouldShowLookingForTaxiState
                    }

                    is GettStates.OrderEdit -> {
                        Observable.just(false)
                    }

                    is GettStates.OrderingHome -> {
                        Observable.never<Boolean>()
                    }

                }
            }
                .distinctUntilChanged()
                .skip(1L)
                .map { value ->

                LocateStates.Route(
                    value,
                    zoomAction,
                )
            }.subscribe {
                    Logger.debug("routeButtonIsVisible end $it")
                    mapState.locateButtonState.locateStates.value = it
                },
        )



        // Each new category settings value restarts the state subscription. Every state emitted
        // afterwards is paired with those settings and pushed to the map state.
        addDisposable(
            orderConfirmationViewModel.observeSettings().switchMap { categorySettings ->
                gettFlow.observeStates().map { state ->
                    MapSettings(categorySettings, state)
                }
            }
                .subscribe { mapSettings ->
                    mapState.onUpdateMapSettings(mapSettings)
                },
        )

        // The placeholder shows only in confirmation while its drawer is collapsed, and it is
        // false everywhere else. The inner and outer distinctUntilChanged stop the same value from
        // being written twice, both within one state and across state switches.
        addDisposable(
            gettFlow.observeStates().switchMap { state ->
                if (state.isConfirmationState()) {
                    confirmationDrawerNavigator.drawerUiModeSubject.map { it.isExpanded() }.map { isOpen ->
                        !isOpen
                    }
                        .distinctUntilChanged()
                } else {
                    Observable.just(false)
                }
            }
                .distinctUntilChanged()
                .subscribe { shouldShow ->
                    Logger.debug("showMapPlaceHolder $shouldShow")
                    mapState.showMapPlaceHolder.value = shouldShow
                },
        )


        // The future-order card is built only on the home screen, and leaving the home screen
        // replaces it with a hidden card. All four sources must emit before the first card
        // appears. The first settings value only triggers recomputation. With two future orders
        // the text is "2 " followed by the plural title, and an empty list hides the card.
        addDisposable(
            gettFlow.observeStates().map { state -> state is GettStates.HomeScreen }
                .distinctUntilChanged()
                .switchMap { value ->
                    when (value) {
                        true -> Observable.combineLatest(
                            userManagementRepository.userSettingsStream(),
                            userManagementRepository.userSettingsStream().map { settings -> settings.activeOrders.filter { it.isOrderedAsFutureOrder } },
                            orderConfirmationViewModel.observeOrderMedia(),
                            futureOrderState.getResponseFlow(),
                        ) { _, rides, categoryMedia, transportCategories ->
                            rides to selectCategoryMedia(rides, categoryMedia, transportCategories)
                        }
                            .map { (rides, categoryMedia) ->
                                CardItem(
                                    text = mutableStateOf(
                                        "${rides.size} ${categoryMedia.texts().ongoingRideTexts().pluralTitle()}"
                                            .toNativeText()
                                    ),
                                    isVisible = mutableStateOf(rides.isNotEmpty()),
                                    onClick = mutableStateOf<() -> Unit>({ primarySubject.onNext(Any()) }),
                                )
                            }

                        false -> Observable.just(CardItem(isVisible = mutableStateOf(false)))
                    }
                }
                .distinctUntilChanged { previous, current -> previous == current }
                .subscribe { shouldShow ->
                    mapState.futureOrderIndicator.value = shouldShow
                },
        )

        // The indicator click is decided from the settings' future orders, not the list counted on
        // the indicator. More than one ride opens the orders list, exactly one opens that ride,
        // and zero does nothing.
        val futureOrderClickSettings = primarySubject.throttleOnClick()
            .doOnNext { Logger.debug("futureOrderIndicator clicked") }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (_, settings) -> settings }
            .shareInScope()
        val futureOrdersListClicks = futureOrderClickSettings
            .filter { settings -> settings.activeOrders.filter { it.isOrderedAsFutureOrder }.size > 1 }
            .shareInScope()
        val futureOrderRideClicks = futureOrderClickSettings
            .filter { settings -> settings.activeOrders.filter { it.isOrderedAsFutureOrder }.size == 1 }
            .map { settings -> settings.activeOrders.filter { it.isOrderedAsFutureOrder }.first() }
            .shareInScope()

        // This counts every active order, not just the future ones that the future-order card
        // counts.
        val activeRidesCount = userManagementRepository.userSettingsStream()
            .map { settings -> settings.activeOrders.size }
            .distinctUntilChanged()
            .doOnNext { count -> Logger.debug("activeRidesCount $count") }
        // The card is rebuilt only when the count changes, using the order media current at that
        // moment, so a media change alone does not refresh the text. A count of 3 gives "3" with
        // the plural title, a count of 1 gives the single title, and a count of 0 gives the single
        // title with the card hidden.
        val activeRideIndicator = activeRidesCount.withLatestFrom(orderConfirmationViewModel.observeOrderMedia())
            .map { (count, categoryMedia) ->
                val text = if (count > 1) {
                    "$count ${categoryMedia.texts().ongoingRideTexts().pluralTitle()}"
                } else {
                    categoryMedia.texts().ongoingRideTexts().singleTitle()
                }
                CardItem(
                    text = mutableStateOf(text.toNativeText()),
                    textColor = mutableStateOf(GettColorAsState.AlwaysWhite),
                    backgroundColor = mutableStateOf(GettColorAsState.IconInteractive),
                    isVisible = mutableStateOf(count > 0),
                    onClick = mutableStateOf<() -> Unit>({ secondarySubject.onNext(Any()) }),
                )
            }
            .shareInScope()

        // Outside the home screen the active-ride card is replaced with a hidden one. Re-entering
        // the home screen resubscribes to the shared card stream.
        addDisposable(
            gettFlow.observeStates().map { state -> state is GettStates.HomeScreen }
                .distinctUntilChanged()
                .switchMap { show ->
                    if (show) {
                        activeRideIndicator
                    } else {
                        Observable.just(CardItem(isVisible = mutableStateOf(false)))
                    }
                }
                .shareInScope()
                .subscribe { activeOfseRideIndicatorState ->
                    mapState.activeRideIndicator.value = activeOfseRideIndicatorState
                },
        )

        // Active-ride taps split the same way as future-order taps but over all active orders.
        // More than one order opens the orders list, exactly one opens that order, and zero does
        // nothing.
        val activeRideClickSettings = secondarySubject.throttleOnClick()
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (_, settings) -> settings }
            .doOnNext { Logger.debug("activeRideIndicator clicked") }
            .shareInScope()
        val activeRidesListClicks = activeRideClickSettings
            .filter { settings -> settings.activeOrders.size > 1 }
            .shareInScope()
        val activeRideClicks = activeRideClickSettings
            .filter { settings -> settings.activeOrders.size == 1 }
            .map { settings -> settings.activeOrders.first() }
            .shareInScope()

        // Both indicators open the same history screen when they hold more than one order.
        addDisposable(
            Observable.merge(activeRidesListClicks, futureOrdersListClicks).subscribe {
                composeState.openActivity(ScreenDestination.HistoryScreen)
            },
        )

        // Both indicators open ride details for their single order, tagged with the same source
        // label.
        addDisposable(
            Observable.merge(activeRideClicks, futureOrderRideClicks).subscribe { ride ->
                composeState.openActivity(ScreenDestination.RideDetailsScreen(ride, "Home Screen indicator"))
            },
        )

        // The safety card is recomputed only when the ride's in-progress flag changes, using the
        // latest settings. Missing toolkit media falls back to a default SafetyToolkitMedia. The
        // card is visible only when the feature flag allows it for that in-progress value and the
        // title is not empty.
        val isRideActive = userManagementRepository.rideEntityStream()
            .map { ride -> ride.isInProgress }
            .distinctUntilChanged()
        val safetySettings = userManagementRepository.userSettingsStream()
            .map { settings -> settings.safetyToolkitMedia ?: SafetyToolkitMedia() }
        val safetyToolkitIndicator = isRideActive.withLatestFrom(safetySettings)
            .map { (rideActive, settings) ->
                val title = settings.title
                CardItem(
                    text = mutableStateOf(title.toNativeText()),
                    textColor = mutableStateOf(GettColorAsState.TextPrimary),
                    backgroundColor = mutableStateOf(GettColorAsState.BackgroundBase),
                    iconRes = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_object_sheild_half),
                    isVisible = mutableStateOf(FeatureFlags.isSafetyToolkitEnabled(rideActive) && title.isNotEmpty()),
                    contentDescription = mutableStateOf(FtuType.SafetyToolkit.toString()),
                    ftuAnchor = mapState.safetyToolkitFtuClicked,
                    onClick = mutableStateOf<() -> Unit>({ tertiarySubject.onNext(Any()) }),
                )
            }
            .shareInScope()

        // The safety card is shown only in OrderingHome, and every other state emits a hidden
        // card.
        val safetyToolkitIndicatorState = gettFlow.observeStates().map { state -> state is GettStates.OrderingHome }
            .distinctUntilChanged()
            .switchMap { show ->
                if (show) {
                    safetyToolkitIndicator
                } else {
                    Observable.just(CardItem(isVisible = mutableStateOf(false)))
                }
            }
            .shareInScope()

        addDisposable(
            safetyToolkitIndicatorState.doOnNext { state ->
                if (!state.isVisible.value) {
                    selectedPosition.onNext(0)
                }
            }.subscribe { safetyToolkitState ->
                mapState.safetyToolkitButtonState.value = safetyToolkitState
            },
        )

        // Leaving OrderingHome also resets the position. distinctUntilChanged makes this fire once
        // per exit, and it skips the initial emission when the flow starts outside OrderingHome
        // only if that first value is true.
        addDisposable(
            gettFlow.observeStates().map { state -> state is GettStates.OrderingHome }
                .distinctUntilChanged()
                .filter { inRide -> !inRide }
                .subscribe {
                    selectedPosition.onNext(0)
                },
        )

        val safetyToolkitTitle = userManagementRepository.userSettingsStream()
            .map { settings -> settings.safetyToolkitMedia?.title.orEmpty() }
        // The first-time hint follows the indicator's visibility together with the latest toolkit
        // title. Show is anchored to the indicator's own FTU anchor (FtuType.SafetyToolkit, the id
        // the indicator registers), and Hide removes it by the same id.
        val safetyToolkitFtu = safetyToolkitIndicatorState.withLatestFrom(safetyToolkitTitle)
            .map { (state, title) -> state.isVisible.value to title }
            .distinctUntilChanged { previous, current -> previous == current }
            .switchMap { (isVisible, title) ->
                if (isVisible) {
                    Observable.just<SafetyToolkitFtu>(
                        SafetyToolkitFtu.Show(FtuParams(text = title, anchor = FtuType.SafetyToolkit))
                    )
                } else {
                    Observable.just<SafetyToolkitFtu>(SafetyToolkitFtu.Hide)
                }
            }

        // The hint stream is shared and consumed here. Show passes the parameters to composeState,
        // and Hide removes the hint by the anchor's string form, the same string the card uses as
        // its content description.
        addDisposable(
            safetyToolkitFtu.shareInScope().subscribe { safetyToolkitFtuData ->
                when (safetyToolkitFtuData) {
                    is SafetyToolkitFtu.Show -> composeState.showFtu(safetyToolkitFtuData.ftuParams)
                    is SafetyToolkitFtu.Hide -> composeState.hideFtuForAnchor(FtuType.SafetyToolkit.toString())
                }
            },
        )

        // A tap marks the hint anchor as clicked, which is the state the card hands over as
        // ftuAnchor, and then opens the toolkit. Taps before the ride entity has emitted once are
        // dropped.
        addDisposable(
            tertiarySubject.throttleOnClick()
                .withLatestFrom(userManagementRepository.rideEntityStream())
                .doOnNext { Logger.debug("safetyToolkit clicked") }
                .subscribe {
                    mapState.safetyToolkitFtuClicked.value = true
                    composeState.showSafetyToolkit()
                },
        )

        // Scaling is allowed in every state except OrderEdit, which differs from the gesture rule
        // above, where OrderingHome is the excluded state.
        addDisposable(
            gettFlow.observeStates().map { state -> state !is GettStates.OrderEdit }
                .distinctUntilChanged()
                .subscribe { allowGestures ->
                    Logger.debug("allowMapScale $allowGestures")
                    mapState.onAllowMapScale(allowGestures)
                },
        )

        // In OrderingHome, every ride entity emission is paired with the latest settings to build
        // the ETA box. The time label goes on the left and the distance on the right. Other states
        // emit a hidden box with no labels.
        addDisposable(
            gettFlow.observeStates().switchMap { state ->
                if (state is GettStates.OrderingHome) {
                    userManagementRepository.rideEntityStream()
                        .withLatestFrom(userManagementRepository.userSettingsStream())
                        .switchMap {
                            val timeDistanceEta = state.timeDistanceEta(it.first, it.second)
                            Observable.just(
                                EtaBoxState(
                                    mutableStateOf(true),
                                    mutableStateOf(buildTimeLabelForModel(timeDistanceEta)),
                                    mutableStateOf(buildDistanceLabelForModel(timeDistanceEta)),
                                )
                            )
                        }
                } else {
                    Observable.just(EtaBoxState(mutableStateOf(false)))
                }
            }
                .distinctUntilChanged { previous, current -> previous == current }
                .subscribe { etaBoxState ->
                    Logger.debug("etaState etaBoxState $etaBoxState")
                    // The three values are copied into mapState's existing holders instead of
                    // replacing the holder, so anything already reading those states sees the
                    // update.
                    mapState.etaBoxState.isVisible.value = etaBoxState.isVisible.value
                    mapState.etaBoxState.leftPart.value = etaBoxState.leftPart.value
                    mapState.etaBoxState.rightPart.value = etaBoxState.rightPart.value
                },
        )

        // Computes the combined locate and route button for OrderingHome. show is always true.
        // isOnLocate is true when no route is drawn, and isOnlyLocate is true when the ride is not
        // in progress. For example, a ride in progress with a route shown gives isOnlyLocate false
        // and isOnLocate false. All three sources must emit before the first value.
        val locateAndRouteButtonParams = Observables.combineLatest(
            gettFlow.observeRideState(),
            userManagementRepository.rideEntityStream().map { ride -> ride.isInProgress }.distinctUntilChanged(),
            mapNotifier.routeUpdates(),
        )
            .map { (_, hasActiveRide, isRouteShown) ->
                LocateAndRouteParams(
                    show = true,
                    isOnLocate = !isRouteShown,
                    isOnlyLocate = !hasActiveRide,
                )
            }
            .distinctUntilChanged { previous, current -> previous == current }
            .doOnNext { params -> Logger.debug("locateAndRouteButtonParams $params") }
            .shareInScope()

        // Only OrderingHome writes from this stream, because other states switch to never and
        // leave the button to the streams above. A ride that is not in progress gets a plain
        // Locate, and one in progress gets the LocateAndRoute form.
        addDisposable(
            gettFlow.observeStates().switchMap { state ->
                if (state is GettStates.OrderingHome) {
                    locateAndRouteButtonParams
                } else {
                    Observable.never<LocateAndRouteParams>()
                }
            }.map { params ->
                if (params.isOnlyLocate) {
                    LocateStates.Locate(params.show, recenterAction)
                } else {
                    LocateStates.LocateAndRoute(
                        params.show,
                        params.isOnLocate,
                        recenterAction,
                        zoomAction,
                    )
                }
            }.subscribe { locateStates ->
                Logger.debug("locateAndRouteButtonIsVisible locateAndRouteButtonParams - $locateStates")
                mapState.locateButtonState.locateStates.value = locateStates
            },
        )
    }

    /**
     * The previous resume's streams are cleared before new ones are added, so a resume without a
     * pause does not double them.
     */
    override fun onResume() {
        super.onResume()
        resumeSubscriptions.clear()

        // In OrderingHome the radar starts (Start with the ride and the settings' radar), once both
        // a ride and user settings exist. In every other state it stops (Stop for the last active
        // ride), driven by the settings stream.
        resumeSubscriptions.add(
            gettFlow.observeStates().map { state -> state is GettStates.OrderingHome }
                .distinctUntilChanged()
                .switchMap {
                    when (it) {
                        // Takes the first ride entity paired with the settings and waits 200 ms
                        // before emitting Start. Leaving OrderingHome within that window cancels
                        // the pending Start through switchMap.
                        true -> userManagementRepository.rideEntityStream()
                            .withLatestFrom(userManagementRepository.userSettingsStream())
                            .take(1L)
                            .delay(200L, TimeUnit.MILLISECONDS)
                            .map<LookingForTaxiView.Mode> { (ride, settings) ->
                                LookingForTaxiView.Mode.Start(ride, settings.radarSettings)
                            }

                        // Only the first settings value is used. With no last active ride, Stop
                        // receives 0.
                        false -> userManagementRepository.userSettingsStream().take(1L)
                            .map<LookingForTaxiView.Mode> { settings -> LookingForTaxiView.Mode.Stop(settings.lastActiveRide?.id ?: 0L) }
                    }
                }
                .subscribe { mode ->
                    Logger.debug("onLookingForTaxiState - $mode")
                    mapState.onLookingForTaxiMode(mode)
                },
        )

        // Each state pads the map for a different drawer. HomeScreen pads by the drawer state
        // alone with a height of 0; its locate button sits above the search drawer's peek and the
        // promotion row over it.
        resumeSubscriptions.add(
            gettFlow
                .observeStates().switchMap { state ->
                    when (state) {
                        is GettStates.ActiveRide -> {
                            // In ActiveRide the padding follows the confirmation drawer's mode and
                            // full peek size. Repeated heights are ignored so that only real size
                            // changes move the camera.
                            Observables.combineLatest(
                                confirmationDrawerNavigator.drawerUiModeSubject,
                                confirmationDrawerNavigator.drawerPeekSizeSubject.map { it.fullSize }.distinctUntilChanged()
                            ).map { (drawerState, height) ->
                                MapPadding(drawerState, height)
                            }
                        }

                        is GettStates.OrderEdit -> {
                            // In OrderEdit the padding follows the home search drawer's mode and
                            // full peek size.
                            Observables.combineLatest(
                                homeSearchDrawerNavigator.drawerUiModeSubject,
                                homeSearchDrawerNavigator.drawerPeekSizeSubject.map { it.fullSize }.distinctUntilChanged()
                            ).map { (drawerState, height) ->
                                MapPadding(drawerState, height)
                            }
                        }

                        is GettStates.HomeScreen -> {
                            // For example, a peek of 300 and a promotion row of 40 give
                            // locateBottom 340, with the map padding height left at 0.
                            Observables.combineLatest(
                                searchOnMapDrawerNavigator.drawerUiModeSubject.distinctUntilChanged(),
                                homeSearchDrawerNavigator.drawerPeekSizeSubject.map { it.fullSize },
                                homeSearchDrawerNavigator.promoHeightSubject
                            ).map { (drawerState, height, promoHeight) ->
                                MapPadding(drawerState, 0).copy(locateBottom = height + promoHeight)
                            }
                        }

                        is GettStates.OrderingHome -> {
                            // In OrderingHome the padding uses the ride drawer's mode and the
                            // safety indicator position. It waits for settings to have emitted
                            // once, and the settings value is dropped. In confirmation the height
                            // is forced to 0, so only the drawer mode applies. Otherwise a
                            // position of 120 pads by 120.
                            Observables.combineLatest(
                                rideFlowDrawerNavigator.drawerUiModeSubject.distinctUntilChanged(),
                                selectedPosition.distinctUntilChanged()
                            ).withLatestFrom(
                                userManagementRepository.userSettingsStream()
                            ).map { (drawer, _) -> drawer }
                                .map { (drawerState, position) ->
                                    MapPadding(drawerState, if (state.isConfirmationState()) 0 else position)
                                }
                        }
                    }
                }
                .distinctUntilChanged()
                .subscribe {
                    Logger.debug("mapPadding $it")
                    mapState.onMoveCameraParams(it)
                },
        )
    }

    /**
     * Carries the decision for the safety toolkit's first-time hint. Show holds the text and
     * anchor to display, and Hide carries nothing because it removes the hint by the fixed
     * SafetyToolkit anchor.
     */
    sealed class SafetyToolkitFtu {
        data object Hide : SafetyToolkitFtu()

        data class Show(val ftuParams: FtuParams) : SafetyToolkitFtu()
    }
}
