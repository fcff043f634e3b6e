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
import unnamed.PairFirstValue
import unnamed.RideAnalytics
import unnamed.SearchComposeState
import unnamed.SearchInteractor
import unnamed.UserManagementRepository
import unnamed.Logger

/**
 * Wires UI search events from SearchScreenState into SearchStore actions, analytics and snackbars.
 * All subscriptions are added as disposables in onCreate.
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
    ) : BaseViewModel<SearchComposeState>(applicationContext) {

    /**
     * PublishSubject keeps no history, so events pushed before onCreate subscribes are lost.
     */
    private val addressSelectedSubject: PublishSubject<PairFirstValue> =
        PublishSubject.create()
    private val drawerSelectedSubject =
        PublishSubject.create<SearchScreenDrawerViewModel.ChooseOnMapParams>()
    private val locationUpdatedSubject = PublishSubject.create<SearchEvent.TabActive>()
    private val destinationUpdatedSubject = PublishSubject.create<SearchEvent.ScrollStarted>()
    private val triggerSubject = PublishSubject.create<ScreenDestination>()
    private val rideDetailsSubject = PublishSubject.create<SearchEvent.RefinementSearch>()
    private val geocodeSubject = PublishSubject.create<Geocode>()

    override fun createInitialState(): SearchComposeState {
        return SearchComposeState(
            appBarState = mutableStateOf(
                AppBarState(actionBuilder = mutableStateOf({
                    // Back is not handled locally; it is routed through searchNavigator as an
                    // action.
                    searchNavigator.setAction(SearchStore.SearchAction.BackClickAction)
                }))
            ),
            searchScreenState = mutableStateOf(null)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.info("onCreate")
        // The screen state starts as null and is only filled in here, because the handler and
        // subscriptions below depend on this instance.
        state.searchScreenState.value = SearchScreenState(
            searchResultHandler = mutableStateOf(createSearchLocationHandler()),
            searchInteractor = searchInteractor,
            geocodeRepository = geocodeRepository,
            locationRepository = locationRepository,
            userManagementRepository = userManagementRepository,
            openActivity = { trigger -> triggerSubject.onNext(trigger) },
            gettFlow = gettFlow,
        )
        // Reloads the addresses around the mode's location while the addresses state is empty
        val locationAddressesStateFlow = gettFlow.orderStateInteractor.observe().withLatestFrom(
            searchNavigator.modes
        ).switchMap { (addressesState, mode) ->
            when (addressesState) {
                is LocationAddressesState.Empty -> mode.location?.let { lng ->
                    gettFlow.actionProcessor.load(lng, false)
                } ?: Observable.just(addressesState)
                is LocationAddressesState.ShimmerState, is LocationAddressesState.Data ->
                    Observable.just(addressesState)
            }
        }.shareInScope()
        // Nothing is emitted until all five sources have emitted at least once, and after that any
        // one of them re-emits the tuple.
        val modesStream = Observable.combineLatest(
            searchNavigator.focus,
            locationAddressesStateFlow,
            userManagementRepository.stream,
            searchNavigator.modeTexts,
            locationRepository.permissionStatus
        ) { focus, locationAddresses, favourites, texts, locationState ->
            HiFive(focus, locationAddresses, favourites, texts, locationState)
        }
        // Only modesStream drives this stream, so a mode change alone does not rebuild the params;
        // the next emission picks up the newest mode.
        val locationsParamsStream =
            modesStream.withLatestFrom(searchNavigator.modes)
                .map {
                    Sixth(
                        it.first.focus,
                        it.first.locationAddresses,
                        it.first.favourites,
                        it.first.texts,
                        it.first.locationState,
                        it.second
                    )
                }
                .map { (focus, locationAddresses, favourites, texts, locationState, mode) ->
                    val locationsInitialParams = SearchScreenDrawerViewModel.LocationsInitialParams(
                        locationAddressesState = locationAddresses,
                        modeTexts = texts,
                        favouritesState = favourites,
                        locationState = locationState
                    )
                    LocationsParams.create(
                        labels = locationsInitialParams,
                        searchFocus = focus,
                        searchResult = mode !is SearchAddressModes.Favourites,
                        showFavouriteCta = mode is SearchAddressModes.Favourites
                    )
                }.shareInScope()
        val onAddressSelected = addressSelectedSubject.throttleOnClick().withLatestFrom(
            searchNavigator.modes
        ).doOnNext { (pairFirstValue, mode) ->
            val (geocode, focus, index, text) = pairFirstValue
            // Exactly one full-selection event is sent per pick. Favourites mode wins over focus,
            // and any focus other than Destination counts as pickup.
            if (mode is SearchAddressModes.Favourites) {
                AnalyticsEventTracker.getInstance().trackSearchAddressSelectedFull(
                    geocode.fullAddress,
                    RideAnalytics.getTabName(geocode.addressType),
                    RideAnalytics.getSearchSource(text, geocode),
                    index + 1,
                    geocode.latLng,
                    "favorites"
                )
            }else if( focus == SearchScreenFocus.Destination){
                AnalyticsEventTracker.getInstance().trackSearchAddressSelectedFull(
                    geocode.fullAddress,
                    RideAnalytics.getTabName(geocode.addressType),
                    RideAnalytics.getSearchSource(text, geocode),
                    index + 1,
                    geocode.latLng,
                    "destination"
                )
            }else{
                AnalyticsEventTracker.getInstance().trackSearchAddressSelectedFull(
                    geocode.fullAddress,
                    RideAnalytics.getTabName(geocode.addressType),
                    RideAnalytics.getSearchSource(text, geocode),
                    index + 1,
                    geocode.latLng,
                    "pickup"
                )
            }
            // OrderFlow sends this second, shorter event on top of the full one.
            if (mode is SearchAddressModes.OrderFlow) {
                AnalyticsEventTracker.getInstance().trackSearchAddressSelected(
                    RideAnalytics.getTabName(geocode.addressType),
                    RideAnalytics.getSearchSource(text, geocode),
                    index + 1,
                    geocode.latLng,
                    mode.type.toAnalyticsName()
                )
            }
        }.map { (pairFirstValue, _) ->
            GettAddress(pairFirstValue.geocode)
        }.shareInScope()
        val chooseOnMapClick = drawerSelectedSubject.throttleOnClick().shareInScope()
        // Only the first location fix is reverse geocoded, and the address does not follow later
        // movement.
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
                        GettAddress(geocodeData.geocode)
                    }
                    is LocationState.Empty -> {
                        // An empty reverse-geocode result still yields an address, holding just
                        // the raw coordinates.
                        GettAddress(Geocode(location.latLng))
                    }
                }
            }
        }.shareInScope()
        // Prefers the clicked geocode, then the initial address, then the current location
        val finalChooseOnMapSelected =
            chooseOnMapClick.withLatestFrom(searchNavigator.initialAddress)
                .switchMap { (addressSelected, initialAddress) ->
                if (addressSelected.locationsParams != null && addressSelected.locationsParams.hasFullCoordinates())
                    Observable.just(GettAddress(addressSelected.locationsParams))
                else if (initialAddress is GettAddressData.Data)
                    Observable.just(initialAddress.address)
                else
                    currentLocation
            }.doOnNext { address ->
                searchNavigator.setOnMapInitialAddress(address)
            }.shareInScope()
        Observable.combineLatest(
            locationsParamsStream,
            searchNavigator.initialAddress,
            searchNavigator.modeTexts,
            searchNavigator.focus
        ) { locationsParams, initialAddress, modeTexts, focus ->
            Quadruple(locationsParams, initialAddress, modeTexts, focus)
        }.map { (locationsParams, initialAddress, modeTexts, focus) ->
            AddressSearchFieldParams(
                addressText = mutableStateOf(NativeText.Simple(initialAddress.text)),
                hint = mutableStateOf(modeTexts.hint),
                navigationIcon = mutableStateOf(NavigationIcon.fromFocus(focus)),
                editableTextVisibility = mutableStateOf(value = true),
                clearIconVisibility = mutableStateOf(value = false),
                locationParams = mutableStateOf(value = locationsParams)
            )
        }.subscribe { addressSearchFieldParams: AddressSearchFieldParams ->
            Logger.debug("addressSearchFieldParams: $addressSearchFieldParams")
            // searchScreenState is set at the top of onCreate, so this write lands. The safe calls
            // make it a no-op while the state is still null.
            state.searchScreenState.value?.addressSearchFieldParams?.value = addressSearchFieldParams
        }.let(::addDisposable)
        searchNavigator.modeTexts.subscribe { modeTexts ->
            Logger.debug("appBarState title: ${modeTexts.title}")
            // Only the title value is replaced, and the existing AppBarState and its back action
            // are kept.
            state.appBarState.value.title.value = modeTexts.title
        }.let(::addDisposable)
        onAddressSelected.subscribe { address ->
            Logger.debug("onAddressSelected: $address")
            searchNavigator.setResultAddress(address)
        }.let(::addDisposable)
        finalChooseOnMapSelected.subscribe {
            searchNavigator.setAction(SearchStore.SearchAction.ShowSearchOnMapAction)
        }.let(::addDisposable)
        // Writes happen only when the flag actually changes, not on every mode emission.
        searchNavigator.modes.map { mode ->
            mode.isSingleTabMode()
        }.distinctUntilChanged().subscribe { singleTabModeEnabled ->
            state.searchScreenState.value?.isSingleTabMode?.value = singleTabModeEnabled
        }.let(::addDisposable)
        searchNavigator.modes.map { mode ->
            mode.canChooseOnMap()
        }.distinctUntilChanged().subscribe { chooseOnMapEnabled ->
            state.searchScreenState.value?.isChooseOnMapEnabled?.value = chooseOnMapEnabled
        }.let(::addDisposable)
        // Only consecutive equal TabActive events are collapsed, so switching away from a tab and
        // back is tracked again.
        val locationActiveDistinct = locationUpdatedSubject.distinctUntilChanged()
        locationActiveDistinct.withLatestFrom(searchNavigator.modes).subscribe { (key, mode) ->
            when (mode) {
                is SearchAddressModes.OrderFlow -> AnalyticsEventTracker.getInstance()
                    .trackFavoritesTabAppears(
                        RideAnalytics.getTabNameByIndex(key.tabIndex),
                        mode.type.toAnalyticsName()
                    )
                is SearchAddressModes.EditInRideDestination -> {}
                is SearchAddressModes.Favourites -> {}
                is SearchAddressModes.Mock -> {}
            }
        }.let(::addDisposable)
        destinationUpdatedSubject.withLatestFrom(searchNavigator.modes).subscribe { (m, mode) ->
            when (mode) {
                is SearchAddressModes.OrderFlow -> AnalyticsEventTracker.getInstance()
                    .trackSearchAddressesScrolled(
                        m.searchFocus,
                        mode.type.toAnalyticsName()
                    )
                is SearchAddressModes.EditInRideDestination -> AnalyticsEventTracker.getInstance()
                    .trackEditRouteScreenAppears(
                        RideAnalytics.mapTabName(m.searchFocus),
                        RideAnalytics.getFocusName(m.tabIndex)
                    )
                is SearchAddressModes.Favourites -> {}
                is SearchAddressModes.Mock -> {}
            }
        }.let(::addDisposable)
        triggerSubject.throttleOnClick().subscribe { screenDestination ->
            state.openActivity(screenDestination)
        }.let(::addDisposable)
        // rideDetailsSubject is not shared, so each subscriber would re-run these analytics; only
        // one subscribes.
        val navigateToInRide = rideDetailsSubject.doOnNext { s ->
            AnalyticsEventTracker.getInstance().trackSearchAddressSelectedFull(
                s.geocode.fullAddress,
                RideAnalytics.getTabName(s.geocode.addressType),
                RideAnalytics.getSearchSource(s.searchFocus, s.geocode),
                s.tabIndex + 1,
                s.geocode.latLng,
                RideAnalytics.getFocusName(s.locationType)
            )
            AnalyticsEventTracker.getInstance().trackSearchErrorToastAppears(
                s.geocode.fullAddress,
                s.geocode.latLng
            )
        }
        // The analytics in doOnNext above fire for every refinement, but the snackbar is only
        // shown once toast() has emitted; refinements before that get no snackbar.
        navigateToInRide.withLatestFrom(gettFlow.actionProcessor.toast())
            .map {
                it.second
            }
            .map { media ->
                media.strings.streetNumber
            }
            .subscribe { streetNumberPromptToast ->
                state.showSnackbar(NativeText.Simple(streetNumberPromptToast.toast))
            }.let(::addDisposable)
        val openInvalidAddressToast = geocodeSubject.doOnNext { invalidAddress ->
            AnalyticsEventTracker.getInstance().trackSearchEnterStreetNumberToast(
                invalidAddress.fullAddress,
                invalidAddress.latLng
            )
        }
        // As with refinements, the invalid-address analytics always fire, while the snackbar waits
        // on a first toast() emission.
        openInvalidAddressToast.withLatestFrom(gettFlow.actionProcessor.toast())
            .map {
                it.second
            }
            .map { media ->
                media.strings.invalidAddress
            }
            .subscribe { invalidAddressToast ->
                state.showSnackbar(NativeText.Simple(invalidAddressToast.toast))
            }.let(::addDisposable)
    }

    /**
     * The handler is a lambda so the screen state can hold it in a mutable state.
     */
    private fun createSearchLocationHandler(): (SearchEvent) -> Unit {
        return { searchLocationResult ->
            handleSearchResult(searchLocationResult = searchLocationResult)
        }
    }

    private fun handleSearchResult(searchLocationResult: SearchEvent) {
        Logger.debug("searchLocationResult $searchLocationResult")
        // Events with empty branches are accepted and deliberately do nothing here.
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
                locationUpdatedSubject.onNext(searchLocationResult)
            }
            is SearchEvent.ScrollStarted -> {
                destinationUpdatedSubject.onNext(searchLocationResult)
            }
            is SearchEvent.RefinementSearch -> {
                rideDetailsSubject.onNext(searchLocationResult)
            }
            is SearchEvent.ChooseOnMapClicked -> {
                // The analytics event is sent before the click enters the throttled stream, so
                // throttled repeat clicks are still tracked.
                AnalyticsEventTracker.getInstance()
                    .chooseOnMapSearchButton(RideAnalytics.getFocusName(searchLocationResult.firstGeocode))
                drawerSelectedSubject.onNext(
                    SearchScreenDrawerViewModel.ChooseOnMapParams(
                        searchLocationResult.firstGeocode,
                        searchLocationResult.searchFocus
                    )
                )
            }
            is SearchEvent.AddressSelected -> {
                // A selection without an address is ignored and emits nothing.
                searchLocationResult.result.selectedAddress?.let {
                    addressSelectedSubject.onNext(
                        it
                    )
                }
            }
            is SearchEvent.InValidSearch -> {
                geocodeSubject.onNext(
                    searchLocationResult.geocode
                )
            }
            is SearchEvent.AddMockFavouritesClicked -> {
                favouriteRepository.deleteFavourite(userManagementRepository)
            }
        }
    }

    companion object {

        fun connectUI(context: BaseActivity<*>): SearchScreenContainerViewModel {
            Logger.info("connectUI")
            // This is a lazy Koin lookup scoped to the activity, so the same instance comes back
            // for the same activity. Call connectUI once per activity, because each call runs
            // onCreate again and adds another full set of subscriptions.
            val searchScreenContainerViewModel by context.viewModel<SearchScreenContainerViewModel>()
            searchScreenContainerViewModel.onCreate(null)

            return searchScreenContainerViewModel
        }
    }
}
