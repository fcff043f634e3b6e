/*
 * Turns typed search text into location rows for the search screen, and turns a picked row into a
 * full address. searchWithCache reads the current location and user settings once and rewrites
 * Russian house/building text. It then either reuses a cached nearby result or runs one search per
 * search configuration. combineSearchObservables merges those searches into one SearchResultsType,
 * subscribeToSearchResults turns it into a SearchResultState, and onSearchedTextChange maps that
 * state to LocationsState rows through toSearchItem. selectAddressWithSettings resolves a picked
 * Geocode through the geocode repository in a way that depends on its kind, and every instance
 * shares one companion-level result cache.
 */
package com.veldevia.android.redesign.interactors

import com.braze.support.StringUtils
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.enums.FavoriteAddressType
import com.veldevia.android.redesign.enums.SearchResultState
import com.veldevia.android.redesign.extentions.isNotNullOrEmpty
import com.veldevia.android.redesign.model.streamdataholders.SearchResultsType
import com.veldevia.android.redesign.ui.composeables.FavouriteAction
import com.veldevia.android.redesign.ui.composeables.FavouriteSearchEntry
import com.veldevia.android.redesign.ui.composeables.LocationListEntry
import com.veldevia.android.redesign.ui.composeables.LocationsActionButtonParams
import com.veldevia.android.redesign.ui.composeables.LocationsEvent
import com.veldevia.android.redesign.ui.composeables.LocationsState
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import com.veldevia.gettdesign.R
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressTexts
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asFlow
import unnamed.AirportChecker
import unnamed.GettFlow
import unnamed.Logger
import unnamed.LocationUtils
import unnamed.ObservableCombineLatest
import unnamed.LocationPayload.PlaceLocation as ReverseGeocodeLocation
import unnamed.HeaderTitleParams
import unnamed.UserManagementRepository
import unnamed.GeocodeRepository
import unnamed.GeocodeListHolder
import java.util.HashMap
import java.util.regex.Pattern

/**
 * Keeps no mutable per-instance state. geoRepo does the lookups, userManagementRepository supplies
 * the settings read at the start of each search or selection, and gettFlow is used only to obtain
 * the location stream.
 */
