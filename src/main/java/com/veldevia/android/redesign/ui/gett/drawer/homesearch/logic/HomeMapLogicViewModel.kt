/*
 * Runs the home-map pickup screen. Map drags, locate clicks, marker clicks, category changes and
 * screen entry each become a PickupUiTrigger on pickupSubject. A switchMap turns the latest
 * trigger into a SuggestedListData by combining the locations call, a reverse geocode and the
 * order media. Each list then becomes order triggers, suggested markers and camera moves. Shared
 * state lives in BehaviorSubjects (current list, last pickup point, last user location, drag
 * flags) that other streams read through withLatestFrom, so whatever a subject holds when an event
 * arrives decides the outcome. activate wires the event streams, startRunning adds the entry
 * stream that emits one trigger per home-screen state, and deactivate resets the trigger and list
 * subjects.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.veldevia.android.redesign.ui.customviews.map.MarkerState
import com.veldevia.android.redesign.ui.customviews.map.MapOverlayCommand
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.gett.state.OrderTriggerSender
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import com.veldevia.gettdesign.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.Analytics
import unnamed.AppLogger
import unnamed.BookingState
import unnamed.CategoryData
import unnamed.ClickListener
import unnamed.DrawerNavigator
import unnamed.GeocodeData
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.LastUsedPickupLatLng
import unnamed.SuggestedItem
import unnamed.LocationAddressesState as LocationAddressesResponseData
import unnamed.LocationRepository
import unnamed.LocationUtils
import unnamed.LocationState
import com.veldevia.android.redesign.enums.MapEnums
import unnamed.MapHelper
import unnamed.MapMarkerItem as MapMarker
import unnamed.MapNotifier
import unnamed.MapUtils
import unnamed.OrderConfirmationViewModel
import unnamed.PickupTexts
import unnamed.OrderRepository
import unnamed.TooltipModel
import unnamed.TimeProvider
import unnamed.UserManagementRepository
import java.util.Date

/**
 * The navigator, facade, trigger sender and media source are read from gettFlow once, while the
 * instance is built, so gettFlow must already hold them when it is passed in.
 */
