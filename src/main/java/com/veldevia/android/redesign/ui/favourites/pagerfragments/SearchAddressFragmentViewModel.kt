/*
 * Turns user input on a search-address screen into LiveData for the view, and runs address search,
 * reverse geocoding of the current location, and analytics along the way. Input arrives as Rx
 * subjects, and onCreate wires each one into a pipeline registered with addDisposable. Some
 * pipelines post to LiveData directly; others emit on further subjects. A non-blank query goes
 * through a debounced cached search. An empty query shows the stored suggestion list instead.
 * Pipelines that need context read the latest searchType, saved-locations response and source
 * through withLatestFrom.
 */
package com.veldevia.android.redesign.ui.favourites.pagerfragments

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.throttleEvents as throttleClicks
import com.veldevia.android.redesign.interactors.SearchInteractor
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import unnamed.CategoryMedia
import unnamed.GeocodeRepository
import unnamed.LocationAddressesState as LocationAddressesResponse
import unnamed.LocationState
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.model.SearchConfiguration
import io.reactivex.rxjava3.core.Observable
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.Analytics
import io.reactivex.rxjava3.kotlin.withLatestFrom as combineWith
import unnamed.GeocodeData as DestinationData

/**
 * Abstract base whose subjects are public, so anything holding the instance can emit into them;
 * nothing reaches LiveData until onCreate has subscribed.
 */
