/*
 * Drives the map and bottom sheet of a drawer that shows the user's pending ride request. When
 * activate() runs, the user settings stream is narrowed to one ride request, which is split into
 * streams for its id, ride, car class media, subcategory and code info. createScreenState turns
 * those values into the Compose screenState. Separately, the granted user location and the ride
 * pickup become route parameters: the map is cleared, the camera moves, and then the route and the
 * markers from getRouteMarkers are drawn. Locate, GPS marker and route clicks move the camera, and
 * the share code's visibility toggle goes from the screen state's callback through
 * requestVisibilityRelay to onHideToggled.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.R
import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.enums.MapEnums
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.model.riderequest.CodeInfo
import com.veldevia.android.redesign.model.riderequest.RideRequest
import com.veldevia.android.redesign.ui.riderequest.toRideRequest
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.veldevia.android.redesign.ui.gett.enums.DrawerEnums
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AnalyticsEventTracker
import unnamed.BookingState
import unnamed.DisclaimerState
import unnamed.EditRouteGeocode
import unnamed.FutureRideUiMapper
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapHelper
import unnamed.MapNotifier
import unnamed.RideRequestBottomSheetHeaderState
import unnamed.RideRequestBottomSheetState
import unnamed.RouteLatLngListParams
import unnamed.ShareCodeState
import unnamed.TooltipAction
import unnamed.TooltipModel
import unnamed.UserManagementRepository

/**
 * The map notifier is used both as a source of click events and as the target for clear, camera
 * and draw commands; the application is used only to read a string resource.
 */
