/*
 * Models each row a location list can show as one sealed variant, and turns any of them into a
 * LocationItem through toLocationItem. The text rows carry a title, in some cases a subtitle and
 * searched text, and a LocationsEvent result that may be null. Favorites instead wraps a
 * FavouriteSearchEntry, and Shimmer holds no data.
 */
package com.veldevia.android.redesign.ui.composeables

import unnamed.LocationItem

sealed class LocationListEntry {
    data class Favorites(
        val type: FavouriteSearchEntry,
    ) : LocationListEntry()

    data class CurrentLocation(
        val title: String,
        val result: LocationsEvent?,

        ) : LocationListEntry()

    data class AutoComplete(
        val title: String,
        val subTitle: String,
        val searchedText: String,
        val result: LocationsEvent?,
    ) : LocationListEntry()

    data class Suggestions(
        val title: String,
        val subTitle: String,
        val searchedText: String = "",
        val result: LocationsEvent?,
    ) : LocationListEntry()

    data class Airports(
        val title: String,
        val searchedText: String = "",
        val result: LocationsEvent?,
    ) : LocationListEntry()

    data object Shimmer : LocationListEntry()

    /**
     * The when is used as the return value over a sealed class, so it must cover every variant,
     * and a new subclass will not compile until it gets a branch here. locationListSource is read
     * only by the Favorites branch.
     */
    fun toLocationItem(locationListSource: String): LocationItem {
        /**
         * Shimmer yields a placeholder item with an empty title and subtitle and isShimmer set to
         * true.
         */
        return when (this) {
            is Shimmer -> LocationItem(
                title = "",
                subTitle = "",
                isShimmer = true
            )

            is AutoComplete -> createAutoCompleteLocationItem(
                title = title,
                subTitle = subTitle,
                searchedText = searchedText,
                result = result
            )

            is CurrentLocation -> createCurrentLocationItem(
                title = title,
                result = result
            )

            is Favorites -> {
                // Favorites is the only branch that builds its item through the wrapped entry
                // itself, passing the source string on.
                type.toLocationListItem(locationListSource)
            }

            is Suggestions -> {
                // Arguments here are passed by position, so their order must match the helper's
                // parameters.
                createSuggestedLocationItem(
                    title, subTitle, searchedText, result
                )
            }

            is Airports -> {
                // Airports has no subtitle, so only title, searched text and result are passed.
                createAirportLocationItem(
                    title, searchedText, result
                )
            }
        }
    }
}
