/*
 * Drives the drawer where the rider picks a pickup or destination by moving the map, with the
 * search sub-state deciding which of the two is being edited. Each getter chooses its starting
 * point in the same order: the temp address already chosen on the map, then the address stored on
 * the order, then the user's GPS position. activate() wires the streams that rebuild the drawer
 * content, move the map on locate clicks, react to new temp geocodes, and turn confirm or edit
 * clicks into order updates and navigation. onDetachedFromDrawer() clears both temp addresses, so
 * the next opening starts again from order data or GPS.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerViewModel
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerViewModel.TempGeocodeState as AddressData
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerViewModel.EntryData as ChooseOnMapState
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerViewModel.ChooseOnMapUiModel as ChooseOnMapUi
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerViewModel.EntryPoint as EntryLabel
import com.veldevia.android.redesign.ui.base.darwerviews.BaseChooseOnMapDrawerViewModel.ReverseGeocodeTempGeocodeParams as LocateEvent
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.GettStates.SearchOnMapSubStates
import com.google.android.gms.maps.model.LatLng
import unnamed.Analytics
import unnamed.CategoryMedia
import unnamed.GeocodeData as DestinationData
import unnamed.GeocodeRepository
import unnamed.LocationParams as GpsLocation
import unnamed.LocationState
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.ObservableCombiner
import unnamed.OrderAction
import unnamed.updatePickup
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.DestinationEvent
import unnamed.updateDestination
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.kotlin.withLatestFrom
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.GeocodeData
import unnamed.SearchOnMapDrawerNavigator
import unnamed.combineLatest
import io.reactivex.rxjava3.core.Observable

/**
 * Its Rx subscriptions are all made in activate() and handed to addDisposable, so their lifetime
 * is managed by the base class and not here.
 */
