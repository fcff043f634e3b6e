/*
 * Drives the "where to" search drawer: user events that the view pushes into the public subjects,
 * combined with pickup, destination and search state from the injected navigators and interactors,
 * become LiveData for the view and calls back into those navigators. All wiring is built in
 * onAttachedToDrawer and registered through addDisposable, so no input does anything before that
 * call; onDetachedFromDrawer sends the UI mode back to Gone and clears the address switcher.
 * currentSearchType is the shared focus state: several streams and goToConfirmationLogic write to
 * it, and each value is tracked, posted and handed to the navigator. When a newly arrived address
 * completes the pair, goToConfirmationLogic sends an exit action toward the confirmation screen;
 * when one address is still missing, it moves focus to that field instead.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview

import com.veldevia.android.legacy.GettApplication

import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleOnClick as delayedEvents
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.orderflow.enums.OrderActions.Actions
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.HomeScreenUiMode
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusReasonsTypes
import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.orderflow.enums.OrderStates.SearchSubStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AccessibilityData
import unnamed.Analytics
import unnamed.AnalyticsUtils
import unnamed.CategoryMedia
import unnamed.DestinationEvent
import unnamed.GeocodeData
import unnamed.Logger
import unnamed.MapNotifier
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import unnamed.OrderFlowInteractor
import unnamed.OrderFlowNavigator
import unnamed.OrderFlowUserState
import unnamed.PickupEvent
import unnamed.updateDestination
import unnamed.updatePickup
import unnamed.SearchDrawerNavigator
import com.veldevia.android.redesign.ui.orderflow.drawer.views.searchonmap.SuggestedItemDetails
import unnamed.DrawerSlideData as SlideData
import java.util.Locale

/**
 * Inputs arrive through the public subjects, and outputs leave through the LiveData fields and the
 * navigator calls. The subjects are created with the instance, but none of them is subscribed
 * until onAttachedToDrawer runs.
 */
