/*
 * SearchItem models one selectable row on the search screen, whether a suggestion, airport,
 * favourite or autocomplete match, each tied to the address field focus it applies to. focus()
 * reads that focus from any subtype. sourceName() turns the item's tab into a label. toResult()
 * packs the geocode, position, label and focus into a SearchItemSelection.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.legacy.model.Geocode
import unnamed.SearchItemSelection

sealed class SearchItem {
    data class Suggestions(
        val geocode: Geocode,
        val searchScreenFocus: SearchScreenFocus,
        val index: Int,
        val tabIndex: Int,
    ) : SearchItem()

    data class Airport(
        val geocode: Geocode,
        val searchScreenFocus: SearchScreenFocus,
        val index: Int,
        val tabIndex: Int,
    ) : SearchItem()

    /**
     * Unlike the other subtypes, the geocode may be null, and the row position lives in position
     * rather than index.
     */
    data class Favourite(
        val geocode: Geocode?,
        val favouriteType: Int,
        val searchScreenFocus: SearchScreenFocus,
        val tabIndex: Int,
        val position: Int,
    ) : SearchItem()

    data class AutoComplete(
        val geocode: Geocode,
        val searchScreenFocus: SearchScreenFocus,
        val index: Int,
    ) : SearchItem()

fun focus(): SearchScreenFocus = when (this) {
        is SearchItem.Suggestions -> searchScreenFocus
        is SearchItem.Airport -> searchScreenFocus
        is SearchItem.AutoComplete -> searchScreenFocus
        is SearchItem.Favourite -> searchScreenFocus
    }

fun sourceName(): String {
        // Autocomplete results always map to tab 3
        val tab = when (this) {
            is SearchItem.Suggestions -> tabIndex
            is SearchItem.Airport -> tabIndex
            is SearchItem.AutoComplete -> 3
            is SearchItem.Favourite -> tabIndex
        }
        // The label follows the tab, not the subtype: a Suggestions item with tabIndex 1 is
        // labelled "favorites".
        return when (tab) {
            0 -> "suggestion"
            1 -> "favorites"
            2 -> "airports"
            3 -> "autocomplete"
            else -> ""
        }
    }

/**
 * A Favourite with a null geocode yields null, so callers must handle a missing selection.
 */
fun toResult(): SearchItemSelection? = when (this) {
        is SearchItem.Suggestions -> SearchItemSelection(geocode, index, sourceName(), searchScreenFocus)
        is SearchItem.Airport -> SearchItemSelection(geocode, index, sourceName(), searchScreenFocus)
        is SearchItem.AutoComplete -> SearchItemSelection(geocode, index, sourceName(), searchScreenFocus)
        is SearchItem.Favourite -> geocode?.let { geo ->
            SearchItemSelection(geo, position, sourceName(), searchScreenFocus) }
    }
}