class ChooseOnMapDrawerViewModel(
    val orderFlowNavigator: OrderFlowNavigator,
    val orderFlowUserState: OrderFlowUserState,
    val mapNotifier: MapNotifier,
    val orderFlowInteractor: OrderFlowInteractor,
    val orderDataInteractor: OrderDataInteractor,
    val geocodeRepository: GeocodeRepository,
    val locationRepository: LocationRepository,
    val searchOnMapDrawerNavigator: SearchOnMapDrawerNavigator,
    userManagementRepository: UserManagementRepository,
) : BaseChooseOnMapDrawerViewModel(
    mapNotifier,
    geocodeRepository,
    userManagementRepository
) {

    /**
     * Reads only the first sub-state and the first address for it, then completes; the getter
     * builds a new chain on each access, so every subscriber triggers its own lookup.
     */
    override val geocodeObservable: Observable<Geocode> get() = searchOnMapDrawerNavigator
        .getSearchOnMapSubStatesUpdated()
        .take(1L)
        .switchMap { state ->
            getAddressForState(state).take(1L)
        }

    /**
     * Sends analytics only when the geocode is not empty by isEmptyGeocode and carries no error;
     * sub-states other than the two map-choosing ones send nothing.
     */
    fun trackChosenLocation(geocode: Geocode, state: SearchOnMapSubStates) {
        Logger.log("chooseOnMapReverseGeoNoLocationEvents")
        if (!isEmptyGeocode(geocode) && !geocode.hasError()) {
            when (state) {
                SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP -> {
                    Analytics.getInstance().sendChooseOnMapLocationEvent(
                        "destination", geocode.userGpsLatLng
                    )
                }

                SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> {
                    Analytics.getInstance().sendChooseOnMapLocationEvent(
                        "pickup", geocode.userGpsLatLng
                    )
                }

                else -> {}
            }
        }
    }

    /**
     * Any sub-state that is neither the pickup nor the destination case falls back to the reverse
     * geocoded GPS position.
     */
    fun getAddressForState(state: SearchOnMapSubStates): Observable<Geocode> {
        Logger.log("getAddress")
        return when (state) {
            SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP -> {
                getDestinationAddress()
            }

            SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> {
                getPickupAddress()
            }

            else -> {
                // switchMap drops the lookup for an older position when a new one arrives, and the
                // filter drops every non-Data result, so a failed lookup emits nothing and does
                // not surface as an error.
                locationRepository.getLocation().switchMap { userLocation ->
                    geocodeRepository.reverseGeocode(userLocation.latLng, "gps")
                        .filter { it is DestinationData.Data }
                        .map { success ->
                            (success as DestinationData.Data).geocode
                        }
                }
            }
        }
    }

    /**
     * Emits only after all three sources have emitted once, and again whenever any of them
     * changes.
     */
    fun getDestinationAddress(): Observable<Geocode> {
        return orderFlowUserState.getDestinationData()
            .combineLatest(locationRepository.getLocation())
            .combineLatest(searchOnMapDrawerNavigator.getDestinationTempAddressUpdated())
            .map {
                // The chained combineLatest nests pairs as ((destination, location), temp); this
                // flattens them so the next step can destructure by name.
                Triple(it.first.first, it.first.second, it.second)
            }
            .switchMap { (currentDestination, userLocation, lastDestination) ->
                if (lastDestination is LocationState.Data) {
                    // A destination already chosen on this map wins over the order's destination,
                    // so reopening the drawer after a move keeps the pin where the user left it.
                    Observable.just(lastDestination.geocode)
                } else if (currentDestination is DestinationData.Data) {
                    Observable.just(currentDestination.geocode)
                } else {
                    // Only reached when neither a temp nor an order destination exists, for
                    // example at the start of a new order; the address then comes from the GPS
                    // position.
                    geocodeRepository.reverseGeocode(userLocation.latLng, "gps")
                        .filter { it is DestinationData.Data }
                        .map { success ->
                            (success as DestinationData.Data).geocode
                        }
                }
            }
    }

    /**
     * Same priority and sources as getDestinationAddress, but it yields a LatLng through a plain
     * map, so it never reverse geocodes and emits without a network round trip.
     */
    fun getDestinationLatLng(): Observable<LatLng> {
        return orderFlowUserState.getDestinationData()
            .combineLatest(locationRepository.getLocation())
            .combineLatest(searchOnMapDrawerNavigator.getDestinationTempAddressUpdated())
            .map {
                Triple(it.first.first, it.first.second, it.second)
            }
            .map { (currentDestination, userLocation, lastDestination) ->
                if (lastDestination is LocationState.Data) {
                    lastDestination.geocode.userGpsLatLng
                } else if (currentDestination is DestinationData.Data) {
                    currentDestination.geocode.userGpsLatLng
                } else {
                    // With no destination yet, the pin starts on the raw GPS coordinates rather
                    // than on a geocoded address.
                    userLocation.latLng
                }
            }
    }

    /**
     * Priority order: the pickup already chosen on this map, then a GeocodeData.Data pickup
     * from the order, then the reverse geocoded user location. The chosen pickup is checked
     * against the temp address (LocationState.Data), not GeocodeData.
     */
    fun getPickupAddress(): Observable<Geocode> {
        // Built like getDestinationAddress, but it reads the pickup data from the order and the
        // pickup temp address from the navigator.
        return orderFlowUserState.getPickupData()
            .combineLatest(locationRepository.getLocation())
            .combineLatest(searchOnMapDrawerNavigator.getPickupTempAddressUpdated())
            .map {
                Triple(it.first.first, it.first.second, it.second)
            }
            .switchMap { (currentPickup, userLocation, lastPickup) ->
                if (lastPickup is LocationState.Data) {
                    Observable.just(lastPickup.geocode)
                } else if (currentPickup is GeocodeData.Data) {
                    Observable.just(currentPickup.geocode)
                } else {
                    // The fallback keeps only successful results, so an observer waiting for a
                    // pickup sees nothing until one lookup succeeds.
                    geocodeRepository.reverseGeocode(userLocation.latLng, "gps")
                        .filter { it is DestinationData.Data }
                        .map { success ->
                            (success as DestinationData.Data).geocode
                        }
                }
            }
    }


    /**
     * Picks the header and confirm texts from the category's address picker; any sub-state other
     * than pickup gets the destination texts.
     */
    fun getChooseOnMapUi(
        state: SearchOnMapSubStates,
        category: CategoryMedia
    ): ChooseOnMapUi {
        Logger.log("getEntryChooseOnMapUi")
        return when (state) {
            SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> {
                ChooseOnMapUi(
                    category.addressPicker().pickupHeader(),
                    category.addressPicker().pickupConfirm(),
                )
            }

            else -> {
                ChooseOnMapUi(
                    category.addressPicker().destinationHeader(),
                    category.addressPicker().destinationConfirm(),
                )
            }
        }
    }

    /**
     * The pin sits on the pickup LatLng in the pickup state and on the destination LatLng
     * otherwise. Both cases show the category's map loading text.
     */
    fun getEntryPoint(
        state: SearchOnMapSubStates,
        pickupLatLng: LatLng,
        destinationLatLng: LatLng,
        category: CategoryMedia
    ): AddressData.Location {
        // The `true` passed to AddressData.Location is the same in both branches, so only the
        // LatLng differs between the two cases.
        Logger.log("getEntryPoint")
        return when (state) {
            SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> {
                AddressData.Location(
                    pickupLatLng,
                    true,
                    category.mapTexts().loadingMessage()
                )
            }

            else -> {
                AddressData.Location(
                    destinationLatLng,
                    true,
                    category.mapTexts().loadingMessage()
                )
            }
        }
    }

    /**
     * Pairs the same LatLng choice as getEntryPoint with a "pickup" or "destination" tag; every
     * sub-state other than pickup is labelled destination.
     */
    fun getEntryPointLabel(
        state: SearchOnMapSubStates,
        pickupLatLng: LatLng,
        destinationLatLng: LatLng,
    ): EntryLabel.Data {
        Logger.log("getEntryPoint")
        return when (state) {
            SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> {
                EntryLabel.Data(
                    pickupLatLng,
                    "pickup"
                )
            }

            else -> {
                EntryLabel.Data(
                    destinationLatLng,
                    "destination"
                )
            }
        }
    }


    /**
     * super.activate() runs first, so whatever the base class sets up exists before these
     * subscriptions read entryDataSubject, tempGeocodeRelay and the click subjects.
     */
    override fun activate() {
        super.activate()
        Logger.log("onAttachedToDrawer")
        // The same sub-state stream feeds several chains below; each one subscribes to it
        // separately.
        val state = searchOnMapDrawerNavigator.getSearchOnMapSubStatesUpdated()
        // Emits only after pickup LatLng, destination LatLng and category media have each emitted,
        // so the drawer stays without entry data until all three are known.
        val options = ObservableCombiner.combineLatest(
            orderFlowInteractor.getPickupLatLng(),
            getDestinationLatLng(),
            orderFlowInteractor.getCategoryMedia()
        )
        // Each change of sub-state, pickup, destination or category rebuilds all three parts of
        // the entry data and pushes them to entryDataSubject together, so the UI, the label and
        // the pin never disagree about which address is being edited.
        val chooseOnFlow =
            state.combineLatest(options)
                .map { (searchState, data) ->
                    Quadruple(
                        searchState,
                        data.first,
                        data.second,
                        data.third
                    )
                }
                .subscribe { (state, pickupLatLng, destinationLatLng, category) ->
                    entryDataSubject.onNext(
                        ChooseOnMapState(
                            getChooseOnMapUi(
                                state,
                                category
                            ),
                            getEntryPointLabel(state, pickupLatLng, destinationLatLng),
                            getEntryPoint(
                                state,
                                pickupLatLng,
                                destinationLatLng,
                                category
                            )
                        )
                    )
                }

        // Registering the disposable ties the subscription to the base class lifecycle; without it
        // the chain would keep pushing entry data after the drawer is gone.
        addDisposable(chooseOnFlow)

        // Pairs each locate click with the last known LatLng and the current sub-state;
        // withLatestFrom drops clicks that arrive before those streams have emitted.
        val mapLocateEvent =
            orderFlowInteractor.getLocateClicks().withLatestFrom(orderFlowInteractor.getLastLatLng()) { _, latLng -> latLng }
                .withLatestFrom(searchOnMapDrawerNavigator.getSearchOnMapSubStatesUpdated())
                .subscribe { (target, state) ->
                    Logger.log("set choose on map mapLocateClicked")
                    // Only the two map-choosing sub-states report the locate click; any other
                    // state is ignored.
                    when (state) {
                        SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP -> {

                            Analytics.getInstance().sendMapLocateClickedEvent(
                                "destination",
                                target
                            )
                        }

                        SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> {
                            Analytics.getInstance().sendMapLocateClickedEvent(
                                "pickup", target
                            )
                        }

                        else -> {}
                    }
                }

        addDisposable(mapLocateEvent)

        // Throttles repeated taps, takes the current sub-state, then waits for the first
        // AddressData.Data from tempGeocodeRelay; switchMap cancels a pending wait when a newer
        // click or sub-state arrives.
        val confirmStates = submitSubject.throttleOnClick()
            .combineLatest(searchOnMapDrawerNavigator.getSearchOnMapSubStatesUpdated())
            .map { (_, state) ->
                state
            }
            .switchMap { state ->
                tempGeocodeRelay
                    .filter { it is AddressData.Data }
                    .map { state to it as AddressData.Data }
                    .take(1L)
            }
        // Kept as the latest pickup and destination so the confirm handler can decide where to
        // navigate next.
        val addressUpdates =
            ObservableCombiner.combineLatest(
                orderFlowUserState.getPickupData(),
                orderFlowUserState.getDestinationData()
            )

        // withLatestFrom ignores confirm events until both the pickup and the destination have
        // emitted at least once.
        val confirmClicks =
            confirmStates.withLatestFrom(addressUpdates).map { (statePair, userState) ->
                Quadruple(statePair.first, statePair.second, userState.first, userState.second)
            }
                .subscribe { (chooseOnMapState, geocode, pickupState, destinationState) ->
                    Logger.log("confirmButtonClicked")
                    onConfirmButtonClicked(
                        chooseOnMapState,
                        geocode,
                        pickupState,
                        destinationState
                    )
                }

        addDisposable(confirmClicks)

        // Same throttle, sub-state and first-Data pattern as the confirm path, but driven by
        // resetSubject.
        val editAddressClicks =
            resetSubject.throttleOnClick()
                .combineLatest(searchOnMapDrawerNavigator.getSearchOnMapSubStatesUpdated())
                .map { (_, state) ->
                    state
                }
                .switchMap { state ->
                    tempGeocodeRelay
                        .filter { it is AddressData.Data }
                        .map { state to it as AddressData.Data }
                        .take(1L)
                }
                .subscribe { (chooseOnMapState, geocode) ->
                    Logger.log("editAddressButtonClicked")
                    // handleEditAddress stores the address only if it has no error, but it always
                    // navigates.
                    handleEditAddress(chooseOnMapState, geocode)
                }

        addDisposable(editAddressClicks)

        // Fires on every new temp geocode and also on every sub-state or schedule change, as long
        // as the latest temp value is Data.
        val tempGeocodeEvents = tempGeocodeRelay.combineLatest(
            ObservableCombiner.combineLatest(
                searchOnMapDrawerNavigator.getSearchOnMapSubStatesUpdated(),
                orderFlowUserState.getScheduledAt()
            )
        ).map {
            // Flattens the nested pairs into (temp value, sub-state, scheduled time).
            Triple(it.first, it.second.first, it.second.second)
        }.filter {
            // Empty and loading temp values are dropped here, so the cast on the next step always
            // succeeds.
            it.first is AddressData.Data
        }.map {
            Triple(
                it.first as AddressData.Data,
                it.second,
                it.third
            )
        }.subscribe { (geocode, state, scheduleAt) ->
            Logger.log("on tempGeocode $geocode")
            // Only a pickup moved on the map asks for fresh order data for its coordinates; a
            // destination change does not.
            if (state == SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP) {
                val gpsLocation = GpsLocation.Coordinates(geocode.geocode.userGpsLatLng)
                // The order keeps its own schedule time; this request carries only the place.
                Logger.log("pickup on map at $scheduleAt")
                // The request carries the pin's coordinates with 0L and false as the other two
                // arguments.
                orderDataInteractor.requestOrderData(
                    OrderDataInteractor.DataRequest(gpsLocation, 0L, false)
                )
            }
            // Runs for every sub-state, but trackChosenLocation itself reports only pickup and
            // destination.
            trackChosenLocation(geocode.geocode, state)
        }

        addDisposable(tempGeocodeEvents)

        // A second subscription to the locate clicks, apart from the analytics one above: this one
        // moves the camera and asks for a reverse geocode of that point.
        val subscribe =
            orderFlowInteractor.getLocateClicks().withLatestFrom(orderFlowInteractor.getLastLatLng()) { _, latLng -> latLng }
                .subscribe { target ->
                    Logger.log("set choose on map mapLocateClicked")
                    mapNotifier.emit(
                        MapNotifier.Update.Move(
                            target,
                            true,
                            null
                        )
                    )
                    // Emitting a LocateEvent hands the reverse geocode of the new target to the
                    // base class, which then produces the next temp geocode.
                    reverseGeocodeSubject
                        .onNext(
                            LocateEvent(
                                target,
                                true
                            )
                        )
                }

        addDisposable(subscribe)
    }

    /**
     * Resetting both temp addresses to Empty makes the getters fall back to order data or GPS the
     * next time the drawer opens, instead of reusing the last pin.
     */
    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        Logger.log("onDetachedFromDrawer")
        // Both temp addresses are cleared whichever one was edited.
        searchOnMapDrawerNavigator.onPickupTempAddress(LocationState.Empty())
        searchOnMapDrawerNavigator.onDestinationTempAddress(LocationState.Empty())
    }

    /**
     * Writes the chosen address into the order, then navigates according to whether the other end
     * of the trip is already set.
     */
    fun onConfirmButtonClicked(
        state: SearchOnMapSubStates,
        geocode: AddressData.Data,
        pickupState: GeocodeData,
        destinationState: DestinationData
    ) {
        Logger.log("onConfirmButtonClicked ${geocode.geocode.firstRow}")
        // Each of the two cases sends its analytics event before it updates the order and
        // navigates.
        when (state) {
            SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP -> {
                Analytics.getInstance().sendConfirmAddressEvent(
                    "destination",
                    geocode.geocode.userGpsLatLng,
                    geocode.geocode.firstRow
                )
                orderDataInteractor.updateDestination(
                    DestinationEvent.Update(
                        DestinationData.Data(
                            geocode.geocode
                        )
                    )
                )
                // Example: confirming a destination while the order has a pickup with no error
                // goes to the confirmation screen; with no pickup, or one with an error, it goes
                // to DESTINATION_ADDRESS_SELECTED.
                if (pickupState is GeocodeData.Data && !pickupState.geocode.hasError()) {
                    orderFlowNavigator.performAction(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
                } else {
                    orderFlowNavigator.performAction(OrderActions.Actions.DESTINATION_ADDRESS_SELECTED)
                }
            }

            SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> {
                Analytics.getInstance().sendConfirmAddressEvent(
                    "pickup",
                    geocode.geocode.userGpsLatLng,
                    geocode.geocode.firstRow
                )
                orderDataInteractor.updatePickup(
                    OrderAction.PickupSelected(
                        GeocodeData.Data(geocode.geocode)
                    )
                )
                // Unlike the destination branch, this check accepts any Data destination without
                // testing hasError().
                if (destinationState is DestinationData.Data) {
                    orderFlowNavigator.performAction(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
                } else {
                    orderFlowNavigator.performAction(OrderActions.Actions.PICKUP_ADDRESS_SELECTED)
                }
            }

            else -> {}
        }
    }

    /**
     * Keeps a map-chosen address when the user switches to editing it by text; other sub-states do
     * nothing.
     */
    fun handleEditAddress(state: SearchOnMapSubStates, geocode: AddressData.Data) {
        Logger.log("onEditAddressButtonClicked ${geocode.geocode.firstRow}")
        when (state) {
            SearchOnMapSubStates.CHOOSE_DESTINATION_ON_MAP -> {
                Analytics.getInstance().sendEditAddressEvent(
                    "destination"
                )
                // An address that has an error is not written to the order, so the editor opens on
                // whatever the order already holds.
                if (geocode.geocode.hasError().not()) {
                    orderDataInteractor.updateDestination(
                        DestinationEvent.Update(
                            DestinationData.Data(
                                geocode.geocode
                            )
                        )
                    )
                }
                // The navigation does not depend on the error check above, so the user always
                // reaches the editor.
                orderFlowNavigator.performAction(OrderActions.Actions.DESTINATION_ADDRESS_EDIT)
            }

            SearchOnMapSubStates.CHOOSE_PICKUP_ON_MAP -> {
                Analytics.getInstance().sendEditAddressEvent(
                    "pickup"
                )
                if (geocode.geocode.hasError().not()) {
                    orderDataInteractor.updatePickup(
                        OrderAction.PickupSelected(
                            GeocodeData.Data(
                                geocode.geocode
                            )
                        )
                    )
                }
                orderFlowNavigator.performAction(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
            }

            else -> {}
        }
    }
}
