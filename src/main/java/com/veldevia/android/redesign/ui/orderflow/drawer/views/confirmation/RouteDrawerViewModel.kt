/*
 * Drives the route part of the order confirmation drawer by turning the pickup, destination, class
 * and ui mode streams into map markers, a route line, camera moves and the texts of the address
 * rows. On attach, address changes reach onRouteAddressChanged, which draws markers and pushes an
 * initial MapMoveParams onto mapMoveSubject. Initial moves are debounced and may feed
 * directionsSubject, whose route is drawn and then fitted with a non-initial move. routeLatLngs
 * keeps the last fitted points so the map's route button can fit them again. Other streams build
 * RouteUiParams for the drawer rows and forward the view's edit, search-focus and tooltip clicks
 * to navigation and analytics.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import android.view.View
import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.orderfields.OrderField
import com.veldevia.android.redesign.model.response.mandatoryPickup.MandatoryPickupUserSelection
import com.veldevia.android.redesign.enums.MapEnums.ToolTipTypes
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.additionalfields.InternalAdditionalFieldsUiDataModel
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
// The pickup's suggested items are the tree's suggestion model (GettAddress.suggestedItemsSelection).
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions.Actions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.ConfirmationUiMode
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import unnamed.Analytics
import unnamed.CategoryMedia
import unnamed.ConfirmationDrawerNavigator
import unnamed.GeocodeData as DestinationData
import unnamed.DirectionResult as DirectionDataResult
import com.veldevia.android.redesign.model.OrderState as DivisionState
import unnamed.ExperimentUtils
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.MapMarkerItem as MapRouteItem
import unnamed.MapHelper
import unnamed.MapMarkerFactory
import unnamed.ClickListener
import unnamed.AnalyticsEventTracker
import unnamed.TooltipAction
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.OrderRepository
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import unnamed.TooltipModel as ToolTipMarkerOptions
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Its subjects and LiveData fields are created with the instance, while every stream that feeds
 * them is built anew in onAttachedToDrawer.
 */