abstract class SearchAddressFragmentViewModel(
    val applicationContext: Application,
    val searchInteractor: SearchInteractor,
    val locationRepository: LocationRepository,
    val geocodeRepository: GeocodeRepository) : BaseViewModel<UiStateManager>(applicationContext) {

    /**
     * Starts as Empty, so every flow that reads only a Data response
     * stays silent until a success response is pushed.
     */
    val addedLocationsList =
        BehaviorSubject.createDefault<LocationAddressesResponse>(LocationAddressesResponse.Empty)
    // 2 = destination locations
    val addedLocationsSource = BehaviorSubject.createDefault<Int>(2)

    val screenTexts = PublishSubject.create<ViewTexts>()
    /**
     * Never read for search itself; its latest value is attached to click, scroll and result
     * events only to label analytics calls.
     */
    val searchType = BehaviorSubject.createDefault("destination")
    val searchResults = PublishSubject.create<SearchInteractor.SearchResult>()
    val cancelClick = PublishSubject.create<Any>()
    val addressSelected = PublishSubject.create<SearchInteractor.AddressSelectedParams>()
    val searchFieldClicked = PublishSubject.create<Any>()
    val clearQueryClicked = PublishSubject.create<Any>()
    /**
     * Starts as an empty string, so subscribing to it emits "" at once: the empty-query suggestion
     * flow can fire and the clear button starts hidden.
     */
    val queryText = BehaviorSubject.createDefault<String>("")
    val addressClicked = PublishSubject.create<SearchInteractor.AddressSelectedParams>()
    val currentLocationClick = PublishSubject.create<CurrentLocationSelectedParams>()
    val keyboardSearchClicked = PublishSubject.create<Any>()
    val scrollDragging = PublishSubject.create<Any>()

    val screenTextsLiveData = MutableLiveData<ViewTexts>()
    val clearVisibleLiveData = MutableLiveData<Boolean>()
    val queryTextLiveData = MutableLiveData<String>()
    val searchResultsLiveData = MutableLiveData<SearchInteractor.SearchResult>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val destinationDataLiveData = MutableLiveData<DestinationData>()

    /**
     * Every pipeline is built here, so events sent to the PublishSubjects before this runs are
     * lost; the BehaviorSubjects replay their latest value.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log("onCreate")
        // Fires only when a Data response is pushed, not when the query changes, and always posts
        // the destination list together with the current query text.
        addDisposable(
            addedLocationsList.filter { it is LocationAddressesResponse.Data }
                .map { it as LocationAddressesResponse.Data }
                .combineWith(queryText)
                .subscribe { pair ->
                    val locations = pair.first.locationAddressesResponse.destinationSuggestions.data.withFavourites

                    searchResultsLiveData.postValue(
                        SearchInteractor.SearchResult(
                            locations,
                            SearchResultState.FILLED_LIST,
                            pair.second
                        )
                    )
                })

        addDisposable(
            screenTexts.subscribe { searchText ->
                screenTextsLiveData.postValue(
                    searchText
                )
            }
        )

        // flatMap keeps every selection, so the results of several quick clicks can arrive in any
        // order on addressSelected.
        addDisposable(
            addressClicked.flatMap { searchInteractor.selectAddressWithSettings(it.geocode, it.position, it.locationsType) }
                .subscribe { addressSelected.onNext(it) }
        )

        // withLatestFrom drops clicks that come before userLocations has emitted a position.
        addDisposable(
            currentLocationClick.combineWith(locationRepository.userLocations()
                .map { it.latLng })
                .flatMap { pair ->
                    geocodeRepository.getReverseGeocodeWithRetry(
                        pair.second,
                        "gps",
                        Settings.getUserSettings()?.getDefaultSearchConfiguration() ?: SearchConfiguration()
                    )
                        .onErrorResumeNext { Observable.empty() }
                        .filter { it is LocationState.Data }
                        .map {
                            val geocode = (it as LocationState.Data).geocode
                            // Renames the geocode object that the repository returned, rather than
                            // a copy, before handing it on.
                            geocode.name = "my location from list"
                            return@map Pair<Geocode, CurrentLocationSelectedParams>(
                                geocode,
                                pair.first
                            )
                        }
                }
                .subscribe {
                    // Feeds back into addressClicked, so a current-location pick goes through the
                    // same selectAddressWithSettings path as a tapped address.
                    addressClicked.onNext(SearchInteractor.AddressSelectedParams(it.first, it.second.position, it.second.locationsType))
                }
        )

        addDisposable(
            searchFieldClicked.throttleClicks().combineWith(searchType)
                .map { it.second }
                .subscribe {
                    Logger.log("onSearchFieldClicked")
                    // This flow and the empty-query flow both post true; this class never posts
                    // false.
                    loadingLiveData.postValue(true)
                    Analytics.get().trackSearchFieldClick(it)
                })

        addDisposable(
            clearQueryClicked.throttleClicks().combineWith(searchType)
                .map { it.second }
                .subscribe {
                    Logger.log("onClearQueryText")
                    Analytics.get().trackClearQuery(it)
                    // Only the LiveData is reset here; the queryText subject keeps its last value
                    // until something pushes a new one.
                    queryTextLiveData.postValue("")
                })

        addDisposable(
            keyboardSearchClicked.throttleClicks().combineWith(searchType)
                .map { it.second }
                .subscribe { Analytics.get().trackSearchKeyboard(it) })

        addDisposable(
            scrollDragging.throttleClicks().combineWith(searchType)
                .map { it.second }
                .subscribe {
                    // A drag is tracked as a search-query event with no query text.
                    Analytics.get().trackSearchQuery(null, it)
                })

        // Search pipeline: blank text is dropped, then bursts within
        // QUERY_DEBOUNCE_TIME_IN_MILLISECONDS collapse to the last value. For example, typing "ab"
        // then "abc" 50 ms apart searches only "abc", and repeating that same text searches
        // nothing new.
        addDisposable(
            queryText
                .filter { it.isNotEmpty() && !it.isBlank() }
                .doOnNext { Logger.log("queryTextChange not empty flow $it") }
                .debounce(QUERY_DEBOUNCE_TIME_IN_MILLISECONDS, TimeUnit.MILLISECONDS)
                .distinctUntilChanged { text: String, oldText: String ->
                    text == oldText
                }.combineWith(addedLocationsList)
                .combineWith(addedLocationsSource)
                .map { Triple(it.first.first, it.first.second, it.second) }
                .doOnNext {
                    Logger.log("onSearchedTextChange doOnNext after distinctUntilChanged text value :" + it.first)
                }
                .switchMap {
                    // switchMap drops an unfinished search when a newer query arrives, so stale
                    // results are never posted. The pickup list is always passed as the added
                    // locations, and the list matching the source goes last.
                    searchInteractor.searchWithCache(
                        it.first, it.third, extractAddedLocations(it.second),
                        extractLocations(it.second, it.third)
                    )
                }
                .combineWith(searchType)
                .doOnNext {
                    // Analytics and the searchResults subject see each result before the LiveData
                    // does.
                    Analytics.get()
                        .trackSearchResults(it.first.searchResultState, it.first.geocodeResultList.size, it.second)
                    searchResults.onNext(it.first)
                }
                .map { it.first }
                .subscribe { searchResult ->
                    Logger.log("queryTextChange " + searchResult.searchText + " " + searchResult.geocodeResultList)
                    searchResultsLiveData.postValue(searchResult)
                })

        // combineLatest emits only after all four sources have a value. The first three have
        // defaults, so the first emission waits for permissionStatus; after that it re-runs on any
        // change. A query of spaces is neither empty nor searchable, so it triggers neither this
        // flow nor the search flow.
        addDisposable(
            Observables.combineLatest(
                queryText,
                addedLocationsList,
                addedLocationsSource,
                locationRepository.permissionStatus
            ) { query, locations, source, permission -> Quadruple(query, locations, source, permission) }
                .filter { it.first.isEmpty() }
                .subscribe { quadruple ->
                    loadingLiveData.postValue(true)
                    // If the response is not Data, this list stays empty and nothing is posted,
                    // although loading was already set to true.
                    var geocodesEmptyList = ArrayList<Geocode>()

                    if (quadruple.second is LocationAddressesResponse.Data) {
                        // 1 = pickup locations
                        geocodesEmptyList = if (quadruple.third != null && quadruple.third == 1) {
                            val castData = quadruple.second as LocationAddressesResponse.Data
                            (castData.locationAddressesResponse.pickupSuggestions.data.withFavourites.clone() as ArrayList<Geocode>)

                        } else {
                            val castData = quadruple.second as LocationAddressesResponse.Data
                            (castData.locationAddressesResponse.destinationSuggestions.data.withFavourites.clone() as ArrayList<Geocode>)
                        }

                        // With permission granted and the flag on, a blank Geocode marked as
                        // current location goes to index 0. For example, 3 saved suggestions
                        // become 4 items with the placeholder first.
                        if (quadruple.fourth.isGranted() && FeatureFlags.isPickupCurrentLocationSuggestionEnabled) {
                            val currentLocation = Geocode()
                            currentLocation.setCurrentLocationShown(true)
                            geocodesEmptyList.add(0, currentLocation)
                        }
                    }
                    Logger.log("queryTextChange " + geocodesEmptyList.size)
                    // An empty list is skipped, so the LiveData keeps whatever results it last
                    // held.
                    if (geocodesEmptyList.size > 0) {
                        searchResultsLiveData.postValue(
                            SearchInteractor.SearchResult(
                                geocodesEmptyList,
                                SearchResultState.FILLED_LIST,
                                quadruple.first
                            )
                        )
                    }
                })

        // Visibility follows raw emptiness: "" hides the clear button, while " " shows it.
        addDisposable(
            queryText.subscribe { searchText ->

                clearVisibleLiveData.postValue(!searchText.isEmpty())
            }
        )
    }

    /**
     * Ignores the source and returns a new empty list when the response is not Data.
     */
    fun extractAddedLocations(locationsResponse: LocationAddressesResponse): ArrayList<Geocode> {
        var addedLocationGeocode = ArrayList<Geocode>()
        // The nearby (added) addresses are the pickup suggestions, as the order flow's search drawer
        // reads them.
        if (locationsResponse is LocationAddressesResponse.Data)
            addedLocationGeocode = (locationsResponse.locationAddressesResponse.pickupSuggestions.data.withFavourites.clone() as ArrayList<Geocode>)

        return addedLocationGeocode
    }

    /**
     * Same selection as the empty-query flow: 1 means pickup and any other value means
     * destination. The result is a fresh list for non-Data responses and a shallow copy otherwise.
     */
    fun extractLocations(locationsResponse: LocationAddressesResponse,
                         locationOrigin: Int): ArrayList<Geocode> {
        var addedLocationGeocode = ArrayList<Geocode>()
        // 1 = pickup locations
        if (locationsResponse is LocationAddressesResponse.Data)
            addedLocationGeocode = if (locationOrigin == 1) (locationsResponse.locationAddressesResponse.pickupSuggestions.data.withFavourites.clone() as ArrayList<Geocode>)
            else (locationsResponse.locationAddressesResponse.destinationSuggestions.data.withFavourites.clone() as ArrayList<Geocode>)

        return addedLocationGeocode
    }

    /**
     * Value holder for screen copy; equality compares all four fields, and hashCode combines the
     * same four with the multiplier 31, so the two stay consistent.
     */
    class ViewTexts(val title: String, val searchHint: String,
                    val emptyResultText: String, val categoryMedia: CategoryMedia) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ViewTexts) return false
            if (title != other.title) return false
            if (searchHint != other.searchHint) return false
            if (emptyResultText != other.emptyResultText) return false
            if (categoryMedia != other.categoryMedia) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + searchHint.hashCode()
            result = 31 * result + emptyResultText.hashCode()
            result = 31 * result + categoryMedia.hashCode()
            return result
        }

        override fun toString(): String {
            return "ViewTexts(title=$title, searchHint=$searchHint, " +
                    "emptyResultText=$emptyResultText, categoryMedia=$categoryMedia)"
        }


    }

    /**
     * Carries the list position and type of a current-location tap through reverse geocoding, and
     * at the end into AddressSelectedParams.
     */
    class CurrentLocationSelectedParams(val position: Int, val locationsType: String) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CurrentLocationSelectedParams) return false

            if (position != other.position) return false
            if (locationsType != other.locationsType) return false

            return true
        }

        override fun hashCode(): Int {
            // Seeding with position and folding in locationsType matches the two fields compared
            // in equals.
            var result = position
            result = 31 * result + locationsType.hashCode()
            return result
        }

        override fun toString(): String {
            return "CurrentLocationSelectedParams(position=$position, locationsType=$locationsType)"
        }
    }

    companion object {
        /**
         * Quiet period that a query must hold before it is searched.
         */
        private const val QUERY_DEBOUNCE_TIME_IN_MILLISECONDS = 100L
    }
}
