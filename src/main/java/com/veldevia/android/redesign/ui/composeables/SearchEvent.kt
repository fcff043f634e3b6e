/*
 * Models search-related user actions as a sealed hierarchy of immutable event values, most
 * carrying the screen focus and the tab index they came from. Handlers receive these values and
 * branch on their type, while getSourceName turns an event's tab index into a fixed label by
 * reading the property from the subclasses that carry one.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.legacy.model.Geocode

sealed class SearchEvent {
    data object OnBothAddressesSelected : SearchEvent()
    data class AddressSelected(val result: SearchItem) : SearchEvent()
    data class ChooseOnMapClicked(
        val searchScreenFocus: SearchScreenFocus,
        val tabIndex: Int,
        val firstGeocode: Geocode?,
    ) : SearchEvent()

    data class CurrentLocationClicked(
        val searchScreenFocus: SearchScreenFocus,
        val tabIndex: Int,
    ) : SearchEvent()

    data class Done(
        val searchScreenFocus: SearchScreenFocus,
    ) : SearchEvent()

    /**
     * RefinementSearch has an index but no tabIndex, so getSourceName treats it as tab 0, as it
     * does InValidSearch, Done, AddressSelected and OnBothAddressesSelected.
     */
    data class RefinementSearch(
        val geocode: Geocode,
        val searchScreenFocus: SearchScreenFocus,
        val locationType: String,
        val index: Int,
    ) : SearchEvent()

    data class TabClicked(
        val searchScreenFocus: SearchScreenFocus,
        val tabIndex: Int,
    ) : SearchEvent()

    data class TabActive(
        val searchScreenFocus: SearchScreenFocus,
        val tabIndex: Int,
    ) : SearchEvent()

    data class ErrorCtaClicked(
        val searchScreenFocus: SearchScreenFocus,
        val tabIndex: Int,
    ) : SearchEvent()

    /**
     * Only tabIndex is read within this file; isBottomButton, favouriteType and position are
     * carried for the handler.
     */
    data class AddNewFavouriteClicked(
        val isBottomButton: Boolean,
        val favouriteType: Int,
        val searchScreenFocus: SearchScreenFocus,
        val tabIndex: Int,
        val position: Int,
    ) : SearchEvent()

    data class AddMockFavouritesClicked(
        val searchScreenFocus: SearchScreenFocus,
        val tabIndex: Int,
    ) : SearchEvent()

    data class ScrollStarted(
        val searchScreenFocus: SearchScreenFocus,
        val tabIndex: Int,
    ) : SearchEvent()

    data class InValidSearch(
        val geocode: Geocode,
    ) : SearchEvent()

    // The source name depends on the tab index; events without a tab count as tab 0.
    fun getSourceName(): String {
        // Each branch smart-casts this, so tabIndex reads that subclass's own property; a new
        // subclass with a tabIndex must be listed here or it falls to 0.
        val tabIndex = when (this) {
            is AddNewFavouriteClicked -> tabIndex
            is AddMockFavouritesClicked -> tabIndex
            is ChooseOnMapClicked -> tabIndex
            is CurrentLocationClicked -> tabIndex
            is ErrorCtaClicked -> tabIndex
            is ScrollStarted -> tabIndex
            is TabActive -> tabIndex
            is TabClicked -> tabIndex
            else -> 0
        }
        // Example: TabClicked(focus, 2) yields 2 here and returns "airports", while Done(focus)
        // yields 0 and returns "suggestion".
        return when (tabIndex) {
            0 -> "suggestion"
            1 -> "favorites"
            2 -> "airports"
            3 -> "autocomplete"
            else -> ""
        }
    }
}
