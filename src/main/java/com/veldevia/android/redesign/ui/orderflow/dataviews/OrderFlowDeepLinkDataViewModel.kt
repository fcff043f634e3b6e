/*
 * Drives a deep link from its arrival to a filled-in order. A true widget-open flag with a stored
 * deep link sends the flow home and replays that link into the deep link subject. Links with a
 * pickup are sorted by resolveRetrieveState, then the address lookups, the aggregated divisions
 * call and the transport categories call run together and are joined with the latest user data.
 * After a one-second quiet period the results are written into OrderDataInteractor, and a refresh
 * signal then moves the navigator to the confirmation screen. onStart must run first because it
 * subscribes to every subject, and a PublishSubject drops items sent before anyone subscribes.
 */
package com.veldevia.android.redesign.ui.orderflow.dataviews

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.R
import com.veldevia.android.legacy.helpers.CreditCardManager
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.legacy.model.deeplink.DeepLinkData
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleEvents as withTimeWindow
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions
import com.google.android.gms.maps.model.LatLng
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AppConfig
import unnamed.AppProfileRepository
import unnamed.GeocodeData as DestinationData
import unnamed.DestinationEvent
import unnamed.AggregatedResponse
import unnamed.ResponseState as DivisionsState
import unnamed.AdditionalFieldSelection
import unnamed.AggregatedRequest
import unnamed.AggregatedRequestContext
import unnamed.AggregatedRequestParams
import com.veldevia.android.redesign.ui.servicebar.ServiceBarItem2
import unnamed.ClassState
import unnamed.GeocodeRepository
import unnamed.LocationRepository
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowDataState
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.OrderRepository
import unnamed.GeocodeData
import unnamed.PickupEvent
import unnamed.SearchDrawerNavigator
import unnamed.TransportState as TransportCategoriesResponseData
import unnamed.CategoryData
import unnamed.UserManagementRepository
import unnamed.pairWith
import unnamed.updateDestination
import unnamed.updatePickup

/**
 * Turns a deep link into the order flow's pickup, destination, division selection and transport
 * category. Links without a pickup (isPickupMissing) only show the generic error popup.
 */
