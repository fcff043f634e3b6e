/*
 * Turns coordinates, place ids and search text into Geocode results by calling two API clients and
 * mapping their payloads through toGeocode or toGeocodeList. Reverse-geocode and place-id lookups
 * first check HashMap caches held in the companion object, and fill them after a successful
 * response, so every repository instance shares the same cached results. The search methods share
 * each network Observable among subscribers. The autocomplete, internal POI and text searches also
 * remember the last non-empty result together with the text that produced it. Error handling
 * differs per method: some turn errors into empty results, some let them reach the subscriber, and
 * one turns them into error-typed Geocodes.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.model.search.SearchConfigurationProvider
import com.veldevia.android.redesign.model.streamdataholders.SearchResultsType
import com.veldevia.android.redesign.network.exceptions.NoConnectivityException
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.core.Observable
import unnamed.LocationPayload.PlaceLocation
import unnamed.LocationPayload.PlaceLocation.PoiDetails

@StabilityInferred(parameters = 0)
class GeocodeRepository(
    private val externalProtocol: PlacesApiClient,
    private val internalProtocol: ApiClient
) {

    //region Companion
    companion object {
        /**
         * Keyed by exact LatLng equality, so a point that differs in any decimal place misses;
         * entries are only ever added, never evicted.
         */
        private val reverseGeocodeCache = HashMap<LatLng, Geocode>()

        // first String is the text searched by the user and second value holds geocodes
        private var googleAutocomplete: Pair<String, GeocodeListHolder>? = null
        private var ccPois: Pair<String, GeocodeListHolder>? = null
        private var textSearch: Pair<String, GeocodeListHolder>? = null
        /**
         * Maps a place id to the Geocode from its first successful lookup; like the coordinate
         * cache it only grows.
         */
        private var placeIdCache = HashMap<String, Geocode>()
    }

    //endregion

    fun fetchFullGeocode(
        geocode: Geocode,
        searchConfiguration: SearchConfiguration,
        source: String
    ): Observable<Geocode> {

        // Always goes to the network, because requestGeocode has no cache, unlike the place-id and
        // coordinate lookups.
        return requestGeocode(
            geocode,
            searchConfiguration, source
        )
    }

    fun searchCcPois(
        userName: String,
        searchedText: String,
        source: Int,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration
    ): Observable<SearchResultsType> {

        // share() lets concurrent subscribers reuse one request, so the doOnNext logging and
        // caching run once per emission rather than once per subscriber; any error is replaced by
        // a default SearchResultsType().
        return internalProtocol
            .searchPlaces(userName, lat, lon, searchConfiguration, source, searchedText)
            .doOnNext {
                AppLogger.logWithDetails(
                    NetworkDemandConstants.networkDemandType,
                    "inside getCCPois call in GeocodeRepo  ")
                // Only a FilledList with at least one geocode replaces ccPois, so an empty search
                // keeps the previous text and result pair.
                if (it is SearchResultsType.FilledList && it.holder.geocodes.isNotEmpty())
                    ccPois = Pair(searchedText, it.holder)
                ccPois
            }
            .onErrorReturnItem(SearchResultsType())
            .share()
    }

    private fun requestGeocode(
        geocode: Geocode,
        searchConfiguration: SearchConfiguration,
        source: String
    ): Observable<Geocode> {
        val usersLanguage = LanguageUtils.getPreferredLanguage()
        // The request location carries both the geocode's coordinates and a PoiDetails built from
        // its uuid.
        val locationFromGeocode = PlaceLocation(
            geocode.latLng,
            PoiDetails(geocode.uuid, "GETT")
        )

        val positionRequest = LocationPayload(
            usersLanguage,
            locationFromGeocode
        )

        return internalProtocol.reverseGeocode(positionRequest)
            .map { geocodePayload: GeocodePayload ->
                val responseGeocode = geocodePayload.toGeocode(searchConfiguration)
                responseGeocode.source = source
                responseGeocode
            }
    }

    private fun getReverseGeocode(
        reverseGeocodeRequestBody: LocationPayload,
        source: String,
        searchConfiguration: SearchConfiguration
    ): Observable<LocationState> {

        // The coordinates are the cache key and the locale is not part of it, so a cached Geocode
        // is returned even if the preferred language has changed since it was stored.
        val latLng = reverseGeocodeRequestBody.getLatLng()

        // Check geocode cache for existing request
        val geocodeCache = reverseGeocodeCache[latLng]
        if (geocodeCache != null) {
            AppLogger.logInfo("getReverseGeocode use cache")
            // A clone is emitted so that the cached instance itself is not handed to subscribers.
            return Observable.just(LocationState.Data(geocodeCache.clone()))
        }

        // The locale is set only on a cache miss, and it changes the caller's request body before
        // that body is sent.
        reverseGeocodeRequestBody.getFirstLocation().setLocale(LanguageUtils.getPreferredLanguage())

        return internalProtocol
            .reverseGeocode(reverseGeocodeRequestBody)
            .map { geocodePayload ->
                val newGeocode = geocodePayload.toGeocode(searchConfiguration)
                // The requested coordinates are recorded on the result as the user GPS location.
                newGeocode.setUserGpsLocation(latLng)
                newGeocode.source = source

                // save to cache for later
                reverseGeocodeCache[latLng] = newGeocode

                // Publish a copy of the cached geocode
                val copyToPublish = newGeocode.clone()
                LocationState.Data(copyToPublish)
            }
    }

    /** The address at [latLng] as GeocodeData: Empty when none is found or the call fails (default search configuration). */
    fun reverseGeocode(latLng: LatLng, source: String?): Observable<GeocodeData> =
        getReverseGeocodeWithRetry(latLng, source.orEmpty(), SearchConfiguration())
            .map<GeocodeData> { if (it is LocationState.Data) GeocodeData.Data(it.geocode) else GeocodeData.Empty }
            .onErrorReturnItem(GeocodeData.Empty)

    /**
     * retry(2) resubscribes to the chain from getReverseGeocode after an error, at most twice, so
     * a lookup that keeps failing is tried three times before the error reaches the subscriber;
     * the cache check ran once when the chain was built and is not repeated.
     */
    fun getReverseGeocodeWithRetry(
        latLng: LatLng,
        source: String,
        searchConfiguration: SearchConfiguration
    ): Observable<LocationState> {
        AppLogger.logInfo("getReverseGeocode isGeocodeServiceEnabled true")
        val placeLocation = PlaceLocation(latLng)
        return getReverseGeocode(
            LocationPayload(placeLocation),
            source,
            searchConfiguration
        )
            .retry(2)
    }

    /**
     * Never emits an error: once retries are used up, a NoConnectivityException becomes a Geocode
     * with NETWORK_ERROR, and any other error becomes one with SERVERS_SIDE_ERROR, both at the
     * requested latLng and wrapped in LocationState.Data.
     */
    fun getReverseGeocodeOrError(
        latLng: LatLng,
        source: String,
        userSettings: UserSettings
    ): Observable<LocationState> {
        return getReverseGeocodeWithRetry(
            latLng,
            source,
            userSettings.defaultSearchConfiguration ?: SearchConfiguration()
        )
            .onErrorReturn { error ->
                if (error is NoConnectivityException) {
                    AppLogger.logInfo("NoConnectivityException")
                    return@onErrorReturn LocationState.Data(Geocode(Geocode.GeoErrorType.NETWORK_ERROR, latLng))
                } else {
                    AppLogger.logInfo("server error")
                    return@onErrorReturn LocationState.Data(
                        Geocode(
                            Geocode.GeoErrorType.SERVERS_SIDE_ERROR,
                            latLng
                        )
                    )
                }
            }
    }

    /**
     * Public entry to getFullGeocodeForPlaceId, which answers from placeIdCache when it can.
     */
    fun getGeocodeForPlaceId(
        placeId: String,
        searchConfiguration: SearchConfiguration,
        source: String,
        reverseGeocodeRequestLocation: PlaceLocation?
    ): Observable<Geocode> {
        return getFullGeocodeForPlaceId(
            placeId,
            searchConfiguration,
            source,
            reverseGeocodeRequestLocation
        )
    }

    fun searchGoogleAutocomplete(
        searchedText: String,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration
    ): Observable<SearchResultsType> {
        // If there are no user settings or no country code, an empty string is sent.
        val countryCode = Settings.getUserSettings()?.countryCode.orEmpty()
        return externalProtocol
            .autocompleteSearch(searchedText, lat, lon, searchConfiguration, countryCode)
            .doOnNext {
                AppLogger.logWithDetails(
                    NetworkDemandConstants.networkDemandType,
                    "inside getGoogleAutocompleteSearch call in GeocodeRepo  ")
                // Same rule as ccPois: only a non-empty FilledList overwrites googleAutocomplete.
                if (it is SearchResultsType.FilledList && !it.holder.geocodes.isEmpty())
                    googleAutocomplete = Pair(searchedText, it.holder)
            }
            .onErrorReturnItem(SearchResultsType())
            .share()

    }

    fun searchTextPois(
        searchedText: String,
        lat: Double,
        lon: Double,
        searchConfiguration: SearchConfiguration
    ): Observable<SearchResultsType> {
        val countryCode = Settings.getUserSettings()?.countryCode.orEmpty()
        // Unlike the other searches there is no error fallback, so network errors reach every
        // subscriber of the shared stream.
        return externalProtocol
            .textSearch(searchedText, lat, lon, searchConfiguration, countryCode)
            .doOnNext {
                // Cache latest search if it's not empty
                if (it is SearchResultsType.FilledList && it.holder.geocodes.isNotEmpty())
                    textSearch = Pair(searchedText, it.holder)

            }
            .share()
    }

    private fun getFullGeocodeForPlaceId(
        placeId: String,
        searchConfiguration: SearchConfiguration,
        source: String,
        placeLocation: PlaceLocation?
    ): Observable<Geocode> {

        // Check geocode cache for existing request
        val geocodeCache = placeIdCache[placeId]
        AppLogger.logInfo("getFullGeocodeForPlaceId placeId $placeId")
        if (geocodeCache != null) {
            AppLogger.logInfo("getFullGeocodeForPlaceId use cache")
            // The cached instance itself is returned, not a clone, so a change a subscriber makes
            // to it shows up in later lookups for the same place id.
            return Observable.just(geocodeCache)
        }

        // The request identifies the place by id; placeLocation may be null.
        val locationPayload = LocationPayload(
            placeId, LanguageUtils.getPreferredLanguage(), placeLocation
        )

        return internalProtocol
            .reverseGeocode(locationPayload)
            .map { geocodePayload ->
                val newGeocode = geocodePayload.toGeocode(searchConfiguration)
                newGeocode.source = source

                // Only successful responses are cached; an error leaves the map unchanged, so the
                // next call for that id goes to the network again.
                placeIdCache[placeId] = newGeocode
                newGeocode
            }
    }

    fun searchProviders(
        searchConfiguration: SearchConfiguration?,
        locale: String,
        coordinates: LocationCoordinates,
        resource: SearchProviderResource?,
        providers: List<SearchConfigurationProvider>,
        searchedText: String
    ): Observable<SearchResultsType> {
        // With a null searchConfiguration the request is still sent, but its response is discarded
        // and an EmptyList is emitted.
        return internalProtocol
            .searchAddresses(
                searchConfiguration, locale, coordinates, resource, providers, searchedText
            )
            .map { addressesPayloadResponse ->
                if (searchConfiguration != null) {
                    val geocodeList = addressesPayloadResponse.toGeocodeList(searchConfiguration)
                    geocodeList.forEach {
                        // Every provider result is flagged, so three returned addresses give three
                        // Geocodes, each with isPrediction true and isValid false.
                        it.isPrediction = true
                        it.isValid = false
                    }
                    SearchResultsType.FilledList(GeocodeListHolder(geocodeList))
                } else {
                    SearchResultsType.EmptyList(GeocodeListHolder(ArrayList()))
                }
            }

            .onErrorReturnItem(SearchResultsType.EmptyList(GeocodeListHolder(ArrayList())))

            .share()
    }
}
