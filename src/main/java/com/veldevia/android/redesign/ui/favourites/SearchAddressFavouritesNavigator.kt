package com.veldevia.android.redesign.ui.favourites

import com.veldevia.android.redesign.ui.favourites.FavouriteEnums.FavouriteScreen
import com.veldevia.android.redesign.ui.favourites.FavouriteEnums.FavouriteStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.EntranceSheetData
import unnamed.FavouriteEvent
import unnamed.GeocodeResult
import unnamed.LocationSource
import unnamed.Logger

/**
 * Shared state of one favourite flow (add or edit home, work or a favourite): the activity and its
 * pages (search, summary, set on map) and the entrance sheet talk to each other through it.
 */
class SearchAddressFavouritesNavigator {

    private val favouriteStateSubject = BehaviorSubject.create<FavouriteStates>()
    private val favouriteEventsSubject =
        BehaviorSubject.createDefault<FavouriteEvent>(FavouriteEvent.Unresolved)
    private val screenRequestsSubject = PublishSubject.create<ScreenRequest>()
    private val visibleScreenSubject = BehaviorSubject.create<FavouriteScreen>()
    private val backRequestsSubject = PublishSubject.create<Unit>()
    private val entranceSheetSubject = PublishSubject.create<EntranceSheetData>()
    private val peekSizeSubject = BehaviorSubject.create<Int>()
    private val geocodeResultSubject = BehaviorSubject.createDefault<GeocodeResult>(GeocodeResult.Empty())

    // ---- what is being edited ----

    fun setFavouriteState(state: FavouriteStates) {
        Logger.log("setFavouriteState $state")
        favouriteStateSubject.onNext(state)
    }

    fun favouriteState(): Observable<FavouriteStates> = favouriteStateSubject

    /**
     * The favourite of the flow: the one being edited, the address picked for it, or the one
     * confirmed on the map. The latest is replayed to each new subscriber.
     */
    fun postFavouriteEvent(event: FavouriteEvent) {
        Logger.log("postFavouriteEvent $event")
        favouriteEventsSubject.onNext(event)
    }

    fun favouriteEvents(): Observable<FavouriteEvent> = favouriteEventsSubject

    // ---- pages ----

    fun requestScreen(request: ScreenRequest) {
        Logger.log("requestScreen $request")
        screenRequestsSubject.onNext(request)
    }

    fun screenRequests(): Observable<ScreenRequest> = screenRequestsSubject

    /**
     * The map page's search button leads to the search page.
     */
    fun onSearchOnMapButtonClick() {
        requestScreen(ScreenRequest(FavouriteScreen.SEARCH_FAVOURITE))
    }

    fun setVisibleScreen(screen: FavouriteScreen) {
        visibleScreenSubject.onNext(screen)
    }

    fun visibleScreenChanges(): Observable<FavouriteScreen> = visibleScreenSubject.distinctUntilChanged()

    fun navigateBack() {
        backRequestsSubject.onNext(Unit)
    }

    fun backRequests(): Observable<Unit> = backRequestsSubject

    // ---- entrance sheet ----

    fun showEntranceSheet(data: EntranceSheetData) {
        entranceSheetSubject.onNext(data)
    }

    fun popupDataUpdates(): Observable<EntranceSheetData> = entranceSheetSubject

    // ---- map page ----

    /**
     * The drawer's peek height is the map's bottom padding.
     */
    fun setPeekSize(peekSize: Int) {
        peekSizeSubject.onNext(peekSize)
    }

    fun observeMapPadding(): Observable<Int> = peekSizeSubject

    /**
     * The first geocode of the search results, or the favourite's own address while nothing was
     * searched for yet.
     */
    fun firstGeocodeInList(): Observable<GeocodeResult> = favouriteEventsSubject.map { event ->
        if (event is FavouriteEvent.Data) GeocodeResult.Found(event.geocode) else GeocodeResult.Empty()
    }

    /**
     * The geocode the map page opens on.
     */
    fun setGeocodeResult(result: GeocodeResult) {
        geocodeResultSubject.onNext(result)
    }

    /**
     * A geocode chosen before opening the map is used as is; otherwise the map starts from the
     * device location.
     */
    fun addressSourceFlow(): Observable<LocationSource> = geocodeResultSubject.map { result ->
        when (result) {
            is GeocodeResult.Found -> LocationSource.TempAddress(result.geocode)
            is GeocodeResult.Success -> LocationSource.TempAddress(result.geocode)
            is GeocodeResult.Empty, is GeocodeResult.Error -> LocationSource.Location
        }
    }

    /**
     * A page switch; [backWithAnimation] is false where the page is left without the slide (reset
     * on the map page).
     */
    data class ScreenRequest(
        val screen: FavouriteScreen,
        val backWithAnimation: Boolean = true,
    )
}
