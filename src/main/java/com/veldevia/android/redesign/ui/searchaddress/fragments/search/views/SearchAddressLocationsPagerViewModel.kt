/*
 * Turns map-point, favourites, permission and text streams into the pager state shown by the
 * address-search view, and sends the view's taps back to the screen navigator. All wiring happens
 * in onResume. The pager chain combines suggestions, favourites, the first texts value and
 * permission status, and maps them through calculatePagerSubState. It then blanks the result while
 * autocomplete is active and posts it to pagerStateLiveData. The view pushes selections, location
 * requests, queries, tab positions and favourite actions into the subjects returned by the
 * accessors. A location request is reverse-geocoded and fed back into locationSelections, so it
 * reaches the navigator by the same path as a tapped suggestion.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments.search.views

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.asFlowable
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.SearchScreenDrawerViewModel
import com.veldevia.android.redesign.ui.gett.enums.GettFactory
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressEvents
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressModes
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenNavigator
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenType
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlin.Pair
import kotlin.Triple
import unnamed.AnalyticsTracker
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.FavouriteEdit
import unnamed.FavouritesManager
import unnamed.FavouritesState
import unnamed.FlowCombiner
import unnamed.GeocodeRepository
import unnamed.LocationAddressesState
import unnamed.LatLngData
import unnamed.LocationRepository
import unnamed.LocationState
import unnamed.LocationRequest
import unnamed.LocationsTabsData
import unnamed.ObservableCombineLatest
import unnamed.OrderRepository
import unnamed.PagerState
import io.reactivex.rxjava3.core.Observable
import unnamed.SelectedLocation
import unnamed.SuggestionsBuilder
import unnamed.UiNotifier
import unnamed.UserManagementRepository
import unnamed.Logger
import unnamed.RideAnalytics
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenType.Companion.toAnalyticsName
import com.veldevia.android.legacy.model.SearchConfiguration

@StabilityInferred(parameters = 0)
class SearchAddressLocationsPagerViewModel(
    private val searchAddressScreenNavigator: SearchAddressScreenNavigator,
    private val locationRepository: LocationRepository,
    private val geocodeRepository: GeocodeRepository,
    private val userManagementRepository: UserManagementRepository,
    private val orderRepository: OrderRepository,
    private val favouriteRepository: FavouritesManager
) : BaseCustomViewModel() {

    /**
     * Holds the selected tab index and starts at 0, so tabSwitch calls onTabSelected(0) as soon as
     * observeModes emits its first mode, before the user touches a tab.
     */
    val positionState = BehaviorSubject.createDefault(0)

    //dispatchers
    val locationSelectSubject = PublishSubject.create<SelectedLocation>()
    val locationRequestSubject = PublishSubject.create<LocationRequest>()
    val positionSubject = PublishSubject.create<Int>()
    val querySubject = PublishSubject.create<String>()
    val openFavouriteSubject = PublishSubject.create<Pair<Int, Boolean>>()
    val eventSubject = PublishSubject.create<Any>()
    val favouriteEditSubject = PublishSubject.create<FavouriteEdit>()


    //observables
    val pagerStateLiveData = SingleTriggerLiveData<PagerState>()

    // BaseCustomView.onAttachedToWindow calls this hook: the pager view is attached.
    override fun onResume() {
        super.onResume()
        Logger.log("onAttachedToWindow")

        // Only known map points trigger a fetch, and each fetch starts with the shimmer state. The
        // outer shimmer seed lets the combined pager state emit before any point is known.
        val suggestions = searchAddressScreenNavigator.latLngUpdates().filter { it is LatLngData.Data }.map { (it as LatLngData.Data).latLng }.switchMap {
            // switchMap disposes the fetch for the previous point when a new point arrives, so a
            // slow answer for an old point never overwrites a newer one. The inner shimmer item
            // turns the pager back to Empty while each new fetch runs.
            orderRepository.callLocationAddresses(it,
                ApplicationSettings.getInstance().getUserPhone(),
                true,
                2L,
                30L
            ).startWithItem(LocationAddressesState.ShimmerState(true))
        }
            .startWithItem(LocationAddressesState.ShimmerState(true))
            .replay(1).refCount()

        // replay(1).refCount() shares one favourites subscription and hands its latest value to
        // any later subscriber while at least one subscriber remains.
        val geocodesList = favouriteRepository.getFavouritesOrDefault().replay(1).refCount()
        // Only the first texts value is taken, and then the stream completes. The pager chain and
        // textChanges each subscribe separately and each get their own first value. combineLatest
        // keeps using that value after completion, so later text changes reach neither the pager
        // state nor the suggestions built on selection.
        val searchModes = searchAddressScreenNavigator.observeTexts().take(1)

        // Shared the same way as favourites. Its latest status decides in calculatePagerSubState
        // whether the current-location entry is added.
        val pagerFetchState = locationRepository.permissionStatus.replay(1)
            .refCount()


        // combineLatest waits until all four sources have emitted once. Suggestions are seeded
        // with the shimmer state, so they never hold up the first emission.
        val pageState = Observable.combineLatest(suggestions,
            geocodesList,
            searchModes,
            pagerFetchState,
            { s, g, d, f -> Quadruple(s, g, d, f) })
            .map { (suggestedState, favouritesState, texts, locationStatus) ->
                LocationsTabsData(
                    suggestedState,
                    OrderEnums.SearchFocusTypes.PICKUP,
                    false,
                    texts,
                    favouritesState,
                    locationStatus
                )
            }
            .map { calculatePagerSubState(it) }

        // an active autocomplete hides the pager content
        val pagerDisposable = FlowCombiner.combineLatest(pageState, searchAddressScreenNavigator.autoCompleteTriggered())
            .distinctUntilChanged()
            .map { (pagerData, autoCompleteTriggered) ->
                Logger.log("pagerSubState - autoCompleteTriggered - $autoCompleteTriggered pagerData - $pagerData ")
                // distinctUntilChanged above drops a pair equal to the one before it, so an
                // unchanged state with an unchanged flag is not posted twice. While the flag is
                // true, every pager update maps to Empty.
                when (autoCompleteTriggered) {
                    true -> PagerState.Empty()
                    false -> pagerData
                }
            }
            .subscribe {
                pagerStateLiveData.postValue(it)
            }
        addDisposable(pagerDisposable)

        val searchQueryDisposable = querySubject.subscribe {
            // Every query is forwarded as typed, with no debounce or filtering at this point.
            searchAddressScreenNavigator.onSearchQuery(it)
        }
        addDisposable(searchQueryDisposable)


        // combineLatest emits on a mode change as well as on a tab change. A new mode therefore
        // calls onTabSelected again with the current position and, in OrderFlow, tracks another
        // tab switch.
        val tabSwitch = ObservableCombineLatest.combineLatestPair(positionState, searchAddressScreenNavigator.observeModes())
            .doOnNext {
                val position = it.first
                val currentMode = it.second
                when (currentMode) {
                    is SearchAddressModes.OrderFlow -> {
                        // Tab analytics are tracked only in OrderFlow, but every mode still
                        // reaches onTabSelected in the subscribe below.
                        AnalyticsTracker.getInstance().trackTabSwitched(
                            RideAnalytics.getTabName(position),
                            currentMode.type.toAnalyticsName()
                        )
                    }
                    is SearchAddressModes.EditInRideDestination -> {
                        //DO nothing
                    }
                    is SearchAddressModes.Mock -> {
                        //DO nothing
                    }
                    else -> {}
                }
            }
            .subscribe {
                val position = it.first
                searchAddressScreenNavigator.onTabSelected(position)
            }
        addDisposable(tabSwitch)

        // Has no subscriber of its own, so it runs, analytics included, only through textChanges
        // below. Being combineLatest, a later mode emission pairs again with the last selection
        // and passes it on.
        val item = ObservableCombineLatest.combineLatestPair(locationSelectSubject.asFlowable(),
            searchAddressScreenNavigator.observeModes())
            .doOnNext {
                val selected = it.first
                val currentMode = it.second
                when (currentMode) {
                    is SearchAddressModes.OrderFlow -> {
                        // position() counts from zero, so the + 1 reports the first list item as 1
                        // and the third as 3.
                        AnalyticsTracker.getInstance().trackLocationSelected(
                            RideAnalytics.mapAddressSource(selected.geocode().getAddressType()),
                            RideAnalytics.getSearchSource(selected.listType(),
                                selected.geocode()),
                            selected.position() + 1,
                            selected.geocode().getSource(),
                            currentMode.type.toAnalyticsName()
                        )
                    }
                    is SearchAddressModes.EditInRideDestination -> {
                        //DO nothing
                    }
                    is SearchAddressModes.Mock -> {
                        //DO nothing
                    }
                    else -> {}
                }

            }
        // Attaches the first texts value to each selection. The Triple holds the selection, the
        // current mode and those texts.
        val textChanges = ObservableCombineLatest.combineLatestPair(item,
            searchModes)
            .map { Triple(it.first.first, it.first.second, it.second) }
            .subscribe {
                val selectedGeocode = it.first
                val currentModes = it.second
                val texts = it.third

                // Stays null unless the mode is OrderFlow with an AddPickup or EditPickup type, so
                // every other mode and type sends null suggestions to the navigator.
                var suggestions: ArrayList<SuggestedItemDetails>? = null
                when (currentModes) {
                    is SearchAddressModes.OrderFlow -> {
                        when (currentModes.type) {
                            is SearchAddressScreenType.AddPickup,
                            is SearchAddressScreenType.EditPickup,
                            -> {
                                suggestions =
                                    SuggestionsBuilder.createSuggestions(selectedGeocode.geocode(),
                                        texts)
                            }
                            else -> {}
                        }
                    }
                    is SearchAddressModes.EditInRideDestination -> {
                        //DO nothing
                    }
                    is SearchAddressModes.Mock -> {
                        //DO nothing
                    }
                    else -> {}
                }
                // Every selection reaches the navigator whatever the mode; only the suggestion
                // list differs.
                searchAddressScreenNavigator.onLocationSelected(SearchAddressEvents.SearchAddressEvent(selectedGeocode.geocode(),
                    suggestions))
            }
        addDisposable(textChanges)


        // Runs only once a request, a user location and user settings have all arrived. Later
        // location or settings updates do not geocode the same request again.
        val geocode =
            ObservableCombineLatest.combineLatestTriple(locationRequestSubject.asFlowable(),
                locationRepository.userLocations().map { it.latLng },
                userManagementRepository.userSettingsStream())
                .distinctUntilChanged { a, b -> a.first === b.first }
                .flatMap {
                    val request = it.first
                    // flatMap keeps earlier geocode calls running, so two quick requests both
                    // produce a selection, in the order their answers arrive. onErrorComplete ends
                    // only the failing call and leaves the outer stream alive. Answers other than
                    // LocationState.Data are dropped.
                    geocodeRepository.getReverseGeocodeWithRetry(it.second,
                        "gps",
                        it.third.defaultSearchConfiguration ?: SearchConfiguration()
                    ).onErrorComplete()
                        .filter { response -> response is LocationState.Data }
                        .map { response ->
                            Pair(
                                (response as LocationState.Data).geocode.also { g ->
                                    g.setAddressType("my location from list")
                                }, request
                            )
                        }
                }
        val myLocation = geocode.subscribe {
            // Pushing into the selection subject sends the geocoded point down the same path as a
            // tapped item: analytics in item, then onLocationSelected in textChanges. The address
            // type set above is what getAddressType returns to mapAddressSource there.
            locationSelections().onNext(SelectedLocation(it.first,
                it.second.listType(),
                it.second.position()))
        }
        addDisposable(myLocation)

        val editFavourite = favouriteEditSubject.asFlowable().subscribe {
            Logger.log("onEditFavouriteAddressClick")
            // The bundle carries the favourite's id as a string, its location type, its list
            // position and the favourite object itself. putSerializable needs that object to be
            // Serializable.
            val bundle = Bundle()
            bundle.putString("FAVORITE_IDS", it.favourite().getId().toString())
            bundle.putString("FAVORITE_LOCATION_TYPE", it.locationType())
            bundle.putInt("FAVORITE_ITEM_UI_POSITION", it.position())
            bundle.putSerializable("FAVORITE_ITEM", it.favourite())

            // Asks the navigator for the favourites-tab sub-menu as a large sheet that is not
            // half-expanded, with the bundle attached.
            val action = SearchAddressScreenNavigator.Action.Sheet(
                5,
                sheetDetails = UiNotifier.Sheet(
                    state = GettFactory.GenericBottomSheetSubStates.SEARCH_FAVOURITES_TAB_BOTTOM_SHEET_SUB_MENU,
                    isLarge = true,
                    isHalfExpanded = false,
                    bundle
                )
            )

            searchAddressScreenNavigator.navigate(action)
        }
        addDisposable(editFavourite)

        // Each pair from the view becomes OpenFavouriteParams. Its first value goes in the first
        // argument and its flag in the third; the other arguments are fixed.
        val open = openFavouriteSubject.asFlowable().map {
            SearchScreenDrawerViewModel.OpenFavouriteParams(it.first,
                5,
                it.second,
                null,
                false)
        }.subscribe {
            Logger.log("openFavouriteFlow")
            val action = SearchAddressScreenNavigator.Action.OpenFavourite(it)
            searchAddressScreenNavigator.navigate(action)
        }
        addDisposable(open)
    }

    /**
     * Only a LocationAddressesState.Data yields Results. ShimmerState and every other state give Empty,
     * whatever the favourites hold.
     */
    private fun calculatePagerSubState(locationDrawerTabsData: LocationsTabsData): PagerState {
        Logger.log("calculatePagerSubState")
        val suggestedState: LocationAddressesState = locationDrawerTabsData.suggestedState()
        val favouriteState = locationDrawerTabsData.favouritesState()
        // Favourites in Data state have their error flag cleared on the list they came with. Any
        // other state gives a new empty list flagged as an error, so Results always gets a
        // non-null favourites list.
        val favorites = when (favouriteState) {
            is FavouritesState.Data -> {
                favouriteState.favourites().apply {
                    setError(false)
                }
            }
            else -> {
                UserFavouritesList().apply {
                    setError(true)
                }
            }
        }
        val pagerState = when (suggestedState) {
            is LocationAddressesState.Data -> {
                Logger.log("calculatePagerSubState Data")
                // The locations answer of this tree carries one suggestion group (the pickup
                // addresses around the point) and no airport group, so the airports tab stays empty.
                val result = ArrayList(suggestedState.locationAddressesResponse.content().addresses().list().map { it.geocode })
                // Results built here never report an error. A suggestion state other than Data
                // turns into Empty instead.
                val hasError = false
                val locations: ArrayList<Geocode>
                val airport: ArrayList<Geocode> = ArrayList()

                // The current-location entry leads the pickup list (unless this is a destination
                // search or the focus is DESTINATION) when location permission is granted. With 3
                // pickup suggestions the list has 4 entries, and current location is at index 0.
                if (!locationDrawerTabsData.isDestinationSearch() && locationDrawerTabsData.focusType() != OrderEnums.SearchFocusTypes.DESTINATION &&
                    locationDrawerTabsData.locationStatus().isGranted()
                ) {
                    Logger.log("Add CurrentLocation")
                    // A blank Geocode marked with setCurrentLocationShown serves as the
                    // current-location row; it carries no coordinates of its own at this point.
                    val currentLocation = Geocode().apply {
                        setCurrentLocationShown(true)
                    }

                    locations = ArrayList()
                    locations.add(currentLocation)

                    result.forEach {
                        locations.add(it)
                    }
                } else {
                    // Without the current-location entry, the mapped suggestion list is used as it
                    // is, so its indices match the suggestions one to one.
                    locations = result
                }
                PagerState.Results(hasError,
                    locations,
                    airport,
                    favorites,
                    locationDrawerTabsData.texts())
            }
            else -> {
                PagerState.Empty()
            }
        }
        return pagerState
    }


    /**
     * These subjects are the view's inputs. PublishSubject does not replay, so items sent before
     * onResume (the view's attach) subscribes are lost.
     */
    fun openFavouriteRequests(): PublishSubject<Pair<Int, Boolean>> {
        return openFavouriteSubject
    }

    fun locationSelections(): PublishSubject<SelectedLocation> {
        return locationSelectSubject
    }

    fun locationRequests(): PublishSubject<LocationRequest> {
        return locationRequestSubject
    }

    fun favouriteEdits(): PublishSubject<FavouriteEdit> {
        return favouriteEditSubject
    }

    fun events(): PublishSubject<Any> {
        return eventSubject
    }

    fun positions(): PublishSubject<Int> {
        return positionSubject
    }

    fun searchQueries(): PublishSubject<String> {
        return querySubject
    }

    /**
     * Unlike the other inputs, this subject keeps its latest value, so a position set before
     * onResume is still seen by tabSwitch.
     */
    fun tabPositions(): BehaviorSubject<Int> {
        return positionState
    }

    /**
     * The view observes this to receive each PagerState posted by the pager chain, Empty included.
     */
    fun pagerStates(): SingleTriggerLiveData<PagerState> {
        return pagerStateLiveData
    }
}
