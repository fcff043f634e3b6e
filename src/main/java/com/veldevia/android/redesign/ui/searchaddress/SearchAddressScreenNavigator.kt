package com.veldevia.android.redesign.ui.searchaddress

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.SearchScreenDrawerViewModel
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.GeocodeData
import unnamed.LatLngData
import unnamed.LocationSource
import unnamed.Logger
import unnamed.MapCameraTarget
import unnamed.UiNotifier

/**
 * Shared state of one search address screen: the activity, its two pages (search and set on map)
 * and their views talk to each other only through this navigator.
 */
class SearchAddressScreenNavigator {

    private val modesSubject = BehaviorSubject.create<SearchAddressModes>()
    private val screensSubject = BehaviorSubject.createDefault(SearchAddressScreen.SEARCH)
    private val closeClicksSubject = PublishSubject.create<Unit>()
    private val openScreenTriggersSubject = PublishSubject.create<OpenScreenTrigger>()
    private val placeSelectionsSubject = PublishSubject.create<String>()
    private val addressSelectionsSubject = PublishSubject.create<SelectedAddress>()
    private val prefilledAddressSubject =
        BehaviorSubject.createDefault<RideRequestState>(RideRequestState.RideRequestIdle)
    private val cameraTargetsSubject = BehaviorSubject.create<MapCameraTarget>()
    private val searchQueriesSubject = BehaviorSubject.create<String>()
    private val clearButtonVisibleSubject = BehaviorSubject.createDefault(false)
    private val tabPositionSubject = BehaviorSubject.createDefault(0)
    private val chooseOnMapSourceSubject =
        BehaviorSubject.createDefault<ChooseOnMapSource>(ChooseOnMapSource.None)
    private val selectedGeocodeSubject = BehaviorSubject.create<GeocodeData>()
    private val bottomSheetPeekSizeSubject = BehaviorSubject.create<Int>()

    // ---- mode and texts ----

    fun setMode(mode: SearchAddressModes) {
        Logger.log("setMode $mode")
        modesSubject.onNext(mode)
    }

    fun observeModes(): Observable<SearchAddressModes> = modesSubject

    /**
     * The texts come with the mode; every mode carries its own.
     */
    fun observeTexts(): Observable<SearchAddressTexts> = modesSubject.map { mode ->
        when (mode) {
            is SearchAddressModes.EditInRideDestination -> mode.searchAddressTexts
            is SearchAddressModes.OrderFlow -> mode.searchAddressTexts
            is SearchAddressModes.Mock -> mode.searchAddressTexts
        }
    }

    // ---- pages ----

    /**
     * The page now shown; the pager reports it and the search page asks for it.
     */
    fun selectScreen(screen: SearchAddressScreen) {
        screensSubject.onNext(screen)
    }

    fun observeScreens(): Observable<SearchAddressScreen> = screensSubject

    /**
     * Back steps out of the screen (the activity steps back a page first, if it is past the first).
     */
    fun onBackPressed() {
        Logger.log("onBackPressed")
        closeClicksSubject.onNext(Unit)
    }

    /**
     * The top button of the set-on-map page leads back like the back key.
     */
    fun onMenuButtonClick() {
        Logger.log("onMenuButtonClick")
        closeClicksSubject.onNext(Unit)
    }

    /**
     * Closes the choose-on-map step.
     */
    fun finish() {
        closeClicksSubject.onNext(Unit)
    }

    fun closeClicks(): Observable<Unit> = closeClicksSubject

    fun openScreenTriggers(): Observable<OpenScreenTrigger> = openScreenTriggersSubject

    fun navigate(action: Action) {
        Logger.log("navigate $action")
        val trigger = when (action) {
            is Action.Sheet -> {
                val options = action.sheetDetails.options
                OpenScreenTrigger.OpenBottomSheet(
                    id = action.id,
                    notification = UiNotifier.Notification.ShowBottomSheet(
                        UiNotifier.BottomSheetRequest(
                            action.id,
                            UiNotifier.BottomSheet(options.state, options.isLarge, options.isHalfExpanded, options.bundle)
                        )
                    )
                )
            }
            is Action.OpenFavourite -> OpenScreenTrigger.OpenDrawer(
                SearchScreenDrawerViewModel.DrawerState.OpenFavourite(action.params)
            )
        }
        openScreenTriggersSubject.onNext(trigger)
    }

    /**
     * Choose on map opens the set-on-map page.
     */
    fun navigateTo(screen: Screen) {
        Logger.log("navigateTo $screen")
        when (screen) {
            Screen.ChooseOnMap -> openScreenTriggersSubject.onNext(OpenScreenTrigger.ExpandSheet)
        }
    }

    // ---- address selection ----

    /**
     * A location tapped in the list: its place id goes to the analytics stream, the location
     * becomes the choose-on-map start and the address is handed back.
     */
    fun onLocationSelected(event: SearchAddressEvents.SearchAddressEvent) {
        Logger.log("onLocationSelected ${event.geocode}")
        chooseOnMapSourceSubject.onNext(ChooseOnMapSource.Selected(event.geocode))
        event.geocode.placeId?.let { placeSelectionsSubject.onNext(it) }
        addressSelectionsSubject.onNext(
            SelectedAddress(event.geocode, GettAddress(event.geocode, event.suggestions))
        )
    }

    fun selectAddress(state: RideRequestState.ChangeHeightParams) {
        addressSelectionsSubject.onNext(SelectedAddress(state.geocode, GettAddress(state.geocode)))
    }

