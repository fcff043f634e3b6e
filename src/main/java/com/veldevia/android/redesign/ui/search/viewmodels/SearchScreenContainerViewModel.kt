/*
 * Builds the search screen's Compose state and connects it to the SearchStore and the location,
 * geocode, user and order sources through RxJava streams. UI events reach handleSearchResult
 * through the callback installed in onCreate. From there they are tracked directly or pushed into
 * PublishSubjects, and the pipelines in onCreate turn those into analytics, a result address, a
 * choose-on-map action, screen openings or snackbars. Other pipelines combine SearchStore focus,
 * modes, mode texts and initial address with repository streams to fill the address field params,
 * toolbar title and tab and button flags. onCreate must run before those state fields are written,
 * and connectUI obtains the instance from Koin and calls it.
 */
package com.veldevia.android.redesign.ui.search.viewmodels

import com.veldevia.android.legacy.model.SearchConfiguration
import android.app.Application
import android.os.Bundle

import androidx.compose.runtime.mutableStateOf

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.Sixth
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.NavigationIcon
import com.veldevia.android.redesign.ui.composeables.AddressSearchFieldParams
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.SearchEvent
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.composeables.SearchScreenState
import com.veldevia.android.redesign.ui.composeables.LocationsParams
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.SearchScreenDrawerViewModel
import com.veldevia.android.redesign.ui.search.SearchStore
import com.veldevia.android.redesign.ui.search.model.SearchAddressModes
import com.veldevia.android.redesign.ui.search.model.SearchAddressScreenType
import com.veldevia.android.redesign.ui.search.model.SearchAddressScreenType.Companion.toAnalyticsName

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject

import org.koin.androidx.viewmodel.ext.android.viewModel

import unnamed.AnalyticsEventTracker
import unnamed.FavouritesManager
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.LocationAddressesState
import unnamed.LocationRepository
import unnamed.LocationState
import unnamed.OrderRepository
import com.veldevia.android.legacy.settings.ApplicationSettings
import unnamed.PairFirstValue
import unnamed.RideAnalytics
import unnamed.SearchComposeState
import unnamed.SearchInteractor
import unnamed.UserManagementRepository
import unnamed.Logger

/**
 * searchNavigator is the SearchStore whose focus, modes, modeTexts and initialAddress streams
 * drive the pipelines, and it also receives every action and result address this view model
 * produces.
 */
