package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleClicks
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.Locale
import unnamed.Analytics
import unnamed.DestinationAction
import unnamed.DrawerSlideData
import unnamed.GeocodeData
import unnamed.GettFlow
import unnamed.HomeSearchInteractor
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.PickupAction
import unnamed.PickupData
import unnamed.eb
import unnamed.fn
import unnamed.fz3
import unnamed.lz2
import unnamed.n03
import unnamed.o03

/**
 * Drives the where-to drawer. It turns address, focus, search and UI-mode streams into
 * single-trigger LiveData for the view, and raises order actions through gettFlow.
 */
class WhereToDrawerViewModel(
    private val gettFlow: GettFlow,
    private val mapNotifier: MapNotifier,
    private val searchInteractor: SearchInteractor
) : BaseDrawerViewModel() {

    private val homeScreenController = gettFlow.interactors().homeSearch()
    private val addressStreams = gettFlow.addressStreams()
    private val homeScreenState = gettFlow.homeScreenState()
    private val tempAddressHolder = gettFlow.interactors().tempAddresses()

    val clearSearchSubject = PublishSubject.create<Any>()
    val homeScreenSubject = PublishSubject.create<Any>()
    val pickupHomeClickSubject = PublishSubject.create<Any>()
    val switchAddressSubject = PublishSubject.create<Any>()
    val addressClickSubject = PublishSubject.create<AddressClickParams>()
    val searchFocusSubject =
        PublishSubject.create<OrderEnums.SearchFocusTypes>()
    val searchStateSubject =
        PublishSubject.create<Pair<SearchInteractor.SearchState, OrderEnums.SearchFocusTypes>>()
    private val searchRequestSubject =
        PublishSubject.create<SearchInteractor.SearchState>()
    private val whereToUiModeSubject =
        fn.W0<WhereToUiMode>(WhereToUiMode.Gone)
    val searchFocusStateSubject =
        fn.W0<ChangeSearchStateParams>(
            ChangeSearchStateParams(
                OrderEnums.SearchFocusTypes.DESTINATION,
                OrderEnums.SearchFocusReasonsTypes.INITIALIZE
            )
        )
    val typedTextSubject =
        fn.V0<CurrentTypedTextParams>()
    val addressSwitchStateSubject = fn.W0(false)
    private val actionSubject = PublishSubject.create<OrderActions.Actions>()
    val addressSwitchSubject =
        PublishSubject.create<Triple<PickupData, GeocodeData, OrderEnums.SearchFocusTypes>>()
    val chooseOnMapSubject = PublishSubject.create<Unit>()

    val drawerSlideLiveData = SingleTriggerLiveData<DrawerSlideData>()
    val drawerOnPeekLiveData = SingleTriggerLiveData<DrawerOnPeekParams>()
    val whereToUiModeLiveData = SingleTriggerLiveData<WhereToUiMode>()
    val searchResultLiveData = SingleTriggerLiveData<ChangeSearchStateFinalParams>()
    val addressClickLiveData = SingleTriggerLiveData<AddressClickParams>()
    val searchFocusLiveData = SingleTriggerLiveData<ChangeSearchStateParams>()
    val searchActiveLiveData = SingleTriggerLiveData<Boolean>()
    val switchAddressLiveData =
        SingleTriggerLiveData<Quadruple<Boolean, PickupData, GeocodeData, OrderEnums.SearchFocusTypes>>()
    val exitViewLiveData = SingleTriggerLiveData<Any>()
    val mapDragStartLiveData = SingleTriggerLiveData<Boolean>()

    /**
     * Acts only when the field that just validated (addressSearchFocus) is the field in focus. A
     * filled pickup with no destination moves focus to destination, and a usable destination with
     * no resolved pickup moves focus to pickup. Otherwise it opens confirmation, unless an address
     * switch is pending. Focus types other than PICKUP and DESTINATION are ignored.
     */
    private fun goToConfirmationLogic(
        pickupData: PickupData,
        destinationData: GeocodeData,
        addressSearchFocus: OrderEnums.SearchFocusTypes,
        currentSearchFocus: OrderEnums.SearchFocusTypes,
        isAddressSwitchTriggered: Boolean
    ) {
        if (addressSearchFocus == currentSearchFocus) {
            when (currentSearchFocus) {
                OrderEnums.SearchFocusTypes.PICKUP -> {
                    Logger.debug("goToConfirmationLogic pickup")
                    if (destinationData is GeocodeData.Empty) {
                        searchFocusStateSubject.c(
                            ChangeSearchStateParams(
                                OrderEnums.SearchFocusTypes.DESTINATION,
                                OrderEnums.SearchFocusReasonsTypes.LOGIC_MOVE
                            )
                        )
                    } else if (!isAddressSwitchTriggered) {
                        Logger.debug("GO_TO_CONFIRMATION_SCREEN")
                        actionSubject.c(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
                    }
                }
                OrderEnums.SearchFocusTypes.DESTINATION -> {
                    // An unresolved pickup counts as missing, so focus goes back to pickup instead
                    // of confirming.
                    if (pickupData is PickupData.Empty || (pickupData is PickupData.Data && pickupData.geocode.isUnresolved)) {
                        searchFocusStateSubject.c(
                            ChangeSearchStateParams(
                                OrderEnums.SearchFocusTypes.PICKUP,
                                OrderEnums.SearchFocusReasonsTypes.LOGIC_MOVE
                            )
                        )
                    } else if (pickupData !is PickupData.Empty && !isAddressSwitchTriggered) {
                        Logger.debug("GO_TO_CONFIRMATION_SCREEN destination")
                        actionSubject.c(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Search buttons get (true, true) and search becomes active only when both addresses are ready
     * and the typed texts equal their full addresses. Otherwise a single filled side gives (false,
     * false) and anything else gives (false, true).
     */
    private fun updateDrawerState(searchAddressesComponent: SearchAddressesComponent) {
        if (isReadyForConfirmation(
                searchAddressesComponent.pickupAddress,
                searchAddressesComponent.destinationAddress
            )
        ) {
            // isReadyForConfirmation returned true only for PickupData.Data and GeocodeData.Data,
            // so these casts cannot fail.
            val currentPickup = searchAddressesComponent.pickupAddress as PickupData.Data
            val currentDest = searchAddressesComponent.destinationAddress as GeocodeData.Data

            if (isTypedTextMatching(
                    currentPickup,
                    currentDest,
                    searchAddressesComponent.typedPickupAddress,
                    searchAddressesComponent.typedDestinationAddress
                )
            ) {
                homeScreenController.updateSearchButtons(HomeSearchInteractor.Update(true, true))
                searchActiveLiveData.postValue(true)
                return
            }
        }

        if (isDestinationSearchNeeded(
                searchAddressesComponent.pickupAddress,
                searchAddressesComponent.destinationAddress
            )
        ) {
            homeScreenController.updateSearchButtons(HomeSearchInteractor.Update(false, false))
        } else {
            homeScreenController.updateSearchButtons(HomeSearchInteractor.Update(false, true))
        }
    }

    /**
     * The last value posted here is true only when both typed texts equal their addresses and at
     * least one of them is non-empty. When both typed texts are empty, false is posted even though
     * they match.
     */
    private fun updateSearchActive(searchAddressesComponent: SearchAddressesComponent) {
        if (isTypedPickupMatching(searchAddressesComponent) || isTypedDestinationMatching(
                searchAddressesComponent
            )
        ) {
            searchActiveLiveData.postValue(true)
        }
        if (isTypedPickupMatching(searchAddressesComponent) && isTypedDestinationMatching(
                searchAddressesComponent
            )
        ) {
            if (searchAddressesComponent.typedDestinationAddress.isNotEmpty() || searchAddressesComponent.typedPickupAddress.isNotEmpty()) {
                return
            }
        }
        searchActiveLiveData.postValue(false)
    }

    /**
     * Both sides must be Data and resolved. Then the result is true unless the pickup has no full
     * address while the destination has one. For example, pickup "" with destination "" gives
     * true, and pickup "" with destination "A" gives false.
     */
    private fun isReadyForConfirmation(pickUpData: PickupData, dest: GeocodeData): Boolean {
        return if (pickUpData is PickupData.Data && !pickUpData.geocode.isUnresolved && dest is GeocodeData.Data && !dest.geocode.isUnresolved) {
            val pickupHasText = !pickUpData.geocode.fullAddress.isNullOrEmpty()
            val destHasText = !dest.geocode.fullAddress.isNullOrEmpty()

            pickupHasText || !destHasText
        } else {
            false
        }
    }

    /**
     * Compares the typed destination text with the destination's full address. A destination that
     * is not Data counts as "", so empty typed text matches it.
     */
    private fun isTypedPickupMatching(searchAddressesComponent: SearchAddressesComponent): Boolean {
        return searchAddressesComponent.typedDestinationAddress == ((searchAddressesComponent.destinationAddress as? GeocodeData.Data)?.geocode?.fullAddress
            ?: "")
    }

    /**
     * True when exactly one side is a resolved address with text and the other side is Empty. For
     * example, pickup "A" with destination Empty gives true. An unresolved or text-less address on
     * the filled side gives false.
     */
    private fun isDestinationSearchNeeded(pickUpData: PickupData, dest: GeocodeData): Boolean {
        if (pickUpData is PickupData.Data && !pickUpData.geocode.isUnresolved) {
            if (!pickUpData.geocode.fullAddress.isNullOrEmpty() && dest is GeocodeData.Empty) {
                return true
            }
        }
        if (dest is GeocodeData.Data && !dest.geocode.isUnresolved) {
            if (!dest.geocode.fullAddress.isNullOrEmpty() && pickUpData is PickupData.Empty) {
                return true
            }
        }

        return false
    }

    /**
     * Compares the typed pickup text with the pickup's full address. A pickup that is not Data
     * counts as "".
     */
    private fun isTypedDestinationMatching(searchAddressesComponent: SearchAddressesComponent): Boolean {
        return searchAddressesComponent.typedPickupAddress == ((searchAddressesComponent.pickupAddress as? PickupData.Data)?.geocode?.fullAddress
            ?: "")
    }

    private fun isTypedTextMatching(
        pickup: PickupData.Data,
        destination: GeocodeData.Data,
        typedPickup: String,
        typedDestination: String
    ): Boolean {
        // A null full address is treated as "", so it matches empty typed text.
        return pickup.geocode.fullAddress.orEmpty() == typedPickup &&
                destination.geocode.fullAddress.orEmpty() == typedDestination
    }

    /**
     * Pickup edit actions always focus pickup. BACK_CLICKED keeps pickup focus and sends every
     * other focus type to destination. All remaining actions focus destination.
     */
    private fun resolveSearchFocus(
        action: OrderActions.Actions,
        searchType: OrderEnums.SearchFocusTypes
    ): OrderEnums.SearchFocusTypes {
        return when (action) {
            OrderActions.Actions.PICKUP_ADDRESS_EDIT,
            OrderActions.Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS -> {
                OrderEnums.SearchFocusTypes.PICKUP
            }
            OrderActions.Actions.BACK_CLICKED -> {
                if (searchType == OrderEnums.SearchFocusTypes.PICKUP) {
                    OrderEnums.SearchFocusTypes.PICKUP
                } else {
                    OrderEnums.SearchFocusTypes.DESTINATION
                }
            }
            else -> {
                OrderEnums.SearchFocusTypes.DESTINATION
            }
        }
    }

    /**
     * Three cases. Only a destination moves it to pickup and focuses destination. Only a resolved
     * pickup moves it to destination and focuses pickup. Both resolved swaps them and keeps the
     * current focus. An unresolved pickup posts nothing. Analytics reports 0.0 coordinates for an
     * absent side.
     */
    private fun switchAddresses(
        pickupData: PickupData,
        destination: GeocodeData,
        focusType: OrderEnums.SearchFocusTypes
    ) {
        Logger.debug("switchAddresses triggered")

        if (pickupData is PickupData.Empty && ((destination as? GeocodeData.Data)?.geocode
                ?.isUnresolved ?: false).not()
        ) {
            destination as GeocodeData.Data
            switchAddressLiveData.postValue(
                Quadruple(
                    true,
                    PickupData.Data(destination.geocode, null),
                    GeocodeData.Empty,
                    OrderEnums.SearchFocusTypes.DESTINATION
                )
            )

            Analytics.getInstance().trackAddressSwitch(
                focusType.name.lowercase(Locale.getDefault()),
                false,
                true,
                0.0,
                0.0,
                destination.geocode.latitude,
                destination.geocode.longitude,
                null,
                destination.geocode.fullAddress,
                null
            )
            return
        }

        if (pickupData is PickupData.Data && !pickupData.geocode.isUnresolved && destination is GeocodeData.Empty) {
            switchAddressLiveData.postValue(
                Quadruple(
                    true,
                    PickupData.Empty,
                    GeocodeData.Data(pickupData.geocode),
                    OrderEnums.SearchFocusTypes.PICKUP
                )
            )

            Analytics.getInstance().trackAddressSwitch(
                focusType.name.lowercase(Locale.getDefault()),
                true,
                false,
                pickupData.geocode.latitude,
                pickupData.geocode.longitude,
                0.0,
                0.0,
                pickupData.geocode.fullAddress,
                null,
                pickupData.geocode.placeId
            )
            return
        }

        if (pickupData is PickupData.Data && !pickupData.geocode.isUnresolved && ((destination as? GeocodeData.Data)?.geocode
                ?.isUnresolved ?: false).not()
        ) {
            destination as GeocodeData.Data
            switchAddressLiveData.postValue(
                Quadruple(
                    true,
                    PickupData.Data(destination.geocode, null),
                    GeocodeData.Data(pickupData.geocode),
                    focusType
                )
            )

            Analytics.getInstance().trackAddressSwitch(
                focusType.name.lowercase(Locale.getDefault()),
                true,
                false,
                pickupData.geocode.latitude,
                pickupData.geocode.longitude,
                destination.geocode.latitude,
                destination.geocode.longitude,
                pickupData.geocode.fullAddress,
                destination.geocode.fullAddress,
                pickupData.geocode.placeId
            )
        }
    }

    data class AddressClickParams(
        val geocode: Geocode,
        val position: Int,
        val locationsType: String,
        val searchFocusTypes: OrderEnums.SearchFocusTypes? = null
    )

    /**
     * Raw text in the two search fields, which may differ from the resolved addresses while the
     * user is typing.
     */
    data class CurrentTypedTextParams(
        val pickupText: String,
        val destinationText: String
    )

    data class DrawerOnPeekParams(
        val isPeek: Boolean,
        val isLoading: Boolean
    )

    data class ChangeSearchStateParams(
        val searchFocusTypes: OrderEnums.SearchFocusTypes,
        val searchFocusReasonsTypes: OrderEnums.SearchFocusReasonsTypes
    )

    data class ChangeSearchStateFinalParams(
        val result: SearchInteractor.SearchState,
        val searchMedia: SearchAddressTexts
    )

    /**
     * Resolved addresses paired with the typed texts; the drawer and search-active rules compare
     * the two.
     */
    data class SearchAddressesComponent(
        val pickupAddress: PickupData,
        val destinationAddress: GeocodeData,
        val typedPickupAddress: String,
        val typedDestinationAddress: String
    )

    /**
     * Show carries the texts for the visible drawer. Loading maps to a loading peek, and Gone
     * removes the drawer.
     */
    sealed class WhereToUiMode {
        data class Show(
            val whereToText: String,
            val searchAddressTexts: SearchAddressTexts,
            val hideView: Boolean,
            val pickupText: String,
            val pickupLoadingText: String
        ) : WhereToUiMode()

        data object Gone : WhereToUiMode()

        data object Loading : WhereToUiMode()
    }

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()

        Logger.debug("onAttachedToDrawer")

        actionSubject
            .throttleClicks()
            .u0 {
                // The view is told to exit before the action is forwarded, so it closes for every
                // action raised through actionSubject.
                Logger.debug("exitView")
                exitViewLiveData.postValue(Any())
                gettFlow.onAction(it)
            }
            .let(::addDisposable)

        searchRequestSubject
            .A0 { searchState ->
                o03
                    .a(
                        addressSwitchStateSubject,
                        n03.b(
                            addressStreams.pickupUpdates(),
                            addressStreams.destinationUpdates(),
                            homeScreenState.whereToTexts()
                        )
                    )
                    .U { (isAddressSwitchTriggered, addressesAndTexts) ->
                        Pair(isAddressSwitchTriggered, addressesAndTexts.third)
                    }
                    .r0 { (isAddressSwitchTriggered, _) -> isAddressSwitchTriggered }
                    .A0 { (_, texts) ->
                        lz2.T(
                            ChangeSearchStateFinalParams(
                                result = searchState,
                                searchMedia = texts.searchAddressTexts
                            )
                        )
                    }
            }.u0 {
                // An empty result list clears the first search result instead of indexing into it.
                val addressGeocode = if (it.result.results.isEmpty()) {
                    GeocodeData.Empty
                } else {
                    GeocodeData.Data(it.result.results[0])
                }
                homeScreenController.setFirstSearchResult(addressGeocode)

                searchResultLiveData.postValue(it)
            }
            .let(::addDisposable)

        homeScreenController
            .states()
            .U { it.homeSearchSubState }
            .A0 {
                when (it) {
                    GettStates.HomeSearchSubStates.HOME_SCREEN -> {
                        // On the home screen, search is never reported as in progress.
                        lz2.T(false)
                    }
                    GettStates.HomeSearchSubStates.SEARCH_SCREEN -> {
                        lz2
                            .V(
                                searchRequestSubject.U { true },
                                clearSearchSubject.U { false }
                            )
                            .A0 { isSearchTriggered ->
                                if (isSearchTriggered) {
                                    // A triggered address switch reports no search in progress,
                                    // because the value is the negation of the switch flag.
                                    addressSwitchStateSubject.U { isAddressSwitchTriggered ->
                                        !isAddressSwitchTriggered
                                    }
                                } else {
                                    // Clearing the search ends the in-progress state.
                                    lz2.T(false)
                                }
                            }
                    }
                }
            }
            .u0 {
                homeScreenController.setSearchInProgress(it)
            }
            .let(::addDisposable)

        clearSearchSubject
            .u0 {
                // Clearing is modelled as an empty result with NO_SEARCH_TRIGGERED and an empty
                // query. The same pipeline therefore resets the first result to Empty and informs
                // the view.
                searchRequestSubject.c(
                    SearchInteractor.SearchState(
                        ArrayList(),
                        SearchResultState.NO_SEARCH_TRIGGERED,
                        ""
                    )
                )
            }
            .let(::addDisposable)

        // Search results are considered only while the sub-state is SEARCH_SCREEN.
        o03
            .a(
                searchStateSubject,
                homeScreenController.searchSubStates()
            )
            .K { (_, subState) -> subState == GettStates.HomeSearchSubStates.SEARCH_SCREEN }
            .U { (searchStateWithFocus, _) -> searchStateWithFocus }
            .let {
                o03.a(it, searchFocusStateSubject)
            }
            .U { (searchStateWithFocus, focusParams) ->
                Triple(searchStateWithFocus.first, searchStateWithFocus.second, focusParams)
            }
            .u0 { (result, incomingSearchType, focusParams) ->
                if (incomingSearchType == focusParams.searchFocusTypes) {
                    Logger.debug("onNewSearchState incomingSearchType equal currentSearchType")
                    searchRequestSubject.c(result)
                }
            }
            .let(::addDisposable)

        searchFocusStateSubject
            .H {
                // The view hears of the focus change before the controller does.
                searchFocusLiveData.postValue(it)
            }
            .u0 {
                Logger.debug("changeSearchFocus $it")
                homeScreenController.setSearchFocus(it.searchFocusTypes)
            }
            .let(::addDisposable)

        homeScreenController
            .states()
            .K { it.action != null }
            .U { it.action!! }
            .let {
                o03.a(it, searchFocusStateSubject)
            }
            .u0 { (action, focusParams) ->
                val searchFocus = resolveSearchFocus(
                    action,
                    focusParams.searchFocusTypes
                )
                Logger.debug("startSearchLogic $searchFocus")
                // A new action from the controller re-initialises focus, and the current focus
                // decides the target only for BACK_CLICKED.
                searchFocusStateSubject.c(
                    ChangeSearchStateParams(
                        searchFocus,
                        OrderEnums.SearchFocusReasonsTypes.INITIALIZE
                    )
                )
            }
            .let(::addDisposable)

        homeScreenController
            .states()
            .U { it.isAddressValidationNeeded }
            .A0 {
                // When validation is needed, the next pickup or destination that arrives as Data
                // reports its field. That field is checked against the focus in
                // goToConfirmationLogic.
                when (it) {
                    true -> {
                        lz2
                            .V(
                                addressStreams
                                    .pickupUpdates()
                                    .q0(1L)
                                    .K { pickup -> pickup is PickupData.Data }
                                    .U { OrderEnums.SearchFocusTypes.PICKUP },
                                addressStreams
                                    .destinationUpdates()
                                    .q0(1L)
                                    .K { destination -> destination is GeocodeData.Data }
                                    .U { OrderEnums.SearchFocusTypes.DESTINATION },
                            )
                    }
                    false -> {
                        lz2.Y<OrderEnums.SearchFocusTypes>()
                    }
                }
            }
            .u0 {
                Logger.debug("onAddressValidationFinished $it")
                searchFocusSubject.c(it)
            }
            .let(::addDisposable)

        o03
            .a(
                searchFocusSubject,
                lz2.h(
                    searchFocusStateSubject,
                    addressStreams.pickupUpdates(),
                    addressStreams.destinationUpdates(),
                    addressSwitchStateSubject,
                    { t1, t2, t3, t4 ->
                        Quadruple(t1, t2, t3, t4)
                    }
                ),
            )
            .U { (searchFocus, addressState) ->
                val (focusParams, pickup, destination, isAddressSwitchTriggered) = addressState
                HiFive(searchFocus, focusParams, pickup, destination, isAddressSwitchTriggered)
            }
            .u0 { (searchFocus, focusParams, pickup, destination, isAddressSwitchTriggered) ->
                Logger.debug("goToConfirmationLogic")
                // The validated field, the current focus and the switch flag decide between moving
                // focus and opening confirmation.
                goToConfirmationLogic(
                    pickup,
                    destination,
                    searchFocus,
                    focusParams.searchFocusTypes,
                    isAddressSwitchTriggered
                )
            }
            .let(::addDisposable)

        o03
            .a(
                addressClickSubject.throttleClicks(),
                searchFocusStateSubject
            )
            .u0 {
                Logger.info("onAddressClick")
                // The clicked address is stamped with the focus current at click time, replacing
                // any focus type it carried.
                addressClickLiveData.postValue(
                    AddressClickParams(
                        it.first.geocode,
                        it.first.position,
                        it.first.locationsType,
                        it.second.searchFocusTypes
                    )
                )
            }
            .let(::addDisposable)

        homeScreenState
            .uiModes()
            .y()
            .A0 {
                // A categories error hides the drawer and the shimmer shows it loading. The other
                // home modes show it with texts.
                when (it) {
                    OrderEnums.HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR -> {
                        lz2.T<WhereToUiMode>(WhereToUiMode.Gone)
                    }
                    OrderEnums.HomeScreenUiMode.SHIMMER -> {
                        lz2.T<WhereToUiMode>(WhereToUiMode.Loading)
                    }
                    OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED,
                    OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID,
                    OrderEnums.HomeScreenUiMode.HOME_SCREEN -> {
                        n03
                            .b(
                                homeScreenState
                                    .whereToTexts(),
                                homeScreenController
                                    .searchSubStates(),
                                addressStreams
                                    .pickupUpdates()
                                    .U { pickup ->
                                        (pickup as? PickupData.Data)?.geocode?.fullAddress.orEmpty()
                                    }
                            )
                            .U { (texts, subState, pickupText) ->
                                WhereToUiMode.Show(
                                    whereToText = texts.whereToText,
                                    searchAddressTexts = texts.searchAddressTexts,
                                    hideView = it != OrderEnums.HomeScreenUiMode.HOME_SCREEN ||
                                            subState == GettStates.HomeSearchSubStates.SEARCH_SCREEN,
                                    pickupText = pickupText,
                                    pickupLoadingText = texts.pickupLoadingText
                                )
                            }
                    }
                }
            }
            .u0 {
                Logger.debug("onWhereToUiMode $it")
                whereToUiModeSubject.c(it)
            }
            .let(::addDisposable)

        whereToUiModeSubject
            .u0 {
                Logger.info("whereToUiMode $it")
                whereToUiModeLiveData.postValue(it)
            }
            .let(::addDisposable)

        whereToUiModeSubject
            .A0 {
                when (it) {
                    is WhereToUiMode.Show -> {
                        // Both visible modes report the drawer as peeking. Only Loading also
                        // reports it as loading.
                        homeScreenController.drawerPeekUpdates().U {
                            DrawerOnPeekParams(isPeek = true, isLoading = false)
                        }
                    }
                    is WhereToUiMode.Loading -> {
                        homeScreenController.drawerPeekUpdates().U {
                            DrawerOnPeekParams(isPeek = true, isLoading = true)
                        }
                    }
                    is WhereToUiMode.Gone -> {
                        lz2.Y<DrawerOnPeekParams>()
                    }
                }
            }
            .u0 {
                Logger.debug("drawerOnPeek $it")
                drawerOnPeekLiveData.postValue(it)
            }
            .let(::addDisposable)

        // Slide updates are taken only while the drawer is shown. A mode other than Show stops
        // them for that Show.
        whereToUiModeSubject
            .K { it is WhereToUiMode.Show }
            .A0 {
                homeScreenState
                    .drawerSlideUpdates()
                    .D0(whereToUiModeSubject.K { it !is WhereToUiMode.Show })
            }
            .y0(fz3.b())
            .Z(eb.e())
            .u0 {
                // setValue, unlike the postValue used elsewhere, is what LiveData requires on the
                // main thread.
                drawerSlideLiveData.setValue(it)
            }
            .let(::addDisposable)

        // A where-to click finishes the home search flow only in HOME_SCREEN_PICKUP_INVALID mode;
        // other modes ignore it.
        o03
            .a(
                homeScreenSubject,
                homeScreenState.uiModes()
            )
            .U { it.second }
            .K { mode -> mode == OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID }
            .u0 { _ ->
                Analytics.getInstance().trackWhereToClick()
                homeScreenController.finish()
            }
            .let(::addDisposable)

        o03
            .a(
                pickupHomeClickSubject.throttleClicks(),
                addressStreams.pickupUpdates()
            )
            .U { it.second }
            .H { pickup ->
                Logger.debug("pickupHomeClick $pickup")
            }
            .u0 { _ ->
                Logger.debug("pickupHomeClicked")
                // A pickup click always opens pickup editing, whatever the current pickup is.
                homeScreenController.dispatchAction(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
            }
            .let(::addDisposable)

        o03
            .a(
                o03
                    .a(
                        o03
                            .a(
                                switchAddressSubject.throttleClicks(),
                                addressStreams.pickupUpdates()
                            ),
                        addressStreams.destinationUpdates()
                    ),
                searchFocusStateSubject
            )
            .U { (clickWithAddresses, focusParams) ->
                Triple(clickWithAddresses.first.second, clickWithAddresses.second, focusParams)
            }
            .u0 { (pickup, destination, focusParams) ->
                Logger.debug(" switch the address")
                // The flag is raised before switching. While it is true, goToConfirmationLogic
                // only moves focus and never dispatches GO_TO_CONFIRMATION_SCREEN.
                addressSwitchStateSubject.c(true)
                switchAddresses(
                    pickup,
                    destination,
                    focusParams.searchFocusTypes
                )
            }
            .let(::addDisposable)

        o03
            .a(
                homeScreenController.exitClicks(),
                n03.a(
                    addressStreams.pickupUpdates(),
                    addressStreams.destinationUpdates()
                )
            )
            .U { it.second }
            .K { (pickupData, destination) ->
                isReadyForConfirmation(pickupData, destination)
            }
            .u0 { (pickupData, _) ->
                Logger.debug("exitAction")

                Analytics.getInstance().trackExitAction((pickupData as? PickupData.Data)?.geocode?.placeId)

                actionSubject.c(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
            }
            .let(::addDisposable)

        homeScreenController
            .states()
            .K { it.homeSearchSubState == GettStates.HomeSearchSubStates.SEARCH_SCREEN }
            .A0 {
                // Typed text is matched with focus and addresses only on the search screen.
                o03
                    .a(
                        typedTextSubject,
                        n03
                            .b(
                                searchFocusStateSubject,
                                addressStreams.pickupUpdates(),
                                addressStreams.destinationUpdates()
                            )
                    )
                    .U { (typedText, focusAndAddresses) ->
                        HiFive(
                            typedText.pickupText,
                            typedText.destinationText,
                            focusAndAddresses.first,
                            focusAndAddresses.second,
                            focusAndAddresses.third
                        )
                    }
            }
            .U { (typedPickup, typedDestination, _, pickupAddress, destinationAddress) ->
                SearchAddressesComponent(
                    pickupAddress = pickupAddress,
                    destinationAddress = destinationAddress,
                    typedPickupAddress = typedPickup,
                    typedDestinationAddress = typedDestination
                )
            }
            .u0 {
                // updateSearchActive runs second, so its post is the final value of
                // searchActiveLiveData for this update.
                updateDrawerState(it)
                updateSearchActive(it)
            }
            .let(::addDisposable)

        addressSwitchSubject
            .throttleClicks()
            .u0 {
                Logger.debug("in switchAddress")
                // The triple is crossed on purpose. The pickup is set from its GeocodeData element
                // and the destination from its PickupData element, which swaps the two addresses.
                addressStreams.dispatchPickup(PickupAction.Set(it.second))
                addressStreams.dispatchDestination(DestinationAction.Set(it.first))
                // After the swap, focus moves to the triple's third element with reason
                // SWITCH_ADDRESS.
                searchFocusStateSubject.c(
                    ChangeSearchStateParams(
                        it.third,
                        OrderEnums.SearchFocusReasonsTypes.SWITCH_ADDRESS
                    )
                )
            }
            .let(::addDisposable)

        // A map drag, a map move, or the pickup becoming Empty each tell the view that map
        // dragging started.
        lz2.W(
            mapNotifier.dragStarts(),
            mapNotifier.moveStarts(),
            addressStreams.pickupUpdates().K { it is PickupData.Empty }.y()
        )
            .u0 {
                Logger.debug("getMapDragStartUpdates")
                mapDragStartLiveData.postValue(true)
            }
            .let(::addDisposable)

        o03
            .b(
                chooseOnMapSubject.throttleClicks(),
                homeScreenController.searchFocusUpdates(),
                homeScreenController.mapPinAddress(),
            )
            .U { (_, searchFocus, destination) -> Pair(searchFocus, destination) }
            .A0 { (searchFocus, destination) ->
                when (destination) {
                    is GeocodeData.Empty -> {
                        // An empty map pin stores no temp address, but the choose-on-map action
                        // for the focused field is still raised.
                        lz2.T(Triple(false, searchFocus, null))
                    }
                    is GeocodeData.Data -> {
                        searchInteractor
                            .searchByGeocode(destination.geocode, 0, "autocomplete")
                            .U { result ->
                                Triple(true, searchFocus, result)
                            }
                    }
                }
            }
            .H { (isAddressFound, searchFocus, addressResult) ->
                if (isAddressFound && addressResult != null) {
                    when (searchFocus) {
                        OrderEnums.SearchFocusTypes.DESTINATION -> {
                            Logger.debug("onChooseOnMapSelected onDestinationTempAddress")
                            tempAddressHolder.onDestinationTempAddress(GeocodeData.Data(addressResult.geocode))
                        }
                        OrderEnums.SearchFocusTypes.PICKUP -> {
                            Logger.debug("onChooseOnMapSelected onPickupTempAddress")
                            tempAddressHolder.onPickupTempAddress(GeocodeData.Data(addressResult.geocode))
                        }
                        else -> {}
                    }
                }
            }
            .U {
                it.second
            }
            .u0 {
                // Only PICKUP and DESTINATION focus raise an action and close the view; other
                // focus types do nothing.
                when (it) {
                    OrderEnums.SearchFocusTypes.DESTINATION -> {
                        Logger.debug("onChooseOnMapSelected CHOOSE_DESTINATION_ON_MAP_CLICKED")
                        gettFlow.onAction(OrderActions.Actions.CHOOSE_DESTINATION_ON_MAP_CLICKED)
                        exitViewLiveData.postValue(Unit)
                    }
                    OrderEnums.SearchFocusTypes.PICKUP -> {
                        Logger.debug("onChooseOnMapSelected CHOOSE_PICKUP_ON_MAP_CLICKED")
                        gettFlow.onAction(OrderActions.Actions.CHOOSE_PICKUP_ON_MAP_CLICKED)
                        exitViewLiveData.postValue(Unit)
                    }
                    else -> {}
                }
            }
            .let(::addDisposable)
    }

    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()

        Logger.debug("onDetachedFromDrawer")

        // Resets state so the next attach starts with no search in progress, the drawer Gone, and
        // no pending switch. Without the switch reset, confirmation stays suppressed.
        homeScreenController.setSearchInProgress(false)
        whereToUiModeSubject.c(WhereToUiMode.Gone)
        addressSwitchStateSubject.c(false)
    }
}
