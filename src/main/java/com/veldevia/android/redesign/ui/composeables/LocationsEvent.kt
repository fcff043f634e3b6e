/*
 * Defines the events of the location list as one sealed class. Most variants carry the index of
 * the tab they concern, the two favourite variants wrap a FavouriteAction, and the result variants
 * carry the chosen Geocode with its position in the list. isRegularEvent splits the events in two:
 * it returns false for TabActive, AddNewFavourite and AddMockFavourites and true for every other
 * event.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.legacy.model.Geocode

sealed class LocationsEvent {

    /**
     * TabClicked is listed explicitly but returns the same true as else. Any new subclass falls
     * into else and counts as regular unless it is given its own false branch here.
     */
    fun isRegularEvent(): Boolean {
        return when (this) {
            is TabActive -> false
            is AddNewFavourite -> false
            is AddMockFavourites -> false
            is TabClicked -> true
            else -> true
        }
    }

    /**
     * firstGeocode defaults to null, so this event can be built from a tab index alone.
     */
    data class ChooseOnMap(
        val tabIndex: Int,
        val firstGeocode: Geocode? = null,
    ) : LocationsEvent()

    data class TabClicked(
        val tabIndex: Int,
    ) : LocationsEvent()

    data class CurrentLocationClicked(
        val tabIndex: Int,
    ) : LocationsEvent()

    data class ErrorCtaClicked(
        val tabIndex: Int,
    ) : LocationsEvent()

    data class AddNewFavourite(
        val tabIndex: Int,
    ) : LocationsEvent()

    data class AddMockFavourites(
        val tabIndex: Int,
    ) : LocationsEvent()

    data class ScrollStarted(
        val tabIndex: Int,
    ) : LocationsEvent()

    data class TabActive(
        val tabIndex: Int,
    ) : LocationsEvent()

    data class EditFavouriteDialog(
        val result: FavouriteAction
    ) : LocationsEvent()

    data class Favourite(
        val result: FavouriteAction
    ) : LocationsEvent()

    /**
     * AutoComplete carries the searched text and no tab index, unlike Suggestions and Airport,
     * which carry tabIndex beside the result index.
     */
    data class AutoComplete(
        val geocode: Geocode,
        val index: Int,
        val searchedText: String
    ) : LocationsEvent()

    data class Suggestions(
        val geocode: Geocode,
        val index: Int,
        val tabIndex: Int,
    ) : LocationsEvent()

    data class Airport(
        val geocode: Geocode,
        val index: Int,
        val tabIndex: Int,
    ) : LocationsEvent()
}