class SearchScreenContainerViewModel(
    applicationContext: Application,
    private val userManagementRepository: UserManagementRepository,
    private val searchInteractor: SearchInteractor,
    private val geocodeRepository: GeocodeRepository,
    private val locationRepository: LocationRepository,
    private val searchNavigator: SearchStore,
    private val favouriteRepository: FavouritesManager,
    private val gettFlow: GettFlow,
    private val orderRepository: OrderRepository,
    ) : BaseViewModel<SearchComposeState>(applicationContext) {

    /**
     * Carries the tapped address (geocode, focus, list index, source text) to the
     * onAddressSelected pipeline. Only AddressSelected events whose toResult is non-null are
     * pushed.
     */
    private val addressSelectedSubject: PublishSubject<PairFirstValue> =
        PublishSubject.create()
    /**
     * Fed by ChooseOnMapClicked events with the focus and first geocode, and read only by
     * chooseOnMapClick.
     */
    private val drawerSelectedSubject =
        PublishSubject.create<SearchScreenDrawerViewModel.ChooseOnMapParams>()
    /**
     * Carries TabActive events. The distinctUntilChanged downstream means an event equal to the
     * previous one is not tracked again.
     */
    private val locationUpdatedSubject = PublishSubject.create<SearchEvent.TabActive>()
    /**
     * Carries ScrollStarted events, which are tracked differently per mode.
     */
    private val destinationUpdatedSubject = PublishSubject.create<SearchEvent.ScrollStarted>()
    /**
     * Receives destinations from the screen's onOpenScreenCallback, and each passes through
     * throttleOnClick before state.openActivity.
     */
    private val triggerSubject = PublishSubject.create<ScreenDestination>()
    /**
     * Carries RefinementSearch events into the analytics and street-number snackbar pipeline.
     */
    private val rideDetailsSubject = PublishSubject.create<SearchEvent.RefinementSearch>()
    /**
     * Carries geocodes from InValidSearch events into the invalid-address pipeline.
     */
    private val geocodeSubject = PublishSubject.create<Geocode>()

    /**
     * searchScreenState starts as null and is filled only in onCreate, so readers before that see
     * null. The back action only sends BackClickAction to the SearchStore.
     */
    override fun createInitialState(): SearchComposeState {
        return SearchComposeState(
            appBarState = mutableStateOf(
                AppBarState(onBackAction = mutableStateOf({
                    searchNavigator.setAction(SearchStore.SearchAction.BackClickAction)
                }))
            ),
            searchScreenState = mutableStateOf(null)
        )
    }

    /**
     * Fills the screen state first, then declares the stream graph and subscribes it, handing each
     * subscription to addDisposable.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.info("onCreate")
        // Every SearchEvent from the UI reaches handleSearchResult through locationListCallback,
        // and screen openings go into triggerSubject.
        state.searchScreenState.value = SearchScreenState(
            locationListCallback = mutableStateOf(createSearchLocationHandler()),
            searchInteractor = searchInteractor,
            geocodeRepository = geocodeRepository,
            locationRepository = locationRepository,
            userManagementRepository = userManagementRepository,
            onOpenScreenCallback = { trigger -> triggerSubject.onNext(trigger) },
            gettFlow = gettFlow,
        )
        // Reloads the addresses around the mode's location while the addresses state is empty
        val locationAddressesStateFlow = gettFlow.orderStateInteractor.getLocationAddressesFlow().withLatestFrom(
            searchNavigator.modes
        ).switchMap { (addressesState, mode) ->
            when (addressesState) {
                is LocationAddressesState.Empty -> mode.location?.let { lng ->
                    orderRepository.callLocationAddresses(lng, ApplicationSettings.getInstance().userPhone, false, 2L, 30L)
                } ?: Observable.just(addressesState)
                is LocationAddressesState.ShimmerState, is LocationAddressesState.Data ->
                    Observable.just(addressesState)
            }
        }.shareInScope()
        // combineLatest emits nothing until all five sources have emitted once, then re-emits on
        // any change. For example, no params appear before the permission status and the user
        // management stream have both emitted.
        val modesStream = Observable.combineLatest(
            searchNavigator.focus,
            locationAddressesStateFlow,
            userManagementRepository.userManagementStream(),
            searchNavigator.modeTexts,
            locationRepository.permissionStatus
        ) { focus, locationAddresses, favourites, texts, locationState ->
            HiFive(focus, locationAddresses, favourites, texts, locationState)
        }
        // withLatestFrom attaches the current mode without making a mode change emit, so a mode
        // change alone produces no new params until one of the five combined sources emits.
        val locationsParamsStream =
            modesStream.withLatestFrom(searchNavigator.modes)
                .map {
                    // Flattens the nested pair so all six values can be destructured by position,
                    // with the mode last.
                    Sixth(
                        it.first.first,
                        it.first.second,
                        it.first.third,
                        it.first.fourth,
                        it.first.fifth,
                        it.second
                    )
                }
                .map { (focus, locationAddresses, favourites, texts, locationState, mode) ->
                    val locationsInitialParams = SearchScreenDrawerViewModel.DrawerState2(
                        addressesState = locationAddresses,
                        searchAddressTexts = texts,
                        favouritesResult = favourites,
                        currentLocation = SearchScreenDrawerViewModel.DrawerState2.CurrentLocation(locationState.isGranted())
                    )
                    // Favourites mode sets showFavouritesOnSuggestion to false and isFavourites to
                    // true, and every other mode gets the opposite pair.
                    LocationsParams.create(
                        locationsInitialParams = locationsInitialParams,
                        searchFocus = focus,
                        showFavouritesOnSuggestion = mode !is SearchAddressModes.Favourites,
                        isFavourites = mode is SearchAddressModes.Favourites
                    )
                }.shareInScope()
        // Each tap is reported with a label chosen by mode first and focus second. Favourites mode
        // always gives favorites, otherwise Destination focus gives destination and any other
        // focus gives pickup. Positions are sent 1-based, so index 0 is reported as 1.
        val onAddressSelected = addressSelectedSubject.throttleOnClick().withLatestFrom(
            searchNavigator.modes
        ).doOnNext { (pairFirstValue, mode) ->
            val (geocode, focus, index, text) = pairFirstValue
            if (mode is SearchAddressModes.Favourites) {
                AnalyticsEventTracker.getInstance().trackSearchAddressSelectedFull(
                    geocode.fullAddress,
                    RideAnalytics.mapAddressSource(geocode.addressType),
                    RideAnalytics.getSearchSource(text, geocode),
                    index + 1,
                    geocode.latLng,
                    "favorites"
                )
            }else if( focus == SearchScreenFocus.Destination){
                AnalyticsEventTracker.getInstance().trackSearchAddressSelectedFull(
                    geocode.fullAddress,
                    RideAnalytics.mapAddressSource(geocode.addressType),
                    RideAnalytics.getSearchSource(text, geocode),
                    index + 1,
                    geocode.latLng,
                    "destination"
                )
            }else{
                AnalyticsEventTracker.getInstance().trackSearchAddressSelectedFull(
                    geocode.fullAddress,
                    RideAnalytics.mapAddressSource(geocode.addressType),
                    RideAnalytics.getSearchSource(text, geocode),
                    index + 1,
                    geocode.latLng,
                    "pickup"
                )
            }
            // An OrderFlow tap sends this second, shorter event with the mode's analytics name, so
            // it produces two events. After tracking, only the geocode goes on to SearchStore, and
            // focus, index and text serve analytics alone.
            if (mode is SearchAddressModes.OrderFlow) {
                AnalyticsEventTracker.getInstance().trackSearchAddressSelected(
                    RideAnalytics.mapAddressSource(geocode.addressType),
                    RideAnalytics.getSearchSource(text, geocode),
                    index + 1,
                    geocode.latLng,
                    mode.type.toAnalyticsName()
                )
            }
        }.map { (pairFirstValue, _) ->
            GettAddress(pairFirstValue.geocode)
        }.shareInScope()
        // Carries each choose-on-map click with its focus and first geocode into
        // finalChooseOnMapSelected.
        val chooseOnMapClick = drawerSelectedSubject.throttleOnClick().shareInScope()
        // take(1) reverse-geocodes only the first location emission. Because withLatestFrom drops
        // it when user settings have not emitted yet, this stream then emits nothing. A null
        // default search configuration falls back to a new SearchConfiguration.
        val currentLocation = locationRepository.location.take(1).withLatestFrom(
            userManagementRepository.userSettingsStream()
        ).switchMap { (location, settings) ->
            geocodeRepository.getReverseGeocodeWithRetry(
                location.latLng,
                "gps",
                settings.defaultSearchConfiguration ?: SearchConfiguration()
            ).map { geocodeData ->
                when (geocodeData) {
                    is LocationState.Data -> {
                        // A resolved reverse geocode becomes the address as returned.
                        GettAddress(geocodeData.geocode)
                    }
                    is LocationState.Empty -> {
                        // An empty result falls back to a geocode holding only the raw
                        // coordinates.
                        GettAddress(Geocode(location.latLng))
                    }
                }
            }
        }.shareInScope()
        // Prefers the clicked geocode, then the initial address, then the current location
        val finalChooseOnMapSelected =
            chooseOnMapClick.withLatestFrom(searchNavigator.initialAddress)
                .switchMap { (addressSelected, initialAddress) ->
                if (addressSelected.firstGeocode != null && addressSelected.firstGeocode.hasCoordinates())
                    // A geocode that is non-null but has no coordinates is skipped, so the choice
                    // falls through to the initial address.
                    Observable.just(GettAddress(addressSelected.firstGeocode))
                else if (initialAddress is GettAddressData.Data)
                    // Without usable data the shared currentLocation stream is used, and switchMap
                    // drops it if another click arrives before it emits.
                    Observable.just(initialAddress.address)
                else
                    currentLocation
            }.doOnNext { address ->
                searchNavigator.setOnMapInitialAddress(address)
            }.shareInScope()
        // Rebuilds the focused field's params whenever any of the four inputs changes. The text
        // comes from the initial address, the hint from the mode texts, and the icon from the
        // focus.
        Observable.combineLatest(
            locationsParamsStream,
            searchNavigator.initialAddress,
            searchNavigator.modeTexts,
            searchNavigator.focus
        ) { locationsParams, initialAddress, modeTexts, focus ->
            Quadruple(locationsParams, initialAddress, modeTexts, focus)
        }.map { (locationsParams, initialAddress, modeTexts, focus) ->
            Pair(
                focus,
                AddressSearchFieldParams(
                    text = mutableStateOf(NativeText.Simple(initialAddress.text)),
                    hint = mutableStateOf(modeTexts.hint),
                    iconRes = mutableStateOf(NavigationIcon.fromFocus(focus)),
                    isVisible = mutableStateOf(value = true),
                    locationsParams = mutableStateOf(value = locationsParams)
                )
            )
        }.subscribe { (focus, addressSearchFieldParams) ->
            Logger.debug("addressSearchFieldParams: $addressSearchFieldParams")
            // searchScreenState is set at the top of onCreate, so this write lands. The safe calls
            // make it a no-op while the state is still null. The params go to the focused field.
            val screenState = state.searchScreenState.value
            // Any focus other than Pickup, including Destination, writes the destination params.
            if (focus == SearchScreenFocus.Pickup) {
                screenState?.pickupAddressParams?.value = addressSearchFieldParams
            } else {
                screenState?.destinationAddressParams?.value = addressSearchFieldParams
            }
        }.let(::addDisposable)
        // Every mode-text emission overwrites the toolbar title.
        searchNavigator.modeTexts.subscribe { modeTexts ->
            Logger.debug("appBarState title: ${modeTexts.toolbar}")
            state.appBarState.value.title.value = modeTexts.toolbar
        }.let(::addDisposable)
        // Hands the selected address to SearchStore as the screen's result.
        onAddressSelected.subscribe { address ->
            Logger.debug("onAddressSelected: $address")
            searchNavigator.setResultAddress(address)
        }.let(::addDisposable)
        // The address was stored through setOnMapInitialAddress in doOnNext before this runs, so
        // the map action fires only after its initial address is set.
        finalChooseOnMapSelected.subscribe {
            searchNavigator.setAction(SearchStore.SearchAction.ShowSearchOnMapAction)
        }.let(::addDisposable)
        // Favourites mode turns on single-tab mode, and distinctUntilChanged skips the write when
        // consecutive modes give the same flag.
        searchNavigator.modes.map { mode ->
            mode.isFavourites()
        }.distinctUntilChanged().subscribe { singleTabModeEnabled ->
            state.searchScreenState.value?.isSingleTabMode?.value = singleTabModeEnabled
        }.let(::addDisposable)
        // The floating choose-on-map button follows the mode, written only when the flag changes.
        searchNavigator.modes.map { mode ->
            mode.canChooseOnMap()
        }.distinctUntilChanged().subscribe { chooseOnMapEnabled ->
            state.searchScreenState.value?.locationsFloatingButtonEnabled?.value = chooseOnMapEnabled
        }.let(::addDisposable)
        val locationActiveDistinct = locationUpdatedSubject.distinctUntilChanged()
        // Only OrderFlow tracks tab appearances, using the tab index and mode name, and the other
        // modes do nothing.
        locationActiveDistinct.withLatestFrom(searchNavigator.modes).subscribe { (key, mode) ->
            when (mode) {
                is SearchAddressModes.OrderFlow -> AnalyticsEventTracker.getInstance()
                    .trackFavoritesTabAppears(
                        RideAnalytics.getTabName(key.tabIndex),
                        mode.type.toAnalyticsName()
                    )
                is SearchAddressModes.EditInRideDestination -> {}
                is SearchAddressModes.Favourites -> {}
                is SearchAddressModes.Mock -> {}
            }
        }.let(::addDisposable)
        // OrderFlow reports a scroll with the focus name, EditInRideDestination reports an
        // edit-route screen appearance with tab and focus, and Favourites and Mock send nothing.
        destinationUpdatedSubject.withLatestFrom(searchNavigator.modes).subscribe { (m, mode) ->
            when (mode) {
                is SearchAddressModes.OrderFlow -> AnalyticsEventTracker.getInstance()
                    .trackSearchAddressesScrolled(
                        RideAnalytics.getFocusName(m.searchScreenFocus),
                        mode.type.toAnalyticsName()
                    )
                is SearchAddressModes.EditInRideDestination -> AnalyticsEventTracker.getInstance()
                    .trackEditRouteScreenAppears(
                        RideAnalytics.getTabName(m.tabIndex),
                        RideAnalytics.getFocusName(m.searchScreenFocus)
                    )
                is SearchAddressModes.Favourites -> {}
                is SearchAddressModes.Mock -> {}
            }
        }.let(::addDisposable)
        // Each destination is opened through state.openActivity after passing throttleOnClick.
        triggerSubject.throttleOnClick().subscribe { screenDestination ->
            state.openActivity(screenDestination)
        }.let(::addDisposable)
        // Each refinement sends the full selection event, labelled with the focus name and
        // reported 1-based, and then an error-toast event.
        val navigateToInRide = rideDetailsSubject.doOnNext { s ->
            AnalyticsEventTracker.getInstance().trackSearchAddressSelectedFull(
                s.geocode.fullAddress,
                RideAnalytics.mapAddressSource(s.geocode.addressType),
                RideAnalytics.getSearchSource(s.locationType, s.geocode),
                s.index + 1,
                s.geocode.latLng,
                RideAnalytics.getFocusName(s.searchScreenFocus)
            )
            AnalyticsEventTracker.getInstance().trackSearchErrorToastAppears(
                s.geocode.fullAddress,
                s.geocode.latLng
            )
        }
        // The analytics in doOnNext above fire for every refinement, but the snackbar is only
        // shown once the order media (its server strings) has emitted; refinements before that get no snackbar.
        navigateToInRide.withLatestFrom(gettFlow.actionProcessor.observeOrderMedia())
            .map {
                // Only the order media is kept, so the snackbar text comes from its server strings
                // and not from the refinement.
                it.second
            }
            .map { media ->
                media.serverStrings.streetNumber
            }
            .subscribe { streetNumberPromptToast ->
                state.showSnackbar(NativeText.Simple(streetNumberPromptToast.toast))
            }.let(::addDisposable)
        // Each invalid address is tracked as a street-number toast, with its full address and
        // coordinates.
        val openInvalidAddressToast = geocodeSubject.doOnNext { invalidAddress ->
            AnalyticsEventTracker.getInstance().trackSearchEnterStreetNumberToast(
                invalidAddress.fullAddress,
                invalidAddress.latLng
            )
        }
        // As with refinements, the invalid-address analytics always fire, while the snackbar waits
        // on a first order-media emission.
        openInvalidAddressToast.withLatestFrom(gettFlow.actionProcessor.observeOrderMedia())
            .map {
                // The snackbar shows the media's invalidAddress toast text, whatever the invalid
                // geocode was.
                it.second
            }
            .map { media ->
                media.serverStrings.invalidAddress
            }
            .subscribe { invalidAddressToast ->
                state.showSnackbar(NativeText.Simple(invalidAddressToast.toast))
            }.let(::addDisposable)
    }

    /**
     * Wraps handleSearchResult as a function value so the screen state can hold and call it.
     */
    private fun createSearchLocationHandler(): (SearchEvent) -> Unit {
        return { searchLocationResult ->
            handleSearchResult(searchLocationResult = searchLocationResult)
        }
    }

    /**
     * Routes each SearchEvent. Done and CurrentLocationClicked are only tracked, several events
     * feed the subjects consumed in onCreate, and OnBothAddressesSelected, TabClicked,
     * ErrorCtaClicked and AddNewFavouriteClicked do nothing here.
     */
    private fun handleSearchResult(searchLocationResult: SearchEvent) {
        Logger.debug("searchLocationResult $searchLocationResult")
        when (searchLocationResult) {
            is SearchEvent.Done -> {
                AnalyticsEventTracker.getInstance().trackSearchDoneClicked()
            }
            is SearchEvent.OnBothAddressesSelected -> {

            }
            is SearchEvent.CurrentLocationClicked -> {
                AnalyticsEventTracker.getInstance().trackSearchCurrentLocationClicked()
            }
            is SearchEvent.TabClicked -> {

            }
            is SearchEvent.ErrorCtaClicked -> {

            }
            is SearchEvent.AddNewFavouriteClicked -> {

            }
            is SearchEvent.TabActive -> {
                // Goes to the tab-appearance analytics pipeline.
                locationUpdatedSubject.onNext(searchLocationResult)
            }
            is SearchEvent.ScrollStarted -> {
                // Goes to the per-mode scroll analytics pipeline.
                destinationUpdatedSubject.onNext(searchLocationResult)
            }
            is SearchEvent.RefinementSearch -> {
                // Goes to the refinement analytics and snackbar pipeline.
                rideDetailsSubject.onNext(searchLocationResult)
            }
            is SearchEvent.ChooseOnMapClicked -> {
                // Tracks with the focus name, then forwards focus and first geocode. That geocode
                // may be null or lack coordinates, and finalChooseOnMapSelected then falls back.
                AnalyticsEventTracker.getInstance()
                    .chooseOnMapSearchButton(RideAnalytics.getFocusName(searchLocationResult.searchScreenFocus))
                drawerSelectedSubject.onNext(
                    SearchScreenDrawerViewModel.ChooseOnMapParams(
                        searchLocationResult.searchScreenFocus,
                        searchLocationResult.firstGeocode
                    )
                )
            }
            is SearchEvent.AddressSelected -> {
                // A null toResult drops the event, with no analytics and no result.
                searchLocationResult.result.toResult()?.let {
                    addressSelectedSubject.onNext(
                        PairFirstValue(it.geocode, it.focus, it.index, it.source)
                    )
                }
            }
            is SearchEvent.InValidSearch -> {
                // Goes to the invalid-address analytics and snackbar pipeline.
                geocodeSubject.onNext(
                    searchLocationResult.geocode
                )
            }
            is SearchEvent.AddMockFavouritesClicked -> {
                // The mock favourites are the seeded list FavouritesManager.seedFavourites saves.
                favouriteRepository.seedFavourites(userManagementRepository)
            }
        }
    }

    companion object {

        /**
         * Each call runs onCreate(null) on the instance Koin returns for this activity, which
         * fills the screen state and subscribes every pipeline.
         */
        fun connectUI(context: BaseActivity<*>): SearchScreenContainerViewModel {
            Logger.info("connectUI")
            val searchScreenContainerViewModel by context.viewModel<SearchScreenContainerViewModel>()
            // Reading the by-delegate here is what makes Koin create or fetch the view model.
            searchScreenContainerViewModel.onCreate(null)

            return searchScreenContainerViewModel
        }
    }
}
