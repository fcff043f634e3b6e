/*
 * Builds the three lists of a tabbed location picker: suggestions, favourites and airports.
 * Factory.create reads the drawer state and search focus, picks the raw geocode lists, can put a
 * synthetic current-location geocode first, and flags favourites with an error state.
 * createSections then maps each geocode or favourite to a LocationListEntry. Each entry's event
 * records the tab index it belongs to. Each section's entries and action button are held in
 * Compose mutable state, and the section order matches the tab constants in the companion.
 */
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
import unnamed.AirportUtils

/**
 * Holds the raw lists from Factory.create; suggestionAddressList may begin with a current-location
 * placeholder and, when none is added, is the same list object taken from the response.
 */
data class LocationsParams(
    val suggestionAddressList: ArrayList<Geocode>,
    val airportAddressList: ArrayList<Geocode>,
    val favouriteAddressList: UserFavouritesList,
    val searchAddressTexts: SearchAddressTexts
) {
    /**
     * Returns the sections in the order suggestions, favourites, airports, which matches
     * SUGGESTIONS_TAB 0, FAVOURITES_TAB 1 and AIRPORTS_TAB 2, so a section's position equals the
     * tab index its events carry.
     */
    fun createSections(locationsFloatingButtonEnabled: Boolean): List<LocationListState> {
        Logger.log("createLocationsParams")
        val suggestionItemsList = ArrayList<LocationListEntry>()
        val airportsItemList = ArrayList<LocationListEntry>()

        // The favourites list is built separately because its entries come from the user's saved
        // home, work and custom favourites, not from the geocode lists.
        val favouritesItemList = buildFavouriteItems(favouriteAddressList, searchAddressTexts)

        // The position is passed on so suggestionItem can treat only the first entry as the
        // current location and so each event carries where it was tapped.
        suggestionAddressList.forEachIndexed { index, geocode ->
            val item = suggestionItem(index, geocode, searchAddressTexts)
            suggestionItemsList.add(item)
        }
        airportAddressList.forEachIndexed { index, geocode ->
            airportsItemList.add(airportItem(geocode, index))
        }
        // The choose-on-map button exists only when locationsFloatingButtonEnabled is true;
        // otherwise the button state holds null.
        val suggestionsListState = LocationListState(
            locationListSource = "suggestion",
            locationListTypes = mutableStateOf(suggestionItemsList),
            locationsButtonParams = mutableStateOf(if (locationsFloatingButtonEnabled) LocationsActionButtonParams.Factory.create(searchAddressTexts.chooseOnMap,
                LocationsEvent.ChooseOnMap(tabIndex = SUGGESTIONS_TAB),
                R.drawable.ic_navigation_location_pin,
                LocationsPagerTextColorState.TextPrimary
            ) else null)
        )
        // The favourites section always carries the add-new-favourite link button.
        val favouritesListState = LocationListState(
            locationListSource = "favorites",
            locationListTypes = mutableStateOf(favouritesItemList),
            locationsButtonParams = mutableStateOf(LocationsActionButtonParams.Factory.linkButton(searchAddressTexts.addNewFavoriteButton,
                LocationsEvent.AddNewFavourite(tabIndex = FAVOURITES_TAB)
            ))
        )
        // The airports section is built without any button parameters.
        val airportsListState = LocationListState(
            locationListSource = "airports",
            locationListTypes = mutableStateOf(airportsItemList),
        )
        return listOf(
            suggestionsListState,
            favouritesListState,
            airportsListState
        )
    }

    /**
     * The title falls back to an empty string when the first row is null, and the event carries
     * the geocode, its position in airportAddressList and AIRPORTS_TAB.
     */
    private fun airportItem(
        geocode: Geocode,
        index: Int
    ) = LocationListEntry.Airports(
        title = geocode.getFirstRow().orEmpty(),
        result = LocationsEvent.Airport(geocode, index, tabIndex = AIRPORTS_TAB)
    )

    /**
     * The checks run in order and the first match wins. For example, a geocode flagged as current
     * location at index 0 becomes a CurrentLocation entry whatever its address, while the same
     * flag at index 3 falls through to the later checks.
     */
    private fun suggestionItem(
        index: Int,
        geocode: Geocode,
        searchAddressTexts: SearchAddressTexts
    ): LocationListEntry {
        // Factory.create puts the placeholder geocode at index 0, which is the only place this
        // check accepts it.
        if (index == 0 && geocode.isCurrentLocationShown()) {
            return LocationListEntry.CurrentLocation(
                title = searchAddressTexts.locationsCurrentLocation,
                result = LocationsEvent.CurrentLocationClicked(tabIndex = SUGGESTIONS_TAB)
            )
        }
        // A geocode with a null address stands for an empty favourite slot; HOME gives an add-home
        // entry, and every other type, including null, gives an add-work entry.
        if (geocode.isAddressNull()) {
            return if (geocode.getFavoriteAddressType() == FavoriteAddressType.HOME)
                LocationListEntry.Favorites(
                    type = FavouriteSearchEntry.AddHome(
                        title = searchAddressTexts.favAddHome,
                        result = LocationsEvent.Favourite(FavouriteAction.AddHome(tabIndex = SUGGESTIONS_TAB))
                    )
                ) else LocationListEntry.Favorites(
                type = FavouriteSearchEntry.AddWork(
                    title = searchAddressTexts.favAddWork,
                    result = LocationsEvent.Favourite(FavouriteAction.AddWork(tabIndex = SUGGESTIONS_TAB))
                )
            )
        }
        // Geocodes for which isInternalTypeTwo is true are shown as saved favourites. A null
        // favourite type counts as OTHER, and these edit events pass favoriteGeocode as null,
        // unlike the favourites tab, which passes the stored geocode.
        if (geocode.isInternalTypeTwo()) {
            return when (geocode.getFavoriteAddressType() ?: FavoriteAddressType.OTHER) {
                FavoriteAddressType.HOME -> {
                    LocationListEntry.Favorites(
                        type = FavouriteSearchEntry.Home(
                            title = searchAddressTexts.favHome,
                            subtitle = geocode.getFirstAndSecondRow(),
                            result = LocationsEvent.Favourite(
                                FavouriteAction.EditHome(
                                    favoriteGeocode = null,
                                geocode = geocode,
                                tabIndex = SUGGESTIONS_TAB
                                )
                            )
                        )
                    )
                }

                FavoriteAddressType.WORK -> {
                    LocationListEntry.Favorites(
                        type = FavouriteSearchEntry.Work(
                            title = searchAddressTexts.favWork,
                            subtitle = geocode.getFirstAndSecondRow(),
                            result = LocationsEvent.Favourite(
                                FavouriteAction.EditWork(
                                    favoriteGeocode = null,
                                geocode = geocode,
                                tabIndex = SUGGESTIONS_TAB
                                )
                            )
                        )
                    )
                }

                // The title tries the favourite's own title, then the first row, then an empty
                // string. The subtitle tries the first and second rows, then the second row alone.
                // For example, an empty other-title with first row "Gym" gives the title "Gym".
                FavoriteAddressType.OTHER -> {
                    LocationListEntry.Favorites(
                        type = FavouriteSearchEntry.Favorite(
                            title = geocode.getFavoriteOtherTitle().orEmpty().ifEmpty { geocode.getFirstRow().orEmpty() },
                            subtitle = geocode.getFirstAndSecondRow().ifEmpty { geocode.getSecondRow().orEmpty()},
                            result = LocationsEvent.Favourite(
                                FavouriteAction.EditFavourite(
                                    favoriteGeocode = null,
                                geocode = geocode,
                                index = index,
                                tabIndex = SUGGESTIONS_TAB
                                )
                            )
                        )
                    )
                }
            }
        }
        // An airport found among the suggestions gets an Airports entry but still sends a
        // Suggestions event with SUGGESTIONS_TAB, unlike entries built by airportItem.
        if (AirportUtils.isAirportLocation(geocode)) {
            return LocationListEntry.Airports(
                title = geocode.getFirstRow().orEmpty(),
                result = LocationsEvent.Suggestions(geocode, index, tabIndex = SUGGESTIONS_TAB)
            )
        }
        // Any geocode that matches none of the checks above becomes a plain suggestion with the
        // first row as title and the second as subtitle, each defaulting to an empty string.
        return LocationListEntry.Suggestions(
            title = geocode.getFirstRow().orEmpty(),
            subTitle = geocode.getSecondRow().orEmpty(),
            result = LocationsEvent.Suggestions(geocode, index, tabIndex = SUGGESTIONS_TAB)
        )
    }

    /**
     * The list order is home or add-home, then work or add-work, then custom favourites in their
     * stored order, then an optional mock entry. The list therefore always has at least two
     * entries.
     */
    private fun buildFavouriteItems(
        favouriteAddressList: UserFavouritesList, searchAddressTexts: SearchAddressTexts
    ): MutableList<LocationListEntry> {
        val favouritesList = ArrayList<LocationListEntry>()
        if (favouriteAddressList.hasHome()) {
            // This assumes getHome() is non-null whenever hasHome() is true, because the !! in the
            // event throws otherwise; the subtitle alone falls back to an empty string.
            favouritesList += LocationListEntry.Favorites(
                type = FavouriteSearchEntry.Home(
                    title = searchAddressTexts.favHome,
                    subtitle = favouriteAddressList.getHome()?.getDisplayAddress(true) ?: "",
                    result = LocationsEvent.Favourite(
                        FavouriteAction.EditHome(
                            favoriteGeocode = favouriteAddressList.getHome(),
                                geocode = favouriteAddressList.getHome()!!,
                                tabIndex = FAVOURITES_TAB
                        )
                    )
                )
            )
        } else {
            favouritesList += LocationListEntry.Favorites(
                type = FavouriteSearchEntry.AddHome(
                    title = searchAddressTexts.favAddHome,
                    result = LocationsEvent.Favourite(
                        FavouriteAction.AddHome(tabIndex = FAVOURITES_TAB)
                    )
                )
            )
        }
        // Work follows the same pattern as home: an edit entry when a work favourite exists,
        // otherwise an add-work entry.
        if (favouriteAddressList.hasWork()) {
            favouritesList += LocationListEntry.Favorites(
                type = FavouriteSearchEntry.Work(
                    title = searchAddressTexts.favWork,
                    subtitle = favouriteAddressList.getWork()?.getDisplayAddress(true) ?: "",
                    result = LocationsEvent.Favourite(
                        FavouriteAction.EditWork(
                            favoriteGeocode = favouriteAddressList.getWork(),
                                geocode = favouriteAddressList.getWork()!!,
                                tabIndex = FAVOURITES_TAB
                        )
                    )
                )
            )
        } else {
            favouritesList += LocationListEntry.Favorites(
                type = FavouriteSearchEntry.AddWork(
                    title = searchAddressTexts.favAddWork,
                    result = LocationsEvent.Favourite(
                        FavouriteAction.AddWork(tabIndex = FAVOURITES_TAB)
                    )
                )
            )
        }
        // The index counts within customFavorites, not within favouritesList. The first custom
        // favourite gets index 0 even though it is the third entry after the home and work rows.
        favouriteAddressList.customFavorites.forEachIndexed { index, geocode ->
            favouritesList += LocationListEntry.Favorites(
                type = FavouriteSearchEntry.Favorite(
                    title = geocode.displayName,
                    subtitle = geocode.getDisplayAddress(true),
                    result = LocationsEvent.Favourite(
                        FavouriteAction.EditFavourite(
                            favoriteGeocode = geocode,
                                geocode = geocode,
                                index = index,
                                tabIndex = FAVOURITES_TAB
                        )
                    )
                )
            )
        }
        // The mock-favourites entry is added only when there is no home, no work and no custom
        // favourite, and AutoFillFeature is enabled.
        if (!favouriteAddressList.hasHome() && !favouriteAddressList.hasWork() && favouriteAddressList.customFavorites.isEmpty() && AutoFillFeature.isEnabled()) {
            favouritesList += LocationListEntry.Favorites(
                type = FavouriteSearchEntry.AddMockFavorites(
                    title = "Add mock favorites", result = LocationsEvent.AddMockFavourites(tabIndex = FAVOURITES_TAB)
                )
            )
        }
        return favouritesList
    }

    /**
     * The tab constants here must stay in step with the order of the list that createSections
     * returns.
     */
    companion object Factory {
        /** Tab positions of the sections createSections returns (events carry the tab they came from). */
        private const val SUGGESTIONS_TAB = 0
        private const val FAVOURITES_TAB = 1
        private const val AIRPORTS_TAB = 2

        /**
         * Example: with pickup focus, current location available and showFavouritesOnSuggestion
         * false, the suggestions become the placeholder followed by
         * pickupSuggestions.withoutFavourites. A destination focus with isFavourites false gets no
         * placeholder.
         */
        fun create(
            locationsInitialParams: DrawerState2,
            searchFocus: SearchScreenFocus,
            showFavouritesOnSuggestion: Boolean,
            isFavourites: Boolean,
        ): LocationsParams {
            val addressesState = locationsInitialParams.addressesState
            // Only a Success result supplies saved favourites; every other result leads to an
            // empty list.
            val favoritesIsValid = locationsInitialParams.favouritesResult is FavouritesResult.Success
            // Any favourites result other than Success becomes an empty list flagged as an error;
            // a Success result is flagged as no error.
            var favoritesList = if (favoritesIsValid) locationsInitialParams.favouritesResult
                .favourites.apply { setError(false) } else UserFavouritesList().apply { setError(true) }



            // Only the Data state has a response to read; the shimmer and empty states give empty
            // suggestion and airport lists.
            if (addressesState is LocationAddressesState.Data) {
                Logger.log("calculatePagerSubState Data")
                var addCurrentLocationToSuggestions: Boolean
                val response = addressesState.locationAddressesResponse
                val isDestinationSearch = searchFocus is SearchScreenFocus.Destination
                // For a destination search, the current location is offered only when isFavourites
                // is true and it is available. For a pickup search, it is offered whenever it is
                // available.
                if (isDestinationSearch) {
                    addCurrentLocationToSuggestions =
                        (isFavourites && locationsInitialParams.currentLocation.isAvailable)
                } else {
                    addCurrentLocationToSuggestions =
                        (locationsInitialParams.currentLocation.isAvailable)
                }

                // first becomes the suggestion list and second becomes the airport list of the
                // result.
                val first: ArrayList<Geocode>
                val second: ArrayList<Geocode>
                if (isDestinationSearch) {
                    if (addCurrentLocationToSuggestions) {
                        Logger.log("Add CurrentLocation")
                        // This is a blank Geocode with only the current-location flag set; at
                        // index 0 it turns into the CurrentLocation entry in suggestionItem.
                        val currentPosition = Geocode().apply { setCurrentLocationShown(true) }
                        // A new list is built so the placeholder is not inserted into the
                        // response's own suggestion list.
                        first = ArrayList()
                        first.add(currentPosition)
                        val entity = response.destinationSuggestions.data
                        for (item in if (showFavouritesOnSuggestion) entity.withFavourites else entity.withoutFavourites) {
                            first.add(item)
                        }
                        // The airport list is response.airports.data.addresses in all four
                        // branches, whatever the focus or placeholder.
                        second = response.airports.data.addresses
                    } else {
                        // Without the placeholder, the response's list is used as is, with no copy
                        // made.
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
                // Favourites are kept while suggestions load, so the favourites section can still
                // be filled during the shimmer state.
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
                // Any address state other than Data, ShimmerState or Empty ends in a
                // NoWhenBranchMatchedException.
                throw NoWhenBranchMatchedException()
            }
        }
    }
}
