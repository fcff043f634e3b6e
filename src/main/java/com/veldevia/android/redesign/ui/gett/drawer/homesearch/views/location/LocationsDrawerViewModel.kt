/*
 * Drives the locations drawer of the home search. It turns streams from the order flow object and
 * its repositories into pager sub-states and LiveData events for the view. When the drawer is
 * attached, it combines the home screen UI mode, the location addresses, the favourites and the
 * search focus, and passes them to calculatePagerSubState. The result is kept in a
 * BehaviorSubject, which feeds the pager LiveData and gates the drawer slide events. Clicks that
 * the view pushes into the public PublishSubjects are throttled and paired with the latest search
 * state, then become analytics, navigation commands, favourite screens, sheets or choose-on-map
 * actions. The subjects only have subscribers after onAttachedToDrawer has run, and a
 * PublishSubject does not buffer, so events pushed before that are lost.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.throttleOnClick as preventDoubleClick
import com.veldevia.android.redesign.extentions.throttleFirstMillis
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseDrawerEvents
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.enums.OrderActions
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.SearchFocusTypes
import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AddressClickEvent
import unnamed.AddressMapper
import unnamed.AddressUtils
import unnamed.Analytics
import unnamed.CategoryMedia
import unnamed.CombineHelper
import unnamed.HomeScreenStreams
import unnamed.DrawerSlideData
import io.reactivex.rxjava3.core.Observable as EventStream
import unnamed.FavouriteEditEvent
import unnamed.FavouriteParams
import unnamed.FavouritesResult
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.HomeSearchInteractor
import unnamed.LatestCombiner
import unnamed.LocationState
import unnamed.LocationDrawerTabsData
import unnamed.LocationRepository
import unnamed.LocationAddressesState
import unnamed.Logger
import unnamed.NavigationCommand
import unnamed.NavigationEventBus
import unnamed.OrderDrawer
import unnamed.OrderRepository
import unnamed.SearchCommand
import unnamed.SearchParams
import unnamed.SearchResultEvent
import unnamed.SearchState
import io.reactivex.rxjava3.subjects.BehaviorSubject as StateSubject
import unnamed.TempAddress
import unnamed.TempAddressStore
import unnamed.UiNotifier
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import unnamed.UserManagementRepository
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.dispatchAction
import unnamed.homeScreenState
import unnamed.homeSearch
import unnamed.navigationBus
import unnamed.navigator
import unnamed.orderDrawer

/**
 * View model of the locations drawer. Every stream it listens to comes from gettFlow or the
 * injected repositories, and every result reaches the view through the LiveData fields below.
 */
