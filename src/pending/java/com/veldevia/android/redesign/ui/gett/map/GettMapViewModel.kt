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
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.DudeParams
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateAndRouteParams
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.LocateButtonVisibility
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.TimeDistanceEta
import com.veldevia.android.redesign.ui.composeables.Destinations
import com.veldevia.android.redesign.ui.composeables.FtuParams
import com.veldevia.android.redesign.ui.composeables.FtuType
import com.veldevia.android.redesign.ui.composeables.LocateStates
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.customviews.map.MyLocationDotState
import com.veldevia.android.redesign.ui.gett.customviews.LookingForTaxiView
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import com.veldevia.android.redesign.ui.map.RideFlowMapParams
import com.veldevia.gettdesign.util.GettColorAsState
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
import unnamed.DeliveryConstants
import unnamed.EtaBoxState
import unnamed.EtaText
import io.reactivex.rxjava3.kotlin.Observables as Ga2
import unnamed.GettFlow
import unnamed.HomeSearchDrawerNavigator
import unnamed.IndicatorState
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapEvents
import unnamed.MapPadding
import unnamed.MapSettings
import io.reactivex.rxjava3.subjects.BehaviorSubject as Mq
import unnamed.RideFlowDrawerNavigator
import unnamed.SearchOnMapDrawerNavigator
import unnamed.TransportState
import unnamed.UserSessionManager
import io.reactivex.rxjava3.core.Observable as W92
@StabilityInferred(parameters = 0)
class GettMapViewModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserSessionManager,
    private val mapNotifier: MapEvents,
    private val locationRepository: LocationRepository,
) : BaseMapViewModel(mapNotifier, locationRepository) {


    private val homeSearchDrawerNavigator: HomeSearchDrawerNavigator = gettFlow.drawerNavigators().homeSearch()
    private val searchOnMapDrawerNavigator: SearchOnMapDrawerNavigator = gettFlow.drawerNavigators().searchOnMap()
    private val confirmationDrawerNavigator: ConfirmationDrawerNavigator = gettFlow.drawerNavigators().confirmation()
    private val rideFlowDrawerNavigator: RideFlowDrawerNavigator = gettFlow.drawerNavigators().rideFlow()

    private val futureOrderState = gettFlow.futureOrderState()

    private val orderConfirmationViewModel = gettFlow.orderConfirmation()
    private val rideFlowState: RideFlowState = gettFlow.rideFlowState()

    // Last position reported by the safety toolkit indicator, 0 when it is hidden
    private val selectedPosition: Mq<Int> = Mq.createDefault(0)


    /**
     * Returns null for a missing or zero time, or when the pickup ETA is not to be shown. Seconds
     * are truncated to whole minutes with a floor of 1. For example, 30 s gives 0.5, then 0, then
     * 1, shown as "01". 150 s gives 2, shown as "02". 7500 s gives "125", because the pattern pads
     * to two digits but never cuts. A negative time also ends at 1.
     */
    private fun buildTimeLabel(timeInSec: Long?, shouldShowEtaToPickup: Boolean): EtaText? {
        if (timeInSec == null || timeInSec == 0L || !shouldShowEtaToPickup) return null
        val decimalFormat = DecimalFormat("00.##")
        val timeInMin = max(1, (timeInSec / 60f).toInt())
        val minString = decimalFormat.format(timeInMin.toDouble())
        return EtaText(
            value = NativeText.Simple(minString),
            unit = NativeText.Resource(id = R.string.Main_Min)
        )
    }

    /**
     * The AM/PM marker is read from a calendar in the ride's own zone, so a 23:30 UTC time shown
     * for a UTC+2 zone gets "AM". In 24-hour mode the unit is null. An unknown zone ID makes
     * TimeZone.getTimeZone fall back to GMT for the marker.
     */
    private fun buildScheduledTimeLabel(scheduledTime: Date, timeZoneId: String): EtaText {
        val timeZone = TimeZone.getTimeZone(timeZoneId)
        val scheduledCalendar = Calendar.getInstance(timeZone).apply {
            time = scheduledTime
        }
        val scheduledTimeString = DateFormatUtils.formatShortTimeNoAmPmRouteAndEta(scheduledTime, timeZoneId)
        val scheduledAmPmString = if (!DateFormatUtils.is24HourFormat()) {
            if (scheduledCalendar.get(Calendar.AM_PM) == Calendar.AM) "AM" else "PM"
        } else null
        return EtaText(
            value = NativeText.Simple(scheduledTimeString),
            unit = scheduledAmPmString?.let { NativeText.Simple(it) }
        )
    }

    /**
     * A scheduled time wins over the seconds ETA only when it is after the epoch. A null, zero or
     * earlier date falls back to the seconds path. There a null shouldShowEtaToPickup counts as
     * false and yields no label.
     */
    private fun buildTimeLabelForModel(timeDistanceEta: TimeDistanceEta): EtaText? {
        return if (timeDistanceEta.scheduledTime != null && timeDistanceEta.scheduledTime.time > 0) {
            buildScheduledTimeLabel(timeDistanceEta.scheduledTime, timeDistanceEta.timeZoneId)
        } else {
            buildTimeLabel(
                timeInSec = timeDistanceEta.timeInSec,
                shouldShowEtaToPickup = timeDistanceEta.shouldShowEtaToPickup ?: false
            )
        }
    }

    /**
     * Zero or negative distances give no label. Imperial uses 1609.344 m per mile: 2500 m gives
     * "1.55" mi, while metric gives "2.5" km. The ## integer part never truncates, so 120000 m
     * gives "120" km.
     */
    private fun buildDistanceLabelForModel(timeDistanceEta: TimeDistanceEta): EtaText? {
        val format = DecimalFormat("##.##")
        if (timeDistanceEta.distanceInMeters <= 0) return null
        val distance = timeDistanceEta.distanceInMeters
        val formattedDistance = if (timeDistanceEta.isImperial) {
            format.format(distance / 1609.344)
        } else {
            format.format(distance / 1000f)
        }
        return EtaText(
            value = NativeText.Simple(formattedDistance),
            unit = if (timeDistanceEta.isImperial) {
                NativeText.Resource(R.string.Main_Mi)
            } else NativeText.Resource(R.string.Main_Km),
        )
    }

    /**
     * The current media is kept unless the categories are loaded, some category has delivery
     * selected, and at least one ride's category ID equals DeliveryConstants.CATEGORY_ID ignoring
     * case. A null ride or a null car class compares as "" and never matches. An empty list keeps
     * the current media.
     */
    private fun selectCategoryMedia(
        rides: List<Ride?>,
        currentCategoryMedia: BookingState,
        transportCategoriesResponseData: TransportState,
    ): BookingState {
        if (transportCategoriesResponseData !is TransportState.Loaded) {
            return currentCategoryMedia
        }

        val hasDeliverySelected =
            transportCategoriesResponseData.transportCategoriesResponse.categories()
                .any { it.isDeliverySelected() }

        if (!hasDeliverySelected) {
            return currentCategoryMedia
        }

        val deliveryEstimationData =
            transportCategoriesResponseData.transportCategoriesResponse.deliveryEstimation().media()

        val isDeliveryInEstimations = rides.any { ride ->
            DeliveryConstants.CATEGORY_ID.equals(ride?.carClass?.categoryId ?: "", ignoreCase = true)
        }

        return if (isDeliveryInEstimations) {
            deliveryEstimationData
        } else {
            currentCategoryMedia
        }
    }


    /**
     * Each map event is paired with the latest state. Events that come before any state are
     * dropped by withLatestFrom.
     */
    private fun subscribeToMapEvents() {
        addDisposable(
            mapNotifier
                .pinDrags()
                .withLatestFrom(gettFlow.states())
                .subscribe { Logger.debug("dragPin") }
        )

        addDisposable(
            mapNotifier
                .zoomChanges()
                .withLatestFrom(gettFlow.states())
                .subscribe { Logger.debug("scale") }
        )

        addDisposable(
            mapNotifier
                .rideMarkerClicks()
                .withLatestFrom(gettFlow.states())
                .map { data ->
                    data
                }
                .subscribe { Logger.debug("ride") }
        )
    }

    override fun onPause() {
        super.onPause()

        Logger.debug("onCreate")

        subscribeToMapEvents()

        addDisposable(
            mapNotifier
                .mapLoaded()
                .subscribe {
                    mapState().refresh()
                },
        )

        // Shown carries a callback that refreshes the map state. Any other state hides the
        // ride-flow layer.
        addDisposable(
            gettFlow
                .states()
                .map { state -> state is GettStates.ActiveRide }
                .distinctUntilChanged()
                .map { isActive ->
                    when (isActive) {
                        true -> RideFlowMapParams.Shown({ mapState().refresh() })
                        false -> RideFlowMapParams.Hidden
                    }
                }.subscribe {
                    mapState().rideFlowParams().value = it
                },
        )

        // Map gestures are turned off only while in OrderingHome.
        addDisposable(
            gettFlow.states().map { state ->
                state !is GettStates.OrderingHome
            }.distinctUntilChanged().subscribe { value ->
                Logger.debug("allowMapGestures $value")
                mapState().setGesturesEnabled(value)
            },
        )


        // A Kotlin when used as a value must be exhaustive, so adding a GettStates subtype
        // requires a branch here and in the other when(state) blocks below. On HomeScreen, each
        // location update sets Enabled(false), so the dot is only set once a first location
        // arrives.
        addDisposable(
            gettFlow.states()
                .switchMap { state ->
                    when (state) {
                        is GettStates.ActiveRide -> rideFlowState.rideStates()
                            .map { MyLocationDotState.Disabled }

                        is GettStates.OrderEdit -> {
                            W92.just(
                                if (state.isOrderConfirmation()) {
                                    MyLocationDotState.Enabled(true)
                                } else {
                                    MyLocationDotState.Disabled
                                }
                            )
                        }

                        is GettStates.OrderingHome -> userManagementRepository.activeRide()
                            .map { state.isOrderConfirmation() }.distinctUntilChanged().map { enabled ->
                                if (enabled) MyLocationDotState.Enabled(true) else MyLocationDotState.Disabled
                            }

                        is GettStates.HomeScreen -> locationRepository.locationUpdates()
                            .map { MyLocationDotState.Enabled(false) }
                    }
                }
                .distinctUntilChanged()
                .subscribe { enable ->
                    Logger.debug("enableMyLocationDot $enable")
                    mapState().setMyLocationDot(enable)
                },
        )

        val userDetailState = userManagementRepository.userSettings()
            .map { it }
            .shareInScope()

        // Visibility depends only on the state. The user settings stream just holds back emission
        // until settings exist, and the route flag here is always false.
        val shouldShowLocateButtonState = gettFlow.states().withLatestFrom(
            userDetailState,
        ).map { (state, _) ->
            LocateButtonVisibility(!state.isLocateHidden(), false)
        }.shareInScope()


        // The flag is the inverse of the search-on-map drawer being expanded. The user settings
        // and a location update must both have arrived first, although their values are unused.
        val shouldShowLookingForTaxiState = W92.combineLatest(
            gettFlow.states(),
            gettFlow.drawerNavigators().searchOnMap().isExpanded(),
        ) { state, isExpanded -> state to isExpanded }
            .withLatestFrom(
                userDetailState,
                locationRepository.locationUpdates(),
            )
            .map { (stateAndExpanded, _, _) ->
                stateAndExpanded.second
            }
            .map { isExpanded ->
                !isExpanded
            }.shareInScope()

        addDisposable(
            gettFlow
                .clearMapStates()
                .subscribe {
                    Logger.debug("clearMap")
                    mapState().clear()
                },
        )

        // isOrderConfirmation is tested first, so a state that also matches a later predicate
        // still follows the confirmation drawer. There the dude is shown only while the drawer is
        // closed. Among the listed cases, only the destination pin shows the dude.
        addDisposable(
            gettFlow.states()
                .switchMap { state ->
                    when {

                        state.isOrderConfirmation() -> {
                            orderConfirmationViewModel.drawerStates()
                                .map { isOpen ->
                                    DudeParams(!isOpen)
                                }
                        }

                        state.isAddressSearch() -> W92.just(
                            DudeParams(
                                isVisible = false,
                            ),
                        )

                        state.isPickupSelection() -> W92.just(
                            DudeParams(
                                isVisible = false,
                            ),
                        )

                        state.isDestinationPin() -> W92.just(
                            DudeParams(
                                isVisible = true,
                            ),
                        )

                        state.isOrderDetails() -> W92.just(
                            DudeParams(
                                isVisible = false,
                            ),
                        )

                        state.isRideSummary() -> W92.just(
                            DudeParams(
                                isVisible = false,
                            ),
                        )

                        else -> W92.B0<DudeParams>()
                    }
                }
                .distinctUntilChanged { previous, current -> previous == current }
                .subscribe {
                    Logger.debug("dudeIsVisible $it")
                    mapState().dude().isShown().value = it.isVisible
                    mapState().dude().position().value = it.position
                },
        )

        addDisposable(
            gettFlow.states()
                .switchMap { state ->
                    when (state) {
                        is GettStates.ActiveRide -> rideFlowState.rideStates()
                            .switchMap {
                                mapNotifier.cameraIdle().map { LocateButtonVisibility(true, false) }
                            }

                        is GettStates.OrderEdit -> {
                            if (state.isOrderConfirmation()) {
                                orderConfirmationViewModel.drawerStates()
                                    .switchMap { isOpen -> W92.just(LocateButtonVisibility(!isOpen, false)) }
                            } else {
                                W92.just(
                                    LocateButtonVisibility(
                                        locateButtonIsVisible = false,
                                        routeButtonIsVisible = false,
                                    ),
                                )
                            }
                        }

                        is GettStates.HomeScreen -> {
                            // isLocateByUser is checked before isLocateHidden, so a user-located
                            // state follows shouldShowLocateButtonState even when locate is
                            // hidden.
                            when {
                                state.isLocateByUser() -> shouldShowLocateButtonState
                                !state.isLocateHidden() -> {
                                    // emits true at once and false a second later
                                    val isDragging = W92
                                        .just(false)
                                        .delay(1000L, TimeUnit.MILLISECONDS)
                                        .startWithItem(true)

                                    // Visibility is the inverse of the dragging flag, paired with
                                    // camera idle events.
                                    Ga2.combineLatest(
                                        isDragging,
                                        mapNotifier.cameraIdle(),
                                    ).map { (dragging, _) -> LocateButtonVisibility(!dragging, false) }
                                        .startWithItem(
                                            LocateButtonVisibility(
                                                locateButtonIsVisible = false,
                                                routeButtonIsVisible = false,
                                            ),
                                        )
                                }

                                else -> W92.just(
                                    LocateButtonVisibility(
                                        locateButtonIsVisible = false,
                                        routeButtonIsVisible = false,
                                    ),
                                )
                            }
                        }

                        is GettStates.OrderingHome -> W92.B0<LocateButtonVisibility>()
                    }
                }
                .distinctUntilChanged { previous, current -> previous == current }
                .map { locateButtonVisibility ->
                    LocateStates.Locate(
                        locateButtonVisibility.locateButtonIsVisible,
                        isLocateFtuEnabled()
                    )
                }
                .subscribe {
                    Logger.debug("locateButtonIsVisible end $it")
                    // This subscription, the route one below and the locate-and-route one near the
                    // end all write the same locateState value. Whichever of them emits last
                    // decides what the button row shows, so changing the states that one of them
                    // covers changes the others' effect.
                    mapState().buttons().locateState().value = it
                },
        )

        addDisposable(
            gettFlow.states().switchMap { state ->

                when (state) {
                    is GettStates.ActiveRide -> {
                        // During a ride the route button hides on any user gesture or when the
                        // camera starts moving.
                        val hideOnGesture = W92.merge(
                            mapNotifier.userGestures(),
                            mapNotifier.cameraStates().filter { isMoving -> isMoving }
                        ).map { false }

                        // The route button is shown again by a recenter click, by a camera stop
                        // followed by idle, or by a route being shown. None of these passes until
                        // the ride states have emitted.
                        val showOnRecenter = W92.merge(
                            mapNotifier.recenterClicks().filter { it },
                            mapNotifier.cameraStates().distinctUntilChanged().filter { isMoving -> !isMoving }
                                .switchMap { mapNotifier.cameraIdle() },
                            mapNotifier.routeShown(),
                        )

                        W92.merge(
                            hideOnGesture,
                            showOnRecenter.withLatestFrom(rideFlowState.rideStates())
                                .map { true },
                        )
                    }

                    is GettStates.HomeScreen -> {
                        // On HomeScreen the route button reuses the looking-for-taxi flag, so it
                        // is shown exactly when the search-on-map drawer is not expanded.
                        shouldShowLookingForTaxiState
                    }

                    is GettStates.OrderEdit -> {
                        W92.just(false)
                    }

                    is GettStates.OrderingHome -> {
                        W92.B0<Boolean>()
                    }

                }
            }
                .distinctUntilChanged()
                .skip(1L)
                .map { value ->

                LocateStates.Route(
                    value,
                    isRouteFtuEnabled(),
                )
            }.subscribe {
                    Logger.debug("routeButtonIsVisible end $it")
                    mapState().buttons().locateState().value = it
                },
        )



        // Map settings pair the latest category settings with each state, so nothing reaches the
        // map before category settings exist.
        addDisposable(
            orderConfirmationViewModel.categorySettings().switchMap { categorySettings ->
                gettFlow.states().map { state ->
                    MapSettings(categorySettings, state)
                }
            }
                .subscribe { mapSettings ->
                    mapState().setMapSettings(mapSettings)
                },
        )

        // The placeholder is shown only during order confirmation while its drawer is closed.
        addDisposable(
            gettFlow.states().switchMap { state ->
                if (state.isOrderConfirmation()) {
                    orderConfirmationViewModel.drawerStates().map { isOpen ->
                        !isOpen
                    }
                        .distinctUntilChanged()
                } else {
                    W92.just(false)
                }
            }
                .distinctUntilChanged()
                .subscribe { shouldShow ->
                    Logger.debug("showMapPlaceHolder $shouldShow")
                    mapState().showPlaceHolder().value = shouldShow
                },
        )


        // The indicator exists only on HomeScreen. Null future rides are dropped before counting,
        // so two rides read "2 " plus the plural title, and an empty list hides the indicator. The
        // user settings value only has to be present.
        addDisposable(
            gettFlow.states().map { state -> state is GettStates.HomeScreen }
                .distinctUntilChanged()
                .switchMap { value ->
                    when (value) {
                        true -> W92.combineLatest(
                            userManagementRepository.userSettings(),
                            userManagementRepository.futureRides().map { rides -> rides.filterNotNull() },
                            orderConfirmationViewModel.categoryMedia(),
                            futureOrderState.transportCategories(),
                        ) { _, rides, categoryMedia, transportCategories ->
                            rides to selectCategoryMedia(rides, categoryMedia, transportCategories)
                        }
                            .map { (rides, categoryMedia) ->
                                IndicatorState(
                                    text = mutableStateOf(
                                        "${rides.size} ${categoryMedia.texts().ongoingRideTexts().pluralTitle()}"
                                            .toNativeText()
                                    ),
                                    isVisible = mutableStateOf(rides.isNotEmpty()),
                                    onClick = mutableStateOf<() -> Unit>({ futureOrderIndicatorClicks().onNext(Any()) }),
                                )
                            }

                        false -> W92.just(IndicatorState(isVisible = mutableStateOf(false)))
                    }
                }
                .distinctUntilChanged { previous, current -> previous == current }
                .subscribe { shouldShow ->
                    mapState().futureOrderIndicator().value = shouldShow
                },
        )

        // The indicator click is decided from settings.scheduledRides(), not the list counted on
        // the indicator. More than one ride opens the orders list, exactly one opens that ride,
        // and zero does nothing.
        val futureOrderClickSettings = futureOrderIndicatorClicks().throttleOnClick()
            .doOnNext { Logger.debug("futureOrderIndicator clicked") }
            .withLatestFrom(userManagementRepository.userSettings())
            .map { (_, settings) -> settings }
            .shareInScope()
        val futureOrdersListClicks = futureOrderClickSettings
            .filter { settings -> settings.scheduledRides().size > 1 }
            .shareInScope()
        val futureOrderRideClicks = futureOrderClickSettings
            .filter { settings -> settings.scheduledRides().size == 1 }
            .map { settings -> settings.scheduledRides().first() }
            .shareInScope()

        val activeRidesCount = userManagementRepository.userSettings()
            .map { settings -> settings.currentRides().size }
            .distinctUntilChanged()
            .doOnNext { count -> Logger.debug("activeRidesCount $count") }
        // With a count of 3 the text is "3 " plus the plural title. With 1 it is the single title.
        // With 0 the indicator is hidden. The text is rebuilt only when the count changes, using
        // whatever category media was last seen.
        val activeRideIndicator = activeRidesCount.withLatestFrom(orderConfirmationViewModel.categoryMedia())
            .map { (count, categoryMedia) ->
                val text = if (count > 1) {
                    "$count ${categoryMedia.texts().ongoingRideTexts().pluralTitle()}"
                } else {
                    categoryMedia.texts().ongoingRideTexts().singleTitle()
                }
                IndicatorState(
                    text = mutableStateOf(text.toNativeText()),
                    textColor = mutableStateOf(GettColorAsState.AlwaysWhite),
                    backgroundColor = mutableStateOf(GettColorAsState.IconInteractive),
                    isClickable = mutableStateOf(true),
                    isVisible = mutableStateOf(count > 0),
                    onClick = mutableStateOf<() -> Unit>({ activeRideIndicatorClicks().onNext(Any()) }),
                )
            }
            .shareInScope()

        addDisposable(
            gettFlow.stateUpdates().map { state -> state is GettStates.HomeScreen }
                .distinctUntilChanged()
                .switchMap { show ->
                    if (show) {
                        activeRideIndicator
                    } else {
                        W92.just(IndicatorState(isVisible = mutableStateOf(false)))
                    }
                }
                .shareInScope()
                .subscribe { activeOfseRideIndicatorState ->
                    mapState().activeRideIndicator().value = activeOfseRideIndicatorState
                },
        )

        // This uses the same split for current rides. Two or more go to the orders list, one goes
        // to its details, and none is ignored.
        val activeRideClickSettings = activeRideIndicatorClicks().throttleOnClick()
            .withLatestFrom(userManagementRepository.userSettings())
            .map { (_, settings) -> settings }
            .doOnNext { Logger.debug("activeRideIndicator clicked") }
            .shareInScope()
        val activeRidesListClicks = activeRideClickSettings
            .filter { settings -> settings.currentRides().size > 1 }
            .shareInScope()
        val activeRideClicks = activeRideClickSettings
            .filter { settings -> settings.currentRides().size == 1 }
            .map { settings -> settings.currentRides().first() }
            .shareInScope()

        addDisposable(
            W92.merge(activeRidesListClicks, futureOrdersListClicks).subscribe {
                activityState().navigate(Destinations.Orders)
            },
        )

        // Both single-ride click sources open the same details screen, tagged "Home Screen
        // indicator".
        addDisposable(
            W92.merge(activeRideClicks, futureOrderRideClicks).subscribe { ride ->
                activityState().navigate(Destinations.RideDetails(ride, "Home Screen indicator"))
            },
        )

        val isRideActive = userManagementRepository.activeRide()
            .map { ride -> ride.isActive() }
            .distinctUntilChanged()
        val safetySettings = userManagementRepository.userSettings()
            .map { settings -> settings.safetySettings() }
        // The indicator is visible only when the feature flag allows it for the current
        // ride-active value and the title is non-empty. wasOpened is the same state object that a
        // click sets to true, and onPositioned feeds the map padding.
        val safetyToolkitIndicator = isRideActive.withLatestFrom(safetySettings)
            .map { (rideActive, settings) ->
                val title = settings.safetyToolkitTitle()
                IndicatorState(
                    text = mutableStateOf(title.toNativeText()),
                    textColor = mutableStateOf(GettColorAsState.TextPrimary),
                    backgroundColor = mutableStateOf(GettColorAsState.BackgroundBase),
                    icon = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_object_sheild_half),
                    isVisible = mutableStateOf(FeatureFlags.isSafetyToolkitEnabled(rideActive) && title.isNotEmpty()),
                    ftuId = mutableStateOf(FtuType.SafetyToolkit.toString()),
                    wasOpened = mapState().safetyToolkitShown(),
                    onPositioned = mutableStateOf<(Int) -> Unit>({ position -> selectedPosition.onNext(position) }),
                    onClick = mutableStateOf<() -> Unit>({ safetyToolkitClicks().onNext(Any()) }),
                )
            }
            .shareInScope()

        val safetyToolkitIndicatorState = gettFlow.stateUpdates().map { state -> state is GettStates.OrderingHome }
            .distinctUntilChanged()
            .switchMap { show ->
                if (show) {
                    safetyToolkitIndicator
                } else {
                    W92.just(IndicatorState(isVisible = mutableStateOf(false)))
                }
            }
            .shareInScope()

        // A hidden indicator resets the stored position to 0, so the OrderingHome map padding does
        // not keep the offset of an indicator that is no longer drawn.
        addDisposable(
            safetyToolkitIndicatorState.doOnNext { state ->
                if (!state.isVisible.value) {
                    selectedPosition.onNext(0)
                }
            }.subscribe { safetyToolkitState ->
                mapState().safetyToolkitIndicator().value = safetyToolkitState
            },
        )

        // Leaving OrderingHome also resets the position to 0, since the indicator is only shown in
        // that state.
        addDisposable(
            gettFlow.states().map { state -> state is GettStates.OrderingHome }
                .distinctUntilChanged()
                .filter { inRide -> !inRide }
                .subscribe {
                    selectedPosition.onNext(0)
                },
        )

        val safetyToolkitTitle = userManagementRepository.userSettings()
            .map { settings -> settings.safetySettings().safetyToolkitTitle() }
        // The first-time hint follows the indicator's visibility together with the latest toolkit
        // title. Show is anchored to the ride-flow drawer's FTU anchors, and Hide removes it by
        // the same FtuType.SafetyToolkit ID that the indicator uses.
        val safetyToolkitFtu = safetyToolkitIndicatorState.withLatestFrom(safetyToolkitTitle)
            .map { (state, title) -> state.isVisible.value to title }
            .distinctUntilChanged { previous, current -> previous == current }
            .switchMap { (isVisible, title) ->
                if (isVisible) {
                    rideFlowDrawerNavigator.ftuAnchors().K0 { it }
                        .map { anchor -> anchor }
                        .distinctUntilChanged()
                        .map { anchor -> SafetyToolkitFtu.Show(FtuParams(title, anchor)) }
                } else {
                    W92.s0<SafetyToolkitFtu>(SafetyToolkitFtu.Hide)
                }
            }

        addDisposable(
            safetyToolkitFtu.shareInScope().subscribe { safetyToolkitFtuData ->
                when (safetyToolkitFtuData) {
                    is SafetyToolkitFtu.Show -> activityState().showFtu(safetyToolkitFtuData.ftuParams)
                    is SafetyToolkitFtu.Hide -> activityState().hideFtu(FtuType.SafetyToolkit.toString())
                }
            },
        )

        addDisposable(
            safetyToolkitClicks().throttleOnClick()
                .withLatestFrom(userManagementRepository.activeRide())
                .doOnNext { Logger.debug("safetyToolkit clicked") }
                .subscribe {
                    // The indicator is marked as opened before the toolkit is shown, so its
                    // wasOpened state is already true when the toolkit appears.
                    mapState().safetyToolkitShown().value = true
                    activityState().showSafetyToolkit()
                },
        )

        // Scaling is turned off only in OrderEdit, and this is driven by stateUpdates rather than
        // states.
        addDisposable(
            gettFlow.stateUpdates().map { state -> state !is GettStates.OrderEdit }
                .distinctUntilChanged()
                .subscribe { allowGestures ->
                    Logger.debug("allowMapScale $allowGestures")
                    mapState().setScaleEnabled(allowGestures)
                },
        )

        // The ETA box is visible only in OrderingHome. Labels are rebuilt from the captured
        // state's timeDistanceEta on each active ride emission, once user settings exist. In other
        // states only the visible flag is false.
        addDisposable(
            gettFlow.states().switchMap { state ->
                if (state is GettStates.OrderingHome) {
                    userManagementRepository.activeRide()
                        .withLatestFrom(userManagementRepository.userSettings())
                        .switchMap {
                            val timeDistanceEta = state.timeDistanceEta()
                            W92.just(
                                EtaBoxState(
                                    mutableStateOf(true),
                                    mutableStateOf(buildTimeLabelForModel(timeDistanceEta)),
                                    mutableStateOf(buildDistanceLabelForModel(timeDistanceEta)),
                                )
                            )
                        }
                } else {
                    W92.just(EtaBoxState(mutableStateOf(false)))
                }
            }
                .distinctUntilChanged { previous, current -> previous == current }
                .subscribe { etaBoxState ->
                    Logger.debug("etaState etaBoxState $etaBoxState")
                    mapState().etaBox().visible().value = etaBoxState.visibleState().value
                    mapState().etaBox().time().value = etaBoxState.timeState().value
                    mapState().etaBox().distance().value = etaBoxState.distanceState().value
                },
        )

        // Locate is always visible here and the route button follows the route updates. Without an
        // active ride only the plain locate button is produced.
        val locateAndRouteButtonParams = Ga2.combineLatest(
            gettFlow.journeyUpdates(),
            userManagementRepository.activeRide().map { ride -> ride.isActive() }.distinctUntilChanged(),
            mapNotifier.routeUpdates(),
        )
            .map { (_, hasActiveRide, isRouteShown) ->
                LocateAndRouteParams(
                    locateVisible = true,
                    routeVisible = isRouteShown,
                    locateOnly = !hasActiveRide,
                )
            }
            .distinctUntilChanged { previous, current -> previous == current }
            .doOnNext { params -> Logger.debug("locateAndRouteButtonParams $params") }
            .shareInScope()

        addDisposable(
            gettFlow.states().switchMap { state ->
                if (state is GettStates.OrderingHome) {
                    locateAndRouteButtonParams
                } else {
                    W92.B0<LocateAndRouteParams>()
                }
            }.map { params ->
                if (params.locateOnly) {
                    LocateStates.Locate(params.locateVisible, isLocateFtuEnabled())
                } else {
                    LocateStates.LocateAndRoute(
                        params.locateVisible,
                        params.routeVisible,
                        isLocateFtuEnabled(),
                        isRouteFtuEnabled(),
                    )
                }
            }.subscribe { locateStates ->
                Logger.debug("locateAndRouteButtonIsVisible locateAndRouteButtonParams - $locateStates")
                mapState().buttons().locateState().value = locateStates
            },
        )
    }

    override fun onResume() {
        super.onResume()

        // In OrderingHome the mode is SEARCHING, and it waits for both an active ride and user
        // settings. In every other state it falls back to IDLE, driven by the rides stream.
        addResumeDisposable(
            gettFlow.states().map { state -> state is GettStates.OrderingHome }
                .distinctUntilChanged()
                .switchMap {
                    when (it) {
                        true -> userManagementRepository.activeRide()
                            .withLatestFrom(userManagementRepository.userSettings())
                            .take(1L)
                            .delay(200L, TimeUnit.MILLISECONDS)
                            .map {
                                LookingForTaxiView.Mode.SEARCHING
                            }

                        false -> userManagementRepository.rides().take(1L).map { LookingForTaxiView.Mode.IDLE }
                    }
                }
                .subscribe { mode ->
                    Logger.debug("onLookingForTaxiState - $mode")
                    mapState().setLookingForTaxiMode(mode)
                },
        )

        // Each state pads the map for a different drawer. HomeScreen pads by the drawer state
        // alone with a height of 0.
        addResumeDisposable(
            gettFlow
                .states().switchMap { state ->
                    when (state) {
                        is GettStates.ActiveRide -> {
                            Ga2.combineLatest(
                                confirmationDrawerNavigator.drawerState(),
                                confirmationDrawerNavigator.drawerHeight().distinctUntilChanged()
                            ).map { (drawerState, height) ->
                                MapPadding(drawerState, height)
                            }
                        }

                        is GettStates.OrderEdit -> {
                            Ga2.combineLatest(
                                homeSearchDrawerNavigator.drawerState(),
                                homeSearchDrawerNavigator.drawerHeight().distinctUntilChanged()
                            ).map { (drawerState, height) ->
                                MapPadding(drawerState, height)
                            }
                        }

                        is GettStates.HomeScreen -> {
                            searchOnMapDrawerNavigator.drawerState().distinctUntilChanged().map { drawerState ->
                                MapPadding(drawerState, 0)
                            }
                        }

                        is GettStates.OrderingHome -> {
                            // In OrderingHome the bottom padding is the position reported by the
                            // safety toolkit indicator, except on order confirmation where it is
                            // 0. The rides stream only gates emission and its value is dropped.
                            Ga2.combineLatest(
                                rideFlowDrawerNavigator.drawerState().distinctUntilChanged(),
                                selectedPosition.distinctUntilChanged()
                            ).withLatestFrom(
                                userManagementRepository.rides()
                            ).map { (drawer, _) -> drawer }
                                .map { (drawerState, position) ->
                                    MapPadding(drawerState, if (state.isOrderConfirmation()) 0 else position)
                                }
                        }
                    }
                }
                .distinctUntilChanged()
                .subscribe {
                    Logger.debug("mapPadding $it")
                    mapState().setPadding(it)
                },
        )
    }

    /**
     * Show carries the title and anchor for the hint. Hide carries nothing, because the hint is
     * removed by its FtuType ID.
     */
    sealed class SafetyToolkitFtu {
        data object Hide : SafetyToolkitFtu()

        data class Show(val ftuParams: FtuParams) : SafetyToolkitFtu()
    }
}
