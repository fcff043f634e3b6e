/*
 * Drives a map drawer where the user picks a pickup or destination point, switching behaviour on
 * the current search-on-map sub state. A starting geocode comes from a temporary drawer address,
 * then the other order address, then a reverse geocode of the user's GPS location. activate wires
 * the streams. Sub-state updates publish entry data through entryDataSubject. Locate-me and
 * GPS-marker clicks move the camera and request a reverse geocode. Confirm and edit clicks wait
 * for a resolved temporary geocode before writing it into the order flow and firing a flow action.
 * deactivate clears both temporary addresses so the next opening starts from order or GPS data.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.AnalyticsEventTracker
import unnamed.CombineHelper
import unnamed.DrawerFlowSource
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.LocationRepository
import unnamed.LocationState
import unnamed.Logger
import unnamed.MapEvents
import unnamed.BookingState
import unnamed.OrderConfirmationViewModel
import unnamed.UserSessionManager

class ChooseOnMapDrawerViewModel constructor(
    val gettFlow: GettFlow,
    private val geocodeRepository: GeocodeRepository,
    private val mapNotifier: MapEvents,
    private val userManagementRepository: UserSessionManager,
    private val locationRepository: LocationRepository,
) : BaseChooseOnMapDrawerViewModel(mapNotifier, geocodeRepository, userManagementRepository) {

    /**
     * The three collaborators below are all read once from gettFlow at construction, so they stay
     * bound to that flow instance for the life of this view model.
     */
    private val drawerFlowSource: DrawerFlowSource = gettFlow.orderParams.searchOnMapDrawer
    private val orderFlowFacade: OrderFlowFacade = gettFlow.rideStateInteractor
    private val orderConfirmationViewModel: OrderConfirmationViewModel = gettFlow.actionProcessor

    /**
     * Emits at most one geocode: only the first sub-state update is used, and only the first
     * geocode that geocodeFor produces for it, so later sub-state changes never reach this source.
     */
    override fun getGeocodeSource(): Observable<Geocode> =
        drawerFlowSource.getSearchOnMapSubStatesUpdated()
            .take(1)
            .switchMap {
                geocodeFor(it).take(1)
            }


    /**
     * Reports a no-location analytics event only when the geocode counts as empty for
     * isGeocodeEmpty, tagged pickup or destination; any other sub state is ignored even if the
     * geocode is empty.
     */
    private fun trackReverseGeoNoLocation(
        geocode: Geocode,
        subStates: GettStates.SearchOnMapSubStates,
    ) {
        Logger.log("chooseOnMapReverseGeoNoLocationEvents")
        if (isGeocodeEmpty(geocode)) {
            when (subStates) {
                GettStates.SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> {
                    AnalyticsEventTracker.instance.trackChooseOnMapNoLocation(
                        "pickup", geocode.effectiveLatLng
                    )
                }

                GettStates.SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP -> {
                    AnalyticsEventTracker.instance.trackChooseOnMapNoLocation(
                        "destination", geocode.effectiveLatLng
                    )
                }

                else -> Unit
            }
        }
    }


    /**
     * Pickup and destination delegate to their own resolvers. Every other sub state
     * reverse-geocodes each user location update with the latest settings. Non-Data results are
     * filtered out, so a failed lookup emits nothing. A location that arrives before any settings
     * value is dropped by withLatestFrom.
     */
    private fun geocodeFor(
        subStates: GettStates.SearchOnMapSubStates,
    ): Observable<Geocode> {
        Logger.log("getAddress")
        return when (subStates) {
            GettStates.SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> pickupGeocode()
            GettStates.SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP -> destinationGeocode()
            else -> locationRepository.userLocationObserver
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .switchMap { (location, settings) ->
                    geocodeRepository.getReverseGeocodeOrError(
                        location.toLatLng(), source = "gps", userSettings = settings
                    ).filter {
                        it is LocationState.Data
                    }.map { (it as LocationState.Data).geocode }
                }
        }
    }

    /**
     * Recomputes whenever the pickup data flow emits, joined with the latest location, temporary
     * destination address and settings. Emissions arriving before the combined stream has produced
     * a value are dropped.
     */
    private fun destinationGeocode(): Observable<Geocode> {
        return orderFlowFacade.getPickupDataFlow()
            .withLatestFrom(
                CombineHelper.combineToTriple(
                    locationRepository.userLocationObserver,
                    drawerFlowSource.getDestinationTempAddressUpdated(),
                    userManagementRepository.userSettingsStream()
                )
            )

            .map { (orderData, third) ->
                Quadruple(orderData, third.first, third.second, third.third)
            }
            .switchMap { (order, location, tempGeocode, sessionSettings) ->
                when {
                    // First choice: a temporary destination address already held in the drawer.
                    // For example, with it Empty and the pickup flow holding Data, the order
                    // address is emitted at once; with neither, the user's GPS point is
                    // reverse-geocoded.
                    tempGeocode is LocationState.Data -> Observable.just(tempGeocode.geocode)

                    order is GettAddressData.Data -> Observable.just(order.address.geocode)

                    else -> geocodeRepository.getReverseGeocodeOrError(
                        location.toLatLng(), source = "gps", userSettings = sessionSettings
                    ).filter {
                        it is LocationState.Data
                    }.map { (it as LocationState.Data).geocode }
                }

            }
    }

    /**
     * Follows the same priority as destinationGeocode but yields only a LatLng and makes no
     * network call, so it can feed the entry point synchronously in activate.
     */
    private fun userLatLngStream(): Observable<LatLng> {
        return orderFlowFacade.getPickupDataFlow()
            .withLatestFrom(locationRepository.userLocationObserver)
            .withLatestFrom(
                drawerFlowSource.getDestinationTempAddressUpdated()
            )
            .map {
                Triple(it.first.first, it.first.second, it.second)
            }
            .map { (order, location, tempDestinationGeocode) ->
                when {
                    // A temporary address that is not Data, such as the Empty value written in
                    // deactivate, falls through to the order address or the raw GPS location.
                    tempDestinationGeocode is LocationState.Data -> tempDestinationGeocode.geocode.effectiveLatLng

                    order is GettAddressData.Data -> order.address.geocode.effectiveLatLng

                    else -> location.toLatLng()
                }

            }

    }

    /**
     * Both header and confirm texts come from the booking state's address picker, so they follow
     * whatever booking media is current when the sub state changes.
     */
    private fun chooseOnMapUiModel(
        subStates: GettStates.SearchOnMapSubStates,
        categoryMedia: BookingState
    ): ChooseOnMapUiModel {
        Logger.log("getEntryChooseOnMapUi")
        // Any sub state other than pickup gets the destination texts.
        return when (subStates) {
            GettStates.SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> ChooseOnMapUiModel(
                titleText = categoryMedia.addressPicker().pickupHeader(),
                confirmButtonText = categoryMedia.addressPicker().pickupConfirm()
            )

            else -> ChooseOnMapUiModel(
                titleText = categoryMedia.addressPicker().destinationHeader(),
                confirmButtonText = categoryMedia.addressPicker().destinationConfirm()
            )
        }
    }

    /**
     * Builds the initial loading state, flag true, with the booking's loading message, placed at
     * fromLatLng for pickup and at toLatLng for every other sub state.
     */
    private fun tempGeocodeState(
        subStates: GettStates.SearchOnMapSubStates,
        fromLatLng: LatLng,
        toLatLng: LatLng,
        categoryMedia: BookingState,
    ): TempGeocodeState {
        Logger.log("getEntryPoint")
        return when (subStates) {
            GettStates.SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> TempGeocodeState.Location(
                fromLatLng,
                true,
                categoryMedia.mapTexts().loadingMessage()
            )

            else -> TempGeocodeState.Location(
                toLatLng,
                true,
                categoryMedia.mapTexts().loadingMessage()
            )
        }
    }

    /**
     * The string tag pairs the camera entry point with its role; any sub state other than pickup
     * is treated as destination here, unlike the confirm and edit handlers, which ignore other
     * states.
     */
    private fun entryPointData(
        subStates: GettStates.SearchOnMapSubStates,
        fromLatLng: LatLng,
        toLatLng: LatLng,
    ): EntryPoint.Data {
        Logger.log("getEntryPoint")
        return when (subStates) {
            GettStates.SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> EntryPoint.Data(
                fromLatLng,
                "pickup"
            )

            else -> EntryPoint.Data(
                toLatLng,
                "destination"
            )
        }
    }

    /**
     * Mirror of destinationGeocode with the roles swapped: it is triggered by the destination data
     * flow and prefers the temporary pickup address.
     */
    private fun pickupGeocode(): Observable<Geocode> {
        return orderFlowFacade.getDestinationDataFlow()
            .withLatestFrom(
                CombineHelper.combineToTriple(
                    locationRepository.userLocationObserver,
                    drawerFlowSource.getPickupTempAddressUpdated(),
                    userManagementRepository.userSettingsStream()
                )
            )

            .map { (orderData, third) ->
                Quadruple(orderData, third.first, third.second, third.third)
            }
            .switchMap { (order, location, tempPickupData, sessionSettings) ->

                when {
                    tempPickupData is LocationState.Data -> Observable.just(tempPickupData.geocode)

                    order is GettAddressData.Data -> Observable.just(order.address.geocode)

                    else -> geocodeRepository.getReverseGeocodeOrError(
                        location.toLatLng(), source = "gps", userSettings = sessionSettings
                    ).filter {
                        it is LocationState.Data
                    }.map { (it as LocationState.Data).geocode }
                }

            }

    }

    /**
     * Only pickup and destination sub states act. Each tracks the click, pushes the chosen geocode
     * into the order facade as a user search-on-map update, then fires the matching selected
     * action, so the address is already stored when the action is processed.
     */
    private fun onConfirmButtonClicked(
        subStates: GettStates.SearchOnMapSubStates,
        addressData: TempGeocodeState.Data,
        pickupData: GettAddressData,
        destinationData: GettAddressData,
    ) {
        Logger.log("onConfirmButtonClicked ${addressData.geocode.firstRow}")
        when (subStates) {
            GettStates.SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> {
                AnalyticsEventTracker.instance.trackChooseOnMapNextClicked(
                    "pickup", addressData.geocode.effectiveLatLng, addressData.geocode.firstRow
                )
                orderFlowFacade.onPickupUpdated(
                    OrderDataInteractor.OrderTrigger.PickupUpdated(
                        GettAddress(addressData.geocode), OrderDataInteractor.PickupTriggerSource.UserSearchOnMap
                    )
                )
                gettFlow.doAction(OrderActions.Actions.PICKUP_ADDRESS_SELECTED)


            }

            GettStates.SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP -> {
                AnalyticsEventTracker.instance.trackChooseOnMapNextClicked(
                    "destination", addressData.geocode.effectiveLatLng, addressData.geocode.firstRow
                )
                orderFlowFacade.onDestinationUpdated(
                    OrderDataInteractor.OrderTrigger.DestinationUpdated(
                        GettAddress(addressData.geocode), OrderDataInteractor.DestinationTriggerSource.UserSearchOnMap
                    )
                )
                gettFlow.doAction(OrderActions.Actions.DESTINATION_ADDRESS_SELECTED)
            }

            else -> Unit
        }
    }

    /**
     * The edit action fires for pickup and destination even when the geocode has an error; only
     * the address write is skipped in that case, so the order keeps its previous address.
     */
    private fun onEditAddressButtonClicked(
        subStates: GettStates.SearchOnMapSubStates,
        addressData: TempGeocodeState.Data
    ) {
        Logger.log("onEditAddressButtonClicked ${addressData.geocode.firstRow}")
        when (subStates) {

            GettStates.SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> {
                AnalyticsEventTracker.instance.trackChooseOnMapSearchAddress("pickup")
                if (!addressData.geocode.hasError()) orderFlowFacade.onPickupUpdated(
                    OrderDataInteractor.OrderTrigger.PickupUpdated(
                        GettAddress(addressData.geocode), OrderDataInteractor.PickupTriggerSource.UserSearchOnMap
                    )
                )

                gettFlow.doAction(OrderActions.Actions.PICKUP_ADDRESS_EDIT)

            }

            GettStates.SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP -> {
                AnalyticsEventTracker.instance.trackChooseOnMapSearchAddress("destination")
                if (!addressData.geocode.hasError()) orderFlowFacade.onDestinationUpdated(
                    OrderDataInteractor.OrderTrigger.DestinationUpdated(
                        GettAddress(addressData.geocode), OrderDataInteractor.DestinationTriggerSource.UserSearchOnMap
                    )
                )

                gettFlow.doAction(OrderActions.Actions.DESTINATION_ADDRESS_EDIT)

            }

            else -> Unit
        }
    }

    override fun activate() {
        // The base activation runs first, before any of the streams below are subscribed.
        super.activate()
        Logger.log("onAttachedToDrawer")

        // Each sub-state update is combined with the latest from-position, the to-position from
        // userLatLngStream and the order media. Updates arriving before all three have values are
        // dropped by withLatestFrom.
        addDisposable(
            drawerFlowSource.getSearchOnMapSubStatesUpdated().withLatestFrom(
                CombineHelper.combineToTriple(
                    orderConfirmationViewModel.getLatLngStream(),
                    userLatLngStream(),
                    orderConfirmationViewModel.observeOrderMedia()
                ),
            ).map { (first, second) ->
                Quadruple(first, second.first, second.second, second.third)
            }.subscribe { (subStates, fromLatLng, toLatLng, itemMedia) ->
                entryDataSubject.onNext(
                    EntryData(
                        chooseOnMapUiModel = chooseOnMapUiModel(
                            subStates, itemMedia
                        ), entryPoint = entryPointData(
                            subStates, fromLatLng, toLatLng
                        ), addressData = tempGeocodeState(
                            subStates, fromLatLng, toLatLng, itemMedia
                        )
                    )
                )
            }
        )


        // Locate-me clicks are throttled and then kept only while location permission is granted,
        // so a denied permission makes the button do nothing here.
        val mapClicked = mapNotifier.getLocateClicked()
            .throttleOnClick(300)
            .withLatestFrom(
                locationRepository.permissionStatus
            )
            .filter { (_, status) ->
                status.isGranted()
            }
        val locateMeLatLng = mapClicked
            .withLatestFrom(
                locationRepository.userLocationObserver
            ).map { (_, location) ->
                location.toLatLng()
            }
        // Only GPS marker clicks count; other marker kinds are filtered out before throttling.
        val markerclicked = mapNotifier.getMarkerClicked().filter {
            it is MarkerState.GpsMarker
        }.throttleOnClick(300)
            .map { (it as MarkerState.GpsMarker).clickedMarkerLatLng }
        // Both click sources are merged and throttled again, so a locate-me click and a marker tap
        // close together collapse into one event. The result is subscribed twice below, once for
        // analytics and once for the camera.
        val mapLocateClicked = Observable.merge(locateMeLatLng, markerclicked)
            .throttleOnClick(300)
            .map { it }
            .shareInScope()

        // Analytics only; the sub state is read from the latest update, and sub states other than
        // pickup and destination are not reported.
        addDisposable(mapLocateClicked.withLatestFrom(drawerFlowSource.getSearchOnMapSubStatesUpdated()).subscribe { (locateInMapLatLng, subStates) ->
            Logger.log("set choose on map mapLocateClicked")
            when (subStates) {
                GettStates.SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP -> {
                    AnalyticsEventTracker.instance.trackChooseOnMapLocateMe("destination", locateInMapLatLng)

                }

                GettStates.SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> {
                    AnalyticsEventTracker.instance.trackChooseOnMapLocateMe("pickup", locateInMapLatLng)
                }

                else -> Unit
            }
        }
        )

        // A throttled confirm click captures the current sub state, then waits for a Data value
        // from tempGeocodeSubject and takes one. switchMap drops a pending wait if the user clicks
        // again before the address resolves.
        addDisposable(confirmClickSubject.throttleOnClick().withLatestFrom(drawerFlowSource.getSearchOnMapSubStatesUpdated())
            .map { (_, states) -> states }.switchMap {
                tempGeocodeSubject.filter { tempGeocode ->
                    tempGeocode is TempGeocodeState.Data

                }.map { tempGeocode ->
                    Pair(it, (tempGeocode as TempGeocodeState.Data))
                }.take(1)
            }.withLatestFrom(
                CombineHelper.combineToPair(
                    orderFlowFacade.getDestinationDataFlow(), orderFlowFacade.getPickupDataFlow()
                )
            ).map { (s1, it) ->
                Quadruple(s1.first, s1.second, it.first, it.second)
            }.subscribe { (subStates, addressData, dData, dPickUp) ->
                Logger.log("confirmButtonClicked")
                onConfirmButtonClicked(
                    subStates, addressData, dData, dPickUp
                )
            })

        // Same wait-for-resolved-address pattern as confirm, but without the order data join,
        // since editing needs only the sub state and the temporary geocode.
        addDisposable(editAddressClickSubject.throttleOnClick().withLatestFrom(drawerFlowSource.getSearchOnMapSubStatesUpdated())
            .map { (_, states) -> states }.switchMap {
                tempGeocodeSubject.filter { tempGeocode ->
                    tempGeocode is TempGeocodeState.Data
                }.map { tempGeocode ->
                    Pair(it, ((tempGeocode as TempGeocodeState.Data)))
                }.take(1)
            }.subscribe { (subStates, addressData) ->
                Logger.log("editAddressButtonClicked")
                onEditAddressButtonClicked(subStates, addressData)
            })

        // Every resolved temporary geocode is checked for emptiness, so each map move that lands
        // on nothing can produce its own no-location event.
        addDisposable(tempGeocodeSubject.withLatestFrom(drawerFlowSource.getSearchOnMapSubStatesUpdated()).filter {
            it.first is TempGeocodeState.Data
        }.map {
            Pair((it.first as TempGeocodeState.Data), it.second)
        }.subscribe { (addressData, subStates) ->
            Logger.log("on tempGeocode $addressData")
            trackReverseGeoNoLocation(addressData.geocode, subStates)
        })

        // Moves the camera with an animation at the default zoom, then requests a reverse geocode
        // of the same point, flag true, so the address updates to match the new centre.
        addDisposable(mapLocateClicked.subscribe { latLng ->
            Logger.log("set choose on map mapLocateClicked")
            mapNotifier.onMapMoveCamera(
                CameraUpdate2.MoveWithDefaultZoom(
                    latLng,
                    isAnimation = true,
                    callback = null,
                )
            )

            reverseGeocodeSubject.onNext(
                ReverseGeocodeTempGeocodeParams(latLng, true)
            )
        })
    }

    /**
     * Resetting both temporary addresses to Empty means the next pickupGeocode or
     * destinationGeocode skips the drawer's previous choice and falls back to the order address or
     * GPS.
     */
    override fun deactivate() {
        super.deactivate()
        Logger.log("onDetachedFromDrawer")
        drawerFlowSource.onPickupTempAddress(LocationState.Empty())
        drawerFlowSource.onDestinationTempAddress(LocationState.Empty())
    }
}