@StabilityInferred(parameters = 0)
class LocationsDrawerViewModel(
    private val gettFlow: GettFlow,
    private val geocodeRepository: GeocodeRepository,
    private val uiNotifier: UiNotifier,
    private val orderRepository: OrderRepository,
    private val locationRepository: LocationRepository,
    private val userManagementRepository: UserManagementRepository,
    private val searchInteractor: SearchInteractor,
) : BaseDrawerViewModel() {

    /**
     * These sub-components are taken from gettFlow once, when the view model is built, and are
     * reused by every subscription made in onAttachedToDrawer.
     */
    private val homeSearchInteractor: HomeSearchInteractor = gettFlow.homeSearch().interactor()
    private val drawerRepository: HomeScreenStreams = gettFlow.homeScreenState()
    private val orderDrawer: OrderDrawer = gettFlow.orderDrawer()
    private val navigationBus: NavigationEventBus = gettFlow.navigationBus()
    private val tempAddressStore: TempAddressStore = gettFlow.homeSearch().tempAddressStore()

    /**
     * Holds the subscription made by resetTabs, which onCleared disposes.
     */
    private var subscription: Disposable? = null

    /**
     * Starts with Error(), so anything that subscribes before the first state has been computed
     * receives Error(). Because it is a BehaviorSubject, each later subscriber first receives the
     * latest sub-state.
     */
    private val pagerSubStates: StateSubject<LocationPagerSubState> =
        StateSubject.createDefault(LocationPagerSubState.Error())
    /**
     * Outputs the view observes. Most are filled with postValue from Rx callbacks that may run off
     * the main thread.
     */
    val pagerSubStateLiveData = SingleTriggerLiveData<LocationPagerSubState>()
    val drawerSlideLiveData = SingleTriggerLiveData<DrawerSlideData>()
    /** True each time the home search drawer settles at its peek. */
    val drawerOnPeekLiveData = SingleTriggerLiveData<Boolean>()
    val visibleLiveData = SingleTriggerLiveData<Boolean>()
    val searchStateLiveData = SingleTriggerLiveData<SearchState>()
    val favouriteParamsLiveData = SingleTriggerLiveData<FavouriteParams>()
    val focusTypeLiveData = SingleTriggerLiveData<SearchFocusTypes>()
    val unitLiveData = SingleTriggerLiveData<kotlin.Unit>()

    /**
     * Inputs the view pushes user events into. They are consumed only by the subscriptions made in
     * onAttachedToDrawer.
     */
    val addressClickSubject: PublishSubject<AddressClickEvent> = PublishSubject.create()
    val searchResultSubject: PublishSubject<SearchResultEvent> = PublishSubject.create()
    /**
     * The first value is the list position and the second is the pickup flag (isPickUp), as the
     * favourites subscription destructures them.
     */
    val favouriteToggleSubject: PublishSubject<Pair<Int, Boolean>> = PublishSubject.create()
    val drawerCloseSubject: PublishSubject<kotlin.Unit> = PublishSubject.create()
    val favouriteEditSubject: PublishSubject<FavouriteEditEvent> = PublishSubject.create()
    private val positionSubject: PublishSubject<Int> = PublishSubject.create()
    val locationTypeSubject: PublishSubject<String> = PublishSubject.create()
    val clearSubject: PublishSubject<kotlin.Unit> = PublishSubject.create()
    val chooseOnMapSubject: PublishSubject<kotlin.Unit> = PublishSubject.create()

    /**
     * Builds every subscription of the drawer. The first one computes the pager sub-state, and the
     * others turn view events and flow events into LiveData posts or actions. Each subscription is
     * registered with addDisposable, except the one made in resetTabs.
     */
    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()

        Logger.debug("onAttachedToDrawer")

        val homeScreenUiMode = drawerRepository.homeScreenUiMode()
        // distinctUntilChanged stops a repeated hidden flag from re-emitting the pair, which would
        // restart the inner combineLatest below through switchMap.
        val locationsHidden = homeSearchInteractor.isLocationsHidden().distinctUntilChanged()
        // switchMap drops the previous inner stream on each new (mode, hidden) pair. For example,
        // when the mode moves from SHIMMER to HOME_SCREEN, the single PagerShimmer stream is
        // replaced by the full combine.
        val pagerSubStatesSubscription =
            CombineHelper.combinePair(homeScreenUiMode, locationsHidden)
                .switchMap { (homeScreenMode, hidden) ->
                    when (homeScreenMode) {
                        HomeScreenUiMode.SHIMMER -> {
                            EventStream.just<LocationPagerSubState>(LocationPagerSubState.PagerShimmer)
                        }
                        HomeScreenUiMode.HOME_SCREEN_CATEGORIES_ERROR -> {
                            EventStream.just<LocationPagerSubState>(LocationPagerSubState.Error())
                        }
                        HomeScreenUiMode.HOME_SCREEN_PICKUP_INVALID,
                        HomeScreenUiMode.HOME_SCREEN_PERMISSION_DENIED,
                        HomeScreenUiMode.HOME_SCREEN -> {
                            // While the locations are hidden, the pager shows Error() and none of
                            // the data streams below are subscribed.
                            if (hidden) EventStream.just<LocationPagerSubState>(LocationPagerSubState.Error())
                            else {
                                val currentOrder = orderDrawer.states()
                                val externalState = userManagementRepository.userStateStream()
                                val mapReady = drawerRepository.categoryMedia()
                                // Search sub-state changes and throttled clear clicks both reload the favourites
                                val homeSearchState = EventStream.merge<Any>(
                                    homeSearchInteractor.subStates(),
                                    clearSubject.throttleFirstMillis(1000L)
                                        .map { System.currentTimeMillis() },
                                )
                                    .switchMap { userManagementRepository.favouritesStream().map<FavouritesResult> { FavouritesResult.Success(it) } }
                                    .distinctUntilChanged()
                                // Fifth input of the tabs data.
                                val pagerTab = orderRepository.isAggregatedInFlight()
                                // True only while the flow is in a GettStates.HomeSearchState.
                                val currentOrderStates = gettFlow.states()
                                    .map { it is GettStates.HomeSearchState }

                                // combineLatest emits only after all seven inputs have emitted at
                                // least once. startWithItem(false) lets the seventh input start
                                // before the first user location arrives, and then flips it to
                                // true. The lambda passes t1 to t7 by position, so their order
                                // must match LocationDrawerTabsData's constructor.
                                EventStream.combineLatest(
                                    currentOrder,
                                    externalState,
                                    mapReady,
                                    homeSearchState,
                                    pagerTab,
                                    currentOrderStates,
                                    CombineHelper.combinePair(gettFlow.orderStateInteractor.getLocationAddressesFlow(), locationRepository.userLocation().map { true }.startWithItem(false))
                                ) { t1, t2, t3, t4, t5, t6, t7 ->
                                    LocationDrawerTabsData(t1, t2, t3, t4, t5, t6, t7)
                                }.map { it.also { data -> Logger.debug(data.toString()) } }
                                    .map { calculatePagerSubState(it, homeScreenMode) }
                            }
                        }
                    }
                }
                .subscribe { pagerSubState ->
                    Logger.info("pagerSubState $pagerSubState")

                    // Every computed sub-state goes through pagerSubStates, which is the single
                    // source for the pager LiveData and the slide gate.
                    pagerSubStates.onNext(pagerSubState)
                }

        addDisposable(pagerSubStatesSubscription)

        // Because pagerSubStates is a BehaviorSubject, this relay posts the current sub-state at
        // once, then every later one.
        val pagerSubStateLiveDataSubscription = pagerSubStates.subscribe { pagerSubStateLiveData.postValue(it) }

        addDisposable(pagerSubStateLiveDataSubscription)

        // Drawer slide events are forwarded only while the pager shows PagerData. When the state
        // changes to anything else, switchMap moves to never(), so slides stop reaching the view
        // until PagerData comes back.
        val drawerSlideLiveDataSubscription = pagerSubStates
            .map { it is LocationPagerSubState.PagerData }
            .switchMap { visible ->
                when (visible) {
                    // The drawer slide stream is subscribed again every time the sub-state changes
                    // from non-PagerData to PagerData.
                    true -> drawerRepository.drawerSlide()
                    false -> EventStream.never<DrawerSlideData>()
                }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { drawerSlideLiveData.value = it }

        addDisposable(drawerSlideLiveDataSubscription)

        // A ShowFavouritesTab navigator event posts SearchState(1, false). resetTabs posts
        // SearchState(0, false) and onAddressSelected posts SearchState(0).
        val openTabsFlow = gettFlow.navigator().events()
            .filter { it is GettNavigator.Event.ShowFavouritesTab }
            .subscribe { searchStateLiveData.postValue(SearchState(1, false)) }

        addDisposable(openTabsFlow)

        // A CloseDrawer event hides the order drawer, whereas drawerCloseSubject below only
        // collapses it.
        val closeTabsFlow = gettFlow.navigator().events()
            .filter { it is GettNavigator.Event.CloseDrawer }
            .subscribe { orderDrawer.hide() }

        addDisposable(closeTabsFlow)

        val homeSearchVisibleSubscription =
            homeSearchInteractor.visibility().subscribe { visible -> visibleLiveData.postValue(visible) }

        addDisposable(homeSearchVisibleSubscription)

        // Each drawer peek update posts true. The value itself is not used, only the event.
        addDisposable(homeSearchInteractor.drawerPeekUpdates().subscribe { drawerOnPeekLiveData.postValue(true) })


        // Each address click that gets past preventDoubleClick is paired with the combined triple
        // of search sub-state, search focus and category media.
        val addressesSubscription =
            LatestCombiner.pairWithLatest(
                addressClickSubject.preventDoubleClick(),
                CombineHelper.combineTriple(
                    homeSearchInteractor.subStates(),
                    homeSearchInteractor.searchFocus(),
                    drawerRepository.categoryMedia()
                )
            )
                .map { (event, state) ->
                    Sixth(
                        event.geocode(),
                        state.second,
                        state.first,
                        event.position(),
                        event.locationType(),
                        state.third
                    )
                }
                .subscribe { (geocode, searchFocus, homeSearchSubStates, addressPosition, locationType, categoryMedia) ->
                    onAddressSelected(
                        geocode,
                        searchFocus,
                        homeSearchSubStates,
                        addressPosition,
                        locationType,
                        categoryMedia
                    )
                }

        addDisposable(addressesSubscription)

        // A search result click is paired with the user's location and user settings. It is then
        // reverse geocoded from "gps". switchMap drops a lookup that is still pending when a newer
        // click arrives.
        val addressesSearchSubscription = LatestCombiner
            .tripleWithLatest(
                searchResultSubject.preventDoubleClick(),
                locationRepository.userLocation().map { LatLng(it.latitude, it.longitude) },
                userManagementRepository.userSettings()
            )
            .switchMap { (searchResultEvent, latlng, userSettings) ->
                geocodeRepository
                    .getReverseGeocodeOrError(latlng!!, "gps", userSettings!!)
                    .filter { it is LocationState.Data }
                    .map { Pair((it as LocationState.Data).geocode, searchResultEvent) }
            }
            .subscribe { (geocode, wrapper) ->
                addressClickSubject.onNext(AddressClickEvent(geocode, wrapper.position(), wrapper.locationType()))
            }

        addDisposable(addressesSearchSubscription)

        val scrollSubscription = CombineHelper.combineTriple(
            positionSubject,
            homeSearchInteractor.subStates(),
            homeSearchInteractor.searchFocus()
        )
            .subscribe { Logger.debug(it.toString()) }
        addDisposable(scrollSubscription)

        val searchTextSubscription =
            LatestCombiner.pairWithLatest(
                locationTypeSubject,
                CombineHelper.combinePair(homeSearchInteractor.subStates(), homeSearchInteractor.searchFocus())
            )
                .map { (locationType, state) -> Triple(locationType, state.first, state.second) }
                .subscribe { Logger.debug(it.toString()) }
        addDisposable(searchTextSubscription)

        // Each favourite toggle is paired with three values: whether the sub-state is the home
        // screen, the search focus and the selected tab.
        val foundFavouriteLocationSubscription = LatestCombiner.pairWithLatest(
            favouriteToggleSubject.preventDoubleClick(), CombineHelper.combineTriple(
                homeSearchInteractor.subStates().map { it.isHomeScreen() }, homeSearchInteractor.searchFocus(),
                homeSearchInteractor.selectedTab()
            )
        )
            .map { (toggle, state) -> HiFive(toggle.first, toggle.second, state.first, state.second, state.third) }
            .map { (position, isPickUp, isFavourite, focus, tabs) ->
                val source = when (focus) {
                    // This when has no else branch, so PICKUP and DESTINATION are all the
                    // SearchFocusTypes values. For example, toggle (3, true) with DESTINATION
                    // focus on the home screen gives FavouriteParams(3, 2, true, the height
                    // callback, tabs).
                    SearchFocusTypes.PICKUP -> 1
                    SearchFocusTypes.DESTINATION -> 2
                }
                val callback = if (isFavourite) Runnable {
                    homeSearchInteractor.restoreHeight()
                } else null
                FavouriteParams(position, source, isPickUp, callback, tabs)
            }
            .doOnNext { Logger.debug(it.toString()) }
            .subscribe {
                Logger.debug("openFavouriteFlow")

                favouriteParamsLiveData.postValue(it)
            }

        addDisposable(foundFavouriteLocationSubscription)

        // An edit click on a favourite opens the favourites sub-menu bottom sheet. The clicked
        // favourite, its id as a String, the location type and the list position are passed in the
        // Bundle.
        val eventFavouriteEdit = favouriteEditSubject
            .preventDoubleClick()
            .subscribe { event ->
                Logger.debug("onEditFavouriteAddressClick")

                val data = Bundle().apply {
                    putString("FAVORITE_IDS", event.favourite().getId().toString())
                    putString("FAVORITE_LOCATION_TYPE", event.locationType())
                    putInt("FAVORITE_ITEM_UI_POSITION", event.position())
                    putSerializable("FAVORITE_ITEM", event.favourite())
                }
                val sheet = UiNotifier.Event.Show(
                    UiNotifier.Sheet(
                        priority = 5,
                        options = UiNotifier.SheetOptions(
                            GettFactory.GenericBottomSheetSubStates.SEARCH_FAVOURITES_TAB_BOTTOM_SHEET_SUB_MENU,
                            true,
                            false,
                            data
                        )
                    )
                )
                // The sheet goes out through uiNotifier with priority 5, and nothing else is
                // posted to the view.
                uiNotifier.publish(sheet)
            }

        addDisposable(eventFavouriteEdit)

        // Only the first close in each 3000 ms window collapses the drawer, and further closes in
        // that window are dropped.
        val eventDrawerClose = drawerCloseSubject
            .throttleFirstMillis(3000L)
            .subscribe { orderDrawer.collapse() }

        addDisposable(eventDrawerClose)

        val eventFocusType =
            homeSearchInteractor.searchFocus()
                .subscribe { focusTypeLiveData.postValue(it) }

        addDisposable(eventFocusType)

        // A choose-on-map click is paired with the current focus and temp address.
        // Selected(geocode) is first resolved with selectAddressWithSettings(geocode, 0,
        // "autocomplete"). None gives Triple(false, focus, null), so the temp address store is
        // skipped but the map action is still dispatched.
        val chooseOnMapSubscription = LatestCombiner
            .tripleWithLatest(
                chooseOnMapSubject.preventDoubleClick(),
                homeSearchInteractor.searchFocus(),
                homeSearchInteractor.tempAddress()
            )
            .map { (_, focus, address) -> Pair(focus, address) }
            .switchMap<Triple<Boolean, SearchFocusTypes, SearchInteractor.AddressSelectedParams?>> {
                val (focus, address) = it
                when (address) {
                    is TempAddress.None -> EventStream.just(Triple(false, focus, null))
                    is TempAddress.Selected -> {
                        // If this selection never emits, nothing further happens for the click. A
                        // newer click drops the pending selection through switchMap.
                        searchInteractor.selectAddressWithSettings(address.geocode(), 0, "autocomplete")
                            .map { result -> Triple(true, focus, result) }
                    }
                }
            }
            .doOnNext {
                // doOnNext runs before subscribe, so the temp address for the focused side is
                // stored before the choose-on-map action is dispatched.
                val (wasSucceeded, focus, searchResult) = it
                if (wasSucceeded && searchResult != null) when (focus) {
                    SearchFocusTypes.PICKUP -> {
                        Logger.debug("onChooseOnMapSelected onPickupTempAddress")
                        tempAddressStore.setPickupTempAddress(TempAddress.Selected(searchResult.geocode))
                    }
                    SearchFocusTypes.DESTINATION -> {
                        Logger.debug("onChooseOnMapSelected onDestinationTempAddress")
                        tempAddressStore.setDestinationTempAddress(TempAddress.Selected(searchResult.geocode))
                    }
                    else -> kotlin.Unit
                }
            }
            .map { it.second }
            .subscribe {
                // Dispatches the map action matching the focus, then posts Unit to notify the
                // view.
                when (it) {
                    SearchFocusTypes.PICKUP -> {
                        Logger.debug("onChooseOnMapSelected CHOOSE_PICKUP_ON_MAP_CLICKED")
                        gettFlow.dispatchAction(OrderActions.Actions.CHOOSE_PICKUP_ON_MAP_CLICKED)
                        unitLiveData.postValue(kotlin.Unit)
                    }
                    SearchFocusTypes.DESTINATION -> {
                        Logger.debug("onChooseOnMapSelected CHOOSE_DESTINATION_ON_MAP_CLICKED")
                        gettFlow.dispatchAction(OrderActions.Actions.CHOOSE_DESTINATION_ON_MAP_CLICKED)
                        unitLiveData.postValue(kotlin.Unit)
                    }
                    else -> kotlin.Unit
                }
            }
        addDisposable(chooseOnMapSubscription)
    }

    /**
     * Maps one combined tabs snapshot to a sub-state. The mode is used only through
     * shouldHideLocations. The favourites are resolved first, then the locations state picks one
     * of the three branches, and the when has no else, so those are all of them.
     */
    fun calculatePagerSubState(
        locationDrawerTabsData: LocationDrawerTabsData,
        homeScreenUiMode: HomeScreenUiMode

    ): LocationPagerSubState {
        Logger.debug("calculatePagerSubState")

        // This shimmer flag decides only the ShimmerState and Empty branches. The Data branch sets
        // its shimmer from isHomeScreen() instead.
        val shimmer = locationDrawerTabsData.isShimmerEnabled()
        val locations = locationDrawerTabsData.locationsState()

        // Both lists start empty. The ShimmerState branch passes them on still empty.
        var history = arrayListOf<Geocode>()
        var lastUsed = arrayListOf<Geocode>()
        var favourites: UserFavouritesList
        // Any result that is not Success becomes an empty UserFavouritesList marked as an error,
        // so the pager always receives a favourites list.
        if (locationDrawerTabsData.favouritesResult() is FavouritesResult.Success) {
            favourites = (locationDrawerTabsData.favouritesResult() as FavouritesResult.Success).favourites
            favourites.setError(false)
        } else {
            favourites = UserFavouritesList()
            favourites.setError(true)
        }

        return when (locations) {
            is LocationAddressesState.Data -> {
                Logger.debug("calculatePagerSubState Data")

                val content = locations.locationAddressesResponse
                // Pickup suggestions are used only outside the home screen with a focus other than
                // DESTINATION. The home screen and the destination focus both use the destination
                // suggestions. Airports fill lastUsed in every case of this branch.
                if (!locationDrawerTabsData.isHomeScreen() &&
                    locationDrawerTabsData.searchFocus() != SearchFocusTypes.DESTINATION
                ) {
                    // Put the current location in front of the pickup history
                    if (FeatureFlags.isPickupCurrentLocationSuggestionEnabled && locationDrawerTabsData.currentLocation().isAvailable()) {
                        Logger.debug("Add CurrentLocation")
                        // An empty Geocode marked with setCurrentLocationShown(true) is placed at
                        // index 0. The suggestions are copied into a new list, so the response
                        // list is left unchanged. For example, suggestions [A, B] become [current,
                        // A, B].
                        val currentLocation = Geocode().apply { setCurrentLocationShown(true) }
                        val historyPlusCurrentLocation = arrayListOf<Geocode>().apply {
                            add(currentLocation)
                            content.pickupSuggestions.data.withFavourites.forEach {
                                add(it)
                            }
                        }
                        history = historyPlusCurrentLocation
                        lastUsed = content.airports.data.addresses
                    } else {
                        history = content.pickupSuggestions.data.withFavourites
                        lastUsed = content.airports.data.addresses
                    }
                } else {
                    history = content.destinationSuggestions.data.withFavourites
                    lastUsed = content.airports.data.addresses
                }

                LocationPagerSubState.PagerData(
                    shimmer = locationDrawerTabsData.isHomeScreen(),
                    historyItems = history,
                    lastUsedItems = lastUsed,
                    favouritesList = favourites,
                    drawerTabsId = locationDrawerTabsData.drawerTabsId(),
                    shouldHideLocationsList = shouldHideLocations(locationDrawerTabsData, homeScreenUiMode),
                    errorMode = false,
                    searchAddressTexts = locationDrawerTabsData.searchAddressTexts()
                )
            }
            is LocationAddressesState.ShimmerState -> {
                // Hidden locations give Error(RESIZE_TO_ORIGIN_SIZE). On the home screen, the
                // shimmer flag chooses between Error() and Error(RESIZE_TO_ZERO).
                if (shouldHideLocations(locationDrawerTabsData, homeScreenUiMode)) {
                    Logger.debug("calculatePagerSubState Error Gone")
                    LocationPagerSubState.Error(ResizeParams.RESIZE_TO_ORIGIN_SIZE)
                } else
                    if (shimmer && locationDrawerTabsData.isHomeScreen()) {
                        Logger.debug("calculatePagerSubState Error Shimmer")
                        LocationPagerSubState.Error()
                    } else if (!shimmer && locationDrawerTabsData.isHomeScreen()) {
                        LocationPagerSubState.Error(ResizeParams.RESIZE_TO_ZERO)
                    } else {
                        Logger.debug("calculatePagerSubState Error Data")
                        // Reached only outside the home screen, so shouldHideLocations is false
                        // here. The pager gets empty lists with errorMode set.
                        LocationPagerSubState.PagerData(
                            shimmer = false,
                            historyItems = history,
                            lastUsedItems = lastUsed,
                            favouritesList = favourites,
                            drawerTabsId = locationDrawerTabsData.drawerTabsId(),
                            shouldHideLocationsList = shouldHideLocations(locationDrawerTabsData, homeScreenUiMode),
                            errorMode = true,
                            searchAddressTexts = locationDrawerTabsData.searchAddressTexts()
                        )
                    }
            }
            is LocationAddressesState.Empty -> {
                // Hidden locations give Error(RESIZE_TO_ORIGIN_SIZE). The Empty state is shown
                // only when neither the shimmer nor the loading flag is set. Otherwise the pager
                // keeps shimmering.
                if (shouldHideLocations(locationDrawerTabsData, homeScreenUiMode)) {
                    Logger.debug("calculatePagerSubState Empty Gone")
                    LocationPagerSubState.Error(ResizeParams.RESIZE_TO_ORIGIN_SIZE)
                } else if (!shimmer && !locationDrawerTabsData.isLoading()) {
                    Logger.debug("calculatePagerSubState Empty Gone else")
                    LocationPagerSubState.Empty(
                        locationDrawerTabsData.isHomeScreen(),
                        favourites,
                        1,
                        locationDrawerTabsData.drawerTabsId(),
                        locationDrawerTabsData.searchAddressTexts(),
                    )
                } else {
                    Logger.debug("calculatePagerSubState Empty Shimmer")
                    LocationPagerSubState.PagerShimmer
                }
            }
        }
    }

    /**
     * True only when the mode disables locations on the home screen and the snapshot is on the
     * home screen. For example, a disabled mode while in search returns false.
     */
    fun shouldHideLocations(
        locationDrawerTabsData: LocationDrawerTabsData,
        homeScreenUiMode: HomeScreenUiMode
    ) = homeScreenUiMode.isLocationsOnHomeScreenDisabled() && locationDrawerTabsData.isHomeScreen()

    /**
     * Handles a chosen address in three steps: it sends analytics, sends a navigation or search
     * command, then either moves the order flow to confirmation or resets the search tabs.
     */
    fun onAddressSelected(
        geocode: Geocode,
        searchFocus: SearchFocusTypes,
        homeSearchSubStates: GettStates.HomeSearchSubStates,
        addressPosition: Int,
        locationType: String,
        categoryMedia: CategoryMedia,
    ) {
        Logger.debug("onAddressSelected")

        // Analytics
        if (homeSearchSubStates.isHomeScreen()) {
            Analytics.getInstance().sendHomeScreenAddressClicked(
                AddressUtils.toAnalyticsSourceType(geocode.getSource()),
                addressPosition + 1,
                geocode.getTitle()
            )
        } else {
            when (searchFocus) {
                SearchFocusTypes.PICKUP -> {
                    Analytics.getInstance().sendSearchAddressClicked(
                        AddressUtils.toAnalyticsSourceType(geocode.getSource()),
                        AddressUtils.toAnalyticsLocationType(locationType, geocode),
                        addressPosition + 1,
                        geocode.getPlaceId(),
                        "pickup"
                    )
                }
                SearchFocusTypes.DESTINATION -> {
                    Analytics.getInstance().sendSearchAddressClicked(
                        AddressUtils.toAnalyticsSourceType(geocode.getSource()),
                        AddressUtils.toAnalyticsLocationType(locationType, geocode),
                        addressPosition + 1,
                        geocode.getPlaceId(),
                        "destination"
                    )
                }
                else -> kotlin.Unit
            }
        }

        // The home screen and the destination focus send the address straight on as a selected
        // temp address. A pickup chosen in search opens the search flow with address data mapped
        // using the category media texts.
        if (homeSearchSubStates.isHomeScreen() || searchFocus == SearchFocusTypes.DESTINATION) {
            navigationBus.sendNavigationCommand(
                NavigationCommand.Address(
                    TempAddress.Selected(geocode)
                )
            )
        } else {
            navigationBus.sendSearchCommand(
                SearchCommand.Open(
                    SearchParams.Address(
                        geocode,
                        AddressMapper.toAddressData(
                            geocode,
                            locationType,
                            SearchAddressTexts.create(categoryMedia = categoryMedia)
                        ),
                    )
                )
            )
        }

        // Only a click on the home screen moves on to the confirmation screen. A click in search
        // posts SearchState(0) instead.
        if (homeSearchSubStates.isHomeScreen()) {
            Logger.debug("onAddressSelected - HomeScreen")
            gettFlow.dispatchAction(OrderActions.Actions.GO_TO_CONFIRMATION_SCREEN)
        } else {
            searchStateLiveData.postValue(SearchState(0))
        }
    }

    /** The selected category's media (the order flow's locations drawer draws its tabs with it). */
    fun categoryMedia(): EventStream<CategoryMedia> = drawerRepository.categoryMedia()

    fun changeHeight(
        changeHeightParams: BaseDrawerEvents.ChangeHeightParams,
    ) {
        // Passes the height change straight to the home search interactor.
        homeSearchInteractor.changeHeight(changeHeightParams)
    }

    /**
     * Posts SearchState(0, false) on every home search state (GettStates.HomeSearchState) until the view model is
     * cleared. This subscription is disposed in onCleared, not through addDisposable.
     */
    fun resetTabs() {
        subscription = gettFlow.states()
            .filter { it is GettStates.HomeSearchState }
            .subscribe {
                Logger.debug("resetTabsToInitialState")
                searchStateLiveData.postValue(SearchState(0, false))
            }
    }


    fun selectPosition(position: Int) {
        positionSubject.onNext(position)
        // Besides telling the interactor which tab was selected, the position is also emitted on
        // positionSubject.
        homeSearchInteractor.selectTab(position)
    }

    /**
     * Disposes the resetTabs subscription, which is held in its own field.
     */
    public override fun onCleared() {
        super.onCleared()
        subscription?.dispose()
    }

    override fun onDetachedFromDrawer() {
        super.onDetachedFromDrawer()
        // Resets the pager to Error(), so any subscriber after the next attach first replays
        // Error() rather than the last pager data, until a new state is computed.
        pagerSubStates.onNext(LocationPagerSubState.Error())
    }

    /** A favourite screen request of the order flow's set-location view (source, pickup 1 / destination 2). */
    data class OpenFavouriteParams(
        val source: Int,
        val openType: Int,
        val openedInSearch: Boolean,
        val openFavouriteSuccessRunnable: Runnable?,
        val favouritesEnabled: Boolean
    )
}