class HomeMapLogicViewModel(
    private val gettFlow: GettFlow,
    private val geocodeRepository: GeocodeRepository,
    private val userManagementRepository: UserManagementRepository,
    private val mapNotifier: MapNotifier,
    private val locationRepository: LocationRepository,
    private val orderRepository: OrderRepository
) : BaseDrawerViewModel() {

    /**
     * Supplies isDrawerSettled, isOnHomeMap and isHomeScreen to the streams below, and receives
     * the pickup-edit action when the suggested tooltip is tapped.
     */
    private val drawerNavigator: DrawerNavigator = gettFlow.orderParams.searchDrawer

    /**
     * Receives the batched pickup and locations triggers through onMultipleTriggers, and supplies
     * the pickup-data and selected-category flows that several streams read.
     */
    internal val orderFlowFacade: OrderFlowFacade = gettFlow.rideStateInteractor

    /**
     * Used only in startRunning, where its locations flow is one of the six sources combined to
     * choose the entry trigger.
     */
    private val orderTriggerSender: OrderTriggerSender = gettFlow.orderStateInteractor

    /**
     * Its observeOrderMedia stream gives the BookingState whose pickupTexts and media shape every
     * row's text. A lookup that finishes before it has emitted is dropped wherever it is joined
     * with withLatestFrom.
     */
    private val orderConfirmationViewModel: OrderConfirmationViewModel = gettFlow.actionProcessor

    /**
     * The hub of the screen: every trigger passes through it. It starts at Init, which the list
     * pipeline maps to a never-ending observable, so subscribing produces no list. It is internal,
     * so code outside the class can push triggers too.
     */
    internal val pickupSubject = BehaviorSubject.createDefault<PickupUiTrigger>(PickupUiTrigger.Init)

    /**
     * Holds the list currently shown. It starts as an empty Data, so withLatestFrom readers always
     * have a value. Only Data results enter it, and deactivate resets it to empty.
     */
    private val suggestedListSubject = BehaviorSubject.createDefault(SuggestedListData.Data(ArrayList()))

    /**
     * True from a map drag start until the first drag end read after it. dragEnds lets only that
     * first drag end through, so a single drag yields a single DragEnd trigger.
     */
    private val isLoadingSubject = BehaviorSubject.createDefault(false)
    /**
     * The pickup point used by the last EntryNew or EntryRestore. calculatePickupUiTrigger
     * compares the current pickup against it to decide whether the pickup moved away.
     */
    private val pickupDataSubject = BehaviorSubject.createDefault<LastUsedPickupLatLng>(LastUsedPickupLatLng.Empty)

    /**
     * The user location recorded at the last entry or the last kept suggestion, together with its
     * time. While it is Empty, isUserLocationChanged returns false.
     */
    private val lastUsedUserLocationSubject =
        BehaviorSubject.createDefault<LastUsedUserLocation>(LastUsedUserLocation.Empty)

    /**
     * Each write shown in this class sets it to Empty. When it holds Data, selectSuggestion
     * measures the drag from that point instead of from the first suggestion.
     */
    private val lastDragGpsSubject = BehaviorSubject.createDefault<LastUsedUserLocation>(LastUsedUserLocation.Empty)

    /**
     * Set true on every pickup trigger and set back to false once a list carrying locations data
     * has been turned into order triggers. A LocationsUpdated trigger is sent only while it is
     * true.
     */
    private val isDragStartSubject = BehaviorSubject.createDefault(false)

    /**
     * Empty results go here rather than into suggestedListSubject, so the shown list keeps its
     * last value when a lookup finds nothing.
     */
    private val emptySubject = PublishSubject.create<SuggestedListData.Empty>()
    /**
     * A list whose markers should be drawn. It is paired with the selected category and the user
     * location before setSuggestedMarkers runs.
     */
    private val suggestedMarkersSubject = PublishSubject.create<ArrayList<SuggestedItemDetails>>()
    /**
     * Sent on DragStart and Locate. Its subscriber calls setSuggestedMarkers with clearMarkers
     * true, and that call issues no draw command.
     */
    private val clearTooltipSubject = PublishSubject.create<ArrayList<SuggestedItemDetails>>()
    /**
     * Camera updates wait here until the map reports ready.
     */
    private val cameraMoveSubject = PublishSubject.create<CameraUpdate2>()
    /**
     * Tap events from the suggested-pickup tooltip built in setSuggestedMarkers.
     */
    private val gpsTooltipClickSubject = PublishSubject.create<Any>()


    /**
     * Builds every event subscription. pickupSubject and suggestedListSubject are
     * BehaviorSubjects, so each later subscriber to them gets the current value at once. For
     * example, the trigger subscriber below receives Init on subscribe and clears the last drag
     * location.
     */
    override fun activate() {
        super.activate()
        AppLogger.debug("onAttachedToDrawer")
        // Turns every pickup ui trigger into a new suggested list
        addDisposable(
            pickupSubject.withLatestFrom(
                userManagementRepository.userSettingsStream()
            ).switchMap<SuggestedListData> { (pickupUiTrigger, userSettings) ->
                when (pickupUiTrigger) {
                    is PickupUiTrigger.EntryRestore -> {
                        AppLogger.info("uiTriggered - EntryRestore")
                        // Re-resolves only when the first saved item has isGeocodeResolved set;
                        // otherwise the saved list is shown as it is, NotWaiting, so
                        // isOrderUpdated accepts it.
                        if (pickupUiTrigger.suggestedItemDetailsList.isNotEmpty() &&
                            pickupUiTrigger.suggestedItemDetailsList[0].isGeocodeResolved
                        ) {
                            AppLogger.info("uiTriggered - EntryRestore InvalidGeocode")
                            // The mapping below writes into the trigger's own ArrayList, so item 0
                            // of the saved selection is replaced in place. The geocode answer is
                            // dropped if the order media has not emitted yet.
                            geocodeRepository.reverseGeocode(
                                pickupUiTrigger.suggestedItemDetailsList[0].geocode.effectiveLatLng,
                                "gps",
                                userSettings
                            ).withLatestFrom(
                                orderConfirmationViewModel.observeOrderMedia().map { it.pickupTexts }
                            ).map { (geocodeData, pickupTexts) ->
                                val suggestedList = pickupUiTrigger.suggestedItemDetailsList
                                // When the lookup does not give Data, the saved first item stays,
                                // and the list keeps the default NotWaiting state.
                                if (geocodeData is GeocodeData.Data) {
                                    suggestedList[0] =
                                        createSuggestedItemDetails(geocodeData, suggestedList[0].type, pickupTexts)
                                }
                                SuggestedListData.Data(suggestedList)
                            }
                        } else {
                            Observable.just(
                                SuggestedListData.Data(
                                    pickupUiTrigger.suggestedItemDetailsList,
                                    WaitingRowsState.NotWaiting
                                )
                            )
                        }
                    }

                    is PickupUiTrigger.EntryNew -> {
                        AppLogger.info("uiTriggered - EntryNew")
                        // defaultIfEmpty matters here because combineLatest emits nothing until
                        // each source has emitted once. A call that completes silently still
                        // yields an Empty value and the list is still built.
                        val locationAddresses = orderRepository.locationAddresses(
                            pickupUiTrigger.userGpsLatLng
                        ).defaultIfEmpty(LocationAddressesResponseData.Empty)
                        val reverseGeocode = geocodeRepository.reverseGeocode(
                            pickupUiTrigger.userGpsLatLng,
                            "gps",
                            userSettings
                        ).defaultIfEmpty(GeocodeData.Empty())
                        // Unlike the DragEnd and Locate branches, media is joined here with
                        // switchMap. The first result waits for media instead of being dropped,
                        // and a later media change rebuilds the list from the same two answers.
                        Observables.combineLatest(locationAddresses, reverseGeocode)
                            .switchMap { (locationsData, geocodeData) ->
                                orderConfirmationViewModel.observeOrderMedia().map { categoryMedia ->
                                    Triple(locationsData, geocodeData, categoryMedia)
                                }
                            }.map { (locationsData, geocodeData, categoryMedia) ->
                                handleLocationDataEntryNew(locationsData, geocodeData, categoryMedia)
                            }
                    }

                    is PickupUiTrigger.DragEnd -> {
                        // A kept suggestion from selectSuggestion skips the locations call. Only
                        // the pin is reverse geocoded, and handleDragEndCloseAfterReverseGeocode
                        // puts the kept item in the second row.
                        if (pickupUiTrigger.useCurrentSuggested != null) {
                            AppLogger.info("uiTriggered - DragEnd - useCurrentSuggested")
                            geocodeRepository.reverseGeocode(
                                pickupUiTrigger.latLng,
                                "pin_on_map",
                                userSettings
                            ).defaultIfEmpty(GeocodeData.Empty())
                                .withLatestFrom(orderConfirmationViewModel.observeOrderMedia())
                                .map { (geocodeData, categoryMedia) ->
                                    handleDragEndCloseAfterReverseGeocode(
                                        pickupUiTrigger.useCurrentSuggested,
                                        geocodeData,
                                        categoryMedia.pickupTexts
                                    )
                                }
                        } else {
                            AppLogger.info("uiTriggered - DragEnd")
                            // Without a kept suggestion, the dragged point gets both lookups
                            // again. The first row defaults to PIN_LOCATION in
                            // handleReverseGeocodeResult.
                            val locationAddresses = orderRepository.locationAddresses(
                                pickupUiTrigger.latLng
                            ).defaultIfEmpty(LocationAddressesResponseData.Empty)
                            val reverseGeocode = geocodeRepository.reverseGeocode(
                                pickupUiTrigger.latLng,
                                "pin_on_map",
                                userSettings
                            ).defaultIfEmpty(GeocodeData.Empty())
                            Observables.combineLatest(locationAddresses, reverseGeocode)
                                .withLatestFrom(orderConfirmationViewModel.observeOrderMedia())
                                .map { (data, categoryMedia) -> Triple(data.first, data.second, categoryMedia) }
                                .map { (locationsData, geocodeData, categoryMedia) ->
                                    handleReverseGeocodeResult(locationsData, geocodeData, categoryMedia)
                                }
                        }
                    }

                    is PickupUiTrigger.Locate -> {
                        AppLogger.info("uiTriggered - Locate")
                        // Same lookups as a full drag end, but the geocoded row is typed GPS, so
                        // its second row is defaultSecondRow rather than the far-address text.
                        val locationAddresses = orderRepository.locationAddresses(
                            pickupUiTrigger.latLng
                        ).defaultIfEmpty(LocationAddressesResponseData.Empty)
                        val reverseGeocode = geocodeRepository.reverseGeocode(
                            pickupUiTrigger.latLng,
                            "gps",
                            userSettings
                        ).defaultIfEmpty(GeocodeData.Empty())
                        Observables.combineLatest(locationAddresses, reverseGeocode)
                            .withLatestFrom(orderConfirmationViewModel.observeOrderMedia())
                            .map { (data, categoryMedia) -> Triple(data.first, data.second, categoryMedia) }
                            .map { (locationsData, geocodeData, categoryMedia) ->
                                handleReverseGeocodeResult(
                                    locationsData,
                                    geocodeData,
                                    categoryMedia,
                                    SuggestedItemDetails.SuggestedItemType.GPS
                                )
                            }
                    }

                    is PickupUiTrigger.MarkerClicked -> {
                        AppLogger.info("uiTriggered - MarkerClicked")
                        // A single-item NotWaiting list, so the clicked suggestion passes
                        // isOrderUpdated and becomes the pickup.
                        Observable.just(
                            SuggestedListData.Data(
                                arrayListOf(pickupUiTrigger.clickedSuggestedItemDetails),
                                WaitingRowsState.NotWaiting
                            )
                        )
                    }

                    is PickupUiTrigger.Init -> {
                        AppLogger.info("uiTriggered - Init")
                        // No list comes from Init, but switchMap still disposes the lookup of the
                        // previous trigger, so Init cancels any lookup in flight.
                        Observable.never()
                    }

                    is PickupUiTrigger.DragStart -> {
                        AppLogger.info("uiTriggered - DragStart")
                        // Likewise, a drag start cancels the pending lookup of the previous
                        // trigger, so a late answer cannot overwrite the pin being dragged.
                        Observable.never()
                    }

                    is PickupUiTrigger.CategoryChange -> {
                        AppLogger.info("uiTriggered - CategoryChange")
                        // The current list is re-emitted with fromCategoryChange set. It is
                        // redrawn with the new category's markers, but no PickupUpdated trigger is
                        // sent for it.
                        Observable.just(
                            pickupUiTrigger.suggestedListData.copy(fromCategoryChange = true)
                        )
                    }
                }
            }.subscribe { suggestedList ->
                when (suggestedList) {
                    is SuggestedListData.Data -> {
                        AppLogger.info("uiTriggered - finished, list size - ${suggestedList.suggestedAddressList.size}")
                        // Every subscriber to the list subject sees this value in subscription
                        // order. The order-trigger subscriber below runs before the marker and
                        // camera subscriber.
                        suggestedListSubject.onNext(suggestedList)
                    }

                    is SuggestedListData.Empty -> {
                        AppLogger.info("uiTriggered - finished, empty")
                        emptySubject.onNext(suggestedList)
                    }
                }
            }
        )

        // Turns each shown list into at most two order triggers. The pair keeps the drag flag as
        // it was on arrival, so resetting it in doOnNext still lets this list send
        // LocationsUpdated, while later lists do not until a new trigger sets the flag again.
        addDisposable(
            suggestedListSubject.withLatestFrom(
                isDragStartSubject
            ).doOnNext { (suggestedListData, isDragStart) ->
                if (suggestedListData.locationAddressesResponseData != null && isDragStart) {
                    isDragStartSubject.onNext(false)
                }
            }.map { (suggestedListData, isDragStart) ->
                val triggers = ArrayList<OrderDataInteractor.OrderTrigger>()

                // For example, a WaitingFirstRaw list (no geocode answer yet) or a category
                // re-emit sends no PickupUpdated, while NotWaiting and WaitingSecondRaw lists do.
                if (isOrderUpdated(
                        suggestedListData
                    ) && !suggestedListData.fromCategoryChange
                ) {
                    AppLogger.debug("suggestedListData updated pickup and locations updated ${suggestedListData.suggestedAddressList[0].geocode}")
                    // buildAddresses edits suggestedAddressList itself. The same ArrayList reaches
                    // the marker and setSuggestedList subscribers afterwards, so they see the list
                    // with the second item already removed when it was dropped.
                    triggers.add(
                        OrderDataInteractor.OrderTrigger.PickupUpdated(
                            GettAddress(
                                suggestedListData.suggestedAddressList[0].geocode,
                                buildAddresses(
                                    suggestedListData.suggestedAddressList
                                )
                            ),
                            OrderDataInteractor.PickupTriggerSource.UserOnHomeMap
                        )
                    )
                }
                val locationAddressesResponseData =
                    suggestedListData.locationAddressesResponseData
                // Locations data travels only in lists from the full lookups, and it is forwarded
                // once per trigger.
                if (locationAddressesResponseData != null && isDragStart) {
                    AppLogger.debug("suggestedListData updated locationAddressesResponse updated")
                    triggers.add(OrderDataInteractor.OrderTrigger.LocationsUpdated(locationAddressesResponseData))
                }

                triggers
            }.subscribe { listOfTriggers ->
                AppLogger.debug("suggestedListData updated pickup and locations updated")
                // Called even when the list of triggers is empty.
                orderFlowFacade.onMultipleTriggers(listOfTriggers)
            }
        )

        // Each camera request waits for the next ready signal from the map. switchMap replaces a
        // request still waiting with a newer one, and take(1) makes each request move the camera
        // once.
        addDisposable(
            cameraMoveSubject.switchMap { cameraMovePosition ->
                mapNotifier.getMapReady().filter { it }.take(1).map {
                    cameraMovePosition
                }
            }.subscribe {
                AppLogger.debug("moveMap - moveCamera $it")
                mapNotifier.moveCamera(it)
            }
        )

        // A tooltip tap acts only while an order pickup exists. Resetting the last user location
        // makes isUserLocationChanged false on the next entry, so a restore stays possible when
        // the other entry checks pass.
        addDisposable(
            gpsTooltipClickSubject.throttleOnClick()
                .withLatestFrom(orderFlowFacade.getPickupDataFlow())
                .map { it.second }
                .filter { it is GettAddressData.Data }
                .subscribe {
                    AppLogger.debug("editPickupTooltipClicked")
                    lastUsedUserLocationSubject.onNext(LastUsedUserLocation.Empty)
                    drawerNavigator.handleAction(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
                }
        )

        // Marker updates arriving before any CategoryItemData are dropped by withLatestFrom.
        val categoryDataForMarkers =
            orderFlowFacade.getSelectedCategoryFlow().ofType(CategoryData.CategoryItemData::class.java)
        // Markers are drawn with the device location passed as gpsLatLng. A list arriving before
        // any user location has been emitted is dropped.
        addDisposable(
            suggestedMarkersSubject.withLatestFrom(
                categoryDataForMarkers
            ).withLatestFrom(
                locationRepository.userLocation()
            ).map { (additionalFields, userLocation) ->
                Triple(additionalFields.first, additionalFields.second, userLocation)
            }.subscribe { (suggestedAddressList, categoryData, userLocation) ->
                AppLogger.debug("onSuggestedMarkers")
                setSuggestedMarkers(
                    suggestedAddressList,
                    false,
                    categoryData,
                    userLocation.toLatLng()
                )
            }
        )

        val categoryDataForTooltip =
            orderFlowFacade.getSelectedCategoryFlow().ofType(CategoryData.CategoryItemData::class.java)
        // A clear request needs a selected category item too; without one, the request is dropped.
        addDisposable(
            clearTooltipSubject.withLatestFrom(
                categoryDataForTooltip
            ).subscribe { (suggestedAddressList, categoryData) ->
                AppLogger.debug("onClearToolTipOnSuggestedMarkers")
                setSuggestedMarkers(
                    suggestedAddressList,
                    true,
                    categoryData
                )
            }
        )

        // Only drag starts and locate moves clear the tooltip, using the list shown at that
        // moment.
        addDisposable(
            pickupSubject.withLatestFrom(suggestedListSubject).subscribe { (pickupUiTrigger, suggestedListData) ->
                if (pickupUiTrigger is PickupUiTrigger.DragStart || pickupUiTrigger is PickupUiTrigger.Locate) {
                    clearTooltipSubject.onNext(suggestedListData.suggestedAddressList)
                }
            }
        )

        addDisposable(
            pickupSubject.doOnNext {
                // Runs for every trigger, including the Init received on subscribe and Init from
                // deactivate, so the drag flag is true after any trigger until a list with
                // locations data resets it.
                isDragStartSubject.onNext(true)
            }.subscribe { pickupUiTrigger ->
                when (pickupUiTrigger) {
                    is PickupUiTrigger.CategoryChange -> Unit

                    is PickupUiTrigger.DragEnd -> Unit

                    is PickupUiTrigger.DragStart -> {
                        // Only the locate path sets this point. The camera move carries its
                        // callback, and the callback's onFinish sends Locate.
                        val locateGpsLatLng = pickupUiTrigger.locateGpsLatLng
                        if (locateGpsLatLng != null) {
                            cameraMoveSubject.onNext(
                                CameraUpdate2.MoveWithDefaultZoom(
                                    locateGpsLatLng,
                                    true,
                                    pickupUiTrigger.callback
                                )
                            )
                        }
                    }

                    is PickupUiTrigger.Init -> {
                        clearLastDragGpsLocation()
                    }

                    is PickupUiTrigger.EntryNew -> {
                        clearLastDragGpsLocation()
                        AppLogger.debug("calculatePickupUiTrigger - EntryNew lastUsedUserPickupLatLng changed - newLatLng ${pickupUiTrigger.userGpsLatLng}")
                        // Records the entry point for later moved-away checks, and stamps the user
                        // location with the current time for isUserLocationChanged.
                        pickupDataSubject.onNext(
                            LastUsedPickupLatLng.Data(pickupUiTrigger.userGpsLatLng)
                        )
                        lastUsedUserLocationSubject.onNext(
                            LastUsedUserLocation.Data(
                                UserLocation(pickupUiTrigger.userGpsLatLng, 0f),
                                Date(TimeProvider.now().timeInMillis)
                            )
                        )

                        // Entry always recenters the camera at the default zoom on the new point.
                        cameraMoveSubject.onNext(CameraUpdate2.MoveWithDefaultZoom(pickupUiTrigger.userGpsLatLng, true, null))
                    }

                    is PickupUiTrigger.EntryRestore -> {
                        clearLastDragGpsLocation()
                        // The restored pickup is the first saved item's point, and the camera
                        // centers on it.
                        val userGpsLatLng = pickupUiTrigger.suggestedItemDetailsList[0].geocode.effectiveLatLng
                        AppLogger.debug("calculatePickupUiTrigger - EntryRestore lastUsedUserPickupLatLng changed - newLatLng $userGpsLatLng")
                        pickupDataSubject.onNext(
                            LastUsedPickupLatLng.Data(userGpsLatLng)
                        )
                        // userGpsLatLng here is the device location that calculatePickupUiTrigger
                        // put in the trigger, not the restored pickup point.
                        lastUsedUserLocationSubject.onNext(
                            LastUsedUserLocation.Data(
                                UserLocation(pickupUiTrigger.userGpsLatLng, 0f),
                                Date(TimeProvider.now().timeInMillis)
                            )
                        )

                        cameraMoveSubject.onNext(CameraUpdate2.MoveWithDefaultZoom(userGpsLatLng, true, null))
                    }

                    is PickupUiTrigger.MarkerClicked -> {
                        clearLastDragGpsLocation()
                        // Each trigger except CategoryChange, DragEnd and DragStart clears the
                        // last drag location first, so the next drag measures from the first
                        // suggestion.
                        val markerSuggestedLatLng =
                            pickupUiTrigger.clickedSuggestedItemDetails.geocode.effectiveLatLng
                        // Move keeps the zoom, unlike the MoveWithDefaultZoom calls elsewhere.
                        cameraMoveSubject.onNext(
                            CameraUpdate2.Move(
                                markerSuggestedLatLng,
                                true,
                                null
                            )
                        )
                    }

                    is PickupUiTrigger.Locate -> {
                        clearLastDragGpsLocation()
                    }
                }
            }
        )

        // Pairs every new suggested list with the previous one
        addDisposable(
            suggestedListSubject.filter {
                // Empty lists, including the one deactivate sets, are skipped, so the scan below
                // always pairs two non-empty lists.
                it.suggestedAddressList.isNotEmpty()
            }.map<Pair<SuggestedListData.Data, ArrayList<SuggestedItemDetails>?>> {
                // The previous list starts as null.
                Pair(it, null)
            }.scan { old, new ->
                Pair(new.first, old.first.suggestedAddressList)
            }.switchMap { (suggestedListData, oldSuggestedList) ->
                drawerNavigator.isDrawerSettled().filter { it }.take(1).map {
                    Pair(suggestedListData, oldSuggestedList)
                }
            }.subscribe { (suggestedListData, oldSuggestedList) ->
                AppLogger.debug("suggestedList update")
                // Sends markers and camera moves for the new list when isOrderUpdated accepts it.
                setSuggestedList(
                    suggestedListData = suggestedListData,
                    oldSuggestedList = oldSuggestedList
                )
            }
        )

        // Only the first drag end after a drag start passes. The flag is reset here, so later
        // drag-end events without a new start are ignored.
        val dragEnds = mapNotifier.dragEnds().withLatestFrom(
            isLoadingSubject
        ).filter {
            it.second
        }.doOnNext {
            isLoadingSubject.onNext(false)
        }.map {
            it.first
        }
        // Both subjects read here are BehaviorSubjects, so combineLatest has a value at once. The
        // threshold is fixed by the constant in Observable.just.
        addDisposable(
            dragEnds.withLatestFrom(
                Observables.combineLatest(
                    suggestedListSubject,
                    Observable.just(SUGGESTION_MOVEMENT_THRESHOLD_METERS),
                    lastDragGpsSubject
                )
            ).map { (latLng, triple) ->
                Quadruple(latLng, triple.first, triple.second, triple.third)
            }.subscribe { (snapLatLng, suggestedListData, movementThresholdMeters, lastDragGpsData) ->
                AppLogger.debug("onDragEnd snapLatLng $snapLatLng")
                // Keeps the current server suggestion when the pin stayed near its reference
                // point; otherwise returns null so a full lookup runs.
                val currentSuggestedData = selectSuggestion(
                    snapLatLng,
                    suggestedListData,
                    movementThresholdMeters,
                    lastDragGpsData
                )
                pickupSubject.onNext(
                    PickupUiTrigger.DragEnd(
                        latLng = snapLatLng,
                        useCurrentSuggested = currentSuggestedData
                    )
                )
            }
        )

        // Marks a drag in progress so the matching drag end is accepted, then starts the drag
        // trigger, which cancels any pending lookup.
        addDisposable(
            mapNotifier.dragStarts().doOnNext {
                isLoadingSubject.onNext(true)
            }.subscribe {
                AppLogger.debug("MapDragStart")
                pickupSubject.onNext(PickupUiTrigger.DragStart())
            }
        )

        //Locate me clicked
        val homeMapLocateClicks = mapNotifier.locateClicks().withLatestFrom(
            drawerNavigator.isOnHomeMap()
        ).map {
            // Only clicks made while the drawer reports the home map pass.
            it.second
        }.filter {
            it
        }
        // Throttled first, then dropped when location permission is not granted.
        val enabledLocateClicks = homeMapLocateClicks.throttleOnClick(300L).withLatestFrom(
            locationRepository.permissionStatus.map { it.isGranted() }
        ).filter {
            it.second
        }
        val gpsLocateClicks = enabledLocateClicks.withLatestFrom(
            locationRepository.userLocation()
        ).map {
            // The click is replaced by the latest device location.
            it.second
        }
        // A tap on the GPS marker locates to the marker's own point, with accuracy 0.
        val gpsMarkerClicks = mapNotifier.getMarkerClicked().ofType(MarkerState.GpsMarker::class.java)
        // Both sources are merged and throttled again, so a locate click and a GPS-marker tap
        // close together produce one move.
        val locateLatLng = Observable.merge(
            gpsLocateClicks,
            gpsMarkerClicks.throttleOnClick(300L).map { mapEvent ->
                UserLocation(mapEvent.clickedMarkerLatLng, 0f)
            }
        ).throttleOnClick(300L).map {
            it.toLatLng()
        }
        // take(2) reads the list's current value plus the next one. A non-empty current list lets
        // the click through at once; if it is empty, the click waits for one more list and is
        // dropped when that list is empty too.
        addDisposable(
            locateLatLng.shareInScope().switchMap { latLng ->
                suggestedListSubject.take(2).filter {
                    it.suggestedAddressList.isNotEmpty()
                }.take(1).map {
                    latLng
                }
            }.subscribe { latLng ->
                AppLogger.debug("locate clicked on home screen to latLng - $latLng")

                Analytics.getInstance().sendLocateClicked()

                // The DragStart moves the camera first, and Locate is sent only when the animation
                // finishes. A cancelled animation sends nothing, because onCancel is empty.
                pickupSubject.onNext(
                    PickupUiTrigger.DragStart(
                        latLng,
                        object : GoogleMap.CancelableCallback {
                            override fun onFinish() {
                                pickupSubject.onNext(PickupUiTrigger.Locate(latLng))
                            }

                            override fun onCancel() {
                            }
                        }
                    )
                )
            }
        )

        //Click on marker
        val markerClicks = mapNotifier.getMarkerClicked().ofType(MarkerState.DynamicMarker::class.java)
        // Clicks on suggestion markers are ignored while no list is shown.
        addDisposable(
            markerClicks.withLatestFrom(suggestedListSubject).filter {
                it.second.suggestedAddressList.isNotEmpty()
            }.subscribe { (markerClicked, suggestedListData) ->
                AppLogger.debug("MapMarkerClicked")
                // Exact LatLng equality finds the tapped item, which is used only for the
                // analytics index.
                val markerSuggestedItem = suggestedListData.suggestedAddressList.firstOrNull {
                    it.geocode.effectiveLatLng == markerClicked.clickedMarkerLatLng
                }
                if (markerSuggestedItem != null) {
                    Analytics.getInstance().sendSuggestedMarkerClicked(
                        markerSuggestedItem.getTypeKey(),
                        suggestedListData.suggestedAddressList.indexOf(markerSuggestedItem)
                    )
                }
                // The pickup chosen here depends on list size, not on which marker was tapped: one
                // item gives item 0, two items give item 1, and any other size sends nothing.
                val clickedSuggestedItem = findFirstSuggestion(
                    suggestedListData.suggestedAddressList
                )
                if (clickedSuggestedItem != null) {
                    pickupSubject.onNext(PickupUiTrigger.MarkerClicked(clickedSuggestedItem))
                }
            }
        )

        // skip(1) ignores the category current at subscription, so only real changes act. Markers
        // are cleared with an empty draw, then the shown list is replayed for the new category.
        addDisposable(
            orderFlowFacade.getSelectedCategoryFlow().distinctUntilChanged().skip(1).withLatestFrom(suggestedListSubject).map {
                it.second
            }.subscribe {
                AppLogger.debug("CategoryChanged")
                mapNotifier.onMapDraw(
                    MapOverlayCommand.DrawMarkers(
                        ArrayList<MapMarker>(),
                        true
                    )
                )
                pickupSubject.onNext(PickupUiTrigger.CategoryChange(it))
            }
        )
    }

    /**
     * Init cancels any lookup in flight through the switchMap and clears the last drag location.
     * The empty list is filtered out of the scan, so the next non-empty list is paired with the
     * last shown one.
     */
    override fun deactivate() {
        super.deactivate()
        AppLogger.debug("onDetachedFromDrawer")

        pickupSubject.onNext(PickupUiTrigger.Init)
        suggestedListSubject.onNext(SuggestedListData.Data(ArrayList()))
    }

    /**
     * The entry stream is registered with addStateDisposable, unlike the streams in activate,
     * which use addDisposable.
     */
    override fun startRunning() {
        super.startRunning()
        AppLogger.debug("onResumeWhenAttachedDrawer")
        //this ui data entry when flow ui or drawers or both back to main activity screen
        addStateDisposable(
            drawerNavigator.isHomeScreen().distinctUntilChanged().switchMap<PickupUiTrigger> { isHome ->
                if (isHome) {
                    // Each distinct flow state waits until all six sources have emitted, then
                    // computes a single trigger. take(1) stops later source changes from firing
                    // again until the state changes.
                    gettFlow.observeStates().distinctUntilChanged().switchMap { state ->
                        Observables.combineLatest(
                            orderFlowFacade.getPickupDataFlow(),
                            orderTriggerSender.getLocationAddressesFlow(),
                            locationRepository.userLocation(),
                            lastUsedUserLocationSubject,
                            pickupDataSubject,
                            orderConfirmationViewModel.observeOrderMedia()
                        ) { pickupData, locationsData, userLocation, lastUsedUserLocation, lastUsedUserPickupLatLng, categoryMedia ->
                            calculatePickupUiTrigger(
                                pickupData,
                                locationsData,
                                userLocation,
                                lastUsedUserLocation,
                                lastUsedUserPickupLatLng,
                                categoryMedia,
                                state
                            )
                        }.take(1)
                    }
                } else {
                    Observable.never()
                }
            }.subscribe { trigger ->
                AppLogger.debug("Data Entry Point - trigger $trigger")
                pickupSubject.onNext(trigger)
            }
        )
    }

    /**
     * Checks run in order, and the first match wins: coming from a ride, then a moved pickup or
     * missing locations, then restore, then an existing pickup, then the device location.
     */
    private fun calculatePickupUiTrigger(
        pickupData: GettAddressData,
        locationAddressesResponseData: LocationAddressesResponseData,
        userLocation: UserLocation,
        lastUsedUserLocation: LastUsedUserLocation,
        lastUsedUserPickupLatLng: LastUsedPickupLatLng,
        categoryMedia: BookingState,
        state: GettStates
    ): PickupUiTrigger {
        AppLogger.debug("calculatePickupUiTrigger actual prev state ${state.actualPrevState}")
        // After a ride the saved selection is ignored, and entry starts fresh at the device
        // location.
        if (state.actualPrevState is GettStates.RideState) {
            AppLogger.debug("calculatePickupUiTrigger - PrevState is Ride")
            return PickupUiTrigger.EntryNew(userLocation.toLatLng())
        }
        if (pickupData is GettAddressData.Data &&
            pickupData.address.geocode.isValid() &&
            lastUsedUserPickupLatLng is LastUsedPickupLatLng.Data
        ) {
            // For example, a pickup edited elsewhere to a point moved away from the last entry
            // point, or a missing locations answer, forces a fresh lookup at the pickup.
            if (LocationUtils.isMovedAway(
                    pickupData.address.geocode.effectiveLatLng,
                    lastUsedUserPickupLatLng.latLng
                ) || locationAddressesResponseData !is LocationAddressesResponseData.Data
            ) {
                return PickupUiTrigger.EntryNew(pickupData.address.geocode.effectiveLatLng)
            }
        }
        // Restore needs all of these: a valid pickup geocode, a device location judged unchanged
        // since the last entry, and locations data.
        if (pickupData is GettAddressData.Data &&
            pickupData.address.geocode.isValid() &&
            !isUserLocationChanged(userLocation, lastUsedUserLocation) &&
            locationAddressesResponseData is LocationAddressesResponseData.Data
        ) {
            AppLogger.debug("calculatePickupUiTrigger - All valid restore")
            val savedSuggestedItems = pickupData.address.suggestedItemsSelection
            // Without a saved selection, a single PIN_LOCATION row is built from the pickup
            // geocode.
            val suggestedItemDetailsList = if (!savedSuggestedItems.isNullOrEmpty()) {
                savedSuggestedItems
            } else {
                arrayListOf(
                    createSuggestedItemDetails(
                        GeocodeData.Data(pickupData.address.geocode),
                        SuggestedItemDetails.SuggestedItemType.PIN_LOCATION,
                        categoryMedia.pickupTexts
                    )
                )
            }
            return PickupUiTrigger.EntryRestore(suggestedItemDetailsList, userLocation.toLatLng())
        }
        // Reached with a pickup whose geocode is invalid, or after the user has moved, so the
        // lookup reruns at the pickup point.
        if (pickupData is GettAddressData.Data) {
            AppLogger.debug("calculatePickupUiTrigger - PickupData exists")
            return PickupUiTrigger.EntryNew(pickupData.address.geocode.effectiveLatLng)
        }
        AppLogger.debug("calculatePickupUiTrigger - PickupData else")
        // With no pickup at all, entry starts at the device location.
        return PickupUiTrigger.EntryNew(userLocation.toLatLng())
    }

    /**
     * True only for non-empty lists that are NotWaiting or WaitingSecondRaw. WaitingFirstRaw and
     * WaitingBoth lists do not update the order.
     */
    private fun isOrderUpdated(
        suggestedListData: SuggestedListData.Data
    ): Boolean {
        return suggestedListData.suggestedAddressList.isNotEmpty() &&
                (suggestedListData.isWaitingForMoreRows == WaitingRowsState.NotWaiting
                        || suggestedListData.isWaitingForMoreRows == WaitingRowsState.WaitingSecondRaw)
    }

    // Drops the second suggestion when it is not valid
    private fun buildAddresses(suggestedItemDetails: ArrayList<SuggestedItemDetails>): ArrayList<SuggestedItemDetails> {
        // Mutates and returns the same list. The second item stays only when isNamedUnresolved is
        // set; lists of zero or one item are untouched.
        if (suggestedItemDetails.size > 1) {
            if (!suggestedItemDetails[1].isNamedUnresolved) {
                suggestedItemDetails.removeAt(1)
            }
        }
        return suggestedItemDetails

    }

    private fun clearLastDragGpsLocation() {
        AppLogger.debug("useCurrentSuggested clearLastDragGpsLocation")
        // Resetting to Empty makes selectSuggestion measure the next drag from the first
        // suggestion.
        lastDragGpsSubject.onNext(LastUsedUserLocation.Empty)
    }

    /**
     * The result depends only on size: [A] gives A, [A, B] gives B, and an empty list or three or
     * more items give null.
     */
    private fun findFirstSuggestion(
        suggestedAddressList: ArrayList<SuggestedItemDetails>
    ): SuggestedItemDetails? {
        AppLogger.debug("clickedSuggestedItem ${suggestedAddressList.size}")

        when (suggestedAddressList.size) {
            1 -> {
                return suggestedAddressList[0]
            }

            2 -> {
                return suggestedAddressList[1]
            }

            else -> {
            }
        }

        return null
    }

    /**
     * The first row always comes from getFirstRowText. PIN_LOCATION rows get the far-address
     * second row or an empty string; any other type gets defaultSecondRow.
     */
    private fun createSuggestedItemDetails(
        reverseGeoItem: GeocodeData.Data,
        reverseGeoTrigger: SuggestedItemDetails.SuggestedItemType,
        pickupTexts: PickupTexts
    ): SuggestedItemDetails {
        return when (reverseGeoTrigger) {
            SuggestedItemDetails.SuggestedItemType.PIN_LOCATION -> SuggestedItemDetails(
                getFirstRowText(reverseGeoItem, pickupTexts),
                getSecondRowText(reverseGeoItem, pickupTexts),
                reverseGeoItem.geocode,
                reverseGeoTrigger
            )

            else -> SuggestedItemDetails(
                getFirstRowText(reverseGeoItem, pickupTexts),
                pickupTexts.defaultSecondRow,
                reverseGeoItem.geocode,
                reverseGeoTrigger
            )
        }
    }

    /**
     * Takes at most the first two addresses, then keeps the first one plus any other lying more
     * than 15 m from it. For example, A and B 10 m apart give [A]; an empty input gives an empty
     * list.
     */
    private fun createSuggestedList(
        addressList: ArrayList<SuggestedItem>,
        categoryMedia: BookingState
    ): ArrayList<SuggestedItemDetails> {
        val suggestedItems = ArrayList<SuggestedItemDetails>()
        var count = 2
        if (addressList.size <= 2) {
            count = addressList.size
        }
        for (i in 0 until count) {
            suggestedItems.add(
                SuggestedItemDetails.fromAddress(
                    addressList[i],
                    SearchAddressTexts.create(categoryMedia = categoryMedia)
                )
            )
        }
        // Keeps only the suggestions that are more than 15 meters away from the first one
        val filteredItems = ArrayList<SuggestedItemDetails>()
        for (suggestedItem in suggestedItems) {
            if (filteredItems.isEmpty()) {
                filteredItems.add(suggestedItem)
                continue
            }
            if (MapUtils.distanceBetween(
                    suggestedItem.geocode.effectiveLatLng,
                    filteredItems[0].geocode.effectiveLatLng
                ) > 15.0
            ) {
                filteredItems.add(suggestedItem)
            }
        }
        return filteredItems
    }

    private fun getFirstRowText(reverseGeoItem: GeocodeData.Data, pickupTexts: PickupTexts): String {
        // For example, a pin 80 m from the geocoded address point gives "prefix address", while 30
        // m gives the plain address.
        if (MapUtils.distanceBetween(
                reverseGeoItem.geocode.effectiveLatLng,
                reverseGeoItem.geocode.addressLatLng
            ) > 50.0
        ) {
            return "${pickupTexts.farAddressPrefix} ${reverseGeoItem.geocode.address}"
        }
        return reverseGeoItem.geocode.address
    }

    private fun getSecondRowText(reverseGeoItem: GeocodeData.Data, pickupTexts: PickupTexts): String {
        // Uses the same 50 m test as the first row, so the far-address prefix and second row
        // always appear together.
        if (MapUtils.distanceBetween(
                reverseGeoItem.geocode.effectiveLatLng,
                reverseGeoItem.geocode.addressLatLng
            ) > 50.0
        ) {
            return pickupTexts.farAddressSecondRow
        }
        return ""
    }

    /**
     * Builds the list for a drag that kept its suggestion. No locations data is attached, so no
     * LocationsUpdated trigger follows from it.
     */
    private fun handleDragEndCloseAfterReverseGeocode(
        savedSuggestedItemDetails: SuggestedItemDetails,
        geocodeData: GeocodeData,
        pickupTexts: PickupTexts
    ): SuggestedListData.Data {
        val suggestedList = ArrayList<SuggestedItemDetails>()
        var isWaitingForFirstRaw = true
        when (geocodeData) {
            is GeocodeData.Empty -> {
                AppLogger.debug("handleDragEndCloseAfterReverseGeocode, GeocodeData.Empty")
                // With no geocode answer, only the kept item is shown, as WaitingFirstRaw.
                // setSuggestedList then places it in the second slot.
                suggestedList.add(0, savedSuggestedItemDetails)
            }

            is GeocodeData.Data -> {
                AppLogger.debug("handleDragEndCloseAfterReverseGeocode, GeocodeData.Data")
                suggestedList.add(
                    0,
                    createSuggestedItemDetails(
                        GeocodeData.Data(geocodeData.geocode),
                        SuggestedItemDetails.SuggestedItemType.PIN_LOCATION,
                        pickupTexts
                    )
                )
                // With an answer, the pin row comes first and the kept suggestion second,
                // NotWaiting.
                suggestedList.add(1, savedSuggestedItemDetails)
                isWaitingForFirstRaw = false
            }
            // Found and Resolved come from other screens' lookups, not from this one.
            else -> Unit
        }
        return SuggestedListData.Data(suggestedList, getWaitingState(isWaitingForFirstRaw, false))
    }

    /**
     * Rewrites GPS rows in place with the new geocode and texts, and keeps other rows as they are.
     * The waiting state is chosen before any rows are dropped.
     */
    private fun handleGpsTypeAfterReverseGeocode(
        geocodeData: GeocodeData,
        suggestedList: ArrayList<SuggestedItemDetails>,
        pickupTexts: PickupTexts,
        locationsData: LocationAddressesResponseData
    ): SuggestedListData.Data {
        AppLogger.debug("handleGpsTypeAfterReverseGeocode")
        // For example, no geocode and a GPS first row gives WaitingFirstRaw(true), and that GPS
        // row is removed from the result.
        val waitingState = if (geocodeData is GeocodeData.Data) {
            WaitingRowsState.NotWaiting
        } else if (suggestedList[0].type == SuggestedItemDetails.SuggestedItemType.GPS) {
            WaitingRowsState.WaitingFirstRaw(true)
        } else {
            WaitingRowsState.WaitingSecondRaw
        }
        val geocode: Geocode? = if (geocodeData is GeocodeData.Data) geocodeData.geocode else null
        val resultList = ArrayList<SuggestedItemDetails>()
        for (suggestedItem in suggestedList) {
            if (suggestedItem.type == SuggestedItemDetails.SuggestedItemType.GPS) {
                // The gps row is kept only when the reverse geocode has an answer
                if (geocode != null) {
                    suggestedItem.geocode = geocode
                    suggestedItem.secondRow = pickupTexts.defaultSecondRow
                    suggestedItem.firstRow = getFirstRowText(GeocodeData.Data(geocode), pickupTexts)
                    resultList.add(suggestedItem)
                }
                continue
            }
            resultList.add(suggestedItem)
        }
        return SuggestedListData.Data(resultList, waitingState, locationsData)
    }

    /**
     * With locations data, the rows are [geocode row, first location suggestion]; without it, the
     * only row is the geocode row. A missing geocode leaves the first row waiting.
     */
    private fun handleReverseGeocodeResult(
        locationsData: LocationAddressesResponseData,
        geocodeData: GeocodeData,
        categoryMedia: BookingState,
        reverseGeoTrigger: SuggestedItemDetails.SuggestedItemType = SuggestedItemDetails.SuggestedItemType.PIN_LOCATION
    ): SuggestedListData {
        val suggestedList = ArrayList<SuggestedItemDetails>()
        var isWaitingForFirstRaw = true
        var isWaitingForSecondRaw = false
        if (locationsData is LocationAddressesResponseData.Data) {
            when (geocodeData) {
                is GeocodeData.Empty -> {
                    AppLogger.debug("uiTriggered, LocationAddressesResponseData.Data, GeocodeData.Empty")
                    // Without a geocode, the first location suggestion becomes the only row, and
                    // the list stays WaitingFirstRaw.
                    if (locationsData.locationAddressesResponse.suggestions.pickup.addresses.isNotEmpty()) {
                        suggestedList.add(
                            0,
                            SuggestedItemDetails.fromAddress(
                                locationsData.locationAddressesResponse.suggestions.pickup.addresses[0],
                                SearchAddressTexts.create(categoryMedia = categoryMedia)
                            )
                        )
                    }
                }

                is GeocodeData.Data -> {
                    AppLogger.debug("uiTriggered, LocationAddressesResponseData.Data, GeocodeData.Data")
                    suggestedList.add(
                        0,
                        createSuggestedItemDetails(
                            GeocodeData.Data(geocodeData.geocode),
                            reverseGeoTrigger,
                            categoryMedia.pickupTexts
                        )
                    )
                    if (locationsData.locationAddressesResponse.suggestions.pickup.addresses.isNotEmpty()) {
                        suggestedList.add(
                            1,
                            SuggestedItemDetails.fromAddress(
                                locationsData.locationAddressesResponse.suggestions.pickup.addresses[0],
                                SearchAddressTexts.create(categoryMedia = categoryMedia)
                            )
                        )
                    }
                    isWaitingForFirstRaw = false
                }
                // Found and Resolved come from other screens' lookups, not from this one.
                else -> Unit
            }
        } else {
            // Only an Empty locations answer marks the second row as waiting; any other non-Data
            // state leaves it false. Both missing gives WaitingBoth, which isOrderUpdated rejects.
            isWaitingForSecondRaw = locationsData is LocationAddressesResponseData.Empty
            when (geocodeData) {
                is GeocodeData.Empty -> {
                    AppLogger.debug("uiTriggered, LocationAddressesResponseData else, GeocodeData.Empty")
                }

                is GeocodeData.Data -> {
                    AppLogger.debug("uiTriggered, LocationAddressesResponseData else, GeocodeData.Data")
                    suggestedList.add(
                        0,
                        createSuggestedItemDetails(
                            GeocodeData.Data(geocodeData.geocode),
                            reverseGeoTrigger,
                            categoryMedia.pickupTexts
                        )
                    )
                    isWaitingForFirstRaw = false
                }
                // Found and Resolved come from other screens' lookups, not from this one.
                else -> Unit
            }
        }
        // A lookup with nothing to show returns Empty, so the shown list keeps its previous value.
        if (suggestedList.isEmpty()) {
            return SuggestedListData.Empty
        }
        return SuggestedListData.Data(
            suggestedList,
            getWaitingState(isWaitingForFirstRaw, isWaitingForSecondRaw),
            if (locationsData is LocationAddressesResponseData.Data) locationsData else null
        )
    }

    /**
     * With locations data, the list comes from the server suggestions, and the geocode is applied
     * only if a GPS row is among them; without it, one GPS row is resolved by the geocode alone.
     */
    private fun handleLocationDataEntryNew(
        locationsData: LocationAddressesResponseData,
        geocodeData: GeocodeData,
        categoryMedia: BookingState
    ): SuggestedListData {
        AppLogger.debug("handleLocationDataEntryNew")
        if (locationsData is LocationAddressesResponseData.Data) {
            AppLogger.debug("handleLocationDataEntryNew LocationAddressesResponseData.Data")
            val suggestedList = createSuggestedList(locationsData.locationAddressesResponse.suggestions.pickup.addresses, categoryMedia)
            val suggestedListData: SuggestedListData.Data
            if (isGpsTypeInList(suggestedList)) {
                AppLogger.debug("handleLocationDataEntryNew gpsTypeInList")
                suggestedListData = handleGpsTypeAfterReverseGeocode(
                    geocodeData,
                    suggestedList,
                    categoryMedia.pickupTexts,
                    locationsData
                )
            } else {
                AppLogger.debug("handleLocationDataEntryNew gpsTypeNotInList")
                suggestedListData = SuggestedListData.Data(suggestedList, WaitingRowsState.NotWaiting, locationsData)
            }
            // When the first row is not the device location, the camera recenters on it.
            // setSuggestedList sends that move only if isOrderUpdated accepts the list.
            if (isGpsTypeNotFirst(suggestedListData.suggestedAddressList)) {
                AppLogger.debug("handleLocationDataEntryNew gpsTypeNotFirst")
                suggestedListData.moveCameraParams = CameraUpdate2.MoveWithDefaultZoom(
                    suggestedListData.suggestedAddressList[0].geocode.effectiveLatLng,
                    true,
                    null
                )
            }
            return suggestedListData
        }
        // Without locations data, the list is built from one SuggestedItem whose type is "gps",
        // and the reverse geocode decides what that row shows.
        val gpsAddress = SuggestedItem().apply { type = "gps" }
        return handleGpsTypeAfterReverseGeocode(
            geocodeData,
            createSuggestedList(arrayListOf(gpsAddress), categoryMedia),
            categoryMedia.pickupTexts,
            locationsData
        )
    }

    private fun isGpsTypeInList(suggestedList: ArrayList<SuggestedItemDetails>): Boolean {
        for (suggestedItem in suggestedList) {
            if (suggestedItem.type == SuggestedItemDetails.SuggestedItemType.GPS) {
                return true
            }
        }
        return false
    }

    /**
     * False for an empty list, so no camera move is set.
     */
    private fun isGpsTypeNotFirst(suggestedList: ArrayList<SuggestedItemDetails>): Boolean {
        return suggestedList.isNotEmpty() && suggestedList[0].type != SuggestedItemDetails.SuggestedItemType.GPS
    }

    private fun isUserLocationChanged(
        newUserLocation: UserLocation,
        lastUsedUserLocation: LastUsedUserLocation
    ): Boolean {
        // With no recorded location the user counts as unchanged; otherwise LocationUtils judges
        // it from the point and its time.
        return when (lastUsedUserLocation) {
            is LastUsedUserLocation.Data -> LocationUtils.isLocationChanged(
                newUserLocation,
                lastUsedUserLocation.userLocation.toLatLng(),
                lastUsedUserLocation.creationTime
            )

            is LastUsedUserLocation.Empty -> false
        }
    }

    /**
     * Draws a tooltip marker for the first item when it is a named, unresolved home-screen type,
     * and a plain marker for a home-screen second item. Every marker goes out in one DrawMarkers
     * command.
     */
    private fun setSuggestedMarkers(
        suggestedAddressList: ArrayList<SuggestedItemDetails>,
        clearMarkers: Boolean,
        categoryModuleData: CategoryData.CategoryItemData,
        gpsLatLng: LatLng? = null
    ) {
        AppLogger.debug("setSuggestedMarkers ${suggestedAddressList.size} $clearMarkers")
        if (suggestedAddressList.isEmpty()) {
            AppLogger.debug("setSuggestedMarkers empty")
            // Empty lists draw nothing, so the previous markers stay.
            return
        }
        val mapMarkersValidPlaces = ArrayList<LatLng>()
        if (gpsLatLng != null) {
            mapMarkersValidPlaces.add(gpsLatLng)
        }

        if (suggestedAddressList.size > 1 && suggestedAddressList[1].type.isHomeScreenSuggestedTypes()) {
            mapMarkersValidPlaces.add(suggestedAddressList[1].geocode.effectiveLatLng)
        }

        val mapMarkers = arrayListOf<MapMarker>()


        AppLogger.debug("setSuggestedMarkers first type ${suggestedAddressList[0].type}")

        // The categories carry no "hide suggested markers" setting, so every category shows them.
        if (!clearMarkers) {

            // For example, a first row of a home-screen type with isNamedUnresolved set gets the
            // tooltip, and tapping it opens pickup editing.
            if (suggestedAddressList[0].isNamedUnresolved &&
                suggestedAddressList[0].type.isHomeScreenSuggestedTypes()
            ) {

                val latLng = suggestedAddressList[0].geocode.effectiveLatLng
                // The tooltip names the suggested pickup; tapping it edits the pickup
                // (gpsTooltipClickSubject).
                val tooltip = TooltipModel(
                    title = suggestedAddressList[0].firstRow,
                    type = MapEnums.ToolTipTypes.PICKUP,
                    isDraggableTooltip = false,
                    clickListener = object : ClickListener {
                        override fun onClick(v: android.view.View) {
                            gpsTooltipClickSubject.onNext(Unit)
                        }
                    },
                    tooltipSubtype = MapEnums.ToolTipSubTypes.SUGGESTED
                )
                val marker = MapHelper.createTooltipMarker(
                    latLng,
                    R.drawable.ic_map_markers_pickup_suggested,
                    tooltip,
                    false
                )
                mapMarkers.add(marker)
            }

            // The second marker has no tooltip, so only the first row is tappable.
            if (suggestedAddressList.size > 1
            ) {
                val suggestedItem = suggestedAddressList[1]
                AppLogger.debug("setSuggestedMarkers second type ${suggestedItem.type}")
                if (suggestedItem.type.isHomeScreenSuggestedTypes()) {
                    val latLng = suggestedItem.geocode.effectiveLatLng
                    val marker = MapHelper.createMarker(
                        latLng,
                        R.drawable.ic_map_markers_pickup_suggested
                    )
                    mapMarkers.add(marker)
                }
            }
            AppLogger.debug("setSuggestedMarkers ${mapMarkers.size}")

            // Sent even when mapMarkers is empty, for example when neither row qualifies.
            mapNotifier.onMapDraw(
                MapOverlayCommand.DrawMarkers(
                    mapMarkers,
                    true
                )
            )
        }
    }

    /**
     * Receives each settled non-empty list together with the previous one, which is used only in
     * the log.
     */
    private fun setSuggestedList(
        suggestedListData: SuggestedListData.Data,
        oldSuggestedList: ArrayList<SuggestedItemDetails>?
    ) {

        AppLogger.debug(
            "onNewValidSuggestedList newListSize - ${suggestedListData.suggestedAddressList.size}, " +
                    "oldListSize - ${oldSuggestedList?.size ?: "null"}"
        )

        // Two slots laid out by waiting state: a missing first row puts the available item in slot
        // 1, and a missing second row puts it in slot 0.
        val newFilteredListData = arrayOfNulls<SuggestedItemDetails>(2)

        var i = 0

        when (suggestedListData.isWaitingForMoreRows) {
            is WaitingRowsState.WaitingFirstRaw -> {
                AppLogger.debug("onNewValidSuggestedList WaitingFirstRaw")
                if (suggestedListData.suggestedAddressList.size > 0) {
                    newFilteredListData[1] = suggestedListData.suggestedAddressList[0]
                }
            }

            is WaitingRowsState.WaitingSecondRaw -> {
                AppLogger.debug("onNewValidSuggestedList WaitingSecondRaw")
                if (suggestedListData.suggestedAddressList.size > 0) {
                    newFilteredListData[0] = suggestedListData.suggestedAddressList[0]
                }
            }

            else -> {
                AppLogger.debug("onNewValidSuggestedList else")
                // When neither row is waiting, the first two items fill the slots in order.
                suggestedListData.suggestedAddressList.forEach {
                    if (i < 2) {
                        newFilteredListData[i] = it
                        i++
                    }
                }
            }
        }

        // Lists that isOrderUpdated rejects change neither markers nor camera.
        if (isOrderUpdated(
                suggestedListData
            )
        ) {
            AppLogger.debug("onNewValidSuggestedList update Markers")
            suggestedMarkersSubject.onNext(
                suggestedListData.suggestedAddressList
            )

            // Only handleLocationDataEntryNew sets this, when the first row is not GPS.
            val cameraMovePosition = suggestedListData.moveCameraParams
            if (cameraMovePosition != null) {
                cameraMoveSubject.onNext(cameraMovePosition)
            }
        }
    }

    /**
     * For example, waiting for the first row only gives WaitingFirstRaw with isInit false, and
     * waiting for neither gives NotWaiting.
     */
    private fun getWaitingState(isWaitingForFirstRaw: Boolean, isWaitingForSecondRaw: Boolean): WaitingRowsState {
        if (isWaitingForFirstRaw && isWaitingForSecondRaw) {
            return WaitingRowsState.WaitingBoth
        }
        if (!isWaitingForFirstRaw && !isWaitingForSecondRaw) {
            return WaitingRowsState.NotWaiting
        }
        if (isWaitingForFirstRaw) {
            return WaitingRowsState.WaitingFirstRaw()
        }
        return WaitingRowsState.WaitingSecondRaw
    }

    /**
     * Picks the first server-suggested item. The reference point is the last drag location if one
     * is recorded, otherwise the first row's point.
     */
    private fun selectSuggestion(
        newLatLng: LatLng,
        suggestedListData: SuggestedListData.Data,
        locationsMovementThresholdMeters: Int,
        lastDragGpsLocation: LastUsedUserLocation
    ): SuggestedItemDetails? {
        if (suggestedListData.suggestedAddressList.isEmpty()) {
            AppLogger.debug("useCurrentSuggested list empty")
            return null
        }
        var currentSuggestedData: SuggestedItemDetails? = null

        //default selector
        suggestedListData.suggestedAddressList.forEach { suggestedItemDetails ->
            if (currentSuggestedData == null && suggestedItemDetails.type
                    .isSuggestedFromServer()
            ) {
                AppLogger.debug("useCurrentSuggested list found item")
                currentSuggestedData = suggestedItemDetails
            }
        }

        //gps location selector
        val locationLatLng: LatLng
        val isFromCache: Boolean
        when (lastDragGpsLocation) {
            is LastUsedUserLocation.Data -> {
                locationLatLng = lastDragGpsLocation.userLocation.toLatLng()
                isFromCache = true
            }

            is LastUsedUserLocation.Empty -> {
                locationLatLng = suggestedListData.suggestedAddressList[0].geocode.effectiveLatLng
                isFromCache = false
            }
        }

        currentSuggestedData?.let {
            AppLogger.debug(
                "useCurrentSuggested list distance ${
                    MapUtils.distanceBetween(
                        newLatLng,
                        locationLatLng
                    )
                } is from cache $isFromCache"
            )
        }

        // For example, with a 100 m threshold a 60 m drag keeps the suggestion, while 150 m
        // returns null and triggers a full lookup.
        if (currentSuggestedData != null && MapUtils.distanceBetween(
                newLatLng,
                locationLatLng
            ) <= locationsMovementThresholdMeters
        ) {
            AppLogger.debug("useCurrentSuggested list found answer")
            // The kept suggestion also records the first row's point as the last user location,
            // stamped now.
            setLastUsedUserLocation(suggestedListData.suggestedAddressList[0].geocode.effectiveLatLng)
            return currentSuggestedData
        }
        AppLogger.debug("useCurrentSuggested list not found answer")
        //not found answer
        clearLastDragGpsLocation()
        return null
    }

    /**
     * Accuracy 0 and the current time, matching what the entry triggers record.
     */
    private fun setLastUsedUserLocation(latLng: LatLng) {
        lastUsedUserLocationSubject.onNext(
            LastUsedUserLocation.Data(
                UserLocation(
                    latLng,
                    0f
                ), Date(TimeProvider.now().timeInMillis)
            )
        )
    }

    /**
     * Which of the two pickup rows a list still lacks. It decides slot placement in
     * setSuggestedList and whether isOrderUpdated accepts the list.
     */
    sealed class WaitingRowsState {
        data object NotWaiting : WaitingRowsState()
        data object WaitingBoth : WaitingRowsState()
        /**
         * isInit is true only when handleGpsTypeAfterReverseGeocode dropped an unresolved GPS
         * first row.
         */
        data class WaitingFirstRaw(val isInit: Boolean = false) : WaitingRowsState()
        data object WaitingSecondRaw : WaitingRowsState()
    }

    companion object {
        /**
         * How far a dragged pin may move and still keep the shown suggestion: the pickup refresh
         * distance of RideHelper.isPickupDistancePassed.
         */
        private const val SUGGESTION_MOVEMENT_THRESHOLD_METERS = 100
    }

    /**
     * A lookup's result: Data is shown and fanned out, while Empty leaves the shown list
     * unchanged.
     */
    sealed class SuggestedListData {

        /**
         * moveCameraParams is a var because handleLocationDataEntryNew sets it after the list is
         * built. fromCategoryChange blocks the PickupUpdated trigger.
         */
        data class Data(
            val suggestedAddressList: ArrayList<SuggestedItemDetails>,
            val isWaitingForMoreRows: WaitingRowsState = WaitingRowsState.NotWaiting,
            val locationAddressesResponseData: LocationAddressesResponseData? = null,
            var moveCameraParams: CameraUpdate2? = null,
            val fromCategoryChange: Boolean = false
        ) : SuggestedListData()

        data object Empty : SuggestedListData()

    }

    /**
     * Every event that can change the pickup. Only some of them start a lookup; the others only
     * move the camera or reset state.
     */
    sealed class PickupUiTrigger {
        data class CategoryChange(val suggestedListData: SuggestedListData.Data) : PickupUiTrigger()

        data class DragEnd(val latLng: LatLng, val useCurrentSuggested: SuggestedItemDetails?) : PickupUiTrigger()

        /**
         * Both fields are set only by the locate path; a map drag sends neither.
         */
        data class DragStart(
            val locateGpsLatLng: LatLng? = null,
            val callback: GoogleMap.CancelableCallback? = null
        ) : PickupUiTrigger()

        data class EntryNew(val userGpsLatLng: LatLng) : PickupUiTrigger()

        /**
         * Carries the saved rows plus the device location recorded as the last user location.
         */
        data class EntryRestore(
            val suggestedItemDetailsList: ArrayList<SuggestedItemDetails>,
            val userGpsLatLng: LatLng
        ) : PickupUiTrigger()

        data object Init : PickupUiTrigger()

        data class Locate(val latLng: LatLng) : PickupUiTrigger()

        data class MarkerClicked(val clickedSuggestedItemDetails: SuggestedItemDetails) : PickupUiTrigger()
    }

    /**
     * A location with the time it was recorded; Empty means none, which counts as unchanged.
     */
    sealed class LastUsedUserLocation {
        data class Data(val userLocation: UserLocation, val creationTime: Date) : LastUsedUserLocation()

        data object Empty : LastUsedUserLocation()
    }


}

/**
 * The locations (pickup suggestions) call for [latLng], with the same retry count (2) and timeout
 * (30 s) as the loading chain's call (UserLoadingChain); an answer within 50 m of an earlier one
 * comes from the repository's cache.
 */
private fun OrderRepository.locationAddresses(latLng: LatLng): Observable<LocationAddressesResponseData> =
    callLocationAddresses(latLng, ApplicationSettings.getInstance().userPhone, true, 2L, 30L)

/**
 * A reverse-geocode lookup as this screen reads it: Data with the geocode found at [latLng], Empty
 * when the lookup gave an error geocode (no network, server error).
 */
private fun GeocodeRepository.reverseGeocode(
    latLng: LatLng,
    source: String,
    userSettings: UserSettings
): Observable<GeocodeData> =
    getReverseGeocodeOrError(latLng, source, userSettings).map { state ->
        if (state is LocationState.Data && !state.geocode.hasError()) GeocodeData.Data(state.geocode) else GeocodeData.Empty
    }

/** The point of the address itself: the geocode's own coordinates (effectiveLatLng is the point asked for). */
private val Geocode.addressLatLng: LatLng
    get() = latLng

/** The address line of a reverse-geocode result. */
private val Geocode.address: String
    get() = firstRowOrEmpty