class RideRequestDrawerViewModel(
    private val application: Application,
    private val mapNotifier: MapNotifier,
    private val locationRepository: LocationRepository,
    private val userManagementRepository: UserManagementRepository,
    private val gettFlow: GettFlow
) : BaseDrawerViewModel() {

    /**
     * Used here only through observeOrderMedia, whose BookingState gates the map streams and feeds
     * marker labels.
     */
    private val rideFlowState = gettFlow.actionProcessor
    /**
     * Only its drawerUiModeSubject is read, and only to log drawer expansions.
     */
    private val drawerUiModeSource = gettFlow.orderParams.searchOnMapDrawer

    /**
     * Carries each visibility toggle from the ShareCodeState callback built in createScreenState
     * to the subscriber in activate, which pairs it with the latest screen state.
     */
    private val requestVisibilityRelay = PublishSubject.create<ObfuscateCodeParams>()

    /**
     * Null until screenStateStream first emits, and replaced as a whole on every rebuild, so UI
     * reading it has to handle null.
     */
    internal val screenState: MutableState<RideRequestBottomSheetState?> = mutableStateOf(null)

    /**
     * Builds the streams in dependency order and subscribes last: request-derived values first,
     * then location and route params, then markers and clicks.
     */
    @Suppress("ktlint:standard:multiline-expression-wrapping")
    override fun activate() {
        super.activate()

        // All request-derived streams and the screen state read user settings from this one
        // stream.
        val userSettingsStream =
            userManagementRepository.userSettingsStream().shareInScope()

        // Example: requests [invalid, valid A, valid B] yield A; a later update still led by A is
        // dropped by distinctUntilChanged on the id, one led by B emits B. An empty valid list or
        // an empty id emits nothing, so no downstream stream starts.
        val requestsStream =
            userSettingsStream
                .map { userSettings -> userSettings.rideRequests }
                .shareInScope()
                .map { requests -> requests.filter { it.isValid() } }
                .filter { it.isNotEmpty() }
                .map { it.first() }
                .filter { it.getRequestId().isNotEmpty() }
                .distinctUntilChanged { request -> request.getRequestId() }
                .shareInScope()

        val requestTextStream =
            requestsStream
                .map { it.getRequestId() }
                .shareInScope()

        // distinctUntilChanged compares converted rides by equality, so a conversion equal to the
        // previous one is dropped.
        val rideStream =
            requestsStream
                .map { it.toRideRequest() }
                .distinctUntilChanged()
                .shareInScope()

        // Falls back to an empty SettingsAndMedia when there is no car class or media, so
        // createScreenState always has a media object to read titles from.
        val carClassMediaStream =
            requestsStream
                .map { it.getCarClass()?.getMedia() ?: RideRequest.CarClass.SettingsAndMedia() }
                .shareInScope()

        // May pass null to fromName when no car class is set; StreetHail is the one value the rest
        // of the class branches on.
        val carClassSubCategoryStream =
            requestsStream
                .map { CarClassSubCategory.fromName(it.getCarClass()?.getSubCategory()) }
                .shareInScope()

        // Its code text becomes the share code shown in the sheet.
        val codeInfoStream =
            requestsStream
                .map { it.getCodeInfo() }
                .shareInScope()

        // Emits at most one value: withLatestFrom drops order media that arrives before any car
        // class media, and take(1) then completes. The user location zip, the pickup stream and
        // the markers all wait for it.
        val mediaSettingsStream =
            rideFlowState.observeOrderMedia()
                .withLatestFrom(carClassMediaStream)
                .map { (orderMedia, _) -> orderMedia }
                .take(1)
                .shareInScope()

        // Emits the location only while the permission is Granted, and drops a location whose
        // latitude and longitude both equal the previous one.
        val locationPermissionStream =
            Observable
                .combineLatest(
                    locationRepository.permissionStatus,
                    locationRepository.userLocationObserver,
                ) { hasPermission, location -> Pair(hasPermission, location) }
                .filter { (permission, _) -> permission is LocationRepository.UiStateItem.Granted }
                .map { (_, location) -> location }
                .distinctUntilChanged { previous, current ->
                    previous.latitude == current.latitude && previous.longitude == current.longitude
                }
                .shareInScope()

        // zip pairs the nth location with the nth media value; media emits only once, so this
        // yields just the first granted location, as a user-location geocode. Later location
        // changes do not update the route.
        val addressPairStream =
            Observable
                .zip(
                    locationPermissionStream,
                    mediaSettingsStream,
                ) { location, categoryMedia -> Pair(location, categoryMedia) }
                .map { (location, _) -> LatLng(location.latitude, location.longitude) }
                .map { latLng -> EditRouteGeocode.fromUserLocation(latLng) }
                .shareInScope()

        // Ride, media and subcategory must all have emitted; the media and subcategory are then
        // discarded, and each ride change maps to its pickup geocode.
        val rideRequestTripStream =
            Observable
                .combineLatest(rideStream, mediaSettingsStream) { ride, categoryMedia -> Pair(ride, categoryMedia) }
                .withLatestFrom(carClassSubCategoryStream)
                .map { (rideAndMedia, _) -> rideAndMedia.first }
                .map { ride -> EditRouteGeocode.fromRidePickup(ride) }
                .shareInScope()

        // Nothing is shown until both the user location and the pickup have emitted. throttleLast
        // keeps the last result of each 1000 ms window, so map updates can lag by up to a second.
        val uiAddressStream =
            Observable
                .combineLatest(
                    addressPairStream,
                    rideRequestTripStream,
                ) { userLocation, pickup -> Pair(userLocation, pickup) }
                .map {
                    // The user's location geocode, despite the name.
                    val addressPair = it.first
                    // The ride's pickup geocode.
                    val locationAddress = it.second
                    // Without pickup coordinates only the user's location is shown, and the
                    // near-pickup flag is left as it was.
                    if (locationAddress.gettAddress.geocode.hasCoordinates()) {
                        // Both points are shown only when the user is close enough to the pickup
                        val isWithin5Km =
                            MapHelper.isWithinDistanceInMeters(
                                addressPair.gettAddress.geocode.toLatLng(),
                                locationAddress.gettAddress.geocode.toLatLng(),
                                5000,
                            )
                        // This side effect runs for every computed pair, before throttling, so the
                        // flag can change even when a throttled result is never drawn.
                        gettFlow.orderParams.drawerManager.setUserNearPickup(isWithin5Km)
                        // Example: 2 km away draws both points joined by a polyline, with the user
                        // as pickup and the ride pickup as destination; 7 km away shows only the
                        // ride pickup.
                        if (isWithin5Km) {
                            RouteLatLngListParams(
                                routeList =
                                    listOf(
                                        addressPair.gettAddress.geocode.toLatLng(),
                                        locationAddress.gettAddress.geocode.toLatLng(),
                                    ),
                                pickupGeocode = addressPair,
                                destinationGeocode = locationAddress,
                                drawPolyline = true,
                            )
                        } else {
                            // Only the pickup is shown: no pickup geocode, the ride pickup as
                            // destination, no polyline.
                            RouteLatLngListParams(
                                listOf(locationAddress.gettAddress.geocode.toLatLng()),
                                null,
                                locationAddress,
                                false,
                            )
                        }
                    } else {
                        // Only the user is shown: the user's location as pickup geocode, no
                        // destination, no polyline.
                        RouteLatLngListParams(
                            listOf(addressPair.gettAddress.geocode.toLatLng()),
                            addressPair,
                            null,
                            false,
                        )
                    }
                }.throttleLast(1000, TimeUnit.MILLISECONDS)
                .shareInScope()

        // Pickup geocode first, then destination, with nulls dropped, giving one or two entries;
        // when the user is near the pickup, the first entry is the user's location.
        val routeGeocodeListStream =
            uiAddressStream
                .map { routeParams -> listOfNotNull(routeParams.getPickupGeocode(), routeParams.getDestinationGeocode()) }
                .shareInScope()

        // Empty route lists are filtered out, so getRouteMarkers never gets an empty route.
        val uiMarkersStream =
            Observable
                .combineLatest(
                    routeGeocodeListStream,
                    mediaSettingsStream,
                ) { route, categoryMedia -> Pair(route, categoryMedia) }
                .filter { (route, _) -> route.isNotEmpty() }

        // Adds the latest subcategory, which decides the user marker's title, and turns the route
        // into a marker draw command.
        val routeStateListStream =
            uiMarkersStream
                .withLatestFrom(carClassSubCategoryStream)
                .map { (routeAndMedia, subcategory) ->
                    Triple(routeAndMedia.first, routeAndMedia.second, subcategory)
                }
                .map {
                    // The triple holds the route, the order media and the subcategory, in that
                    // order.
                    getRouteMarkers(it.first, it.second, it.third)
                }.shareInScope()

        // Rebuilds the sheet whenever any of the five request values changes, once all have
        // emitted. User settings are only sampled, so a settings update that leaves the request
        // unchanged does not rebuild it.
        val screenStateStream =
            Observable
                .combineLatest(
                    requestTextStream,
                    rideStream,
                    carClassMediaStream,
                    carClassSubCategoryStream,
                    codeInfoStream,
                ) { requestId, ride, carClassMedia, subCategory, codeInfo ->
                    Triple(requestId, ride, Triple(carClassMedia, subCategory, codeInfo))
                }
                .withLatestFrom(userSettingsStream)
                .map { (values, userSettings) ->
                    val (requestId, ride, details) = values
                    val (carClassMedia, subCategory, codeInfo) = details
                    // Bundles the six values in a fixed order so the next step can destructure
                    // them by position.
                    Sixth(userSettings, requestId, ride, carClassMedia, subCategory, codeInfo)
                }
                .map {
                    // The destructuring order must match the Sixth constructor call above, or the
                    // values reach createScreenState under the wrong names.
                    val (userSettings, requestId, ride, carClassSpecificMedia, carClassSubCategory, codeInfo) = it
                    createScreenState(
                        requestId = requestId,
                        ride = ride,
                        code = codeInfo,
                        userSettings = userSettings,
                        carClassSubCategory = carClassSubCategory,
                        carClassSpecificMedia = carClassSpecificMedia,
                    )
                }.shareInScope()

        // Throttled to 300 ms and dropped unless the latest permission is Granted; the target is
        // the latest user location, so a click before any location has arrived is dropped.
        val locationClickStream =
            mapNotifier
                .getLocateClicked()
                .throttleOnClick(300)
                .withLatestFrom(locationRepository.permissionStatus)
                .filter { (_, permission) -> permission is LocationRepository.UiStateItem.Granted }
                .withLatestFrom(locationRepository.userLocationObserver)
                .map { (_, location) -> location.latitude to location.longitude }

        // ofType keeps only GPS marker clicks; other marker kinds are ignored.
        val markerClickStream =
            mapNotifier.getMarkerClicked()
                .ofType(MarkerState.GpsMarker::class.java)
                .throttleOnClick(300)
                .map { event -> event.clickedMarkerLatLng.latitude to event.clickedMarkerLatLng.longitude }

        // Throttled again after the merge, so a locate click and a marker click close together
        // move the camera once.
        val clickStream =
            Observable
                .merge(locationClickStream, markerClickStream)
                .throttleOnClick(300)
                .map { (latitude, longitude) -> LatLng(latitude, longitude) }
                .shareInScope()

        // Logs the request id a single time, when settings and route params are first both
        // available; take(1) then ends the subscription.
        addDisposable(
            Observable
                .combineLatest(
                    userSettingsStream,
                    uiAddressStream,
                ) { userSettings, routeParams -> Pair(userSettings, routeParams) }
                .take(1)
                .withLatestFrom(requestsStream)
                .map { (_, request) -> request.getRequestId() }
                .subscribe { requestId -> Logger.debug("ride request shown $requestId") },
        )

        addDisposable(
            screenStateStream.subscribe { screenState ->
                Logger.debug("init ride request $screenState")
                // Each rebuild also creates a new isHidden set to false, so a code hidden earlier
                // is shown again.
                this.screenState.value = screenState
            },
        )

        // Each toggle is paired with the latest screen state, so the flag flipped belongs to the
        // state that was emitted last.
        addDisposable(
            requestVisibilityRelay
                .throttleOnClick()
                .withLatestFrom(screenStateStream)
                .subscribe {
                    onHideToggled(
                        screenState = it.second,
                        requestId = it.first.requestId,
                        isBusiness = it.first.isBusiness,
                    )
                },
        )

        // skip(1) ignores the first EXPENDED emission; only later expansions are logged, along
        // with the current request id.
        addDisposable(
            drawerUiModeSource
                .drawerUiModeSubject
                .filter { it == DrawerEnums.DrawerUiModes.EXPENDED }
                .skip(1)
                .withLatestFrom(requestsStream)
                .subscribe { (uiMode, request) ->
                    Logger.debug("drawer mode $uiMode for ride request ${request.getRequestId()}")
                },
        )

        // Fits the camera to the user and pickup geocodes around their bounds centre.
        addDisposable(
            mapNotifier.getRouteClicked()
                .throttleOnClick()
                .withLatestFrom(routeGeocodeListStream)
                .map { (_, routeGeocodes) -> routeGeocodes }
                .filter { it.isNotEmpty() }
                .subscribe { geocodeList ->
                    val latLngList =
                        geocodeList.map { geocode ->
                            geocode.gettAddress.geocode.toLatLng()
                        }
                    // The same route click also reaches the subscriber at the end of activate,
                    // which issues its own Bound camera move.
                    mapNotifier.onMapMoveCamera(
                        CameraUpdate2.BoundCenter(
                            latLngBoundList = latLngList,
                            centerLatLng = MapHelper.getBoundsCenter(latLngList),
                            isAnimation = true,
                            boundPadding = 32,
                        ),
                    )
                },
        )

        // Re-renders whenever the route params or the marker command change.
        addDisposable(
            Observable
                .combineLatest(
                    uiAddressStream,
                    routeStateListStream,
                ) { routeParams, markers -> Pair(routeParams, markers) }
                .map { (routeParams, markers) -> Pair(routeParams, markers) }
                .doOnNext {
                    val list = it.second
                    Logger.debug("routeLatLngList render ui $list")
                    // Clears the map before each redraw, so the previous markers and polyline go
                    // even if the camera move is interrupted.
                    mapNotifier.onMapClear()
                }.subscribe {
                    val routeParams = it.first
                    val marketItemList = it.second
                    // Drawing waits for the camera move; the route and markers are drawn on finish
                    // and also on cancel, so an interrupted animation still leaves them on the
                    // map.
                    val cameraCallback = object : GoogleMap.CancelableCallback {
                        override fun onFinish() {
                            mapNotifier.drawRoute(routeParams, marketItemList)
                        }

                        override fun onCancel() {
                            mapNotifier.drawRoute(routeParams, marketItemList)
                        }
                    }
                    // One point (user only or pickup only) is centred at default zoom; two points
                    // are fitted within their bounds with a padding of 32 and centred on the
                    // bounds centre.
                    if (routeParams.getRouteList().size == 1) {
                        mapNotifier.onMapMoveCamera(
                            CameraUpdate2.MoveWithDefaultZoom(
                                routeParams.getRouteList().first(),
                                true,
                                cameraCallback,
                            ),
                        )
                    } else {
                        mapNotifier.onMapMoveCamera(
                            CameraUpdate2.BoundCenter(
                                latLngBoundList = routeParams.getFullRoute(),
                                centerLatLng =
                                    MapHelper.getBoundsCenter(routeParams.getFullRoute()),
                                isAnimation = true,
                                boundPadding = 32,
                                callback = cameraCallback,
                            ),
                        )
                    }
                },
        )

        addDisposable(
            clickStream.subscribe {
                Logger.info("RideRequest mapLocateClicked")
                // Centres on the clicked position at default zoom, with no callback because
                // nothing is drawn afterwards.
                mapNotifier.onMapMoveCamera(
                    CameraUpdate2.MoveWithDefaultZoom(
                        it,
                        true,
                        null,
                    ),
                )
            },
        )

        // Uses the full route of the latest route params, not the geocode list used by the earlier
        // route-click subscriber.
        addDisposable(
            mapNotifier.getRouteClicked()
                .throttleOnClick()
                .withLatestFrom(uiAddressStream)
                .map { (_, routeParams) -> routeParams.getFullRoute() }
                .filter { it.isNotEmpty() }
                .doOnNext { latLngList ->
                    Logger.debug("routeClicked $latLngList")
                }.subscribe {
                    mapNotifier.onMapMoveCamera(
                        CameraUpdate2.Bound(
                            it,
                            32,
                            true,
                        ),
                    )
                },
        )
    }

    /**
     * Builds the sheet state for one request. The StreetHail subcategory removes the visibility
     * button, the route section, the header subtitle and the disclaimer icon.
     */
    private fun createScreenState(
        requestId: String,
        ride: Ride,
        code: CodeInfo,
        userSettings: UserSettings,
        carClassSubCategory: CarClassSubCategory,
        carClassSpecificMedia: RideRequest.CarClass.SettingsAndMedia,
    ): RideRequestBottomSheetState {
        val isStreetHailCategory = carClassSubCategory == CarClassSubCategory.StreetHail

        val codeNativeText = code.code.toNativeText()
        val codeTitleNativeText = carClassSpecificMedia.getCodeTitle().toNativeText()
        // A new false state on every call, so each rebuilt state starts with the code shown;
        // onHideToggled flips this object.
        val isHiddenMutableState = mutableStateOf(false)
        val showVisibilityButton = !isStreetHailCategory

        // The callback only posts to the relay; the flip and the analytics happen in
        // onHideToggled.
        val shareCodeState =
            ShareCodeState(
                obfuscatedCode = codeNativeText,
                shareCodeDisclaimer = codeTitleNativeText,
                isHidden = isHiddenMutableState,
                showVisibilityButton = showVisibilityButton,
                onVisibilityToggle = {
                    requestVisibilityRelay.onNext(
                        ObfuscateCodeParams(
                            requestId,
                            ride.isBusiness,
                        ),
                    )
                },
            )

        // Null for StreetHail; otherwise FutureRideUiMapper builds it from the ride and settings,
        // also given the localized no_destination_entered text.
        val routeState =
            when (isStreetHailCategory) {
                true -> null
                false ->
                    FutureRideUiMapper.buildRouteState(
                        ride,
                        userSettings,
                        application.getString(R.string.no_destination_entered),
                    )
            }

        // Always empty in this state.
        val selectedQuickNoteIds = NativeText.empty()

        val carInfoNativeTexts =
            FutureRideUiMapper.createCarInfo(
                ride,
                userSettings,
            )

        // Starts false, and nothing in this class changes it.
        val isSelfDriverDrawerState: MutableState<Boolean> =
            mutableStateOf(false)

        // No header when the page title is empty; otherwise the title, plus the second bullet
        // title as subtitle unless the ride is StreetHail.
        val headerState =
            if (carClassSpecificMedia.getPageTitle()
                    .isEmpty()
            ) {
                null
            } else {
                RideRequestBottomSheetHeaderState(
                    title = carClassSpecificMedia.getPageTitle().toNativeText(),
                    subtitle =
                        when (isStreetHailCategory) {
                            true -> null
                            false -> carClassSpecificMedia.getBullet2ndSTitle().toNativeText()
                        },
                )
            }

        // No disclaimer when its text is empty; for a non-StreetHail ride the disclaimer carries
        // the wheelchair icon.
        val disclaimerState =
            if (carClassSpecificMedia.getDrawerBottomDisclaimer()
                    .isEmpty()
            ) {
                null
            } else {
                DisclaimerState(
                    text = carClassSpecificMedia.getDrawerBottomDisclaimer().toNativeText(),
                    icon =
                        when (isStreetHailCategory) {
                            true -> null
                            false -> com.veldevia.gettdesign.R.drawable.ic_vehicle_wheelchair
                        },
                )
            }

        return RideRequestBottomSheetState(
            headerState = headerState,
            disclaimerState = disclaimerState,
            shareCodeState = shareCodeState,
            routeState = routeState,
            rideCarInfo = carInfoNativeTexts,
            selectedQuickNoteIds = selectedQuickNoteIds,
            isSelfDrivenDrawerState = isSelfDriverDrawerState,
        )
    }

    /**
     * Maps each route geocode to a tooltip marker: position 0 on the route gets the user-location
     * style, and every other position gets the pickup-confirmation style.
     */
    private fun getRouteMarkers(
        route: List<EditRouteGeocode>,
        categoryMedia: BookingState,
        subcategory: CarClassSubCategory,
    ): MapOverlayCommand.DrawMarkers {
        Logger.debug("getRouteMarkers")
        val list =
            route.mapIndexed { index, geocode ->
                if (geocode.positionOnRoute == 0) {
                    // Without a suggested item selection, a placeholder SuggestedItemDetails of
                    // type GPS supplies the label; otherwise the first selection does.
                    val suggestedItem: TooltipModel.LabelHolder =
                        if (geocode.gettAddress.suggestedItemsSelection.isNullOrEmpty()) {
                            TooltipModel.createSuggestedLabel(
                                SuggestedItemDetails(
                                    "",
                                    "",
                                    Geocode(),
                                    SuggestedItemDetails.SuggestedItemType.GPS,
                                ),
                                categoryMedia,
                            )
                        } else {
                            TooltipModel.createSuggestedLabel(
                                geocode.gettAddress.suggestedItemsSelection.get(0),
                                categoryMedia,
                            )
                        }

                    // A StreetHail user marker gets an empty title; other subcategories use the
                    // media's user location tooltip text.
                    val tooltipModelAddress =
                        when (subcategory) {
                            CarClassSubCategory.StreetHail -> ""
                            else -> categoryMedia.userLocationTooltip.text
                        }

                    // Placed at effectiveLatLng, whereas the pickup branch below uses toLatLng.
                    MapHelper.createTooltipMarker(
                        geocode.gettAddress.geocode.effectiveLatLng,
                        suggestedItem.labelMarkerRes,
                        TooltipModel(
                            title = tooltipModelAddress,
                            type = MapEnums.ToolTipTypes.USER_LOCATION,
                            isDraggableTooltip = false,
                            onMarkerClickedBehavior = TooltipAction.None,
                            labelHolder = suggestedItem,
                            tooltipSubtype = MapEnums.ToolTipSubTypes.MY_LOCATION,
                        ),
                        false,
                    )
                } else {
                    // Same fallback as above, but the placeholder type is PIN_LOCATION.
                    val suggestedItem: TooltipModel.LabelHolder =
                        if (geocode.gettAddress
                                .suggestedItemsSelection
                                .isNullOrEmpty()
                        ) {
                            TooltipModel.createSuggestedLabel(
                                SuggestedItemDetails(
                                    "",
                                    "",
                                    Geocode(),
                                    SuggestedItemDetails.SuggestedItemType.PIN_LOCATION,
                                ),
                                categoryMedia,
                            )
                        } else {
                            TooltipModel.createSuggestedLabel(
                                geocode.gettAddress.suggestedItemsSelection.get(0),
                                categoryMedia,
                            )
                        }
                    // route[index] is the same element as geocode. The title is the pickup
                    // subtitle when hasPickupInfo holds, otherwise the first address row or empty.
                    MapHelper.createTooltipMarker(
                        route[index].gettAddress.geocode.toLatLng(),
                        suggestedItem.labelMarkerRes,
                        TooltipModel(
                            title =
                                if (geocode.gettAddress.geocode.hasPickupInfo()) {
                                    geocode.gettAddress.geocode.pickupSubtitle
                                } else {
                                    geocode.gettAddress.geocode.firstRowOrEmpty
                                },
                            type = MapEnums.ToolTipTypes.CONFIRMATION_PICKUP,
                            isDraggableTooltip = false,
                            onMarkerClickedBehavior = TooltipAction.None,
                            labelHolder = suggestedItem,
                        ),
                        false,
                    )
                }
            }

        return MapOverlayCommand.DrawMarkers(list, true)
    }

    /**
     * Flips the code visibility of the given state and reports the new value: false becoming true
     * reports hide, true becoming false reports unhide. The request id is passed as both requestId
     * and flag.
     */
    private fun onHideToggled(
        screenState: RideRequestBottomSheetState,
        requestId: String,
        isBusiness: Boolean,
    ) {
        val isHidden = screenState.shareCodeState.isHidden
        // Changing this Compose state updates the shared code view without a new screen state
        // being emitted.
        isHidden.value = !isHidden.value
        AnalyticsEventTracker.getInstance().trackConnectWithCodeHideClicked(
            action =
                when (isHidden.value) {
                    false -> "unhide"
                    true -> "hide"
                },
            requestId = requestId,
            isBusiness = isBusiness,
            flag = requestId,
        )
    }

    companion object

    /**
     * Payload posted on each visibility toggle; its values are captured when the screen state is
     * built, not when the toggle is clicked.
     */
    data class ObfuscateCodeParams(
        val requestId: String,
        val isBusiness: Boolean,
    )
}