    fun confirmAddress(address: FavoriteAddress) {
        when (address) {
            is FavoriteAddress.Data -> addressSelectionsSubject.onNext(
                SelectedAddress(address.geocode, GettAddress(address.geocode))
            )
        }
    }

    /**
     * On this screen a confirmed map address is handed back like any other selection.
     */
    fun confirmFavorite(address: FavoriteAddress) = confirmAddress(address)

    fun placeSelections(): Observable<String> = placeSelectionsSubject

    fun addressSelections(): Observable<SelectedAddress> = addressSelectionsSubject

    /**
     * The address the search field starts with; it is also the first geocode choose-on-map offers.
     */
    fun navigateToAddress(state: RideRequestState) {
        prefilledAddressSubject.onNext(state)
    }

    fun observePrefilledAddress(): Observable<RideRequestState> = prefilledAddressSubject

    fun observeFirstGeocode(): Observable<GeocodeData> = prefilledAddressSubject.map { state ->
        when (state) {
            is RideRequestState.ChangeHeightParams -> GeocodeData.Found(state.geocode)
            is RideRequestState.RideRequestIdle -> GeocodeData.Empty()
        }
    }

    fun observeChooseOnMapSource(): Observable<ChooseOnMapSource> = chooseOnMapSourceSubject

    /**
     * The geocode the map page opens on.
     */
    fun setSelectedGeocode(geocodeData: GeocodeData) {
        selectedGeocodeSubject.onNext(geocodeData)
    }

    /**
     * A geocode chosen before opening the map is used as is; otherwise the map starts from the
     * user's location.
     */
    fun observeAddressSource(): Observable<LocationSource> = selectedGeocodeSubject.map { data ->
        when (data) {
            is GeocodeData.Found -> LocationSource.TempAddress(data.geocode)
            is GeocodeData.Data -> LocationSource.TempAddress(data.geocode)
            is GeocodeData.Resolved -> LocationSource.TempAddress(data.resolvedAddress.geocode)
            is GeocodeData.Empty -> LocationSource.Location
        }
    }

    /**
     * True while the mode edits an address that is already set.
     */
    fun observeEditFlag(): Observable<Boolean> = modesSubject.map { mode ->
        when (mode) {
            is SearchAddressModes.EditInRideDestination -> mode.geocode != null
            is SearchAddressModes.OrderFlow -> mode.type.gettAddress != null
            is SearchAddressModes.Mock -> false
        }
    }

    /**
     * True where the chosen address is saved into the order (the order flow).
     */
    fun observeSaveFlag(): Observable<Boolean> = modesSubject.map { mode ->
        mode is SearchAddressModes.OrderFlow
    }

    // ---- map ----

    /**
     * The camera target also decides where the suggestions are looked up.
     */
    fun moveCamera(target: MapCameraTarget) {
        cameraTargetsSubject.onNext(target)
    }

    fun latLngUpdates(): Observable<LatLngData> = cameraTargetsSubject.map { target ->
        when (target) {
            is MapCameraTarget.LatLngTarget -> LatLngData.Data(target.latLng)
        }
    }

    fun updateBottomSheetPeekSize(size: Int) {
        bottomSheetPeekSizeSubject.onNext(size)
    }

    fun observeBottomSheetPeekSize(): Observable<Int> = bottomSheetPeekSizeSubject

    // ---- search field and tabs ----

    fun onSearchQuery(query: String) {
        searchQueriesSubject.onNext(query)
    }

    /**
     * Sends the last query again.
     */
    fun reloadResults() {
        searchQueriesSubject.value?.let { searchQueriesSubject.onNext(it) }
    }

    /**
     * The clear button shows while the field holds text, which is also when autocomplete results
     * stand in for the pager.
     */
    fun setClearButtonVisible(visible: Boolean) {
        clearButtonVisibleSubject.onNext(visible)
    }

    fun autoCompleteTriggered(): Observable<Boolean> = clearButtonVisibleSubject.distinctUntilChanged()

    fun onTabSelected(position: Int) {
        tabPositionSubject.onNext(position)
    }

    fun observeSearchTabState(): Observable<SearchTabState> = tabPositionSubject.map { position ->
        val tab = SearchTab.fromPosition(position)
        SearchTabState(tab, tab == SearchTab.FAVOURITES)
    }

    /**
     * The pager's tabs in their order: suggestions, airports, favourites. Airports are fixed
     * places, so choose-on-map is not offered there; the row animates in and out on tab switches.
     */
    enum class SearchTab(val isChooseOnMapShown: Boolean, val animate: Boolean) {
        SUGGESTED(true, true),
        AIRPORTS(false, true),
        FAVOURITES(true, true);

        companion object {
            fun fromPosition(position: Int): SearchTab = values().getOrElse(position) { SUGGESTED }
        }
    }

    data class SearchTabState(val tab: SearchTab, val isFavouritesMode: Boolean)

    sealed class Screen {
        object ChooseOnMap : Screen()
    }

    sealed class Action {
        data class Sheet(val id: Int, val sheetDetails: UiNotifier.Sheet) : Action()
        data class OpenFavourite(val params: SearchScreenDrawerViewModel.OpenFavouriteParams) : Action()
    }

    sealed class OpenScreenTrigger {
        data class OpenBottomSheet(
            val id: Int?,
            val popUpData: PopUpData? = null,
            val notification: UiNotifier.Notification? = null
        ) : OpenScreenTrigger()

        data class OpenDrawer(val drawerState: SearchScreenDrawerViewModel.DrawerState) : OpenScreenTrigger()

        object ExpandSheet : OpenScreenTrigger()
    }
}
