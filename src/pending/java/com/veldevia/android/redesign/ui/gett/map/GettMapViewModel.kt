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
    private val selectedPosition: Mq<Int> = Mq.O1(0)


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
                .c1 { Logger.debug("dragPin") }
        )

        addDisposable(
            mapNotifier
                .zoomChanges()
                .withLatestFrom(gettFlow.states())
                .c1 { Logger.debug("scale") }
        )

        addDisposable(
            mapNotifier
                .rideMarkerClicks()
                .withLatestFrom(gettFlow.states())
                .u0 { data ->
                    data
                }
                .c1 { Logger.debug("ride") }
        )
    }

    override fun onPause() {
        super.onPause()

        Logger.debug("onCreate")

        subscribeToMapEvents()

        addDisposable(
            mapNotifier
                .mapLoaded()
                .c1 {
                    mapState().refresh()
                },
        )

        // Shown carries a callback that refreshes the map state. Any other state hides the
        // ride-flow layer.
        addDisposable(
            gettFlow
                .states()
                .u0 { state -> state is GettStates.ActiveRide }
                .I()
                .u0 { isActive ->
                    when (isActive) {
                        true -> RideFlowMapParams.Shown({ mapState().refresh() })
                        false -> RideFlowMapParams.Hidden
                    }
                }.c1 {
                    mapState().rideFlowParams().value = it
                },
        )

        // Map gestures are turned off only while in OrderingHome.
        addDisposable(
            gettFlow.states().u0 { state ->
                state !is GettStates.OrderingHome
            }.I().c1 { value ->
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
                .i1 { state ->
                    when (state) {
                        is GettStates.ActiveRide -> rideFlowState.rideStates()
                            .u0 { MyLocationDotState.Disabled }

                        is GettStates.OrderEdit -> {
                            W92.s0(
                                if (state.isOrderConfirmation()) {
                                    MyLocationDotState.Enabled(true)
                                } else {
                                    MyLocationDotState.Disabled
                                }
                            )
                        }

                        is GettStates.OrderingHome -> userManagementRepository.activeRide()
                            .u0 { state.isOrderConfirmation() }.I().u0 { enabled ->
                                if (enabled) MyLocationDotState.Enabled(true) else MyLocationDotState.Disabled
                            }

                        is GettStates.HomeScreen -> locationRepository.locationUpdates()
                            .u0 { MyLocationDotState.Enabled(false) }
                    }
                }
                .I()
                .c1 { enable ->
                    Logger.debug("enableMyLocationDot $enable")
                    mapState().setMyLocationDot(enable)
                },
        )

        val userDetailState = userManagementRepository.userSettings()
            .u0 { it }
            .shareInScope()

        // Visibility depends only on the state. The user settings stream just holds back emission
        // until settings exist, and the route flag here is always false.
        val shouldShowLocateButtonState = gettFlow.states().withLatestFrom(
            userDetailState,
        ).u0 { (state, _) ->
            LocateButtonVisibility(!state.isLocateHidden(), false)
        }.shareInScope()


        // The flag is the inverse of the search-on-map drawer being expanded. The user settings
        // and a location update must both have arrived first, although their values are unused.
        val shouldShowLookingForTaxiState = W92.i(
            gettFlow.states(),
            gettFlow.drawerNavigators().searchOnMap().isExpanded(),
        ) { state, isExpanded -> state to isExpanded }
            .withLatestFrom(
                userDetailState,
                locationRepository.locationUpdates(),
            )
            .u0 { (stateAndExpanded, _, _) ->
                stateAndExpanded.second
            }
            .u0 { isExpanded ->
                !isExpanded
            }.shareInScope()

        addDisposable(
            gettFlow
                .clearMapStates()
                .c1 {
                    Logger.debug("clearMap")
                    mapState().clear()
                },
        )

        // isOrderConfirmation is tested first, so a state that also matches a later predicate
        // still follows the confirmation drawer. There the dude is shown only while the drawer is
        // closed. Among the listed cases, only the destination pin shows the dude.
        addDisposable(
            gettFlow.states()
                .i1 { state ->
                    when {

                        state.isOrderConfirmation() -> {
                            orderConfirmationViewModel.drawerStates()
                                .u0 { isOpen ->
                                    DudeParams(!isOpen)
                                }
                        }

                        state.isAddressSearch() -> W92.s0(
                            DudeParams(
                                isVisible = false,
                            ),
                        )

                        state.isPickupSelection() -> W92.s0(
                            DudeParams(
                                isVisible = false,
                            ),
                        )

                        state.isDestinationPin() -> W92.s0(
                            DudeParams(
                                isVisible = true,
                            ),
                        )

                        state.isOrderDetails() -> W92.s0(
                            DudeParams(
                                isVisible = false,
                            ),
                        )

                        state.isRideSummary() -> W92.s0(
                            DudeParams(
                                isVisible = false,
                            ),
                        )

                        else -> W92.B0<DudeParams>()
                    }
                }
                .J { previous, current -> previous == current }
                .c1 {
                    Logger.debug("dudeIsVisible $it")
                    mapState().dude().isShown().value = it.isVisible
                    mapState().dude().position().value = it.position
                },
        )

        addDisposable(
            gettFlow.states()
                .i1 { state ->
                    when (state) {
                        is GettStates.ActiveRide -> rideFlowState.rideStates()
                            .i1 {
                                mapNotifier.cameraIdle().u0 { LocateButtonVisibility(true, false) }
                            }

                        is GettStates.OrderEdit -> {
                            if (state.isOrderConfirmation()) {
                                orderConfirmationViewModel.drawerStates()
                                    .i1 { isOpen -> W92.s0(LocateButtonVisibility(!isOpen, false)) }
                            } else {
                                W92.s0(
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
                                        .s0(false)
                                        .F(1000L, TimeUnit.MILLISECONDS)
                                        .a1(true)

                                    // Visibility is the inverse of the dragging flag, paired with
                                    // camera idle events.
                                    Ga2.a(
                                        isDragging,
                                        mapNotifier.cameraIdle(),
                                    ).u0 { (dragging, _) -> LocateButtonVisibility(!dragging, false) }
                                        .a1(
                                            LocateButtonVisibility(
                                                locateButtonIsVisible = false,
                                                routeButtonIsVisible = false,
                                            ),
                                        )
                                }

                                else -> W92.s0(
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
                .J { previous, current -> previous == current }
                .u0 { locateButtonVisibility ->
                    LocateStates.Locate(
                        locateButtonVisibility.locateButtonIsVisible,
                        isLocateFtuEnabled()
                    )
                }
                .c1 {
                    Logger.debug("locateButtonIsVisible end $it")
                    // This subscription, the route one below and the locate-and-route one near the
                    // end all write the same locateState value. Whichever of them emits last
                    // decides what the button row shows, so changing the states that one of them
                    // covers changes the others' effect.
                    mapState().buttons().locateState().value = it
                },
        )

        addDisposable(
            gettFlow.states().i1 { state ->

                when (state) {
                    is GettStates.ActiveRide -> {
                        // During a ride the route button hides on any user gesture or when the
                        // camera starts moving.
                        val hideOnGesture = W92.w0(
                            mapNotifier.userGestures(),
                            mapNotifier.cameraStates().Y { isMoving -> isMoving }
                        ).u0 { false }

                        // The route button is shown again by a recenter click, by a camera stop
                        // followed by idle, or by a route being shown. None of these passes until
                        // the ride states have emitted.
                        val showOnRecenter = W92.x0(
                            mapNotifier.recenterClicks().Y { it },
                            mapNotifier.cameraStates().I().Y { isMoving -> !isMoving }
                                .i1 { mapNotifier.cameraIdle() },
                            mapNotifier.routeShown(),
                        )

                        W92.w0(
                            hideOnGesture,
                            showOnRecenter.withLatestFrom(rideFlowState.rideStates())
                                .u0 { true },
                        )
                    }

                    is GettStates.HomeScreen -> {
                        // On HomeScreen the route button reuses the looking-for-taxi flag, so it
                        // is shown exactly when the search-on-map drawer is not expanded.
                        shouldShowLookingForTaxiState
                    }

                    is GettStates.OrderEdit -> {
                        W92.s0(false)
                    }

                    is GettStates.OrderingHome -> {
                        W92.B0<Boolean>()
                    }

                }
            }
                .I()
                .Y0(1L)
                .u0 { value ->

                LocateStates.Route(
                    value,
                    isRouteFtuEnabled(),
                )
            }.c1 {
                    Logger.debug("routeButtonIsVisible end $it")
                    mapState().buttons().locateState().value = it
                },
        )



        // Map settings pair the latest category settings with each state, so nothing reaches the
        // map before category settings exist.
        addDisposable(
            orderConfirmationViewModel.categorySettings().i1 { categorySettings ->
                gettFlow.states().u0 { state ->
                    MapSettings(categorySettings, state)
                }
            }
                .c1 { mapSettings ->
                    mapState().setMapSettings(mapSettings)
                },
        )

        // The placeholder is shown only during order confirmation while its drawer is closed.
        addDisposable(
            gettFlow.states().i1 { state ->
                if (state.isOrderConfirmation()) {
                    orderConfirmationViewModel.drawerStates().u0 { isOpen ->
                        !isOpen
                    }
                        .I()
                } else {
                    W92.s0(false)
                }
            }
                .I()
                .c1 { shouldShow ->
                    Logger.debug("showMapPlaceHolder $shouldShow")
                    mapState().showPlaceHolder().value = shouldShow
                },
        )


        // The indicator exists only on HomeScreen. Null future rides are dropped before counting,
        // so two rides read "2 " plus the plural title, and an empty list hides the indicator. The
        // user settings value only has to be present.
        addDisposable(
            gettFlow.states().u0 { state -> state is GettStates.HomeScreen }
                .I()
                .i1 { value ->
                    when (value) {
                        true -> W92.k(
                            userManagementRepository.userSettings(),
                            userManagementRepository.futureRides().u0 { rides -> rides.filterNotNull() },
                            orderConfirmationViewModel.categoryMedia(),
                            futureOrderState.transportCategories(),
                        ) { _, rides, categoryMedia, transportCategories ->
                            rides to selectCategoryMedia(rides, categoryMedia, transportCategories)
                        }
                            .u0 { (rides, categoryMedia) ->
                                IndicatorState(
                                    text = mutableStateOf(
                                        "${rides.size} ${categoryMedia.texts().ongoingRideTexts().pluralTitle()}"
                                            .toNativeText()
                                    ),
                                    isVisible = mutableStateOf(rides.isNotEmpty()),
                                    onClick = mutableStateOf<() -> Unit>({ futureOrderIndicatorClicks().d(Any()) }),
                                )
                            }

                        false -> W92.s0(IndicatorState(isVisible = mutableStateOf(false)))
                    }
                }
                .J { previous, current -> previous == current }
                .c1 { shouldShow ->
                    mapState().futureOrderIndicator().value = shouldShow
                },
        )

        // The indicator click is decided from settings.scheduledRides(), not the list counted on
        // the indicator. More than one ride opens the orders list, exactly one opens that ride,
        // and zero does nothing.
        val futureOrderClickSettings = futureOrderIndicatorClicks().throttleOnClick()
            .T { Logger.debug("futureOrderIndicator clicked") }
            .withLatestFrom(userManagementRepository.userSettings())
            .u0 { (_, settings) -> settings }
            .shareInScope()
        val futureOrdersListClicks = futureOrderClickSettings
            .Y { settings -> settings.scheduledRides().size > 1 }
            .shareInScope()
        val futureOrderRideClicks = futureOrderClickSettings
            .Y { settings -> settings.scheduledRides().size == 1 }
            .u0 { settings -> settings.scheduledRides().first() }
            .shareInScope()

        val activeRidesCount = userManagementRepository.userSettings()
            .u0 { settings -> settings.currentRides().size }
            .I()
            .T { count -> Logger.debug("activeRidesCount $count") }
        // With a count of 3 the text is "3 " plus the plural title. With 1 it is the single title.
        // With 0 the indicator is hidden. The text is rebuilt only when the count changes, using
        // whatever category media was last seen.
        val activeRideIndicator = activeRidesCount.withLatestFrom(orderConfirmationViewModel.categoryMedia())
            .u0 { (count, categoryMedia) ->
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
                    onClick = mutableStateOf<() -> Unit>({ activeRideIndicatorClicks().d(Any()) }),
                )
            }
            .shareInScope()

        addDisposable(
            gettFlow.stateUpdates().u0 { state -> state is GettStates.HomeScreen }
                .I()
                .i1 { show ->
                    if (show) {
                        activeRideIndicator
                    } else {
                        W92.s0(IndicatorState(isVisible = mutableStateOf(false)))
                    }
                }
                .shareInScope()
                .c1 { activeOfseRideIndicatorState ->
                    mapState().activeRideIndicator().value = activeOfseRideIndicatorState
                },
        )

        // This uses the same split for current rides. Two or more go to the orders list, one goes
        // to its details, and none is ignored.
        val activeRideClickSettings = activeRideIndicatorClicks().throttleOnClick()
            .withLatestFrom(userManagementRepository.userSettings())
            .u0 { (_, settings) -> settings }
            .T { Logger.debug("activeRideIndicator clicked") }
            .shareInScope()
        val activeRidesListClicks = activeRideClickSettings
            .Y { settings -> settings.currentRides().size > 1 }
            .shareInScope()
        val activeRideClicks = activeRideClickSettings
            .Y { settings -> settings.currentRides().size == 1 }
            .u0 { settings -> settings.currentRides().first() }
            .shareInScope()

        addDisposable(
            W92.w0(activeRidesListClicks, futureOrdersListClicks).c1 {
                activityState().navigate(Destinations.Orders)
            },
        )

        // Both single-ride click sources open the same details screen, tagged "Home Screen
        // indicator".
        addDisposable(
            W92.w0(activeRideClicks, futureOrderRideClicks).c1 { ride ->
                activityState().navigate(Destinations.RideDetails(ride, "Home Screen indicator"))
            },
        )

        val isRideActive = userManagementRepository.activeRide()
            .u0 { ride -> ride.isActive() }
            .I()
        val safetySettings = userManagementRepository.userSettings()
            .u0 { settings -> settings.safetySettings() }
        // The indicator is visible only when the feature flag allows it for the current
        // ride-active value and the title is non-empty. wasOpened is the same state object that a
        // click sets to true, and onPositioned feeds the map padding.
        val safetyToolkitIndicator = isRideActive.withLatestFrom(safetySettings)
            .u0 { (rideActive, settings) ->
                val title = settings.safetyToolkitTitle()
                IndicatorState(
                    text = mutableStateOf(title.toNativeText()),
                    textColor = mutableStateOf(GettColorAsState.TextPrimary),
                    backgroundColor = mutableStateOf(GettColorAsState.BackgroundBase),
                    icon = mutableIntStateOf(com.veldevia.gettdesign.R.drawable.ic_object_sheild_half),
                    isVisible = mutableStateOf(FeatureFlags.isSafetyToolkitEnabled(rideActive) && title.isNotEmpty()),
                    ftuId = mutableStateOf(FtuType.SafetyToolkit.toString()),
                    wasOpened = mapState().safetyToolkitShown(),
                    onPositioned = mutableStateOf<(Int) -> Unit>({ position -> selectedPosition.d(position) }),
                    onClick = mutableStateOf<() -> Unit>({ safetyToolkitClicks().d(Any()) }),
                )
            }
            .shareInScope()

        val safetyToolkitIndicatorState = gettFlow.stateUpdates().u0 { state -> state is GettStates.OrderingHome }
            .I()
            .i1 { show ->
                if (show) {
                    safetyToolkitIndicator
                } else {
                    W92.s0(IndicatorState(isVisible = mutableStateOf(false)))
                }
            }
            .shareInScope()

        // A hidden indicator resets the stored position to 0, so the OrderingHome map padding does
        // not keep the offset of an indicator that is no longer drawn.
        addDisposable(
            safetyToolkitIndicatorState.T { state ->
                if (!state.isVisible.value) {
                    selectedPosition.d(0)
                }
            }.c1 { safetyToolkitState ->
                mapState().safetyToolkitIndicator().value = safetyToolkitState
            },
        )

        // Leaving OrderingHome also resets the position to 0, since the indicator is only shown in
        // that state.
        addDisposable(
            gettFlow.states().u0 { state -> state is GettStates.OrderingHome }
                .I()
                .Y { inRide -> !inRide }
                .c1 {
                    selectedPosition.d(0)
                },
        )

        val safetyToolkitTitle = userManagementRepository.userSettings()
            .u0 { settings -> settings.safetySettings().safetyToolkitTitle() }
        // The first-time hint follows the indicator's visibility together with the latest toolkit
        // title. Show is anchored to the ride-flow drawer's FTU anchors, and Hide removes it by
        // the same FtuType.SafetyToolkit ID that the indicator uses.
        val safetyToolkitFtu = safetyToolkitIndicatorState.withLatestFrom(safetyToolkitTitle)
            .u0 { (state, title) -> state.isVisible.value to title }
            .J { previous, current -> previous == current }
            .i1 { (isVisible, title) ->
                if (isVisible) {
                    rideFlowDrawerNavigator.ftuAnchors().K0 { it }
                        .u0 { anchor -> anchor }
                        .I()
                        .u0 { anchor -> SafetyToolkitFtu.Show(FtuParams(title, anchor)) }
                } else {
                    W92.s0<SafetyToolkitFtu>(SafetyToolkitFtu.Hide)
                }
            }

        addDisposable(
            safetyToolkitFtu.shareInScope().c1 { safetyToolkitFtuData ->
                when (safetyToolkitFtuData) {
                    is SafetyToolkitFtu.Show -> activityState().showFtu(safetyToolkitFtuData.ftuParams)
                    is SafetyToolkitFtu.Hide -> activityState().hideFtu(FtuType.SafetyToolkit.toString())
                }
            },
        )

        addDisposable(
            safetyToolkitClicks().throttleOnClick()
                .withLatestFrom(userManagementRepository.activeRide())
                .T { Logger.debug("safetyToolkit clicked") }
                .c1 {
                    // The indicator is marked as opened before the toolkit is shown, so its
                    // wasOpened state is already true when the toolkit appears.
                    mapState().safetyToolkitShown().value = true
                    activityState().showSafetyToolkit()
                },
        )

        // Scaling is turned off only in OrderEdit, and this is driven by stateUpdates rather than
        // states.
        addDisposable(
            gettFlow.stateUpdates().u0 { state -> state !is GettStates.OrderEdit }
                .I()
                .c1 { allowGestures ->
                    Logger.debug("allowMapScale $allowGestures")
                    mapState().setScaleEnabled(allowGestures)
                },
        )

        // The ETA box is visible only in OrderingHome. Labels are rebuilt from the captured
        // state's timeDistanceEta on each active ride emission, once user settings exist. In other
        // states only the visible flag is false.
        addDisposable(
            gettFlow.states().i1 { state ->
                if (state is GettStates.OrderingHome) {
                    userManagementRepository.activeRide()
                        .withLatestFrom(userManagementRepository.userSettings())
                        .i1 {
                            val timeDistanceEta = state.timeDistanceEta()
                            W92.s0(
                                EtaBoxState(
                                    mutableStateOf(true),
                                    mutableStateOf(buildTimeLabelForModel(timeDistanceEta)),
                                    mutableStateOf(buildDistanceLabelForModel(timeDistanceEta)),
                                )
                            )
                        }
                } else {
                    W92.s0(EtaBoxState(mutableStateOf(false)))
                }
            }
                .J { previous, current -> previous == current }
                .c1 { etaBoxState ->
                    Logger.debug("etaState etaBoxState $etaBoxState")
                    mapState().etaBox().visible().value = etaBoxState.visibleState().value
                    mapState().etaBox().time().value = etaBoxState.timeState().value
                    mapState().etaBox().distance().value = etaBoxState.distanceState().value
                },
        )

        // Locate is always visible here and the route button follows the route updates. Without an
        // active ride only the plain locate button is produced.
        val locateAndRouteButtonParams = Ga2.b(
            gettFlow.journeyUpdates(),
            userManagementRepository.activeRide().u0 { ride -> ride.isActive() }.I(),
            mapNotifier.routeUpdates(),
        )
            .u0 { (_, hasActiveRide, isRouteShown) ->
                LocateAndRouteParams(
                    locateVisible = true,
                    routeVisible = isRouteShown,
                    locateOnly = !hasActiveRide,
                )
            }
            .J { previous, current -> previous == current }
            .T { params -> Logger.debug("locateAndRouteButtonParams $params") }
            .shareInScope()

        addDisposable(
            gettFlow.states().i1 { state ->
                if (state is GettStates.OrderingHome) {
                    locateAndRouteButtonParams
                } else {
                    W92.B0<LocateAndRouteParams>()
                }
            }.u0 { params ->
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
            }.c1 { locateStates ->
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
            gettFlow.states().u0 { state -> state is GettStates.OrderingHome }
                .I()
                .i1 {
                    when (it) {
                        true -> userManagementRepository.activeRide()
                            .withLatestFrom(userManagementRepository.userSettings())
                            .m1(1L)
                            .F(200L, TimeUnit.MILLISECONDS)
                            .u0 {
                                LookingForTaxiView.Mode.SEARCHING
                            }

                        false -> userManagementRepository.rides().m1(1L).u0 { LookingForTaxiView.Mode.IDLE }
                    }
                }
                .c1 { mode ->
                    Logger.debug("onLookingForTaxiState - $mode")
                    mapState().setLookingForTaxiMode(mode)
                },
        )

        // Each state pads the map for a different drawer. HomeScreen pads by the drawer state
        // alone with a height of 0.
        addResumeDisposable(
            gettFlow
                .states().i1 { state ->
                    when (state) {
                        is GettStates.ActiveRide -> {
                            Ga2.a(
                                confirmationDrawerNavigator.drawerState(),
                                confirmationDrawerNavigator.drawerHeight().I()
                            ).u0 { (drawerState, height) ->
                                MapPadding(drawerState, height)
                            }
                        }

                        is GettStates.OrderEdit -> {
                            Ga2.a(
                                homeSearchDrawerNavigator.drawerState(),
                                homeSearchDrawerNavigator.drawerHeight().I()
                            ).u0 { (drawerState, height) ->
                                MapPadding(drawerState, height)
                            }
                        }

                        is GettStates.HomeScreen -> {
                            searchOnMapDrawerNavigator.drawerState().I().u0 { drawerState ->
                                MapPadding(drawerState, 0)
                            }
                        }

                        is GettStates.OrderingHome -> {
                            // In OrderingHome the bottom padding is the position reported by the
                            // safety toolkit indicator, except on order confirmation where it is
                            // 0. The rides stream only gates emission and its value is dropped.
                            Ga2.a(
                                rideFlowDrawerNavigator.drawerState().I(),
                                selectedPosition.I()
                            ).withLatestFrom(
                                userManagementRepository.rides()
                            ).u0 { (drawer, _) -> drawer }
                                .u0 { (drawerState, position) ->
                                    MapPadding(drawerState, if (state.isOrderConfirmation()) 0 else position)
                                }
                        }
                    }
                }
                .I()
                .c1 {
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
