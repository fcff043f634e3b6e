package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserFavouritesList
import com.veldevia.android.redesign.enums.FavoriteAddressType
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.SearchScreenDrawerViewModel.DrawerState2
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import com.veldevia.gettdesign.R
import unnamed.AutoFillFeature
import unnamed.FavouritesResult
import unnamed.LocationAddressesState
import unnamed.LocationListState
import unnamed.Logger
import unnamed.isAirportLocation

/**
 * Holds the raw address lists for one search-screen render; createSections turns them into the
 * three list sections.
 */
data class LocationsParams(
    val suggestionAddressList: ArrayList<Geocode>,
    val airportAddressList: ArrayList<Geocode>,
    val favouriteAddressList: UserFavouritesList,
    val searchAddressTexts: SearchAddressTexts
) {
    /**
     * Returns sections in a fixed order: suggestions, favourites, airports. The suggestions pin
     * button exists only when locationsFloatingButtonEnabled is true; otherwise its state holds
     * null.
     */
    fun createSections(locationsFloatingButtonEnabled: Boolean): List<LocationListState> {
        Logger.log("createLocationsParams")
        val suggestionItemsList = ArrayList<LocationListEntry>()
        val airportsItemList = ArrayList<LocationListEntry>()

        val favouritesItemList = buildFavouriteItems(favouriteAddressList, searchAddressTexts)

        // Indices passed on are positions in suggestionAddressList, so a current-location
        // placeholder at 0 shifts real suggestions to start at 1.
        suggestionAddressList.forEachIndexed { index, geocode ->
            val item = suggestionItem(index, geocode, searchAddressTexts)
            suggestionItemsList.add(item)
        }
        // Airport indices are positions in airportAddressList and are independent of suggestion
        // indices.
        airportAddressList.forEachIndexed { index, geocode ->
            airportsItemList.add(airportItem(geocode, index))
        }
        val suggestionsListState = LocationListState(
            sectionIdentifier = "suggestion",
            items = mutableStateOf(suggestionItemsList),
            pagerButton = mutableStateOf(if (locationsFloatingButtonEnabled) LocationsActionButtonParams.Factory.locationPinButton(searchAddressTexts.getChooseOnMap(),
                LocationsEvent.ChooseOnMapEvent(),
                R.drawable.ic_navigation_location_pin,
                LocationsPagerTextColorState.TextPrimary
            ) else null)
        )
        // The favourites section always carries the add-new-favourite link button, and its
        // floating-button feature is marked not ready.
        val favouritesListState = LocationListState(
            sectionIdentifier = "favorites",
            items = mutableStateOf(favouritesItemList),
            pagerButton = mutableStateOf(LocationsActionButtonParams.Factory.linkButton(searchAddressTexts.getAddNewFavoriteButton(),
                LocationsEvent.AddNewFavouriteEvent()
            )),
            isFloatingButtonFeatureReady = false
        )
        val airportsListState = LocationListState(
            sectionIdentifier = "airports",
            items = mutableStateOf(airportsItemList),
        )
        return listOf(
            suggestionsListState,
            favouritesListState,
            airportsListState
        )
    }

    /**
     * Airports from the airport list raise AirportEvent, while airport suggestions raise
     * SuggestionsEvent instead.
     */
    private fun airportItem(
        geocode: Geocode,
        index: Int
    ) = LocationListEntry.AirportsEntry(
        title = geocode.getFirstRow().orEmpty(),
        event = LocationsEvent.AirportEvent(geocode, index)
    )

    /**
     * Checks run in order and the first match wins: current-location placeholder, empty address,
     * internal type two favourite, airport, then plain suggestion.
     */
    private fun suggestionItem(
        index: Int,
        geocode: Geocode,
        searchAddressTexts: SearchAddressTexts
    ): LocationListEntry {
        // Only index 0 counts as current location; the same flag at a later index falls through to
        // the other checks.
        if (index == 0 && geocode.isCurrentLocationShown()) {
            return LocationListEntry.CurrentLocationEntry(
                title = searchAddressTexts.getLocationsCurrentLocation(),
                event = LocationsEvent.CurrentLocationClickedEvent()
            )
        }
        // With no address, only HOME yields the add-home entry; WORK, OTHER or a null type all
        // yield add-work.
        if (geocode.isAddressNull()) {
            return if (geocode.getFavoriteAddressType() == FavoriteAddressType.HOME)
                LocationListEntry.FavoritesEntry(
                    content = FavouriteSearchEntry.AddHomeEntry(
                        title = searchAddressTexts.getFavAddHome(),
                        event = LocationsEvent.FavouriteEvent(FavouriteAction.AddHome())
                    )
                ) else LocationListEntry.FavoritesEntry(
                content = FavouriteSearchEntry.AddWorkEntry(
                    title = searchAddressTexts.getFavAddWork(),
                    event = LocationsEvent.FavouriteEvent(FavouriteAction.AddWork())
                )
            )
        }
        // Favourite entries built from suggestions have a null former value, unlike those built
        // from the favourites list, where former and new are the same geocode.
        if (geocode.isInternalTypeTwo()) {
            // A null favourite type is handled as OTHER.
            return when (geocode.getFavoriteAddressType() ?: FavoriteAddressType.OTHER) {
                FavoriteAddressType.HOME -> {
                    LocationListEntry.FavoritesEntry(
                        content = FavouriteSearchEntry.HomeEntry(
                            title = searchAddressTexts.getFavHome(),
                            subtitle = geocode.getFavouriteSecondRowFullAddress(),
                            event = LocationsEvent.FavouriteEvent(
                                FavouriteAction.EditHome(
                                    formerHome = null,
                                    newHome = geocode
                                )
                            )
                        )
                    )
                }

                FavoriteAddressType.WORK -> {
                    LocationListEntry.FavoritesEntry(
                        content = FavouriteSearchEntry.WorkEntry(
                            title = searchAddressTexts.getFavWork(),
                            subtitle = geocode.getFavouriteSecondRowFullAddress(),
                            event = LocationsEvent.FavouriteEvent(
                                FavouriteAction.EditWork(
                                    formerWork = null,
                                    newWork = geocode
                                )
                            )
                        )
                    )
                }

                FavoriteAddressType.OTHER -> {
                    // An empty favourite title or subtitle falls back to the geocode's first or
                    // second row.
                    LocationListEntry.FavoritesEntry(
                        content = FavouriteSearchEntry.FavoriteEntry(
                            title = geocode.getFavouriteTitle().ifEmpty { geocode.getFirstRow().orEmpty() },
                            subtitle = geocode.getFavouriteSecondRowFullAddress().ifEmpty { geocode.getSecondRow().orEmpty()},
                            event = LocationsEvent.FavouriteEvent(
                                FavouriteAction.EditFavourite(
                                    formerCustom = null,
                                    newCustom = geocode,
                                    index = index
                                )
                            )
                        )
                    )
                }
            }
        }
        // Airport suggestions keep SuggestionsEvent with their suggestion index; only the entry
        // type differs from a plain suggestion.
        if (isAirportLocation(geocode)) {
            return LocationListEntry.AirportsEntry(
                title = geocode.getFirstRow().orEmpty(),
                event = LocationsEvent.SuggestionsEvent(geocode, index)
            )
        }
        return LocationListEntry.SuggestionsEntry(
            title = geocode.getFirstRow().orEmpty(),
            subtitle = geocode.getSecondRow().orEmpty(),
            event = LocationsEvent.SuggestionsEvent(geocode, index)
        )
    }

    /**
     * Always starts with two slots, home (or add-home) and then work (or add-work), followed by
     * custom favourites in list order.
     */
    private fun buildFavouriteItems(
        favouriteAddressList: UserFavouritesList, searchAddressTexts: SearchAddressTexts
    ): MutableList<LocationListEntry> {
        val favouritesList = ArrayList<LocationListEntry>()
        if (favouriteAddressList.hasHome()) {
            favouritesList += LocationListEntry.FavoritesEntry(
                content = FavouriteSearchEntry.HomeEntry(
                    title = searchAddressTexts.getFavHome(),
                    subtitle = favouriteAddressList.getHome()?.getFavouriteSecondRowFullAddress(true) ?: "",
                    event = LocationsEvent.FavouriteEvent(
                        FavouriteAction.EditHome(
                            formerHome = favouriteAddressList.getHome(),
                            newHome = favouriteAddressList.getHome()
                        )
                    )
                )
            )
        } else {
            favouritesList += LocationListEntry.FavoritesEntry(
                content = FavouriteSearchEntry.AddHomeEntry(
                    title = searchAddressTexts.getFavAddHome(),
                    event = LocationsEvent.FavouriteEvent(
                        FavouriteAction.AddHome()
                    )
                )
            )
        }
        if (favouriteAddressList.hasWork()) {
            favouritesList += LocationListEntry.FavoritesEntry(
                content = FavouriteSearchEntry.WorkEntry(
                    title = searchAddressTexts.getFavWork(),
                    subtitle = favouriteAddressList.getWork()?.getFavouriteSecondRowFullAddress(true) ?: "",
                    event = LocationsEvent.FavouriteEvent(
                        FavouriteAction.EditWork(
                            formerWork = favouriteAddressList.getWork(),
                            newWork = favouriteAddressList.getWork()
                        )
                    )
                )
            )
        } else {
            favouritesList += LocationListEntry.FavoritesEntry(
                content = FavouriteSearchEntry.AddWorkEntry(
                    title = searchAddressTexts.getFavAddWork(),
                    event = LocationsEvent.FavouriteEvent(
                        FavouriteAction.AddWork()
                    )
                )
            )
        }
        // This index is the position within customFavorites, not within the returned list; for
        // example, the first custom favourite gets 0 though it sits third.
        favouriteAddressList.customFavorites.forEachIndexed { index, geocode ->
            favouritesList += LocationListEntry.FavoritesEntry(
                content = FavouriteSearchEntry.FavoriteEntry(
                    title = geocode.favouriteFirstRow,
                    subtitle = geocode.getFavouriteSecondRowFullAddress(true),
                    event = LocationsEvent.FavouriteEvent(
                        FavouriteAction.EditFavourite(
                            formerCustom = geocode,
                            newCustom = geocode,
                            index = index
                        )
                    )
                )
            )
        }
        // The mock-favourites entry appears only when there is no home, no work and no custom
        // favourite, and AutoFillFeature is enabled.
        if (!favouriteAddressList.hasHome() && !favouriteAddressList.hasWork() && favouriteAddressList.customFavorites.isEmpty() && AutoFillFeature.isEnabled()) {
            favouritesList += LocationListEntry.FavoritesEntry(
                content = FavouriteSearchEntry.AddMockFavoritesEntry(
                    title = "Add mock favorites", event = LocationsEvent.AddMockFavouritesEvent()
                )
            )
        }
        return favouritesList
    }

    companion object Factory {
        /**
         * Any addresses state other than Data, ShimmerState or Empty throws
         * NoWhenBranchMatchedException.
         */
        fun create(
            locationsInitialParams: DrawerState2,
            searchFocus: SearchScreenFocus,
            showFavouritesOnSuggestion: Boolean,
            isFavourites: Boolean,
        ): LocationsParams {
            val addressesState = locationsInitialParams.addressesState
            val favoritesIsValid = locationsInitialParams.favouritesResult is FavouritesResult.Success
            // Any favourites result other than Success becomes an empty list flagged isError =
            // true; a Success result is flagged isError = false.
            var favoritesList = if (favoritesIsValid) (locationsInitialParams.favouritesResult as FavouritesResult.Success)
                .favourites.apply { isError = false } else UserFavouritesList().apply { isError = true }



            if (addressesState is LocationAddressesState.Data) {
                Logger.log("calculatePagerSubState Data")
                var addCurrentLocationToSuggestions: Boolean
                val response = addressesState.getResponse()
                val isDestinationSearch = searchFocus is SearchScreenFocus.Destination
                // Destination search adds current location only when isFavourites is also true;
                // pickup search adds it whenever it is available.
                if (isDestinationSearch) {
                    addCurrentLocationToSuggestions =
                        (isFavourites && locationsInitialParams.currentLocation.isAvailable)
                } else {
                    addCurrentLocationToSuggestions =
                        (locationsInitialParams.currentLocation.isAvailable)
                }

                val first: ArrayList<Geocode>
                val second: ArrayList<Geocode>
                if (isDestinationSearch) {
                    if (addCurrentLocationToSuggestions) {
                        Logger.log("Add CurrentLocation")
                        // This placeholder geocode at index 0 is what suggestionItem renders as
                        // the current-location row; for example, 3 suggestions become 4 entries,
                        // with the real ones at 1 to 3.
                        val currentPosition = Geocode().apply { setCurrentLocationShown(true) }
                        first = ArrayList()
                        first.add(currentPosition)
                        val entity = response.destinationSuggestions.data
                        // showFavouritesOnSuggestion picks which of the two suggestion variants
                        // from the response is used.
                        for (item in if (showFavouritesOnSuggestion) entity.withFavourites else entity.withoutFavourites) {
                            first.add(item)
                        }
                        // Airports come from the same response regardless of search focus or
                        // current location.
                        second = response.airports.data.addresses
                    } else {
                        val entity = response.destinationSuggestions.data
                        first =
                            if (showFavouritesOnSuggestion) entity.withFavourites else entity.withoutFavourites
                        second = response.airports.data.addresses
                    }
                } else {
                    if (addCurrentLocationToSuggestions) {
                        Logger.log("Add CurrentLocation")
                        val currentPosition = Geocode().apply { setCurrentLocationShown(true) }
                        first = ArrayList()
                        first.add(currentPosition)
                        val entity = response.pickupSuggestions.data
                        for (item in if (showFavouritesOnSuggestion) entity.withFavourites else entity.withoutFavourites) {
                            first.add(item)
                        }
                        second = response.airports.data.addresses
                    } else {
                        val entity = response.pickupSuggestions.data
                        first =
                            if (showFavouritesOnSuggestion) entity.withFavourites else entity.withoutFavourites
                        second = response.airports.data.addresses
                    }
                }
                return LocationsParams(
                    suggestionAddressList = first,
                    airportAddressList = second,
                    favouriteAddressList = favoritesList,
                    searchAddressTexts = locationsInitialParams.searchAddressTexts,
                )
            } else if (addressesState is LocationAddressesState.ShimmerState) {
                // Shimmer and Empty both give no suggestions or airports but still pass favourites
                // through, so that section is filled.
                return LocationsParams(
                    suggestionAddressList = ArrayList(),
                    airportAddressList = ArrayList(),
                    favouriteAddressList = favoritesList,
                    searchAddressTexts = locationsInitialParams.searchAddressTexts,
                )
            } else if (addressesState is LocationAddressesState.Empty) {
                return LocationsParams(
                    suggestionAddressList = ArrayList(),
                    airportAddressList = ArrayList(),
                    favouriteAddressList = favoritesList,
                    searchAddressTexts = locationsInitialParams.searchAddressTexts,
                )
            } else {
                throw NoWhenBranchMatchedException()
            }
        }
    }
}