class RouteDrawerViewModel(
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowUserState: OrderFlowUserState,
    private val mapNotifier: MapNotifier,
    private val orderRepository: OrderRepository,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val confirmationDrawerNavigator: ConfirmationDrawerNavigator,
) : BaseDrawerViewModel() {

    // The order's pickup, destination and class as this tree's order facade holds them (the gett twin's source).
    private val orderFlowFacade get() = orderFlowInteractor.gettFlow.rideStateInteractor

    /**
     * Receives a fresh RouteUiParams each time the route-input stream in onAttachedToDrawer emits;
     * this class never posts null.
     */
    val uiParams: SingleTriggerLiveData<RouteUiParams?> = SingleTriggerLiveData()
    /**
     * True only while the confirmation ui mode is CONFIRMATION; every other mode posts false.
     */
    val confirmationVisible = SingleTriggerLiveData<Boolean>()
    /**
     * Mirrors each value of confirmationDrawerNavigator.markMissingMandatoryFields.
     */
    val destinationNoteVisible = SingleTriggerLiveData<Boolean>()

    /**
     * The view pushes true when the edit came from the map and false when it came from the drawer;
     * the value only selects the analytics event, while the navigation action depends on the
     * mandatory pickup status.
     */
    val pickupEditSubject = PublishSubject.create<Boolean>()
    /**
     * Carries the same map-or-drawer origin flag as pickupEditSubject; every throttled click leads
     * to CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS.
     */
    val destinationEditSubject = PublishSubject.create<Boolean>()
    /**
     * Each throttled value is tracked as an entrance click and then handed to
     * orderFlowInteractor.setSearchFocus.
     */
    val searchFocusSubject = PublishSubject.create<SearchFocusTypes>()

    /**
     * Carries every camera request; onAttachedToDrawer splits it into initial moves, which are
     * debounced and may start directions, and non-initial ones, which are dispatched at once.
     */
    private val mapMoveSubject: PublishSubject<MapMoveParams> =
        PublishSubject.create<MapMoveParams>()
    /**
     * Fed only by activateDirections; its switchMap in onAttachedToDrawer abandons a pending
     * request when a newer DirectionsData arrives, so a stale route is never drawn.
     */
    private val directionsSubject: PublishSubject<DirectionsData> =
        PublishSubject.create<DirectionsData>()
    /**
     * Starts empty and holds the last point list the camera was fitted to: the marker points from
     * onRouteAddressChanged, replaced by the route plus both endpoints once a route is drawn.
     */
    private val routeLatLngs: BehaviorSubject<List<LatLng>> =
        BehaviorSubject.createDefault<List<LatLng>>(mutableListOf())

    /**
     * Builds every stream of the drawer and hands each subscription to addDisposable; streams that
     * use withLatestFrom drop values until the sampled source has emitted at least once.
     */
    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")

        // The ui mode is reduced to a single flag, so SHIMMER, ERROR and the other modes all post
        // false.
        addDisposable(orderFlowInteractor.getConfirmationUiMode()
            .map { confirmationUiMode -> confirmationUiMode == ConfirmationUiMode.CONFIRMATION }
            .subscribe(onConfirmationVisible))

        // throttleOnClick runs before withLatestFrom, so repeated taps are cut first and only
        // accepted taps read the mandatory pickup status.
        val pickupEditClick = pickupEditSubject.throttleOnClick()
            .doOnNext { fromMap ->
                if (fromMap) {
                    Analytics.getInstance().trackMapAddressEditClicked("pickup")
                } else {
                    Analytics.getInstance().trackDrawerAddressEditClicked("pickup")
                }
            }
            // A mandatory pickup that is offered for the chosen pickup (as the gett confirmation map decides it).
            .withLatestFrom(orderFlowInteractor.gettFlow.actionProcessor.getMandatoryPickupStatus().map { it.isAvailable && it.isPointChosen })
        // A tap is dropped until getMandatoryPickupStatus has emitted once, because withLatestFrom
        // has no value to pair it with yet; only the status flag is used from here on.
        addDisposable(pickupEditClick.map { it.second }
            .subscribe { isMandatoryPickup ->
                val action = if (isMandatoryPickup) {
                    // When a mandatory pickup is available and a point is chosen, editing opens
                    // the mandatory pickup choice instead of the free pickup address.
                    Actions.EDIT_MANDATORY_PICKUP
                } else {
                    Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS
                }
                orderFlowNavigator.performAction(action)
            })

        // Unlike pickup editing, the destination tap waits for no other stream, so the first
        // throttled tap always navigates.
        addDisposable(
            destinationEditSubject.throttleOnClick()
                .doOnNext { fromMap ->
                    if (fromMap) {
                        Analytics.getInstance().trackMapAddressEditClicked("destination")
                    } else {
                        Analytics.getInstance().trackDrawerAddressEditClicked("destination")
                    }
                }
                .subscribe {
                    orderFlowNavigator.performAction(Actions.CONFIRMATION_SCREEN_EDIT_DESTINATION_ADDRESS)
                }
        )

        // Redraw the route markers whenever the ui mode, the pickup or the destination change
        // (startWith: nothing in this tree requests a route yet, so the markers are drawn once on attach too)
        val params = confirmationDrawerNavigator.getRouteUpdateTriggers().startWithItem(Any())
            .switchMap {
                // combineLatest emits only after all three sources have emitted once, and again on
                // any change. Because of switchMap, each route-update trigger, including the
                // initial Any(), restarts this chain and cancels a debounce in progress. A burst
                // of changes within 200 ms reaches onRouteAddressChanged once, carrying the last
                // values. Values are dropped until getCategoryMedia has emitted.
                Observables.combineLatest(
                    orderFlowInteractor.getConfirmationUiMode().distinctUntilChanged(),
                    orderFlowFacade.getPickupDataFlow(),
                    orderFlowUserState.getDestinationData()
                )
                    .filter { (confirmationUiMode, _, _) ->
                        confirmationUiMode != ConfirmationUiMode.SHIMMER_ROAMING
                    }
                    .debounce(200, TimeUnit.MILLISECONDS)
                    .withLatestFrom(orderFlowInteractor.getCategoryMedia())
                    .map { Quadruple(it.first.first, it.first.second, it.first.third, it.second) }
            }
        // The Quadruple destructures as mode, pickup, destination, media, which is not the
        // parameter order of onRouteAddressChanged, so the arguments are reordered here.
        addDisposable(
            params.subscribe { (confirmationUiMode, pickupData, destinationData, categoryMedia) ->
                Logger.log("Entry Point")
                onRouteAddressChanged(
                    pickupData,
                    destinationData,
                    confirmationUiMode,
                    categoryMedia
                )
            }
        )

        // Load the route directions and draw them on the map
        val froute = directionsSubject.switchMap<Pair<List<LatLng>, DirectionsData>> { directionsData ->
            Logger.log("onRefreshDirections - Started isLineDirection - " + directionsData.isLineDirection)
            // isLineDirection is true only for the ERROR mode's request, so a locally built line
            // stands in for a directions call; CONFIRMATION sends false and goes to the
            // repository.
            if (directionsData.isLineDirection) {
                val distanceInMeters = MapHelper.distanceBetween(
                    directionsData.destination.toLatLng(),
                    directionsData.pickup.toLatLng()
                )
                Logger.log("distance is : " + distanceInMeters / 1000 + " ")
                // The same distance in km: for example 1,500,000 m gives 1500.0, which selects the
                // curved route.
                val distanceInKm = MapHelper.distanceBetween(
                    directionsData.destination.toLatLng(),
                    directionsData.pickup.toLatLng()
                ) / 1000
                // Above 1000 km a Bezier curve of about a hundred points is used; at or below 1000
                // km only the two end points are used.
                val listRoute = if (distanceInKm > 1000.0) {
                    buildCurvedRoute(directionsData)
                } else {
                    buildStraightRoute(directionsData)
                }
                // The pair passes only when shape and distance agree: a curve of more than two
                // points above 1000 km, or a straight line of two points below it. At exactly
                // 1000.0 km the straight line fails both halves, so the list is emptied and the
                // filter below drops it.
                if (listRoute.size > 2 && distanceInKm > 1000.0 || listRoute.size <= 2 && distanceInKm < 1000.0) {
                    Observable.just(Pair(listRoute, directionsData))
                } else {
                    Observable.just(Pair(emptyList<LatLng>(), directionsData))
                }
            } else {
                // Pickup and destination come from the DirectionsData built in
                // onRouteAddressChanged; user, country code and business mode are read from
                // Settings at the moment of the request.
                orderRepository.callDirections(
                    // The tree's route request (as the legacy ride screen builds it): no stops, the user's account.
                    unnamed.DirectionsData(
                        directionsData.pickup, directionsData.destination, emptyList(), Settings.getInstance().user,
                        Settings.getUserSettings().countryCode, Settings.getInstance().isBusinessMode
                    )
                )
                    .map<Pair<List<LatLng>, DirectionsData>> { directionDataRes ->
                        when (directionDataRes) {
                            is DirectionDataResult.Data -> {
                                // The encoded polyline is decoded into points; a result with fewer
                                // than two points cannot form a line, so it becomes an empty list
                                // and is dropped below.
                                val listRoute = MapHelper.decodePolyline(directionDataRes.directionResponse.encodedPolyline)
                                if (listRoute.size > 1) {
                                    Pair(listRoute, directionsData)
                                } else {
                                    Pair(emptyList<LatLng>(), directionsData)
                                }
                            }

                            is DirectionDataResult.Error -> Pair(buildStraightRoute(directionsData), directionsData)
                        }
                    }
            }
        }
            .filter { (listRoute, _) ->
                Logger.log("onRefreshDirections - isNotEmpty " + listRoute.isNotEmpty())
                // Empty lists come only from the size checks above; a directions error is not
                // empty, because it falls back to the two-point straight line, so it is still
                // drawn.
                listRoute.isNotEmpty()
            }
        // A route that arrives before getShouldAddFlightNumber has emitted is dropped; the flag is
        // only forwarded to analytics and does not change the drawing.
        addDisposable(
            froute.withLatestFrom(orderFlowInteractor.getShouldAddFlightNumber())
                .map { Triple(it.first.first, it.first.second, it.second) }
                .doOnNext { (_, _, shouldAddFlightNumber) ->
                    Logger.log("onRefreshDirections - shouldAddFlightNumber $shouldAddFlightNumber")
                    Analytics.getInstance().setShouldAddFlightNumber(shouldAddFlightNumber)
                }
                .subscribe { (listRoute, directionsData, _) ->
                    Logger.log("onRefreshDirections - Success")
                    // The route line as the gett confirmation map draws it (the ends are the markers).
                    mapNotifier.onMapDraw(
                        MapOverlayCommand.Polyline(
                            MapHelper.createAnimatedPolyline(
                                listRoute
                            )
                        )
                    )
                    // The route is built from toLatLng, while the markers stand on userGpsLatLng,
                    // so both marker points are appended to keep them inside the camera bound.
                    val listWithOrigin = listRoute.toMutableList()
                    listWithOrigin.add(directionsData.pickup.userGpsLatLng)
                    listWithOrigin.add(directionsData.destination.userGpsLatLng)
                    // Stored so the route button can refit exactly these points later.
                    routeLatLngs.onNext(listWithOrigin)
                    // This move is non-initial and carries no DirectionsData, so the camera moves
                    // at once and activateDirections ignores it; drawing a route never starts
                    // another directions request.
                    mapMoveSubject.onNext(MapMoveParams.Bound(false, listWithOrigin))
                }
        )

        // Fit the map to the route when the route button is clicked
        addDisposable(
            mapNotifier.getRouteClicked()
                .withLatestFrom(routeLatLngs)
                .throttleOnClick()
                .map { it.second }
                .filter { it.isNotEmpty() }
                .doOnNext { Analytics.getInstance().trackMapRouteButtonClicked() }
                .subscribe { listLatLng ->
                    Logger.log("getMapRouteButtonClickedUpdates")
                    // Each click is paired with the last stored points before throttling. An empty
                    // list, as after onDetachedFromDrawer or before any pickup, is filtered out,
                    // so the camera stays put. The Bound has no DirectionsData, so a click never
                    // refetches directions.
                    mapMoveSubject.onNext(MapMoveParams.Bound(false, listLatLng))
                }
        )

        // Tooltip events are only logged and tracked, with each event's type as the analytics
        // value.
        addDisposable(
            // The map's tooltip events (its centre tooltip) are the tooltip marker clicks.
            mapNotifier.getCenterTooltip()
                .throttleOnClick()
                .doOnNext { Logger.log("map marker clicked $it") }
                .doOnNext { Analytics.getInstance().trackMapMarkerClicked(it.type.toString()) }
                .subscribe()
        )

        // Every initial move comes from onRouteAddressChanged; the 200 ms debounce keeps only the
        // last one of a burst, and activateDirections runs before the camera is moved.
        addDisposable(
            mapMoveSubject
                .filter(isInitialMove)
                .debounce(200, TimeUnit.MILLISECONDS)
                .doOnNext(activateDirectionsOnMove)
                .subscribe(onInitialMapMove)
        )
        // Non-initial moves (route fitting and the route button) skip the debounce;
        // activateDirections still sees them but finds no DirectionsData.
        addDisposable(
            mapMoveSubject
                .filter(isNotInitialMove)
                .doOnNext(activateDirectionsOnNonInitialMove)
                .subscribe(onNonInitialMapMove)
        )
        // A change of division state, of pickup, or of the class's destination requirement
        // re-renders the rows, once all three have emitted at least once.
        val divisionPickupAndRequirement = Observables.combineLatest(
            orderFlowUserState.getDivisionStateData(),
            orderFlowFacade.getPickupDataFlow(),
            // The class asks for a destination (as the gett confirmation map reads it).
            orderFlowInteractor.getSelectedDivision().map { it.carClass.isPickupDestinationFieldEnabled }
        )
        // The destination is only sampled, so a destination change on its own does not repost
        // uiParams; rows are also skipped while the pickup is not GettAddressData.Data.
        val routeInputs = divisionPickupAndRequirement.withLatestFrom(orderFlowUserState.getDestinationData())
            .filter { it.first.second is GettAddressData.Data }
        // The category's texts and switches (the gett route drawer reads the same media).
        val mediaAndConfig = orderFlowInteractor.getMediaAndConfig()
        // The HiFive is filled in the destructuring order below: pickup (already filtered to Data,
        // so the cast holds), destination, division state, media and config, then the destination
        // requirement.
        addDisposable(
            routeInputs.withLatestFrom(mediaAndConfig)
                .map {
                    HiFive(
                        it.first.first.second as GettAddressData.Data,
                        it.first.second,
                        it.first.first.first,
                        it.second,
                        it.first.first.third
                    )
                }
                .subscribe { (pickupAddress, destinationData, divisionState, categoryData, isDestinationRequired) ->
                    val isEntranceEnabled = categoryData.orderFlowConfig.pickupSettings.isEntranceEnabled
                    // Label, value and accessibility string all follow the entrance switch in the
                    // pickup settings; when it is off, the texts are null and the string id is 0.
                    val pickupEntranceLabelText =
                        if (isEntranceEnabled) categoryData.categoryMedia.entrance().label() else null
                    val pickupEntranceValueText =
                        if (isEntranceEnabled) pickupAddress.address.geocode.entrance else null
                    val pickupEntranceAccessibility =
                        if (isEntranceEnabled) R.string.search_confirmation_entrance_btn else 0
                    // Every branch below assigns it: the display address for a destination, an
                    // empty string for DestinationData.Empty and null for any other state.
                    val destinationText: String?
                    var destinationAdditionalText: String? = null
                    // Means the note is required and still missing; it is reset to false once the
                    // user has written one.
                    var destinationAdditionalMandatory = false
                    var destinationNoteDataModel: InternalAdditionalFieldsUiDataModel? = null
                    var pickupAdditionalText: String? = null
                    var isMandatoryPickup = false
                    if (destinationData is DestinationData.Data) {
                        destinationText = destinationData.geocode.displayAddress
                        // 2 identifies the destination note
                        if (divisionState is DivisionState.Data &&
                            divisionState.selectedClass.carClass.getFullAddressPrimary(2).isShowFullAddress
                        ) {
                            // With a required note, title T and required label L give "T (L)"; a
                            // non-empty user note then replaces that text entirely.
                            destinationAdditionalText = categoryData.categoryMedia.texts.addressTexts.addressNote.title
                            if (divisionState.selectedClass.carClass.getFullAddressPrimary(2).isFullAddressMandatory) {
                                destinationAdditionalText = destinationAdditionalText +
                                        " (" + categoryData.categoryMedia.texts.commonTexts.requiredLabel + ")"
                                destinationAdditionalMandatory = true
                            }
                            val destinationNote = divisionState.additionalFieldAdded.destinationNote
                            if (!destinationNote.isNullOrEmpty()) {
                                destinationAdditionalText = destinationNote
                                destinationAdditionalMandatory = false
                            }
                            // The model starts from the note title and the class subtitle, holds
                            // the user's note (or an empty string) as its current value, and is
                            // mandatory only while the note is missing.
                            destinationNoteDataModel = buildAdditionalFieldsModel(
                                divisionState.additionalFieldAdded.destinationNote ?: "",
                                categoryData.categoryMedia.texts.addressTexts.addressNote.title,
                                divisionState.selectedClass.carClass.getFullAddressPrimary(2).fullAddressSubtitle,
                                destinationAdditionalMandatory
                            ).apply {
                                isDestinationNote = true
                            }
                        }
                        // A mandatory pickup selection is read only when a destination is set. Its
                        // text is written first and is replaced by the pickup note block below
                        // when the class shows a pickup note, while isMandatoryPickup stays true.
                        val selection: MandatoryPickupUserSelection? = pickupAddress.address.mandatoryPickupSelection
                        if (selection != null) {
                            pickupAdditionalText = selection.toString()
                            isMandatoryPickup = true
                        }
                    } else if (destinationData is DestinationData.Empty) {
                        destinationText = ""
                    } else {
                        destinationText = null
                    }

                    var pickupAdditionalMandatory = false
                    // Unlike pickupAdditionalMandatory, this stays true after a note is entered,
                    // so it tells whether the class requires a pickup note at all.
                    var pickupAdditionalIsBasicallyMandatory = false
                    var pickupNoteDataModel: InternalAdditionalFieldsUiDataModel? = null
                    // 1 identifies the pickup note
                    if (divisionState is DivisionState.Data &&
                        divisionState.selectedClass.carClass.getFullAddressPrimary(1).isShowFullAddress
                    ) {
                        // Overwrites any mandatory pickup text set above whenever the class shows
                        // a pickup note.
                        pickupAdditionalText = categoryData.categoryMedia.texts.addressTexts.addressNote.title
                        if (divisionState.selectedClass.carClass.getFullAddressPrimary(1).isFullAddressMandatory) {
                            pickupAdditionalText = pickupAdditionalText +
                                    " (" + categoryData.categoryMedia.texts.commonTexts.requiredLabel + ")"
                            pickupAdditionalMandatory = true
                            pickupAdditionalIsBasicallyMandatory = true
                        }
                        val pickupNote = divisionState.additionalFieldAdded.pickupNote
                        if (!pickupNote.isNullOrEmpty()) {
                            pickupAdditionalText = pickupNote
                            pickupAdditionalMandatory = false
                        }
                        pickupNoteDataModel = buildAdditionalFieldsModel(
                            divisionState.additionalFieldAdded.pickupNote ?: "",
                            categoryData.categoryMedia.texts.addressTexts.addressNote.title,
                            divisionState.selectedClass.carClass.getFullAddressPrimary(1).fullAddressSubtitle,
                            pickupAdditionalMandatory
                        ).apply {
                            isPickupNote = true
                        }
                    }

                    val isNonDestination: Boolean
                    // Both an empty string and null count as no destination; if the class asks for
                    // one, the destination row's extra text becomes the required label, overriding
                    // any note text set above.
                    if (destinationText.isNullOrBlank()) {
                        if (isDestinationRequired) {
                            destinationAdditionalText = categoryData.categoryMedia.texts.commonTexts.requiredLabel
                        }
                        isNonDestination = true
                    } else {
                        isNonDestination = false
                    }
                    // Arguments follow the field order of RouteUiParams; 16 fills
                    // pickupEntranceAccessibilityAction, and
                    // destinationAdditionalIsBasicallyMandatory is always false from here.
                    uiParams.postValue(
                        RouteUiParams(
                            pickupAddress.address.geocode.displayAddress,
                            pickupAdditionalText,
                            pickupEntranceLabelText,
                            pickupEntranceValueText,
                            pickupEntranceAccessibility,
                            16,
                            pickupAdditionalMandatory,
                            destinationText,
                            destinationAdditionalText,
                            destinationAdditionalMandatory,
                            pickupNoteDataModel,
                            destinationNoteDataModel,
                            isMandatoryPickup,
                            pickupAdditionalIsBasicallyMandatory,
                            false,
                            isNonDestination,
                            isDestinationRequired
                        )
                    )
                }
        )
        addDisposable(
            confirmationDrawerNavigator.markMissingMandatoryFields
                .subscribe { visible -> destinationNoteVisible.postValue(visible) }
        )

        addDisposable(
            searchFocusSubject.throttleOnClick()
                .doOnNext { Analytics.getInstance().trackEntranceClicked() }
                .subscribe { searchFocus -> orderFlowInteractor.setSearchFocus(searchFocus) }
        )
    }

    /**
     * After clearing, the route button's filter ignores the empty list, so a later attach does not
     * refit a route from the previous session.
     */
    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        routeLatLngs.onNext(ArrayList<LatLng>())
    }

    /**
     * A Move with isZoom uses the default zoom, otherwise it becomes a plain Move with a null
     * third argument; every Bound fits its points with the padding below.
     */
    private fun dispatchMapMove(mapMoveParams: MapMoveParams) {
        Logger.log("onMapMove")
        when (mapMoveParams) {
            is MapMoveParams.Move -> mapNotifier.moveCamera(
                if (mapMoveParams.isZoom) CameraUpdate2.MoveWithDefaultZoom(
                    mapMoveParams.latLng,
                    mapMoveParams.isAnimation
                ) else CameraUpdate2.Move(mapMoveParams.latLng, mapMoveParams.isAnimation, null)
            )

            // 45: the bounds padding of the gett confirmation map.
            is MapMoveParams.Bound -> mapNotifier.moveCamera(CameraUpdate2.Bound(mapMoveParams.listLatLng, 45))
        }
    }

    /**
     * Reads isInitial from either subclass; the when is exhaustive over the sealed MapMoveParams,
     * so any new subclass must be handled here.
     */
    private val isInitialMapMove =
        { mapMoveParams: MapMoveParams ->
            when (mapMoveParams) {
                is MapMoveParams.Move -> mapMoveParams.isInitial
                is MapMoveParams.Bound -> mapMoveParams.isInitial
            }
        }

    /**
     * Rebuilds the whole marker set on each call and sends exactly one camera request: fit both
     * points, fit and request directions, or centre on the pickup. Without a valid pickup nothing
     * is moved, routeLatLngs becomes empty and an empty marker list is drawn.
     */
    private fun onRouteAddressChanged(
        pickupData: GettAddressData,
        destinationData: DestinationData,
        confirmationUiMode: ConfirmationUiMode,
        categoryMedia: CategoryMedia,
    ) {
        Logger.log("onRouteAddressChanged")
        val list = ArrayList<MapRouteItem>()
        val listLatLng = ArrayList<LatLng>()
        if (pickupData is GettAddressData.Data) {
            Logger.log("onRouteAddressChanged Pickup is Valid")
            val suggestedItems = pickupData.address.suggestedItemsSelection
            // The first suggested item labels the pickup marker; with no suggestions, a
            // PIN_LOCATION placeholder supplies the label and the marker resource.
            val suggestedItemDetails: ToolTipMarkerOptions.LabelHolder =
                if (!suggestedItems.isNullOrEmpty()) suggestedItems[0].createRowModel(
                    categoryMedia
                )
                else SuggestedItemDetails(
                    "",
                    "",
                    Geocode(),
                    SuggestedItemDetails.SuggestedItemType.PIN_LOCATION
                ).createRowModel(
                    categoryMedia
                )
            // The tooltip click tracks the edit and then emits true on pickupEditSubject, which
            // passes through the same throttle and mandatory pickup check as a tap in the drawer.
            list.add(
                MapMarkerFactory.createMarker(
                    pickupData.address.geocode.getGeocodeForUpdatedPickup().userGpsLatLng,
                    suggestedItemDetails.labelMarkerRes,
                    ToolTipMarkerOptions(
                        pickupData.address.geocode.displayAddress,
                        null,
                        ToolTipTypes.CONFIRMATION_PICKUP,
                        true,
                        object : ClickListener {
                            override fun onClick(v: View) {
                                Analytics.getInstance().trackMapAddressEditClicked("pickup")
                                pickupEditSubject.onNext(true)
                            }
                        },
                        TooltipAction.Zoom { AnalyticsEventTracker.getInstance().trackTooltipZoomClicked() },
                        null,
                        suggestedItemDetails
                    ),
                    false
                )
            )
            listLatLng.add(pickupData.address.geocode.userGpsLatLng)

            if (destinationData is DestinationData.Data) {
                Logger.log("onRouteAddressChanged Destination is Valid")
                list.add(
                    MapMarkerFactory.createMarker(
                        destinationData.geocode.userGpsLatLng,
                        // The destination marker of the gett confirmation map.
                        com.veldevia.gettdesign.R.drawable.ic_map_markers_dropoff,
                        // The tree has no experiment that hides the destination tool tip (the gett twin always shows it).
                        (if (true)
                            ToolTipMarkerOptions(
                                destinationData.geocode.displayAddress,
                                null,
                                ToolTipTypes.CONFIRMATION_DESTINATION,
                                true,
                                object : ClickListener {
                                    override fun onClick(v: View) {
                                        destinationEditSubject.onNext(true)
                                    }
                                },
                                TooltipAction.Zoom { AnalyticsEventTracker.getInstance().trackTooltipZoomClicked() }
                            )
                        else null),
                        false
                    )
                )

                listLatLng.add(destinationData.geocode.userGpsLatLng)
                // Only a positive distance gets a bound; a pickup and destination that coincide (0
                // m) fall back to centring on the pickup, as with no destination.
                val distanceInMeter =
                    MapHelper.distanceBetween(pickupData.address.geocode.userGpsLatLng, destinationData.geocode.userGpsLatLng)
                if (distanceInMeter > 0.0) {
                    Logger.log("onRouteAddressChanged distanceInMeter > ")
                    // The mode decides what follows: SHIMMER modes only fit the two points,
                    // CONFIRMATION also asks the repository for directions, ERROR asks for a
                    // locally built line, and any other mode sends nothing, so the camera stays
                    // put.
                    when (confirmationUiMode) {
                        ConfirmationUiMode.SHIMMER, ConfirmationUiMode.SHIMMER_ROAMING -> {
                            Logger.log("onRouteAddressChanged SHIMMER")
                            mapMoveSubject.onNext(
                                MapMoveParams.Bound(
                                    true,
                                    listLatLng,
                                )
                            )
                        }

                        ConfirmationUiMode.CONFIRMATION -> {
                            Logger.log("onRouteAddressChanged CONFIRMATION")
                            mapMoveSubject.onNext(
                                MapMoveParams.Bound(
                                    true, listLatLng, DirectionsData(
                                        pickupData.address.geocode.getGeocodeForUpdatedPickup(),
                                        destinationData.geocode,
                                        false
                                    )
                                )
                            )
                        }

                        ConfirmationUiMode.ERROR -> {
                            Logger.log("onRouteAddressChanged ERROR")
                            mapMoveSubject.onNext(
                                MapMoveParams.Bound(
                                    true, listLatLng, DirectionsData(
                                        pickupData.address.geocode,
                                        destinationData.geocode,
                                        true
                                    )
                                )
                            )
                        }

                        else -> {
                        }
                    }
                } else {
                    Logger.log("onRouteAddressChanged distanceInMeter < ")
                    // Initial, not animated, with zoom: after the debounce it centres on the
                    // pickup at the default zoom.
                    mapMoveSubject.onNext(
                        MapMoveParams.Move(
                            true, false, true, pickupData.address.geocode.userGpsLatLng
                        )
                    )
                }
            } else {
                Logger.log("onRouteAddressChanged no destination")
                mapMoveSubject.onNext(
                    MapMoveParams.Move(
                        true, false, true, pickupData.address.geocode.userGpsLatLng
                    )
                )
            }
        }
        // Published even when empty, so the route button never refits points left from an earlier
        // pickup.
        routeLatLngs.onNext(listLatLng)
        mapNotifier.onMapDraw(MapOverlayCommand.DrawMarkers(list, true))
    }


    /**
     * Only a Bound carrying DirectionsData starts a directions request; Move values and bounds
     * without data have no effect here.
     */
    private val activateDirections =
        Consumer<MapMoveParams> { mapMoveParams ->
            Logger.log("activateDirections $mapMoveParams")
            if (mapMoveParams is MapMoveParams.Bound) {
                val directionsData = mapMoveParams.directionsData
                if (directionsData != null) {
                    Logger.log("activateDirections")
                    directionsSubject.onNext(directionsData)
                }
            }
        }

    /**
     * Two points, pickup then destination, taken from toLatLng; used for short line directions and
     * as the fallback when the directions call fails.
     */
    private fun buildStraightRoute(directionsData: DirectionsData): List<LatLng> {
        val listRoute: MutableList<LatLng> = ArrayList<LatLng>()
        listRoute.add(directionsData.pickup.toLatLng())
        listRoute.add(directionsData.destination.toLatLng())
        return listRoute
    }

    // Quadratic Bezier curve between pickup and destination, its control point shifted off the midpoint
    private fun buildCurvedRoute(directionsData: DirectionsData): List<LatLng> {
        // Samples B(t) = (1-t)²·P + 2(1-t)t·C + t²·D for pickup P, control C and destination D,
        // with t stepping by 0.01 from 0, which gives roughly a hundred points.
        val listRoute: MutableList<LatLng> = ArrayList<LatLng>()

        val d1: Double
        val d2 = 2.0
        val d3 =
            (directionsData.pickup.latitude + directionsData.destination.latitude) / d2

        // When the longitudes differ by less than 0.0001, the control point keeps the mid latitude
        // d3 and is shifted 0.195 toward lower longitude; otherwise it keeps the mid longitude and
        // is shifted 0.195 toward higher latitude.
        if (Math.abs(directionsData.pickup.longitude - directionsData.destination.longitude) < 0.0001) {
            d1 = 0.195
            val llt: Double = directionsData.pickup.longitude + directionsData.destination.longitude
            // Example: longitudes 10.0 and 10.00005 sum to 20.00005, so llx = 10.000025 − 0.195 =
            // 9.805025.
            val llx: Double = (llt) / d2 - d1
            var t = 0.00
            // t advances in floating-point steps of 0.01, so the last sample lies at or just
            // before t = 1.
            while (t <= 1) {
                val lng =
                    ((1 - t) * (1 - t) * directionsData.pickup.longitude
                            + 2 * (1 - t) * t * llx
                            + t * t * directionsData.destination.longitude)
                val lat =
                    (directionsData.pickup.latitude * (1 - t) * (1 - t)
                            + directionsData.destination.latitude * t * t
                            + 2 * (1 - t) * t * d3)
                val p = LatLng(lat, lng)
                listRoute.add(p)
                t += .01
            }
        } else {
            d1 = 0.195
            val lly: Double = directionsData.pickup.latitude + directionsData.destination.latitude
            // Example: latitudes 40.0 and 50.0 give llx = 45.0 + 0.195 = 45.195, so the curve bows
            // toward higher latitude between its ends.
            val llx: Double = (lly) / d2 + d1
            val lngMid: Double =
                (directionsData.pickup.longitude + directionsData.destination.longitude) / d2
            var t = 0.00
            while (t <= 1) {
                val lng =
                    ((1 - t) * (1 - t) * directionsData.pickup.longitude
                            + 2 * (1 - t) * t * lngMid
                            + t * t * directionsData.destination.longitude)
                val lat =
                    (directionsData.pickup.latitude * (1 - t) * (1 - t)
                            + directionsData.destination.latitude * t * t
                            + 2 * (1 - t) * t * llx)
                val p = LatLng(lat, lng)
                listRoute.add(p)
                t += .01
            }
        }
        return listRoute
    }

    /** What the route line is drawn from: the two ends, and whether a local (straight or curved) line stands in for directions. */
    data class DirectionsData(val pickup: Geocode, val destination: Geocode, val isLineDirection: Boolean)

    // The geocode's names in this generation: the point markers stand on, its tooltip text, and the row model of a suggestion.
    private val Geocode.userGpsLatLng get() = effectiveLatLng
    private val Geocode.displayAddress: String? get() = displayTitle
    // The pickup as the mandatory-pickup choice updated it is the pickup geocode itself.
    private fun Geocode.getGeocodeForUpdatedPickup(): Geocode = this
    private fun SuggestedItemDetails.createRowModel(media: CategoryMedia) = ToolTipMarkerOptions.createSuggestedLabel(this, media)

    /**
     * One snapshot of both address rows; the Mandatory flags mean required and still empty, while
     * the BasicallyMandatory flags mean required by the class at all.
     */
    data class RouteUiParams(
        val pickupText: String?,
        val pickupAdditionalText: String?,
        val pickupEntranceLabelText: String?,
        val pickupEntranceValueText: String?,
        val pickupEntranceAccessibility: Int,
        val pickupEntranceAccessibilityAction: Int,
        val pickupAdditionalMandatory: Boolean,
        val destinationText: String?,
        val destinationAdditionalText: String?,
        val destinationAdditionalMandatory: Boolean,
        val pickupNoteDataModel: InternalAdditionalFieldsUiDataModel?,
        val destinationNoteDataModel: InternalAdditionalFieldsUiDataModel?,
        val isMandatoryPickup: Boolean,
        val pickupAdditionalIsBasicallyMandatory: Boolean,
        val destinationAdditionalIsBasicallyMandatory: Boolean,
        val isNonDestination: Boolean,
        val isDestinationRequired: Boolean,
    )

    /**
     * isInitial picks the pipeline: true goes through the debounced path and may start directions,
     * false is dispatched immediately.
     */
    sealed class MapMoveParams {
        data class Move(
            val isInitial: Boolean,
            val isAnimation: Boolean,
            val isZoom: Boolean,
            val latLng: LatLng,
        ) : MapMoveParams()

        // directionsData defaults to null, so the same type serves plain camera fits; only a
        // non-null value leads to a directions request.
        data class Bound(
            val isInitial: Boolean,
            val listLatLng: List<LatLng>,
            val directionsData: DirectionsData? = null,
        ) : MapMoveParams()
    }

    /**
     * The OrderField only carries the mandatory flag; the note screen accepts free text of up to
     * five lines without server validation.
     */
    private fun buildAdditionalFieldsModel(
        currentUserSelection: String,
        title: String,
        subtitle: String,
        isMandatory: Boolean,
    ) =
        InternalAdditionalFieldsUiDataModel(OrderField().apply {
            this.isMandatory = isMandatory
        }, currentUserSelection).apply {
            // The note screen's texts and free-text input, as the gett route drawer sets them.
            screenTitle = title
            screenSubtitle = subtitle
            stringCounter = null
            isVerticalScrollBarEnabled = true
            freeTextMaxLine = 5
            validateByServerList = false
            allowFreeText = true
        }

    /**
     * Posts each flag produced by the ui-mode stream at the top of onAttachedToDrawer.
     */
    private val onConfirmationVisible = Consumer<Boolean> {
        confirmationVisible.postValue(it)
    }

    /**
     * Both wrappers delegate to the same activateDirections and only give the initial and
     * non-initial pipelines consumers of their own.
     */
    private val activateDirectionsOnMove = Consumer<MapMoveParams> { activateDirections.accept(it) }

    private val activateDirectionsOnNonInitialMove =
        Consumer<MapMoveParams> { activateDirections.accept(it) }

    private val onNonInitialMapMove = Consumer<MapMoveParams> { mapMoveParams ->
        Logger.log("onMapMove not Initial")
        dispatchMapMove(mapMoveParams)
    }

    /**
     * These are getters, so each read builds a new consumer or predicate; each one is read once
     * per attach, when the map-move pipelines are subscribed.
     */
    private val onInitialMapMove: Consumer<MapMoveParams>
        get() = Consumer<MapMoveParams> { mapMoveParams ->
            Logger.log("onMapMove Initial")
            dispatchMapMove(mapMoveParams)
        }
    private val isNotInitialMove: Predicate<MapMoveParams>
        get() = Predicate<MapMoveParams> { mapMoveParams -> !isInitialMapMove.invoke(mapMoveParams) }
    private val isInitialMove: Predicate<MapMoveParams>
        get() = Predicate<MapMoveParams> { mapMoveParams -> isInitialMapMove.invoke(mapMoveParams) }

}
