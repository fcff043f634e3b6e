/*
 * Connects the where-to drawer of home search to the rest of the flow. It turns view input
 * subjects, address streams, home screen state and map events into LiveData values for the view,
 * and into focus changes, search buttons and actions for the home search interactor. All wiring
 * happens in onAttachedToDrawer, and each subscription is handed to addDisposable.
 * searchFocusStateSubject holds the shared PICKUP or DESTINATION focus: many chains read it, and
 * several write to it. addressSwitchStateSubject marks that an address swap has started; while it
 * is true, search results, search-in-progress and moves to confirmation are held back.
 * onDetachedFromDrawer resets that flag, the UI mode and search-in-progress.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick as throttleClicks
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
import unnamed.addressStreams
import unnamed.homeScreenState
import unnamed.interactors
import unnamed.onAction
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusReasonsTypes
import unnamed.PickupAction
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables

/**
 * gettFlow supplies the interactors and state streams. mapNotifier supplies drag and move events.
 * searchInteractor resolves a pin address picked with choose-on-map.
 */
class WhereToDrawerViewModel(
    private val gettFlow: GettFlow,
    private val mapNotifier: MapNotifier,
    private val searchInteractor: SearchInteractor
) : BaseDrawerViewModel() {

    /**
     * The home search interactor is read for states, sub-states, exit clicks, peek updates and the
     * map pin. It receives search buttons, focus, search-in-progress, the first search result,
     * actions and finish.
     */
    private val homeScreenController = gettFlow.interactors().homeSearch()
    private val addressStreams = gettFlow.addressStreams()
    private val homeScreenState = gettFlow.homeScreenState()
    /**
     * Receives the pin address chosen on the map for the focused field. This happens before the
     * flow gets the choose-on-map action.
     */
    private val tempAddressHolder = gettFlow.interactors().tempAddresses()

    /**
     * The view pushes events into these PublishSubjects. An event sent before onAttachedToDrawer
     * has subscribed is not replayed and is lost.
     */
    val clearSearchSubject = PublishSubject.create<Any>()
    val homeScreenSubject = PublishSubject.create<Any>()
    val pickupHomeClickSubject = PublishSubject.create<Any>()
    val switchAddressSubject = PublishSubject.create<Any>()
    /**
     * The view may leave searchFocusTypes unset. The click chain replaces it with the current
     * focus before posting.
     */
    val addressClickSubject = PublishSubject.create<AddressClickParams>()
    /**
     * Each focus pushed here, including those from the address validation chain, runs
     * goToConfirmationLogic with that focus as the addressSearchFocus argument.
     */
    val searchFocusSubject =
        PublishSubject.create<OrderEnums.SearchFocusTypes>()
    /**
     * Carries a search result paired with the focus it was made for. It is forwarded only in
     * SEARCH_SCREEN, and only when that focus equals the current focus.
     */
    val searchStateSubject =
        PublishSubject.create<Pair<SearchInteractor.SearchResult, OrderEnums.SearchFocusTypes>>()
    /**
     * Receives forwarded results and the empty result made on clear. It drives
     * searchResultLiveData, the first search result and search-in-progress.
     */
    private val searchRequestSubject =
        PublishSubject.create<SearchInteractor.SearchResult>()
    /**
     * Starts as Gone. At attach, the peek chain therefore starts on never, and the slide chain
     * filters the value out.
     */
    private val whereToUiModeSubject =
        BehaviorSubject.createDefault<WhereToUiMode>(WhereToUiMode.Gone)
    /**
     * Has a default value, so withLatestFrom and combineLatest users always have a focus:
     * DESTINATION with reason INITIALIZE until something else is pushed.
     */
    val searchFocusStateSubject =
        BehaviorSubject.createDefault<ChangeSearchStateParams>(
            ChangeSearchStateParams(
                OrderEnums.SearchFocusTypes.DESTINATION,
                SearchFocusReasonsTypes.INITIALIZE
            )
        )
    /**
     * Has no default value. The search-screen chain emits nothing until the view pushes its first
     * typed texts.
     */
    val typedTextSubject =
        BehaviorSubject.create<CurrentTypedTextParams>()
    /**
     * Is set to true on each swap click before switchAddresses runs. In this class it returns to
     * false only in onDetachedFromDrawer.
     */
    val addressSwitchStateSubject = BehaviorSubject.createDefault(false)
    /**
     * Each action pushed here is throttled, then an exit is posted to the view, and then the
     * action is passed to the flow.
     */
    private val actionSubject = PublishSubject.create<OrderActions.Actions>()
    /**
     * The view sends the (pickup, destination, focus) triple back after it acts on
     * switchAddressLiveData. The applying chain crosses the first two elements.
     */
    val addressSwitchSubject =
        PublishSubject.create<Triple<GeocodeData, GeocodeData, OrderEnums.SearchFocusTypes>>()
    val chooseOnMapSubject = PublishSubject.create<Unit>()

    /**
     * These are outputs for the view. They are posted from Rx callbacks with postValue, except
     * drawerSlideLiveData, which is set with setValue on the main thread.
     */
    val drawerSlideLiveData = SingleTriggerLiveData<DrawerSlideData>()
    val drawerOnPeekLiveData = SingleTriggerLiveData<DrawerOnPeekParams>()
    val whereToUiModeLiveData = SingleTriggerLiveData<WhereToUiMode>()
    val searchResultLiveData = SingleTriggerLiveData<ChangeSearchStateFinalParams>()
    val addressClickLiveData = SingleTriggerLiveData<AddressClickParams>()
    val searchFocusLiveData = SingleTriggerLiveData<ChangeSearchStateParams>()
    val searchActiveLiveData = SingleTriggerLiveData<Boolean>()
    /**
     * Holds the flag, the new pickup, the new destination and the focus to use after the swap.
     */
    val switchAddressLiveData =
        SingleTriggerLiveData<Quadruple<Boolean, GeocodeData, GeocodeData, OrderEnums.SearchFocusTypes>>()
    val exitViewLiveData = SingleTriggerLiveData<Any>()
    val mapDragStartLiveData = SingleTriggerLiveData<Boolean>()

    /**
     * Acts only when the validated field is the field in focus. With PICKUP focus, an empty
     * destination moves focus to DESTINATION; otherwise it asks for confirmation unless a swap is
     * under way. With DESTINATION focus, a pickup that is empty or has an unknown location moves
     * focus to PICKUP; otherwise it asks for confirmation unless a swap is under way. Example:
     * DESTINATION focus, destination validated, pickup is Data with a known location, flag false →
     * GO_TO_CONFIRMATION_SCREEN. Other focus values do nothing.
     */
    private fun goToConfirmationLogic(
        pickupData: GeocodeData,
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
                        // Writing the new focus re-runs the confirmation chain with the same
                        // validated focus. PICKUP no longer equals DESTINATION, so the re-run
                        // returns without acting and no loop occurs.
                        searchFocusStateSubject.onNext(
                            ChangeSearchStateParams(
                                OrderEnums.SearchFocusTypes.DESTINATION,
                                SearchFocusReasonsTypes.LOGIC_MOVE
                            )
                        )
                    } else if (!isAddressSwitchTriggered) {
                        Logger.debug("GO_TO_CONFIRMATION_SCREEN")
                        actionSubject.onNext(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
                    }
                }
                OrderEnums.SearchFocusTypes.DESTINATION -> {
                    // A pickup whose location is unknown counts as missing, just like an Empty
                    // one.
                    if (pickupData is GeocodeData.Empty || (pickupData is GeocodeData.Data && pickupData.geocode.isLocationUnknown)) {
                        searchFocusStateSubject.onNext(
                            ChangeSearchStateParams(
                                OrderEnums.SearchFocusTypes.PICKUP,
                                SearchFocusReasonsTypes.LOGIC_MOVE
                            )
                        )
                    } else if (pickupData !is GeocodeData.Empty && !isAddressSwitchTriggered) {
                        Logger.debug("GO_TO_CONFIRMATION_SCREEN destination")
                        actionSubject.onNext(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * First case: both addresses are ready and each typed text equals its resolved full address.
     * The buttons are then set to Update(true, true), search is marked active, and the method
     * returns. Otherwise the buttons depend on isDestinationSearchNeeded. Example: pickup is Data
     * "A" with a known location and destination is Empty. The first case fails and
     * isDestinationSearchNeeded is true, so the result is Update(false, false).
     */
    private fun updateDrawerState(searchAddressesComponent: SearchAddressesComponent) {
        if (isReadyForConfirmation(
                searchAddressesComponent.pickupAddress,
                searchAddressesComponent.destinationAddress
            )
        ) {
            // isReadyForConfirmation returned true only for a GeocodeData.Data pickup and destination,
            // so these casts cannot fail.
            val currentPickup = searchAddressesComponent.pickupAddress as GeocodeData.Data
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
     * Posts true when either typed text equals its resolved address. Non-Data addresses compare as
     * "". It keeps that true only when both texts match and at least one is non-empty; otherwise
     * it posts false. Example: typed pickup "Ab" against pickup "A", typed destination "" against
     * Empty. isTypedPickupMatching is true, so true is posted; the two texts do not both match, so
     * false follows.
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
     * Both sides must be Data with known locations. Even then, the result is false when the pickup
     * has no full address while the destination has one. Every other text combination gives true.
     */
    private fun isReadyForConfirmation(pickUpData: GeocodeData, dest: GeocodeData): Boolean {
        return if (pickUpData is GeocodeData.Data && !pickUpData.geocode.isLocationUnknown && dest is GeocodeData.Data && !dest.geocode.isLocationUnknown) {
            val pickupHasText = !pickUpData.geocode.fullAddress.isNullOrEmpty()
            val destHasText = !dest.geocode.fullAddress.isNullOrEmpty()

            pickupHasText || !destHasText
        } else {
            false
        }
    }

    /**
     * Despite its name, compares the typed destination text with the destination's full address. A
     * non-Data destination or a null address counts as "", so an Empty destination with an empty
     * typed text gives true.
     */
    private fun isTypedPickupMatching(searchAddressesComponent: SearchAddressesComponent): Boolean {
        return searchAddressesComponent.typedDestinationAddress == ((searchAddressesComponent.destinationAddress as? GeocodeData.Data)?.geocode?.fullAddress
            ?: "")
    }

    /**
     * True when exactly one side is a Data with a known location and a non-empty full address, and
     * the other side is Empty. Example: pickup is Data "A" and destination is Empty → true. When
     * both are Data, the result is false.
     */
    private fun isDestinationSearchNeeded(pickUpData: GeocodeData, dest: GeocodeData): Boolean {
        if (pickUpData is GeocodeData.Data && !pickUpData.geocode.isLocationUnknown) {
            if (!pickUpData.geocode.fullAddress.isNullOrEmpty() && dest is GeocodeData.Empty) {
                return true
            }
        }
        if (dest is GeocodeData.Data && !dest.geocode.isLocationUnknown) {
            if (!dest.geocode.fullAddress.isNullOrEmpty() && pickUpData is GeocodeData.Empty) {
                return true
            }
        }

        return false
    }

    /**
     * Despite its name, compares the typed pickup text with the pickup's full address. A non-Data
     * pickup or a null address counts as "".
     */
    private fun isTypedDestinationMatching(searchAddressesComponent: SearchAddressesComponent): Boolean {
        return searchAddressesComponent.typedPickupAddress == ((searchAddressesComponent.pickupAddress as? GeocodeData.Data)?.geocode?.fullAddress
            ?: "")
    }

    /**
     * A null full address counts as "", so it matches an empty typed text.
     */
    private fun isTypedTextMatching(
        pickup: GeocodeData.Data,
        destination: GeocodeData.Data,
        typedPickup: String,
        typedDestination: String
    ): Boolean {
        return pickup.geocode.fullAddress.orEmpty() == typedPickup &&
                destination.geocode.fullAddress.orEmpty() == typedDestination
    }

    /**
     * Both pickup-edit actions force PICKUP. BACK_CLICKED keeps PICKUP only if it is already
     * current; any other focus becomes DESTINATION. Every other action gives DESTINATION.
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
     * Posts the swap for the view in one of three cases, each with its own analytics event. An
     * empty pickup with a known destination moves the destination into the pickup and focuses
     * DESTINATION. A known pickup with an empty destination moves the pickup into the destination
     * and focuses PICKUP. A known pickup with a non-Empty destination swaps both and keeps
     * focusType. If no case applies, nothing is posted, but the caller has already set the swap
     * flag.
     */
    private fun switchAddresses(
        pickupData: GeocodeData,
        destination: GeocodeData,
        focusType: OrderEnums.SearchFocusTypes
    ) {
        Logger.debug("switchAddresses triggered")

        if (pickupData is GeocodeData.Empty && ((destination as? GeocodeData.Data)?.geocode
                ?.isLocationUnknown ?: true).not()
        ) {
            switchAddressLiveData.postValue(
                Quadruple(
                    true,
                    GeocodeData.Data(destination.geocode),
                    GeocodeData.Empty,
                    OrderEnums.SearchFocusTypes.DESTINATION
                )
            )

            // The empty pickup side is reported with 0.0 coordinates and a null address.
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

        if (pickupData is GeocodeData.Data && !pickupData.geocode.isLocationUnknown && destination is GeocodeData.Empty) {
            switchAddressLiveData.postValue(
                Quadruple(
                    true,
                    GeocodeData.Empty,
                    GeocodeData.Data(pickupData.geocode),
                    OrderEnums.SearchFocusTypes.PICKUP
                )
            )

            // The empty destination side is reported with 0.0 coordinates and a null address.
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

        if (pickupData is GeocodeData.Data && !pickupData.geocode.isLocationUnknown && ((destination as? GeocodeData.Data)?.geocode
                ?.isLocationUnknown ?: false).not()
        ) {
            // This bare cast makes destination a GeocodeData.Data for the geocode reads below.
            destination as GeocodeData.Data
            switchAddressLiveData.postValue(
                Quadruple(
                    true,
                    GeocodeData.Data(destination.geocode),
                    GeocodeData.Data(pickupData.geocode),
                    focusType
                )
            )

            Analytics.getInstance().trackAddressSwitch(
                focusType.name.lowercase(Locale.getDefault()),
                true,
                true,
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

    /**
     * searchFocusTypes defaults to null. The click chain fills it with the current focus.
     */
    data class AddressClickParams(
        val geocode: Geocode,
        val position: Int,
        val locationsType: String,
        val searchFocusTypes: OrderEnums.SearchFocusTypes? = null
    )

    /**
     * The texts the user has typed into the pickup and destination fields. The search-screen chain
     * compares them with the resolved addresses.
     */
    data class CurrentTypedTextParams(
        val pickupText: String,
        val destinationText: String
    )

    /**
     * isLoading is true only when the UI mode is Loading.
     */
    data class DrawerOnPeekParams(
        val isPeek: Boolean,
        val isLoading: Boolean
    )

    /**
     * Reasons used in this class are INITIALIZE, LOGIC_MOVE and SWITCH_ADDRESS.
     */
    data class ChangeSearchStateParams(
        val searchFocusTypes: OrderEnums.SearchFocusTypes,
        val searchFocusReasonsTypes: SearchFocusReasonsTypes
    )

    /**
     * Pairs a search result with the current search address texts.
     */
    data class ChangeSearchStateFinalParams(
        val result: SearchInteractor.SearchResult,
        val searchMedia: SearchAddressTexts
    )

    /**
     * Snapshot built by the search-screen chain. It feeds updateDrawerState and then
     * updateSearchActive.
     */
    data class SearchAddressesComponent(
        val pickupAddress: GeocodeData,
        val destinationAddress: GeocodeData,
        val typedPickupAddress: String,
        val typedDestinationAddress: String
    )

    /**
     * Is Gone on start and on detach, Loading for the shimmer mode, and Show in the three home
     * screen modes.
     */
    sealed class WhereToUiMode {
        /**
         * hideView is true unless the mode is HOME_SCREEN and the sub-state is not SEARCH_SCREEN.
         */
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

    /**
     * Builds every reactive chain of the drawer. The view's subjects only take effect once this
     * has run.
     */
    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()

        Logger.debug("onAttachedToDrawer")

        // The exit is posted before the flow handles the action.
        actionSubject
            .throttleClicks()
            .subscribe {
                Logger.debug("exitView")
                exitViewLiveData.postValue(Any())
                gettFlow.onAction(it)
            }
            .let(::addDisposable)

        // Each new result replaces the previous inner stream. The inner stream waits until the
        // swap flag, both addresses and the texts have all emitted, and skips while the flag is
        // true. After the first false, any change in those streams re-emits the same result with
        // the latest texts. The first search result and searchResultLiveData can therefore repeat.
        searchRequestSubject
            .switchMap { searchState ->
                Observables
                    .combineLatest(
                        addressSwitchStateSubject,
                        Observables.combineLatest(
                            addressStreams.pickupUpdates(),
                            addressStreams.destinationUpdates(),
                            homeScreenState.whereToTexts()
                        )
                    )
                    .map { (isAddressSwitchTriggered, addressesAndTexts) ->
                        Pair(isAddressSwitchTriggered, addressesAndTexts.third)
                    }
                    .skipWhile { (isAddressSwitchTriggered, _) -> isAddressSwitchTriggered }
                    .switchMap { (_, texts) ->
                        Observable.just(
                            ChangeSearchStateFinalParams(
                                result = searchState,
                                searchMedia = texts.searchAddressTexts
                            )
                        )
                    }
            }.subscribe {
                // A result with no geocodes, such as the one made on clear, sets the first search
                // result to Empty.
                val addressGeocode = if (it.result.geocodeResultList.isEmpty()) {
                    GeocodeData.Empty
                } else {
                    GeocodeData.Data(it.result.geocodeResultList[0])
                }
                homeScreenController.setFirstSearchResult(addressGeocode)

                searchResultLiveData.postValue(it)
            }
            .let(::addDisposable)

        // HOME_SCREEN gives false. In the search sub-states, nothing is emitted until a result or
        // a clear arrives. A result maps to the inverse of the swap flag, so a result with the
        // flag false gives true and a later flag of true turns it to false. A clear gives false.
        homeScreenController
            .states()
            .map { it.homeSearchSubState }
            .switchMap {
                when (it) {
                    GettStates.HomeSearchSubStates.HOME_SCREEN -> {
                        Observable.just(false)
                    }
                    GettStates.HomeSearchSubStates.SEARCH_SCREEN, GettStates.HomeSearchSubStates.PlanRideDestination -> {
                        Observable
                            .merge(
                                searchRequestSubject.map { true },
                                clearSearchSubject.map { false }
                            )
                            .switchMap { isSearchTriggered ->
                                if (isSearchTriggered) {
                                    addressSwitchStateSubject.map { isAddressSwitchTriggered ->
                                        !isAddressSwitchTriggered
                                    }
                                } else {
                                    Observable.just(false)
                                }
                            }
                    }
                }
            }
            .subscribe {
                homeScreenController.setSearchInProgress(it)
            }
            .let(::addDisposable)

        // Turns a clear into an empty NO_SEARCH_TRIGGERED result. The view then gets the empty
        // state through the same path as real results.
        clearSearchSubject
            .subscribe {
                searchRequestSubject.onNext(
                    SearchInteractor.SearchResult(
                        ArrayList(),
                        SearchResultState.NO_SEARCH_TRIGGERED,
                        ""
                    )
                )
            }
            .let(::addDisposable)

        // The sub-state filter sits before the second combineLatest, which keeps the last result
        // that passed. A later focus change re-tests that result. Example: a PICKUP result arrives
        // while the focus is DESTINATION and is dropped. When focus moves to PICKUP, the same
        // result is forwarded.
        Observables
            .combineLatest(
                searchStateSubject,
                homeScreenController.searchSubStates()
            )
            .filter { (_, subState) -> subState == GettStates.HomeSearchSubStates.SEARCH_SCREEN }
            .map { (searchStateWithFocus, _) -> searchStateWithFocus }
            .let {
                Observables.combineLatest(it, searchFocusStateSubject)
            }
            .map { (searchStateWithFocus, focusParams) ->
                Triple(searchStateWithFocus.first, searchStateWithFocus.second, focusParams)
            }
            .subscribe { (result, incomingSearchType, focusParams) ->
                if (incomingSearchType == focusParams.searchFocusTypes) {
                    Logger.debug("onNewSearchState incomingSearchType equal currentSearchType")
                    searchRequestSubject.onNext(result)
                }
            }
            .let(::addDisposable)

        // The view gets each focus before the interactor does. The default DESTINATION/INITIALIZE
        // reaches both as soon as this chain subscribes.
        searchFocusStateSubject
            .doOnNext {
                searchFocusLiveData.postValue(it)
            }
            .subscribe {
                Logger.debug("changeSearchFocus $it")
                homeScreenController.setSearchFocus(it.searchFocusTypes)
            }
            .let(::addDisposable)

        // Each state that carries an action re-sets the focus with reason INITIALIZE. This happens
        // even when the resolved focus is unchanged, such as BACK_CLICKED while in PICKUP.
        homeScreenController
            .states()
            .filter { it.action != null }
            .map { it.action!! }
            .let {
                it.withLatestFrom(searchFocusStateSubject) { action, focusParams -> Pair(action, focusParams) }
            }
            .subscribe { (action, focusParams) ->
                val searchFocus = resolveSearchFocus(
                    action,
                    focusParams.searchFocusTypes
                )
                Logger.debug("startSearchLogic $searchFocus")
                searchFocusStateSubject.onNext(
                    ChangeSearchStateParams(
                        searchFocus,
                        SearchFocusReasonsTypes.INITIALIZE
                    )
                )
            }
            .let(::addDisposable)

        // While validation is needed, the first update of each address stream is skipped. Each
        // later Data update reports its field as validated. When validation is not needed, never
        // is used, and switchMap disposes of the previous merge.
        homeScreenController
            .states()
            .map { it.isAddressValidationNeeded }
            .switchMap {
                when (it) {
                    true -> {
                        Observable
                            .merge(
                                addressStreams
                                    .pickupUpdates()
                                    .skip(1L)
                                    .filter { pickup -> pickup is GeocodeData.Data }
                                    .map { OrderEnums.SearchFocusTypes.PICKUP },
                                addressStreams
                                    .destinationUpdates()
                                    .skip(1L)
                                    .filter { destination -> destination is GeocodeData.Data }
                                    .map { OrderEnums.SearchFocusTypes.DESTINATION },
                            )
                    }
                    false -> {
                        Observable.never<OrderEnums.SearchFocusTypes>()
                    }
                }
            }
            .subscribe {
                Logger.debug("onAddressValidationFinished $it")
                searchFocusSubject.onNext(it)
            }
            .let(::addDisposable)

        // Emits only after searchFocusSubject has emitted at least once. From then on, any change
        // in focus, addresses or the swap flag re-runs goToConfirmationLogic with the last
        // validated focus.
        Observables
            .combineLatest(
                searchFocusSubject,
                Observable.combineLatest(
                    searchFocusStateSubject,
                    addressStreams.pickupUpdates(),
                    addressStreams.destinationUpdates(),
                    addressSwitchStateSubject,
                    { t1, t2, t3, t4 ->
                        Quadruple(t1, t2, t3, t4)
                    }
                ),
            )
            .map { (searchFocus, addressState) ->
                val (focusParams, pickup, destination, isAddressSwitchTriggered) = addressState
                HiFive(searchFocus, focusParams, pickup, destination, isAddressSwitchTriggered)
            }
            .subscribe { (searchFocus, focusParams, pickup, destination, isAddressSwitchTriggered) ->
                Logger.debug("goToConfirmationLogic")
                goToConfirmationLogic(
                    pickup,
                    destination,
                    searchFocus,
                    focusParams.searchFocusTypes,
                    isAddressSwitchTriggered
                )
            }
            .let(::addDisposable)

        // Because this is combineLatest, a later focus change re-posts the last click with the new
        // focus.
        Observables
            .combineLatest(
                addressClickSubject.throttleClicks(),
                searchFocusStateSubject
            )
            .subscribe {
                Logger.info("onAddressClick")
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

        // distinctUntilChanged keeps a repeated mode from rebuilding the combined Show stream.
        homeScreenState
            .uiModes()
            .distinctUntilChanged()
            .switchMap {
                when (it) {
                    OrderEnums.HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR -> {
                        Observable.just<WhereToUiMode>(WhereToUiMode.Gone)
                    }
                    OrderEnums.HomeScreenUiMode.SHIMMER -> {
                        Observable.just<WhereToUiMode>(WhereToUiMode.Loading)
                    }
                    OrderEnums.HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED,
                    OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID,
                    OrderEnums.HomeScreenUiMode.HOME_SCREEN -> {
                        // Rebuilds Show whenever the texts, the sub-state or the pickup change. A
                        // non-Data pickup gives an empty pickupText.
                        Observables
                            .combineLatest(
                                homeScreenState
                                    .whereToTexts(),
                                homeScreenController
                                    .searchSubStates(),
                                addressStreams
                                    .pickupUpdates()
                                    .map { pickup ->
                                        (pickup as? GeocodeData.Data)?.geocode?.fullAddress.orEmpty()
                                    }
                            )
                            .map { (texts, subState, pickupText) ->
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
            .subscribe {
                Logger.debug("onWhereToUiMode $it")
                whereToUiModeSubject.onNext(it)
            }
            .let(::addDisposable)

        // The default Gone is posted as soon as this subscribes.
        whereToUiModeSubject
            .subscribe {
                Logger.info("whereToUiMode $it")
                whereToUiModeLiveData.postValue(it)
            }
            .let(::addDisposable)

        // Show and Loading turn each peek update into params. Gone switches to never, so nothing
        // is posted while the drawer is gone.
        whereToUiModeSubject
            .switchMap {
                when (it) {
                    is WhereToUiMode.Show -> {
                        homeScreenController.drawerPeekUpdates().map {
                            DrawerOnPeekParams(isPeek = true, isLoading = false)
                        }
                    }
                    is WhereToUiMode.Loading -> {
                        homeScreenController.drawerPeekUpdates().map {
                            DrawerOnPeekParams(isPeek = true, isLoading = true)
                        }
                    }
                    is WhereToUiMode.Gone -> {
                        Observable.never<DrawerOnPeekParams>()
                    }
                }
            }
            .subscribe {
                Logger.debug("drawerOnPeek $it")
                drawerOnPeekLiveData.postValue(it)
            }
            .let(::addDisposable)

        // Slide updates pass only while the mode is Show. takeUntil ends the inner stream on the
        // first non-Show mode. The current Show that the subject replays to takeUntil is filtered
        // out, so it does not end the stream at once.
        whereToUiModeSubject
            .filter { it is WhereToUiMode.Show }
            .switchMap {
                homeScreenState
                    .drawerSlideUpdates()
                    .takeUntil(whereToUiModeSubject.filter { it !is WhereToUiMode.Show })
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // observeOn delivers this on the Android main thread, where setValue is called
                // instead of the postValue used elsewhere.
                drawerSlideLiveData.setValue(it)
            }
            .let(::addDisposable)

        // A where-to tap acts only in HOME_SCREEN_PICKUP_INVALID. Because this is combineLatest,
        // an earlier tap also fires if the mode later becomes PICKUP_INVALID.
        Observables
            .combineLatest(
                homeScreenSubject,
                homeScreenState.uiModes()
            )
            .map { it.second }
            .filter { mode -> mode == OrderEnums.HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID }
            .subscribe { _ ->
                Analytics.getInstance().trackWhereToClick()
                homeScreenController.finish()
            }
            .let(::addDisposable)

        // Needs the pickup stream to have emitted. After one click, each later pickup update
        // dispatches PICKUP_ADDRESS_EDIT again.
        Observables
            .combineLatest(
                pickupHomeClickSubject.throttleClicks(),
                addressStreams.pickupUpdates()
            )
            .map { it.second }
            .doOnNext { pickup ->
                Logger.debug("pickupHomeClick $pickup")
            }
            .subscribe { _ ->
                Logger.debug("pickupHomeClicked")
                homeScreenController.dispatchAction(OrderActions.Actions.PICKUP_ADDRESS_EDIT)
            }
            .let(::addDisposable)

        // withLatestFrom drops clicks until both address streams and the focus have emitted.
        switchAddressSubject
            .throttleClicks()
            .withLatestFrom(
                Observables.combineLatest(
                    addressStreams.pickupUpdates(),
                    addressStreams.destinationUpdates(),
                    searchFocusStateSubject
                )
            ) { _, addressesAndFocus -> addressesAndFocus }
            .subscribe { (pickup, destination, focusParams) ->
                Logger.debug(" switch the address")
                // The flag is raised before the swap is posted. The confirmation chain re-runs
                // with true and cannot send GO_TO_CONFIRMATION_SCREEN.
                addressSwitchStateSubject.onNext(true)
                switchAddresses(
                    pickup,
                    destination,
                    focusParams.searchFocusTypes
                )
            }
            .let(::addDisposable)

        // An exit click moves to confirmation only when isReadyForConfirmation holds. The action
        // goes through actionSubject, so it is throttled and posts an exit as well.
        Observables
            .combineLatest(
                homeScreenController.exitClicks(),
                Observables.combineLatest(
                    addressStreams.pickupUpdates(),
                    addressStreams.destinationUpdates()
                )
            )
            .map { it.second }
            .filter { (pickupData, destination) ->
                isReadyForConfirmation(pickupData, destination)
            }
            .subscribe { (pickupData, _) ->
                Logger.debug("exitAction")

                Analytics.getInstance().trackExitAction((pickupData as? GeocodeData.Data)?.geocode?.placeId)

                actionSubject.onNext(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
            }
            .let(::addDisposable)

        // Each SEARCH_SCREEN state restarts the inner combine. The focus is carried along but not
        // used when building the snapshot.
        homeScreenController
            .states()
            .filter { it.homeSearchSubState == GettStates.HomeSearchSubStates.SEARCH_SCREEN }
            .switchMap {
                Observables
                    .combineLatest(
                        typedTextSubject,
                        Observables
                            .combineLatest(
                                searchFocusStateSubject,
                                addressStreams.pickupUpdates(),
                                addressStreams.destinationUpdates()
                            )
                    )
                    .map { (typedText, focusAndAddresses) ->
                        HiFive(
                            typedText.pickupText,
                            typedText.destinationText,
                            focusAndAddresses.first,
                            focusAndAddresses.second,
                            focusAndAddresses.third
                        )
                    }
            }
            .map { (typedPickup, typedDestination, _, pickupAddress, destinationAddress) ->
                SearchAddressesComponent(
                    pickupAddress = pickupAddress,
                    destinationAddress = destinationAddress,
                    typedPickupAddress = typedPickup,
                    typedDestinationAddress = typedDestination
                )
            }
            .subscribe {
                // updateSearchActive runs second, so its posts come after any true posted by
                // updateDrawerState.
                updateDrawerState(it)
                updateSearchActive(it)
            }
            .let(::addDisposable)

        addressSwitchSubject
            .throttleClicks()
            .subscribe {
                Logger.debug("in switchAddress")
                // The triple is crossed on purpose. The pickup is set from its second (destination) element
                // and the destination from its first (pickup) element, which swaps the two addresses.
                addressStreams.dispatchPickup(PickupAction.Set(it.second))
                // The triple's focus becomes the new focus with reason SWITCH_ADDRESS. Example:
                // for an empty pickup, the focus is DESTINATION, as set in switchAddresses.
                addressStreams.dispatchDestination(DestinationAction.Set(it.first))
                searchFocusStateSubject.onNext(
                    ChangeSearchStateParams(
                        it.third,
                        SearchFocusReasonsTypes.SWITCH_ADDRESS
                    )
                )
            }
            .let(::addDisposable)

        // Any drag start, any move-in-progress true, or the pickup becoming Empty is reported as a
        // drag start. distinctUntilChanged drops equal Empty values that follow one another.
        Observable.merge(
            mapNotifier.dragStarts(),
            mapNotifier.getMoveInProgress().filter { it },
            addressStreams.pickupUpdates().filter { it is GeocodeData.Empty }.distinctUntilChanged()
        )
            .subscribe {
                Logger.debug("getMapDragStartUpdates")
                mapDragStartLiveData.postValue(true)
            }
            .let(::addDisposable)

        Observables
            .combineLatest(
                chooseOnMapSubject.throttleClicks(),
                homeScreenController.searchFocusUpdates(),
                homeScreenController.mapPinAddress(),
            )
            .map { (_, searchFocus, destination) -> Pair(searchFocus, destination) }
            .switchMap { (searchFocus, destination) ->
                when (destination) {
                    // The pin here gives only Data or Empty (AddressesFlow); the other kinds count as empty.
                    is GeocodeData.Empty, is GeocodeData.Found, is GeocodeData.Resolved -> {
                        // A non-Data pin stores no temp address. The choose-on-map action for the
                        // focus is still sent.
                        Observable.just(Triple<Boolean, OrderEnums.SearchFocusTypes, SearchInteractor.AddressSelectedParams?>(false, searchFocus, null))
                    }
                    is GeocodeData.Data -> {
                        // switchMap disposes a pending selection when the click, the focus or the
                        // pin changes again.
                        searchInteractor
                            .selectAddressWithSettings(destination.geocode, 0, "autocomplete")
                            .map { result ->
                                Triple(true, searchFocus, result)
                            }
                    }
                }
            }
            .doOnNext { (isAddressFound, searchFocus, addressResult) ->
                if (isAddressFound && addressResult != null) {
                    // doOnNext runs before subscribe, so the temp address is stored before the
                    // flow gets the choose-on-map action.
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
            .map {
                it.second
            }
            .subscribe {
                // Only PICKUP and DESTINATION dispatch an action and post an exit. Other focus
                // values do nothing.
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

    /**
     * Resets shared state for the next attach. Gone makes the peek chain switch to never and ends
     * the slide chain through takeUntil.
     */
    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()

        Logger.debug("onDetachedFromDrawer")

        // Clears the search-in-progress flag that the search chain may have left true.
        homeScreenController.setSearchInProgress(false)
        whereToUiModeSubject.onNext(WhereToUiMode.Gone)
        addressSwitchStateSubject.onNext(false)
    }
}
