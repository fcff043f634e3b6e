/*
 * Turns each kind of favourites search entry into a LocationItem for display. A caller builds one
 * of six variants holding a title, an optional subtitle, the searched text and an optional
 * LocationsEvent, then calls toLocationListItem with the list source. The when picks the matching
 * create function, and only Home, Work and Favorite can also get an edit event.
 */
package com.veldevia.android.redesign.ui.composeables

import unnamed.LocationItem

sealed class FavouriteSearchEntry() {

    // Entries opened from the favourites list also get an edit-dialog event for saved favourites.
    fun toLocationListItem(locationListSource: String): LocationItem {
        // The when is exhaustive over the sealed subclasses, so a new subclass without a branch
        // will not compile.
        return when (this) {
            is AddHome -> createFavouriteAddHomeLocationItem(title, searchedText, result)
            is AddWork -> createFavouriteAddWorkLocationItem(title, searchedText, result)
            is AddMockFavorites -> createMockFavouritesLocationItem(title, searchedText, result)
            is Home -> createFavouriteHomeLocationItem(
                title,
                subtitle,
                searchedText,
                result,
                if (locationListSource == "favorites" && result is LocationsEvent.Favourite) {
                    // The smart cast to Favourite works because result is a val.
                    LocationsEvent.EditFavouriteDialog(result.result)
                } else {
                    // The edit event is null unless both checks pass, for example a Favourite
                    // result shown with the source "search", or a null result shown with
                    // "favorites".
                    null
                }
            )
            is Work -> createFavouriteWorkLocationItem(
                title,
                subtitle,
                searchedText,
                result,
                if (locationListSource == "favorites" && result is LocationsEvent.Favourite) {
                    LocationsEvent.EditFavouriteDialog(result.result)
                } else {
                    null
                }
            )
            is Favorite -> createFavouriteLocationItem(
                title,
                subtitle,
                searchedText,
                result,
                if (locationListSource == "favorites" && result is LocationsEvent.Favourite) {
                    LocationsEvent.EditFavouriteDialog(result.result)
                } else {
                    null
                }
            )
        }
    }

    /**
     * The three Add variants have no subtitle field.
     */
    data class AddHome(
        val title: String,
        val searchedText: String = "",
        val result: LocationsEvent?
    ): FavouriteSearchEntry()

    data class AddWork(
        val title: String,
        val searchedText: String = "",
        val result: LocationsEvent?
    ): FavouriteSearchEntry()

    data class AddMockFavorites(
        val title: String,
        val searchedText: String = "",
        val result: LocationsEvent?
    ): FavouriteSearchEntry()

    /**
     * Here and in the other variants, result has no default, so every caller must pass it, though
     * it may be null.
     */
    data class Home(
        val title: String,
        val subtitle: String,
        val searchedText: String = "",
        val result: LocationsEvent?
    ): FavouriteSearchEntry()

    data class Work(
        val title: String,
        val subtitle: String,
        val searchedText: String = "",
        val result: LocationsEvent?
    ): FavouriteSearchEntry()

    data class Favorite(
        val title: String,
        val subtitle: String,
        val searchedText: String = "",
        val result: LocationsEvent?
    ): FavouriteSearchEntry()
}