class WhereToDrawerViewModel(
    private val orderFlowNavigator: OrderFlowNavigator,
    private val orderFlowUserState: OrderFlowUserState,
    private val orderDataInteractor: OrderDataInteractor,
    private val orderFlowInteractor: OrderFlowInteractor,
    private val mapNotifier: MapNotifier,
    private val orderFlowSearchDrawerNavigator: SearchDrawerNavigator,
) : BaseDrawerViewModel() {

    /**
     * Each emission pushes an empty result with NO_SEARCH_TRIGGERED (see 152), which clears the
     * top search result. On the search screen it also maps to false in searchSubStatesFlow,
     * turning autocomplete off.
     */
    val onSearchFieldInit: PublishSubject<Any> = PublishSubject.create()
    val onWhereToClicked: PublishSubject<Any> = PublishSubject.create()
    val pickupHomeClicked: PublishSubject<Any> = PublishSubject.create()
    val onSwitchAddressClicked: PublishSubject<Any> = PublishSubject.create()
    /**
     * Clicks are throttled, then re-posted with the field that is focused at that moment (see
     * 252).
     */
    val onAddressClick: PublishSubject<AddressClickParams> = PublishSubject.create()
    /**
     * Carries the field, PICKUP or DESTINATION, whose address just arrived as Data. It is fed by
     * searchFocusFlow and consumed by goToConfirmationLogic.
     */
    val onAddressValidationFinished: PublishSubject<SearchFocusTypes> = PublishSubject.create()
    /**
     * Results are tagged with the field they were run for; at 162 only those whose tag equals the
     * focused field pass on.
     */
    val onNewSearchState: PublishSubject<Pair<SearchInteractor.SearchResult, SearchFocusTypes>> = PublishSubject.create()
    /**
     * All results, including the reset from onSearchFieldInit, go through this subject. Only its
     * subscriber posts changeSearchState and sets the top result.
     */
    private val onChangeSearchState: PublishSubject<SearchInteractor.SearchResult> = PublishSubject.create()
    /**
     * Starts at Gone, so the peek and slide-data streams stay idle until the home screen mode maps
     * to Shimmer or Show.
     */
    private val onWhereToUiMode: BehaviorSubject<WhereToUiMode> = BehaviorSubject.createDefault(WhereToUiMode.Gone)
    /**
     * Because of this default, attaching immediately runs the subscriber at 176 with DESTINATION.
     * Later values come from 198, 404, 444 and goToConfirmationLogic, and each carries the reason
     * the focus changed.
     */
    val currentSearchType: BehaviorSubject<ChangeSearchStateParams> =
        BehaviorSubject.createDefault(
            ChangeSearchStateParams(
                SearchFocusTypes.DESTINATION,
                SearchFocusReasonsTypes.INITIALIZE
            )
        )
    /**
     * It has no default, so the typed-text stream at 369 stays silent until the view sends its
     * first pickup and destination text pair.
     */
    val currentTypedText: BehaviorSubject<CurrentTypedTextParams> = BehaviorSubject.create()
    /**
     * Set to true by onSwitchAddress and back to false on detach. While it is true, search results
     * are held back (106), the autocomplete flag is dropped (472) and goToConfirmationLogic does
     * not exit.
     */
    val addressSwitcherOn: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * Only onExitAction and goToConfirmationLogic emit here, and they always pass
     * GO_TO_CONFIRMATION_SCREEN.
     */
    private val exitAction: PublishSubject<Actions> = PublishSubject.create()
    /**
     * Carries the pickup, destination and focus to store; the subscriber at 398 writes both
     * addresses and then refocuses.
     */
    val switchAddress: PublishSubject<Triple<GeocodeData, GeocodeData, SearchFocusTypes>> = PublishSubject.create()
    val onCanScrollDown: PublishSubject<Boolean> = PublishSubject.create()

    val slideData = SingleTriggerLiveData<SlideData>()
    val drawerOnPeek = SingleTriggerLiveData<DrawerOnPeekParams>()
    val whereToUiMode = SingleTriggerLiveData<WhereToUiMode>()
    val changeSearchState = SingleTriggerLiveData<SearchInteractor.SearchResult>()
    val addressClick = SingleTriggerLiveData<AddressClickParams>()
    val currentSearchTypeLive = SingleTriggerLiveData<ChangeSearchStateParams>()
    val autocompleteTrigger = SingleTriggerLiveData<Boolean>()
    val switchAddressLive = SingleTriggerLiveData<Quadruple<Boolean, GeocodeData, GeocodeData, SearchFocusTypes>>()
    val exitView = SingleTriggerLiveData<Any>()
    val accessibilityData = MutableLiveData<AccessibilityData>()
    val searchFocusLive = SingleTriggerLiveData<SearchFocusTypes>()
    val mapDragStart = SingleTriggerLiveData<Boolean>()

    @Suppress("ComplexMethod")
    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")

        // Exit requests are throttled by delayedEvents before anything happens. The view is told
        // to close first, and only then does the navigator perform the action.
        addDisposable(
            exitAction.delayedEvents()
                .subscribe { actions ->
                    Logger.log("exitView")
                    exitView.postValue(Any())
                    orderFlowNavigator.performAction(actions)
                }
        )

        // Search results are held back while the address switcher is on and only one of the addresses is set
        addDisposable(
            onChangeSearchState
                .switchMap { results ->
                    addressSwitcherOn
                        .withLatestFrom(orderFlowUserState.getPickupData())
                        .withLatestFrom(orderFlowUserState.getDestinationData())
                        .map { Triple(it.first.first, it.first.second, it.second) }
                        .skipWhile { (addressSwitcherOn, _, _) -> addressSwitcherOn }
                        .switchMap { (addressSwitcherOn, pickup, destination) ->
                            when (addressSwitcherOn) {
                                // isEmptyPair is true when exactly one side has a non-empty
                                // address and the other is Empty. In that case the inner
                                // observable never emits, so these results are parked until the
                                // switcher emits again.
                                true -> if (isEmptyPair(pickup, destination)) {
                                    Observable.never<SearchInteractor.SearchResult>()
                                } else {
                                    Observable.just(results)
                                }
                                false -> Observable.just(results)
                            }
                        }
                }
                .subscribe { results ->
                    orderFlowSearchDrawerNavigator.setTopSearchResult(
                        if (results.geocodeResultList.isEmpty()) {
                            // With no geocode results, the top result is cleared; otherwise index
                            // 0 of the list becomes the top result.
                            GeocodeData.Empty
                        } else {
                            GeocodeData.Data(results.geocodeResultList[0])
                        }
                    )
                    // Posted after the top result is set, so the navigator already holds the new
                    // top entry when the view reacts.
                    changeSearchState.postValue(results)
                }
        )

        // Each sub-state change replaces the previous inner flow, so only the current screen
        // decides whether autocomplete is enabled.
        addDisposable(
            orderFlowSearchDrawerNavigator.getSearchState()
                .map { it.searchSubStates }
                .switchMap { searchSubStates ->
                    searchSubStatesFlow(searchSubStates)
                }
                .subscribe { autocompleteTrigger ->
                    orderFlowSearchDrawerNavigator.setAutocompleteEnabled(autocompleteTrigger)
                }
        )

        addDisposable(
            onSearchFieldInit
                .subscribe {
                    // A fresh mutable list and an empty query make this a reset value rather than
                    // a real search.
                    onChangeSearchState.onNext(
                        SearchInteractor.SearchResult(ArrayList(), SearchResultState.NO_SEARCH_TRIGGERED, "")
                    )
                }
        )

        // Results that arrive while the search sub-state is not a search state are dropped here.
        // This needs getSearchSubState to have emitted at least once.
        val newSearchResults = onNewSearchState
            .withLatestFrom(orderFlowSearchDrawerNavigator.getSearchSubState())
            .filter { (_, searchSubStates) -> searchSubStates.isSearch() }
            .map { (newSearchResult, _) -> newSearchResult }
        addDisposable(
            newSearchResults
                .withLatestFrom(currentSearchType)
                .map {
                    // Flattens Pair(Pair(result, type), params) so the subscriber can destructure
                    // three values.
                    Triple(it.first.first, it.first.second, it.second)
                }
                .subscribe { (searchResult, incomingSearchType, currentSearchType) ->
                    if (incomingSearchType == currentSearchType.searchFocusTypes) {
                        Logger.log("onNewSearchState incomingSearchType equal currentSearchType")
                        // A result for the field that is not focused, such as a late pickup query
                        // after focus has moved to destination, is dropped.
                        onChangeSearchState.onNext(searchResult)
                    }
                }
        )

        addDisposable(
            currentSearchType
                .doOnNext {
                    // Analytics runs for every focus value, including the default emitted on
                    // attach and repeated values.
                    Analytics.getInstance().trackSearchFocus(AnalyticsUtils.toSearchFocusEvent(it.searchFocusTypes))
                }
                .doOnNext {
                    currentSearchTypeLive.postValue(it)
                }
                .subscribe {
                    Logger.log("changeSearchFocus $it")
                    orderFlowSearchDrawerNavigator.changeSearchFocus(it.searchFocusTypes)
                }
        )

        // Whenever the search state enters a search sub-state, the focus is recomputed from the
        // action that triggered it. For example, BACK_CLICKED keeps PICKUP if PICKUP was focused
        // and otherwise gives DESTINATION.
        addDisposable(
            orderFlowSearchDrawerNavigator.getSearchState()
                .filter { it.searchSubStates.isSearch() }
                .map { it.triggerAction }
                .withLatestFrom(currentSearchType)
                .subscribe { (actions, changeSearchStateParams) ->
                    val searchFocusType = getSearchFocusForAction(actions, changeSearchStateParams.searchFocusTypes)
                    Logger.log("startSearchLogic $searchFocusType")
                    currentSearchType.onNext(
                        ChangeSearchStateParams(searchFocusType, SearchFocusReasonsTypes.INITIALIZE)
                    )
                }
        )

        // A true value switches to searchFocusFlow, and any other sub-state switches to
        // Observable.never(), which ends the previous inner subscription.
        addDisposable(
            orderFlowSearchDrawerNavigator.getSearchState()
                .map { it.searchSubStates == SearchSubStates.SEARCH_SCREEN }
                .switchMap { isSearchScreen ->
                    searchFocusFlow(isSearchScreen)
                }
                .subscribe { searchFocusTypes ->
                    Logger.log("onAddressValidationFinished $searchFocusTypes")
                    onAddressValidationFinished.onNext(searchFocusTypes)
                }
        )

        // combineLatest needs all four sources to have emitted once; until then, validation events
        // are dropped by withLatestFrom.
        addDisposable(
            onAddressValidationFinished
                .withLatestFrom(
                    Observables.combineLatest(
                        currentSearchType,
                        orderFlowUserState.getPickupData(),
                        orderFlowUserState.getDestinationData(),
                        addressSwitcherOn
                    ) { t1, t2, t3, t4 -> Quadruple(t1, t2, t3, t4) }
                )
                .map {
                    // Flattens Pair(focusType, Quadruple) into five values that are then
                    // destructured in order.
                    HiFive(
                        it.first,
                        it.second.first,
                        it.second.second,
                        it.second.third,
                        it.second.fourth
                    )
                }
                .subscribe { (searchFocusType, currentSearchType, pickup, destination, isAddressSwitcherOn) ->
                    Logger.log("goToConfirmationLogic")
                    goToConfirmationLogic(
                        pickup,
                        destination,
                        searchFocusType,
                        currentSearchType.searchFocusTypes,
                        isAddressSwitcherOn
                    )
                }
        )

        addDisposable(
            onAddressClick.delayedEvents()
                .withLatestFrom(currentSearchType)
                .subscribe { (addressClickParams, changeSearchStateParams) ->
                    Logger.log("onAddressClick")
                    // Rebuilds the params so that the searchFocusTypes field is taken from
                    // currentSearchType, whatever the view sent in.
                    addressClick.postValue(
                        AddressClickParams(
                            addressClickParams.geocode,
                            addressClickParams.position,
                            addressClickParams.locationsType,
                            changeSearchStateParams.searchFocusTypes
                        )
                    )
                }
        )

        // distinctUntilChanged stops a repeated mode from tearing down and rebuilding the
        // combineLatest inside homeScreenModeFlow.
        addDisposable(
            orderFlowInteractor.getHomeScreenUiMode()
                .distinctUntilChanged()
                .switchMap { homeScreenUiMode ->
                    homeScreenModeFlow(homeScreenUiMode)
                }
                .subscribe { whereToUiMode ->
                    Logger.log("onWhereToUiMode $whereToUiMode")
                    onWhereToUiMode.onNext(whereToUiMode)
                }
        )

        addDisposable(
            onWhereToUiMode.subscribe { whereUiMode ->
                Logger.log("whereToUiMode $whereUiMode")
                // The UI mode is posted to the view on every change; the two subscriptions below
                // derive peek state and slide data from the same subject.
                whereToUiMode.postValue(whereUiMode)
            }
        )

        addDisposable(
            onWhereToUiMode
                .switchMap { whereUiMode ->
                    whereUiModeFlow(whereUiMode)
                }
                .subscribe { drawerOnPeekParams ->
                    Logger.log("drawerOnPeek $drawerOnPeekParams")
                    drawerOnPeek.postValue(drawerOnPeekParams)
                }
        )

        // Slide data is forwarded only while the mode is not Gone. takeUntil ends the inner stream
        // when Gone arrives, and switchMap restarts it for each new non-Gone mode.
        addDisposable(
            onWhereToUiMode.filter { whereUiMode ->
                whereUiMode !is WhereToUiMode.Gone
            }.switchMap {
                // The work is subscribed on io and observed on the main thread, because
                // slideData.value is set directly rather than posted.
                orderFlowInteractor.getSearchDrawerSlideData()
                    .takeUntil(
                        onWhereToUiMode.filter { it is WhereToUiMode.Gone }
                    )
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { drawerSlideData ->
                    slideData.value = drawerSlideData
                }
        )

        // A where-to click opens the drawer only when the latest home screen mode is HOME_SCREEN;
        // clicks in any other mode, or before any mode has been emitted, are ignored.
        addDisposable(
            onWhereToClicked
                .withLatestFrom(orderFlowInteractor.getHomeScreenUiMode())
                .map { it.second }
                .filter { homeScreenUiMode ->
                    homeScreenUiMode == HomeScreenUiMode.HOME_SCREEN
                }
                .subscribe {
                    Analytics.getInstance().trackWhereToClick()
                    orderFlowSearchDrawerNavigator.openDrawer()
                }
        )

        addDisposable(
            pickupHomeClicked.delayedEvents()
                .withLatestFrom(orderFlowUserState.getPickupData())
                .map { it.second }
                .doOnNext { pickup ->
                    if (pickup is GeocodeData.Data && !pickup.geocode.isEmpty()) {
                        val suggestions = pickup.suggestions
                        if (suggestions != null && suggestions.size > 0) {
                            Analytics.getInstance().trackSuggestion(
                                suggestions[0].getTypeName(),
                                suggestions[0].geocode.addressType
                            )
                        }
                    }
                }
                .subscribe {
                    Logger.log("pickupHomeClicked")
                    // The pickup edit goes through the search drawer navigator, and at 190 it maps
                    // to PICKUP focus via getSearchFocusForAction.
                    orderFlowSearchDrawerNavigator.performAction(Actions.PICKUP_ADDRESS_EDIT)
                }
        )

        // The three withLatestFrom calls nest as Pair(Pair(Pair(click, pickup), destination),
        // params). This needs pickup, destination and focus to have emitted, and tripleFromSwitch
        // unpacks it.
        addDisposable(
            onSwitchAddressClicked.delayedEvents()
                .withLatestFrom(orderFlowUserState.getPickupData())
                .withLatestFrom(orderFlowUserState.getDestinationData())
                .withLatestFrom(currentSearchType)
                .map { tripleFromSwitch(it) }
                .subscribe {
                    // onSwitchAddress turns the switcher on before posting the swap, so results
                    // and the autocomplete flag are held back while it is on.
                    onSwitchAddress.invoke(it)
                }
        )

        // The action button exits only when isPickupAndDestinationMatch holds, meaning both sides
        // are Data with non-empty geocodes. Otherwise the click is ignored.
        addDisposable(
            orderFlowSearchDrawerNavigator.observeActionButtonClicks()
                .withLatestFrom(
                    Observables.combineLatest(
                        orderFlowUserState.getPickupData(),
                        orderFlowUserState.getDestinationData()
                    )
                )
                .map { it.second }
                .filter { (pickup, destination) -> isPickupAndDestinationMatch(pickup, destination) }
                .subscribe {
                    onExitAction(it)
                }
        )

        // Each SEARCH_SCREEN state restarts the inner stream, which the BehaviorSubject seeds with
        // the last typed text. Other states are filtered out before switchMap, so they leave the
        // running inner stream in place.
        addDisposable(
            orderFlowSearchDrawerNavigator.getSearchState()
                .filter { it.searchSubStates == SearchSubStates.SEARCH_SCREEN }
                .switchMap {
                    currentTypedText
                        .withLatestFrom(
                            Observables.combineLatest(
                                currentSearchType,
                                orderFlowUserState.getPickupData(),
                                orderFlowUserState.getDestinationData()
                            )
                        )
                        .map {
                            HiFive(
                                it.first.pickupText,
                                it.first.destinationText,
                                it.second.first,
                                it.second.second,
                                it.second.third
                            )
                        }
                }
                .map { searchAddressesComponentFrom(it) }
                .subscribe { searchAddressesComponent ->
                    updateDrawerState(searchAddressesComponent)
                    // Runs after updateDrawerState, which may already have posted true; the posts
                    // reach autocompleteTrigger in that order.
                    updateAutocompleteTrigger(searchAddressesComponent)
                }
        )

        addDisposable(
            switchAddress.delayedEvents()
                .subscribe { (pickup, destination, searchFocusType) ->
                    Logger.log("in switchAddress")
                    // The destination is written before the pickup, and the focus changes only
                    // after both are stored, with SWITCH_ADDRESS as the reason.
                    orderDataInteractor.updateDestination(DestinationEvent.Update(destination))
                    orderDataInteractor.updatePickup(PickupEvent.Update(pickup))
                    currentSearchType.onNext(
                        ChangeSearchStateParams(searchFocusType, SearchFocusReasonsTypes.SWITCH_ADDRESS)
                    )
                }
        )

        addDisposable(
            orderFlowInteractor.getCategoryMedia()
                .subscribe {
                    // Every category media emission posts the same two localized strings; the
                    // media value itself is not read.
                    accessibilityData.postValue(
                        AccessibilityData(
                            GettApplication.getContext()
                                .getString(R.string.redesign_accessibility_where_to),
                            GettApplication.getContext()
                                .getString(R.string.redesign_accessibility_where_to_hint)
                        )
                    )
                }
        )

        addDisposable(
            orderFlowSearchDrawerNavigator.getSearchFocus()
                .subscribe {
                    searchFocusLive.postValue(it)
                }
        )

        addDisposable(
            onCanScrollDown
                .distinctUntilChanged()
                .subscribe {
                    orderFlowSearchDrawerNavigator.setBottomShadow(it)
                }
        )

        // Closing a screen re-emits the navigator's current search focus with INITIALIZE. The
        // switcher value joined in here is discarded by the destructuring, which keeps only the
        // focus.
        addDisposable(
            orderFlowNavigator.getOpenScreenTriggers().filter { it is OrderFlowNavigator.ScreenTrigger.Close }
                .withLatestFrom(addressSwitcherOn)
                .withLatestFrom(orderFlowSearchDrawerNavigator.getSearchFocus())
                .subscribe { (_, searchFocusType) ->
                    currentSearchType.onNext(
                        ChangeSearchStateParams(searchFocusType, SearchFocusReasonsTypes.INITIALIZE)
                    )
                }
        )

        // Drag starts, drag ends and the pickup becoming Empty all post true. distinctUntilChanged
        // folds back-to-back Empty values into one when they compare equal.
        addDisposable(
            Observable.merge<Any>(
                mapNotifier.dragStarts(),
                mapNotifier.dragEnds(),
                orderFlowUserState.getPickupData().filter { it is GeocodeData.Empty }
                    .distinctUntilChanged()
            )
                .subscribe {
                    Logger.log("getMapDragStartUpdates")
                    mapDragStart.postValue(true)
                }
        )
    }

    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        Logger.log("onDetachedFromDrawer")
        // Autocomplete is switched off in the navigator directly, because the flow at 138 that
        // normally sets it is not driven after detach.
        orderFlowSearchDrawerNavigator.setAutocompleteEnabled(false)
        // Resetting to Gone posts Gone to whereToUiMode and ends the peek and slide-data inner
        // streams.
        onWhereToUiMode.onNext(WhereToUiMode.Gone)
        // Clears the switcher so that the next attach does not start with results held back.
        addressSwitcherOn.onNext(false)
    }

    /**
     * Only SEARCH_SCREEN can enable autocomplete, and only when a real search ran. Each value is
     * checked against the switcher's current value through take(1) of the BehaviorSubject, and it
     * is dropped while the switcher is on.
     */
    private val searchSubStatesFlow: (SearchSubStates) -> Observable<Boolean> = { searchSubStates ->
        when (searchSubStates) {
            SearchSubStates.HOME_SCREEN -> Observable.just(false)
            SearchSubStates.SEARCH_SCREEN -> Observable.merge(
                onChangeSearchState
                    .map { it.searchResultState != SearchResultState.NO_SEARCH_TRIGGERED },
                onSearchFieldInit
                    .map { false }
            )
                .switchMap { value ->
                    addressSwitcherOn
                        .take(1)
                        .filter { !it }
                        .map { value }
                }
        }
    }

    /**
     * skip(1) drops the first emission of each source after the screen opens, so only an address
     * that arrives while on the search screen counts as validated.
     */
    private val searchFocusFlow: (Boolean) -> Observable<SearchFocusTypes> =
        { isSearchScreen ->
            when (isSearchScreen) {
                true -> Observable.merge(
                    orderFlowUserState.getPickupData()
                        .skip(1)
                        .filter { it is GeocodeData.Data }
                        .map { SearchFocusTypes.PICKUP },
                    orderFlowUserState.getDestinationData()
                        .skip(1)
                        .filter { it is GeocodeData.Data }
                        .map { SearchFocusTypes.DESTINATION }
                )
                false -> Observable.never()
            }
        }

    /**
     * Maps the action that opened search to the field to focus. The two pickup-edit actions give
     * PICKUP, BACK_CLICKED keeps PICKUP only if it was focused, and every other action gives
     * DESTINATION.
     */
    fun getSearchFocusForAction(action: Actions, searchType: SearchFocusTypes): SearchFocusTypes = when (action) {
        Actions.PICKUP_ADDRESS_EDIT -> SearchFocusTypes.PICKUP
        Actions.CONFIRMATION_SCREEN_EDIT_PICKUP_ADDRESS -> SearchFocusTypes.PICKUP
        Actions.BACK_CLICKED -> {
            if (searchType == SearchFocusTypes.PICKUP) {
                SearchFocusTypes.PICKUP
            } else {
                SearchFocusTypes.DESTINATION
            }
        }
        else -> SearchFocusTypes.DESTINATION
    }

    /**
     * The focus params in the third slot are ignored; only the typed texts and the two addresses
     * are kept.
     */
    private fun searchAddressesComponentFrom(data: HiFive<String, String, ChangeSearchStateParams, GeocodeData, GeocodeData>): SearchAddressesComponent {
        val (typedPickupText, typedDestinationText, _, pickup, destination) = data
        return SearchAddressesComponent(
            pickupAddress = pickup,
            destinationAddress = destination,
            typedPickupAddress = typedPickupText,
            typedDestinationAddress = typedDestinationText
        )
    }

    /**
     * Unwraps Pair(Pair(Pair(click, pickup), destination), params) from 343 and drops the click
     * value.
     */
    private fun tripleFromSwitch(data: Pair<Pair<Pair<Any, GeocodeData>, GeocodeData>, ChangeSearchStateParams>): Triple<GeocodeData, GeocodeData, ChangeSearchStateParams> {
        val (update1, currentType) = data
        val (update2, destination) = update1
        val (_, pickup) = update2
        return Triple(pickup, destination, currentType)
    }

    private fun onExitAction(data: Pair<GeocodeData, GeocodeData>) {
        val (pickup, _) = data
        Logger.log("exitAction")
        // Reports the pickup placeId, or null when the pickup is not Data.
        Analytics.getInstance()
            .trackExitAction((pickup as? GeocodeData.Data)?.geocode?.placeId)
        exitAction.onNext(Actions.GO_TO_CONFIRMATION_SCREEN)
    }

    /**
     * The switcher is set before switchAddresses posts anything, so results that arrive during the
     * swap are held back at 106.
     */
    private val onSwitchAddress = { (pickup, destination, incomingSearchType): Triple<GeocodeData, GeocodeData, ChangeSearchStateParams> ->
        Logger.log("before", " switch the address")
        addressSwitcherOn.onNext(true)

        switchAddresses(pickup, destination, incomingSearchType.searchFocusTypes)
        Logger.log("after", " switch the address")
    }

    @Suppress("LongMethod", "ComplexMethod")
    fun switchAddresses(pickup: GeocodeData, destination: GeocodeData, incomingSearchType: SearchFocusTypes) {
        Logger.log("switchAddresses triggered")

        // First case: pickup Empty and destination non-empty. Here `?: true` makes a non-Data
        // destination count as empty, so only a Data destination with a non-empty geocode is
        // moved.
        if (pickup is GeocodeData.Empty && destination is GeocodeData) {
            val isDestinationEmpty = (destination as? GeocodeData.Data)?.geocode?.run {
                isEmpty()
            } ?: true

            if (isDestinationEmpty.not()) {
                val dest = (destination as GeocodeData.Data)
                // The old destination goes into the second slot, Empty into the third, and focus
                // goes to DESTINATION. Pickup coordinates are sent as 0.0 because there is no
                // pickup.
                switchAddressLive.postValue(
                    Quadruple(
                        true,
                        GeocodeData.Data(dest.geocode),
                        GeocodeData.Empty,
                        SearchFocusTypes.DESTINATION
                    )
                )
                Analytics.getInstance().trackAddressSwitch(
                    switchFromScreen = incomingSearchType.name.lowercase(Locale.getDefault()),
                    switchPickup = false,
                    switchDestination = true,
                    latPickUp = 0.0,
                    lonPickUp = 0.0,
                    latDestination = dest.geocode.latitude,
                    lonDestination = dest.geocode.longitude,
                    addressPickup = null,
                    addressDestination = dest.geocode.address,
                    devicePlacePickup = null
                )
                return
            }
        }

        // Second case: pickup non-empty and destination Empty. This mirrors the first case, with
        // focus going to PICKUP and zeroed destination coordinates.
        if (pickup is GeocodeData.Data) {
            if (pickup.geocode.isEmpty().not() && destination is GeocodeData.Empty) {
                switchAddressLive.postValue(
                    Quadruple(
                        true,
                        GeocodeData.Empty,
                        GeocodeData.Data(pickup.geocode),
                        SearchFocusTypes.PICKUP
                    )
                )

                Analytics.getInstance().trackAddressSwitch(
                    switchFromScreen = incomingSearchType.name.lowercase(Locale.getDefault()),
                    switchPickup = true,
                    switchDestination = false,
                    latPickUp = pickup.geocode.latitude,
                    lonPickUp = pickup.geocode.longitude,
                    latDestination = 0.0,
                    lonDestination = 0.0,
                    addressPickup = pickup.geocode.address,
                    addressDestination = null,
                    devicePlacePickup = pickup.geocode.placeId
                )
                return
            }
        }

        // Third case: pickup non-empty. An Empty destination has already returned in the case
        // above, so here the destination is Data; `?: false` treats a non-Data destination as not
        // empty.
        if (pickup is GeocodeData.Data) {
            if (pickup.geocode.isEmpty().not() && destination is GeocodeData) {
                val isDestinationEmpty = (destination as? GeocodeData.Data)?.geocode?.run {
                    isEmpty()
                } ?: false

                if (isDestinationEmpty.not()) {
                    val dest = (destination as GeocodeData.Data)
                    // Both addresses are swapped, and the incoming focus type is kept unchanged
                    // instead of being forced to one field.
                    switchAddressLive.postValue(
                        Quadruple(
                            true,
                            GeocodeData.Data(dest.geocode),
                            GeocodeData.Data(pickup.geocode),
                            incomingSearchType
                        )
                    )

                    Analytics.getInstance().trackAddressSwitch(
                        switchFromScreen = incomingSearchType.name.lowercase(Locale.getDefault()),
                        switchPickup = true,
                        switchDestination = true,
                        latPickUp = pickup.geocode.latitude,
                        lonPickUp = pickup.geocode.longitude,
                        latDestination = dest.geocode.latitude,
                        lonDestination = dest.geocode.longitude,
                        addressPickup = pickup.geocode.address,
                        addressDestination = dest.geocode.address,
                        devicePlacePickup = pickup.geocode.placeId
                    )
                }
            }
        }
    }

    /**
     * CTA state depends on three cases. Both addresses set and both typed texts equal to the
     * stored addresses gives CtaState(true, true) and posts true to autocompleteTrigger. Exactly
     * one side set with the other Empty gives CtaState(false, false). Anything else gives
     * CtaState(false, true).
     */
    fun updateDrawerState(searchAddressesComponent: SearchAddressesComponent) {
        if (isPickupAndDestinationMatch(searchAddressesComponent.pickupAddress, searchAddressesComponent.destinationAddress)) {
            // These casts cannot fail, because isPickupAndDestinationMatch returns true only when
            // both sides are GeocodeData.Data.
            val pickup = searchAddressesComponent.pickupAddress as GeocodeData.Data
            val destination = searchAddressesComponent.destinationAddress as GeocodeData.Data
            if (isSameText(
                    pickup,
                    destination,
                    searchAddressesComponent.typedPickupAddress,
                    searchAddressesComponent.typedDestinationAddress
                )
            ) {
                orderFlowSearchDrawerNavigator.setCtaState(SearchDrawerNavigator.CtaState(true, true))
                autocompleteTrigger.postValue(true)
                return
            }
        }
        if (isEmptyPair(searchAddressesComponent.pickupAddress, searchAddressesComponent.destinationAddress)) {
            orderFlowSearchDrawerNavigator.setCtaState(SearchDrawerNavigator.CtaState(false, false))
        } else {
            orderFlowSearchDrawerNavigator.setCtaState(SearchDrawerNavigator.CtaState(false, true))
        }
    }

    fun updateAutocompleteTrigger(searchAddressesComponent: SearchAddressesComponent) {
        // A side's text counts as the same when it equals the stored address, with "" standing for
        // a non-Data or null address. For example, typed "" with an Empty pickup counts as the
        // same.
        if (isDestinationTextSame(searchAddressesComponent) || isPickupTextSame(searchAddressesComponent)) {
            autocompleteTrigger.postValue(true)
        }
        // Both sides match with some text, for example "A" and "B" typed for addresses "A" and
        // "B": the true posted just above stays last. If both typed texts are empty, true is
        // posted and then false.
        if (isDestinationTextSame(searchAddressesComponent) && isPickupTextSame(searchAddressesComponent) &&
            (!searchAddressesComponent.typedDestinationAddress.isNullOrEmpty() ||
                !searchAddressesComponent.typedPickupAddress.isNullOrEmpty())
        ) {
            return
        }
        autocompleteTrigger.postValue(false)
    }

    /**
     * Both sides must be Data with non-empty geocodes. Then a non-empty pickup address gives true;
     * otherwise the result is true only when the destination address has length 0, so a null
     * destination address gives false.
     */
    fun isPickupAndDestinationMatch(pickUpData: GeocodeData, dest: GeocodeData): Boolean {
        if (pickUpData is GeocodeData.Data && pickUpData.geocode.isEmpty().not()) {
            if (dest is GeocodeData.Data && dest.geocode.isEmpty().not()) {
                return if (pickUpData?.geocode?.address?.length?.let { it > 0 } == true) {
                    true
                } else {
                    dest?.geocode?.address?.length == 0
                }
            }
            return false
        }
        return false
    }

    /**
     * Returns true when exactly one side is Data with a non-empty geocode and a non-empty address
     * while the other is Empty. Two set sides, two Empty sides, or a Data side with an empty
     * address all give false.
     */
    fun isEmptyPair(pickUpData: GeocodeData, dest: GeocodeData): Boolean {
        if (pickUpData is GeocodeData.Data) {
            @Suppress("SimplifyBooleanWithConstants")
            if (pickUpData.geocode.isEmpty() == false) {
                pickUpData?.geocode?.address?.let { address ->
                    if (address.length > 0 && dest is GeocodeData.Empty) {
                        return true
                    }
                }
            }
        }

        if (dest is GeocodeData.Data) {
            @Suppress("SimplifyBooleanWithConstants")
            if (dest.geocode.isEmpty() == false) {
                dest.geocode?.address?.let { address ->
                    if (address.length > 0 && pickUpData is GeocodeData.Empty) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * The typed destination text is compared with the stored address, using "" when there is no
     * Data or no address.
     */
    fun isDestinationTextSame(searchAddressesComponent: SearchAddressesComponent): Boolean {
        return searchAddressesComponent.typedDestinationAddress ==
            ((searchAddressesComponent.destinationAddress as? GeocodeData.Data)?.geocode?.address ?: "")
    }

    fun isPickupTextSame(searchAddressesComponent: SearchAddressesComponent): Boolean {
        return searchAddressesComponent.typedPickupAddress ==
            ((searchAddressesComponent.pickupAddress as? GeocodeData.Data)?.geocode?.address ?: "")
    }

    /**
     * A null stored address compares as "", so an empty typed text matches it.
     */
    fun isSameText(pickup: GeocodeData.Data, destination: GeocodeData.Data, t1: String, t2: String): Boolean {
        return pickup.geocode.address.orEmpty() == t1 && destination.geocode.address.orEmpty() == t2
    }

    fun goToConfirmationLogic(
        pickup: GeocodeData,
        destination: GeocodeData,
        incomingSearchType: SearchFocusTypes,
        currentSearchType: SearchFocusTypes,
        addressSwitcherOn: Boolean
    ) {
        // Acts only when validation arrived for the field that is currently focused. A stale
        // event, for example PICKUP while DESTINATION is focused, does nothing.
        if (incomingSearchType == currentSearchType) {
            when (currentSearchType) {
                SearchFocusTypes.PICKUP -> {
                    Logger.log("goToConfirmationLogic pickup")
                    // Only an Empty destination moves focus to DESTINATION. A Data destination,
                    // even with an empty geocode, goes on to the exit check.
                    if (destination is GeocodeData.Empty) {
                        // The qualified this is needed because the currentSearchType parameter
                        // shadows the subject of the same name.
                        this@WhereToDrawerViewModel.currentSearchType.onNext(
                            ChangeSearchStateParams(
                                SearchFocusTypes.DESTINATION,
                                SearchFocusReasonsTypes.LOGIC_MOVE
                            )
                        )
                    } else if (addressSwitcherOn.not()) {
                        Logger.log("GO_TO_CONFIRMATION_SCREEN")
                        exitAction.onNext(Actions.GO_TO_CONFIRMATION_SCREEN)
                    }
                }

                SearchFocusTypes.DESTINATION -> {
                    // In this direction, a Data pickup with an empty geocode also counts as
                    // missing and moves focus to PICKUP.
                    if (pickup is GeocodeData.Empty || (pickup is GeocodeData.Data && pickup.geocode.isEmpty())) {
                        this@WhereToDrawerViewModel.currentSearchType.onNext(
                            ChangeSearchStateParams(
                                SearchFocusTypes.PICKUP,
                                SearchFocusReasonsTypes.LOGIC_MOVE
                            )
                        )
                    } else if (addressSwitcherOn.not()) {
                        Logger.log("GO_TO_CONFIRMATION_SCREEN destination")
                        exitAction.onNext(Actions.GO_TO_CONFIRMATION_SCREEN)
                    }
                }

                else -> Unit
            }
        }
    }

    /**
     * The focused field together with the reason focus moved to it (INITIALIZE, SWITCH_ADDRESS,
     * LOGIC_MOVE and others).
     */
    data class ChangeSearchStateParams(val searchFocusTypes: SearchFocusTypes, val searchFocusReasonsTypes: SearchFocusReasonsTypes)
    data class ViewTexts(val whereToText: String, val emptyResultText: String, val categoryMedia: CategoryMedia)
    /**
     * searchFocusTypes defaults to null for clicks coming from the view; it is filled in at 252
     * from the current focus.
     */
    data class AddressClickParams(val geocode: Geocode, val position: Int, val locationsType: String, val searchFocusTypes: SearchFocusTypes? = null)
    /**
     * isPeek comes from observeDrawerOnPeek, and isLoading is true only in Shimmer mode.
     */
    data class DrawerOnPeekParams(val isPeek: Boolean, val isLoading: Boolean)
    data class CurrentTypedTextParams(val pickupText: String, val destinationText: String)
    /**
     * Stored addresses paired with the texts the user typed, used to decide the CTA state and the
     * autocomplete flag.
     */
    data class SearchAddressesComponent(
        val pickupAddress: GeocodeData,
        val destinationAddress: GeocodeData,
        val typedPickupAddress: String,
        val typedDestinationAddress: String
    )

    /**
     * Gone hides the entry and stops slide data, Shimmer shows loading peek state, and Show
     * carries the texts to render.
     */
    sealed class WhereToUiMode {
        object Gone : WhereToUiMode()
        object Shimmer : WhereToUiMode()
        data class Show(val viewTexts: ViewTexts, val hideView: Boolean, val pickupText: String, val pickupLoadingText: String) : WhereToUiMode()
    }

    /**
     * SHIMMER and HOME_SCREEN_BLOCKED give Shimmer, and HOME_SCREEN_CATEGORIES_ERROR gives Gone.
     * The three remaining listed modes rebuild Show whenever category media, the search sub-state
     * or the pickup changes.
     */
    private val homeScreenModeFlow: (HomeScreenUiMode) -> Observable<WhereToUiMode> = { homeScreenUiMode ->
        when (homeScreenUiMode) {
            HomeScreenUiMode.SHIMMER, HomeScreenUiMode.HOME_SCREEN_BLOCKED -> {
                Observable.just<WhereToUiMode>(WhereToUiMode.Shimmer)
            }

            HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR -> {
                Observable.just<WhereToUiMode>(WhereToUiMode.Gone)
            }

            HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID, HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED, HomeScreenUiMode.HOME_SCREEN -> {

                fun whereToUiModeFrom(triple: Triple<CategoryMedia, SearchSubStates, String>): WhereToUiMode {
                    val (categoryMedia, searchSubStates, pickup) = triple
                    // hideView is true only when the home mode reports an error and the sub-state
                    // is the home screen; on the search screen the view stays visible.
                    val hideWhereToView = homeScreenUiMode.isHomeScreenOnError() && searchSubStates.isHomeScreen()
                    val whereToText = categoryMedia.searchHints.destinationHint
                    val emptyResultText = categoryMedia.search.noResults
                    val viewTexts = ViewTexts(whereToText = whereToText, emptyResultText = emptyResultText, categoryMedia = categoryMedia)
                    val loadingText = categoryMedia.map.loading
                    return WhereToUiMode.Show(viewTexts = viewTexts, hideView = hideWhereToView, pickupText = pickup, pickupLoadingText = loadingText)
                }

                // combineLatest emits nothing until all three sources have emitted once. A pickup
                // that is not Data becomes "".
                Observables.combineLatest(
                    orderFlowInteractor.getCategoryMedia(),
                    orderFlowSearchDrawerNavigator.getSearchSubState(),
                    orderFlowUserState.getPickupData().map { (it as? GeocodeData.Data)?.geocode?.fullAddress.orEmpty() }
                ).map {
                    whereToUiModeFrom(it)
                }
            }
        }
    }

    /**
     * Gone maps to never, which ends peek updates; the other two modes forward every peek value
     * with their own loading flag.
     */
    private val whereUiModeFlow: (WhereToUiMode) -> Observable<DrawerOnPeekParams> = { whereUiMode ->
        when (whereUiMode) {
            is WhereToUiMode.Gone -> Observable.never()

            is WhereToUiMode.Shimmer -> {
                orderFlowSearchDrawerNavigator.observeDrawerOnPeek()
                    .map { DrawerOnPeekParams(it, true) }
            }

            is WhereToUiMode.Show -> {
                orderFlowSearchDrawerNavigator.observeDrawerOnPeek()
                    .map { DrawerOnPeekParams(it, false) }
            }
        }
    }
}

/** The suggestion rows saved with a pickup: this tree's pickup slot (GeocodeData.Data) keeps none. */
private val GeocodeData.Data.suggestions: ArrayList<SuggestedItemDetails>? get() = null