@StabilityInferred(parameters = 0)
class OrderFlowDeepLinkDataViewModel(
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowUserState: OrderFlowUserState,
    private val orderFlowDataState: OrderFlowDataState,
    private val userManagementRepository: UserManagementRepository,
    private val appProfileRepository: AppProfileRepository,
    private val orderDataInteractor: OrderDataInteractor,
    private val orderRepository: OrderRepository,
    private val orderFlowSearchDrawerNavigator: SearchDrawerNavigator,
    private val locationRepository: LocationRepository,
    private val geocodeRepository: GeocodeRepository
) : BaseCustomViewModel() {

    /**
     * Emissions without a pickup (isPickupMissing) go to the error popup. All others go through
     * the chain built in bindHandleOrderDeeplink.
     */
    private val deepLinkDataPublishSubject = PublishSubject.create<DeepLinkData>()
    /**
     * Each emission asks the navigator to go to the home screen, unless the current order state
     * already is the home screen.
     */
    private val resetStatePublishSubject = PublishSubject.create<Any>()
    /**
     * Emitted by the main chain once the deep link data has been applied. It leads to the
     * confirmation screen, unless the order state already is confirmation.
     */
    private val orderRefreshPublishSubject = PublishSubject.create<Any>()
    /**
     * Carries widget-open flags from outside through getWidgetOpenPublishSubject. Only true values
     * replay the deep link held in AppConfig.
     */
    private val widgetOpenPublishSubject = PublishSubject.create<Boolean>()

    /**
     * Exposes the subject itself, so callers push flags with onNext rather than through a method
     * of this class.
     */
    fun getWidgetOpenPublishSubject() = widgetOpenPublishSubject

    /**
     * Wires four subscriptions and then the main deep link chain. Each subscription is registered
     * with addDisposable, so the base class owns its disposal.
     */
    override fun onStart() {
        super.onStart()
        // pairWith gives a pair whose second item is the order state, so the filter sees the state
        // that is current when the refresh arrives.
        addDisposable(
            orderRefreshPublishSubject.pairWith(orderFlowNavigator.getOrderStates())
                .map { it.second }
                .filter { orderState -> !orderState.isConfirmation() }
                .subscribe {
                    Logger.debug("goToConfirmationState")
                    orderFlowNavigator.performAction(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
                }
        )
        // The filter needs both a stored deep link and a true flag, so a widget that closes or an
        // empty AppConfig starts nothing. Emissions then pass through the throttleEvents extension
        // under the local name withTimeWindow.
        addDisposable(
            widgetOpenPublishSubject
                .filter { AppConfig.getInstance().getDeepLink() != null && it }
                .withTimeWindow()
                .subscribe {
                    Logger.debug("handleOrderDeeplink - Error")
                    // The reset goes out before the link, so the navigator is asked to go home
                    // before the replayed link starts filling in pickup and destination again.
                    resetStatePublishSubject.onNext(Any())
                    deepLinkDataPublishSubject.onNext(AppConfig.getInstance().getDeepLink())
                }
        )
        // This is the only handling for links with a missing pickup, because the main chain
        // filters them out.
        addDisposable(
            deepLinkDataPublishSubject
                .filter { it.isPickupMissing }
                .subscribe {
                    Logger.debug("handleOrderDeeplink - Error")
                    showGenericError()
                }
        )
        // This pairs with the navigator's order states in the same way as the refresh
        // subscription, but its target is the home screen.
        addDisposable(
            resetStatePublishSubject.pairWith(orderFlowNavigator.getOrderStates())
                .map { it.second }
                .filter { orderState -> !orderState.isHomeScreen() }
                .subscribe {
                    Logger.debug("onResetState")
                    orderFlowNavigator.performAction(OrderActions.Actions.GO_TO_HOME_SCREEN)
                }
        )
        // Called last so the main chain subscribes after the error and reset handlers. It is
        // called again from the chain's own error handler.
        bindHandleOrderDeeplink()
    }

    /**
     * Builds the main pipeline. Deep link data leads to a RetrieveState, then to zipped network
     * results, then to OrderDeepLinkData. That is joined with user data, debounced, and applied to
     * OrderDataInteractor. Every call adds a new subscription to the deep link subject.
     */
    fun bindHandleOrderDeeplink() {
        // Produces one OrderDeepLinkData per accepted deep link. switchMap drops the requests
        // still running for an earlier link when a newer one arrives.
        val orderRetrieveDataObservable = deepLinkDataPublishSubject
            .filter { !it.isPickupMissing }
            .pairWith(locationRepository.observeUserLocation())
            .map { pair ->
                val deepLinkData = pair.first
                // The location objects inside DeepLinkData are changed in place, and only when
                // both values of a pair are present. resolveRetrieveState reads these objects
                // through hasCoordinates, so this copy has to come first.
                if (deepLinkData.destinationLatitude != null && deepLinkData.destinationLongitude != null) {
                    deepLinkData.destinationLocation.latitude = deepLinkData.destinationLatitude.toDouble()
                    deepLinkData.destinationLocation.longitude = deepLinkData.destinationLongitude.toDouble()
                }
                if (deepLinkData.pickupLatitude != null && deepLinkData.pickupLongitude != null) {
                    deepLinkData.pickupLocation.latitude = deepLinkData.pickupLatitude.toDouble()
                    deepLinkData.pickupLocation.longitude = deepLinkData.pickupLongitude.toDouble()
                }
                // The second item of the pair is the user location that pairWith joined in, used
                // for the GPS-based states.
                Pair(resolveRetrieveState(pair.first, pair.second), deepLinkData)
            }
            .doOnNext { orderFlowSearchDrawerNavigator.setLoading(true) }
            .switchMap { pair ->
                val deepLinkData = pair.second
                // Each branch zips three sources: the resolved address or addresses, the
                // aggregated divisions for the points, and the transport categories at the pickup
                // point. zip emits only when every source has produced an item. Divisions are
                // always asked for with an empty category and no card id.
                when (val state = pair.first) {
                    is RetrieveState.RetrievePickupGpsAndDestinationGps -> {
                        // Both points come from the same GPS fix, so the resolved pickup is used twice
                        Observables.zip(
                            resolveGeocode(state.pickupGeocode),
                            fetchAvailableDivisions(state.pickupGeocode.toLatLng(), state.destinationGeocode.toLatLng(), "", null),
                            orderRepository.callTransportCategories(state.pickupGeocode.toLatLng())
                        ).map { triple ->
                            OrderDeepLinkData(triple.first, triple.first, triple.second, deepLinkData, triple.third)
                        }
                    }
                    is RetrieveState.RetrievePickupGps -> {
                        // Destination is set to DestinationData.Empty, and divisions are fetched
                        // with a null destination.
                        Observables.zip(
                            resolveGeocode(state.pickupGeocode),
                            fetchAvailableDivisions(state.pickupGeocode.toLatLng(), null, "", null),
                            orderRepository.callTransportCategories(state.pickupGeocode.toLatLng())
                        ).map { triple ->
                            OrderDeepLinkData(triple.first, DestinationData.Empty, triple.second, deepLinkData, triple.third)
                        }
                    }
                    is RetrieveState.RetrievePickupGpsAndDestinationReverse -> {
                        // Pickup comes from the user's position and destination from the link.
                        // Each point gets its own resolveGeocode call, joined by the inner zip
                        // into a pair.
                        val pickupGeocode = state.pickupGeocode
                        val destinationGeocode = state.destinationGeocode
                        // triple.first is the inner pair, with the pickup result first and the
                        // destination result second.
                        Observables.zip(
                            Observables.zip(resolveGeocode(pickupGeocode), resolveGeocode(destinationGeocode)),
                            fetchAvailableDivisions(pickupGeocode.toLatLng(), destinationGeocode.toLatLng(), "", null),
                            orderRepository.callTransportCategories(pickupGeocode.toLatLng())
                        ).map { triple ->
                            OrderDeepLinkData(triple.first.first, triple.first.second, triple.second, deepLinkData, triple.third)
                        }
                    }
                    is RetrieveState.RetrievePickupReverseAndDestinationReverse -> {
                        // Both points come from the link's coordinates and are resolved
                        // separately, in the same shape as the branch above.
                        val pickupGeocode = state.pickupGeocode
                        val destinationGeocode = state.destinationGeocode
                        Observables.zip(
                            Observables.zip(resolveGeocode(pickupGeocode), resolveGeocode(destinationGeocode)),
                            fetchAvailableDivisions(pickupGeocode.toLatLng(), destinationGeocode.toLatLng(), "", null),
                            orderRepository.callTransportCategories(pickupGeocode.toLatLng())
                        ).map { triple ->
                            OrderDeepLinkData(triple.first.first, triple.first.second, triple.second, deepLinkData, triple.third)
                        }
                    }
                    is RetrieveState.RetrievePickupReverseAndDestinationGps -> {
                        // Pickup comes from the link and destination from the user's current
                        // position. Each is resolved on its own.
                        val pickupGeocode = state.pickupGeocode
                        val destinationGeocode = state.destinationGeocode
                        Observables.zip(
                            Observables.zip(resolveGeocode(pickupGeocode), resolveGeocode(destinationGeocode)),
                            fetchAvailableDivisions(pickupGeocode.toLatLng(), destinationGeocode.toLatLng(), "", null),
                            orderRepository.callTransportCategories(pickupGeocode.toLatLng())
                        ).map { triple ->
                            OrderDeepLinkData(triple.first.first, triple.first.second, triple.second, deepLinkData, triple.third)
                        }
                    }
                    is RetrieveState.RetrievePickupReverse -> {
                        // Pickup comes from the link with no destination, so the destination is
                        // DestinationData.Empty and divisions are fetched with a null destination.
                        val pickupGeocode = state.pickupGeocode
                        Observables.zip(
                            resolveGeocode(pickupGeocode),
                            fetchAvailableDivisions(pickupGeocode.toLatLng(), null, "", null),
                            orderRepository.callTransportCategories(pickupGeocode.toLatLng())
                        ).map { triple ->
                            OrderDeepLinkData(triple.first, DestinationData.Empty, triple.second, deepLinkData, triple.third)
                        }
                    }
                    is RetrieveState.RetrieveDestinationGps -> TODO()
                    is RetrieveState.RetrieveDestinationReverse -> TODO()
                    RetrieveState.None -> TODO()
                }
            }

        // combineLatest waits until all four sources have emitted once, then re-emits a Quadruple
        // whenever any of them changes. The order is scheduled time, card manager, promo dot flag,
        // concur flag, which is the order QuadrupleCombiner casts to.
        val userDataObservable = Observable.combineLatest(
            orderFlowUserState.getScheduledAt(),
            userManagementRepository.observeUserSettings().map { userManagementRepository.getCreditCardManager() },
            appProfileRepository.getShowBusinessPromoDot(),
            appProfileRepository.getConcurIsOn(),
            QuadrupleCombiner<Long, CreditCardManager, Boolean, Boolean, Quadruple<Long, CreditCardManager, Boolean, Boolean>>()
        )

        // pairWith attaches the current user data to each result, and HiFive flattens it. debounce
        // lets an item through only after 1000 ms with no newer one. For example, items at 0 ms
        // and 400 ms pass only the second one, at 1400 ms.
        addDisposable(
            orderRetrieveDataObservable.pairWith(userDataObservable)
                .map { HiFive(it.first, it.second.first, it.second.second, it.second.third, it.second.fourth) }
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .doOnNext { five ->
                    // Push the resolved pickup, destination and division selection into the order flow
                    val orderDeepLinkData = five.first
                    val creditCardManager = five.third
                    val promoEnabled = five.fourth
                    val scheduleNowEnabled = five.fifth

                    // DestinationData.Data is the only type that replaces the pickup; any other
                    // result type is skipped.
                    val pickupGeocode = orderDeepLinkData.pickupGeocode
                    // Only a successful lookup replaces the pickup. A failed one leaves the
                    // current pickup unchanged. Selection type is "history" when the link comes
                    // from the history (source "history"), otherwise "deeplink".
                    if (pickupGeocode is DestinationData.Data) {
                        pickupGeocode.geocode.setSource(
                            if (orderDeepLinkData.deepLinkData.source != "history") "deeplink" else "history"
                        )
                        orderDataInteractor.updatePickup(
                            PickupEvent.Update(GeocodeData.Data(pickupGeocode.geocode))
                        )
                    }

                    // Pickup-only branches put DestinationData.Empty here, which is not null, so
                    // it still reaches updateDestination. Unlike the pickup, a destination result
                    // that is not Data is passed on too.
                    val destinationGeocode = orderDeepLinkData.destinationGeocode
                    if (destinationGeocode != null) {
                        if (destinationGeocode is DestinationData.Data) {
                            destinationGeocode.geocode.setSource(
                                if (orderDeepLinkData.deepLinkData.source != "history") "deeplink" else "history"
                            )
                        }
                        orderDataInteractor.updateDestination(DestinationEvent.Update(destinationGeocode))
                    }

                    // When the divisions call did not return Data, none of the division, category
                    // or note updates below take place.
                    val divisionArgs = orderDeepLinkData.availableDivisionsResponseData
                    if (divisionArgs is DivisionsState.Data) {
                        val deepLinkData = orderDeepLinkData.deepLinkData
                        // These start as the ids already selected in the response. Only the branch
                        // below for the link's type can replace one of them.
                        var businessDivisionId = divisionArgs.aggregatedResponse.getBusinessClassId()
                        var privateDivisionId = divisionArgs.aggregatedResponse.getPrivateClassId()

                        // A business link chooses among business divisions, otherwise among private
                        // ones. Only that one id is overridden; the other keeps the value from the
                        // response.
                        if (deepLinkData.isBusiness) {
                            // A division matches on id, uuid or external id, any one being enough.
                            // The first match in list order wins.
                            val businessDivision = divisionArgs.aggregatedResponse.getPwgCarClasses().firstOrNull {
                                // Kotlin == counts two nulls as equal, so a null field in the link
                                // matches a division whose same field is null.
                                it.id == deepLinkData.classId || it.uuid == deepLinkData.classUUID || it.externalId == deepLinkData.classExternalId
                            }
                            // With no match, this falls back to the response's own business id.
                            // For example, a link whose classId appears in no business division
                            // leaves the selection unchanged.
                            businessDivisionId = businessDivision?.id ?: divisionArgs.aggregatedResponse.getBusinessClassId()
                            // This replaces the divisions inside the aggregated response, so
                            // dataToEmit below carries the filtered list. With no matched
                            // division, only "transportation" divisions remain.
                            filterDivisionsByCategory(
                                divisionArgs.aggregatedResponse,
                                businessDivision?.category ?: "transportation"
                            )
                            // A null category matches no categoryId string, so
                            // selectTransportCategory falls back to the first category.
                            selectTransportCategory(businessDivision?.category, orderDeepLinkData.transportCategoriesResponseData)
                        } else {
                            // This mirrors the business branch but searches the regular classes
                            // and replaces only the private id.
                            val privateDivision = divisionArgs.aggregatedResponse.getRegularCarClasses().firstOrNull {
                                it.id == deepLinkData.classId || it.uuid == deepLinkData.classUUID || it.externalId == deepLinkData.classExternalId
                            }
                            // With no match, the private id stays as the response already had it.
                            privateDivisionId = privateDivision?.id ?: divisionArgs.aggregatedResponse.getPrivateClassId()
                            filterDivisionsByCategory(
                                divisionArgs.aggregatedResponse,
                                privateDivision?.category ?: "transportation"
                            )
                            // Uses the matched private division's category, or null, which leads
                            // selectTransportCategory to the first category.
                            selectTransportCategory(privateDivision?.category, orderDeepLinkData.transportCategoriesResponseData)
                        }

                        // The matched ids replace the selected ones while the rest of the
                        // aggregated response stays the same.
                        val dataToEmit = DivisionsState.Data(
                            divisionArgs.aggregatedResponse.apply {
                                // apply changes the same response object that
                                // filterDivisionsByCategory already trimmed, so the emitted Data
                                // carries both the filtered list and the new ids.
                                privateClassId = privateDivisionId
                                businessClassId = businessDivisionId
                            }
                        )
                        // The aggregated data is stored before the trigger below fires, so the
                        // trigger follows the new selection.
                        orderDataInteractor.setAggregatedData(dataToEmit)
                        // Only one trigger is sent. Its field list holds a NoteToDriver entry when
                        // the link has a note and is empty otherwise.
                        orderDataInteractor.orderHandler.triggers().onNext(listOf(
                            OrderDataInteractor.OrderTrigger.SelectedClassUpdated(
                                if (deepLinkData.note != null) listOf(
                                    ClassState.Field(
                                        AdditionalFieldSelection.NoteToDriver(deepLinkData.note)
                                    )
                                ) else emptyList(),
                                true
                            )
                        ))
                    }
                }
                .debounce(1000L, TimeUnit.MILLISECONDS)
                .subscribe(
                    {
                        // Runs after the second one-second debounce. Loading stops and the refresh
                        // subject leads to the confirmation screen.
                        orderFlowSearchDrawerNavigator.setLoading(false)
                        orderRefreshPublishSubject.onNext(Any())
                    },
                    { throwable ->
                        Logger.error("handleOrderDeeplink - Error: $throwable")
                        // An exception thrown anywhere in the chain, including in doOnNext, ends
                        // here. The user sees the generic popup before the chain is bound again.
                        orderFlowSearchDrawerNavigator.setLoading(false)
                        showGenericError()
                        // The failed stream is terminated, so subscribe again for later deep links
                        bindHandleOrderDeeplink()
                    }
                )
        )
    }

    /**
     * Builds a notice popup from string resources. Its OK button sends BACK_CLICKED to the
     * navigator, and the popup opens as a bottom sheet.
     */
    fun showGenericError() {
        Logger.debug("showGenericError")
        val popUpData = PopUpData()
        popUpData.setTitle(R.string.general_pop_up_dialog_title_notice)
        popUpData.setBody(R.string.general_pop_up_dialog_body_error)
        popUpData.setPositiveButtonText(R.string.general_pop_up_dialog_btn_ok)
        popUpData.setPositiveButtonClickListener {
            orderFlowNavigator.performAction(OrderActions.Actions.BACK_CLICKED)
        }
        orderFlowNavigator.onOpenScreenTrigger(OrderFlowNavigator.ScreenTrigger.OpenBottomSheet(4, popUpData))
    }

    /**
     * Chooses how each point is obtained. First comes isGpsPickup, then whether the pickup has
     * coordinates, then isMyLocationIncluded, then whether the destination has coordinates. For
     * example, a link that is not a GPS pickup, with pickup (10.5, 20.1), destination (0.0, 0.0)
     * and no my-location flag, gives RetrievePickupReverse.
     */
    fun resolveRetrieveState(
        deeplinkData: DeepLinkData,
        userCurrentLocation: UserLocation
    ): RetrieveState {
        // With a GPS pickup, the pickup is always the user's current position. Only the
        // destination's source changes between the three cases.
        return if (deeplinkData.isGpsPickup) {
            if (deeplinkData.isMyLocationIncluded) {
                RetrieveState.RetrievePickupGpsAndDestinationGps(
                    pickupGeocode = Geocode(userCurrentLocation.latLng),
                    destinationGeocode = Geocode(userCurrentLocation.latLng)
                )
            } else if (hasCoordinates(deeplinkData.destinationLocation)) {
                // The destination is the link's own location object, whose coordinates were filled
                // in by the main chain's map step.
                RetrieveState.RetrievePickupGpsAndDestinationReverse(
                    pickupGeocode = Geocode(userCurrentLocation.latLng),
                    destinationGeocode = deeplinkData.destinationLocation
                )
            } else {
                // Without destination coordinates, both points use the current position. This
                // state resolves them in two lookups, while the isMyLocationIncluded case reuses
                // one resolved pickup.
                RetrieveState.RetrievePickupGpsAndDestinationReverse(
                    pickupGeocode = Geocode(userCurrentLocation.latLng),
                    destinationGeocode = Geocode(userCurrentLocation.latLng)
                )
            }
        } else if (hasCoordinates(deeplinkData.pickupLocation)) {
            // Reached when the link has pickup coordinates. The destination then comes from the
            // current position, from the link, or is left out.
            if (deeplinkData.isMyLocationIncluded) {
                RetrieveState.RetrievePickupReverseAndDestinationGps(
                    pickupGeocode = deeplinkData.pickupLocation,
                    destinationGeocode = Geocode(userCurrentLocation.latLng)
                )
            } else if (hasCoordinates(deeplinkData.destinationLocation)) {
                RetrieveState.RetrievePickupReverseAndDestinationReverse(
                    pickupGeocode = deeplinkData.pickupLocation,
                    destinationGeocode = deeplinkData.destinationLocation
                )
            } else {
                RetrieveState.RetrievePickupReverse(pickupGeocode = deeplinkData.pickupLocation)
            }
        } else {
            // Neither a GPS pickup nor pickup coordinates. The result depends only on the
            // my-location flag and the destination coordinates, and falls through to None.
            if (deeplinkData.isMyLocationIncluded) {
                RetrieveState.RetrieveDestinationGps(
                    destinationGeocode = deeplinkData.pickupLocation
                )
            } else if (hasCoordinates(deeplinkData.destinationLocation)) {
                RetrieveState.RetrieveDestinationReverse(
                    destinationGeocode = deeplinkData.destinationLocation
                )
            } else {
                RetrieveState.None
            }
        }
    }

    /**
     * Replaces classesWithPrices in place with the divisions whose car class category equals
     * selectionType. A null type leaves the list as it is. A category no division has leaves it
     * empty.
     */
    fun filterDivisionsByCategory(availableCategories: AggregatedResponse, selectionType: String?) {
        if (selectionType != null) {
            availableCategories.classesWithPrices =
                availableCategories.classesWithPrices
                    .filter { it.carClass.category == selectionType }
        }
    }

    /**
     * A coordinate of exactly 0.0 counts as missing. For example, (0.0, 30.2) returns false, so
     * that point is treated as having no coordinates.
     */
    fun hasCoordinates(deeplinkGeocode: Geocode?): Boolean {
        return deeplinkGeocode != null && deeplinkGeocode.latitude != 0.0 && deeplinkGeocode.longitude != 0.0
    }

    /**
     * True only when latitude, longitude, address, city and country are all non-null.
     * resolveGeocode uses it to decide whether a lookup is needed.
     */
    fun hasAddressDetails(geocode: Geocode): Boolean {
        return geocode.latitude != null && geocode.longitude != null &&
            geocode.address != null && geocode.city != null && geocode.country != null
    }

    /**
     * Takes one item from each user stream, so the request uses the settings and payment data as
     * they are at call time. The scheduleAt default is read when the method is called. An empty
     * category is not a number and is sent as 0 in the request context.
     */
    fun fetchAvailableDivisions(
        originLatLng: LatLng,
        destinationLatLng: LatLng?,
        category: String,
        selectedCreditCardId: String?,
        scheduleAt: Long = System.currentTimeMillis()
    ): Observable<DivisionsState> {
        // The divisions (classes with prices) come from the aggregated call, asked with the user's
        // settings and payment data as they stand.
        return Observables.zip(
            userManagementRepository.userSettingsStream().take(1),
            userManagementRepository.paymentStream().take(1)
        ).switchMap { (userSettings, paymentData) ->
            val origin = Geocode(originLatLng)
            // A null destination stays null, so the request is built with no destination.
            val destination = destinationLatLng?.let { Geocode(it) }
            // A null country code is sent as an empty string.
            val countryCode = userSettings.getCountryCode().orEmpty()
            orderRepository.callAggregatedWithGps(
                AggregatedRequestParams(
                    AggregatedRequestContext(origin, destination, emptyList(), userSettings.user, countryCode,
                        category.toIntOrNull() ?: 0, selectedCreditCardId, scheduleAt, false),
                    AggregatedRequest.fromGeocodes(origin, destination, emptyList(), countryCode, userSettings,
                        paymentData, category, scheduleAt, null, false, null),
                    ServiceBarItem2.None
                )
            )
        }
    }

    /**
     * A reverse lookup runs only when fullAddress is null or empty and at least one address detail
     * is missing. For example, fullAddress "" with a null city triggers it. Otherwise the geocode
     * is wrapped as Data with no network call.
     */
    fun resolveGeocode(geocode: Geocode): Observable<DestinationData> {
        return if (geocode.fullAddress.isNullOrEmpty() && !hasAddressDetails(geocode)) {
            // On a Data result, the input's title becomes the display name of the looked-up
            // geocode. Other result types pass through unchanged.
            geocodeRepository.reverseGeocode(geocode.toLatLng(), geocode.source)
                .map { result ->
                    (result as? DestinationData.Data)?.geocode?.setDisplayName(geocode.title)
                    result
                }
        } else {
            Observable.just(DestinationData.Data(geocode))
        }
    }

    /**
     * Acts only on loaded categories and matches categoryId as a string against the given id. With
     * no match, the first category is used. An empty list makes categories[0] throw, which reaches
     * the chain's error handler.
     */
    fun selectTransportCategory(selectedCetId: String?, categoryData: TransportCategoriesResponseData) {
        if (categoryData is TransportCategoriesResponseData.Loaded) {
            val category = categoryData.transportCategoriesResponse.categories.firstOrNull { it.categoryId.toString() == selectedCetId }
                ?: categoryData.transportCategoriesResponse.categories[0]
            orderDataInteractor.setCategorySelected(
                CategoryData.CategoryItemData(
                    category,
                    category.getSelectedOption(categoryData.transportCategoriesResponse),
                    category.getOptions(categoryData.transportCategoriesResponse)
                )
            )
        }
    }

    /**
     * Carries one deep link's resolved results from switchMap to doOnNext. The branches shown
     * always fill both geocode fields, using DestinationData.Empty when there is no destination.
     */
    data class OrderDeepLinkData(
        val pickupGeocode: DestinationData?,
        val destinationGeocode: DestinationData?,
        val availableDivisionsResponseData: DivisionsState,
        val deepLinkData: DeepLinkData,
        val transportCategoriesResponseData: TransportCategoriesResponseData
    )

    /**
     * The cases that resolveRetrieveState can return and the switchMap branches act on. The data
     * classes compare by their geocode values.
     */
    sealed class RetrieveState {
        @StabilityInferred(parameters = 0)
        object None : RetrieveState()

        @StabilityInferred(parameters = 0)
        data class RetrievePickupGpsAndDestinationGps(val pickupGeocode: Geocode, val destinationGeocode: Geocode) : RetrieveState()

        @StabilityInferred(parameters = 0)
        data class RetrievePickupGps(val pickupGeocode: Geocode) : RetrieveState()

        @StabilityInferred(parameters = 0)
        data class RetrievePickupGpsAndDestinationReverse(val pickupGeocode: Geocode, val destinationGeocode: Geocode) : RetrieveState()

        @StabilityInferred(parameters = 0)
        data class RetrievePickupReverseAndDestinationReverse(val pickupGeocode: Geocode, val destinationGeocode: Geocode) : RetrieveState()

        @StabilityInferred(parameters = 0)
        data class RetrievePickupReverseAndDestinationGps(val pickupGeocode: Geocode, val destinationGeocode: Geocode) : RetrieveState()

        @StabilityInferred(parameters = 0)
        data class RetrievePickupReverse(val pickupGeocode: Geocode) : RetrieveState()

        @StabilityInferred(parameters = 0)
        data class RetrieveDestinationGps(val destinationGeocode: Geocode) : RetrieveState()

        @StabilityInferred(parameters = 0)
        data class RetrieveDestinationReverse(val destinationGeocode: Geocode) : RetrieveState()
    }
}