class SearchInteractor(
    private val geoRepo: GeocodeRepository,
    gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository
) {
    /**
     * Each search takes only the first value of this stream paired with settings. That location is
     * both the coordinates handed to the search APIs and the position stored with cache entries.
     */
    private val currentLocationFlow = gettFlow.actionProcessor.getLatLngStream()

    /**
     * The search screen's list for the typed text, in the tree's locations-list model (as
     * unnamed/SearchInteractor.observeSearchedText builds it): the "choose on map" button points at
     * the first result that is not the current location.
     */
    fun onSearchedTextChange(
        inputText: String,
        currentFocus: SearchScreenFocus,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>,
        searchAddressTexts: SearchAddressTexts
    ): Flow<LocationsState> {

        Logger.debug("onSearchedTextChange inputText - $inputText")
        // Every SearchResult is mapped the same way, so a cached answer and a fresh server answer
        // give the same LocationsState shape. asFlow turns the Rx chain into a Flow that
        // subscribes only when collected.
        return searchWithCache(
            inputText,
            getFocusType(currentFocus),
            poiAddressesList,
            suggestedAddressesList
        ).map { searchResult ->
            // the header points at the first result that is not the current location
            val headerGeocode = when (searchResult.searchResultState) {
                // With no filled list there is nothing to point at, so ChooseOnMap carries a null
                // geocode.
                SearchResultState.EMPTY_VIEW,
                SearchResultState.EMPTY_LIST,
                SearchResultState.NO_SEARCH_TRIGGERED -> null

                // Example: results [current location, A, B] give A, while a list holding only the
                // current-location row gives null.
                SearchResultState.FILLED_LIST ->
                    searchResult.geocodeResultList.firstOrNull { !it.isCurrentLocationShown() }
            }
            // Built for every state, though NO_SEARCH_TRIGGERED discards it and shows no header.
            val header = LocationsActionButtonParams.create(
                text = searchAddressTexts.chooseOnMap,
                result = LocationsEvent.ChooseOnMap(AUTOCOMPLETE_LIST, headerGeocode),
                imageRes = R.drawable.ic_navigation_location_pin
            )
            when (searchResult.searchResultState) {
                // Reached when every configuration produced EmptyView: only the choose-on-map
                // button is shown.
                SearchResultState.EMPTY_VIEW -> LocationsState.EmptyLocations(header)

                // EMPTY_LIST means at least one search ran or failed but no rows came back. The
                // title row is hidden when the no-results text is empty.
                SearchResultState.EMPTY_LIST -> LocationsState.EmptyLocationsWithHeader(
                    HeaderTitleParams(
                        title = searchAddressTexts.noSearchResults,
                        isVisible = searchAddressTexts.noSearchResults.isNotNullOrEmpty()
                    ),
                    header
                )

                SearchResultState.FILLED_LIST -> {
                    // Rows keep the result order, which is the configuration order kept by
                    // combineSearchResults.
                    val locationListTypes = searchResult.geocodeResultList.map {
                        toSearchItem(
                            it,
                            searchResult.searchText,
                            searchAddressTexts
                        )
                    }
                    Logger.debug("onSearchedTextChange locationListTypes $locationListTypes")
                    LocationsState.LocationList(locationListTypes, header)
                }

                // Blank input or a failed server search ends here, with no rows and no header.
                SearchResultState.NO_SEARCH_TRIGGERED -> LocationsState.NoLocations
            }
        }.asFlow()
    }

    /**
     * Selections from this list always report "autocomplete" as their type. The Flow emits nothing
     * if resolving fails, because selectAddressWithSettings turns errors into an empty stream.
     */
    fun onAddressSelected(item: Geocode, position: Int): Flow<AddressSelectedParams> {
        return selectAddressWithSettings(
            item,
            position,
            "autocomplete"
        ).asFlow()
    }

    /**
     * Reads settings once, picks the details configuration, resolves item into a full Geocode with
     * getAddressDetails and wraps it with the caller's position and locationsType. Any error is
     * reported and the stream completes without an item, so callers must treat no emission as
     * failure.
     */
    fun selectAddressWithSettings(
        item: Geocode,
        position: Int,
        locationsType: String
    ): Observable<AddressSelectedParams> {
        // take(1) makes a later settings change not resolve the same selection again.
        return userManagementRepository.userSettingsStream()
            .take(1)
            .switchMap { userSettings ->
                // The place-details configuration is the settings' "google_details" entry; without
                // one the default configuration is used, as GeocodeRepository does.
                getAddressDetails(
                    item,
                    userSettings.getSearchConfiguration()?.firstOrNull { it.isGoogleDetails() }
                        ?: userSettings.getDefaultSearchConfiguration() ?: SearchConfiguration()
                )
                    .map { address ->
                        StringUtils.ifNonEmpty(item.getAddressType()) { addressType ->
                            address.setAddressType(addressType)
                        }
                        // Carries the resolved geocode, after a non-empty address type from the
                        // item has been copied onto it, with the row position and list type
                        // unchanged.
                        AddressSelectedParams(address, position, locationsType)
                    }
            }
            .doOnError {
                // The error is reported and logged, then onErrorResumeWith(empty) completes the
                // stream, so the subscriber never receives onError.
                Logger.reportException(it)
                Logger.warn(it, "onAddressSelected failed to select address and validate it")
            }
            .onErrorResumeWith(Observable.empty())
    }

    /**
     * searchConfiguration is the details configuration chosen in selectAddressWithSettings, and
     * each branch yields one Geocode.
     */
    private fun getAddressDetails(
        item: Geocode,
        searchConfiguration: SearchConfiguration
    ): Observable<Geocode> {
        // Google places (autocomplete predictions) are checked first, even if they also carry a
        // Recent or ServerPOI type.
        // Recent items are returned as they are, with no network call.
        return when {
            // Predictions are resolved by place ID with the first row as the POI name, and the
            // lookup's own coordinates are kept.
            item.isPrediction() -> {
                reverseGeocode(
                    item.getFirstRow(),
                    item.getPlaceId(),
                    searchConfiguration,
                    "autocomplete",
                    ReverseGeocodeLocation.createIfTypesMatch(
                        item.getTypes(),
                        item.getFirstRow(),
                        "GOOGLE"
                    )
                )
            }

            "Recent".equals(
                item.getAddressType(),
                ignoreCase = true
            ) -> Observable.just(item)

            "ServerPOI".equals(
                item.getAddressType(),
                ignoreCase = true
            ) -> {
                // Server POIs get their full geocode from the repository with "cc_poi" as the
                // source tag instead of a place-ID lookup.
                geoRepo.fetchFullGeocode(
                    item,
                    searchConfiguration,
                    "cc_poi"
                )
            }

            else -> {
                // Other items are looked up by place ID like predictions, but the item's own
                // LatLng is passed as an override, so the returned geocode carries the item's
                // coordinates.
                reverseGeocode(
                    item.getFirstRow(),
                    item.getPlaceId(),
                    searchConfiguration,
                    "autocomplete",
                    ReverseGeocodeLocation.createIfTypesMatch(
                        item.getTypes(),
                        item.getFirstRow(),
                        "GOOGLE"
                    ),
                    item.getLatLng()
                )
            }
        }
    }

    /**
     * Returns one SearchResult per search. Blank or whitespace-only input short-circuits to
     * NO_SEARCH_TRIGGERED without reading location or settings. Otherwise the first
     * location/settings pair is taken and the text is rewritten. A cached result within range is
     * then reused, or else the configurations are searched and the outcome is cached. Every
     * emitted list is a new ArrayList, separate from the cached one.
     */
    fun searchWithCache(
        inputText: String,
        source: Int,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>
    ): Observable<SearchResult> {
        Logger.debug("onSearchedTextChange $inputText")

        // trim only decides whether to search. The untrimmed text is what gets rewritten, cached
        // and sent, so "abc" and "abc " are different cache keys.
        return if (inputText.trim().isEmpty()) {
            Observable.just(
                SearchResult(
                    arrayListOf(),
                    SearchResultState.NO_SEARCH_TRIGGERED,
                    "",
                    null
                )
            )
        } else {
            ObservableCombineLatest.combineLatest(
                currentLocationFlow,
                userManagementRepository.userSettingsStream()
            ).take(1).switchMap { (latLng, userSettings) ->
                val businessLogicedText =
                    optimizedAddressForRussiaIfNeeded(inputText, userSettings.getDefaultSearchConfiguration())
                // The cache key is the rewritten text, so spellings that normalise to the same
                // form share one entry.
                val cachedResult =
                    getCachedResultIfNearby(searchResultsCache[businessLogicedText], latLng)
                // On a cache hit the emitted copy carries a null searchLatLng. Only the stored
                // entry keeps the location used for the distance check.
                if (cachedResult != null) {
                    Logger.debug("onSearchedTextChange cachedResult $cachedResult")
                    Observable.just(
                        SearchResult(
                            copyGeocodeList(cachedResult.geocodeResultList),
                            cachedResult.searchResultState,
                            cachedResult.searchText,
                            null
                        )
                    )
                } else {
                    Logger.debug("onSearchedTextChange serverResult")
                    // Settings are read a second time, here for the list of search configurations.
                    // A null list becomes empty, and then combineLatest in
                    // combineSearchObservables completes without emitting, so no result reaches
                    // the caller.
                    userManagementRepository.userSettingsStream()
                        .map { it.getSearchConfiguration() ?: emptyList() }
                        .take(1)
                        .switchMap { searchConfigurations ->
                            processSearchedText(
                                businessLogicedText,
                                latLng,
                                source,
                                searchConfigurations,
                                poiAddressesList,
                                suggestedAddressesList
                            ).switchMap { searchResults ->
                                searchResults.geocodeResultListObservable
                                    .map { list ->
                                        Logger.debug("onSearchedTextChange save")
                                        // The stored entry gets its own list copy and the search
                                        // location, which makes it usable by
                                        // getCachedResultIfNearby. A later search for the same key
                                        // overwrites it, and nothing here removes it.
                                        searchResultsCache[businessLogicedText] = SearchResult(
                                            copyGeocodeList(list),
                                            searchResults.searchResultState,
                                            searchResults.searchText,
                                            latLng
                                        )
                                        // A second copy is emitted, so the caller's list and the
                                        // cached list are separate ArrayList objects.
                                        val newList = copyGeocodeList(list)
                                        val searchResult = SearchResult(
                                            newList,
                                            searchResults.searchResultState,
                                            searchResults.searchText,
                                            null
                                        )
                                        Logger.debug("onSearchedTextChange list $newList")
                                        Logger.debug("onSearchedTextChange searchResult $searchResult")
                                        searchResult
                                    }
                            }
                        }
                        .doOnError {
                            // Any error in the server path is reported, then replaced by an empty
                            // NO_SEARCH_TRIGGERED result, which onSearchedTextChange shows as
                            // NoLocations.
                            Logger.reportException(it)
                            Logger.warn(it, "onAddressSelected failed to select address and validate it")
                        }
                        .onErrorReturnItem(
                            SearchResult(
                                arrayListOf(),
                                SearchResultState.NO_SEARCH_TRIGGERED,
                                "",
                                null
                            )
                        )
                }
            }
        }
    }

    /**
     * What selectAddressWithSettings emits: the resolved geocode plus the position and list type
     * the caller passed in, unchanged.
     */
    data class AddressSelectedParams(
        val geocode: Geocode,
        val position: Int,
        val locationsType: String
    )

    /**
     * Builds one search per configuration, merges them with combineLatest and converts each merged
     * value into SearchResults. combineLatest can emit again when a source emits, and switchMap
     * then keeps only the newest conversion.
     */
    private fun searchAll(
        inputText: String,
        currentLocation: LatLng,
        source: Int,
        list: List<SearchConfiguration>,
        poiLocations: ArrayList<Geocode>,
        autoCompleteLocationsList: ArrayList<Geocode>
    ): Observable<SearchResults> {
        return getSearchResultObservables(
            inputText,
            currentLocation,
            source,
            list,
            poiLocations,
            autoCompleteLocationsList
        )
            .let { combineSearchObservables(it) }
            .switchMap {
                subscribeToSearchResults(
                    it,
                    inputText
                )
            }
    }

    /**
     * Pass-through to searchAll. focusType is the getFocusType value, and only the CC POI search
     * uses it.
     */
    private fun processSearchedText(
        inputText: String,
        latLng: LatLng,
        focusType: Int,
        searchConfigurations: List<SearchConfiguration>,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>
    ): Observable<SearchResults> {
        Logger.debug("onSearchedTextProcess $inputText")
        return searchAll(
            inputText,
            latLng,
            focusType,
            searchConfigurations,
            poiAddressesList,
            suggestedAddressesList
        )
    }

    /**
     * searchLatLng is non-null only on entries stored in searchResultsCache. Results handed to
     * callers carry null.
     */
    data class SearchResult(
        val geocodeResultList: ArrayList<Geocode>,
        val searchResultState: SearchResultState,
        val searchText: String,
        val searchLatLng: LatLng? = null
    )

    /**
     * In every path here the list observable is Observable.just of a single list, and
     * searchWithCache subscribes to it to cache and copy that list.
     */
    data class SearchResults(
        val geocodeResultListObservable: Observable<ArrayList<Geocode>>,
        val searchResultState: SearchResultState,
        val searchText: String
    )

    /**
     * Rewrites Russian house/building input into one canonical order using the template's prefixes
     * and labels, so equivalent spellings share one cache key and reach the search APIs alike. The
     * input comes back unchanged unless the country is Russia ("RU") and the configuration, its template
     * settings and the housing/building settings are all non-null.
     */
    private fun optimizedAddressForRussiaIfNeeded(
        address: String,
        configuration: SearchConfiguration?
    ): String {
        /**
         * Stays the input unless the single-part pattern matches. A compound match returns
         * directly instead.
         */
        var returnedAddress = address
        if ("RU".equals(ApplicationSettings.getInstance().getCountryCode(), ignoreCase = true) &&
            configuration != null
        ) {
            val additionalTemplateSettings =
                configuration.getAddressDetailsTemplate()?.getAdditionalSettings()
            if (additionalTemplateSettings != null) {
                additionalTemplateSettings.getHousingBuildingRu()?.run {
                    // getHousingOptions fills the first list and getBuildingOptions the second,
                    // and a null list counts as empty. Together they fill the pattern placeholder;
                    // separately they decide which captured value belongs to which label.
                    val residentialBuildingPreferredPrefixes1 = getHousingOptions().orEmpty()
                    val residentialBuildingPreferredPrefixes2 = getBuildingOptions().orEmpty()
                    val houseIndicator = getHousing()
                    val apartmentIndicator = getBuilding()
                    val e = residentialBuildingPreferredPrefixes1 + residentialBuildingPreferredPrefixes2

                    // Building Or Housing
                    val eChain = e.joinToString(separator = "|")
                    // Example: options ["a", "b"] give "a|b", and every occurrence of the
                    // placeholder in the configured pattern becomes that alternation. Options are
                    // inserted as regex text, not quoted, and a null pattern becomes empty.
                    val buildingOrHousing = getCompoundAddressRegex().orEmpty().replace("%{housing_or_building}", eChain)

                    // Same substitution for the single-part pattern. A missing pattern becomes an
                    // empty one whose group count of 0 skips its branch.
                    val buildingOrHousingApartment =
                        getSingleAddressRegex().orEmpty().replace("%{housing_or_building}", eChain)
                    // An exception from compiling or matching a configured pattern is caught
                    // below. It leaves returnedAddress as it stood, so a bad pattern only stops
                    // the rewrite.
                    try {

                        // groupCount depends only on the compiled pattern, so a configured pattern
                        // with any other number of groups is skipped before matching. find looks
                        // for a match anywhere in the input.
                        var matcher = Pattern.compile(buildingOrHousing, Pattern.CASE_INSENSITIVE)
                            .matcher(address)
                        // compound address with both a housing and a building part
                        if (matcher.groupCount() == 7 && matcher.find()) {
                            // Output order is group 1, group 2, getHousing() label, housing value,
                            // getBuilding() label, building value, group 7. Example: housing
                            // ["h"], building ["b"] and groups "X", "5", "b", "2", "h", "3", ""
                            // give "X 5 <housing> 3 <building> 2 ", with the values swapped into
                            // label order. The trailing empty group leaves a trailing space.
                            return listOf(
                                matcher.group(1),
                                matcher.group(2),
                                houseIndicator,
                                if (residentialBuildingPreferredPrefixes1.any {
                                        // Housing value: group 4 when group 3 is a housing option,
                                        // otherwise group 6. Comparisons ignore case, like the
                                        // patterns.
                                        it.equals(matcher.group(3), ignoreCase = true)
                                    }
                                )
                                    matcher.group(4)
                                else
                                    matcher.group(6),
                                apartmentIndicator,
                                if (residentialBuildingPreferredPrefixes2.any {
                                        // Building value: group 6 when group 5 is a building
                                        // option, otherwise group 4. The two choices are made
                                        // independently.
                                        it.equals(matcher.group(5), ignoreCase = true)
                                    }
                                )
                                    matcher.group(6)
                                else
                                    matcher.group(4),
                                matcher.group(7)
                            ).joinToString(" ") { it?.trim().orEmpty() }
                                .replace(" ,", ",")

                        }

                        // Reached only when the compound pattern did not return. The single-part
                        // pattern runs on the original address.
                        matcher =
                            Pattern.compile(buildingOrHousingApartment, Pattern.CASE_INSENSITIVE)
                                .matcher(address)
                        // address with a single housing or building part
                        if (matcher.groupCount() == 5 && matcher.find()) {
                            // Output is group 1, group 2, one label, group 4, group 5. The label
                            // is getBuilding() if group 3 is a building option, otherwise
                            // getHousing(). Each part is trimmed, null groups become empty, parts
                            // are joined with single spaces and " ," becomes ",". Example: "X",
                            // "5", "B", "2", "" give "X 5 B 2 ".
                            returnedAddress = listOf(
                                matcher.group(1),
                                matcher.group(2),
                                if (residentialBuildingPreferredPrefixes2.any {
                                        it.equals(matcher.group(3), ignoreCase = true)
                                    }
                                ) apartmentIndicator else houseIndicator,
                                matcher.group(4),
                                matcher.group(5)
                            ).joinToString(" ") { it?.trim().orEmpty() }
                                .replace(" ,", ",")

                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
        /**
         * Returns the input unchanged when the country is not "RU", any settings piece is null, no
         * pattern matched or an exception was thrown.
         */
        return returnedAddress
    }

    /**
     * Text search around lat/lon. Any error becomes EmptyList, so one failing API does not fail
     * the combineLatest in combineSearchObservables, and the other configurations still
     * contribute.
     */
    private fun searchGoogleTextWithLatLon(
        searchedText: String,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration
    ): Observable<SearchResultsType> {
        return geoRepo.searchTextPois(
            searchedText,
            lat,
            lon,
            searchConfiguration
        )
            .doOnNext { geocodeResList ->
                if (geocodeResList is SearchResultsType.FilledList) {
                    Logger.debug("onGoogleTextSearchWithLatLonResults ${geocodeResList.response.geocodes}")
                } else {
                    Logger.debug("onGoogleTextSearchWithLatLonResults else")
                }
                logApiCallResult(
                    geocodeResList,
                    "onGoogleTextSearchWithLatLonResults"
                )
            }
            .onErrorReturn {
                // The substitute EmptyList counts as "searched, nothing found" in
                // combineSearchResults, not as EmptyView. A failure can therefore show the
                // no-results title.
                logApiError(it)
                return@onErrorReturn SearchResultsType.EmptyList(GeocodeListHolder(ArrayList<Geocode>()))
            }

    }

    /**
     * Looks up a place by ID, then edits the returned Geocode in place. The name override and the
     * coordinate override are each applied only when non-null. Example: an override LatLng(1.0,
     * 2.0) sets latitude 1.0 and longitude 2.0, whatever the lookup returned.
     */
    private fun reverseGeocode(
        overridePoiName: String?,
        placeId: String,
        searchConfiguration: SearchConfiguration,
        source: String,
        reverseGeocodeRequestLocation: ReverseGeocodeLocation?,
        latLngOverride: LatLng? = null
    ): Observable<Geocode> {
        return geoRepo.getGeocodeForPlaceId(
            placeId,
            searchConfiguration,
            source,
            reverseGeocodeRequestLocation
        ).map {
            // The place's own name (as the user picked it) replaces the name the lookup gives.
            if (overridePoiName != null) {
                it.setPoiName(overridePoiName)
            }
            if (latLngOverride != null) {
                it.setLatitude(latLngOverride.latitude)
                it.setLongitude(latLngOverride.longitude)
            }
            return@map it
        }
    }

    /**
     * CC POI search. applicationUserName is the phone number read in triggerSearchApis. As with
     * the other searches, any error becomes an empty EmptyList.
     */
    private fun searchCcPois(
        source: Int,
        applicationUserName: String,
        searchedText: String,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration
    ): Observable<SearchResultsType> {
        return geoRepo.searchCcPois(
            applicationUserName,
            searchedText,
            source,
            lat,
            lon,
            searchConfiguration
        )
            .doOnNext { geocodeResList ->
                if (geocodeResList is SearchResultsType.FilledList) {
                    Logger.debug("onCCPpoisSearchResults ${geocodeResList.response.geocodes}")
                } else {
                    Logger.debug("onCCPpoisSearchResults else")
                }
                logApiCallResult(
                    geocodeResList,
                    "onCCPpoisSearchResults"
                )
            }
            .onErrorReturn {
                logApiError(it)
                return@onErrorReturn SearchResultsType.EmptyList(GeocodeListHolder(ArrayList<Geocode>()))
            }
    }

    /**
     * Autocomplete around lat/lon. Failures also become EmptyList, so the merged search still
     * completes with the other sources.
     */
    private fun searchGoogleAutocomplete(
        searchedText: String,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration
    ): Observable<SearchResultsType> {
        return geoRepo.searchGoogleAutocomplete(
            searchedText,
            lat,
            lon,
            searchConfiguration
        )
            .doOnNext { geocodeResList ->
                if (geocodeResList is SearchResultsType.FilledList) {
                    Logger.debug("onGoogleAutocompleteSearchResults ${geocodeResList.response.geocodes}")
                } else {
                    Logger.debug("onGoogleAutocompleteSearchResults else")
                }
                logApiCallResult(
                    geocodeResList,
                    "onGoogleAutocompleteSearchResults"
                )
            }
            .onErrorReturn {
                logApiError(it)
                return@onErrorReturn SearchResultsType.EmptyList(GeocodeListHolder(ArrayList<Geocode>()))
            }
    }

    /**
     * Debug logging only; it does not change the stream.
     */
    private fun logApiCallResult(geocodeResponseList: SearchResultsType, msg: String) {
        if (geocodeResponseList is SearchResultsType.FilledList)
            Logger.debug("back from API call $msg geocode list is not Empty  ")
        else
            Logger.debug("back from API call  $msg geocode list is Empty  ")
    }

    private fun logApiError(apiException: Throwable) {
        // Only ApiExceptions for an unavailable service are logged (as unnamed/SearchInteractor
        // does). Other errors are turned into EmptyList without any log.
        if (apiException is ApiException) {
            if (apiException.isServiceUnavailable()) {
                Logger.debug("an error accrued during ${apiException.message} call ")
            }
        }
    }

    /**
     * Used when every configuration produced EmptyView, or for a type subscribeToSearchResults
     * does not list. The text is left empty because EMPTY_VIEW produces no rows in
     * onSearchedTextChange.
     */
    private fun getEmptySearchResult(): SearchResults {
        Logger.debug("onEmptySearchedText")
        return SearchResults(
            Observable.just(ArrayList<Geocode>()),
            SearchResultState.EMPTY_VIEW,
            ""
        )
    }

    /**
     * A cached result is reused only if it was stored with a location and that location is under
     * 100000, as LocationUtils.distanceBetween measures it, from the new one. Otherwise null sends
     * the caller to the server. Example: the same point gives distance 0 and a hit.
     */
    private fun getCachedResultIfNearby(
        searchResult: SearchResult?,
        newSearchLatLng: LatLng
    ): SearchResult? {
        return searchResult?.let {
            val searchedAt = it.searchLatLng ?: return null
            val distance = LocationUtils.distanceBetween(searchedAt, newSearchLatLng)
            if (distance < 100000) {
                it
            } else {
                null
            }
        }
    }

    /**
     * Shallow copy: a new ArrayList holding the same Geocode objects, so adding or removing rows
     * on one list leaves the other intact.
     */
    private fun copyGeocodeList(originalList: ArrayList<Geocode>): ArrayList<Geocode> {
        val newList = ArrayList<Geocode>()
        newList.addAll(originalList)
        return newList
    }

    /**
     * One observable per configuration, in configuration order. That order decides the row order
     * after combineSearchResults concatenates FilledLists.
     */
    private fun getSearchResultObservables(
        inputText: String,
        currentLocation: LatLng,
        source: Int,
        searchConfigurations: List<SearchConfiguration>,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>
    ): ArrayList<Observable<out SearchResultsType>> {

        val searchResObservableList: ArrayList<Observable<out SearchResultsType>> = ArrayList()
        searchConfigurations.forEach { currentConfiguration: SearchConfiguration ->
            Logger.debug("getSearchResObservableList ${currentConfiguration.getApi()}")

            // Length is measured on the untrimmed, rewritten text, so spaces count toward
            // the configuration's charWait. Configurations below their minimum contribute EmptyView.
            val currentSearchObs = if (inputText.length >= currentConfiguration.getCharWait()) {
                Logger.debug(
                    "Going out to search type is local poi : ${currentConfiguration.isHardcodedPoi()}," +
                            " ccpoi ${currentConfiguration.isCcPois()} , Autocomplete ${currentConfiguration.isGoogleAutocomplete()}"
                )

                // The text passed on is the rewritten text, so local POI matching and every API
                // see the same string that keys the cache.
                triggerSearchApis(
                    currentConfiguration,
                    source,
                    inputText,
                    currentLocation,
                    poiAddressesList,
                    suggestedAddressesList
                )
            } else {
                Logger.debug("Empty View due to char wait <  ")
                Observable.just(SearchResultsType.EmptyView)
            }
            searchResObservableList.add(currentSearchObs)
        }
        return searchResObservableList
    }

    /**
     * FilledList maps to FILLED_LIST and EmptyList to EMPTY_LIST, both keeping the merged list and
     * inputText. EmptyView and any other subtype become an EMPTY_VIEW result with no rows and
     * empty text.
     */
    private fun subscribeToSearchResults(
        mergedListObservable: SearchResultsType,
        inputText: String
    ): Observable<SearchResults> {

        Logger.debug("subscribeCombineLatestSearchApiRes")
        return when (mergedListObservable) {
            is SearchResultsType.FilledList -> {
                Logger.debug("SearchResultsType.FilledList")
                Logger.debug("Merged list arrived list is not Empty : ${mergedListObservable.response.geocodes.isNotEmpty()}")
                Observable.just(
                    SearchResults(
                        getGeocodeListObservable(mergedListObservable.response),
                        SearchResultState.FILLED_LIST,
                        inputText
                    )
                )
            }

            is SearchResultsType.EmptyList -> {
                Logger.debug("SearchResultsType.EmptyList")
                Observable.just(
                    SearchResults(
                        getGeocodeListObservable(mergedListObservable.response),
                        SearchResultState.EMPTY_LIST,
                        inputText
                    )
                )
            }

            is SearchResultsType.EmptyView -> {
                Logger.debug("SearchResultsType.EmptyView")
                Observable.just(getEmptySearchResult())
            }

            else -> {
                Observable.just(getEmptySearchResult())
            }
        }
    }

    private fun triggerSearchApis(
        it: SearchConfiguration,
        source: Int,
        inputText: String,
        currentLocation: LatLng,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>
    ): Observable<SearchResultsType> {

        Logger.debug("triggerSearchApisObserverables")
        // The first matching flag decides, in the order local POI, text, autocomplete, CC POI. A
        // configuration with several flags runs only one search. With no flag it contributes
        // EmptyView.
        return when {
            it.isHardcodedPoi() -> {
                Logger.debug("getLocalPoisObservers")
                // Local POIs are matched in memory from the two lists the screen passed in, with
                // no network call.
                getLocalPois(
                    inputText,
                    poiAddressesList,
                    suggestedAddressesList
                ).share()
            }

            it.isGoogleTextSearch() -> {
                Logger.debug("onGoogleTextSearchWithLatLonResults")
                searchGoogleTextWithLatLon(
                    inputText,
                    currentLocation.latitude,
                    currentLocation.longitude,
                    it
                ).share()
            }

            it.isGoogleAutocomplete() -> {
                Logger.debug("onGoogleAutocompleteSearchResults")
                searchGoogleAutocomplete(
                    inputText,
                    currentLocation.latitude,
                    currentLocation.longitude,
                    it
                ).share()
            }

            it.isCcPois() -> {
                Logger.debug("onCCPpoisSearchResults")
                // The user's phone from ApplicationSettings is sent as the application user name.
                val userName = ApplicationSettings.getInstance().getUserPhone()
                searchCcPois(
                    source,
                    userName,
                    inputText,
                    currentLocation.latitude,
                    currentLocation.longitude,
                    it
                ).share()
            }

            else -> {
                Observable.just(SearchResultsType.EmptyView)
            }
        }
    }

    /**
     * Receives the latest value of every source as Array<Any>, in source-list order, and each
     * value is cast to SearchResultsType.
     */
    private fun combineSearchResults(
        searchRes: Array<Any>
    ): SearchResultsType {

        Logger.debug("combineTheSearchResults")
        val searchResultsTypes = searchRes.map { it as SearchResultsType }

        // Empty View
        val emptyViewResult = searchResultsTypes.filterIsInstance<SearchResultsType.EmptyView>()
        // EmptyView only when every source is EmptyView. Otherwise FilledList rows are
        // concatenated in source order, EmptyList and EmptyView add nothing, and duplicates across
        // sources are kept. Example: [EmptyView, FilledList(A, B), EmptyList] gives FilledList(A,
        // B), and [EmptyView, EmptyList] gives an empty EmptyList.
        return if (emptyViewResult.size == searchResultsTypes.size) {
            Logger.debug("Empty View  ")
            SearchResultsType.EmptyView
        } else {
            val filledLists = searchResultsTypes.filterIsInstance<SearchResultsType.FilledList>()
            val filledListResult = ArrayList<Geocode>()
            filledLists.forEach { filledList ->
                filledListResult += filledList.response.geocodes
            }
            if (filledListResult.isEmpty()) {
                Logger.debug("Empty List  ")
                SearchResultsType.EmptyList(GeocodeListHolder())
            } else {
                Logger.debug("Filled list ")
                SearchResultsType.FilledList(GeocodeListHolder(ArrayList(filledListResult)))
            }
        }
    }

    /**
     * combineLatest waits for one value from every source before its first merge, then merges
     * again whenever any source emits. With an empty source list it completes without emitting.
     * Any error, including a failed cast in combineSearchResults, is logged and replaced by one
     * empty EmptyList.
     */
    private fun combineSearchObservables(searchResObservableList: List<Observable<out SearchResultsType>>): Observable<SearchResultsType> {
        val combineSearchObservables = Observable.combineLatest(searchResObservableList) {
            combineSearchResults(it)
        }.doOnError { throwable ->
            Logger.error(
                "Error in Combine Latest log ${throwable.message} and" +
                        " stack ${throwable.stackTrace} and ${throwable.cause}"
            )
        }.onErrorResumeWith(Observable.just(SearchResultsType.EmptyList(GeocodeListHolder())))
        return combineSearchObservables
    }

    /**
     * Wraps the holder's list as is, with no copy; searchWithCache makes the copies.
     */
    private fun getGeocodeListObservable(geocodeResponseList: GeocodeListHolder): Observable<ArrayList<Geocode>> {

        Logger.debug("inside setMergedResultFromGoogleApis ")
        if (geocodeResponseList.geocodes.isNotEmpty()) {
            Logger.debug("inside setMergedResultFromGoogleApis res not empty  ")
        }
        return Observable.just(geocodeResponseList.geocodes)
    }

    /**
     * This value is passed through as the source argument of the CC POI search. Destination is 2;
     * pickup and a stop are 1 (as in unnamed/SearchInteractor).
     */
    private fun getFocusType(focus: SearchScreenFocus): Int {
        return when (focus) {
            SearchScreenFocus.Destination -> 2
            SearchScreenFocus.Pickup,
            SearchScreenFocus.Stop -> 1
        }
    }

    /**
     * Puts suggested addresses before POIs and keeps rows whose first row contains the text,
     * ignoring case, or internal-type-two rows whose subtype does. No match yields EmptyView, not
     * EmptyList, so a local miss alone never shows the no-results title. distinct() uses
     * Geocode.equals and keeps the first occurrence, so a suggestion wins over an equal POI.
     * Example: "ma" keeps "Mall" but not "Airport".
     */
    private fun getLocalPois(
        searchedText: String,
        poiAddressesList: ArrayList<Geocode>,
        suggestedAddressesList: ArrayList<Geocode>
    ): Observable<SearchResultsType> {
        val poiAutocomplete = ArrayList<Geocode>()
        poiAutocomplete.addAll(suggestedAddressesList)
        poiAutocomplete.addAll(poiAddressesList)

        val matchLocations = ArrayList<Geocode>()

        poiAutocomplete.forEach {
            if (it.getFirstRowOrEmpty()
                    .contains(searchedText, ignoreCase = true) ||
                (it.isInternalTypeTwo() &&
                        it.getSubType()
                            .contains(searchedText, ignoreCase = true))
            ) {
                matchLocations.add(it)

            }
        }
        return if (matchLocations.isEmpty()) {
            Logger.debug("getLocalPoisObservers EmptyView")
            Observable.just(SearchResultsType.EmptyView)
        } else {
            Logger.debug("getLocalPoisObservers ${matchLocations.size}")
            Observable.just(SearchResultsType.FilledList(GeocodeListHolder(ArrayList(matchLocations.distinct()))))
        }
    }

    /**
     * The first check that applies decides the row: current location, favourite placeholder
     * without an address, saved favourite (internal type two), airport, then a plain autocomplete
     * row. Every event reports AUTOCOMPLETE_LIST.
     */
    private fun toSearchItem(
        geocode: Geocode,
        searchText: String,
        searchAddressTexts: SearchAddressTexts
    ): LocationListEntry {
        if (geocode.isCurrentLocationShown()) {
            return LocationListEntry.CurrentLocation(
                searchAddressTexts.locationsCurrentLocation,
                LocationsEvent.CurrentLocationClicked(AUTOCOMPLETE_LIST)
            )
        }

        // Address-less favourites become "add" rows. HOME gives AddHome, and any other type,
        // including null, gives AddWork.
        if (geocode.isAddressNull()) {
            return if (geocode.getFavoriteAddressType() == FavoriteAddressType.HOME) {
                LocationListEntry.Favorites(
                    FavouriteSearchEntry.AddHome(
                        searchAddressTexts.favAddHome,
                        searchText,
                        LocationsEvent.Favourite(FavouriteAction.AddHome(AUTOCOMPLETE_LIST))
                    )
                )
            } else {
                LocationListEntry.Favorites(
                    FavouriteSearchEntry.AddWork(
                        searchAddressTexts.favAddWork,
                        searchText,
                        LocationsEvent.Favourite(FavouriteAction.AddWork(AUTOCOMPLETE_LIST))
                    )
                )
            }
        }

        if (geocode.isInternalTypeTwo()) {
            // A missing favourite type is treated as OTHER.
            return when (geocode.getFavoriteAddressType() ?: FavoriteAddressType.OTHER) {
                FavoriteAddressType.HOME -> {
                    LocationListEntry.Favorites(
                        FavouriteSearchEntry.Home(
                            searchAddressTexts.favHome,
                            geocode.getFirstAndSecondRow(),
                            searchText,
                            LocationsEvent.Favourite(FavouriteAction.EditHome(null, geocode, AUTOCOMPLETE_LIST))
                        )
                    )
                }

                FavoriteAddressType.WORK -> {
                    LocationListEntry.Favorites(
                        FavouriteSearchEntry.Work(
                            searchAddressTexts.favWork,
                            geocode.getFirstAndSecondRow(),
                            searchText,
                            LocationsEvent.Favourite(FavouriteAction.EditWork(null, geocode, AUTOCOMPLETE_LIST))
                        )
                    )
                }

                FavoriteAddressType.OTHER -> {
                    // Example: with no custom title and first row "Mall" the title is "Mall". An
                    // empty first-and-second row falls back to the full address, and both parts
                    // may still end up empty.
                    var mainNamePart = geocode.getFavoriteOtherTitle().orEmpty()
                    if (mainNamePart.isEmpty()) {
                        mainNamePart = geocode.getFirstRow().orEmpty()
                    }
                    var subNamePart = geocode.getFirstAndSecondRow().orEmpty()
                    if (subNamePart.isEmpty()) {
                        subNamePart = geocode.getFullAddress().orEmpty()
                    }
                    LocationListEntry.Favorites(
                        FavouriteSearchEntry.Favorite(
                            mainNamePart,
                            subNamePart,
                            searchText,
                            LocationsEvent.Favourite(FavouriteAction.EditFavourite(null, geocode, 0, AUTOCOMPLETE_LIST))
                        )
                    )
                }
            }
        }

        // Airports get their own row type but the same AutoComplete event as ordinary results.
        // Both pass position 0 and use "" for a missing first row.
        return if (AirportChecker.isAirport(geocode)) {
            LocationListEntry.Airports(
                geocode.getFirstRow() ?: "",
                searchText,
                LocationsEvent.AutoComplete(
                    geocode,
                    0,
                    searchText
                )
            )
        } else {
            LocationListEntry.AutoComplete(
                geocode.getFirstRow() ?: "",
                geocode.getFullAddress() ?: "",
                searchText,
                LocationsEvent.AutoComplete(
                    geocode,
                    0,
                    searchText
                )
            )
        }
    }

    companion object {
        /** The list index this search list's rows report (SearchEvent.getSourceName: 3 is "autocomplete"). */
        private const val AUTOCOMPLETE_LIST = 3

        /**
         * Shared by every SearchInteractor in the process. Keys are exact rewritten texts, values
         * carry the search location, and nothing shown here removes entries.
         */
        private
        val searchResultsCache = HashMap<String, SearchInteractor.SearchResult>()
    }
}
