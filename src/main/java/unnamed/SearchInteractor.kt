/*
 * Turns the text typed on an address search screen into list states, and resolves a picked address
 * into a full geocode. A search takes the first location from locationFlow and reuses a cached
 * result when the same account searched the same text closer than ANTY_SPAM_DISTANCE_THRESHOLD.
 * Otherwise it takes the first user settings, starts one request per search configuration, merges
 * them with combineLatest and stores the merge in the cache. observeSearchedText maps the
 * resulting state to LocationsState rows through buildAddressRow and reports the row count to
 * analytics. selectAddress resolves the chosen geocode by its kind and wraps any failure as
 * NotValid; the cache sits in the companion object, so every instance shares it.
 */
package unnamed

import com.braze.support.StringUtils
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.enums.FavoriteAddressType
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.model.search.SearchConfigurationProvider
import com.veldevia.android.redesign.model.streamdataholders.SearchResultsType
import com.veldevia.android.redesign.ui.composeables.FavouriteAction
import com.veldevia.android.redesign.ui.composeables.FavouriteSearchEntry
import com.veldevia.android.redesign.ui.composeables.LocationListEntry
import com.veldevia.android.redesign.ui.composeables.LocationsActionButtonParams
import com.veldevia.android.redesign.ui.composeables.LocationsEvent
import com.veldevia.android.redesign.ui.composeables.LocationsState
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import com.veldevia.gettdesign.R
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow

/**
 * Runs address searches against the configured search providers and caches the results
 * per account and searched text.
 */
