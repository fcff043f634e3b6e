/*
 * Holds every label the address search screen shows. Each string default is a placeholder close to
 * its field name (suggestionsTabTitle defaults to "suggestTab"), so a bare constructor call yields
 * visible keys rather than real text. create is the path that fills real labels from a
 * CategoryMedia, while toolbar and hint are supplied separately as NativeText.
 */
package com.veldevia.android.redesign.ui.searchaddress

import com.veldevia.android.redesign.extentions.NativeText
import unnamed.CategoryMedia
import java.io.Serializable

data class SearchAddressTexts(
    val toolbar: NativeText = NativeText.Simple("toolbar"),
    val hint: NativeText = NativeText.Simple("hint"),
    val favHome: String = "favHome",
    val favWork: String = "favWork",
    val favAddHome: String = "favAddHome",
    val favAddWork: String = "favAddWork",
    val locationsCurrentLocation: String = "locationsCurrentLocation",
    val noSearchResults: String = "noSearchResults",
    val myLocationText: String = "myLocationText",
    val pinLocationText: String = "pinLocationText",
    val chooseOnMap: String = "chooseOnMap",
    val pickupHeaderTitle: String = "pickupHeaderTitle",
    val addNewFavoriteButton: String = "addNewFavoriteButton",
    val confirmFavoriteButton: String = "confirmFavoriteButton",
    val loadingMessage: String = "loadingMessage",
    val suggestionsTabTitle: String = "suggestTab",
    val airportsTabTitle: String = "airportsTab",
    val favoritesTabTitle: String = "favoritesTab",
    val destinationSuggestionLabel: String = "destinationSuggestionLabel",
) : Serializable {
    companion object {
        /**
         * Unlike the constructor, toolbar and hint here default to NativeText.empty() instead of
         * the "toolbar"/"hint" placeholders. They are never read from categoryMedia, so the caller
         * must pass them for them to show.
         */
        fun create(
            toolbar: NativeText = NativeText.empty(),
            hint: NativeText = NativeText.empty(),
            categoryMedia: CategoryMedia
        ): SearchAddressTexts {
            // Every field is passed explicitly, so no placeholder survives this path. The labels
            // come from five groups: five from favorites, six from search, three from map, two
            // from common and one from destination. loadingMessage comes from the map group and
            // confirmFavoriteButton from common, not from the group their names suggest.
            return SearchAddressTexts(
                toolbar = toolbar,
                hint = hint,
                favHome = categoryMedia.favorites.home,
                favWork = categoryMedia.favorites.work,
                favAddHome = categoryMedia.favorites.addHome,
                favAddWork = categoryMedia.favorites.addWork,
                locationsCurrentLocation = categoryMedia.search.currentLocation,
                noSearchResults = categoryMedia.search.noResults,
                myLocationText = categoryMedia.map.myLocation,
                pinLocationText = categoryMedia.map.pinLocation,
                chooseOnMap = categoryMedia.search.chooseOnMap,
                pickupHeaderTitle = categoryMedia.common.pickupHeaderTitle,
                addNewFavoriteButton = categoryMedia.favorites.addNewFavorite,
                confirmFavoriteButton = categoryMedia.common.confirmFavorite,
                loadingMessage = categoryMedia.map.loading,
                suggestionsTabTitle = categoryMedia.search.suggestionsTab,
                airportsTabTitle = categoryMedia.search.airportsTab,
                favoritesTabTitle = categoryMedia.search.favoritesTab,
                destinationSuggestionLabel = categoryMedia.destination.suggestionLabel
            )
        }
    }
}