class SearchInteractor(
    geoRepo: GeocodeRepository,
    gettFlow: OrderConfirmationViewModel,
    private val userManagementRepository: UserManagementRepository
) {

    /**
     * Every provider search, place-details lookup and full-geocode fetch in this class goes
     * through this repository.
     */
    private val geoRepository: GeocodeRepository = geoRepo
    /**
     * Searches read only the first location from this stream on each call: the pickup's point, or
     * the user's location while the pickup has none.
     */
    private val locationFlow: Observable<LatLng> = gettFlow.getLatLngStream()

    /**
     * Build address row state for smart locations based on preferences
     */
    private fun buildAddressRow(
        geocode: Geocode,
        searchText: String,
        searchAddressTexts: SearchAddressTexts
    ): LocationListEntry {
        // Branches are tried top to bottom and the first match wins. A geocode flagged as current
        // location is never shown as a favourite, and a favourite that is also an airport lands in
        // the favourites rows, not the airport row. Every row reports AUTOCOMPLETE_TAB as its tab
        // index.
        return when {

            geocode.isCurrentLocationShown -> {
                LocationListEntry.CurrentLocation(
                    searchAddressTexts.locationsCurrentLocation,
                    LocationsEvent.CurrentLocationClicked(tabIndex = AUTOCOMPLETE_TAB)
                )
            }

            geocode.isAddressNull -> {
                // A geocode without an address becomes an "add" prompt. HOME gives the add-home
                // row; every other type, OTHER included, gives the add-work row.
                val test = geocode.getFavoriteAddressType() == FavoriteAddressType.HOME
                if (test) {
                    val a = searchAddressTexts.favAddHome
                    val e = LocationsEvent.Favourite(FavouriteAction.AddHome(tabIndex = AUTOCOMPLETE_TAB))
                    LocationListEntry.Favorites(FavouriteSearchEntry.AddHome(a, searchText, e))
                } else {
                    val a = searchAddressTexts.favAddWork
                    val e = LocationsEvent.Favourite(FavouriteAction.AddWork(tabIndex = AUTOCOMPLETE_TAB))
                    LocationListEntry.Favorites(FavouriteSearchEntry.AddWork(a, searchText, e))
                }
            }

            geocode.isInternalTypeTwo -> {
                // This when is used as a value with no else branch, so the compiler only accepts
                // it because these three branches cover every value getFavoriteAddressType can
                // return here.
                when (geocode.getFavoriteAddressType()) {
                    FavoriteAddressType.HOME -> {
                        val a = searchAddressTexts.favHome
                        val c = geocode.getFirstAndSecondRow()
                        // Edit events carry the row's geocode and leave favoriteGeocode null, so
                        // the edit starts from the search result itself.
                        val e = LocationsEvent.Favourite(FavouriteAction.EditHome(favoriteGeocode = null, geocode = geocode, tabIndex = AUTOCOMPLETE_TAB))
                        LocationListEntry.Favorites(FavouriteSearchEntry.Home(a, c, searchText, e))
                    }

                    FavoriteAddressType.WORK -> {
                        val a = searchAddressTexts.favWork
                        val c = geocode.getFirstAndSecondRow()
                        val e = LocationsEvent.Favourite(FavouriteAction.EditWork(favoriteGeocode = null, geocode = geocode, tabIndex = AUTOCOMPLETE_TAB))
                        LocationListEntry.Favorites(FavouriteSearchEntry.Work(a, c, searchText, e))
                    }

                    FavoriteAddressType.OTHER -> {
                        // The title falls back step by step, with null counted as empty. Example:
                        // other title null and first row "Central Station" gives "Central
                        // Station"; both null gives "".
                        val a = geocode.getFavoriteOtherTitle().orEmpty().ifEmpty { geocode.getFirstRow().orEmpty() }
                        // If the combined first-and-second row is empty, the second row alone is
                        // used, and null from that becomes "". Example: combined "" and second row
                        // "Berlin" gives "Berlin".
                        val c = geocode.getFirstAndSecondRow().ifEmpty { geocode.getSecondRow() } ?: ""
                        // The favourite index is always 0 here, whatever the row's position in the
                        // list.
                        val e = LocationsEvent.Favourite(FavouriteAction.EditFavourite(favoriteGeocode = null, geocode = geocode, index = 0, tabIndex = AUTOCOMPLETE_TAB))
                        LocationListEntry.Favorites(FavouriteSearchEntry.Favorite(a, c, searchText, e))
                    }
                }
            }

            AirportUtils.isAirportLocation(geocode) -> {
                val a = geocode.firstRow ?: ""
                // Autocomplete and airport events always pass 0 as the index together with the
                // searched text, not the row's position.
                val e = LocationsEvent.AutoComplete(geocode, 0, searchText)
                LocationListEntry.Airports(a, searchText, e)
            }

            else -> {
                val a = geocode.firstRow ?: ""
                val c = geocode.secondRow ?: ""
                val e = LocationsEvent.AutoComplete(geocode, 0, searchText)
                LocationListEntry.AutoComplete(
                    a,
                    c,
                    searchText,
                    e
                )
            }
        }
    }

    /**
     * Calls the CC POIs API
     */
    fun searchCcPois(
        source: Int,
        userName: String,
        searchedText: String,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration
    ): Observable<SearchResultsType> {

        // Arguments go to the repository in its own order, which differs from this method's
        // parameters: user name, then text, then source. onErrorReturn turns any failure into an
        // empty list, so one failing provider does not end the combineLatest merge and hide the
        // other providers' results.
        return geoRepository.searchCcPois(
            userName,
            searchedText,
            source,
            lat,
            lon,
            searchConfiguration
        )
            .doOnNext {
                if (it is SearchResultsType.FilledList) {
                    Logger.debug("onCCPpoisSearchResults " + it.geocodeListHolder.geocodes)
                } else {
                    Logger.debug("onCCPpoisSearchResults else")
                }
                logBackFromApi(it, "onCCPpoisSearchResults")
            }.onErrorReturn {
                // doOnNext sits before onErrorReturn, so the substituted empty list is never
                // logged as an API result.
                logApiError(it)
                SearchResultsType.EmptyList(GeocodeListHolder(ArrayList()))
            }
    }

    /**
     * Sets the search results to empty view
     */
    private fun emptyViewState(): SearchResults {

        // The empty list and blank text are what mapMergedResult returns for EmptyView and for any
        // unexpected result type.
        Logger.debug("onEmptySearchedText")
        return SearchResults(
            Observable.just(arrayListOf()),
            SearchResultState.EMPTY_VIEW,
            ""
        )
    }

    /**
     * Calls the Google Autocomplete API
     * @param searchedText
     * @param lat latitude of the current user's location
     * @param lon longitude of the current user's location
     * @return an Observable of the autocomplete results
     */
    fun searchGoogleAutocomplete(
        searchedText: String,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration
    ): Observable<SearchResultsType> {
        // Wrapped the same way as searchCcPois: filled and empty answers are logged, and an error
        // becomes an empty list so the merge keeps running.
        return geoRepository.searchGoogleAutocomplete(
            searchedText,
            lat,
            lon,
            searchConfiguration
        )
            .doOnNext {
                if (it is SearchResultsType.FilledList) {
                    Logger.debug("onGoogleAutocompleteSearchResults " + it.geocodeListHolder.geocodes)
                } else {
                    Logger.debug("onGoogleAutocompleteSearchResults else")
                }
                logBackFromApi(it, "onGoogleAutocompleteSearchResults")
            }.onErrorReturn {
                logApiError(it)
                SearchResultsType.EmptyList(GeocodeListHolder(ArrayList()))
            }
    }

    /**
     * Calls the Google Text search API with location
     * @param searchedText
     * @param lat latitude of the current user's location
     * @param lon longitude of the current user's location
     * @return an Observable of the search API results
     */
    fun searchGoogleTextWithLatLon(
        searchedText: String,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration
    ): Observable<SearchResultsType> {
        // Runs the repository's text POI search around the given point, with the same logging and
        // error-to-empty-list handling as the other providers.
        return geoRepository.searchTextPois(
            searchedText,
            lat,
            lon,
            searchConfiguration
        )
            .doOnNext {
                if (it is SearchResultsType.FilledList) {
                    Logger.debug("onGoogleTextSearchWithLatLonResults " + it.geocodeListHolder.geocodes)
                } else {
                    Logger.debug("onGoogleTextSearchWithLatLonResults else")
                }
                logBackFromApi(it, "onGoogleTextSearchWithLatLonResults")
            }.onErrorReturn {
                logApiError(it)
                SearchResultsType.EmptyList(GeocodeListHolder(ArrayList()))
            }
    }

    /**
     * Calls the Location Proxy Autocomplete API
     * @param searchConfiguration the search configuration
     * @param locale language of the user
     * @param coordinates current user's location
     * @param resource the company provider resource, if any
     * @param providers the providers to search with
     * @param searchedText
     * @return an Observable of the autocomplete results
     */
    fun searchLocationProxyAutocomplete(
        searchConfiguration: SearchConfiguration,
        locale: String,
        coordinates: LocationCoordinates,
        resource: SearchProviderResource?,
        providers: List<SearchConfigurationProvider>,
        searchedText: String
    ): Observable<SearchResultsType> {
        // All inputs pass through unchanged. triggerSearchApis chooses the language, the optional
        // company resource and the B2B or B2C provider list.
        return geoRepository.searchProviders(
            searchConfiguration,
            locale,
            coordinates,
            resource,
            providers,
            searchedText
        )
            .doOnNext {
                if (it is SearchResultsType.FilledList) {

                    Logger.debug("onLocationProxyAutocompleteSearchResults " + it.geocodeListHolder.geocodes)
                } else {

                    Logger.debug("onLocationProxyAutocompleteSearchResults else")
                }

                logBackFromApi(it, "onLocationProxyAutocompleteSearchResults")
            }.onErrorReturn {
                logApiError(it)
                SearchResultsType.EmptyList(GeocodeListHolder(ArrayList()))
            }
    }

    private fun triggerSearchApis(
        it: SearchConfiguration,
        source: Int,
        searchedText: String,
        location: LatLng,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>,
        userSettings: UserSettings
    ): Observable<SearchResultsType> {
        Logger.debug("triggerSearchApisObserverables")

        // Only the first true flag, in this order, picks the search. Example: a configuration with
        // both isGoogleTextSearch and isGoogleAutocomplete runs only the text search. A
        // configuration with none of these flags contributes EmptyView, which counts as "nothing
        // to show" in combineSearchResults.
        return when {

            it.isHardcodedPoi -> {
                Logger.debug("getLocalPoisObservers")
                // share() lets several subscribers reuse one upstream subscription instead of
                // starting the request again for each of them.
                localPoisSearch(searchedText, poiAddressesList, suggestedAddressesList).share()
            }

            it.isGoogleTextSearch -> {
                Logger.debug("onGoogleTextSearchWithLatLonResults")
                searchGoogleTextWithLatLon(
                    searchedText,
                    location.latitude,
                    location.longitude,
                    it
                ).share()
            }

            it.isGoogleAutocomplete -> {
                Logger.debug("onGoogleAutocompleteSearchResults")
                searchGoogleAutocomplete(
                    searchedText,
                    location.latitude,
                    location.longitude,
                    it
                ).share()
            }

            it.isLocationsProxyAutocomplete -> {
                Logger.debug("onLocationProxyAutocompleteResults")
                // The company resource is only set for accounts with an account item id whose B2B
                // providers include one named "company". The provider list depends on the account
                // the same way.
                searchLocationProxyAutocomplete(
                    it,
                    LanguageUtils.getPreferredLanguage(),
                    LocationCoordinates(location.latitude, location.longitude),
                    getCompanyProvider(it, userSettings.user?.activeCompany),
                    getProviders(it),
                    searchedText
                ).share()
            }

            it.isCcPois -> {

                Logger.debug("onCCPpoisSearchResults")
                // The stored user phone goes in as the user name. source is the focus number from
                // getFocusType: 2 for the destination field, 1 otherwise.
                searchCcPois(
                    source,
                    ApplicationSettings.getInstance().userPhone,
                    searchedText,
                    location.latitude,
                    location.longitude,
                    it
                ).share()
            }

            else -> Observable.just(SearchResultsType.EmptyView)
        }
    }

    /**
     * Fetches the details of a place (full address) by its place id,
     * optionally overriding its coordinates
     */
    fun fetchPlaceDetails(
        placeId: String,
        searchConfiguration: SearchConfiguration,
        source: String,
        reverseGeocodeRequestLocation: LocationPayload.PlaceLocation?,
        latLngOverride: LatLng?
    ): Observable<Geocode> {
        // map changes the geocode from the repository in place. With an override its latitude and
        // longitude are replaced; with null they stay as the repository returned them.
        return geoRepository.getGeocodeForPlaceId(
            placeId,
            searchConfiguration,
            source,
            reverseGeocodeRequestLocation
        ).map {
            latLngOverride?.run {
                it.latitude = latitude
                it.longitude = longitude
            }
            it
        }
    }

    /**
     * Wraps the merged geocode list into an Observable
     */
    private fun mergeGoogleResults(geocodeResponseList: GeocodeListHolder): Observable<ArrayList<Geocode>> {
        Logger.debug("inside setMergedResultFromGoogleApis ")
        // Both paths emit the holder's own list without copying it; the check only adds a log
        // line. Copies are made later in searchWithCache, before the list is cached or emitted.
        if (geocodeResponseList.geocodes.isNotEmpty()) {
            Logger.debug("inside setMergedResultFromGoogleApis res not empty  ")
            return Observable.just(geocodeResponseList.geocodes)
        }
        return Observable.just(geocodeResponseList.geocodes)
    }

    /**
     * Merged results based on the helping function combineObservables
     * in the enum SearchResultState.FILLED_LIST (geocode list merged from all results has items)
     * or SearchResultState.EMPTY_LIST (geocode list merged from all results has no items)
     */
    private fun mapMergedResult(
        mergedListObservable: SearchResultsType,
        searchText: String
    ): Observable<SearchResults> {
        Logger.debug("subscribeCombineLatestSearchApiRes")
        // FilledList maps to FILLED_LIST and EmptyList to EMPTY_LIST, both keeping the searched
        // text. EmptyView and any other subtype map to EMPTY_VIEW with blank text. Example: a
        // merged EmptyList for "xyz" gives EMPTY_LIST with "xyz" and an empty list.
        when (mergedListObservable) {

            is SearchResultsType.FilledList -> {

                Logger.debug("SearchResultsType.FilledList")
                val geocodeResponseList = mergedListObservable
                Logger.debug("Merged list arrived list is not Empty : " + geocodeResponseList.geocodeListHolder.geocodes.isNotEmpty())
                return Observable.just(
                    SearchResults(
                        mergeGoogleResults(geocodeResponseList.geocodeListHolder),
                        SearchResultState.FILLED_LIST,
                        searchText
                    )
                )
            }

            is SearchResultsType.EmptyList -> {
                Logger.debug("SearchResultsType.EmptyList")
                return Observable.just(
                    SearchResults(
                        mergeGoogleResults(mergedListObservable.geocodeListHolder),
                        SearchResultState.EMPTY_LIST,
                        searchText
                    )
                )
            }
            // sets empty view state
            is SearchResultsType.EmptyView -> {
                Logger.debug("SearchResultsType.EmptyView")
                return Observable.just(emptyViewState())
            }

            else -> return Observable.just(emptyViewState())
        }
    }

    /**
     * Combines the results obtained from all the APIs
     * @param searchResObservableList the list of all Observables
     * @return An observable of the combined results
     */
    private fun combineObservables(searchResObservableList: List<Observable<out SearchResultsType>>): Observable<SearchResultsType> {
        // combineLatest emits nothing until every source has emitted once, then emits again
        // whenever any source emits, so a late provider refreshes the merged list. With an empty
        // list of sources it completes without emitting, and no result reaches the screen.
        return Observable.combineLatest(
            searchResObservableList
        ) {
            combineSearchResults(
                *it
            )
        }.doOnError {
            // Provider errors were already replaced by empty lists, so errors reaching this point
            // come from the combiner. They end the merge with one EmptyList.
            Logger.error("Error in Combine Latest log " + it.message + " and stack " + it.stackTrace + " and " + it.cause)
        }.onErrorResumeWith(Observable.just(SearchResultsType.EmptyList(GeocodeListHolder())))
    }

    /**
     * Combines the various results obtained into a single SearchResultsType
     * holding the geocodes of all filled lists.
     * @param searchRes All the various results obtained from API calls
     * @return The combined SearchResultsType
     */
    private fun combineSearchResults(vararg searchRes: Any): SearchResultsType {
        Logger.debug("combineTheSearchResults")

        // The cast throws for an element that is not a SearchResultsType; combineObservables turns
        // that error into an EmptyList.
        val list = searchRes.map { it as SearchResultsType }

        // Only when every source reports EmptyView, such as all texts shorter than charWait, is
        // the merge EmptyView. One EmptyList among them already makes the merge a list state.
        if (list.filterIsInstance<SearchResultsType.EmptyView>().size == list.size) {
            Logger.debug("Empty View  ")
            return SearchResultsType.EmptyView
        } else {

            // Geocodes from filled results are concatenated in configuration order with no
            // deduplication, and EmptyList and EmptyView add nothing. Example: [EmptyView,
            // Filled(2 items), EmptyList] gives Filled with 2 items; [EmptyView, EmptyList] gives
            // EmptyList.
            val filledList = list.filterIsInstance<SearchResultsType.FilledList>()
            val combinedGeocodeList = ArrayList<Geocode>()
            filledList.forEach {
                combinedGeocodeList.addAll(it.geocodeListHolder.geocodes)
            }

            return if (combinedGeocodeList.isEmpty()) {

                Logger.debug("Empty List  ")
                SearchResultsType.EmptyList(GeocodeListHolder())
            } else {
                Logger.debug("Filled list ")

                SearchResultsType.FilledList(GeocodeListHolder(ArrayList(combinedGeocodeList)))
            }
        }
    }

    /**
     * Simple logger for the API calls.
     */
    private fun logBackFromApi(geocodeResponseList: SearchResultsType, msg: String) {
        if (geocodeResponseList is SearchResultsType.FilledList) {
            Logger.debug("back from API call $msg geocode list is not Empty  ")
        } else {
            Logger.debug("back from API call  $msg geocode list is Empty  ")
        }
    }

    private fun logApiError(apiException: Throwable) {
        // Only ApiExceptions marked service-unavailable are logged; every other error is dropped
        // silently before the empty list is returned.
        if (apiException is ApiException) {
            if (apiException.isServiceUnavailable) {
                Logger.debug("an error accrued during " + apiException.message + " call ")
            }
        }
    }

    private fun getFocusType(focus: SearchScreenFocus): Int {

        // The number becomes the source passed through processSearchedText and triggerSearchApis
        // into searchCcPois.
        return if (focus == SearchScreenFocus.Destination) {
            2
        } else {
            1
        }
    }

    // Logic for cache

    private fun getCachedResultIfNear(
        searchResult: SearchResult?,
        newSearchLatLng: LatLng
    ): SearchResult? {

        // A null entry, one without a search point, or one searched farther away than the
        // threshold counts as a miss. The distance uses whatever unit GeoUtils.distanceBetween returns.
        return searchResult?.takeIf {
            val searchedAt = it.searchLatLng
            searchedAt != null && GeoUtils.distanceBetween(
                searchedAt,
                newSearchLatLng
            ) < ANTY_SPAM_DISTANCE_THRESHOLD
        }
    }

    private fun buildCacheKey(searchText: String): String {

        // The account item id comes first, so different accounts never share an entry. The text is
        // used as typed, not trimmed or lower-cased. Example: id 42 and "air" give "42_air", and
        // "Air" is a separate entry.
        return "${AppProfile.getInstance().accountItemId}_$searchText"
    }

    // Logic for local pois search

    /**
     * Searches the suggested and POI addresses whose first row or sub type contains the searched text
     *
     * @param searchedText - the text we want to search for
     */
    private fun localPoisSearch(
        searchedText: String,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>
    ): Observable<SearchResultsType> {

        // Suggested addresses come before POIs, so after distinct() keeps the first of equal
        // geocodes, a suggested match is the one that remains.
        val totalList = ArrayList<Geocode>()
        totalList.addAll(suggestedAddressesList)
        totalList.addAll(poiAddressesList)

        val result = totalList
            .filter {
                // Matching ignores case and checks containment. Example: "air" matches a first row
                // "Airport Hotel". Sub types are only searched for geocodes with
                // isInternalTypeTwo.
                it.firstRowOrEmpty.contains(searchedText, true) ||
                        (it.isInternalTypeTwo && it.subType.contains(
                            searchedText,
                            true
                        ))
            }
            .distinct()

        // No match gives EmptyView rather than EmptyList, so a miss here alone never shows the "no
        // results" header. Another provider's EmptyList decides that.
        return Observable.just(if (result.isEmpty()) {
            Logger.debug("getLocalPoisObservers EmptyView")
            SearchResultsType.EmptyView
        } else {
            Logger.debug("getLocalPoisObservers ${result.size}")
            SearchResultsType.FilledList(GeocodeListHolder(result))
        })
    }

    // B2B providers for business accounts, B2C providers otherwise
    private fun getProviders(searchConfiguration: SearchConfiguration) =
        if (AppProfile.getInstance().hasAccountItemId()) {

            searchConfiguration.b2bProviders

        } else {

            searchConfiguration.b2cProviders
        }

    private fun getCompanyProvider(
        searchConfiguration: SearchConfiguration,
        company: Company?
    ): SearchProviderResource? {
        // The provider name is compared ignoring case. The resource's id is the active company's
        // uuid, which is null when the user has no active company.
        val providers = searchConfiguration.b2bProviders
        val companyProvider = providers.filter { it.name.equals("company", true) }.firstOrNull()

        return if (AppProfile.getInstance().hasAccountItemId() && companyProvider != null) {
            SearchProviderResource(
                "company",
                company?.uuid
            )
        } else {
            null
        }
    }

    // Search logic

    private fun processSearchedText(
        searchedText: String,
        currentLocation: LatLng,
        source: Int,
        userSettings: UserSettings,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>
    ): Observable<SearchResults> {
        // Only logs the text and forwards every argument unchanged to searchAndMerge.
        Logger.debug("onSearchedTextProcess $searchedText")

        return searchAndMerge(
            searchedText,
            currentLocation,
            source,
            userSettings,
            poiAddressesList,
            suggestedAddressesList
        )
    }

    private fun searchAndMerge(
        searchedText: String,
        currentLocation: LatLng,
        source: Int,
        userSettings: UserSettings,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>
    ): Observable<SearchResults> {

        // one observable per search configuration of the user
        val observables = buildSearchObservables(
            searchText = searchedText,
            currentLocation = currentLocation,
            source = source,
            userSettings = userSettings,
            poiAddressesList = poiAddressesList,
            suggestedAddressesList = suggestedAddressesList
        )

        // combine all observables into a single search result
        return combineObservables(
            searchResObservableList = observables
        ).switchMap { mergedList: SearchResultsType ->

            /*
             After combining all results, the merged result is
             mapped to the matching search state.
             */
            mapMergedResult(
                mergedList,
                searchText = searchedText
            ) // transformed data into SearchResults

        }

    }

    private fun buildSearchObservables(
        searchText: String,
        currentLocation: LatLng,
        source: Int,
        userSettings: UserSettings,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>
    ): List<Observable<out SearchResultsType>> {
        // One observable per configuration, in configuration order. That order decides the order
        // of geocodes in the merged list.
        return userSettings.searchConfiguration.map {
            Logger.debug("getSearchResObservableList " + it.getApi())

            // Example: with charWait 3, "ai" yields EmptyView without any request, while "air"
            // starts the search.
            if (searchText.length >= it.charWait) {

                Logger.debug("Going out to search type is local poi : " + it.isHardcodedPoi + ", ccpoi " + it.isCcPois + " , Autocomplete " + it.isGoogleAutocomplete + ", LocationProxyAutocomplete " + it.isLocationsProxyAutocomplete)
                triggerSearchApis(
                    it,
                    source,
                    searchText,
                    currentLocation,
                    poiAddressesList,
                    suggestedAddressesList,
                    userSettings
                )
            } else {
                Logger.debug("Empty View due to char wait <  ")

                Observable.just(SearchResultsType.EmptyView)
            }
        }
    }

    private fun searchWithCache(
        searchedText: String,
        focusType: Int,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>
    ): Observable<SearchResult> {
        Logger.debug("onSearchedTextChange $searchedText")

        // Blank or whitespace-only text ends here with NO_SEARCH_TRIGGERED. No location is read
        // and no request is made, and observeSearchedText shows NoLocations.
        if (searchedText.trim().isEmpty()) {

            return Observable.just(
                SearchResult(
                    arrayListOf(),
                    SearchResultState.NO_SEARCH_TRIGGERED,
                    "",
                    null
                )
            )
        }

        // Only the first location is used. If locationFlow never emits, the search never produces
        // a result.
        return locationFlow
            .take(1)
            .switchMap { newSearchLatLng: LatLng ->

                val cacheKey = buildCacheKey(searchText = searchedText)

                // Cache logic
                getCachedResultIfNear(
                    cache[cacheKey],
                    newSearchLatLng = newSearchLatLng
                )?.let { cachedResult ->
                    Logger.debug("onSearchedTextChange cachedResult $cachedResult")
                    // A hit returns a copy of the cached list with searchLatLng null. The cached
                    // entry keeps the point where it was first searched, so later distances are
                    // measured from that point and not from the latest search.
                    return@switchMap Observable.just(
                        SearchResult(
                            cachedResult.geocodeResultList.copyGeocodes(),
                            cachedResult.searchResultState,
                            cachedResult.searchText,
                            null
                        )
                    )
                }

                // On a miss, only the first emitted user settings are used to build the provider
                // requests.
                Logger.debug("onSearchedTextChange serverResult")
                // Server logic
                userManagementRepository.userSettingsStream()
                    .take(1)
                    .switchMap { settings ->
                        processSearchedText(
                            searchedText,
                            newSearchLatLng,
                            focusType,
                            settings,
                            poiAddressesList,
                            suggestedAddressesList
                        )
                            .switchMap { searchResults: SearchResults ->

                                searchResults.geocodeResultListObservable.map { geocodeResponseList ->

                                    Logger.debug("onSearchedTextChange save")
                                    // Every state is cached, EMPTY_VIEW and EMPTY_LIST included,
                                    // so repeating the text near the same point reuses even an
                                    // empty result. The entry stores newSearchLatLng for the
                                    // distance check.
                                    cache[buildCacheKey(searchText = searchedText)] = SearchResult(
                                        geocodeResponseList.copyGeocodes(),
                                        searchResults.searchResultState,
                                        searchResults.searchText,
                                        newSearchLatLng
                                    )

                                    // The cache and the caller each get their own list, so
                                    // changing the emitted list does not change the cached one.
                                    // The Geocode objects themselves are shared.
                                    val list = geocodeResponseList.copyGeocodes()

                                    val searchResult = SearchResult(
                                        list,
                                        searchResults.searchResultState,
                                        searchResults.searchText,
                                        null
                                    )

                                    Logger.debug("onSearchedTextChange list $list")
                                    Logger.debug("onSearchedTextChange searchResult $searchResult")

                                    searchResult

                                }

                            }
                    }.doOnError {
                        // These handlers sit on the settings and server branch only. Its failures
                        // become NO_SEARCH_TRIGGERED, which the screen shows as NoLocations; an
                        // error from locationFlow itself is not replaced here.
                        Logger.logException(it)
                        Logger.warn(
                            it,
                            "onAddressSelected failed to select address and validate it"
                        )
                    }.onErrorReturnItem(
                        SearchResult(
                            arrayListOf(),
                            SearchResultState.NO_SEARCH_TRIGGERED,
                            "",
                            null
                        )
                    )
            }

    }

    /**
     * Maps the searched text into the locations state shown on the search screen.
     */
    fun observeSearchedText(
        inputText: String,
        currentFocus: SearchScreenFocus,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>,
        searchAddressTexts: SearchAddressTexts,
        isSingleFieldSearch: Boolean
    ): Flow<LocationsState> {
        Logger.debug("onSearchedTextChange inputText - $inputText")
        return searchWithCache(
            inputText,
            getFocusType(currentFocus),
            poiAddressesList,
            suggestedAddressesList
        ).map { searchResult ->

            val chooseOnMapAddress =
                if (searchResult.searchResultState == SearchResultState.FILLED_LIST) {
                    // The choose-on-map event carries the first result that is not the
                    // current-location entry, and only for a filled list; every other state passes
                    // null.
                    searchResult.geocodeResultList.find { !it.isCurrentLocationShown }
                } else {
                    null
                }

            // The button is built for every state, but NoLocations does not use it.
            val actionButtonParams =
                LocationsActionButtonParams.create(
                    text = searchAddressTexts.chooseOnMap,
                    result = LocationsEvent.ChooseOnMap(tabIndex = AUTOCOMPLETE_TAB, firstGeocode = chooseOnMapAddress),
                    imageRes = R.drawable.ic_navigation_location_pin
                )


            // Build the list of locations based on current search state
            when (searchResult.searchResultState) {

                SearchResultState.EMPTY_VIEW -> {

                    LocationsState.EmptyLocations(locationsButtonParams = actionButtonParams)
                }

                SearchResultState.NO_SEARCH_TRIGGERED -> {

                    LocationsState.NoLocations
                }

                SearchResultState.EMPTY_LIST -> {

                    // The header is shown only when the no-results text is neither null nor empty.
                    LocationsState.EmptyLocationsWithHeader(
                        headerTitleParams = HeaderTitleParams(
                            title = searchAddressTexts.noSearchResults,
                            isVisible = searchAddressTexts.noSearchResults.isNotNullOrEmpty()
                        ),
                        locationsButtonParams = actionButtonParams
                    )
                }

                SearchResultState.FILLED_LIST -> {

                    // Rows keep the order of the merged geocode list, one row per geocode.
                    val locationListTypes = searchResult.geocodeResultList.map {
                        buildAddressRow(
                            it,
                            searchResult.searchText,
                            searchAddressTexts
                        )
                    }
                    Logger.debug("onSearchedTextChange locationListTypes $locationListTypes")
                    LocationsState.LocationList(
                        locationListTypes = locationListTypes,
                        locationsButtonParams = actionButtonParams
                    )
                }
            }


        }.doOnNext {
            // Analytics gets the number of rows for a filled list and 0 for every other state,
            // sent once per emitted state. asFlow subscribes on each collection, so collecting
            // twice runs the search twice, the second time possibly from the cache.
            AnalyticsManager.getInstance().trackSearch(
                inputText,
                (it as? LocationsState.LocationList)?.locationListTypes?.size ?: 0,
                RideAnalytics.getFocusName(currentFocus),
                isSingleFieldSearch
            )
        }.asFlow()
    }

    /**
     * Select an address from the address selector suggestion list.
     * Resolves the selected address and wraps it as Valid, or as NotValid when resolving fails.
     *
     * @param item - the selected location to validate
     *
     * @return the validated location in a safe wrapper with additional information
     */
    fun selectAddress(item: Geocode, position: Int): Flow<AddressValidation> {

        // Every selection through here is validated as "autocomplete", and the position is only
        // carried through into the Valid result.
        return validateAddress(
            item,
            position,
            "autocomplete"
        ).asFlow()
    }

    // Validates the Destination as a full address
    private fun validateAddress(
        geocode: Geocode,
        position: Int,
        locationsType: String
    ): Observable<AddressValidation> {
        // Only the first settings emission is used, so a selection resolves exactly once.
        return userManagementRepository.userSettingsStream()
            .take(1)
            .switchMap { userSettings ->

                // The place-details configuration is the settings' "google_details" entry; without
                // one the default configuration is used, as GeocodeRepository does.
                resolveGeocode(
                    geocode,
                    userSettings.searchConfiguration?.firstOrNull { it.isGoogleDetails }
                        ?: userSettings.defaultSearchConfiguration ?: SearchConfiguration()
                ).map { resolvedGeocode ->

                    // keep the address type of the selected item on the resolved geocode
                    StringUtils.ifNonEmpty(geocode.addressType) { addressType ->
                        resolvedGeocode.setAddressType(addressType)
                    }

                    // The cast makes the mapped stream's type AddressValidation, which lets
                    // onErrorReturnItem supply a NotValid on the same stream.
                    AddressValidation.Valid(
                        resolvedGeocode,
                        position,
                        locationsType
                    ) as AddressValidation
                }
            }.doOnError { throwable: Throwable ->
                Logger.logException(throwable)
                // Any failure while reading settings or resolving the geocode yields NotValid
                // wrapping the unresolved geocode the user picked.
                Logger.warn(
                    throwable,
                    "onAddressSelected failed to select address and validate it"
                )
            }
            .onErrorReturnItem(AddressValidation.NotValid(basicAddress = geocode))

    }

    private fun resolveGeocode(
        item: Geocode,
        searchConfiguration: SearchConfiguration
    ): Observable<Geocode> {
        // Checks run in order. Predictions get place details with no coordinate override;
        // "ServerPOI" gets the full geocode with source "cc_poi"; "Recent" is returned as is
        // without a request. Address type checks ignore case.
        if (item.isPrediction) {
            return fetchPlaceDetails(
                item.placeId,
                searchConfiguration,
                "autocomplete",
                LocationPayload.PlaceLocation.createIfTypesMatch(item.types, item.firstRow, "GOOGLE"),
                null
            )
        }
        if (item.addressType.equals("ServerPOI", ignoreCase = true)) {
            return geoRepository.fetchFullGeocode(item, searchConfiguration, "cc_poi")
        }
        if (item.addressType.equals("Recent", ignoreCase = true)) {
            return Observable.just(item)
        }
        // Any other geocode gets place details, but keeps its own latLng. fetchPlaceDetails writes
        // it over the coordinates the lookup returns.
        return fetchPlaceDetails(
            item.placeId,
            searchConfiguration,
            "autocomplete",
            LocationPayload.PlaceLocation.createIfTypesMatch(item.types, item.firstRow, "GOOGLE"),
            item.latLng
        )
    }

    /**
     * Shallow copy: a new list holding the same Geocode objects.
     */
    private fun ArrayList<Geocode>.copyGeocodes(): ArrayList<Geocode> {

        val newList = ArrayList<Geocode>()
        newList.addAll(this)
        return newList
    }

    /**
     * searchLatLng is set only on entries stored in the cache, where it is the point the distance
     * check measures from. Results emitted to callers carry null.
     */
    data class SearchResult(
        val geocodeResultList: ArrayList<Geocode>,
        val searchResultState: SearchResultState,
        val searchText: String,
        val searchLatLng: LatLng? = null
    )

    /**
     * Simple holder to hold the results state
     * @param geocodeResultListObservable the list of results
     * @param searchResultState an enum indicating whether the list has elements or not
     * @param searchText the text that was entered in the search bar
     */
    data class SearchResults(
        val geocodeResultListObservable: Observable<ArrayList<Geocode>>,
        val searchResultState: SearchResultState,
        val searchText: String
    )

    /**
     * Valid holds the resolved geocode with the caller's position and locations type. NotValid
     * holds the geocode as it was selected, not resolved.
     */
    sealed class AddressValidation {
        data class Valid(
            val geocode: Geocode,
            val position: Int,
            val locationsType: String
        ) : AddressValidation()

        data class NotValid(
            val basicAddress: Geocode
        ) : AddressValidation()
    }

    /**
     * Members here belong to the class, not to an instance, so every SearchInteractor reads and
     * writes the same cache for the life of the process.
     */
    companion object {

        /**
         * The list index the autocomplete rows report: SearchEvent.getSourceName numbers the lists
         * suggestion 0, favorites 1, airports 2 and autocomplete 3.
         */
        private const val AUTOCOMPLETE_TAB = 3

        // Cache
        const val ANTY_SPAM_DISTANCE_THRESHOLD: Double = 100_000.0
        /**
         * Nothing in this class removes entries. Each new account-and-text key adds one, and an
         * existing key is overwritten by the next server result.
         */
        private val cache = hashMapOf<String, SearchResult>()

    }
}
